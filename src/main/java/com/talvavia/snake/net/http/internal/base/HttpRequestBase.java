/*
 * Mutable request description holding URL, uid, header and parameter maps and the response
 * handler, filled through chainable setters and read by the clients.
 */
package com.talvavia.snake.net.http.internal.base;

import com.talvavia.snake.net.http.handler.base.BaseHandler;

import java.util.HashMap;
import java.util.Map;

public class HttpRequestBase {
    public String url;
    public String uid;
    public BaseHandler baseHandler;
    /**
     * Both maps start empty rather than null, and the getters return these same live maps, not
     * copies.
     */
    public Map<String,String> headers = new HashMap<>();
    public Map<String,String> param = new HashMap<>();

    public HttpRequestBase(String url, String uid) {
        this.url = url;
        this.uid = uid;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, String> getParam() {
        return param;
    }

    public String getUid() {
        return uid;
    }

    public String getUrl() {
        return url;
    }

    public HttpRequestBase setBaseHandler(BaseHandler baseHandler) {
        this.baseHandler = baseHandler;
        return this;
    }

    /**
     * Merges rather than replaces: an existing key is overwritten by the new value, and a null map
     * is ignored.
     */
    public HttpRequestBase setHeader(Map<String, String> header) {
        if (header != null){
            headers.putAll(header);
        }
        return this;
    }

    /**
     * Same merge rule as setHeader; OkClient later drops entries whose value is null.
     */
    public HttpRequestBase setParam(Map<String, String> param) {
        if (param != null){
            this.param.putAll(param);
        }
        return this;
    }

    public HttpRequestBase setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public HttpRequestBase setUrl(String url) {
        this.url = url;
        return this;
    }
}
