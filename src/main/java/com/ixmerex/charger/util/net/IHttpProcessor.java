/*
 * Transport interface that HttpHelper delegates to; RetrofitHttp implements it, and results go
 * back through the given ICallBack.
 */
package com.ixmerex.charger.util.net;

import java.util.Map;

public interface IHttpProcessor {

    void post(int requestTag,String url,Map<String,Object> params,ICallBack callBack);

    void get(int requestTag,String url,Map<String,Object> params,ICallBack callBack);
}
