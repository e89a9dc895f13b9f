/*
 * Sends POST requests through ProxyForHttpApi, passing the path produced by TCPProxyTool plus the
 * request's headers, parameters and handler.
 */
package com.talvavia.snake.net.http.internal;

import com.talvavia.snake.net.http.internal.base.HttpClientBase;
import com.talvavia.snake.net.http.internal.base.HttpRequestBase;
import com.talvavia.snake.net.tcp.api.ProxyForHttpApi;

public class TcpClient extends HttpClientBase {

    @Override
    public void post(HttpRequestBase httpRequestBase) {
        // If the URL matches no whitelist entry, the formatted path is null and is passed on as
        // null.
        ProxyForHttpApi.postHttpRequest(TCPProxyTool.getFormatTCPUrl(httpRequestBase.getUrl()),httpRequestBase.headers,httpRequestBase.param,httpRequestBase.baseHandler);
    }

    @Override
    public void get(HttpRequestBase httpRequestBase) {
        //TCP暂不支持 get 方式
    }
}
