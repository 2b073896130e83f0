/*
 * Display side of the MVP contract: shows data per load kind, plus errors.
 */
package com.ixmerex.charger.mvp;

/**
 * 视图层的方法：展示获取的数据和出现的错误
 */
public interface View<T> {

    void showRefreshData(T data);

    void showLoadData(T data);

    void showData(T data);


    void showError(Throwable throwable);

}
