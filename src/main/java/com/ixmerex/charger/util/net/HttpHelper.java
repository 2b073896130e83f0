/*
 * Lazily created singleton that forwards post and get to a static IHttpProcessor supplied through
 * init. init must run before any request, since both methods call the processor directly. The
 * private helpers build a query string and URL-encode text as UTF-8.
 */
package com.ixmerex.charger.util.net;

import android.util.Log;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HttpHelper {
    private Map<String, Object> mParams = null;
    private static HttpHelper mInstance;

    private static IHttpProcessor httpProcessor;

    public static HttpHelper getInstance(){
        // Locking on the class makes concurrent first calls share one instance.
        synchronized (HttpHelper.class){
            if(mInstance == null){
                mInstance = new HttpHelper();
            }
        }
        return mInstance;
    }

    private HttpHelper(){
        mParams = new HashMap<>();
    }

    /**
     * 初始化
     * 底层網絡處理器
     */
    public static void init(IHttpProcessor httpProcessor){
        HttpHelper.httpProcessor = httpProcessor;
    }

    /**
     * post请求
     */
    public void post(int requestTag,String url,Map<String,?> params,ICallBack callBack){
        // The unchecked cast only changes the static type; the same map object goes to the
        // processor.
        httpProcessor.post(requestTag,url,(Map<String,Object>) params,callBack);
    }

    /**
     * get請求
     */
    public void get(int requestTag,String url,Map<String,?> params,ICallBack callBack){
        httpProcessor.get(requestTag,url,(Map<String,Object>) params,callBack);
    }

    /**
     * 把参数拼接到url后面
     */
    private String appendParams(String url, Map<String, Object> params){
        // Example: "a" with {x=1, y=2} gives "a?x=1&y=2", in the map's iteration order; the
        // trailing "&" is cut off. An empty map gives back "a", and null returns the url
        // unchanged.
        if(params != null){
            String newUrl = url + "?";
            for(Map.Entry<String, Object> entry : params.entrySet()) {
                newUrl = newUrl + entry.getKey() + "=" + entry.getValue() + "&";
            }
            url = newUrl.substring(0,newUrl.length() - 1);
        }
        return url;
    }

    /**
     * 转码防止中文字符乱码
     */
    private String encode(String params){
        try {
            return URLEncoder.encode(params,"utf-8");
        } catch (Exception e) {
            Log.e("参数转换异常", e.toString());
            // Logs the error, then rethrows it as an unchecked exception.
            throw new RuntimeException(e);
        }
    }

}
