/*
 * handleException maps any Throwable from a request onto one of five codes with a user message,
 * and MySubscriber routes its errors through it. A ResponseThrowable is returned unchanged, so
 * converting an error twice does no harm.
 */
package com.ixmerex.charger.util.net;

import com.google.gson.JsonParseException;

import org.json.JSONException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

/**
 * Turns a failed request into a code and a message the user can read.
 */
public class ExceptionHandle {

    public static final int UNKNOWN = 1000;
    public static final int PARSE_ERROR = 1001;
    public static final int NETWORK_ERROR = 1002;
    public static final int HTTP_ERROR = 1003;
    public static final int TIMEOUT_ERROR = 1004;

    public static ResponseThrowable handleException(Throwable e) {
        if (e instanceof ResponseThrowable) {
            return (ResponseThrowable) e;
        }
        ResponseThrowable ex;
        // The checks run in this order and the first match wins; for an HTTP failure the status
        // goes into the message, e.g. a 404 gives code 1003 with 404 in the text.
        if (e instanceof HttpException) {
            ex = new ResponseThrowable(e, HTTP_ERROR);
            ex.message = "网络错误(" + ((HttpException) e).code() + ")";
        } else if (e instanceof JsonParseException || e instanceof JSONException) {
            ex = new ResponseThrowable(e, PARSE_ERROR);
            ex.message = "解析错误";
        } else if (e instanceof SocketTimeoutException) {
            ex = new ResponseThrowable(e, TIMEOUT_ERROR);
            ex.message = "连接超时，请稍后重试";
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            ex = new ResponseThrowable(e, NETWORK_ERROR);
            ex.message = "连接失败，请检查网络";
        } else {
            ex = new ResponseThrowable(e, UNKNOWN);
            ex.message = "未知错误";
        }
        return ex;
    }

    /** A failure with its code and the message shown to the user. */
    public static class ResponseThrowable extends Exception {
        public int code;
        /**
         * A public field of its own, separate from getMessage(); it stays null until
         * handleException sets it.
         */
        public String message;

        public ResponseThrowable(Throwable throwable, int code) {
            // The cause is kept so the original exception is still available for logging.
            super(throwable);
            this.code = code;
        }
    }
}
