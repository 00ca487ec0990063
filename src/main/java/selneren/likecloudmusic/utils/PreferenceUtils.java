/*
 * Static helpers over one private preferences file named "config". Every put uses apply, so the
 * new value is readable at once while the disk write finishes in the background. Int arrays are
 * stored as comma-separated text and Serializable objects as Base64 of Java serialization. Each
 * getter reads back what its matching putter wrote.
 */
package selneren.likecloudmusic.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * All of the app's settings, kept in one SharedPreferences file.
 */
public class PreferenceUtils {

    /**
     * The file is looked up by name on each call; the same name gives the same shared instance.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /**
     * -1 when the key was never saved.
     */
    public static int getInt(Context context, String key) {
        return getInt(context, key, -1);
    }

    public static int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    /**
     * null when the key was never saved.
     */
    public static String getString(Context context, String key) {
        return sp(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    /**
     * The ints saved by putStringarr, or those of defValue ("1,0,...") when unset.
     */
    public static int[] getIntArr(Context context, String key, String defValue) {
        // For example, "1,0,1" splits into three items, giving [1,0,1]; defValue must use the same
        // comma format.
        String[] items = sp(context).getString(key, defValue).split(",");
        int[] arr = new int[items.length];
        for (int i = 0; i < items.length; i++) {
            arr[i] = Integer.parseInt(items[i]);
        }
        return arr;
    }

    /**
     * Saves the ints as "1,0,...".
     */
    public static void putStringarr(Context context, String key, int[] arr) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < arr.length; i++) {
            // A comma goes before every item but the first, so [3,0,7] becomes "3,0,7".
            if (i > 0) sb.append(',');
            sb.append(arr[i]);
        }
        putString(context, key, sb.toString());
    }

    /**
     * Saves a Serializable object (e.g. a list of entries) as Base64 text.
     */
    public static void putComplexDataInPreference(Context context, String key, Serializable data) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(data);
            // Closing flushes the object stream's buffer before the bytes are taken.
            oos.close();
            // Base64.DEFAULT inserts line breaks, and decoding with DEFAULT in
            // getComplexDataInPreference accepts them.
            putString(context, key, Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT));
        } catch (Exception e) {
            // On failure the error is only printed, and the key keeps its previous value.
            e.printStackTrace();
        }
    }

    /**
     * The object putComplexDataInPreference saved under key, or null.
     */
    public static Object getComplexDataInPreference(Context context, String key) {
        String data = getString(context, key);
        if (data == null) return null;
        try {
            // Any decode or class error falls through to the catch, so callers get null just as
            // for a missing key.
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.DEFAULT)));
            return ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
