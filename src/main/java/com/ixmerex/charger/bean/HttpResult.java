package com.ixmerex.charger.bean;

/**
 * The server's reply envelope: {"ret": "0"|"-1"|"-2", "message": "...", "body": ...}.
 */
public class HttpResult<T> {

    private String ret;
    private String message;
    private T body;

    public String getRet() {
        return ret;
    }

    public String getMessage() {
        return message;
    }

    public T getBody() {
        return body;
    }
}
