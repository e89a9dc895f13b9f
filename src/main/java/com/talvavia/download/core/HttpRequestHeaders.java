/*
 * Adapts a raw header map into the ITaskHttpConnection.HttpRequest form that connect takes. The
 * headers go through HttpBlockTask.identity and the method comes from RequestMethods.getMethod,
 * each given this object's data.
 */
package com.talvavia.download.core;

import androidx.annotation.NonNull;

import com.talvavia.download.core.internal.ITaskHttpConnection;
import com.talvavia.download.core.internal.RequestMethods;

import java.util.Map;

public final class HttpRequestHeaders implements ITaskHttpConnection.HttpRequest {
    /**
     * Raw map, stored as given with no copy.
     */
    public final Map headers;

    public HttpRequestHeaders(Map headers) {
        this.headers = headers;
    }

    @NonNull
    @Override
    public final Map<String, String> getRequestHeaders() {
        return HttpBlockTask.identity(headers);
    }

    @NonNull
    @Override
    public String getRequestMethod() {
        return RequestMethods.getMethod(this);
    }
}
