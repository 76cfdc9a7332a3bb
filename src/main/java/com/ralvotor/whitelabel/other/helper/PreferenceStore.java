/*
 * Each getInstance call returns a new wrapper over the named preference file, so pending edits are
 * never shared between callers. putString opens one editor on first use and keeps adding to it.
 * commit writes the batch synchronously and drops the editor, so the next putString starts a new
 * batch. Values that are never committed are lost, and getString sees only saved values.
 */
package com.ralvotor.whitelabel.other.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named SharedPreferences file with a pending editor; putString takes effect on commit.
 */
public class PreferenceStore {
    private final SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private PreferenceStore(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static PreferenceStore getInstance(Context context, String name) {
        return new PreferenceStore(context, name);
    }

    public void putString(String key, String value) {
        if (editor == null) {
            editor = preferences.edit();
        }
        editor.putString(key, value);
    }

    public void commit() {
        if (editor != null) {
            editor.commit();
            editor = null;
        }
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }
}
