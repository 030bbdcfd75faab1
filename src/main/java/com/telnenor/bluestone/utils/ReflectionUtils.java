/*
 * Reads and writes an object's fields by name through reflection, including private fields and
 * fields declared on superclasses. getValue and setValue both find the field with findField, make
 * it accessible and then get or set it. Lookup and access failures are printed and swallowed, so
 * callers get null from getValue or an unchanged field from setValue.
 */
package com.telnenor.bluestone.utils;

import java.lang.reflect.Field;

public class ReflectionUtils {

    public static Object getValue(Object object, String fieldName) {
        Object value = null;
        Field field = null;
        try {
            field = findField(object, fieldName);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return value;
        }
        field.setAccessible(true);
        try {
            value = field.get(object);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return value;
    }

    public static Field findField(Object obj, String name)
            throws NoSuchFieldException {
        // Walks from the runtime class up the superclass chain and returns the nearest
        // declaration, so a subclass field hides a superclass field with the same name; the walk
        // stops before Object.
        Class<?> clazz = obj.getClass();
        while (clazz != Object.class) {
            try {
                return clazz.getDeclaredField(name);
            } catch (Exception e) {
                clazz = clazz.getSuperclass();
            }
        }
        throw new NoSuchFieldException();
    }

    public static void setValue(Object object, String fieldName, Object value) {
        try {
            Field field = findField(object, fieldName);
            field.setAccessible(true);
            field.set(object, value);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

}
