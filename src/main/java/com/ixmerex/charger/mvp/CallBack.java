/*
 * Async result receiver: onSuccess gets the value, onError the failure.
 */
package com.ixmerex.charger.mvp;

public interface CallBack<T> {
    void onSuccess(T t);

    void onError(Throwable e);
}
