/*
 * Drives the identity-verification and certificate screens under Robolectric, then checks what the
 * screens show and what the rule's server state records. The verification test loads the page in
 * VerifiedActivity's WebView and fetches the same URL's HTML. It then replays the page's own
 * ZlgWebView calls against the registered JavaScript interface through pageCalls, so the bridge
 * receives exactly the arguments the page would pass. The other tests check that a back call with
 * another tag closes without saving, that both certificate screens load one insurance URL, and the
 * liveness screen's timeout dialogs.
 */
package com.selsalor.gilgamesh.zlg.patients.app.certificate;

import static com.selsalor.gilgamesh.zlg.patients.base.activity.WebPageJobsTest.fetch;
import static com.selsalor.gilgamesh.zlg.patients.base.activity.WebPageJobsTest.loadedPage;
import static com.selsalor.gilgamesh.zlg.patients.base.activity.WebPageJobsTest.mineTab;
import static com.selsalor.gilgamesh.zlg.patients.base.activity.WebPageJobsTest.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.selsalor.gilgamesh.zlg.patients.AppTestRunner;
import com.selsalor.gilgamesh.zlg.patients.BaseApplication;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.StandInRule;
import com.selsalor.gilgamesh.zlg.patients.app.firstpage.activity.MainActivity2;
import com.selsalor.gilgamesh.zlg.patients.storage.UserSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(AppTestRunner.class)
public class CertificateJobsTest {
    /**
     * Each test runs with this rule's server; its state tables are read back after the app's
     * requests to see what was saved.
     */
    @Rule
    public final StandInRule standIn = new StandInRule();

    /** Calls the app's bridge object with the call the page's button makes, e.g. ZlgWebView.back('910004',1). */
    private static void pageCalls(Object bridge, String page, String name) throws Exception {
        // The page may write quotes as &#39;, so they are turned back into ' before matching. The
        // pattern takes the first ZlgWebView.<name>( ... ) and captures the text up to the first
        // ')'.
        Matcher call = Pattern.compile("ZlgWebView\\." + name + "\\(([^)]*)\\)").matcher(page.replace("&#39;", "'"));
        // Passing the page as the message shows the HTML whenever the call is not found.
        assertTrue(page, call.find());
        // Arguments are split on bare commas, so the page's call must have no spaces between them,
        // as in '910004',1.
        String[] values = call.group(1).split(",");
        Object[] args = new Object[values.length];
        for (int i = 0; i < values.length; i++) {
            // A quoted value becomes a String without its quotes; anything else goes through
            // Integer.valueOf. For example, '910004' gives "910004" and 1 gives Integer 1, which
            // reflection unboxes for an int parameter; an unquoted non-number throws
            // NumberFormatException.
            args[i] = values[i].startsWith("'") ? values[i].substring(1, values[i].length() - 1) : Integer.valueOf(values[i]);
        }
        // Every public method with the name is invoked with the same arguments, so an overload
        // with other parameter types would make invoke throw.
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(name)) {
                method.invoke(bridge, args);
            }
        }
    }

    @Test
    public void verifyIdentityFromTheMineTab() throws Exception {
        ActivityController<MainActivity2> main = mineTab();
        // Before any verification, the Mine tab shows the not-verified marker tv_verfied.
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.tv_verfied).getVisibility());
        main.get().findViewById(R.id.ll_verifity).performClick();
        // Building VerifiedActivity from the Intent the main screen started runs the screen as the
        // tap would have opened it.
        VerifiedActivity verified = Robolectric.buildActivity(VerifiedActivity.class, nextScreen(main.get())).setup().get();
        WebView web = loadedPage(verified, R.id.webView);
        String url = shadowOf(web).getLastLoadedUrl();
        // The loaded URL is the server base, the goVerified path and the application's current
        // token as a query parameter.
        assertEquals(standIn.server.url() + "jzgxp/myinfopatient/goVerified?token=" + BaseApplication.token, url);
        // The raw HTML is needed so that pageCalls can find the button calls it contains.
        String page = fetch(url);
        Object bridge = shadowOf(web).getJavascriptInterface("ZlgWebView");

        // the face SDK's licence is refused: the face button opens no capture screen (so no X1/X2)
        StandInRule.idleUntil(() -> true);
        pageCalls(bridge, page, "toCamera");
        StandInRule.idleUntil(() -> true);
        // After toCamera, no screen is started and patient 910004 keeps idtStatus "1".
        assertNull(nextScreen(verified));
        assertEquals("1", standIn.server.state.find("patients", "idPatient", "910004").get("idtStatus"));

        // Replaying the page's back call moves the server record to "3" and closes the screen. It
        // also rewrites the session's stored user JSON with the new status.
        pageCalls(bridge, page, "back");
        StandInRule.idleUntil(verified::isFinishing);
        assertEquals("3", standIn.server.state.find("patients", "idPatient", "910004").get("idtStatus"));
        assertTrue(UserSession.getInstance().getUserInfo().contains("\"idtStatus\":\"3\""));
        // Pausing and resuming the main screen makes the Mine tab re-read the status. A server
        // idtStatus of "3" shows as certification status 2, with the verified row visible and the
        // marker hidden.
        main.pause().resume();
        assertEquals(2, BaseApplication.getCertificationStatus());
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.ll_verfied).getVisibility());
        assertEquals(View.GONE, main.get().findViewById(R.id.tv_verfied).getVisibility());
    }

    @Test
    public void pageBackWithAnotherTagClosesWithoutSaving() {
        StandInRule.logIn("13800000004", "abc123");
        VerifiedActivity verified = Robolectric.buildActivity(VerifiedActivity.class, new Intent().putExtra("VERIFY", "VERIFY")).setup().get();
        ((VerifiedActivity.WebJsBridge) shadowOf(loadedPage(verified, R.id.webView)).getJavascriptInterface("ZlgWebView")).back("910004", 2);
        assertTrue(verified.isFinishing());
        StandInRule.idleUntil(() -> true);
        assertEquals("1", standIn.server.state.find("patients", "idPatient", "910004").get("idtStatus"));
        assertEquals("1", BaseApplication.patientInfo.idtStatus);
    }

    @Test
    public void insuranceCertificatePages() {
        StandInRule.logIn("13800000004", "abc123");
        // Both certificate screens must load this one URL for the logged-in patient.
        String certificate = standIn.server.url() + "jzgxp/myinfopatient/insCert?uuid=d8a3f4e5b6c7";
        VerifiedActivity verified = Robolectric.buildActivity(VerifiedActivity.class).setup().get();
        // VerifiedActivity without the VERIFY extra loads its URL only later, so the test waits
        // until a URL has been loaded.
        StandInRule.idleUntil(() -> shadowOf(loadedPage(verified, R.id.webView)).getLastLoadedUrl() != null);
        assertEquals(certificate, shadowOf(loadedPage(verified, R.id.webView)).getLastLoadedUrl());
        MedicElectronicCertificateActivity medic = Robolectric.buildActivity(MedicElectronicCertificateActivity.class).setup().get();
        // MedicElectronicCertificateActivity is checked right after setup, without waiting.
        assertEquals(certificate, shadowOf(loadedPage(medic, R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void faceCheckEndsInTheTimeoutWhileTheLicenceIsRefused() {
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        test.findViewById(R.id.btn).performClick();
        FaceLivenessExpActivity check = Robolectric.buildActivity(FaceLivenessExpActivity.class, nextScreen(test)).setup().get();
        // One second on the main looper is enough for the timeout dialog to show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog timeout = ShadowDialog.getLatestDialog();
        assertTrue(timeout instanceof TimeoutDialog && timeout.isShowing());
        // Recollect closes the dialog, and after another second a new dialog shows; return in that
        // dialog finishes the check screen.
        timeout.findViewById(R.id.btn_dialog_recollect).performClick();
        assertFalse(timeout.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_return).performClick();
        assertTrue(check.isFinishing());
    }
}
