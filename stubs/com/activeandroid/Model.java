/* Stand-in for ActiveAndroid (not served): base class of a stored row; its @Column fields are the
 * columns of its @Table, and Id is the SQLite row id. */
package com.activeandroid;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.query.Select;

public abstract class Model {
    private Long mRowId;

    public Model() {
    }

    public final Long getId() {
        return mRowId;
    }

    final void setRowId(Long id) {
        mRowId = id;
    }

    /**
     * Updates this object's row when it has one, otherwise inserts a new row (a UNIQUE column's
     * ON CONFLICT clause decides what happens to a clashing row). Referenced models are stored
     * by their id, so save them first. Returns the row id, or -1 when the insert failed.
     */
    public final long save() {
        TableInfo info = TableInfo.of(getClass());
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        ContentValues values = info.toValues(this);
        if (mRowId != null) {
            if (db.update(info.getName(), values, TableInfo.ID + "=?", new String[]{mRowId.toString()}) > 0) return mRowId;
            values.put(TableInfo.ID, mRowId);
        }
        long id = db.insert(info.getName(), null, values);
        if (id != -1) mRowId = id;
        return id;
    }

    /** Deletes this object's row; referenced rows are left alone. */
    public final void delete() {
        if (mRowId == null) return;
        ActiveAndroid.getDatabase().delete(TableInfo.of(getClass()).getName(), TableInfo.ID + "=?", new String[]{mRowId.toString()});
    }

    public static <T extends Model> T load(Class<T> type, long id) {
        return new Select().from(type).where(TableInfo.ID + "=?", id).executeSingle();
    }

    /** Saved objects are equal when they are of one class and have one row id; unsaved ones only to themselves. */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        return mRowId != null && o != null && o.getClass() == getClass() && mRowId.equals(((Model) o).mRowId);
    }

    @Override
    public int hashCode() {
        return mRowId == null ? super.hashCode() : mRowId.hashCode();
    }
}
