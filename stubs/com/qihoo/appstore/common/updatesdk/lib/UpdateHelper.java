// Stand-in for the 360 app store's update SDK (not published; it asks the store's server for a
// new version). Here there is no store: init sets nothing up and no update is ever offered.
package com.qihoo.appstore.common.updatesdk.lib;

import android.content.Context;

public class UpdateHelper {
    private static final UpdateHelper INSTANCE = new UpdateHelper();

    public static UpdateHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context, int themeColor) {
    }

    public void setDebugMode(boolean debug) {
    }
}
