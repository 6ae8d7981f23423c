/*
 * Posts JSON through JsonRequest.postWithToken to the Recorder rule, which answers with its answer
 * text or status and keeps each request line and header set in order. A callback records each
 * event into calls. The tests idle the looper until the expected count arrives, which is two
 * entries per call: start, then success or error.
 */
package com.selsalor.gilgamesh.zlg.patients.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.selsalor.gilgamesh.zlg.patients.Recorder;
import com.selsalor.gilgamesh.zlg.patients.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.selsalor.gilgamesh.zlg.patients.AppTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * JsonRequest, the face gateway's JSON POST (X1/X2), through the patients.server setting.
 */
@RunWith(AppTestRunner.class)
public class JsonRequestTest {
    @Rule
    public final Recorder recorder = new Recorder();
    private final List<String> calls = new ArrayList<>();


    private JsonRequest.PostCallback callback() {
        return new JsonRequest.PostCallback() {
            @Override
            public void onStart() {
                calls.add("start");
            }

            @Override
            public void onSuccess(String result) {
                calls.add("success " + result);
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

    @Test
    public void postsJsonWithTheBareTokenAndHandsOnTheBody() {
        // Both posts get the same recorded answer, and onSuccess receives it as the raw body.
        recorder.answer = "{\"code\":\"0000\",\"msg\":\"ok\"}";
        JsonRequest.postWithToken(recorder.activity, "https://gateway.example/gateway-electronic-certificate/electronicCertificate/facematch",
                "t-9", Collections.singletonMap("personalId", "110"), callback());
        StandInRule.idleUntil(() -> calls.size() == 2);
        // The second post starts only after the first has finished, so entries 0 and 1 of requests
        // and headers match the two calls in order.
        JsonRequest.postWithToken(recorder.activity, "https://gateway.example/x", "", new HashMap<>(), callback());
        StandInRule.idleUntil(() -> calls.size() == 4);

        assertEquals("[start, success {\"code\":\"0000\",\"msg\":\"ok\"}, start, success {\"code\":\"0000\",\"msg\":\"ok\"}]", calls.toString());
        // Only the path reaches the recorder, whatever host the URL names, and the map goes out as
        // a JSON body.
        assertEquals("POST /gateway-electronic-certificate/electronicCertificate/facematch {\"personalId\":\"110\"}", recorder.requests.get(0));
        // The token is sent as the bare value, with no wrapping.
        assertEquals("t-9", recorder.headers.get(0).getFirst("authorization"));
        assertEquals("no-cache", recorder.headers.get(0).getFirst("cache-control"));
        // An empty token means no authorization header is sent at all.
        assertNull(recorder.headers.get(1).getFirst("authorization"));
    }

    @Test
    public void aFailedRequestReachesTheOverriddenOnError() {
        // A 500 status is expected to end in onError, with no success entry.
        recorder.status = 500;
        JsonRequest.postWithToken(recorder.activity, "https://gateway.example/x", "t", new HashMap<>(), callback());
        StandInRule.idleUntil(() -> calls.size() == 2);
        assertEquals("[start, error]", calls.toString());
    }
}
