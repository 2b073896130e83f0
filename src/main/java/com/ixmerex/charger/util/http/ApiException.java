/*
 * Unchecked exception whose message is shown to users; the int constructor turns a server result
 * code into fixed text through getApiExceptionMessage.
 */
package com.ixmerex.charger.util.http;

public class ApiException extends RuntimeException {

    public ApiException(int resultCode){
        this(getApiExceptionMessage(resultCode));
    }

    public ApiException(String detailMessage){
        super(detailMessage);
    }

    @Override
    public String getMessage() {
        return super.getMessage();
    }

    /**
     * 由于服务器传递过来的错误信息直接给用户看的话，用户未必能够理解
     * 需要根据错误码对错误信息进行一个转换，在显示给用户
     * @param code
     * @return
     */
    private static String getApiExceptionMessage(int code) {
        String message;
        // HTTP_EXPIRE (-2) gives the token-expired text, HTTP_FAIL (-1) gives the request-failed
        // text, and any other code, such as 5, gives the unknown-error text.
        switch (code) {
            case HttpResponseCode.HTTP_EXPIRE:
                message = "token验证过期";
                break;
            case HttpResponseCode.HTTP_FAIL:
                message = "请求失败";
                break;
            default :
                message = "未知错误";
        }
        return message;
    }
}
