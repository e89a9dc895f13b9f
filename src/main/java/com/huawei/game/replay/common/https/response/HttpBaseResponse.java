/*
 * Wraps one HTTP exchange: the status code, any exception raised, an error message and the parsed
 * body of type T.
 */
package com.huawei.game.replay.common.https.response;

/**
 * HttpBaseResponse
 */
public class HttpBaseResponse<T> {
    public int httpCode;

    public Exception exception;

    public T response;

    public String httpErrorMsg;

    public Exception getException() {
        return exception;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public String getHttpErrorMsg() {
        return httpErrorMsg;
    }

    public T getResponse() {
        return response;
    }

    /**
     * True whenever an exception was recorded, whatever httpCode holds.
     */
    public boolean isException() {
        return exception != null;
    }

    /**
     * 通信是否成功
     *
     * @return true or false
     */
    public boolean isHttpSuccess() {
        // Any 2xx counts: 200 and 299 pass, while 199 and 300 fail. The default 0, left when no
        // status was set, also fails.
        return httpCode >= 200
                && httpCode < 300;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public void setHttpErrorMsg(String httpErrorMsg) {
        this.httpErrorMsg = httpErrorMsg;
    }

    public void setResponse(T response) {
        this.response = response;
    }
}
