/*
 * Delivers one typed HTTP request result to a listener through onNext.
 */
package com.ixmerex.charger.callback;

/**
 * 描述：http请求回调
 */
public interface HttpCallbackListener<T> {

    public void onNext(T t);
}
