package com.ixmerex.charger.util.net;

import rx.Subscriber;

/**
 * A subscriber whose errors arrive already turned into a user message (ExceptionHandle).
 */
public abstract class MySubscriber<T> extends Subscriber<T> {

    @Override
    public void onError(Throwable e) {
        onError(ExceptionHandle.handleException(e));
    }

    public abstract void onError(ExceptionHandle.ResponseThrowable e);
}
