/*
 * Sends GET and POST requests to paths under LSeaInletnAllocation.baseUrl and reports each outcome
 * through a Listener. Every overload ends in handelFlowable, which parses the response body with
 * LSeaParser on an io thread, calls onStart on the main thread when the request is subscribed, and
 * delivers onSuccess or onFaile on the main thread. The stream is bound to the activity's
 * lifecycle, so it stops once the activity is destroyed. The short overloads default the data key
 * to "data" and turn on errcode checking.
 */
package com.selsalor.archer.healthinformation.http;

import com.selsalor.archer.healthinformation.LSeaInletnAllocation;
import com.selsalor.gilgamesh.master.activity.BaseActivity;
import com.selsalor.gilgamesh.master.http.RetrofitClient;
import com.selsalor.gilgamesh.master.utils.NetWorkUtils;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Flowable;
import io.reactivex.FlowableSubscriber;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Subscription;

public class LSeaNetClient {

    /**
     * No connectivity check is made here, unlike the BaseActivity overload; the body value under
     * "data" is read and a nonzero errcode counts as failure.
     */
    public static void get(RxAppCompatActivity context, String url, Class clas,Listener listener) {
        get(context, url, clas, "data", true, listener);
    }

    /**
     * Only the BaseActivity overloads check connectivity first. With no network the listener gets
     * onNotNetwork and no request is sent.
     */
    public static void get(BaseActivity context, String url, Class clas,Listener listener) {
        if (!NetWorkUtils.isNetworkAvailable()) {
            if (listener != null) {
                listener.onNotNetwork();
            }
            return;
        }
        get(context, url, clas, "data", true, listener);
    }

    /**
     * Passes null as the second argument of RetrofitClient.get. dataId names the JSON key that is
     * read into the result, and check decides whether a nonzero errcode yields statue 3.
     */
    public static void get(RxAppCompatActivity context, String url, Class clas, String dataId, boolean check,Listener listener) {
        Flowable<String> flowable = RetrofitClient.getInstance().get(LSeaInletnAllocation.baseUrl + url, null);
        handelFlowable(context, clas, dataId, check, listener, flowable);
    }

    public static void post(RxAppCompatActivity context, String url, Object map, Class clas,Listener listener) {
        post(context, url, map, clas, "data", true, listener);
    }

    public static void post(BaseActivity context, String url, Object map, Class clas,Listener listener) {
        if (!NetWorkUtils.isNetworkAvailable()) {
            if (listener != null) {
                listener.onNotNetwork();
            }
            return;
        }
        post(context, url, map, clas, "data", true, listener);
    }

    /**
     * map is handed to RetrofitClient.post as the request body, with null as the second argument;
     * dataId and check work as in get.
     */
    public static void post(RxAppCompatActivity context, String url, Object map, Class clas, String dataId, boolean check, Listener listener) {
        Flowable<String> flowable = RetrofitClient.getInstance().post(LSeaInletnAllocation.baseUrl + url, null, map);
        handelFlowable(context, clas, dataId, check, listener, flowable);
    }

    /**
     * Builds the shared pipeline: parse on io, onStart at subscription, results on the main
     * thread, and cancellation on activity destroy.
     */
    private static void handelFlowable(RxAppCompatActivity context, final Class fclas, final String dataid, final boolean checksucc, final Listener listener, Flowable<String> flowable) {
        flowable
                .map(new Function<String, FateResultModel>() {
                    @Override
                    public FateResultModel apply(@NonNull String val) throws Exception {
                        // Runs on an io thread because of the subscribeOn(Schedulers.io())
                        // directly below.
                        return LSeaParser.getInstance().parserSpData(val, fclas, dataid, checksucc);
                    }
                }).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(@NonNull Subscription subscription) throws Exception {
                        if (listener != null) {
                            listener.onStart();
                        }
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycle.bindUntilEvent(context.lifecycle(), ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FlowableSubscriber<Object>() {

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Subscription s) {
                        // Requests without limit so no result waits for demand.
                        s.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onNext(Object o) {
                        // The cast holds because map only produces FateResultModel. Results with
                        // statue 2 or 3 also arrive here, not at onFaile.
                        FateResultModel result = (FateResultModel) o;
                        if (listener != null) {
                            listener.onSuccess(result);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reached by errors from the network call or the map step; LSeaParser
                        // catches its own JSON errors and returns statue 2 instead.
                        e.printStackTrace();
                        if (listener != null) {
                            listener.onFaile(e);
                        }
                    }
                });
    }


    /**
     * onNotNetwork comes only from the BaseActivity overloads, before any request; the other
     * callbacks run on the main thread.
     */
    public interface Listener<T> {

        void onNotNetwork();

        void onStart();

        void onSuccess(FateResultModel<T> result);

        void onFaile(Throwable throwable);
    }
}
