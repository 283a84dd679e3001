// Stand-in for the host platform: written from this project's call sites.
package kd.bos.orm.stub;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;

/**
 * Evaluates QFilters against rows (stored or loaded). A dotted name walks through references and
 * entries; a condition on an entry holds when some entry row matches, or, when an entry is bound
 * (one result row per entry row), when the bound row matches. A missing value is null: it matches
 * "is null", "!=" and "not in" only.
 */
public final class Filters {

    private Filters() {
    }

    public static boolean test(QFilter[] filters, DynamicObject row) {
        return test(filters, row, null, null);
    }

    public static boolean test(QFilter[] filters, DynamicObject row, String entry, DynamicObject entryRow) {
        if (filters != null) {
            for (QFilter filter : filters) {
                if (filter != null && !test(filter, row, entry, entryRow)) {
                    return false;
                }
            }
        }
        return true;
    }

    private static boolean test(QFilter filter, DynamicObject row, String entry, DynamicObject entryRow) {
        boolean any = false;
        boolean group = condition(filter, row, entry, entryRow);
        for (QFilter.QFilterNest nest : filter.getNests(false)) {
            if ("OR".equals(nest.getOp())) {
                any = any || group;
                group = test(nest.getFilter(), row, entry, entryRow);
            } else {
                group = group && test(nest.getFilter(), row, entry, entryRow);
            }
        }
        return any || group;
    }

    private static boolean condition(QFilter filter, DynamicObject row, String entry, DynamicObject entryRow) {
        String cp = filter.getCP() == null ? "=" : filter.getCP().trim().toLowerCase().replaceAll("\\s+", " ");
        Object expected = filter.getValue();
        for (Object actual : values(row, filter.getProperty().trim(), entry, entryRow)) {
            if (holds(cp, actual, expected)) {
                return true;
            }
        }
        return false;
    }

    private static boolean holds(String cp, Object actual, Object expected) {
        switch (cp) {
            case "is null":
                return actual == null;
            case "is not null":
                return actual != null;
            case "=":
                return same(actual, expected);
            // A null value passes "!=", "<>" (and likewise "not in" and "not like" below), unlike
            // SQL, where comparing NULL gives unknown and the row is left out.
            case "!=":
            case "<>":
                return actual == null || !same(actual, expected);
            case "in":
                return actual != null && contains(expected, actual);
            case "not in":
                return actual == null || !contains(expected, actual);
            case ">":
                return actual != null && expected != null && compare(actual, expected) > 0;
            case ">=":
                return actual != null && expected != null && compare(actual, expected) >= 0;
            case "<":
                return actual != null && expected != null && compare(actual, expected) < 0;
            case "<=":
                return actual != null && expected != null && compare(actual, expected) <= 0;
            case "like":
                return actual != null && like(actual, expected);
            case "not like":
                return actual == null || !like(actual, expected);
            default:
                throw new UnsupportedOperationException("QFilter compare type " + cp);
        }
    }

    /** The values a (dotted) name has in a row: one value, or one per entry row passed through. */
    public static List<Object> values(DynamicObject row, String path, String entry, DynamicObject entryRow) {
        if (row == null) {
            return Collections.singletonList(null);
        }
        if (row.stubValues().containsKey(path)) {
            return Collections.singletonList(plain(row.stubValues().get(path)));
        }
        int dot = path.indexOf('.');
        String head = dot > 0 ? path.substring(0, dot) : path;
        String rest = dot > 0 ? path.substring(dot + 1) : null;
        DynamicObjectType type = row.getDataEntityType();
        Object value = row.stubValues().get(head);
        if (value == null && head.endsWith("_id") && rest == null) {
            return values(row, head.substring(0, head.length() - 3) + ".id", entry, entryRow);
        }
        int bar = head.indexOf('_');
        if (value == null && rest == null && bar > 0 && type != null && type.refEntityOf(head.substring(0, bar)) != null) {
            // A list column <ref>_<field> shows <ref>.<field>.
            return values(row, head.substring(0, bar) + "." + head.substring(bar + 1), entry, entryRow);
        }
        boolean isEntry = value instanceof DynamicObjectCollection
                || (type != null && type.entryTypeOf(head) != null);
        if (isEntry) {
            if (rest == null) {
                return Collections.emptyList();
            }
            List<DynamicObject> rows = new ArrayList<>();
            if (head.equals(entry)) {
                rows.add(entryRow);
            } else if (value != null) {
                rows.addAll((DynamicObjectCollection) value);
            }
            if (rows.isEmpty()) {
                return Collections.singletonList(null);
            }
            List<Object> result = new ArrayList<>();
            for (DynamicObject r : rows) {
                result.addAll(values(r, rest, null, null));
            }
            return result;
        }
        if (rest == null) {
            return Collections.singletonList(plain(value));
        }
        if (value instanceof Ref) {
            Ref ref = (Ref) value;
            if ("id".equals(rest)) {
                return Collections.singletonList(ref.getId());
            }
            return values(Store.storedRow(ref), rest, null, null);
        }
        if (value instanceof DynamicObject) {
            return values((DynamicObject) value, rest, null, null);
        }
        if (value instanceof Number && "id".equals(rest)) {
            return Collections.singletonList(value);
        }
        return Collections.singletonList(null);
    }

    /** A comparable value: a reference gives its id, a multi-language text its text. */
    private static Object plain(Object value) {
        if (value instanceof Ref) {
            return ((Ref) value).getId();
        }
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).getPkValue();
        }
        if (value instanceof LocaleString) {
            return value.toString();
        }
        return value;
    }

    public static boolean same(Object a, Object b) {
        Object x = plain(a);
        Object y = plain(b);
        if (x == null || y == null) {
            return x == y;
        }
        if (x instanceof Boolean || y instanceof Boolean) {
            return toBoolean(x) == toBoolean(y);
        }
        BigDecimal nx = number(x);
        BigDecimal ny = number(y);
        if (nx != null && ny != null) {
            return nx.compareTo(ny) == 0;
        }
        if (x instanceof Date && y instanceof Date) {
            return ((Date) x).getTime() == ((Date) y).getTime();
        }
        return x.toString().equals(y.toString());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        Object x = plain(a);
        Object y = plain(b);
        if (x == null || y == null) {
            return x == y ? 0 : (x == null ? -1 : 1);
        }
        BigDecimal nx = number(x);
        BigDecimal ny = number(y);
        if (nx != null && ny != null) {
            return nx.compareTo(ny);
        }
        if (x instanceof Date && y instanceof Date) {
            return Long.compare(((Date) x).getTime(), ((Date) y).getTime());
        }
        if (x instanceof Boolean || y instanceof Boolean) {
            return Boolean.compare(toBoolean(x), toBoolean(y));
        }
        if (x instanceof Comparable && x.getClass() == y.getClass()) {
            return ((Comparable) x).compareTo(y);
        }
        return x.toString().compareTo(y.toString());
    }

    /** Orders rows by "f1 desc, f2" (ascending unless desc; a missing value comes first). */
    public static Comparator<DynamicObject> order(String orderBy) {
        Comparator<DynamicObject> result = (r1, r2) -> 0;
        if (orderBy == null || orderBy.trim().isEmpty()) {
            return result;
        }
        for (String part : orderBy.split(",")) {
            String[] words = part.trim().split("\\s+");
            if (words[0].isEmpty()) {
                continue;
            }
            String field = words[0];
            boolean desc = words.length > 1 && "desc".equalsIgnoreCase(words[1]);
            Comparator<DynamicObject> one = (r1, r2) -> compare(first(r1, field), first(r2, field));
            result = result.thenComparing(desc ? one.reversed() : one);
        }
        return result;
    }

    private static Object first(DynamicObject row, String field) {
        List<Object> values = values(row, field, null, null);
        return values.isEmpty() ? null : values.get(0);
    }

    private static boolean contains(Object expected, Object actual) {
        if (expected instanceof Collection) {
            for (Object one : (Collection<?>) expected) {
                if (same(actual, one)) {
                    return true;
                }
            }
            return false;
        }
        if (expected != null && expected.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(expected); i++) {
                if (same(actual, Array.get(expected, i))) {
                    return true;
                }
            }
            return false;
        }
        return same(actual, expected);
    }

    private static boolean like(Object actual, Object pattern) {
        StringBuilder regex = new StringBuilder();
        for (char c : String.valueOf(pattern).toCharArray()) {
            if (c == '%') {
                regex.append(".*");
            } else if (c == '_') {
                regex.append('.');
            } else {
                regex.append(Pattern.quote(String.valueOf(c)));
            }
        }
        return Pattern.compile(regex.toString(), Pattern.DOTALL).matcher(plain(actual).toString()).matches();
    }

    private static boolean toBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        String text = String.valueOf(value).trim();
        return "1".equals(text) || "true".equalsIgnoreCase(text);
    }

    private static BigDecimal number(Object value) {
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        if (value instanceof Number) {
            return new BigDecimal(value.toString());
        }
        if (value instanceof String) {
            String text = ((String) value).trim();
            if (text.matches("-?\\d+(\\.\\d+)?")) {
                return new BigDecimal(text);
            }
        }
        return null;
    }
}
