/*
 * Shows a web page in a WebView and answers the page's file inputs with the camera, a content
 * picker or video capture. onShowFileChooser keeps the page's callback in filePathCallback,
 * prepares a photo target in imageUri and starts an activity with request code 102 for images or
 * 200 for video. onActivityResult hands the chosen Uri, or null, back to that callback and clears
 * it, so at most one request is pending at a time. The back key walks the web history before it
 * closes the screen.
 */
package com.selsalor.gilgamesh.zlg.patients.app.certificate;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.selsalor.gilgamesh.master.activity.BaseFrameActivity;
import com.selsalor.gilgamesh.master.http.RetrofitClient;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.storage.UserSession;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class MedicElectronicCertificateActivity extends BaseFrameActivity {

    /**
     * The pending page callback on Lollipop and later. It is answered once, with a result or null,
     * and then set to null.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * The single-Uri callback, read only on the pre-Lollipop path for request 102.
     */
    private ValueCallback<Uri> filePathCallbackLegacy;
    /**
     * The place the camera is told to write its photo: a file Uri below N, and a MediaStore
     * content Uri from N on. It serves as the result when the camera returns no data.
     */
    private Uri imageUri;
    private WebView webView;
    /**
     * 处理网页的文件选择（拍照、相册选图或录像）
     */
    WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress runs from 0 to 100, and only the finished load triggers restoreView.
            if (100 == newProgress) {
                restoreView();
            }
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            Log.d("OFF", "onShowFileChooser: " + Arrays.toString(fileChooserParams.getAcceptTypes()));
            // An earlier request that is still open is answered with null before being replaced,
            // so it is not left without an answer.
            if (MedicElectronicCertificateActivity.this.filePathCallback != null) {
                MedicElectronicCertificateActivity.this.filePathCallback.onReceiveValue(null);
            }
            MedicElectronicCertificateActivity.this.filePathCallback = filePathCallback;

            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From N on, the camera gets a content Uri, and this flag lets the receiving app
                // read it.
                takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            // Ensure that there's a camera activity to handle the intent
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                    // If createImageFile throws, this line is skipped. imageUri then keeps any
                    // earlier value, and the intent carries no EXTRA_OUTPUT.
                    MedicElectronicCertificateActivity.this.imageUri = Uri.fromFile(photoFile);

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    } else {
                        ContentValues contentValues = new ContentValues(1);
                        // From N on, file Uris cannot be shared with other apps, so the file path
                        // is registered with MediaStore and the returned content Uri is used
                        // instead.
                        contentValues.put(MediaStore.Images.Media.DATA, photoFile.getAbsolutePath());
                        Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                        MedicElectronicCertificateActivity.this.imageUri = uri;
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    }
                } catch (IOException ex) {
                    Log.e("OFF", "Image file creation failed", ex);
                }
            }

            // Only the first accepted type counts. An empty list or any other type starts no
            // activity, and the callback is then answered with null.
            boolean started = false;
            if (fileChooserParams.getAcceptTypes().length > 0) {
                String type = fileChooserParams.getAcceptTypes()[0];
                if ("image/*".equals(type)) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    // The picker accepts any type even though the page asked for images. The
                    // camera intent is offered next to it as an extra initial choice in the
                    // chooser.
                    intent.setType("*/*");
                    Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);//图片选择器
                    chooserIntent.putExtra(Intent.EXTRA_TITLE, "从相机、相册选择图片");
                    chooserIntent.putExtra(Intent.EXTRA_INTENT, intent);
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{takePictureIntent});
                    // Request code 102 must match the image branch in onActivityResult.
                    startActivityForResult(chooserIntent, 102);
                    started = true;
                }

                if ("video/*".equals(type)) {
                    Intent videoCapture = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    // Quality 0 asks for low quality, and the duration limit is in seconds, so a
                    // clip stops at 7 seconds. The remaining string extras are passed as they
                    // stand.
                    videoCapture.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                    videoCapture.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 7);
                    videoCapture.putExtra("camerasensortype", 2);
                    videoCapture.putExtra("autofocus", true);
                    videoCapture.putExtra("fullScreen", false);
                    videoCapture.putExtra("showActionIcons", false);
                    startActivityForResult(videoCapture, 200);
                    started = true;
                }
            }
            if (!started) {
                MedicElectronicCertificateActivity.this.filePathCallback.onReceiveValue(null);
                MedicElectronicCertificateActivity.this.filePathCallback = null;
            }
            // Returning true tells the WebView that the app handles the request, which is why each
            // path above ends with the callback answered or handed to an activity.
            return true;
        }
    };

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "WrongViewCast"})
    protected void loadViewLayout() {
        setContentView(R.layout.activity_medic_web);
    }

    @Override
    protected void findViews() {
        webView = (WebView) findViewById(R.id.webView);

        initPtrFrameLayout();

    }

    @Override
    protected void addListener() {

    }

    @Override
    protected void logicData() {
        // the insurance e-certificate page of the logged-in patient, stored at login
        webView.setWebChromeClient(chromeClient);
        webView.loadUrl(RetrofitClient.toServer(UserSession.getInstance().getString("insCertUrl")));
    }


    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A cancelled or failed activity answers the page with null and returns at once,
            // whatever the request code.
            if (RESULT_OK != resultCode) {
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                }
                filePathCallback = null;
                return;
            }
            // For any request code other than 102 or 200, results stays null and the page receives
            // null.
            Uri[] results = null;

            if (requestCode == 102) {
                if (filePathCallback == null) {
                    return;
                }
                // A camera capture that wrote to EXTRA_OUTPUT may return no data, so the prepared
                // imageUri becomes the result. A picked file returns a data string, which takes
                // priority.
                if (data == null) {
                    if (imageUri != null) {
                        results = new Uri[]{imageUri};
                    }
                } else {
                    String dataString = data.getDataString();
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    } else if (imageUri != null) {
                        results = new Uri[]{imageUri};
                    }
                }
            }

            if (requestCode == 200) {
                if (filePathCallback == null) {
                    return;
                }
                if (data != null) {
                    // getData() is used first and is replaced by the parsed data string when one
                    // exists. With no data at all, results stays null.
                    results = new Uri[]{data.getData()};
                    String dataString = data.getDataString();
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }

            filePathCallback.onReceiveValue(results);
            // Clearing the callback after the single answer lets the next chooser request start
            // without a leftover.
            filePathCallback = null;
        } else {
            if (requestCode == 102) {
                if (filePathCallbackLegacy == null) {
                    return;
                }
                // Only request 102 is handled before Lollipop, and a cancel or a missing data
                // Intent yields null.
                Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                filePathCallbackLegacy.onReceiveValue(result);
                filePathCallbackLegacy = null;
            }
        }
    }

    /**
     * 创建图片文件
     *
     * @return 图片文件
     * @throws IOException 异常
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // createTempFile adds its own random part and the ".jpg" suffix after this prefix. The
        // final name therefore holds ".jpg" twice and stays unique within the same second.
        String imageFileName = "img_" + timeStamp + "_.jpg";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The file is created in the public Pictures directory. An IOException propagates to
        // onShowFileChooser, which logs it and continues without an output target.
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }


    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Only a down event for the back key is consumed. It goes back one web page while history
        // exists, and finishes the screen otherwise. All other keys go to the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean isEmpty() {
        // Always reports true to the base class.
        return true;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRefresh() {

    }
}
