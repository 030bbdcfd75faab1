/* Stand-in for ActiveAndroid (not served): starts a SELECT of model rows. */
package com.activeandroid.query;

import android.text.TextUtils;

import com.activeandroid.Model;

public final class Select {
    private final String columns;

    /** new Select() reads every column; new Select("Id, PageOrder") only those (others stay unset). */
    public Select(String... columns) {
        this.columns = columns.length == 0 ? "*" : TextUtils.join(", ", columns);
    }

    public From from(Class<? extends Model> table) {
        return new From(table, "SELECT " + columns);
    }
}
