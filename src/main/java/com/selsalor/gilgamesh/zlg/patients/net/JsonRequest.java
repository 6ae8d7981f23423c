/*
 * Posts a body with JSON headers and hands the reply text back unparsed. postWithToken checks the
 * network, builds headers and adds the token, then post2 gets a Flowable from RetrofitClient.
 * execute runs it on an io thread, calls onStart on the main thread and stops at the activity's
 * DESTROY. It then delivers the body or the error to PostCallback on the main thread.
 */
package com.selsalor.gilgamesh.zlg.patients.net;

import android.text.TextUtils;

import com.selsalor.gilgamesh.master.activity.BaseActivity;
import com.selsalor.gilgamesh.master.http.RetrofitClient;
import com.selsalor.gilgamesh.master.utils.LogUtils;
import com.selsalor.gilgamesh.master.utils.NetWorkUtils;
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

import java.util.HashMap;

/**
 * usescase：json 版本请求
 */

public class JsonRequest {


    /**
     * 默认header
     */
    private static HashMap<String, String> buildHeaders() {
        // A new map is built on each call, so postWithToken can add authorization without touching
        // other requests.
        HashMap<String, String> header = new HashMap<>();
        header.put("content-type", "application/json");
        header.put("cache-control", "no-cache");
        return header;
    }

    public static void postWithToken(BaseActivity activity, String url, String token, Object body, PostCallback callback) {
        if (!NetWorkUtils.isNetworkAvailable()) {
            if (callback != null) callback.onNoNetwork();
            return;
        }

        HashMap<String, String> headerByrequest = buildHeaders();

        // The token is sent exactly as given, not wrapped in the {'token':...} form the other
        // request classes use. A null or empty token leaves the authorization header out.
        if (!TextUtils.isEmpty(token)) {
            headerByrequest.put("authorization", token);
        }

        post2(activity, url, headerByrequest, body, callback);
    }

    /*----------------------------------------不通过 gson 版本 token,header----------------------------------------*/

    /**
     * 不通过 gson 版本 token,header
     */
    public static void post2(RxAppCompatActivity activity, String url, HashMap<String, String> headers, Object body, PostCallback callback) {
        // post2 does no network check and sends the headers exactly as supplied.
        Flowable<String> observable = RetrofitClient.getInstance().post(url, headers, body);
        execute(activity, callback, observable);
    }

    //发代码
    private static void execute(RxAppCompatActivity activity, final PostCallback callback, Flowable<String> observable) {
        // The map passes the text through unchanged. With no parsing, a reply that reports a
        // server-side error still reaches onSuccess as text.
        observable.map(new Function<String, String>() {
            @Override
            public String apply(@NonNull String s) throws Exception {
                return s;
            }
        })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Subscription>() {
                    // Runs on the main thread because of the later subscribeOn(mainThread), before
                    // the request is sent.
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
                    @Override
                    public void onSubscribe(Subscription subscription) {
                        // Unbounded demand is needed, because without a request no item would be
                        // delivered.
                        subscription.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onNext(Object obj) {
                        String s = (String) obj;
                        // Receives the raw reply body.
                        if (callback != null) callback.onSuccess(s);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        LogUtils.e("走不走--------------------");
                        // By default onError2 hands the error on to onError, which does nothing.
                        if (callback != null) callback.onError2(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * 请求回调接口
     */
    public interface PostCallback<T> {

        /**
         * Called on the main thread before the request starts.
         */
        public void onStart();

        public void onSuccess(String result);

        /**
         * A failed request; screens override this or onError.
         */
        public default void onError2(Throwable t) {
            onError(t);
        }

        public default void onError(Throwable t) {
        }

        /**
         * Called only by postWithToken, when no network is available.
         */
        public void onNoNetwork();

    }
}
