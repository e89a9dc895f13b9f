/*
 * Wraps a result map whose response_type entry marks success or failure. One constructor copies
 * caller data on top of a success marker, and the other stores a failure marker with a message.
 * isSuccess, getFailedMsg and getData then read back from the same public map, which callers may
 * also change directly.
 */
package com.talvavia.channel.base.platform.responseBase;

import java.util.HashMap;

/**
 * description: 请求响应
 */
@SuppressWarnings("unused")
public class Response {
    /**
     * 响应的类型  success代表成功, failed代表失败
     * 该字段为必须字段
     */
    public static final String ResponseType = "response_type";
    public static final String ResponseTypeSuccess = "response_success";
    public static final String ResponseTypeFailed = "response_failed";
    /**
     * 当response = failed时,需要包含
     */
    public static final String ResponseFailedDescription = "response_failed_description";
    /**
     * Public and mutable, so the readers below re-check both presence and type instead of trusting
     * the constructor's values.
     */
    public HashMap<String, Object> result;

    /**
     * 初始化响应  直接将所需要进行的数据放入
     * 内部默认将response_type = success返回
     */
    public Response(HashMap<String, Object> data) {
        result = new HashMap<>();
        result.put(ResponseType, ResponseTypeSuccess);
        // Runs after the marker is put, so a data map holding response_type replaces it; a null
        // data map throws NullPointerException.
        result.putAll(data);
    }

    /**
     * 初始化一个失败的响应
     * 内部默认将response_type = failed返回
     */
    public Response(String failMsg) {
        result = new HashMap<>();
        result.put(ResponseType, ResponseTypeFailed);
        result.put(ResponseFailedDescription, failMsg);
    }

    /**
     * 获取失败原因消息
     *
     * @return 不保证消息的有效性
     */
    public String getFailedMsg() {
        // A missing or non-String description yields an empty string, so a success response
        // returns "" rather than null.
        if (result.get(ResponseFailedDescription) == null) {
            return "";
        } else if (result.get(ResponseFailedDescription) instanceof String) {
            return (String) result.get(ResponseFailedDescription);
        }
        return "";
    }

    /**
     * 判断是否成功
     *
     * @return true 成功(包含response_type = success), false 失败
     */
    public boolean isSuccess() {
        if (result.get(ResponseType) == null) {
            return false;
        } else if (result.get(ResponseType) instanceof String) {
            // Compared without case, so RESPONSE_SUCCESS counts as success; a missing or
            // non-String type counts as failure.
            return ResponseTypeSuccess.equalsIgnoreCase((String) result.get(ResponseType));
        } else {
            return false;
        }
    }

    /**
     * 获取数据
     *
     * @param key 外部所设置的key
     * @param <T> 类型 不保证不出现ClassCastException异常
     */
    @SuppressWarnings("unchecked")
    public <T> T getData(String key) {
        // The cast is unchecked here, so a wrong T only fails where the caller uses the value, as
        // a ClassCastException; an absent key returns null.
        return (T) result.get(key);
    }

}
