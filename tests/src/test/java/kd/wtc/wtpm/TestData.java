package kd.wtc.wtpm;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import kd.bos.orm.stub.JsonData;
import kd.bos.orm.stub.Store;

/** The tests' data files, data/NAME.json in JsonData's format, and dates written as they write them. */
public final class TestData {

    private TestData() {
    }

    /** Empties the store, then stores the rows of the named files. */
    public static void reset(String... names) {
        Store.clear();
        load(names);
    }

    public static void load(String... names) {
        for (String name : names) {
            try (InputStream in = TestData.class.getResourceAsStream("/data/" + name + ".json")) {
                JsonData.load(in);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /** "yyyy-MM-dd", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd HH:mm:ss". */
    public static Date date(String text) {
        String pattern = text.length() == 10 ? "yyyy-MM-dd" : text.length() == 16 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd HH:mm:ss";
        try {
            return new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException(text, e);
        }
    }
}
