// Stand-in for the HTTP-DNS SDK wrapper (resolves API hosts through a cloud DNS service). Without
// the SDK, host names resolve through the system resolver.
package com.talvavia.snake.net.dns;

import okhttp3.Dns;

public class HttpDnsTool {

    public static Dns getOkHttpDns() {
        return Dns.SYSTEM;
    }
}
