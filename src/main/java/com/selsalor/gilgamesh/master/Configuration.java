/*
 * Holds process-wide static settings: the application context, its resources and a base URL. They
 * are set by initialize and read back through static getters, so getContext and getResources
 * return null until initialize has run.
 */
package com.selsalor.gilgamesh.master;

import android.content.Context;
import android.content.res.Resources;

public class Configuration {
    private static Context appContext;
    private static Resources appResources;
    private static String baseUrl;

    /**
     * Must run before Preferences or getResources is used; the resources are read from the context
     * here, so a null context throws at once.
     */
    public static void initialize(Context context, String baseUrl) {
        Configuration.appContext = context;
        appResources = Configuration.appContext.getResources();
        Configuration.baseUrl = baseUrl;
    }

    public static Context getContext() {
        return appContext;
    }

    public static Resources getResources() {
        return appResources;
    }

    public static void setBaseUrl(String UrlPath) {
        baseUrl = UrlPath;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

}
