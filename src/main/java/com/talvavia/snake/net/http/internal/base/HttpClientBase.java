/*
 * Common GET and POST entry points shared by OkClient and TcpClient.
 */
package com.talvavia.snake.net.http.internal.base;

public abstract class HttpClientBase {

	public abstract void get(final HttpRequestBase httpRequestBase);

	public abstract void post(final HttpRequestBase httpRequestBase);

}
