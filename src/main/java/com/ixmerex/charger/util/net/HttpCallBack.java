/*
 * ICallBack adapter that parses the JSON result with Gson into the subclass's type argument and
 * passes it to onSuccess(Result); failures do nothing unless a subclass overrides them.
 */
package com.ixmerex.charger.util.net;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class HttpCallBack<Result> implements ICallBack {

    public abstract void onSuccess(Result result);

    @Override public void onSuccess(int requestTag, String result) {
        Gson gson = new Gson();
        Result info = gson.fromJson(result, (Class<Result>) analyseClassInfo(this));
        onSuccess(info);
    }

    @Override public void onFailure(int requestTag, String error) {

    }

    /**
     * 解析当前Class所携带的泛型信息
     * 反射去解析它的父类
     */
    private Class<?> analyseClassInfo(Object object) {
        // Needs a direct subclass with a concrete class argument: new HttpCallBack<User>(){...}
        // yields User.class, while a raw or generic argument fails one of the casts.
        Type type = object.getClass().getGenericSuperclass();
        ParameterizedType parameterizedType = (ParameterizedType) type;
        Type[] types = parameterizedType.getActualTypeArguments();
        return (Class<?>) types[0];
    }

}
