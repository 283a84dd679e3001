package kd.wtc.wtpm.signcardapply;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

final class JsonDates {

    private JsonDates() {
    }

    /** "yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss", as the data files write dates. */
    static Date of(String text) {
        try {
            return new SimpleDateFormat(text.length() == 10 ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss").parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException(text, e);
        }
    }
}
