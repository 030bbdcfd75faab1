/*
 * Opens the cache database and sets up its schema. On first creation only the cache_entity
 * registry exists; each cache table is added later by CacheDao.addCacheTable. On a version change,
 * every table listed in the registry is dropped, then the registry itself, and an empty registry
 * is created again. All cached data is lost in that step.
 */
package com.telnenor.bluestone.framework.cache.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telnenor.bluestone.utils.AliLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * cache的数据库辅助类
 */
public class CacheSqliteHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "bluestone_cache.db";

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, which wipes the
     * cache.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String TAG = CacheSqliteHelper.class.getName();

    public CacheSqliteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createEntityTable(db);
    }

    private void createEntityTable(SQLiteDatabase db) {
        db.execSQL(getCreateEntityTableSql());
    }

    private String getCreateEntityTableSql(){
        // table_name has no unique constraint, so the same name could be registered twice;
        // JsonDBCache.ensureCacheTable checks the registry before adding.
        return "create table IF NOT EXISTS " + CacheEntity.TABLE_NAME
                + "(_id integer primary key autoincrement, " + CacheEntity.COLUMN_TABLE_NAME
                + "  varchar(255) not null);";
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops the cache tables before the registry, since their names are read from it.
        dropAllTables(db);
        createEntityTable(db);
    }

    private void dropAllTables(SQLiteDatabase db) {
        dropCacheTables(db);
        dropEntityTable(db);
    }

    private void dropEntityTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS cache_entity");
    }

    private void dropCacheTables(SQLiteDatabase db) {
        List<CacheEntity> list = allCacheEntities(db);
        for (CacheEntity cacheEntity: list) {
            dropCacheTable(db, cacheEntity.getTableName());
        }
    }

    private void dropCacheTable(SQLiteDatabase db, String tableName) {
        if (!StringUtils.isEmpty(tableName)) {
            try {
                // Errors are logged per table, so one failing drop doesn't stop the rest or the
                // upgrade.
                db.execSQL("DROP TABLE IF EXISTS " + tableName);
            } catch (Exception e) {
                AliLog.LogE(TAG, "drop cache table error. tableName is " + tableName);
            }
        }
    }

    /**
     * Returns one CacheEntity per registry row, or an empty list; the cursor is closed in both
     * cases.
     */
    public List<CacheEntity> allCacheEntities(SQLiteDatabase db) {
        Cursor cursor = db.query(CacheEntity.TABLE_NAME, null, null, null, null, null, null);

        List<CacheEntity> cacheEntities;
        if (!(cursor != null && cursor.getCount() != 0)) {
            cacheEntities = new ArrayList<CacheEntity>();
        } else {
            cacheEntities = new ArrayList<CacheEntity>();
            while (cursor.moveToNext()) {
                CacheEntity entity = cursorToCacheEntity(cursor);
                cacheEntities.add(entity);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return cacheEntities;
    }

    private CacheEntity cursorToCacheEntity(Cursor cursor) {
        CacheEntity cacheEntity = new CacheEntity();
        cacheEntity.setTableName(
                cursor.getString(cursor.getColumnIndex(CacheEntity.COLUMN_TABLE_NAME)));
        return cacheEntity;
    }
}
