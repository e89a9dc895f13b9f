/*
 * IOException subclass that carries a numeric code and an error text, so it can be thrown wherever
 * only IOException is allowed. Codes come from callers, from an HttpResult, or default to
 * ERROR_CUSTOM. getMessage returns the stored error text.
 */
package com.talvavia.net.exception;

import com.talvavia.net.internal.HttpResult;

import java.io.IOException;

/**
 * 请求异常
 */
public class NetException extends IOException {
    /**
     * Public, so callers can tell these locally built errors apart from server codes.
     */
    public static final int ERROR_CUSTOM = -1;
    private final int code;

    private final String error;

    public NetException() {
        // The default error is an empty string, not null.
        this(ERROR_CUSTOM ,"");
    }

    public static NetException buildException(int code, String error) {
        return new NetException(code, error);
    }

    public NetException(String error){
        this(ERROR_CUSTOM ,error);
    }

    public static NetException buildException(String error) {
        return new NetException(error);
    }

    public NetException(int code,String error){
        this.code = code;
        this.error = error;
    }

    /**
     * Copies the result's code and message as they are; a null message stays null.
     */
    public static NetException buildException(HttpResult result) {
        return new NetException(result.getCode(), result.getMessage());
    }


    /**
     * Overridden because the Throwable message is never set by these constructors.
     */
    @Override
    public String getMessage() {
        return getError();
    }

    public int getCode(){
        return code;
    }

    public String getError(){
        return error;
    }
}
