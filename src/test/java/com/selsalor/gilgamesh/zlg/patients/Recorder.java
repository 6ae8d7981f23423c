package com.selsalor.gilgamesh.zlg.patients;

import com.selsalor.archer.healthinformation.LSeaInletnAllocation;
import com.selsalor.gilgamesh.master.Configuration;
import com.selsalor.gilgamesh.master.activity.BaseActivity;
import com.selsalor.gilgamesh.master.http.RetrofitClient;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A local HTTP server for the request tests: answers every request with status and answer, and
 * keeps each request as "METHOD URI BODY" with its headers. As a rule it points the app at itself
 * for each test and gives a created activity for the requests to bind to.
 */
public class Recorder extends ExternalResource {
    public final List<String> requests = new CopyOnWriteArrayList<>();
    public final List<Headers> headers = new CopyOnWriteArrayList<>();
    public volatile int status = 200;
    public volatile String answer = "{\"header\":{\"errcode\":0}}";
    public BaseActivity activity;
    private HttpServer server;

    @Override
    protected void before() throws IOException {
        // the app's start asks the news module's user (N1) of the stand-in server: let it finish
        StandInRule.idleUntil(() -> LSeaInletnAllocation.baseIdUser != null);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[1024];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            requests.add((exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body.toString("UTF-8")).trim());
            headers.add(exchange.getRequestHeaders());
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        Configuration.initialize(RuntimeEnvironment.getApplication(), ApiConfig.baseUrl);
        System.setProperty(RetrofitClient.SERVER, "http://127.0.0.1:" + server.getAddress().getPort());
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class);
        controller.get().setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        activity = controller.create().get();
    }

    @Override
    protected void after() {
        server.stop(0);
    }
}
