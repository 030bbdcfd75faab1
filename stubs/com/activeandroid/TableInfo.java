/* Stand-in for ActiveAndroid (not served): the table layout of one Model class, read from its
 * annotations, and the reflection that moves field values into rows and back. */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TableInfo {
    public static final String ID = "Id";
    private static final Map<Class<?>, TableInfo> CACHE = new HashMap<>();

    private final Class<? extends Model> type;
    private final String name;
    private final List<Field> fields = new ArrayList<>();

    private TableInfo(Class<? extends Model> type) {
        this.type = type;
        Table table = type.getAnnotation(Table.class);
        name = table == null || table.name().isEmpty() ? type.getSimpleName() : table.name();
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(Column.class)) {
                    sqlType(f.getType());
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
    }

    public static synchronized TableInfo of(Class<? extends Model> type) {
        TableInfo info = CACHE.get(type);
        if (info == null) CACHE.put(type, info = new TableInfo(type));
        return info;
    }

    public String getName() {
        return name;
    }

    String createSql() {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name)
                .append(" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : fields) {
            Column column = f.getAnnotation(Column.class);
            sb.append(", ").append(columnName(f)).append(' ').append(sqlType(f.getType()));
            if (column.unique()) sb.append(" UNIQUE ON CONFLICT ").append(column.onUniqueConflict().name());
        }
        return sb.append(')').toString();
    }

    private static String columnName(Field f) {
        String n = f.getAnnotation(Column.class).name();
        return n.isEmpty() ? f.getName() : n;
    }

    private static String sqlType(Class<?> t) {
        if (t == float.class || t == double.class || t == Float.class || t == Double.class) return "REAL";
        if (t == String.class || t == char.class || t == Character.class) return "TEXT";
        if (t.isPrimitive() || Number.class.isAssignableFrom(t) || t == Boolean.class || Model.class.isAssignableFrom(t)) {
            return "INTEGER"; // whole numbers, booleans as 0/1, Model references as the referenced row id
        }
        // Any other field type, such as byte[] or java.util.Date, throws here, and the constructor
        // calls this so a model fails when its table info is first built; ActiveAndroid stores
        // byte[] as BLOB and dates through its built-in type serializers.
        throw new IllegalArgumentException("Unsupported column type " + t.getName());
    }

    /** A value as SQLite stores it: booleans as 0/1, models as their row id. */
    public static Object toSql(Object value) {
        if (value instanceof Boolean) return (Boolean) value ? 1 : 0;
        if (value instanceof Model) return ((Model) value).getId();
        if (value instanceof Character) return value.toString();
        return value;
    }

    public static Object[] toSqlArgs(Object[] args) {
        Object[] out = new Object[args.length];
        for (int i = 0; i < args.length; i++) out[i] = toSql(args[i]);
        return out;
    }

    ContentValues toValues(Model model) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : fields) {
                String key = columnName(f);
                Object v = toSql(f.get(model));
                if (v == null) values.putNull(key);
                else if (v instanceof Float || v instanceof Double) values.put(key, ((Number) v).doubleValue());
                else if (v instanceof Number) values.put(key, ((Number) v).longValue());
                else values.put(key, v.toString());
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return values;
    }

    /** Builds one model per cursor row (columns absent from the cursor are left unset), then closes the cursor. */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> read(Cursor cursor) {
        List<T> out = new ArrayList<>();
        try {
            Constructor<? extends Model> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            while (cursor.moveToNext()) {
                // Each row gets a new instance, unlike ActiveAndroid, which reuses an instance
                // already in its entity cache for the same class and row id.
                Model m = ctor.newInstance();
                int i = cursor.getColumnIndex(ID);
                if (i >= 0 && !cursor.isNull(i)) m.setRowId(cursor.getLong(i));
                for (Field f : fields) {
                    i = cursor.getColumnIndex(columnName(f));
                    if (i >= 0) f.set(m, readValue(cursor, i, f.getType()));
                }
                out.add((T) m);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot build " + type.getName() + " from a row", e);
        } finally {
            cursor.close();
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static Object readValue(Cursor c, int i, Class<?> t) {
        if (c.isNull(i)) {
            if (!t.isPrimitive()) return null;
            if (t == boolean.class) return false;
            if (t == char.class) return '\0';
        }
        if (t == long.class || t == Long.class) return c.getLong(i);
        if (t == int.class || t == Integer.class) return c.getInt(i);
        if (t == short.class || t == Short.class) return c.getShort(i);
        if (t == byte.class || t == Byte.class) return (byte) c.getInt(i);
        if (t == boolean.class || t == Boolean.class) return c.getInt(i) != 0;
        if (t == float.class || t == Float.class) return c.getFloat(i);
        if (t == double.class || t == Double.class) return c.getDouble(i);
        if (t == char.class || t == Character.class) return c.getString(i).isEmpty() ? '\0' : c.getString(i).charAt(0);
        if (t == String.class) return c.getString(i);
        return Model.load((Class<? extends Model>) t, c.getLong(i)); // a reference: the row it points to, or null
    }
}
