/*
 * Wraps the private SharedPreferences file "fate" for reading and writing strings. Each
 * getInstance call builds a new wrapper that reads the context from Configuration, so
 * Configuration.initialize must run first or the wrapper is left with no preferences.
 */
package com.selsalor.gilgamesh.master;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class Preferences {
    /**
     * Stays null when Configuration has no context, and then every read or write throws
     * NullPointerException.
     */
    SharedPreferences preferences = null;

    private Preferences() {
        if (Configuration.getContext() == null) {
            Log.e("fate", "FateConfiguration.getContext()==null");
            return;
        }
        Log.e("fate", "FateConfiguration.getContext()!=null");
        preferences = Configuration.getContext().getSharedPreferences("fate", Context.MODE_PRIVATE);
    }

    public static Preferences getInstance() {
        return new Preferences();
    }

    public void setStringData(String key, String value) {
        // commit writes synchronously on the calling thread before returning.
        preferences.edit().putString(key, value).commit();
    }

    public String getStringData(String key) {
        // Returns null when the key was never stored.
        return preferences.getString(key, null);
    }
}
