package com.selsalor.gilgamesh.master.http;

import android.util.ArrayMap;

import com.selsalor.gilgamesh.master.Configuration;

import io.reactivex.Flowable;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The one HTTP client of the program (BaseApi over OkHttp). A relative URL is resolved against
 * Configuration.getBaseUrl(). Bodies go out as JSON, responses come back as String.
 * <p>
 * When the system property {@value #SERVER} is set (e.g. http://127.0.0.1:8089), every request
 * goes to its scheme, host and port, keeping its own path and query.
 */
public class RetrofitClient {
    public static final String SERVER = "patients.server";

    private static RetrofitClient instance;

    private final BaseApi api;

    private RetrofitClient() {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        return chain.proceed(toServer(chain.request()));
                    }
                })
                .build();
        api = new Retrofit.Builder()
                .baseUrl("http://localhost/")
                .client(okHttpClient)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(BaseApi.class);
    }

    public static synchronized RetrofitClient getInstance() {
        if (instance == null) {
            instance = new RetrofitClient();
        }
        return instance;
    }

    private static Request toServer(Request request) {
        return request.newBuilder().url(toServer(request.url())).build();
    }

    private static HttpUrl toServer(HttpUrl url) {
        HttpUrl server = HttpUrl.parse(System.getProperty(SERVER, ""));
        return server == null ? url
                : url.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
    }

    /**
     * The URL as a request sends it, for what does not go through this client (WebView loads):
     * with {@value #SERVER} set, an http(s) URL goes to its scheme, host and port; other URLs
     * (file:, null) stay as they are.
     */
    public static String toServer(String url) {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        return parsed == null ? url : toServer(parsed).toString();
    }

    /**
     * An absolute URL stays as it is; a relative one is resolved against the base URL.
     */
    private static String resolve(String url) {
        HttpUrl base = Configuration.getBaseUrl() == null ? null : HttpUrl.parse(Configuration.getBaseUrl());
        HttpUrl resolved = base == null ? null : base.resolve(url);
        return resolved == null ? url : resolved.toString();
    }

    private static <K, V> HashMap<K, V> notNull(HashMap<K, V> headers) {
        return headers == null ? new HashMap<K, V>() : headers;
    }

    /**
     * headers may be null.
     */
    public Flowable<String> get(String url, HashMap<String, String> headers) {
        return api.get(resolve(url), notNull(headers));
    }

    /**
     * body is written as JSON; headers may be null.
     */
    public Flowable<String> post(String url, HashMap<String, String> headers, Object body) {
        return api.post(resolve(url), notNull(headers), body);
    }

    /**
     * Streams the response body; headers may be null.
     */
    public Call<ResponseBody> download(String url, ArrayMap<String, String> headers) {
        return headers == null ? api.download(resolve(url)) : api.download(resolve(url), headers);
    }
}
