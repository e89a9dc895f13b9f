/*
 * Describes a failed TCP request: a numeric code, a text description, and an optional cause object
 * such as a Throwable.
 */
package com.talvavia.snake.net.tcp.api;

public class TCPError {
    public static final int TCP_SEND_FAILED = 1050;// tcp链接未连接
    public static final int TCP_OVERDUE = 1060;// tcp请求超时

    public int error;
    public String desc;

    public Object obj;

    public TCPError() {

    }

    public TCPError(int error, String desc) {
        this.error = error;
        this.desc = desc;
    }

}
