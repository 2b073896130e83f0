/*
 * Declares a Retrofit interface with two calls. One is a multipart upload that returns the raw
 * response body as a Call. The other is a password login sent as a GET with cellphone and password
 * query parameters, returning an RxJava Observable of HttpResult wrapping LoginBean.
 */
package com.ixmerex.charger.api;

import com.ixmerex.charger.bean.HttpResult;
import com.ixmerex.charger.bean.LoginBean;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import rx.Observable;

public interface ApiService {
    @Multipart
    @POST("upload")
    Call<ResponseBody> upload(@Part("description") RequestBody description,
                              @Part MultipartBody.Part file);

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path in
     * the base URL.
     */
    @GET("/ikeawell_charge/ikeawell/moble/user/login")
    Observable<HttpResult<LoginBean>> loginByPwd(@Query("cellphone") String cellphone, @Query("password") String password);
}
