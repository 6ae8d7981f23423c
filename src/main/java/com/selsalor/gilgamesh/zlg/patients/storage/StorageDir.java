package com.selsalor.gilgamesh.zlg.patients.storage;

import android.os.Environment;

import com.selsalor.gilgamesh.master.Configuration;

import java.io.File;

/**
 * Where the app keeps its files.
 */
public class StorageDir {
    private static final StorageDir INSTANCE = new StorageDir();

    public static StorageDir getInstance() {
        return INSTANCE;
    }

    /**
     * The directory a downloaded update APK goes to: the app's external downloads directory, or
     * its internal files directory when there is no external storage. Created if missing.
     */
    public String getApkDir() {
        File dir = Configuration.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(Configuration.getContext().getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
