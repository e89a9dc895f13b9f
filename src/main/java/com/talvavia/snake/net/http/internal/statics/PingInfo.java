/*
 * Plain holder pairing a URL with its textual ping info.
 */
package com.talvavia.snake.net.http.internal.statics;

public class PingInfo {

    public String url;

    public String info;
}
