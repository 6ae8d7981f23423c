package com.selsalor.gilgamesh.master.utils;

import com.qiniu.android.collect.Config;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.selsalor.gilgamesh.master.http.RetrofitClient;

import okhttp3.HttpUrl;

/**
 * Uploads files with the Qiniu SDK, its upload log switched off. When the setting
 * {@value RetrofitClient#SERVER} is set, uploads go to that host and port, as every request does.
 */
public class QiNiuYunUtils {
    private static final QiNiuYunUtils INSTANCE = new QiNiuYunUtils();

    public static QiNiuYunUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Uploads the file at filePath under key with an upload token of the server (E18); the
     * handler is called on the main thread.
     */
    public void qiNiuUpload(String filePath, String key, String token, UpCompletionHandler handler) {
        Config.isRecord = false;
        Config.isUpload = false;
        com.qiniu.android.storage.Configuration.Builder builder = new com.qiniu.android.storage.Configuration.Builder();
        HttpUrl server = HttpUrl.parse(System.getProperty(RetrofitClient.SERVER, ""));
        if (server != null) {
            builder.zone(new FixedZone(new String[]{server.host() + ":" + server.port()})).useHttps(server.isHttps());
        }
        new UploadManager(builder.build()).put(filePath, key, token, handler, null);
    }
}
