/*
 * Drives the patient app's web screens in Robolectric, starting from a logged-in MainActivity2. A
 * row click on the Mine tab starts a screen, nextScreen takes that screen's intent, the screen is
 * built from the intent, and loadedPage shows its WebView. The photo tests then go through the
 * page's JavaScript bridge: a takePhotoByApp call with callback id cb_1 opens PhotoDialog, and the
 * album or camera button leads to a picture. answeredKeys reads the bridge's cb_1 reply, and the
 * test compares the bytes the rule's server stored for each answered key. Several helpers idle the
 * looper until the previous step's effect appears, so the calls must keep this order.
 */
package com.selsalor.gilgamesh.zlg.patients.base.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.selsalor.gilgamesh.master.activity.BaseActionBarActivity;
import com.selsalor.gilgamesh.master.view.dialog.PhotoDialog;
import com.selsalor.gilgamesh.zlg.patients.AppTestRunner;
import com.selsalor.gilgamesh.zlg.patients.BaseApplication;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.StandInRule;
import com.selsalor.gilgamesh.zlg.patients.app.firstpage.activity.MainActivity2;

import cn.finalteam.rxgalleryfinal.GalleryActivity;
import cn.finalteam.rxgalleryfinal.b_2;

import org.json.JSONArray;
import org.json.JSONTokener;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

@RunWith(AppTestRunner.class)
public class WebPageJobsTest {
    /**
     * The rule supplies standIn.server. Its url() prefixes every expected address, and
     * state.upload(key) gives the bytes stored under an uploaded key.
     */
    @Rule
    public final StandInRule standIn = new StandInRule();

    /** The seeded patient 赵六 logs in and opens the Mine tab (IsLoginFragment's rows). */
    public static ActivityController<MainActivity2> mineTab() {
        StandInRule.logIn("13800000004", "abc123");
        // The page extra of 2 is what the medication test later finds as ViewPager item 2 of
        // vp_main.
        ActivityController<MainActivity2> main = Robolectric.buildActivity(MainActivity2.class,
                new Intent().putExtra("page", 2)).setup();
        // The looper runs until ll_verifity can be found, so callers never look up a row before
        // the tab has shown it.
        StandInRule.idleUntil(() -> main.get().findViewById(R.id.ll_verifity) != null);
        return main;
    }

    /** The next screen the activity started, past the system's permission requests; null if none. */
    public static Intent nextScreen(Activity activity) {
        Intent next;
        // Each getNextStartedActivity call removes one intent from the shadow's queue. Intents
        // with no component are dropped, and the loop ends at the first intent with a component,
        // or at null once the queue is empty. Dropped intents are gone for any later call.
        do {
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    /**
     * The screen's WebView once its page has loaded: Robolectric's WebView reports no progress, so
     * the screen's loading view (until progress 100, restoreView) is taken away here.
     */
    public static WebView loadedPage(BaseActionBarActivity screen, int webViewId) {
        screen.restoreView();
        return screen.findViewById(webViewId);
    }

    /** What the stand-in server answers a WebView loading the URL. */
    public static String fetch(String url) throws IOException {
        // The stream is read to its end and decoded as UTF-8, and try-with-resources closes it
        // even when reading throws.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The page's bridge asks for a photo (takePhotoByApp) and the user taps the dialog's button. */
    private static void askForPhoto(BridgeWebView web, int button) {
        ((BridgeWebView.NativeSide) shadowOf(web).getJavascriptInterface("WebViewJavascriptBridgeNative"))
                .send("takePhotoByApp", "{\"uuid\":\"d8a3f4e5b6c7\"}", "cb_1");
        // The looper runs until the latest dialog is a PhotoDialog, so the click below never lands
        // on an earlier dialog. The button id, tv_album or tv_photo, chooses the album path or the
        // camera path.
        StandInRule.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof PhotoDialog);
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    /** The user picks the file from the album (the system's gallery). */
    private static void pickPhoto(BridgeWebView web, BaseBridgeWebViewActivity dossier, File picture) {
        askForPhoto(web, R.id.tv_album);
        // The dossier's next started screen is built as GalleryActivity, and setup runs its
        // onCreate, which starts the system picker for a result.
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, nextScreen(dossier)).setup().get();
        // The picker's answer is given as a file Uri, so GalleryActivity.filePath returns its path
        // directly and makes no copy in the cache's gallery folder.
        shadowOf(gallery).receiveResult(shadowOf(gallery).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
    }

    /** The dossier page of the logged-in patient, with its upload token (E18) fetched. */
    private static BaseBridgeWebViewActivity dossierPage() {
        ActivityController<MainActivity2> main = mineTab();
        main.get().findViewById(R.id.ll_dossier).performClick();
        // The dossier screen is built from the intent that the row click started.
        BaseBridgeWebViewActivity dossier = Robolectric.buildActivity(BaseBridgeWebViewActivity.class, nextScreen(main.get())).setup().get();
        // The looper runs until BaseApplication.userProfile is set, before any photo step runs.
        StandInRule.idleUntil(() -> BaseApplication.userProfile != null);
        // Camera and storage permissions are granted before any photo is asked for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return dossier;
    }

    /** The files the page's answer names, [{url, id}], each checked against the upload host's domain. */
    private String[] answeredKeys(BridgeWebView web) throws Exception {
        // The looper runs until the last evaluated script is the reply to cb_1, the callback id
        // that askForPhoto sent, so an earlier script never matches.
        StandInRule.idleUntil(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).startsWith("WebViewJavascriptBridge._reply(\"cb_1\","));
        String reply = shadowOf(web).getLastEvaluatedJavascript();
        // The reply's second argument is a quoted JSON string. For _reply("cb_1","[...]"), the
        // text after the first comma is unquoted by nextValue, which stops at the closing quote
        // and ignores the trailing parenthesis; the result is then parsed as the array.
        JSONArray photos = new JSONArray((String) new JSONTokener(reply.substring(reply.indexOf(',') + 1)).nextValue());
        String[] keys = new String[photos.length()];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = photos.getJSONObject(i).getString("id");
            // Each url must be the server's address plus files/ plus that entry's own id, so a
            // reply whose url and id disagree fails here.
            assertEquals(standIn.server.url() + "files/" + keys[i], photos.getJSONObject(i).getString("url"));
        }
        return keys;
    }

    private static File picture(File file, String format) throws IOException {
        // A 300 by 200 RGB image with one red pixel at (10,10) is written over the file in the
        // given format, and the same File is returned so the call can sit inline.
        BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        image.setRGB(10, 10, 0xff0000);
        ImageIO.write(image, format, file);
        return file;
    }

    @Test
    public void medicalRecordPageUploadsThePickedPhoto() throws Exception {
        BaseBridgeWebViewActivity dossier = dossierPage();
        BridgeWebView web = (BridgeWebView) loadedPage(dossier, R.id.test_bridge_webView);
        String url = shadowOf(web).getLastLoadedUrl();
        // The dossier page loads from the server with the patient's uuid in the hash part of the
        // URL, the same uuid the bridge call sends.
        assertEquals(standIn.server.url() + "html/gx_dossier.html#/?uuid=d8a3f4e5b6c7", url);
        File cache = RuntimeEnvironment.getApplication().getCacheDir();

        // a file that is no jpg/png picture is refused before any upload
        pickPhoto(web, dossier, new File(cache, "scan.gif"));
        // The refusal is checked only through the text of the latest toast.
        assertEquals("只支持jpg,png,jpeg格式图片", ShadowToast.getTextOfLatestToast());

        // A real png is written before it is picked, so the upload has content.
        pickPhoto(web, dossier, picture(new File(cache, "photo.png"), "png"));
        String key = answeredKeys(web)[0];
        assertTrue(key, key.startsWith("/jzgxp/dossier/"));
        // The bytes stored under the key must equal the first file in the cache's luban folder,
        // not photo.png itself.
        File[] compressed = new File(cache, "luban").listFiles();
        assertArrayEquals(Files.readAllBytes(compressed[0].toPath()), standIn.server.state.upload(key));
    }

    @Test
    public void medicalRecordPhotoFromTheCamera() throws Exception {
        BaseBridgeWebViewActivity dossier = dossierPage();
        BridgeWebView web = (BridgeWebView) loadedPage(dossier, R.id.test_bridge_webView);
        askForPhoto(web, R.id.tv_photo);
        // The camera button is expected to start ACTION_IMAGE_CAPTURE for a result.
        ShadowActivity.IntentForResult shot = shadowOf(dossier).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The jpg is written to b_2.a before the result is delivered, and the result carries no
        // data intent, so that file is the only picture the page could upload.
        picture(b_2.a, "jpg");
        shadowOf(dossier).receiveResult(shot.intent, Activity.RESULT_OK, null);
        assertTrue(standIn.server.state.upload(answeredKeys(web)[0]).length > 0);
    }

    @Test
    public void medicationReminderPageOfThePatient() {
        ActivityController<MainActivity2> main = mineTab();
        assertEquals(2, ((ViewPager) main.get().findViewById(R.id.vp_main)).getCurrentItem());
        main.get().findViewById(R.id.ll_drugRemind).performClick();
        // The medication row starts a BaseWebViewActivity, which is built here from that intent.
        BaseWebViewActivity notice = Robolectric.buildActivity(BaseWebViewActivity.class, nextScreen(main.get())).setup().get();
        String url = shadowOf(loadedPage(notice, R.id.webview)).getLastLoadedUrl();
        // This page carries the patient's uuid as a query parameter, unlike the dossier page's
        // hash form.
        assertEquals(standIn.server.url() + "wx/medic/notice?uuid=d8a3f4e5b6c7", url);
    }
}
