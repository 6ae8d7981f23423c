/*
 * Asks a server whether a newer app version exists and, when one is offered, shows an
 * InstallApkDialog whose upgrade action downloads the APK and then installs it. checkUpdate is
 * throttled by a process-wide timestamp, builds its query from the current version name, and reads
 * the reply as a Map. Download completion leads to checkInstallPermission, which either installs
 * at once or asks for the install-packages permission. If that is refused, the install settings
 * are opened with request code 1001, and onActivityResult installs when they return RESULT_OK. The
 * install always reads gilgamesh.apk under StorageDir's APK directory.
 */
package com.selsalor.gilgamesh.zlg.patients.base.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.Nullable;

import com.selsalor.gilgamesh.master.activity.BaseFrameActivity;
import com.selsalor.gilgamesh.master.utils.NullUtils;
import com.selsalor.gilgamesh.master.utils.RxPermissionsUtils;
import com.selsalor.gilgamesh.zlg.patients.ApiConfig;
import com.selsalor.gilgamesh.zlg.patients.net.ApiResult;
import com.selsalor.gilgamesh.zlg.patients.net.TypedRequest;
import com.selsalor.gilgamesh.zlg.patients.storage.StorageDir;
import com.selsalor.gilgamesh.zlg.patients.navigation.download.ApkDownloader;
import com.selsalor.gilgamesh.zlg.patients.navigation.download.InstallHelper;
import com.selsalor.gilgamesh.zlg.patients.view.dialog.InstallApkDialog;

import java.io.File;
import java.util.Map;

/**
 * Description: 检查版本更新并安装APK的基类
 */
public abstract class BaseInstallActivity extends BaseFrameActivity {

    /**
     * Static, so the ten-minute throttle spans every instance of every subclass in the process; it
     * is set before the request, so a failed request also blocks retries for that time.
     */
    private static long lastCheckTime = 0L;
    protected InstallApkDialog updateDialog;

    private boolean hasInstallPermission() {
        return InstallHelper.hasInstallPermission();
    }

    private void openInstallSettings() {
        // 1001 must match the code checked in onActivityResult.
        InstallHelper.requestInstallPermission(baseContext, 1001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && 1001 == requestCode) {
            installApk();
        }
    }

    private void installApk() {
        InstallHelper.install(new StringBuffer()
                .append(StorageDir.getInstance().getApkDir())
                .append(File.separator)
                .append("gilgamesh")
                .append(".apk").toString());
    }

    protected void checkInstallPermission() {
        if (!hasInstallPermission()) {
            // 请求权限
            RxPermissionsUtils.applyPermissions(
                    mRxPermissions
                    , new RxPermissionsUtils.OnClickPermissionsListener() {
                        @Override
                        public void consent() {
                            installApk();
                        }

                        @Override
                        public void reject() {
                            openInstallSettings();
                        }
                    }, Manifest.permission.REQUEST_INSTALL_PACKAGES);
        } else {
            installApk();
        }
    }

    protected void checkUpdate() {
        // 10 * 60 * 1000 = 600000 ms; a call 599999 ms after the last one returns without a
        // request.
        if (System.currentTimeMillis() - lastCheckTime < 10 * 60 * 1000) {
            return;
        }
        lastCheckTime = System.currentTimeMillis();

        // Dots are stripped from the version name, so "2.0.1" is sent as ver=201.
        String url = new StringBuffer(ApiConfig.versionUrl)
                .append("?ver=").append(getVersionName().replace(".", "")).toString();

        TypedRequest.request(
                baseActivity
                , url
                , Map.class
                , new TypedRequest.DataCallback() {
                    @Override
                    public void onStart() {
                        showLoadingView();
                    }

                    @Override
                    public void onSuccess(ApiResult result) {
                        restoreView();
                        if (result.isSuccess()) {
                            try {
                                Map map = (Map) result.data;
                                // A missing key makes toString throw, which the empty catch
                                // swallows, so no dialog appears.
                                boolean update = Boolean.parseBoolean(map.get("new").toString());
                                if (update) {
                                    // The dialog is built once, so the "upgrade" flag from the
                                    // first reply sticks for later replies.
                                    if (updateDialog == null) {
                                        updateDialog = new InstallApkDialog(
                                                BaseInstallActivity.this,
                                                Boolean.parseBoolean(map.get("upgrade").toString()));
                                    }
                                    updateDialog.setVersion(NullUtils.notNull(map.get("lastest").toString()));
                                    updateDialog.setDescribe(NullUtils.notNull(map.get("des").toString()));
                                    // Each reply replaces the listener, so the download uses the
                                    // url from the most recent reply.
                                    updateDialog.setUpgradeListener(() -> {
                                        downloadApk(map.get("url").toString(), new ApkDownloader.DownloadListener() {
                                            @Override
                                            public void onStart(long maxLength) {

                                            }

                                            @Override
                                            public void onProgress(int currentLength) {
                                                updateDialog.setProgress(currentLength);
                                            }

                                            @Override
                                            public void onComplete() {
                                                // Installation starts only after the download
                                                // reports completion.
                                                checkInstallPermission();
                                            }

                                            @Override
                                            public void onError(String msg) {
                                            }
                                        });
                                    });
                                    updateDialog.show();
                                }
                            } catch (Exception e) {
                            }
                        }
                    }

                    @Override
                    public void onNoNetwork() {
                        showToast("网络异常");
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    private String getVersionName() {
        try {
            String name = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // Falls back to "2.0.1" when the name is null or the package lookup fails, which is
            // sent as ver=201.
            return name != null ? name : "2.0.1";
        } catch (PackageManager.NameNotFoundException e) {
            return "2.0.1";
        }
    }

    private void downloadApk(String url, ApkDownloader.DownloadListener listener) {
        ApkDownloader.download(baseActivity, url, null, listener);
    }

}
