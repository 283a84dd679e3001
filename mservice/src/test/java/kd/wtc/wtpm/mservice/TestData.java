package kd.wtc.wtpm.mservice;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import kd.bos.orm.stub.JsonData;

/** Stores the rows of a test data file, data/NAME.json, in JsonData's format; reads its dates. */
final class TestData {

    private TestData() {
    }

    static void load(String name) {
        JsonData.load(TestData.class.getResourceAsStream("/data/" + name + ".json"));
    }

    static Date date(String text) {
        try {
            return new SimpleDateFormat(text.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException(text, e);
        }
    }
}
