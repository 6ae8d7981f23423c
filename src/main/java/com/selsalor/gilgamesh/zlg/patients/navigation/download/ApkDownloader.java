/*
 * Downloads a file over HTTP through RetrofitClient, writes it to a fixed file in the app's APK
 * directory, and reports progress to a DownloadListener. When the enqueued call gets a successful
 * response, an Observable runs writeBodyToFile on the IO scheduler. That method emits Integer
 * percentages, emits a String message if it fails, and completes at the end of the stream. The
 * observer receives these on the main thread and passes each one to the matching listener method.
 * The subscription is bound to the activity's lifecycle, so it is dropped when the activity is
 * destroyed.
 */
package com.selsalor.gilgamesh.zlg.patients.navigation.download;

import android.util.ArrayMap;

import com.selsalor.gilgamesh.master.http.RetrofitClient;
import com.selsalor.gilgamesh.master.utils.LogUtils;
import com.selsalor.gilgamesh.zlg.patients.storage.StorageDir;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Emitter;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApkDownloader {
    public static void download(final RxAppCompatActivity activity, String url, ArrayMap<String, String> params
            , final DownloadListener listener) {

        RetrofitClient.getInstance().download(url, params).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                if (response.isSuccessful()) {

                    // The emitter carries two kinds of values: Integer progress percentages, or a
                    // single String error message from writeBodyToFile.
                    Observable.create((ObservableEmitter<Object> emitter) -> {
                        if (listener != null) {
                            // This runs inside the observable body, so the listener hears it on
                            // the IO scheduler rather than the main thread; OkHttp reports -1 when
                            // the length is unknown.
                            listener.onStart(response.body().contentLength());
                        }
                        // The returned string is ignored; every result reaches the observer
                        // through the emitter.
                        writeBodyToFile(response.body(), emitter);
                    })
                            .subscribeOn(Schedulers.io())
                            .doOnSubscribe(disposable -> {

                            })
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .compose(RxLifecycle.bindUntilEvent(activity.lifecycle(), ActivityEvent.DESTROY))
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {

                        }

                        @Override
                        public void onNext(Object o) {
                            // A String can only be the exception message sent from
                            // writeBodyToFile's catch block; any other value is a progress
                            // percentage.
                            if (o instanceof String) {
                                listener.onError((String) o);
                            } else {
                                listener.onProgress((Integer) o);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Stream errors are only printed, and the listener is not told about
                            // them.
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {
                            // Completion is signalled only when the whole body has been written
                            // without an exception.
                            listener.onComplete();
                        }
                    });
                } else {
                    // A non-2xx response; the message is the HTTP status text.
                    listener.onError(response.message());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure such as no connection, where no response was received.
                listener.onError(t.getMessage());
            }
        });
    }


    /**
     * Callbacks for download start, progress and outcome. After a successful start, exactly one of
     * onError or onComplete ends the download.
     */
    public interface DownloadListener {
        void onStart(long contentLength);

        /**
         * The value is a percentage from 1 to 100 computed in writeBodyToFile, not a byte count.
         */
        void onProgress(int currentLength);

        void onError(String message);

        void onComplete();
    }

    /**
     * Copies the body in 2048-byte chunks into the same fixed file each time, overwriting it. The
     * method returns "" on every path.
     */
    private static String writeBodyToFile(ResponseBody body, Emitter emitter) {
        InputStream is = null; //输入流
        byte[] buf = new byte[2048];
        int len; //长度
        RandomAccessFile savedFile = null;
        try {
            long total = body.contentLength();
            is = body.byteStream();

            File file = new File(StorageDir.getInstance().getApkDir(), "gilgamesh.apk");
            // In "rwd" mode each write of file content goes synchronously to storage.
            savedFile = new RandomAccessFile(file, "rwd");
            // Presizes the file to the expected length; an unknown length of -1 is clamped to 0.
            savedFile.setLength(Math.max(total, 0)); //设置文件长度
            long currentLenth = 0;
            int lastProgress = 0;
            while ((len = is.read(buf)) != -1) {
                savedFile.write(buf, 0, len);

                currentLenth += len;
                // The file was presized, so its length equals the total. For example, 512000 of
                // 2048000 bytes gives 25. With an unknown size the file grows with each write, so
                // the ratio stays at 100.
                int progress = (int) (currentLenth * 100 / savedFile.length());

                // Skips 0 and repeated values, so a percentage is emitted only when it changes.
                if (progress > 0 && progress != lastProgress) {//确保每次通信都在1%进度以及以上
                    if (emitter != null) {
                        emitter.onNext(progress);
                    }
                }
                lastProgress = progress;
            }

            if (emitter != null) {
                emitter.onComplete();
            }

            return "";
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            if (emitter != null) {
                // The failure goes out as onNext rather than onError so that the observer routes
                // it to listener.onError. No onComplete follows.
                emitter.onNext(e.getMessage());
            }
            e.printStackTrace();
        } finally {
            try {
                if (savedFile != null) {
                    savedFile.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }
}
