/*
 * IHttpProcessor backed by Retrofit and RxJava; post and get follow the same flow. First, a random
 * query parameter is appended to the URL and the request is logged through YLog. Then a
 * MySubscriber is built that reports to the ICallBack with the request tag, and the
 * RetrofitHttpService call is subscribed on the io scheduler, with results delivered on the
 * Android main thread. The subscriber's onStart checks connectivity; when offline, it unsubscribes
 * and reports a no-network failure.
 */
package com.ixmerex.charger.util.net;

import android.util.Log;

import com.ixmerex.charger.util.application.IxmerexApplication;
import com.ixmerex.charger.util.common.CommonUtil;
import com.ixmerex.charger.util.http.RetrofitServiceManager;
import com.ixmerex.charger.util.log.YLog;
import com.ixmerex.charger.util.retrofit.RetrofitHttpService;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Description <br> 网络请求
 */
public class RetrofitHttp implements IHttpProcessor{


    @Override
    public void post(final int requestTag, final String url, Map<String, Object> params, final ICallBack callBack) {
        String postUrl="";
        if (url.contains("?")){
            // Each URL gets a distinct random value so responses cached by URL are not reused; "&"
            // or "?" is chosen by whether a query exists, e.g. "x/api?id=1" becomes
            // "x/api?id=1&random=0.37…".
            postUrl=url+"&random="+Math.random();
        }else{
            postUrl=url+"?random="+Math.random();
        }
        YLog.writeLog(">>>>>post:url:"+postUrl+"\n parmas"+params);
        // Raw MySubscriber type; because of observeOn below, its onNext and onError run on the
        // main thread.
        MySubscriber observer=new MySubscriber<String>(){
            @Override
            public void onStart() {
                super.onStart();
                Log.i("tag","MySubscriber.onStart()");
                // onStart runs when subscribe is called, before any response arrives, so the
                // offline case fails fast.
                if(!CommonUtil.isNetworkAvailable(IxmerexApplication.getContext())){
                    //沒有网络
                    if(!isUnsubscribed()){
                        // Unsubscribing stops later onNext and onError calls, so the callback does
                        // not also get a network result.
                        unsubscribe();
                    }

                    if(callBack != null){
                        callBack.onFailure(requestTag,"当前网络不可用，请检查网络情况");
                    }
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(ExceptionHandle.ResponseThrowable e) {
                // A null callBack is allowed; the result is then dropped.
                if(callBack != null){
                    // The error text comes from ExceptionHandle.ResponseThrowable and is passed on
                    // as the failure message.
                    callBack.onFailure(requestTag,e.message);
                }
            }

            @Override
            public void onNext(String body) {
                // The body is passed on as a raw string; an HttpCallBack subclass parses it with
                // Gson.
                if(callBack != null){
                    callBack.onSuccess(requestTag,body);
                }
            }
        };

        // A service proxy is created on each call from the shared RetrofitServiceManager.
        RetrofitHttpService requestService = RetrofitServiceManager.getInstance().create(RetrofitHttpService.class);
        // The request runs and is unsubscribed on the io scheduler, and its events are delivered
        // on the Android main thread.
        requestService.post(postUrl, params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);

    }

    @Override
    public void get(final int requestTag, String url, Map<String, Object> params, final ICallBack callBack) {
        String getUrl="";
        if (url.contains("?")){
            getUrl=url+"&random="+Math.random();
        }else{
            getUrl=url+"?random="+Math.random();
        }
        // Unlike post, only the URL is logged, not the params.
        YLog.writeLog(">>>>>get:url:"+getUrl);
        MySubscriber observer=new MySubscriber<String>(){
            @Override
            public void onStart() {
                super.onStart();
                Log.i("tag","MySubscriber.onStart()");
                // Same offline check as in post: unsubscribe, then report failure.
                if(!CommonUtil.isNetworkAvailable(IxmerexApplication.getContext())){
                    //沒有网络
                    if(!isUnsubscribed()){
                        unsubscribe();
                    }

                    if(callBack != null){
                        callBack.onFailure(requestTag,"当前网络不可用，请检查网络情况");
                    }
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(ExceptionHandle.ResponseThrowable e) {
                if(callBack != null){
                    // Passes on the message carried by ExceptionHandle.ResponseThrowable.
                    callBack.onFailure(requestTag,e.message);
                }
            }

            @Override
            public void onNext(String body) {
                if(callBack != null){
                    callBack.onSuccess(requestTag,body);
                }
            }
        };

        RetrofitHttpService requestService = RetrofitServiceManager.getInstance().create(RetrofitHttpService.class);
        requestService.get(getUrl, params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);

    }
}
