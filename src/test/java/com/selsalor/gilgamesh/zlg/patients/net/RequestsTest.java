/*
 * Calls each form of TypedRequest, and ApiRequest.get, against the Recorder rule. It checks the
 * method, path, body, authorization header and device header each call sends, and which callback
 * each outcome reaches. BaseApplication.token is set before every test. The callbacks append to
 * calls, which await polls by count; each finished request adds two entries, start and its
 * outcome. A recorder status of 500 makes a request fail, and a null active network makes the
 * device look offline.
 */
package com.selsalor.gilgamesh.zlg.patients.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;

import com.selsalor.gilgamesh.master.utils.NetWorkUtils;
import com.selsalor.gilgamesh.zlg.patients.BaseApplication;
import com.selsalor.gilgamesh.zlg.patients.Recorder;
import com.selsalor.gilgamesh.zlg.patients.StandInRule;
import com.selsalor.gilgamesh.zlg.patients.model.account.PatientInfo;
import com.selsalor.gilgamesh.zlg.patients.storage.DeviceIdHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.selsalor.gilgamesh.zlg.patients.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * TypedRequest and ApiRequest in every form the screens call them, through the patients.server
 * setting (shared/API.md §3.1).
 */
@RunWith(AppTestRunner.class)
public class RequestsTest {
    /**
     * An answer in the header/data envelope, whose data reads as a PatientInfo with nmPatient set.
     */
    private static final String OK = "{\"header\":{\"errcode\":0},\"data\":{\"nmPatient\":\"张三\"}}";
    @Rule
    public final Recorder recorder = new Recorder();
    private final List<String> calls = new ArrayList<>();

    @Before
    public void logIn() {
        BaseApplication.token = "session-token";
    }


    private TypedRequest.DataCallback typed() {
        return new TypedRequest.DataCallback() {
            @Override
            public void onStart() {
                // onStart records whether it ran on the main looper; a " off main" suffix would
                // make the first test's list differ.
                calls.add("start" + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off main"));
            }

            @Override
            public void onSuccess(ApiResult result) {
                // PatientInfo data is shown by its name, and any other data as it is.
                calls.add("success " + (result.data instanceof PatientInfo ? ((PatientInfo) result.data).nmPatient : result.data));
            }

            @Override
            public void onError(Throwable t) {
                calls.add("error");
            }

            @Override
            public void onNoNetwork() {
                calls.add("no network");
            }
        };
    }

    private void await(int count) {
        // Waits for at least count entries, since calls only grows while the looper runs.
        StandInRule.idleUntil(() -> calls.size() >= count);
    }

    @Test
    public void getSendsTheSessionTokenAndTheDeviceAndAnswersOnTheMainThread() throws Exception {
        recorder.answer = OK;
        TypedRequest.get(recorder.activity, "jzgxp/myinfopatient/findPatient?x=1", PatientInfo.class, typed());
        await(2);

        assertEquals("[start, success 张三]", calls.toString());
        assertEquals("GET /jzgxp/myinfopatient/findPatient?x=1", recorder.requests.get(0));
        // The session token is wrapped as {'token':...} in the authorization header, unlike
        // JsonRequest's bare value.
        assertEquals("{'token':'session-token'}", recorder.headers.get(0).getFirst("authorization"));
        Context context = RuntimeEnvironment.getApplication();
        // The device header is expected as single-quoted pairs with each value URL-encoded. sysVer
        // appends &2.0.1 to the release, network is taken from NetWorkUtils without encoding, and
        // location is unknown,unknown with its comma encoded as %2C.
        assertEquals("{'imei':'" + URLEncoder.encode(DeviceIdHelper.getDeviceId(context), "UTF-8") + "'"
                        + ",'model':'" + URLEncoder.encode(Build.MODEL, "UTF-8") + "','os':'android'"
                        + ",'sysVer':'" + URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8") + "&2.0.1'"
                        + ",'network':'" + NetWorkUtils.getNetWorkClass(context) + "','location':'unknown%2Cunknown'}",
                recorder.headers.get(0).getFirst("device"));
    }

    @Test
    public void eachCalledFormHasItsMethodAndToken() {
        Map<String, String> body = Collections.singletonMap("k", "v");
        TypedRequest.getList(recorder.activity, "a", String.class, typed());
        TypedRequest.request(recorder.activity, "b", String.class, typed());
        TypedRequest.requestByPath(recorder.activity, "c", String.class, typed());
        TypedRequest.post(recorder.activity, "d", body, String.class, typed());
        TypedRequest.request(recorder.activity, "e", body, String.class, typed());
        TypedRequest.requestWithParams(recorder.activity, "f", body, String.class, typed());
        TypedRequest.postRequest(recorder.activity, "g", body, String.class, typed());
        TypedRequest.post(recorder.activity, "h", "dev", body, String.class, typed());
        TypedRequest.post5(recorder.activity, "i", "dev", body, String.class, typed());
        TypedRequest.requestWithToken(recorder.activity, "j", "dev", body, String.class, typed());
        TypedRequest.requestWithDeviceId(recorder.activity, "k", "dev", body, String.class, typed());
        // Eleven calls at two entries each make 22.
        await(22);

        List<String> seen = new ArrayList<>();
        for (int i = 0; i < recorder.requests.size(); i++) {
            seen.add(recorder.requests.get(i) + " " + recorder.headers.get(i).getFirst("authorization"));
        }
        // Sorting makes the check independent of the order in which requests arrive. Each entry is
        // the request line followed by its authorization header.
        Collections.sort(seen);
        String session = "{'token':'session-token'}";
        String dev = "{'token':'dev'}";
        // The spaces around the body separate it from the path and the token, as in POST /h
        // {"k":"v"} {'token':'dev'}.
        String json = " {\"k\":\"v\"} ";
        // The forms without a token argument send the session token, and the four forms given dev
        // send that instead. Only a, b and c go out as GET.
        assertEquals("[GET /a " + session + ", GET /b " + session + ", GET /c " + session
                + ", POST /d" + json + session + ", POST /e" + json + session + ", POST /f" + json + session
                + ", POST /g" + json + session + ", POST /h" + json + dev + ", POST /i" + json + dev
                + ", POST /j" + json + dev + ", POST /k" + json + dev + "]", seen.toString());
    }

    @Test
    public void aFailureReachesOnErrorOrOnFailure() {
        recorder.status = 500;
        TypedRequest.get(recorder.activity, "a", String.class, typed());
        await(2);
        // This callback overrides onFailure instead of onError, and its onStart adds nothing, so
        // the second request adds one entry and the total becomes three.
        TypedRequest.get(recorder.activity, "b", String.class, new TypedRequest.DataCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(ApiResult result) {
                calls.add("success");
            }

            @Override
            public void onFailure(Throwable t) {
                calls.add("failure");
            }

            @Override
            public void onNoNetwork() {
            }
        });
        await(3);
        assertEquals("[start, error, failure]", calls.toString());
    }

    @Test
    public void withoutNetworkOnlyOnNoNetworkIsCalled() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is set to null before the call, so the request is expected to stop
        // before anything is sent.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        TypedRequest.post(recorder.activity, "a", new HashMap<>(), String.class, typed());
        // The main looper is idled once, without waiting for a response, and recorder.requests
        // must stay empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[no network]", calls.toString());
        assertTrue(recorder.requests.isEmpty());
    }

    @Test
    public void apiRequestGetSendsItsPathAndTokenAndReportsAFailure() {
        List<String> api = new ArrayList<>();
        ApiRequest.ApiCallback callback = new ApiRequest.ApiCallback() {
            @Override
            public void onStart() {
                api.add("start");
            }

            @Override
            public void onSuccess(ApiResult result) {
                api.add("success");
            }

            @Override
            public void onError(Throwable t) {
                api.add("error");
            }

            @Override
            public void onNoNetwork() {
            }
        };
        // ApiRequest reads a status/success envelope; status 1 with success "[]" is expected to
        // count as success.
        recorder.answer = "{\"status\":1,\"success\":\"[]\"}";
        ApiRequest.get(recorder.activity, "doctor/mobile/x?day=1", String.class, callback);
        StandInRule.idleUntil(() -> api.size() == 2);
        // The status applies from the next request on, so only the second call fails.
        recorder.status = 500;
        ApiRequest.get(recorder.activity, "doctor/mobile/y", String.class, callback);
        StandInRule.idleUntil(() -> api.size() == 4);

        assertEquals("[start, success, start, error]", api.toString());
        assertEquals("GET /doctor/mobile/x?day=1", recorder.requests.get(0));
        assertEquals("{'token':'session-token'}", recorder.headers.get(0).getFirst("authorization"));
    }
}
