/* Stand-in for ActiveAndroid (not served): runs raw SQL on the ActiveAndroid database. */
package com.activeandroid.util;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.TableInfo;

public final class SQLiteUtils {
    private SQLiteUtils() {
    }

    public static void execSql(String sql) {
        ActiveAndroid.getDatabase().execSQL(sql);
    }

    /** The values bind to the "?" placeholders in order. */
    public static void execSql(String sql, Object[] bindArgs) {
        ActiveAndroid.getDatabase().execSQL(sql, TableInfo.toSqlArgs(bindArgs));
    }
}
