/*
 * Runs patient identity verification inside a BridgeWebView and links the page to face capture.
 * logicData sets up the face SDK, then either loads the verify page directly when started with the
 * VERIFY extra or first asks the server for the page URL. loadWebPage configures the WebView and
 * exposes WebJsBridge to page script. The page calls toCamera to store personalId and faceType and
 * open a capture screen; the captured images arrive in refresh as a FaceEvent and are posted by
 * faceMatch or faceVerify, and any returned linkUrl is loaded back into the WebView. File inputs
 * go out through camera or picker intents and return via onActivityResult.
 */
package com.selsalor.gilgamesh.zlg.patients.app.certificate;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.idl.face.platform.c_2;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.selsalor.gilgamesh.master.Configuration;
import com.selsalor.gilgamesh.master.activity.BaseFrameActivity;
import com.selsalor.gilgamesh.master.http.RetrofitClient;
import com.selsalor.gilgamesh.master.utils.ToastUtils;
import com.selsalor.gilgamesh.zlg.patients.BaseApplication;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.net.ApiResult;
import com.selsalor.gilgamesh.zlg.patients.net.JsonRequest;
import com.selsalor.gilgamesh.zlg.patients.net.TypedRequest;
import com.selsalor.gilgamesh.zlg.patients.storage.UserSession;
import com.selsalor.gilgamesh.zlg.patients.event.FaceEvent;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户认证
 */
public class VerifiedActivity extends BaseFrameActivity {


    private BridgeWebView webView;
    private ImageView backButton;
    private TextView titleView;
    /**
     * Set either by startVerify or by the fetched insCertUrl, and read by loadWebPage; an empty
     * value means no page is loaded.
     */
    private String webUrl;

    private ValueCallback<Uri> fileCallback;
    /**
     * Pending callback from onShowFileChooser. A new request first answers the old one with null,
     * and onActivityResult answers and clears it, so the page is never left waiting on two at
     * once.
     */
    private ValueCallback<Uri[]> fileCallbacks;
    /**
     * Where the camera was told to write; it is used as the result when the chooser returns no
     * data string. On Android N and later it holds a MediaStore content Uri instead of a file Uri.
     */
    private Uri cameraImageUri;

    private String verifyType; //为VERIFY时直接进入认证页面，否则先获取认证地址
    /**
     * Set on the UI thread by the initFaceSdk callbacks; while it is false, toCamera opens
     * nothing.
     */
    private boolean faceSdkReady;
    /**
     * Filled by toCamera from the page and sent as personalId by faceMatch and faceVerify; it
     * stays empty until the page has called toCamera.
     */
    private String personalId = "";
    /**
     * Events reaching refresh are ignored unless this is 1 or 2.
     */
    private int faceType = 0; // 1（单张人脸图片） 2（活体检测图片列表）

    @SuppressLint({"SetJavaScriptEnabled", "WrongViewCast"})
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_medic_web);
    }

    @Override
    protected void findViews() {
        webView = findViewById(R.id.webView);
        backButton = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);
        getMainRelativeLayout().setVisibility(View.GONE);
        getActionBarBottomLine().setVisibility(View.GONE);
        initPtrFrameLayout();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Terminal pages close the screen directly rather than stepping back through
                // WebView history; onKeyDown applies the same rule to the hardware back key.
                if (isTerminalPage()) {
                    finish();
                } else {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                }
            }
        });
    }

    @Override
    protected void addListener() {

    }

    @Override
    protected void logicData() {
        // The configuration is applied before the SDK is initialized, and both happen before any
        // page is loaded that could call toCamera.
        FaceSdkSetup.configureFaceSdk();
        initFaceSdk();
        // The extra is read under the key "VERIFY" and compared with the value "VERIFY"; a missing
        // extra reads as null and takes the fetch path.
        verifyType = getIntent().getStringExtra("VERIFY");
        if (TextUtils.equals(verifyType, "VERIFY")) {
            startVerify();
        } else {
            fetchInsCertUrl();
        }
    }

    /**
     * 启动验证
     */
    private void startVerify() {
        // The session token is appended to the query string as it is, without encoding.
        webUrl = Configuration.getBaseUrl() + "jzgxp/myinfopatient/goVerified?token=" + BaseApplication.token;
        showLoadingView();
        loadWebPage();
    }

    /**
     * 获取认证地址
     */
    private void fetchInsCertUrl() {
        TypedRequest.get(baseActivity, "jzgxp/myinfopatient/findInsCertUrl", String.class, new TypedRequest.DataCallback() {
            @Override
            public void onStart() {
                showLoadingView();
            }

            @Override
            public void onSuccess(ApiResult t) {
                if (t.isSuccess()) {
                    // The request asked for String.class, so data is cast straight to String and
                    // then parsed as a JSON object.
                    String jsonData = (String) t.data;
                    try {
                        JSONObject jsonObject = new JSONObject(jsonData);
                        // If the key is missing, webUrl keeps its previous value, which is null on
                        // first use; the empty check below then only hides the loading view and no
                        // page is loaded.
                        if (jsonObject.has("insCertUrl")) {
                            webUrl = jsonObject.optString("insCertUrl");
                        }

                        if (TextUtils.isEmpty(webUrl)) {
                            restoreView();
                        } else {
                            loadWebPage();
                        }

                    } catch (JSONException e) {
                        // Data that cannot be parsed also ends with the loading view hidden and no
                        // page.
                        e.printStackTrace();
                        restoreView();
                    }
                } else {
                    restoreView();
                }
            }

            @Override
            public void onError(Throwable e) {
                restoreView();
            }

            @Override
            public void onNoNetwork() {
                restoreView();
            }
        });
    }

    /**
     * 加载网页
     */
    private void loadWebPage() {
        // Permissions are requested without waiting for the answer, and the page loads at once
        // either way; the camera and the public Pictures folder used by the file chooser depend on
        // them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
            }
        }
        assert webView != null;
        WebSettings webSettings = webView.getSettings();
        // 允许js代码
        webSettings.setJavaScriptEnabled(true);
        // 允许访问文件
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(false);  // 关闭内置缩放控件
        webSettings.setSupportZoom(false);  // 不支持缩放
        webSettings.setDisplayZoomControls(false);  //隐藏缩放按钮
        // 设置这个属性,这样设置之后,html页面的宽度铺满屏幕
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        // Exposes WebJsBridge's @JavascriptInterface methods to page script as the global object
        // ZlgWebView; back and toCamera are the page's entry points into this screen.
        webView.addJavascriptInterface(new WebJsBridge(), "ZlgWebView");

        if (Build.VERSION.SDK_INT >= 21) {
            // A page loaded over HTTPS may not load HTTP subresources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT >= 19) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT < 19) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webView.setWebViewClient(new PageWebViewClient());
        webView.loadUrl(RetrofitClient.toServer(webUrl));
        webView.setWebChromeClient(webChromeClient);
    }

    public class PageWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links whose scheme is neither http nor https are handed to the system as
            // ACTION_VIEW. Returning true stops the WebView from loading them itself, and the
            // catch swallows a failure to start an activity for them.
            if (!url.startsWith("http:") && !url.startsWith("https:")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    // 忽略异常
                }
                return true;
            }
            // Returning false lets the WebView load http and https links itself, keeping them in
            // its back history.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            String pageTitle = view.getTitle();
            // The title bar mirrors the page title and keeps its old text when a page has none.
            if (!TextUtils.isEmpty(pageTitle)) {
                titleView.setText(pageTitle);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }
    }

    /**
     * Attached in loadWebPage after loadUrl; it hides the loading view and serves the page's file
     * inputs.
     */
    WebChromeClient webChromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress 100 is the signal that hides the loading view shown by startVerify or by
            // the fetch.
            if (newProgress == 100) {
                restoreView();
            }
        }


        // For Android >= 5.0
        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uriValueCallbacks,
                                         FileChooserParams fileChooserParams) {
            Log.d("OFF", "onShowFileChooser: " + Arrays.toString(fileChooserParams.getAcceptTypes()));

            // A still-pending earlier callback is answered with null first, so it does not stay
            // open.
            if (fileCallbacks != null) {
                fileCallbacks.onReceiveValue(null);
            }
            fileCallbacks = uriValueCallbacks;

            // The camera intent is built even when the file cannot be created; in that case it
            // carries no EXTRA_OUTPUT.
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            // Ensure that there's a camera activity to handle the intent
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                // Create the File where the photo should go

                try {
                    File file = createImageFile();
                    cameraImageUri = Uri.fromFile(file);
                    // Before N a file Uri is passed directly. From N on, a MediaStore row pointing
                    // at the file's path supplies a content Uri, because passing file Uris to
                    // other apps can throw there.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                    } else {
                        ContentValues contentValues = new ContentValues(1);
                        contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                        Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                        cameraImageUri = uri;
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    }
                } catch (IOException ex) {
                    // Error occurred while creating the File
                    Log.e("OFF", "Image file creation failed", ex);
                }
            }

            boolean chooserStarted = false;
            if (fileChooserParams.getAcceptTypes().length > 0) {
                String acceptType = fileChooserParams.getAcceptTypes()[0];
                if ("image/*".equals(acceptType)) {
                    Intent intentContent = new Intent(Intent.ACTION_GET_CONTENT);
                    intentContent.addCategory(Intent.CATEGORY_OPENABLE);
                    intentContent.setType("*/*");

                    Intent choiceIntent = new Intent(Intent.ACTION_CHOOSER);
                    choiceIntent.putExtra(Intent.EXTRA_TITLE, "从相机、相册选择图片");
                    choiceIntent.putExtra(Intent.EXTRA_INTENT, intentContent);
                    choiceIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{takePictureIntent});
                    startActivityForResult(choiceIntent, 102);
                    chooserStarted = true;
                }
                if ("video/*".equals(acceptType)) {
                    Intent intentC = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);// 视频模式
                    intentC.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);// 质量
                    // Recording is capped at 7 seconds, at quality setting 0.
                    intentC.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 7);// 时长值
                    intentC.putExtra("camerasensortype", 2);
                    intentC.putExtra("autofocus", true);// 自动对焦
                    intentC.putExtra("fullScreen", false);// 是否全屏
                    intentC.putExtra("showActionIcons", false);
                    startActivityForResult(intentC, 0xc8);
                    chooserStarted = true;
                }
            }
            // Any other type, or an empty accept list, is answered with null at once so the page
            // is not left waiting; true is returned in every case.
            if (!chooserStarted) {
                fileCallbacks.onReceiveValue(null);
                fileCallbacks = null;
            }
            return true;
        }
    };

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Stays null on cancel or for a request code other than 102 and 0xc8, so the page then
            // receives null.
            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == 102) {
                    if (null == fileCallbacks) {
                        return;
                    }

                    // The camera writes to EXTRA_OUTPUT and may return no data, so the stored
                    // cameraImageUri is used. A gallery pick returns its Uri as the data string,
                    // which takes priority.
                    if (data == null) {
                        if (cameraImageUri != null) {
                            results = new Uri[]{cameraImageUri};
                        }
                    } else {
                        String dataString = data.getDataString();

                        if (dataString != null) {
                            results = new Uri[]{Uri.parse(dataString)};
                        } else if (cameraImageUri != null) {
                            results = new Uri[]{cameraImageUri};
                        }
                    }
                }

                // For video, data.getData() is taken first and is replaced by the parsed data
                // string when there is one.
                if (requestCode == 0xc8) {
                    if (null == fileCallbacks) {
                        return;
                    }
                    results = data == null ? null : new Uri[]{data.getData()};
                    String dataString = data == null ? null : data.getDataString();
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }

            }
            // Answering and clearing here lets the next file chooser request start fresh.
            if (fileCallbacks != null) {
                fileCallbacks.onReceiveValue(results);
                fileCallbacks = null;
            }
        } else {
            // Before Lollipop only the single-Uri callback is answered, and only for request 102.
            if (requestCode == 102) {
                if (null == fileCallback) {
                    return;
                }
                Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                fileCallback.onReceiveValue(result);
                fileCallback = null;
            }
        }
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "img_" + timeStamp + "_.jpg";
        // Photos go to the public Pictures folder, which needs the storage permission that
        // loadWebPage asks for on Android M and later.
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }


    /**
     * 与JS交互的类
     */
    public class WebJsBridge {
        /**
         * Called by page script. Tag 1 saves the verification with data as idPatient, unless
         * idtStatus is already "3"; any other tag just closes the screen.
         * BaseApplication.patientInfo must be set before tag 1 is used.
         */
        @JavascriptInterface
        public void back(String data, int tag) {
            if (tag == 1) {
                String idtStatus = BaseApplication.patientInfo.idtStatus;
                if (!TextUtils.isEmpty(idtStatus) && TextUtils.equals(idtStatus, "3")) {
                    finish();
                } else {
                    //保存认证信息
                    saveVerified(data, "1");
                }
            } else {
                finish();
            }
        }

        @JavascriptInterface
        public void toCamera(String personalId, int type, int faceType) {
            // Both values are stored first, so they are in place when the capture result comes
            // back through refresh.
            VerifiedActivity.this.personalId = personalId;
            VerifiedActivity.this.faceType = faceType;

            if (faceSdkReady) {
                // Type 1 picks the screen by faceType (1 single image, 2 liveness), type 2 always
                // opens the liveness screen, and any other value opens nothing.
                if (type == 1) {
                    if (faceType == 1) {
                        openActivity(FaceDetectExpActivity.class);
                    } else if (faceType == 2) {
                        openActivity(FaceLivenessExpActivity.class);
                    }

                } else if (type == 2) {
                    openActivity(FaceLivenessExpActivity.class);
                }
            }
        }

    }

    /**
     * 保存认证信息
     */
    private void saveVerified(String idPatient, String twPy) {
        Map<String, Object> map = new HashMap<>();
        map.put("idPatient", idPatient);
        map.put("twPy", twPy);
        TypedRequest.post(baseActivity, "jzgxp/myinfopatient/savePatientVerified", map, String.class, new TypedRequest.DataCallback() {
            @Override
            public void onStart() {
                showLoadingView();
            }

            @Override
            public void onSuccess(ApiResult t) {
                restoreView();

                // Marking idtStatus "3" and saving the user info makes a later back call with tag
                // 1 finish without posting again.
                BaseApplication.patientInfo.idtStatus = "3";
                UserSession.getInstance().setUserInfo(BaseApplication.patientInfo);
                finish();
            }

            @Override
            public void onError(Throwable e) {
                restoreView();
            }

            @Override
            public void onNoNetwork() {
                restoreView();
                showToast("请检查网络连接");
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Only the back key's down event is consumed here; every other key goes to the base class.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if (isTerminalPage()) {
                finish();
            } else {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
            return true;//是否拦截住按键的处理逻辑
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public void onConfigurationChanged(@NonNull android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(FaceEvent event) {
        // The raw map's entries are copied into a list, and each value's a() string is taken as an
        // image. With faceType 1 only the first entry in HashMap iteration order is sent, and an
        // empty map would make get(0) throw. With faceType 2 every non-empty string is wrapped in
        // a FaceImageItem.
        HashMap map = event.map;
        List lists = new ArrayList<>(map.entrySet());
        if (faceType == 1) {
            String faceImage = ((com.baidu.idl.face.platform.e.c) ((Map.Entry) lists.get(0)).getValue()).a();
            faceMatch(faceImage);
        } else if (faceType == 2) {
            ArrayList<FaceImageItem> items = new ArrayList<>();
            for (int i = 0; i < lists.size(); i++) {
                String faceImage = ((com.baidu.idl.face.platform.e.c) ((Map.Entry) lists.get(i)).getValue()).a();
                if (!TextUtils.isEmpty(faceImage)) {
                    FaceImageItem faceImageItem = new FaceImageItem();
                    faceImageItem.setFaceImage(faceImage);
                    items.add(faceImageItem);
                }
            }
            faceVerify(items);
        }
    }


    /**
     * 人脸核身-单张图片
     */
    private void faceMatch(String faceImage) {
        // The reply is read as JSON. Code "0000" with a non-empty responseData.linkUrl loads that
        // link in the WebView, and any other code shows msg as a toast. A reply without code, or
        // one that fails to parse, only hides the loading view.
        String faceMatchUrl = "https://gateway.example/gateway-electronic-certificate/electronicCertificate/facematch";

        HashMap<String, Object> params = new HashMap<>();
        String idPatient = personalId;
        params.put("personalId", idPatient);
        params.put("faceImage", faceImage);

        JsonRequest.postWithToken(this, faceMatchUrl, "", params, new JsonRequest.PostCallback() {
            @Override
            public void onStart() {
                showLoadingView();
            }

            @Override
            public void onSuccess(String json) {
                restoreView();
                if (!TextUtils.isEmpty(json)) {
                    try {
                        JSONObject object = new JSONObject(json);
                        if (object.has("code")) {
                            String code = object.optString("code");
                            if (TextUtils.equals(code, "0000")) {
                                if (object.has("responseData")) {
                                    JSONObject json_responseData = object.optJSONObject("responseData");
                                    if (json_responseData.has("linkUrl")) {
                                        String linkUrl = json_responseData.optString("linkUrl");
                                        if (!TextUtils.isEmpty(linkUrl)) {
                                            // Posted to the UI thread because WebView methods must
                                            // run there.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    webView.loadUrl(linkUrl);
                                                }
                                            });
                                        }
                                    }
                                }
                            } else {
                                String msg = object.optString("msg");
                                ToastUtils.show(VerifiedActivity.this, msg);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                restoreView();
            }

            @Override
            public void onNoNetwork() {
                restoreView();
                showToast("请检查网络连接");
            }
        });
    }

    /**
     * 人脸核身-活体图片列表
     */
    private void faceVerify(ArrayList<FaceImageItem> items) {
        String faceVerifyUrl = "https://gateway.example/gateway-electronic-certificate/electronicCertificate/faceverify";

        HashMap<String, Object> params = new HashMap<>();
        params.put("personalId", personalId);
        params.put("imageList", items);

        // fromSource is "1" when this screen was started with the VERIFY extra and "0" when it
        // started with the fetched URL.
        if (TextUtils.equals(verifyType, "VERIFY")) {
            params.put("fromSource", "1");
        } else {
            params.put("fromSource", "0");
        }


        // The reply is handled the same way as in faceMatch: code "0000" loads linkUrl, and any
        // other code toasts msg.
        JsonRequest.postWithToken(this, faceVerifyUrl, "", params, new JsonRequest.PostCallback() {

            @Override
            public void onStart() {
                showLoadingView();
            }

            @Override
            public void onSuccess(String json) {
                restoreView();
                if (!TextUtils.isEmpty(json)) {
                    try {
                        JSONObject object = new JSONObject(json);
                        if (object.has("code")) {
                            String code = object.optString("code");
                            if (TextUtils.equals(code, "0000")) {
                                if (object.has("responseData")) {
                                    JSONObject json_responseData = object.optJSONObject("responseData");
                                    if (json_responseData.has("linkUrl")) {
                                        String linkUrl = json_responseData.optString("linkUrl");
                                        if (!TextUtils.isEmpty(linkUrl)) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    webView.loadUrl(linkUrl);
                                                }
                                            });
                                        }
                                    }
                                }
                            } else {
                                String msg = object.optString("msg");
                                ToastUtils.show(VerifiedActivity.this, msg);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                restoreView();
            }

            @Override
            public void onNoNetwork() {
                restoreView();
                showToast("请检查网络连接");
            }
        });
    }

    /**
     * 初始化
     */
    private void initFaceSdk() {
        // 应用上下文
        // 申请License取得的APPID
        // assets目录下License文件名
        c_2.a().a(mContext, "YOUR_FACE_LICENSE_ID",
                "idl-license.face-android", new com.baidu.idl.face.platform.c.a() {

                    @Override
                    public void a() {
                        // Both callbacks move to the UI thread before they touch faceSdkReady, so
                        // the field is only written there. The first callback logs success and
                        // sets it true; the second logs the error code and message and sets it
                        // false.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("OFF", "初始化成功");
                                faceSdkReady = true;
                            }
                        });
                    }

                    @Override
                    public void a(final int errorCode, String msg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("OFF", "初始化失败 = " + errorCode + " " + msg);
                                faceSdkReady = false;
                            }
                        });
                    }

                });

    }


    /**
     * 是否是终点页面
     */
    private boolean isTerminalPage() {
        // A null URL, before any page has loaded, counts as not terminal, so back falls through to
        // WebView history or finish.
        String url = webView.getUrl();
        if (url == null) {
            return false;
        }
        // A URL containing any of these four markers counts as terminal, wherever the marker
        // appears, query string included.
        if (url.contains("setPasswdPage") || url.contains("setMedicalPlacePage")
                || url.contains("homeMenu") || url.contains("activePage")) {
            return true;
        }
        return false;
    }
}
