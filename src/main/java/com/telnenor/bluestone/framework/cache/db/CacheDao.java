/*
 * Runs all SQL for the cache. Every cache table has the columns cache_key (unique),
 * saved_time_point and data, and each table's name is recorded in the cache_entity registry.
 * Writes replace rows by key, and reads either look a row up by key or scan a whole table.
 * Policy-based clears scan the table, then delete in one statement. Table names go into the SQL as
 * given, while keys are bound as arguments or escaped. batchUpdate and addCacheTable each wrap
 * their work in one transaction.
 */
package com.telnenor.bluestone.framework.cache.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.telnenor.bluestone.framework.cache.CacheClearPolicy;
import com.telnenor.bluestone.framework.cache.CachePolicy;
import com.telnenor.bluestone.framework.cache.CacheReport;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CacheDao {

    private CacheSqliteHelper sqliteHelper;
    private CacheReport report;

    public CacheDao(CacheSqliteHelper sqliteHelper, CacheReport report) {
        this.sqliteHelper = sqliteHelper;
        this.report = report;
    }

    /**
     * Creates the table and registers it in one transaction. An exception before
     * setTransactionSuccessful makes endTransaction roll both steps back, and the method returns
     * false.
     */
    public boolean addCacheTable(String table) {
        SQLiteDatabase db = sqliteHelper.getWritableDatabase();
        boolean success = false;
        try {
            db.beginTransaction();
            createCacheTable(table, db);
            registerTable(table, db);
            db.setTransactionSuccessful();
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return success;
    }

    /**
     * addOrUpdateCacheData fetches the writable database again, but SQLiteOpenHelper hands back
     * the same open instance, so every replace runs inside this transaction on this thread. An
     * empty list commits nothing and returns true.
     */
    public boolean batchUpdate(String tableName, List<CacheData> cacheList) {
        SQLiteDatabase db = sqliteHelper.getWritableDatabase();
        boolean success = false;
        try {
            db.beginTransaction();
            for (CacheData cacheSo: cacheList) {
                addOrUpdateCacheData(tableName, cacheSo);
            }
            db.setTransactionSuccessful();
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return success;
    }

    /**
     * replace() is INSERT OR REPLACE, and cache_key is unique. Saving key "a" twice therefore
     * leaves one row with the newer data and time, under a new _id. Returns the row id, or -1 when
     * replace fails.
     */
    public long addOrUpdateCacheData(String table, CacheData cacheSo) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(CacheData.COLUMN_DATA, cacheSo.getData());
        contentValues.put(CacheData.COLUMN_CACHE_KEY, cacheSo.getCacheKey());
        contentValues.put(CacheData.COLUMN_SAVED_TIME_POINT, cacheSo.getSavedTimePoint());
        CacheReport.addOrUpdateCacheData(table, JSON.toJSONString(cacheSo));
        return sqliteHelper.getWritableDatabase().replace(table, null, contentValues);
    }

    /**
     * cache_key is unique, so at most one row matches, and moveToNext moves onto it. Returns null
     * when no row matches.
     */
    public CacheData getCacheData(String table, String key) {
        Cursor cursor = sqliteHelper.getReadableDatabase()
                                    .query(table, null, CacheData.COLUMN_CACHE_KEY + "=? ",
                                           new String[]{key}, null, null, null);
        CacheData cacheData = null;

        if (cursor != null && cursor.getCount() != 0) {
            cursor.moveToNext();
            cacheData = cursorToCacheData(cursor);
            cursor.close();
        } else {
            if (cursor != null) {
                cursor.close();
            }
        }
        return cacheData;
    }

    /**
     * Returns the keys of every row in query order, or an empty list for an empty table; never
     * null.
     */
    public List<Object> getAllCachedKeys(String table) {
        Cursor cursor = sqliteHelper.getReadableDatabase()
                                    .query(table, null, null, null, null, null, null);
        List<Object> keys;
        if (!(cursor != null && cursor.getCount() != 0)) {
            if (cursor != null) {
                cursor.close();
            }
            keys = new ArrayList<Object>();
        } else {
            keys = new ArrayList<Object>();
            while (cursor.moveToNext()) {
                String key = cursor.getString(cursor.getColumnIndex(CacheData.COLUMN_CACHE_KEY));
                keys.add(key);
            }
            cursor.close();
        }
        return keys;
    }

    /**
     * Lists table names from the cache_entity registry, not from SQLite's own schema.
     */
    public List<String> getAllCachedTables() {
        Cursor cursor = sqliteHelper.getReadableDatabase()
                                    .query(CacheEntity.TABLE_NAME, null, null, null, null, null,
                                           null);
        List<String> tables;
        if (!(cursor != null && cursor.getCount() != 0)) {
            if (cursor != null) {
                cursor.close();
            }
            tables = new ArrayList<String>();
        } else {
            tables = new ArrayList<String>();
            while (cursor.moveToNext()) {
                String key = cursor.getString(cursor.getColumnIndex(CacheEntity.COLUMN_TABLE_NAME));
                tables.add(key);
            }
            cursor.close();
        }
        return tables;
    }

    /**
     * Returns the raw JSON text of each row, unparsed, or an empty list for an empty table.
     */
    public List<String> getAllCachedJson(String table) {
        Cursor cursor = sqliteHelper.getReadableDatabase()
                                    .query(table, null, null, null, null, null, null);
        List<String> jsons;
        if (!(cursor != null && cursor.getCount() != 0)) {
            if (cursor != null) {
                cursor.close();
            }
            jsons = new ArrayList<String>();
        } else {
            jsons = new ArrayList<String>();
            while (cursor.moveToNext()) {
                String key = cursor.getString(cursor.getColumnIndex(CacheData.COLUMN_DATA));
                jsons.add(key);
            }
            cursor.close();
        }
        return jsons;
    }

    /**
     * Deletes every row but keeps the table and its registry entry; a null or empty name does
     * nothing.
     */
    public void clear(String table) {
        if (!StringUtils.isEmpty(table)) {
            final SQLiteDatabase sqLiteDatabase = sqliteHelper.getWritableDatabase();
            sqLiteDatabase.execSQL("delete from " + table);

        }
    }

    /**
     * clearPolicy is asked once per row with its key and saved time, so it must be non-null
     * whenever the table has rows. Matching keys are reported, then removed by one DELETE; when
     * none match, nothing is deleted.
     */
    public void clear(String table, CacheClearPolicy clearPolicy) {
        Cursor cursor = sqliteHelper.getReadableDatabase()
                                    .query(table, null, null, null, null, null, null);
        if (!(cursor != null && cursor.getCount() != 0)) {
            if (cursor != null) {
                cursor.close();
            }
        } else {
            int cacheKeyIndex = cursor.getColumnIndex(CacheData.COLUMN_CACHE_KEY);
            int savedTimeIndex = cursor.getColumnIndex(CacheData.COLUMN_SAVED_TIME_POINT);
            List<String> clearKeys = new ArrayList<String>();

            while (cursor.moveToNext()) {
                String key = cursor.getString(cacheKeyIndex);
                if (clearPolicy.needCleared(key, cursor.getLong(savedTimeIndex))) {
                    clearKeys.add(key);
                }
            }

            if (clearKeys.size() != 0) {
                report.clear(table, clearKeys);
                deleteKeys(table, clearKeys);
            }
            cursor.close();
        }
    }

    /**
     * Existence means "registered in cache_entity"; a table created without its registry row
     * counts as missing.
     */
    public boolean isCacheTableExist(String table) {
        Cursor cursor = sqliteHelper.getReadableDatabase()
                                    .query(CacheEntity.TABLE_NAME, null,
                                           CacheEntity.COLUMN_TABLE_NAME + "=?",
                                           new String[]{table}, null, null, null);
        boolean exist;

        if (!(cursor != null && cursor.getCount() != 0)) {
            if (cursor != null) {
                cursor.close();
            }
            exist = false;
        } else {
            cursor.close();
            exist = true;
        }
        return exist;
    }

    /**
     * True only when a row exists and cachePolicy accepts its saved time. Unlike
     * JsonTableCache.get, a null policy is not allowed once a row is found.
     */
    public boolean containsCacheKey(String table, String key, CachePolicy cachePolicy) {
        Cursor cursor = sqliteHelper.getReadableDatabase()
                                    .query(table, null, CacheData.COLUMN_CACHE_KEY + "=? ",
                                           new String[]{key}, null, null, null);
        boolean contains = false;

        if (!(cursor != null && cursor.getCount() != 0)) {
            if (cursor != null) {
                cursor.close();
            }
            contains = false;
        } else {
            cursor.moveToNext();
            long savedTimePoint = cursor.getLong(cursor.getColumnIndex(CacheData.COLUMN_SAVED_TIME_POINT));
            contains = cachePolicy.isValid(key, savedTimePoint);
            cursor.close();
        }
        return contains;
    }

    /**
     * Returns -1 when no row has the key, otherwise the stored time in milliseconds.
     */
    public long getSavedTimePointOfDataInCache(String table, String key) {
        Cursor cursor = sqliteHelper.getReadableDatabase()
                                    .query(table, null, CacheData.COLUMN_CACHE_KEY + "=? ",
                                           new String[]{key}, null, null, null);
        long savedTimePoint = -1;

        if (!(cursor != null && cursor.getCount() != 0)) {
            if (cursor != null) {
                cursor.close();
            }
        } else {
            cursor.moveToNext();
            savedTimePoint = cursor.getLong(cursor.getColumnIndex(CacheData.COLUMN_SAVED_TIME_POINT));
            cursor.close();
        }
        return savedTimePoint;
    }

    /**
     * Adds a row naming the table to cache_entity; it runs inside addCacheTable's transaction.
     */
    private void registerTable(String table, SQLiteDatabase db) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(CacheEntity.COLUMN_TABLE_NAME, table);
        db.insert(CacheEntity.TABLE_NAME, null, contentValues);
    }

    private void deleteKeys(String table, List<String> clearKeys) {
        final SQLiteDatabase sqLiteDatabase = sqliteHelper.getWritableDatabase();
        sqLiteDatabase.execSQL(buildDeleteSql(table, clearKeys));
    }

    /**
     * Copies the three columns of the current row, so the caller must already have moved the
     * cursor onto a row.
     */
    private CacheData cursorToCacheData(Cursor cursor) {
        CacheData cacheData = new CacheData();
        cacheData.setCacheKey(cursor.getString(cursor.getColumnIndex(CacheData.COLUMN_CACHE_KEY)));
        cacheData.setSavedTimePoint(
                cursor.getLong(cursor.getColumnIndex(CacheData.COLUMN_SAVED_TIME_POINT)));
        cacheData.setData(cursor.getString(cursor.getColumnIndex(CacheData.COLUMN_DATA)));
        return cacheData;
    }

    private void createCacheTable(String table, SQLiteDatabase db) {
        db.execSQL(buildCreateTableSql(table));
    }

    /**
     * IF NOT EXISTS keeps re-creation harmless. The unique cache_key is what makes replace()
     * overwrite a row rather than add one.
     */
    private static String buildCreateTableSql(String table) {
        return "create table  IF NOT EXISTS " + table
                + "(_id integer primary key autoincrement, cache_key varchar(500) unique not null, "
                + "saved_time_point integer not null, data text);";
    }

    /**
     * Example: keys [a, b'c] on table t give delete from t where cache_key in ('a','b''c').
     * sqlEscapeString quotes each key and doubles inner quotes, and the last trailing comma is
     * cut. An empty list would give "in ()", which clear() avoids by calling this only when there
     * are keys.
     */
    private String buildDeleteSql(String table, List<String> clearKeys) {
        StringBuilder builder = new StringBuilder(
                "delete from " + table + " where " + CacheData.COLUMN_CACHE_KEY + " in (");
        for (String key: clearKeys) {
            // key 作为转义后的字符串字面量写入
            builder.append(DatabaseUtils.sqlEscapeString(key)).append(",");
        }
        if (clearKeys.size() > 0) {
            builder.replace(builder.length() - 1, builder.length(), "");
        }
        builder.append(")");
        return builder.toString();
    }

    /**
     * Closes the helper's database; an exception is printed, not thrown.
     */
    public void uninit() {
        if (sqliteHelper != null) {
            try {
                sqliteHelper.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
