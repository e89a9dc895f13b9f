package com.talvavia.net.internal;

/**
 * Envelope of the app's HTTP API answers: {"code": 200, "message": "...", "data": ...}.
 * Code 200 means success.
 */
public class HttpResult<T> {
    public static final int SUCCESS_CODE = 200;

    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return code == SUCCESS_CODE;
    }

    @Override
    public String toString() {
        return "HttpResult{code=" + code + ", message='" + message + "', data=" + data + '}';
    }
}
