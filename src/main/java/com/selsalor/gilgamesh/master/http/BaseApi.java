package com.selsalor.gilgamesh.master.http;

import android.util.ArrayMap;

import io.reactivex.Flowable;

import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 网络请求接口
 */

public interface BaseApi {
    /*
     * GET相关的请求
     */
    @GET
    Flowable<String> get(@Url String url);

    /**
     * Get请求
     *
     * @param url
     * @param params 请求头
     */
    @GET()
    Flowable<String> get(@Url String url, @HeaderMap HashMap<String, String> params);
    /*
     * POST相关的请求
     */
    @POST()
    Flowable<String> post(@Url String url, @Body Object body);

    /**
     * The Object body goes through the registered Retrofit converter. The map entries are sent as
     * headers on this call only.
     */
    @POST()
    Flowable<String> post(@Url String url, @HeaderMap HashMap<String, String> header, @Body Object body);

    /**
     * A body whose static type is RequestBody, or a null literal, picks this overload as the most
     * specific one. Its bytes are sent as they are.
     */
    @POST()
    Flowable<String> post(@Url String url, @HeaderMap HashMap<String, String> header, @Body RequestBody body);

    /**
     * 传体的形式，不支持查询字符串
     *
     * @param url
     * @param body 请求体
     */
    @POST()
    Flowable<String> post(@Url String url, @Body RequestBody body);

    /**
     * 上传文件到服务器
     *
     * @param url
     * @param partMap   表单参数
     * @param fileList  文件参数
     * @param headerMap 请求头
     */
    @Multipart()
    @POST()
    Flowable<String> uploadFile(@Url String url,
                                @PartMap() android.support.v4.util.ArrayMap<String, RequestBody> partMap,
                                @PartMap android.support.v4.util.ArrayMap<String, RequestBody> fileList,
                                @HeaderMap android.support.v4.util.ArrayMap<String, String> headerMap);

    /**
     * 上传文件到服务器
     *
     * @param url
     * @param file      文件部分
     * @param headerMap 请求头
     */
    @Multipart()
    @POST()
    Call<String> uploadFile(@Url String url,
                            @Part MultipartBody.Part file,
                            @HeaderMap android.support.v4.util.ArrayMap<String, String> headerMap);


    /**
     * 上传文件到服务器
     *
     * @param url
     * @param body      文件部分
     * @param headerMap 请求头
     * @param queryMap  查询参数
     */
    @Multipart()
    @POST()
    Call<String> uploadFile(@Url String url,
                            @Part MultipartBody.Part body,
                            @HeaderMap android.support.v4.util.ArrayMap<String, String> headerMap,
                            @QueryMap android.support.v4.util.ArrayMap<String, String> queryMap);

    /**
     * 上传多个文件到服务器
     *
     * @param url
     * @param partMap   文件参数
     * @param headerMap 请求头
     */
    @Multipart()
    @POST()
    Call<String> uploadFiles(@Url String url,
                             @PartMap android.support.v4.util.ArrayMap<String, RequestBody> partMap,
                             @HeaderMap android.support.v4.util.ArrayMap<String, String> headerMap);

    /**
     * 上传多个文件到服务器
     *
     * @param url
     * @param partMap   文件参数
     * @param headerMap 请求头
     * @param queryMap  查询参数
     */
    @Multipart()
    @POST()
    Call<String> uploadFiles(@Url String url,
                             @PartMap android.support.v4.util.ArrayMap<String, RequestBody> partMap,
                             @HeaderMap android.support.v4.util.ArrayMap<String, String> headerMap,
                             @QueryMap android.support.v4.util.ArrayMap<String, String> queryMap);


    @Streaming
    @GET()
    Call<ResponseBody> download(@Url String url, @HeaderMap ArrayMap<String, String> partMap);

    /**
     * Same streaming download without extra headers.
     */
    @Streaming
    @GET()
    Call<ResponseBody> download(@Url String url);

    @Multipart
    @POST()
    Flowable<String> uploadHeader2(@Url String url,
                                   @Part MultipartBody.Part wrapHeader,
                                   @HeaderMap android.support.v4.util.ArrayMap<String, String> header);

    /**
     * The four parts are sent in parameter order.
     */
    @Multipart
    @POST()
    Flowable<String> uploadHeader2(@Url String url,
                                   @Part MultipartBody.Part wrapHeader,
                                   @Part MultipartBody.Part baseInfo,
                                   @Part MultipartBody.Part pySyndrome,
                                   @Part MultipartBody.Part symptoms,
                                   @HeaderMap android.support.v4.util.ArrayMap<String, String> header);

    /**
     * Same four-part upload as a Call, which runs only once it is executed or enqueued.
     */
    @Multipart
    @POST()
    Call<String> uploadHeader(@Url String url,
                              @Part MultipartBody.Part wrapHeader,
                              @Part MultipartBody.Part baseInfo,
                              @Part MultipartBody.Part pySyndrome,
                              @Part MultipartBody.Part symptoms,
                              @HeaderMap android.support.v4.util.ArrayMap<String, String> header);
}
