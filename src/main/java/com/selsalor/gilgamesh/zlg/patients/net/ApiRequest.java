/*
 * Sends GET requests whose replies carry a numeric status and a "success" payload, and builds urls
 * with shared query parameters. get and get5 check the network, then get4 builds token and device
 * headers and asks RetrofitClient for a Flowable of the reply text. execute parses that text with
 * ResponseParser.parseSuccessBody on an io thread and hands the ApiResult to ApiCallback on the
 * main thread, stopping when the activity is destroyed. appendCommonParams stands apart from that
 * path and reads BaseApplication.token and BaseApplication.patientInfo.
 */
package com.selsalor.gilgamesh.zlg.patients.net;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.selsalor.gilgamesh.master.Configuration;
import com.selsalor.gilgamesh.master.activity.BaseActivity;
import com.selsalor.gilgamesh.master.http.RetrofitClient;
import com.selsalor.gilgamesh.master.utils.NetWorkUtils;
import com.selsalor.gilgamesh.master.utils.NullUtils;
import com.selsalor.gilgamesh.zlg.patients.BaseApplication;
import com.selsalor.gilgamesh.zlg.patients.storage.DeviceIdHelper;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.reactivestreams.Subscription;

import io.reactivex.Flowable;
import io.reactivex.FlowableSubscriber;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * usescase：解析 success 字段返回数据的请求
 */

public class ApiRequest {

    /*----------------------------------------toKen----------------------------------------*/

    /**
     * 给 url 拼接公共参数
     *
     * @param url url地址
     * @return 拼装好的url
     */
    public static String appendCommonParams(String url) {
        StringBuffer URL = new StringBuffer(url);
        String token = BaseApplication.token;
        String version = "";
        try {
            // If the package lookup throws NameNotFoundException, version stays "" and the version
            // parameter is left out below.
            PackageInfo pi = Configuration.getContext().getPackageManager().getPackageInfo(Configuration.getContext().getPackageName(), 0);
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String imei = DeviceIdHelper.getDeviceId(Configuration.getContext());
        // Joins model, release and SDK level, for example "Pixel 5-Android:13-33". Like every
        // value appended here, it is added as is, without URL encoding.
        String systemInfo = Build.MODEL + "-Android:" + Build.VERSION.RELEASE + "-" + Build.VERSION.SDK;
        if (!url.contains("?")) {
            URL.append("?");
        }
        // Each check is a plain substring test on the whole url, so the name found anywhere, in
        // the path or in another parameter, counts as already present.
        if (!url.contains("cdStru")) {
            URL.append("&cdStru=1");
        }
        if (!url.contains("uuid")) {
            // patientInfo must be non-null here. Unlike token, version, imei and sysinfo, uuid is
            // appended without an empty check.
            URL.append("&uuid=" + BaseApplication.patientInfo.uuid);
        }
        if (!url.contains("token") && !NullUtils.isEmpty(token)) {
            URL.append("&token=" + token);
        }
        if (!url.contains("version") && !NullUtils.isEmpty(version)) {
            URL.append("&version=" + version);
        }
        if (!url.contains("imei") && !NullUtils.isEmpty(imei)) {
            URL.append("&imei=" + imei);
        }
        if (!url.contains("sysinfo") && !NullUtils.isEmpty(systemInfo)) {
            URL.append("&sysinfo=" + systemInfo);
        }

        return URL.toString();
    }

    /*----------------------------------------不通过 gson 版本 token,header----------------------------------------*/


    /**
     * 默认header
     */
    private static HashMap<String, String> buildTokenHeaders(String token) {
        // A null token falls back to BaseApplication.token, and the value is wrapped as
        // {'token':'...'}.
        HashMap<String, String> header = new HashMap<>();
        if (token != null) {
            header.put("authorization", "{'token':'" + token + "'}");
        } else {
            header.put("authorization", "{'token':'" + BaseApplication.token + "'}");
        }
        try {
            // The value is single-quoted JSON-like text whose fields are URL-encoded, so a model
            // "Pixel 5" is sent as "Pixel+5". sysVer joins the release and the fixed "2.0.1" with
            // a literal "&".
            header.put("device", "{" +
                    "'imei':'" + URLEncoder.encode(DeviceIdHelper.getDeviceId(Configuration.getContext()), "UTF-8") + "'" +
                    ",'model':'" + URLEncoder.encode(android.os.Build.MODEL, "UTF-8") + "'" +
                    ",'os':'android'" +
                    ",'sysVer':'" + URLEncoder.encode(android.os.Build.VERSION.RELEASE, "UTF-8") + "&" + URLEncoder.encode("2.0.1", "UTF-8") + "'" +
                    ",'network':'" + URLEncoder.encode(NetWorkUtils.getNetWorkClass(Configuration.getContext()) + "", "UTF-8") + "'" +
                    ",'location':'" + URLEncoder.encode("unknown,unknown", "UTF-8") + "'" +
                    "}");


        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support. If this catch ever ran, the map
            // would hold only the authorization entry.
            e.printStackTrace();
        }
        return header;
    }

    /**
     * The token falls back to the session user name.
     */
    public static void get5(BaseActivity activity, String url, Class clzz, ApiCallback callback) {
        // The network is checked only here. Calling get4 directly skips the check, so onNoNetwork
        // is never reached that way.
        if (!NetWorkUtils.isNetworkAvailable()) {
            if (callback != null) callback.onNoNetwork();
            return;
        }

        // A null token makes buildTokenHeaders use BaseApplication.token.
        get4(activity, url, null, clzz, "data", true, callback);
    }

    /**
     * The name PressureRecordActivity calls: get5.
     */
    public static void get(BaseActivity activity, String url, Class clzz, ApiCallback callback) {
        get5(activity, url, clzz, callback);
    }

    /**
     * 不通过 gson 版本 token,header
     */
    public static void get4(RxAppCompatActivity activity, String url, String token, Class clzz, String key, boolean isResultEntiy, ApiCallback callback) {
        // Headers are built on each call, so the token, device id and network class are read when
        // the request is made.
        Flowable<String> observable = RetrofitClient.getInstance().get(url, buildTokenHeaders(token));
        execute(activity, clzz, key, isResultEntiy, callback, observable);
    }


    //发代码
    private static void execute(RxAppCompatActivity activity, Class clzz, String key, boolean isResultEntiy, final ApiCallback callback, Flowable<String> observable) {
        // parseSuccessBody catches every Exception, so a malformed body still arrives in
        // onSuccess, with status 2. onError carries only failures of the request stream itself.
        // The subscribeOn(io) nearest the source runs the request and this parsing off the main
        // thread.
        observable.map(new Function<String, ApiResult>() {
            @Override
            public ApiResult apply(@NonNull String s) throws Exception {
                //解析
                return ResponseParser.getInstance().parseSuccessBody(s, clzz, key, isResultEntiy);
            }
        })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Subscription>() {
                    // onStart runs on the main thread because of the subscribeOn(mainThread)
                    // placed after this doOnSubscribe. It fires before the request is made.
                    @Override
                    public void accept(@NonNull Subscription subscription) throws Exception {
                        if (callback != null) {
                            callback.onStart();
                        }
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycle.bindUntilEvent(activity.lifecycle(), ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FlowableSubscriber<Object>() {
                    // bindUntilEvent ends the stream once the activity reaches DESTROY, so no
                    // callback fires after that. activity must be non-null because lifecycle() is
                    // called on it.
                    @Override
                    public void onSubscribe(Subscription subscription) {
                        // A FlowableSubscriber receives nothing until it requests items, so
                        // unbounded demand is asked for here.
                        subscription.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onNext(Object obj) {
                        // The cast holds because map always yields an ApiResult. Server-side
                        // failures arrive here too, so callers check isSuccess.
                        ApiResult s = (ApiResult) obj;
                        if (callback != null) callback.onSuccess(s);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // By default onError4 hands the error on to onError, which does nothing.
                        if (callback != null) callback.onError4(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * 请求回调接口
     */
    public interface ApiCallback<T> {

        /**
         * Called on the main thread before the request starts.
         */
        public void onStart();

        public void onSuccess(ApiResult<T> result);

        /**
         * A failed request; screens override this or onError.
         */
        public default void onError4(Throwable t) {
            onError(t);
        }

        public default void onError(Throwable t) {
        }

        /**
         * Called only by get5 and get, when no network is available. No request is made in that
         * case.
         */
        public void onNoNetwork();

    }
}
