/*
 * Wraps HttpURLConnection as both the connection and its response. connect opens the URL, copies
 * the method and headers from the request, connects and returns this object. The getters then read
 * from that live connection until disconnect clears it. The getters that declare IOException throw
 * if connect has not run, while getResponseHeader returns null instead. Factory makes one instance
 * per URL string.
 */
package com.talvavia.download.core.internal.impl.conn;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.download.core.internal.ITaskHttpConnection;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class DefaultTaskHttpConnection implements ITaskHttpConnection, ITaskHttpConnection.HttpResponse {

    private final URL mUrl;
    /**
     * Set by connect and cleared by disconnect. The getters treat null as "not connected".
     */
    private HttpURLConnection mConnection;

    public DefaultTaskHttpConnection(@NonNull URL url) {
        this.mUrl = url;
    }

    @Override
    public HttpResponse connect(HttpRequest runnable) throws IOException {
        mConnection = (HttpURLConnection) mUrl.openConnection();
        // Method and headers must be set before connect; HttpURLConnection throws
        // IllegalStateException if they are set afterwards. An unsupported method raises
        // ProtocolException, which is an IOException.
        mConnection.setRequestMethod(runnable.getRequestMethod());
        Map<String, String> httpHeader = runnable.getRequestHeaders();
        for (Map.Entry<String, String> headerEntry : httpHeader.entrySet()) {
            String key = headerEntry.getKey();
            String value = headerEntry.getValue();
            mConnection.setRequestProperty(key, value);
        }
        mConnection.connect();
        return this;
    }

    @Override
    public void disconnect() {
        // Reads the field once into a local, so the null check and the calls act on the same
        // object.
        HttpURLConnection connection = mConnection;
        if (connection != null) {
            connection.disconnect();
            mConnection = null;
        }
    }

    @Override
    public long getContentLength() throws IOException {
        HttpURLConnection connection = mConnection;
        if (connection == null) {
            throw new IOException("connection=null, 请先执行connect方法");
        }
        // HttpURLConnection returns -1 when the length is unknown or above Integer.MAX_VALUE.
        // Widening to long keeps that -1, so bodies over 2 GiB report -1 here.
        return connection.getContentLength();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        HttpURLConnection connection = mConnection;
        if (connection == null) {
            throw new IOException("connection=null, 请先执行connect方法");
        }
        // HttpURLConnection throws from getInputStream for error statuses, for example
        // FileNotFoundException on a 404.
        return connection.getInputStream();
    }

    @Override
    public int getResponseCode() throws IOException {
        HttpURLConnection connection = mConnection;
        if (connection == null) {
            throw new IOException("connection=null, 请先执行connect方法");
        }
        // Returns -1 if the response cannot be parsed as valid HTTP.
        return connection.getResponseCode();
    }

    @Nullable
    @Override
    public String getResponseHeader(String name) {
        HttpURLConnection connection = mConnection;
        // Returns null both when there is no connection and when the header is absent.
        return connection == null ? null : connection.getHeaderField(name);
    }

    public static class Factory implements ITaskHttpConnection.Factory {

        @Override
        public ITaskHttpConnection create(String url) throws IOException {
            // new URL throws MalformedURLException, an IOException, for a bad string. No network
            // activity happens until connect.
            return new DefaultTaskHttpConnection(new URL(url));
        }
    }
}
