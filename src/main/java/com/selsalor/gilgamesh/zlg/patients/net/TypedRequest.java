/*
 * Sends GET and POST requests whose replies carry a "header" with errcode and errmsg and the
 * payload under "data". The many short names hand on to get3, post5 or post4, which check the
 * network and fix the key to "data" with strict errcode checking. get2 and post3 then get a
 * Flowable from RetrofitClient with token and device headers. execute parses each reply with
 * ResponseParser.parseByKey on an io thread and delivers the ApiResult to DataCallback on the main
 * thread until the activity is destroyed.
 */
package com.selsalor.gilgamesh.zlg.patients.net;

import com.selsalor.gilgamesh.master.Configuration;
import com.selsalor.gilgamesh.master.activity.BaseActivity;
import com.selsalor.gilgamesh.master.http.RetrofitClient;
import com.selsalor.gilgamesh.master.utils.LogUtils;
import com.selsalor.gilgamesh.master.utils.NetWorkUtils;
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
 * usescase：按 key 解析返回数据的请求
 */

public class TypedRequest {

    /**
     * 默认header
     */
    private static HashMap<String, String> buildTokenHeaders(String token) {
        // A null token falls back to BaseApplication.token. An empty string is not null, so it
        // is sent as given. Either value is wrapped as {'token':'...'}.
        HashMap<String, String> header = new HashMap<>();
        if (token != null) {
            header.put("authorization", "{'token':'" + token + "'}");
        } else {
            header.put("authorization", "{'token':'" + BaseApplication.token + "'}");
        }
        try {
            // This is the same device text ApiRequest sends. Values are URL-encoded, so "Pixel 5"
            // is sent as "Pixel+5", and sysVer joins the release and the fixed "2.0.1" with "&".
            header.put("device", "{" +
                    "'imei':'" + URLEncoder.encode(DeviceIdHelper.getDeviceId(Configuration.getContext()), "UTF-8") + "'" +
                    ",'model':'" + URLEncoder.encode(android.os.Build.MODEL, "UTF-8") + "'" +
                    ",'os':'android'" +
                    ",'sysVer':'" + URLEncoder.encode(android.os.Build.VERSION.RELEASE, "UTF-8") + "&" + URLEncoder.encode("2.0.1", "UTF-8") + "'" +
                    ",'network':'" + URLEncoder.encode(NetWorkUtils.getNetWorkClass(Configuration.getContext()) + "", "UTF-8") + "'" +
                    ",'location':'" + URLEncoder.encode("unknown,unknown", "UTF-8") + "'" +
                    "}");


        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support. If this catch ran, only
            // authorization would be set.
            e.printStackTrace();
        }
        return header;
    }

    /**
     * The token falls back to the session user name. The "data" key is read, and a nonzero errcode
     * counts as failure.
     */
    public static void get3(BaseActivity activity, String url, Class clzz, DataCallback callback) {

        // onNoNetwork is reached only from wrappers like this one. get2 and post3 called directly
        // make the request without checking.
        if (!NetWorkUtils.isNetworkAvailable()) {
            if (callback != null) callback.onNoNetwork();
            return;
        }


        // Passing true means a header without errcode (read as -88) also counts as failure.
        get2(activity, url, null, clzz, "data", true, callback);
    }

    /*
     * The names the screens call: each hands on to the method above or below that does its work.
     * GET with the session token: get3. POST with the session token: post5. POST with a given
     * token (the dev token of jzgxp/comm/queryToken): post4.
     */

    public static void get(BaseActivity activity, String url, Class clzz, DataCallback callback) {
        get3(activity, url, clzz, callback);
    }

    /**
     * Same as get. A list payload arrives as a List of clzz in data.
     */
    public static void getList(BaseActivity activity, String url, Class clzz, DataCallback callback) {
        get3(activity, url, clzz, callback);
    }

    /**
     * The four-argument request is a GET. The overload with a body is a POST, and Java picks
     * between them by the number of arguments.
     */
    public static void request(BaseActivity activity, String url, Class clzz, DataCallback callback) {
        get3(activity, url, clzz, callback);
    }

    public static void requestByPath(BaseActivity activity, String url, Class clzz, DataCallback callback) {
        get3(activity, url, clzz, callback);
    }

    public static void post(BaseActivity activity, String url, Object body, Class clzz, DataCallback callback) {
        post5(activity, url, body, clzz, callback);
    }

    public static void request(BaseActivity activity, String url, Object body, Class clzz, DataCallback callback) {
        post5(activity, url, body, clzz, callback);
    }

    public static void requestWithParams(BaseActivity activity, String url, Object body, Class clzz, DataCallback callback) {
        post5(activity, url, body, clzz, callback);
    }

    public static void postRequest(BaseActivity activity, String url, Object body, Class clzz, DataCallback callback) {
        post5(activity, url, body, clzz, callback);
    }

    /**
     * The overload with a token goes to post4. The one without a token goes to post5, which uses
     * the session token.
     */
    public static void post(BaseActivity activity, String url, String token, Object body, Class clzz, DataCallback callback) {
        post4(activity, url, token, body, clzz, callback);
    }

    /**
     * Unlike the five-argument post5, this overload takes a token and hands it to post4. A null
     * token still falls back to BaseApplication.token.
     */
    public static void post5(BaseActivity activity, String url, String token, Object body, Class clzz, DataCallback callback) {
        post4(activity, url, token, body, clzz, callback);
    }

    public static void requestWithToken(BaseActivity activity, String url, String token, Object body, Class clzz, DataCallback callback) {
        post4(activity, url, token, body, clzz, callback);
    }

    public static void requestWithDeviceId(BaseActivity activity, String url, String token, Object body, Class clzz, DataCallback callback) {
        post4(activity, url, token, body, clzz, callback);
    }

    /*----------------------------------------不通过 gson 版本 token,header----------------------------------------*/

    /**
     * 不通过 gson 版本 token,header
     */
    public static void get2(RxAppCompatActivity activity, String url, String token, Class clzz, String key, boolean isResultEntiy, DataCallback callback) {
        // No network check is made here. onNoNetwork is never called on this path.
        Flowable<String> observable = RetrofitClient.getInstance().get(url, buildTokenHeaders(token));
        execute(activity, clzz, key, isResultEntiy, callback, observable);
    }

    /**
     * The token falls back to the session user name.
     */
    public static void post5(BaseActivity activity, String url, Object body, Class clzz, DataCallback callback) {

        if (!NetWorkUtils.isNetworkAvailable()) {
            if (callback != null) callback.onNoNetwork();
            return;
        }

        // Passing null makes buildTokenHeaders use BaseApplication.token.
        post3(activity, url, buildTokenHeaders(null), body, clzz, "data", true, callback);
    }

    /**
     * The token goes in the authorization header, and a null token falls back to the session user
     * name.
     */
    public static void post4(BaseActivity activity, String url, String token, Object body, Class clzz, DataCallback callback) {
        if (!NetWorkUtils.isNetworkAvailable()) {
            if (callback != null) callback.onNoNetwork();
            return;
        }

        // Headers are built on each call, so the token, device id and network class are read at
        // send time.
        post3(activity, url, buildTokenHeaders(token), body, clzz, "data", true, callback);
    }

    /**
     * 不通过 gson 版本 token,header
     */
    public static void post3(RxAppCompatActivity activity, String url, HashMap<String, String> headers, Object body, Class clzz, String key, boolean isResultEntiy, DataCallback callback) {
        // The headers are sent as supplied.
        Flowable<String> observable = RetrofitClient.getInstance().post(url, headers, body);
        execute(activity, clzz, key, isResultEntiy, callback, observable);
    }


    /*----------------------------------------相同代码----------------------------------------*/

    //发代码
    private static void execute(RxAppCompatActivity activity, Class clzz, String key, boolean isResultEntiy, final DataCallback callback, Flowable<String> observable) {
        // parseByKey catches every Exception, so unparsable replies reach onSuccess with status 2.
        // onError gets only failures of the request stream. The subscribeOn(io) nearest the source
        // runs the request and this parsing off the main thread.
        observable.map(new Function<String, ApiResult>() {
            @Override
            public ApiResult apply(@NonNull String s) throws Exception {
                //解析
                return ResponseParser.getInstance().parseByKey(s, clzz, key, isResultEntiy);
            }
        })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Subscription>() {
                    // Runs on the main thread because of the later subscribeOn(mainThread), before
                    // the request goes out.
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
                    // The bindUntilEvent above ends the stream at the activity's DESTROY, so no
                    // callback fires after it. activity must be non-null.
                    @Override
                    public void onSubscribe(Subscription subscription) {
                        // Without this request for items, the subscriber would receive nothing.
                        subscription.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onNext(Object obj) {
                        // The cast holds because map always yields an ApiResult. errcode failures
                        // come here as status 3, so callers check isSuccess.
                        ApiResult s = (ApiResult) obj;
                        if (callback != null) callback.onSuccess(s);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        LogUtils.e("走不走--------------------");
                        // By default this ends at onFailure, which does nothing.
                        if (callback != null) callback.onError3(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * 请求回调接口
     */
    public interface DataCallback<T> {

        /**
         * Called on the main thread before the request starts.
         */
        public void onStart();

        public void onSuccess(ApiResult<T> result);

        /**
         * A failed request. Screens override this, onError or onFailure: each hands on to the next.
         */
        public default void onError3(Throwable t) {
            onError(t);
        }

        public default void onError(Throwable t) {
            onFailure(t);
        }

        public default void onFailure(Throwable t) {
        }

        /**
         * Called only by get3, post5 and post4 when no network is available. No request is made in
         * that case.
         */
        public void onNoNetwork();

    }
}
