/*
 * Callbacks for a pull-to-refresh list: refresh, load more, and changes in first-item visibility.
 */
package com.ixmerex.charger.callback;

/**
 * 描述：下拉刷新监听器
 */
public interface Ixmerex_PullToRefreshListener {
    
    void onDownPullRefresh();

    void onLoadingMore();

    void onFirsItemVisibleChanged(boolean isFirstItemVisible);
}
