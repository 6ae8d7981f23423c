/*
 * Declares Retrofit endpoints for user-center account actions: logout, login, registration, and
 * password and phone changes. Each call returns an RxJava Observable of a ResBean wrapper. The
 * request is sent only when that Observable is subscribed.
 */
package com.selsalor.jzgx.patients.moudle_login.api;

import com.jzgx.http.bean.ResBean;
import com.selsalor.jzgx.patients.moudle_login.bean.LoginBean;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * 登录接口
 */
public interface LoginApi {
    @GET("basedata/usercenter/logout")
    Observable<ResBean<Object>> logout();

    /**
     * The caller builds the RequestBody, including its media type. A successful reply carries a
     * LoginBean.
     */
    @POST("basedata/usercenter/v2/login")
    Observable<ResBean<LoginBean>> login(@Body RequestBody params);

    @POST("basedata/usercenter/v2/register")
    Observable<ResBean<Object>> register(@Body RequestBody params);

    /**
     * Map entries become URL query parameters on a GET.
     */
    @GET("basedata/usercenter/pwd/v2/update")
    Observable<ResBean<Boolean>> modifyPassword(@QueryMap Map<String, String> params);

    @GET("basedata/usercenter/pwd/forget/v2/update")
    Observable<ResBean<Boolean>> forgetPassword(@QueryMap Map<String, String> params);

    /**
     * The reply carries a String rather than a Boolean.
     */
    @GET("basedata/usercenter/phone/v2/update")
    Observable<ResBean<String>> replacePhone(@QueryMap Map<String, String> params);

    @GET("basedata/usercenter/pwd/set/v2/update")
    Observable<ResBean<Boolean>> setPassword(@QueryMap Map<String, String> params);
}
