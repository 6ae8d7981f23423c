/*
 * Checks how RetrofitClient routes requests when the system property named by
 * RetrofitClient.SERVER is set. The Recorder rule serves on a local port, sets that property to
 * its own address and records each request with its headers, which seen reads back by index. The
 * tests then set, clear or compare against that address, so local copies it before any test
 * changes the property.
 */
package com.selsalor.gilgamesh.master.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.selsalor.gilgamesh.master.Configuration;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.selsalor.gilgamesh.zlg.patients.AppTestRunner;
import com.selsalor.gilgamesh.zlg.patients.Recorder;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class RetrofitClientTest {
    @Rule
    public final Recorder recorder = new Recorder();
    /**
     * The recorder's own address, kept because two tests clear the property and then need it back.
     */
    private String local;

    @Before
    public void local() {
        local = System.getProperty(RetrofitClient.SERVER);
    }

    /**
     * Joins request i's recorded "METHOD URI BODY" with its authorization and Content-Type
     * headers; getFirst gives null for an absent header, which prints as "null".
     */
    private String seen(int i) {
        return recorder.requests.get(i) + " " + recorder.headers.get(i).getFirst("authorization") + " "
                + recorder.headers.get(i).getFirst("Content-Type");
    }

    /**
     * With the property set, a relative path against an https base and an absolute URL on another
     * host both reach the local server with path and query unchanged, %20 included; the POST
     * carries its map as JSON with the given authorization, while a GET with null headers sends
     * neither header.
     */
    @Test
    public void theSettingSendsEveryRequestToThisMachineKeepingPathAndQuery() {
        Configuration.initialize(RuntimeEnvironment.getApplication(), "https://hospital.example/");
        System.setProperty(RetrofitClient.SERVER, local);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("authorization", "{'token':'t1'}");
        HashMap<String, Object> body = new HashMap<>();
        body.put("phone", "13812345678");

        // blockingFirst waits for the reply, which is the recorder's default answer.
        String answer = RetrofitClient.getInstance().post("jzgxp/myinfopatient/login?x=1", headers, body).blockingFirst();
        RetrofitClient.getInstance().get("https://gateway.example/gateway-electronic-certificate/q?u=2&v=a%20b", null).blockingFirst();

        assertEquals("{\"header\":{\"errcode\":0}}", answer);
        assertEquals("POST /jzgxp/myinfopatient/login?x=1 {\"phone\":\"13812345678\"} {'token':'t1'} application/json; charset=UTF-8",
                seen(0));
        assertEquals("GET /gateway-electronic-certificate/q?u=2&v=a%20b null null", seen(1));
    }

    /**
     * Without the property, a relative path is joined to the configured base URL, here the
     * recorder under /base/.
     */
    @Test
    public void unsetRelativeUrlsGoToTheBaseUrl() {
        System.clearProperty(RetrofitClient.SERVER);
        Configuration.initialize(RuntimeEnvironment.getApplication(), local + "/base/");
        RetrofitClient.getInstance().get("jzgxp/comm/queryToken", new HashMap<>()).blockingFirst();
        assertEquals("GET /base/jzgxp/comm/queryToken null null", seen(0));
    }

    /**
     * toServer leaves a URL alone while the property is unset; once set, it swaps scheme and host
     * for the local address and keeps path, fragment and query, leaves a file asset URL alone even
     * when its query names a host, and maps null to null.
     */
    @Test
    public void webViewLoadsFollowTheSettingToo() {
        String page = "https://portal.clinic.example/html/gx_dossier.html#/?uuid=u1";
        System.clearProperty(RetrofitClient.SERVER);
        assertEquals(page, RetrofitClient.toServer(page));
        System.setProperty(RetrofitClient.SERVER, local);
        assertEquals(local + "/html/gx_dossier.html#/?uuid=u1", RetrofitClient.toServer(page));
        assertEquals(local + "/wx/medic/notice?uuid=u1", RetrofitClient.toServer("https://portal.clinic.example/wx/medic/notice?uuid=u1"));
        String asset = "file:///android_asset/web-h5/echart-project_index.html?&host=https://portal.clinic.example/";
        assertEquals(asset, RetrofitClient.toServer(asset));
        assertNull(RetrofitClient.toServer(null));
    }
}
