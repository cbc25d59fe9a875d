/*
 * Stores and reads simple values in one private SharedPreferences file, choosing the typed setter
 * or getter from the runtime type of the value or of the default.
 */
package com.cytato.wangcai.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储（SharedPreferences），取值时按默认值的类型读取
 */
public class SPUtils {

    private static final String FILE_NAME = "share_data";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object != null) {
            editor.putString(key, object.toString());
        } else {
            editor.remove(key);
        }
        // apply updates the in-memory values at once and writes them to disk in the background, so
        // a get right after a put sees the new value.
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = sp(context);
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        }
        // Reached for a String or null default; a default whose type differs from the stored
        // value's type makes the getter throw ClassCastException.
        return sp.getString(key, (String) defaultObject);
    }

    public static void clear(Context context) {
        sp(context).edit().clear().apply();
    }
}
