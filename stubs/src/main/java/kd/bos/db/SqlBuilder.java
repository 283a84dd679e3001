// Stand-in for the host platform: written from this project's call sites.
package kd.bos.db;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/** SQL text with its parameters, put together piece by piece. */
public class SqlBuilder {

    private final StringBuilder sql = new StringBuilder();

    private final List<Object> params = new ArrayList<>();

    public SqlBuilder append(String text, Object... values) {
        sql.append(text);
        if (values != null) {
            params.addAll(Arrays.asList(values));
        }
        return this;
    }

    /** Appends " column in (?, ?, ...)" with one parameter per value. */
    public SqlBuilder appendIn(String column, Collection<?> values) {
        List<Object> list = values == null ? Collections.emptyList() : new ArrayList<Object>(values);
        sql.append(' ').append(column).append(" in (");
        for (int i = 0; i < list.size(); i++) {
            sql.append(i == 0 ? "?" : ",?");
        }
        if (list.isEmpty()) {
            sql.append("null");
        }
        sql.append(')');
        params.addAll(list);
        return this;
    }

    /** Stand-in support: the SQL text. */
    public String getSQL() {
        return sql.toString();
    }

    /** Stand-in support: the parameters, in order. */
    public Object[] getParams() {
        return params.toArray();
    }
}
