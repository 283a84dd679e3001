/*
 * Loads card-match test data whose dates are written relative to yesterday, runs the scheduled
 * match job, and reads its results back as short strings that tests compare. `load` rewrites every
 * `{D…}` placeholder into an ISO date, with an optional time, before JsonData stores the rows; it
 * can also keep only one top-level scenario object. Each reader queries the stored match entities
 * for person and day D and formats dates through `relative`, so assertions read "D 08:40" or "D+1"
 * on any run date. Tests call `load`, then `runJob`, then the readers.
 */
package kd.wtc.wtpm.business.cardmatch;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.stub.JsonData;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Input and results of the scheduled card match. The job matches yesterday (D), so the data files
 * write dates relative to it: "{D}", "{D-1}", "{D+1 08:40}"; the rest is JsonData's format.
 */
final class CardMatchFixture {

    /**
     * Computed once, when the class is initialised, from the system clock and default zone; every
     * placeholder and every label from `relative` is measured from this day.
     */
    static final LocalDate D = LocalDate.now().minusDays(1);

    /**
     * Group 1 is an optional signed day offset and group 2 an optional " HH:mm"; "{D+1 08:40}"
     * gives "+1" and " 08:40", while "{D}" gives neither.
     */
    private static final Pattern RELATIVE = Pattern.compile("\\{D([+-]\\d+)?( \\d{2}:\\d{2})?\\}");

    private CardMatchFixture() {
    }

    /** Saves the rows of data/&lt;name&gt;.json (or of one of its top-level scenarios); a row replaces the stored row with its id. */
    static void load(String name, String... scenario) {
        // The \A delimiter makes next() return the whole resource as one token; a missing data
        // file fails here, because the stream is null.
        Scanner in = new Scanner(CardMatchFixture.class.getResourceAsStream("/data/" + name + ".json"), "UTF-8");
        Matcher m = RELATIVE.matcher(in.useDelimiter("\\A").next());
        StringBuffer text = new StringBuffer();
        while (m.find()) {
            // Long.parseLong accepts the leading '+', so "{D+1}" moves one day forward and "{D-1}"
            // one day back.
            LocalDate day = D.plusDays(m.group(1) == null ? 0 : Long.parseLong(m.group(1)));
            // LocalDate prints as yyyy-MM-dd, so the replacement is "yyyy-MM-dd" or "yyyy-MM-dd
            // HH:mm"; it holds no '$' or backslash, so appendReplacement needs no escaping.
            m.appendReplacement(text, day + (m.group(2) == null ? "" : m.group(2)));
        }
        // Copies the text after the last placeholder; without it the end of the file would be
        // dropped.
        m.appendTail(text);
        // OrderedField keeps the scenario's keys in file order when it is serialised again; an
        // unknown scenario name gives a null object and fails on toJSONString.
        String json = scenario.length == 0 ? text.toString()
                : JSON.parseObject(text.toString(), Feature.OrderedField).getJSONObject(scenario[0]).toJSONString();
        JsonData.load(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Tests call this after `load`, so a later scenario cannot bring back the row it removes.
     */
    static void delete(String entity, long id) {
        new HRBaseServiceHelper(entity).deleteByFilter(new QFilter[]{new QFilter("id", "=", id)});
    }

    static void runJob() {
        // Runs the task synchronously, with the current request context and no parameters.
        new CardMatchTask().execute(RequestContext.get(), new HashMap<>());
    }

    /** Effective points of the person's multi-card entries for D, in entry order ("D 08:40", null when none). */
    static List<String> multiPoints(long person) {
        return entryPoints("wtpm_multicard", person, "effectivepoint");
    }

    /**
     * Same as `multiPoints`, but reads the `checkpoint` of the check-card entries.
     */
    static List<String> checkPoints(long person) {
        return entryPoints("wtpm_checkcard", person, "checkpoint");
    }

    static String oncePoint(long person) {
        // Only the first row is read; "no row" separates a missing row from a row whose point is
        // empty, which gives null.
        DynamicObject[] rows = ofDayD("wtpm_oncecard", person);
        return rows.length == 0 ? "no row" : relative(rows[0].getDate("oncepoint"));
    }

    /** Exception text by attendance file (version) id. */
    static Map<Long, String> exInfos() {
        // TreeMap orders by file id, so toString comparisons in tests do not depend on load order;
        // a second row for the same file replaces the first.
        Map<Long, String> result = new TreeMap<>();
        for (DynamicObject row : new HRBaseServiceHelper("wtpm_matchexdetail").loadDynamicObjectArray(null)) {
            result.put(row.getLong("attfileid"), relative(row.getDate("evadate")) + " " + row.getString("exinfo"));
        }
        return result;
    }

    /** Task detail state by attendance file (version) id. */
    static Map<Long, String> detailStates() {
        Map<Long, String> result = new TreeMap<>();
        for (DynamicObject row : new HRBaseServiceHelper("wtpm_matchtaskdetail").loadDynamicObjectArray(null)) {
            result.put(row.getLong("attfileid"), row.getString("taskdetailstate"));
        }
        return result;
    }

    /** "status total/failed files total/failed persons" of the only sub-task. */
    static String subTask() {
        // The result starts with the row count so a test sees an extra sub-task; with no rows at
        // all, rows[0] throws.
        DynamicObject[] rows = new HRBaseServiceHelper("wtbs_subtask").loadDynamicObjectArray(null);
        DynamicObject sub = rows[0];
        return rows.length + ":" + sub.getString("status") + " files " + sub.getInt("totalattfile") + "/"
                + sub.getInt("failedattfile") + " persons " + sub.getInt("totalattperson") + "/" + sub.getInt("failedattperson");
    }

    /**
     * Flattens the entries of every row for D into one list, ordered by `seq` within each row;
     * e.g. entries 09:00 and 18:00 with no sign-off punch give ["D 08:40", null].
     */
    private static List<String> entryPoints(String entity, long person, String field) {
        List<String> result = new ArrayList<>();
        for (DynamicObject row : ofDayD(entity, person)) {
            // Sorts a copy, which leaves the loaded collection in its stored order.
            List<DynamicObject> entries = new ArrayList<>(row.getDynamicObjectCollection("entryentity"));
            entries.sort(Comparator.comparingInt(entry -> entry.getInt("seq")));
            for (DynamicObject entry : entries) {
                result.add(relative(entry.getDate(field)));
            }
        }
        return result;
    }

    private static DynamicObject[] ofDayD(String entity, long person) {
        // The equality filter matches only a shift date stored as exactly midnight of D in the
        // default zone.
        Date day = Date.from(D.atStartOfDay(ZoneId.systemDefault()).toInstant());
        return new HRBaseServiceHelper(entity).loadDynamicObjectArray(new QFilter[]{
                new QFilter("attperson", "=", person), new QFilter("shiftdate", "=", day)});
    }

    /**
     * Returns null for null; otherwise a label relative to D, e.g. a point one day later at 08:30
     * gives "D+1 08:30".
     */
    private static String relative(Date date) {
        if (date == null) {
            return null;
        }
        LocalDateTime time = date.toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime();
        // Whole days from D to the point's local date: the next day gives 1, so "D+1", and the
        // previous day gives -1, so "D-1".
        long days = ChronoUnit.DAYS.between(D, time.toLocalDate());
        String day = days == 0 ? "D" : (days > 0 ? "D+" + days : "D" + days);
        // A point at exactly midnight prints only its day, just like a date-only value.
        return time.toLocalTime().equals(LocalTime.MIDNIGHT) ? day : day + " " + time.format(DateTimeFormatter.ofPattern("HH:mm"));
    }
}
