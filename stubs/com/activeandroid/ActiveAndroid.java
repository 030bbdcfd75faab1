/* Stand-in for ActiveAndroid (not served): opens the app's SQLite database, creates the model tables
 * and runs transactions on it. */
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public final class ActiveAndroid {
    private static final String TAG = "ActiveAndroid";
    private static SQLiteDatabase sDatabase;

    private ActiveAndroid() {
    }

    /** Opens the database once (later calls reuse it) and creates any missing table of the configured models. */
    public static synchronized void initialize(Configuration configuration, boolean loggingEnabled) {
        if (sDatabase == null || !sDatabase.isOpen()) {
            sDatabase = configuration.getContext().openOrCreateDatabase(configuration.getDatabaseName(), Context.MODE_PRIVATE, null);
        }
        for (Class<? extends Model> type : configuration.getModelClasses()) {
            String sql = TableInfo.of(type).createSql();
            if (loggingEnabled) Log.d(TAG, sql);
            sDatabase.execSQL(sql);
        }
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (sDatabase == null) throw new IllegalStateException("ActiveAndroid.initialize() has not been called");
        return sDatabase;
    }

    public static void beginTransaction() {
        getDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        getDatabase().endTransaction();
    }
}
