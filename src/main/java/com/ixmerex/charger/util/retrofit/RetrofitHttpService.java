/*
 * Declares Retrofit calls that each take a full URL: a GET with a query map, a form-encoded POST
 * with a field map, and a file download.
 */
package com.ixmerex.charger.util.retrofit;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface RetrofitHttpService {
	
	@GET
	Observable<String> get(@Url String url, @QueryMap Map<String, Object> options);

	@FormUrlEncoded
	@POST
	Observable<String> post(@Url String url, @FieldMap Map<String, Object> options);

	/**
	 * Streaming leaves the body unbuffered, so the subscriber must read it and close it.
	 */
	@Streaming
	@GET
	Observable<ResponseBody> download(@Url String url);
}
