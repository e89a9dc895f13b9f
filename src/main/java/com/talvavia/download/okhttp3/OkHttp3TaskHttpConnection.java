/*
 * Adapts an OkHttpClient to the download core's connection interface, with one object serving as
 * both the connection and its response. The nested Factory creates a connection bound to a URL.
 * connect then applies the request method and headers to the stored builder and runs the call
 * synchronously. The response accessors read from the stored Response until disconnect closes it
 * and drops it. Most accessors throw IOException when called before connect; getResponseHeader
 * returns null instead.
 */
package com.talvavia.download.okhttp3;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.download.core.internal.ITaskHttpConnection;
import com.talvavia.download.core.utils.InnerHttpUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttp3TaskHttpConnection implements ITaskHttpConnection,ITaskHttpConnection.HttpResponse {
    private final OkHttpClient mOkHttpClient;
    /**
     * Created with the URL in the constructor and kept for the object's lifetime, so each connect
     * call adds its headers to any already added (addHeader appends rather than replaces).
     */
    private final Request.Builder mBuilder;
    /**
     * Null before connect and after disconnect; the response accessors check it first.
     */
    private Response mResponse;

    public OkHttp3TaskHttpConnection(@NonNull OkHttpClient okHttpClient,@NonNull String url) {
        this.mOkHttpClient = okHttpClient;
        mBuilder = new Request.Builder().url(url);
    }

    /**
     * A null body is accepted by OkHttp only for methods without a body, such as GET or HEAD.
     */
    @Override
    public HttpResponse connect(HttpRequest params) throws IOException {
        // 设置请求方法和请求头
        mBuilder.method(params.getRequestMethod(),null);
        Map<String,String> headers = params.getRequestHeaders();
        for (Map.Entry<String,String> entry : headers.entrySet()) {
            mBuilder.addHeader(entry.getKey(),entry.getValue());
        }

        // 执行请求
        Request request = mBuilder.build();
        // execute blocks the calling thread until the response headers arrive; the body is read
        // later through getInputStream, so the Response stays open until disconnect.
        mResponse = mOkHttpClient.newCall(request).execute();
        // The same object is returned as the HttpResponse, so the caller reads response data and
        // disconnects through one instance.
        return this;
    }

    @Override
    public void disconnect() {
        // Closing the Response releases its body and connection; nothing happens if connect never
        // ran or disconnect already ran.
        if (mResponse != null) {
            mResponse.close();
            mResponse = null;
        }
    }

    @Override
    public long getContentLength() throws IOException {
        if (mResponse == null)
            throw new IOException("response=null, 请先执行connect方法");
        
        // An empty or missing Content-Length falls back to Content-Range, for example "bytes
        // 0-99/1000", which InnerHttpUtils parses.
        String contentLengthStr = mResponse.header("Content-Length");
        if (TextUtils.isEmpty(contentLengthStr)) {
            // 从Content-Range头解析
            String contentRange = mResponse.header("Content-Range");
            return InnerHttpUtils.parseContentLengthFromContentRange(contentRange);
        } else if (contentLengthStr != null){
            try {
                // A non-numeric value such as "abc" makes parseLong throw; the exception is
                // printed and execution falls through to return -1.
                return Long.parseLong(contentLengthStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        
        // Reached only when Content-Length is present but could not be parsed.
        return -1;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        if (mResponse == null)
            throw new IOException("response=null, 请先执行connect方法");
        if (mResponse.body() == null) {
            throw new IOException("response.body=null");
        }
        // The stream reads directly from the open response, so it must be consumed before
        // disconnect closes the Response.
        return mResponse.body().byteStream();
    }

    @Override
    public int getResponseCode() throws IOException {
        if (mResponse == null)
            throw new IOException("response=null, 请先执行connect方法");
        
        return mResponse.code();
    }

    /**
     * Connections from one factory share a single OkHttpClient, and therefore its connection pool;
     * the no-argument constructor leaves the client to be built with defaults on the first create.
     */
    public static class Factory implements ITaskHttpConnection.Factory {
        private volatile OkHttpClient mOkHttpClient;

        public Factory() {
        }

        public Factory(OkHttpClient okHttpClient) {
            this.mOkHttpClient = okHttpClient;
        }

        @Override
        public ITaskHttpConnection create(String url) throws IOException {
            // Double-checked locking: the volatile field together with the synchronized block
            // ensures only one default client is built, even when create runs on several threads
            // at once.
            if (mOkHttpClient == null) {
                synchronized (this) {
                    if (mOkHttpClient == null) {
                        mOkHttpClient = new OkHttpClient.Builder().build();
                    }
                }

            }
            return new OkHttp3TaskHttpConnection(mOkHttpClient,url);
        }
    }

    @Nullable
    @Override
    public String getResponseHeader(String headerName) {
        // Unlike the other accessors, this returns null before connect or after disconnect instead
        // of throwing.
        return mResponse == null ? null : mResponse.header(headerName);
    }
}
