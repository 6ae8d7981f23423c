/*
 * Hosts a page in a JavaScript-bridge WebView and lets that page ask the app for a picture. The
 * page calls the "takePhotoByApp" handler, whose CallBackFunction is kept in the callback field
 * while a PhotoDialog offers camera or album. A chosen or captured image path goes to
 * uploadPhotos, which checks its extension, turns the paths into files on an io thread, and
 * uploads each file to Qiniu with the token that fetchUserInfo stored in
 * BaseApplication.userProfile. Each successful upload answers the page through the saved callback
 * with a JSON array holding the file's url and key. The photoDialog created in logicData must
 * exist before addListener attaches its click listener.
 */
package com.selsalor.gilgamesh.zlg.patients.base.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.finalteam.rxgalleryfinal.a_2;
import cn.finalteam.rxgalleryfinal.b_2;
import cn.finalteam.rxgalleryfinal.e.a.d;
import cn.finalteam.rxgalleryfinal.e.c;
import cn.finalteam.rxgalleryfinal.g.i;

import com.alibaba.fastjson.JSON;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.orhanobut.logger.Logger;
import com.selsalor.gilgamesh.master.activity.BaseFrameActivity;
import com.selsalor.gilgamesh.master.http.RetrofitClient;
import com.selsalor.gilgamesh.master.utils.LogUtils;
import com.selsalor.gilgamesh.master.utils.QiNiuYunUtils;
import com.selsalor.gilgamesh.master.utils.RxPermissionsUtils;
import com.selsalor.gilgamesh.master.utils.StringUtils;
import com.selsalor.gilgamesh.master.view.dialog.PhotoDialog;
import com.selsalor.gilgamesh.zlg.patients.ApiConfig;
import com.selsalor.gilgamesh.zlg.patients.BaseApplication;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.model.ServerConfig;
import com.selsalor.gilgamesh.zlg.patients.net.ApiResult;
import com.selsalor.gilgamesh.zlg.patients.net.TypedRequest;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Description:使用BridgeWebView的基类Activity
 */
public class BaseBridgeWebViewActivity extends BaseFrameActivity {

    /**
     * Looked up from the layout in findViews; every later method dereferences it, so findViews
     * must run first.
     */
    private BridgeWebView webView;

    /**
     * Read from the "url" extra; when non-empty it is passed through RetrofitClient.toServer
     * before loading.
     */
    protected String url;
    protected String title;
    protected boolean showClose;
    protected PhotoDialog photoDialog;
    /**
     * Reply function saved by the takePhotoByApp handler and used by each upload completion; a new
     * request from the page replaces it, so a pending upload answers the latest request.
     */
    protected CallBackFunction callback;

    @Override
    protected void getIntentData() {
        super.getIntentData();
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        showClose = getIntent().getBooleanExtra("show_close", false);
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_base_bridge_web_view);
        // When the "title" extra is absent the title keeps whatever the layout gives it.
        if (title != null) {
            getMainTitle().setText(title);
        }
    }


    @Override
    protected void findViews() {
        initPtrFrameLayout();
        // bridgeWebView
        webView = findView(R.id.test_bridge_webView);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(RetrofitClient.toServer(url));
        }
        showLoadingView();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // LOAD_NO_CACHE makes every load go to the network, in line with the cache clear in
        // onDestroy.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.requestFocus();
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                // Progress reaches 100 when a load finishes, which hides the loading view shown
                // just above.
                if (progress == 100) {
                    restoreView();
                }
            }
        });
    }

    @Override
    protected void logicData() {
        // Starts the token request; uploads read BaseApplication.userProfile, which is only
        // replaced when this request succeeds.
        fetchUserInfo();

        // Created here rather than in findViews; addListener dereferences it, so logicData must
        // run before addListener.
        photoDialog = new PhotoDialog(baseContext);
        webView.registerHandler("takePhotoByApp", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                photoDialog.show();
                LogUtils.e("TAG", "指定Handler接收来自web的数据：" + data);

                // No reply is sent here; the stored function is answered later from an upload
                // completion.
                callback = function;
            }

        });
    }

    @Override
    protected void addListener() {
        getLeftBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back through the WebView history first and closes the activity only when
                // there is none, the same rule onKeyDown applies to the hardware back key.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });

        photoDialog.setmOnPhotoClickListener(new PhotoDialog.OnPhotoClickListener() {

            @Override
            public void onPhotoClick() {
                // The camera path asks for camera and both storage permissions; reject does
                // nothing, so the page gets no reply.
                RxPermissionsUtils.applyPermissions(mRxPermissions, new RxPermissionsUtils.OnClickPermissionsListener() {
                    @Override
                    public void consent() {
                        b_2
                                .a(baseActivity);
                    }

                    @Override
                    public void reject() {

                    }
                }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            @Override
            public void onAlbumClick() {
                // The album path needs only the two storage permissions.
                RxPermissionsUtils.applyPermissions(mRxPermissions, new RxPermissionsUtils.OnClickPermissionsListener() {
                    @Override
                    public void consent() {
                        a_2
                                .a(baseContext)
                                .a()
                                .b()
                                .a(cn.finalteam.rxgalleryfinal.b.d.PICASSO)
                                .a(new c<d>() {
                                    @Override
                                    protected void a(d mediaResult) throws Exception {
                                        // The value read from the result is wrapped in a
                                        // one-element list, since uploadPhotos checks only the
                                        // first entry.
                                        List<String> url = new ArrayList<>();
                                        url.add(mediaResult.a().c());
                                        uploadPhotos(url);
                                    }
                                })
                                .c();
                    }

                    @Override
                    public void reject() {

                    }
                }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles request code 19001 only with RESULT_OK; the path read from b_2.a is uploaded at
        // once, before the second b_2.a call below.
        if (requestCode == 19001 && resultCode == Activity.RESULT_OK) {
            Logger.i("拍照OK，图片路径:" + b_2.a.getPath());
            List<String> url = new ArrayList<>();
            url.add(b_2.a.getPath());
            uploadPhotos(url);
            b_2.a(
                    baseActivity
                    , new i.b() {
                        @Override
                        public void a(String[] imagePath) {
                            Logger.i(String.format("拍照成功,图片存储路径:%s", imagePath[0]));
                            Logger.d((Object) "演示拍照后进行图片裁剪，根据实际开发需求可去掉上面的判断");
                            b_2.a(baseActivity, b_2.a(), imagePath[0]);
                        }
                    }
            );
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key while the page has history; otherwise the default handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // CookieSyncManager.createInstance must precede getInstance, which throws
        // IllegalStateException otherwise; then every cookie the app's CookieManager holds is
        // removed and the cache, disk files included, is cleared.
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
        webView.clearCache(true);
    }

    private void uploadPhotos(List<String> list) {
        LogUtils.e(list.get(0));
        // Only the first path is tested, by substring and case-sensitively, so "a.jpg.txt" passes
        // while "a.JPG" is rejected with a toast.
        if (list.get(0).indexOf(".jpg") == -1 && list.get(0).indexOf(".png") == -1 && list.get(0).indexOf(".jpeg") == -1) {
            showToast("只支持jpg,png,jpeg格式图片");
        } else {
            // Closed again by the first upload completion or by the error consumer.
            showLoadDialog("上传中...");

            // The first observeOn moves the map step onto an io thread; the second brings the
            // resulting file list back to the main thread before uploads start.
            Flowable.just(list)
                    .observeOn(Schedulers.io())
                    .map(new Function() {

                        @Override
                        public Object apply(@NonNull Object o) throws Exception {
                            return compressImages((List<String>) o);
                        }

                        public List<File> compressImages(@NonNull List<String> paths) throws Exception {
                            // Hands the paths to top.zibin.luban.c with this context and returns
                            // the files it yields; any exception reaches the error consumer below.
                            return top.zibin.luban.c.a(baseContext).a(paths).a();
                        }
                    }).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer() {

                        @Override
                        public void accept(@NonNull Object o) throws Exception {
                            uploadFiles((List<File>) o);
                        }

                        public void uploadFiles(@NonNull List<File> files) throws Exception {
                            for (File file : files) {
                                // Each file gets its own upload under a new path from
                                // StringUtils.createHttpFilePath("dossier"), using the token
                                // fetched in fetchUserInfo.
                                QiNiuYunUtils.getInstance().qiNiuUpload(
                                        file.getAbsolutePath()
                                        , StringUtils.createHttpFilePath("dossier")
                                        , BaseApplication.userProfile.token
                                        , new UpCompletionHandler() {
                                            @Override
                                            public void complete(String key, ResponseInfo info, JSONObject response) {
                                                // Dismissed on every completion, whether it
                                                // succeeded or not.
                                                dismissLoadDialog();
                                                LogUtils.e("key==" + key);
                                                if (info.isOK()) {

                                                    // Builds a one-element array: key "k1" gives
                                                    // [{"url": getDomain("k1"), "id": "k1"}], with field
                                                    // order left to HashMap; several files would produce
                                                    // one such reply each.
                                                    List<Object> urls = new ArrayList<>();
                                                    Map obj = new HashMap();
                                                    obj.put("url", BaseApplication.userProfile.getDomain(key));
                                                    obj.put("id", key);

                                                    urls.add(obj);
                                                    callback.onCallBack(JSON.toJSONString(urls));
                                                } else
                                                    showToast("上传图片失败");
                                                LogUtils.e("......response==" + response);
                                            }
                                        });
                            }
                        }
                    }, new Consumer<Throwable>() {

                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                            // Errors from the map step end here; a failed individual upload is
                            // reported through info in complete instead.
                            dismissLoadDialog();
                            showToast("上传图片失败");
                        }
                    });
        }
    }
    /**
     * Requests ApiConfig.pubUpTokenUrl and stores the parsed ServerConfig as
     * BaseApplication.userProfile, whose token and getDomain the upload path relies on.
     */
    public void fetchUserInfo() {
        TypedRequest.request(
                baseActivity,ApiConfig.pubUpTokenUrl,
                ServerConfig.class, new TypedRequest.DataCallback() {
            @Override
            public void onStart() {
                showLoadingView();
            }

            @Override
            public void onSuccess(ApiResult result) {
                restoreView();
                // A failed result leaves the previous userProfile in place.
                if (result.isSuccess()) {
                    BaseApplication.userProfile = (ServerConfig) result.data;
                }
            }

            @Override
            public void onNoNetwork() {
                showToast("请检查网络连接");
            }

            @Override
            public void onError(Throwable e) {
                restoreView();
                showToast("获取上传凭证失败");
            }
        });
    }

}
