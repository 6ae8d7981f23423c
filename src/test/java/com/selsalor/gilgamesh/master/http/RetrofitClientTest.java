package com.selsalor.gilgamesh.master.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.selsalor.gilgamesh.master.Configuration;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.selsalor.archer.healthinformation.LSeaInletnAllocation;
import com.selsalor.gilgamesh.zlg.patients.AppTestRunner;
import com.selsalor.gilgamesh.zlg.patients.StandInRule;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class RetrofitClientTest {
    private final List<String> seen = new ArrayList<>();
    private HttpServer server;
    private String local;

    @Before
    public void startServer() throws Exception {
        // the app's start asks the news module's user (N1) of the stand-in server: let it finish
        StandInRule.idleUntil(() -> LSeaInletnAllocation.baseIdUser != null);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[1024];
                for (int n; (n = in.read(buffer)) != -1; ) body.write(buffer, 0, n);
            }
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + exchange.getRequestHeaders().getFirst("authorization") + " "
                    + exchange.getRequestHeaders().getFirst("Content-Type") + " " + body.toString("UTF-8"));
            byte[] answer = "{\"header\":{\"errcode\":0}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        local = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() throws Exception {
        server.stop(0);
        System.clearProperty(RetrofitClient.SERVER);
        for (String name : new String[]{"appContext", "appResources", "baseUrl"}) {
            Field field = Configuration.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @Test
    public void theSettingSendsEveryRequestToThisMachineKeepingPathAndQuery() {
        Configuration.initialize(RuntimeEnvironment.getApplication(), "https://hospital.example/");
        System.setProperty(RetrofitClient.SERVER, local);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("authorization", "{'token':'t1'}");
        HashMap<String, Object> body = new HashMap<>();
        body.put("phone", "13812345678");

        String answer = RetrofitClient.getInstance().post("jzgxp/myinfopatient/login?x=1", headers, body).blockingFirst();
        RetrofitClient.getInstance().get("https://gateway.example/gateway-electronic-certificate/q?u=2&v=a%20b", null).blockingFirst();

        assertEquals("{\"header\":{\"errcode\":0}}", answer);
        assertEquals("POST /jzgxp/myinfopatient/login?x=1 {'token':'t1'} application/json; charset=UTF-8 {\"phone\":\"13812345678\"}",
                seen.get(0));
        assertEquals("GET /gateway-electronic-certificate/q?u=2&v=a%20b null null ", seen.get(1));
    }

    @Test
    public void unsetRelativeUrlsGoToTheBaseUrl() {
        System.clearProperty(RetrofitClient.SERVER);
        Configuration.initialize(RuntimeEnvironment.getApplication(), local + "/base/");
        RetrofitClient.getInstance().get("jzgxp/comm/queryToken", new HashMap<>()).blockingFirst();
        assertEquals("GET /base/jzgxp/comm/queryToken null null ", seen.get(0));
    }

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
