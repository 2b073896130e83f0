/*
 * Callback contract that pairs each result or error string with the requestTag the caller passed,
 * so one callback can serve several requests.
 */
package com.ixmerex.charger.util.net;

public interface ICallBack {

    void onSuccess(int requestTag,String result);

    void onFailure(int requestTag,String error);
}
