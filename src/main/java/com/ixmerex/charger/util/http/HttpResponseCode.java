/*
 * Integer result codes for the http package: 0 marks success, and ApiException maps -1 and -2 to
 * messages.
 */
package com.ixmerex.charger.util.http;

/**
 * 统一定义http返回码
 */

public class HttpResponseCode {
    public static final int HTTP_SUCCESS = 0;
    public static final int HTTP_FAIL = -1;
    public static final int HTTP_EXPIRE = -2;
}
