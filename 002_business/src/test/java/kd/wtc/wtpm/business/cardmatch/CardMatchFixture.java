package kd.wtc.wtpm.business.cardmatch;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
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
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Input and results of the scheduled card match. The job matches yesterday, so dates in the data
 * files are written relative to it: "D", "D-1", "D+1 08:40" (other dates as "yyyy-MM-dd").
 */
final class CardMatchFixture {

    static final LocalDate D = LocalDate.now().minusDays(1);

    private static final Pattern RELATIVE = Pattern.compile("D([+-]\\d+)?(?: (\\d{2}:\\d{2}))?");

    private CardMatchFixture() {
    }

    /** Saves the rows of data/&lt;name&gt;.json (or of one of its top-level scenarios); a row replaces the stored row with its id. */
    static void load(String name, String... scenario) {
        JSONObject data = JSON.parseObject(read("data/" + name + ".json"), Feature.OrderedField);
        if (scenario.length > 0) {
            data = data.getJSONObject(scenario[0]);
        }
        for (String entity : data.keySet()) {
            HRBaseServiceHelper helper = new HRBaseServiceHelper(entity);
            for (Object json : data.getJSONArray(entity)) {
                DynamicObject row = helper.generateEmptyDynamicObject();
                fill(row, (JSONObject) json);
                helper.save(new DynamicObject[]{row});
            }
        }
    }

    static void delete(String entity, long id) {
        new HRBaseServiceHelper(entity).deleteByFilter(new QFilter[]{new QFilter("id", "=", id)});
    }

    static void runJob() {
        new CardMatchTask().execute(RequestContext.get(), new HashMap<>());
    }

    /** Effective points of the person's multi-card entries for D, in entry order ("D 08:40", null when none). */
    static List<String> multiPoints(long person) {
        return entryPoints("wtpm_multicard", person, "effectivepoint");
    }

    static List<String> checkPoints(long person) {
        return entryPoints("wtpm_checkcard", person, "checkpoint");
    }

    static String oncePoint(long person) {
        DynamicObject[] rows = ofDayD("wtpm_oncecard", person);
        return rows.length == 0 ? "no row" : relative(rows[0].getDate("oncepoint"));
    }

    /** Exception text by attendance file (version) id. */
    static Map<Long, String> exInfos() {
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
        DynamicObject[] rows = new HRBaseServiceHelper("wtbs_subtask").loadDynamicObjectArray(null);
        DynamicObject sub = rows[0];
        return rows.length + ":" + sub.getString("status") + " files " + sub.getInt("totalattfile") + "/"
                + sub.getInt("failedattfile") + " persons " + sub.getInt("totalattperson") + "/" + sub.getInt("failedattperson");
    }

    static String day(String relativeDay) {
        return new SimpleDateFormat("yyyy-MM-dd").format(toDate(relativeDay));
    }

    private static List<String> entryPoints(String entity, long person, String field) {
        List<String> result = new ArrayList<>();
        for (DynamicObject row : ofDayD(entity, person)) {
            List<DynamicObject> entries = new ArrayList<>(row.getDynamicObjectCollection("entryentity"));
            entries.sort(Comparator.comparingInt(entry -> entry.getInt("seq")));
            for (DynamicObject entry : entries) {
                result.add(relative(entry.getDate(field)));
            }
        }
        return result;
    }

    private static DynamicObject[] ofDayD(String entity, long person) {
        return new HRBaseServiceHelper(entity).loadDynamicObjectArray(new QFilter[]{
                new QFilter("attperson", "=", person), new QFilter("shiftdate", "=", toDate("D"))});
    }

    private static void fill(DynamicObject row, JSONObject json) {
        for (Map.Entry<String, Object> field : json.entrySet()) {
            Object value = field.getValue();
            if (value instanceof JSONArray) {
                DynamicObjectCollection rows = row.getDynamicObjectCollection(field.getKey());
                for (Object entryJson : (JSONArray) value) {
                    DynamicObject entry = new DynamicObject(rows.getDynamicObjectType());
                    fill(entry, (JSONObject) entryJson);
                    rows.add(entry);
                }
            } else if (value instanceof String && (RELATIVE.matcher((String) value).matches()
                    || ((String) value).matches("\\d{4}-\\d{2}-\\d{2}"))) {
                row.set(field.getKey(), toDate((String) value));
            } else {
                row.set(field.getKey(), value instanceof Integer ? Long.valueOf((Integer) value) : value);
            }
        }
    }

    static Date toDate(String text) {
        Matcher m = RELATIVE.matcher(text);
        LocalDateTime time;
        if (m.matches()) {
            LocalDate day = D.plusDays(m.group(1) == null ? 0 : Long.parseLong(m.group(1).replace("+", "")));
            time = day.atTime(m.group(2) == null ? LocalTime.MIDNIGHT : LocalTime.parse(m.group(2)));
        } else {
            time = LocalDate.parse(text).atStartOfDay();
        }
        return Date.from(time.atZone(ZoneId.systemDefault()).toInstant());
    }

    private static String relative(Date date) {
        if (date == null) {
            return null;
        }
        LocalDateTime time = date.toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime();
        long days = ChronoUnit.DAYS.between(D, time.toLocalDate());
        String day = days == 0 ? "D" : (days > 0 ? "D+" + days : "D" + days);
        return time.toLocalTime().equals(LocalTime.MIDNIGHT) ? day : day + " " + time.format(DateTimeFormatter.ofPattern("HH:mm"));
    }

    private static String read(String resource) {
        try (InputStream in = CardMatchFixture.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) {
                throw new IllegalStateException("no test data " + resource);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(resource, e);
        }
    }
}
