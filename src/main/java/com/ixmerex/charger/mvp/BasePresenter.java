/*
 * Base for presenters that hold their view through a weak reference, so a presenter does not keep
 * an unused view from being collected. attachView must run before getView can return anything.
 * After detachView, or once the view is collected, getView returns null, so callers should check
 * isViewAttached first.
 */
package com.ixmerex.charger.mvp;

import com.ixmerex.charger.presenter.BaseView;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Presenter基类：抽象类，支持泛型（支持所有类型的View）
 */
public abstract class BasePresenter<V extends BaseView> {


    /**
     * 使用弱引用维护View对象，使得View成为了一个可有可无的功能
     */
    protected Reference<V> mViewRef;

    /**
     * 关联View
     */
    public void attachView(V view) {
        mViewRef = new WeakReference<>(view);
    }

    /**
     * 获取View
     *
     * @return
     */
    protected V getView() {
        return mViewRef == null ? null : mViewRef.get();
    }

    /**
     * 判断View是否存在
     *
     * @return
     */
    public boolean isViewAttached() {
        return mViewRef != null && mViewRef.get() != null;
    }

    /**
     * 取消关联
     */
    public void detachView() {
        if (mViewRef != null) {
            mViewRef.clear();
            mViewRef = null;
        }
    }
}
