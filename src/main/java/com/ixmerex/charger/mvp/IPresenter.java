/*
 * Presenter actions for refreshing, loading by key, and handling data.
 */
package com.ixmerex.charger.mvp;

/**
 * 自定义需要的presenter方法
 * <p>
 * 在这里面，实现三个方法
 */
public interface IPresenter {

    void handleRefresh(String key);

    void handleLoad(String key);

    void handleData();

}
