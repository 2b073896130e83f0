/*
 * RxJava map step that unwraps an HttpResult: a ret of "0" yields the body, and any other ret
 * becomes an ApiException.
 */
package com.ixmerex.charger.util.http;

import com.ixmerex.charger.bean.HttpResult;

import rx.functions.Func1;

public class ResultMap<T> implements Func1<HttpResult<T>, T> {

    @Override
    public T call(HttpResult<T> result) {
        if("0".equals(result.getRet())){
            return result.getBody();
        }else {
            // A ret that is not a number makes parseInt throw NumberFormatException here instead.
            throw new ApiException(Integer.parseInt(result.getRet()));
        }
    }
}
