// Stand-in for ImmersionBar (com.gyf.immersionbar, obfuscated member names; not served for support
// 28): sets the status bar's colour and font shade, the navigation bar's colour and whether the
// content fits below the status bar, through the framework's Window.
package com.gyf.immersionbar;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class ImmersionBar {
    private final Activity activity;
    private int statusBarColorRes;
    private int navigationBarColorRes;
    private boolean darkFont;
    private boolean fitsSystemWindows;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public static ImmersionBar a(Activity activity) {
        return with(activity);
    }

    /**
     * Starts from a transparent status bar with light font.
     */
    public ImmersionBar a() {
        statusBarColorRes = android.R.color.transparent;
        darkFont = false;
        return this;
    }

    /**
     * Dark status-bar font; the alpha applies where the system has no dark font, and is not used
     * here.
     */
    public ImmersionBar a(boolean darkFont, float alpha) {
        this.darkFont = darkFont;
        return this;
    }

    /**
     * Whether the content starts below the status bar.
     */
    public ImmersionBar b(boolean fitsSystemWindows) {
        this.fitsSystemWindows = fitsSystemWindows;
        return this;
    }

    /**
     * Accepted and not used here.
     */
    public ImmersionBar a(boolean flag) {
        return this;
    }

    /**
     * Keyboard handling (flag, mode): accepted and not used here.
     */
    public ImmersionBar a(boolean flag, int mode) {
        return this;
    }

    /**
     * Status-bar colour, a colour resource id.
     */
    public ImmersionBar a(int colorRes) {
        statusBarColorRes = colorRes;
        return this;
    }

    /**
     * Navigation-bar colour, a colour resource id.
     */
    public ImmersionBar c(int colorRes) {
        navigationBarColorRes = colorRes;
        return this;
    }

    /**
     * Applies the settings to the window.
     */
    public void b() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        android.view.Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(activity, statusBarColorRes));
        if (navigationBarColorRes != 0) {
            window.setNavigationBarColor(ContextCompat.getColor(activity, navigationBarColorRes));
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = darkFont ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
        ViewGroup content = activity.findViewById(android.R.id.content);
        View root = content == null ? null : content.getChildAt(0);
        if (root != null) {
            root.setFitsSystemWindows(fitsSystemWindows);
            root.requestApplyInsets();
        }
    }
}
