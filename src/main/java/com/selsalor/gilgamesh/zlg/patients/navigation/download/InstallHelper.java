package com.selsalor.gilgamesh.zlg.patients.navigation.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;

import com.selsalor.gilgamesh.master.Configuration;

import java.io.File;

/**
 * Installs a downloaded update APK through the system installer.
 */
public class InstallHelper {

    /**
     * Whether the app may ask the system to install packages (always before Android 8).
     */
    public static boolean hasInstallPermission() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                || Configuration.getContext().getPackageManager().canRequestPackageInstalls();
    }

    /**
     * Opens the system setting that lets this app install packages; an activity gets the result
     * under requestCode.
     */
    public static void requestInstallPermission(Context context, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + context.getPackageName()));
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Hands the APK at path to the installer, through the app's FileProvider from Android 7 on.
     */
    public static void install(String path) {
        Context context = Configuration.getContext();
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        context.startActivity(intent.setDataAndType(uri, "application/vnd.android.package-archive"));
    }
}
