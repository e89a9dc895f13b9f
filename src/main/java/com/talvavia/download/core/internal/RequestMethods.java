/*
 * Supplies the HTTP method string for a task request; getMethod returns "GET" for any request it
 * is given.
 */
package com.talvavia.download.core.internal;

import androidx.annotation.NonNull;

/**
 * @Description: 常用请求方式
 */
public final class RequestMethods {

    @NonNull
    public static String getMethod(ITaskHttpConnection.HttpRequest request) {
        return "GET";
    }
}
