/*
 * Abstraction over one HTTP connection. A Factory opens it for a URL, and connect sends a request
 * built from a method and headers. It returns a response exposing code, headers, length and body,
 * and disconnect releases the connection.
 */
package com.talvavia.download.core.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public interface ITaskHttpConnection {
    int HTTP_OK = 200;
    /**
     * 206 is the success code for a Range request.
     */
    int HTTP_PARTIAL = 206;
    int HTTP_MULT_CHOICE = 300;
    int HTTP_MOVED_PERM = 301;
    int HTTP_MOVED_TEMP = 302;
    int HTTP_SEE_OTHER = 303;
    int HTTP_TEMPORARY_REDIRECT = 307;
    int HTTP_PERMANENT_REDIRECT = 308;
    /**
     * 416 means the requested range can't be satisfied.
     */
    int HTTP_416 = 416;

    interface Factory {
        ITaskHttpConnection create(@NonNull String url) throws IOException;
    }

    interface HttpRequest {
        @NonNull String getRequestMethod();
        @NonNull Map<String, String> getRequestHeaders();
    }

    interface HttpResponse {
        InputStream getInputStream() throws IOException;
        long getContentLength() throws IOException;
        int getResponseCode() throws IOException;
        @Nullable String getResponseHeader(String key);
    }

    HttpResponse connect(HttpRequest request) throws IOException;

    /**
     * 断开连接并释放资源
     */
    void disconnect();
}
