// Stand-in for the host platform: written from this project's call sites.
package kd.bos.db.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.stub.Filters;
import kd.bos.orm.stub.Ref;
import kd.bos.orm.stub.Store;

/**
 * Interprets the one SQL shape the project writes,
 * "update &lt;table&gt; set fa = ?, fb = ? where fc in (?, ...) [and fd = ?]", on the stored rows of
 * the entity whose alias is the table. Column f&lt;name&gt; is field &lt;name&gt; unless the entity's
 * metadata maps it ("columns"), or it ends in "id" and only the field without that suffix is held.
 * A new value takes the type of the value it replaces.
 */
public final class SqlRunner {

    private static final Pattern UPDATE = Pattern.compile(
            "\\s*update\\s+(\\w+)\\s+set\\s+(.+?)\\s+where\\s+(.+?)\\s*;?\\s*",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    private static final Pattern ASSIGN = Pattern.compile("\\s*(\\w+)\\s*=\\s*(\\?|'[^']*'|-?\\d+)\\s*");

    private static final Pattern CONDITION = Pattern.compile(
            "\\s*(\\w+)\\s*(?:(=)\\s*(\\?|'[^']*'|-?\\d+)|in\\s*\\(([^)]*)\\))\\s*",
            Pattern.CASE_INSENSITIVE);

    private SqlRunner() {
    }

    public static int run(String sql, Object[] params) {
        Matcher update = UPDATE.matcher(sql);
        // Only an update with a where clause reaches the stored rows: an insert, delete or select,
        // or an update without where, throws here, where a database would run it, and a where-less
        // update would change every row.
        if (!update.matches()) {
            throw new UnsupportedOperationException("SQL shape not handled by the stand-in: " + sql);
        }
        int[] next = {0};
        Map<String, Object> sets = new LinkedHashMap<>();
        for (String part : update.group(2).split(",")) {
            Matcher assign = ASSIGN.matcher(part);
            if (!assign.matches()) {
                throw new UnsupportedOperationException("SQL set clause not handled: " + part);
            }
            sets.put(assign.group(1), value(assign.group(2), params, next));
        }
        Map<String, List<Object>> conditions = new LinkedHashMap<>();
        for (String part : update.group(3).split("(?i)\\s+and\\s+")) {
            Matcher condition = CONDITION.matcher(part);
            if (!condition.matches()) {
                // A where clause joined by or, or one using another operator such as <, > or like,
                // throws here instead of filtering the rows as SQL would.
                throw new UnsupportedOperationException("SQL where clause not handled: " + part);
            }
            List<Object> allowed = new ArrayList<>();
            if (condition.group(2) != null) {
                allowed.add(value(condition.group(3), params, next));
            } else {
                for (String item : condition.group(4).split(",")) {
                    if (!item.trim().isEmpty() && !"null".equalsIgnoreCase(item.trim())) {
                        allowed.add(value(item.trim(), params, next));
                    }
                }
            }
            // Conditions are kept by column name, so a second condition on the same column
            // replaces the first, whereas SQL requires a row to meet both.
            conditions.put(condition.group(1), allowed);
        }
        int count = 0;
        synchronized (Store.class) {
            for (DynamicObject row : Store.rowsOfTable(update.group(1))) {
                if (matches(row, conditions)) {
                    for (Map.Entry<String, Object> set : sets.entrySet()) {
                        assign(row, field(row, set.getKey()), set.getValue());
                    }
                    count++;
                }
            }
        }
        return count;
    }

    private static Object value(String token, Object[] params, int[] next) {
        if ("?".equals(token)) {
            return params[next[0]++];
        }
        if (token.startsWith("'")) {
            return token.substring(1, token.length() - 1);
        }
        return Long.valueOf(token);
    }

    private static boolean matches(DynamicObject row, Map<String, List<Object>> conditions) {
        for (Map.Entry<String, List<Object>> condition : conditions.entrySet()) {
            Object actual = row.stubValues().get(field(row, condition.getKey()));
            boolean found = false;
            for (Object allowed : condition.getValue()) {
                if (actual != null && Filters.same(actual, allowed)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    /** The field of a column; "f<name>id" is field <name> when the row holds <name> but not <name>id. */
    private static String field(DynamicObject row, String column) {
        String field = row.getDataEntityType().fieldOfColumn(column);
        if (!row.stubValues().containsKey(field) && field.endsWith("id")) {
            String base = field.substring(0, field.length() - 2);
            if (row.stubValues().containsKey(base)) {
                return base;
            }
        }
        return field;
    }

    private static void assign(DynamicObject row, String field, Object value) {
        DynamicObjectType type = row.getDataEntityType();
        Object old = row.stubValues().get(field);
        Object stored = value;
        if (type.refEntityOf(field) != null || old instanceof Ref) {
            String entity = type.refEntityOf(field) != null ? type.refEntityOf(field) : ((Ref) old).getEntity();
            stored = value == null ? null : Ref.of(entity, value);
        } else if (value != null && old != null && !old.getClass().isInstance(value)) {
            if (old instanceof Boolean) {
                stored = Filters.same(Boolean.TRUE, value);
            } else if (old instanceof String) {
                stored = value.toString();
            } else if (old instanceof Long && value instanceof Number) {
                stored = ((Number) value).longValue();
            } else if (old instanceof Integer && value instanceof Number) {
                stored = ((Number) value).intValue();
            }
        }
        row.stubValues().put(field, stored);
    }
}
