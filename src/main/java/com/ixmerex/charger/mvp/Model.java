/*
 * Data source whose three fetches deliver results through a CallBack.
 */
package com.ixmerex.charger.mvp;

/**
 * 加载数据接口
 */
public interface Model<T> {

    void refresh(CallBack<T> callBack);

    void load(String key, CallBack<T> callBack);

    void getNews(CallBack<T> callBack);

}
