/*
 * One row of the cache_entity registry, naming a cache table that was created. CacheSqliteHelper
 * reads these rows to drop the tables on upgrade.
 */
package com.telnenor.bluestone.framework.cache.db;

/**
 * 描述cache table 的实体type
 */
public class CacheEntity {

    public static final String TABLE_NAME = "cache_entity";

    public static final String COLUMN_TABLE_NAME = "table_name";

    private String tableName;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }
}
