/*
 * Wraps one app-wide SharedPreferences file, "iMenu4u" in private mode, behind a lazily created
 * singleton. Every write opens an editor and commits it synchronously, so the value is on disk
 * when the call returns. Collections and objects are stored as Gson JSON strings and read back
 * with a caller-supplied Type. The same file is opened directly elsewhere, so keys written here
 * and there share one namespace.
 */
package com.elvania.and.resto.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.Collection;

public class SharedPreference {
    private static final String TAG = SharedPreference.class.getName();

    /**
     * Created once. The Context of the first getInstance call is the one used to open the file;
     * later contexts are ignored.
     */
    private static SharedPreference sharedPreference;
    private SharedPreferences sharedPreferences;

    private SharedPreference(Context context) {
        sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
    }

    public static SharedPreference getInstance(Context context) {
        // A null context fails at once, even when the instance already exists.
        if (context == null) {
            throw new NullPointerException("Application Context is Null");
        }

        // Double-checked creation: the lock is taken only while the instance is still missing.
        if (sharedPreference == null) {
            synchronized (SharedPreference.class) {
                if (sharedPreference == null) {
                    sharedPreference = new SharedPreference(context);
                }
            }
        }

        return sharedPreference;
    }

    public SharedPreferences.Editor getEditorInstance() {
        return sharedPreferences.edit();
    }

    public SharedPreferences getSharedPreference() {
        return sharedPreferences;
    }

    /**
     * Wipes every key in the file, including values written by other classes that open the same
     * file name.
     */
    public void clearPrefs() {
        SharedPreferences preferences = getSharedPreference();
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
    }

    public void removeKey(String keyValue) {
        getSharedPreference().edit().remove(keyValue).commit();
    }

    public boolean containsKey(String keyValue) {
        return getSharedPreference().contains(keyValue);
    }

    public void putString(String key, String value) {
        SharedPreferences preferences = getSharedPreference();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public void putLong(String key, long value) {
        SharedPreferences preferences = getSharedPreference();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * Defaults: getString returns null, getLong and getInt return 0, so callers can't tell a
     * stored 0 from a missing key.
     */
    public String getString(String key){
        return getSharedPreference().getString(key, null);
    }

    public String getString(String key, String defValue){
        return getSharedPreference().getString(key, defValue);
    }

    public long getLong(String key){
        return getSharedPreference().getLong(key, 0L);
    }

    public boolean getBoolean(String key, boolean defValue){
        return getSharedPreference().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value){
        SharedPreferences.Editor editor = getEditorInstance();
        editor.putBoolean(key, value).commit();
        editor.commit();
    }


    public <C extends Collection> void putCollection(String key, C list) {
        SharedPreferences.Editor editor = getEditorInstance();
        editor.putString(key,createJSONStringFromObject(list));
        editor.commit();
    }

    /**
     * Returns null when the key is absent or holds the text "null", which is what Gson writes for
     * a null object. A ClassCastException is logged and turned into null. Gson's parse errors for
     * malformed JSON aren't caught here and reach the caller.
     */
    public <C extends Collection> C getCollection(String key, Type type) {
        SharedPreferences prefs = this.getSharedPreference();
        String json = prefs.getString(key, null);

        if(json==null || "null".equalsIgnoreCase(json)){
            return null;
        }

        try {
            return new Gson().fromJson(json, type);
        } catch (ClassCastException e) {
            Log.d(TAG,"cannot convert string to collection type " + type.toString() + "\n" + e.getMessage());
            return null;
        }
    }

    private static String createJSONStringFromObject(Object object) {
        return new Gson().toJson(object);
    }

    /**
     * Any object is stored as its Gson JSON; a List<Integer> [1,2] is stored as "[1,2]".
     * getCollection can read it back only if it is a collection.
     */
    public <T> void setObject(String key, T objValue) {
        SharedPreferences.Editor editor = getEditorInstance();
        editor.putString(key,createJSONStringFromObject(objValue));
        editor.commit();
    }

    public void putInt(String key, int value) {
        SharedPreferences preferences = getSharedPreference();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public int getInt(String key){
        return getSharedPreference().getInt(key, 0);
    }

    public void putFloat(String key, float value) {
        SharedPreferences preferences = getSharedPreference();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    public float getFloat(String key, float defValue){
        return getSharedPreference().getFloat(key, defValue);
    }
}
