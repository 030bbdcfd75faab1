/* Stand-in for ActiveAndroid (not served): the FROM part of a Select or Delete, with its WHERE
 * (values as SQL parameters), GROUP BY and ORDER BY, and the run of the statement. */
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class From {
    private final TableInfo table;
    private final String select; // null for a Delete
    private final StringBuilder where = new StringBuilder();
    private final List<Object> args = new ArrayList<>();
    private String groupBy;
    private String orderBy;

    From(Class<? extends Model> type, String select) {
        this.table = TableInfo.of(type);
        this.select = select;
    }

    /** Each "?" in the clause takes the next argument; several where() calls are joined with AND. */
    public From where(String clause, Object... whereArgs) {
        if (where.length() > 0) where.append(" AND ");
        where.append('(').append(clause).append(')');
        Collections.addAll(args, whereArgs);
        return this;
    }

    public From groupBy(String groupBy) {
        this.groupBy = groupBy;
        return this;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public String toSql() {
        StringBuilder sb = new StringBuilder(select == null ? "DELETE" : select).append(" FROM ").append(table.getName());
        if (where.length() > 0) sb.append(" WHERE ").append(where);
        if (groupBy != null) sb.append(" GROUP BY ").append(groupBy);
        if (orderBy != null) sb.append(" ORDER BY ").append(orderBy);
        return sb.toString();
    }

    /** A Select returns the matching models (an empty list when none); a Delete removes the rows and returns null. */
    public <T extends Model> List<T> execute() {
        if (select == null) {
            ActiveAndroid.getDatabase().execSQL(toSql(), TableInfo.toSqlArgs(args.toArray()));
            return null;
        }
        return query(toSql());
    }

    /** The first matching model, or null. */
    public <T extends Model> T executeSingle() {
        List<T> list = query(toSql() + " LIMIT 1");
        return list.isEmpty() ? null : list.get(0);
    }

    private <T extends Model> List<T> query(String sql) {
        String[] sqlArgs = new String[args.size()];
        for (int i = 0; i < sqlArgs.length; i++) sqlArgs[i] = String.valueOf(TableInfo.toSql(args.get(i)));
        return table.read(ActiveAndroid.getDatabase().rawQuery(sql, sqlArgs));
    }
}
