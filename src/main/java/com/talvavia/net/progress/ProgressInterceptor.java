/*
 * OkHttp interceptor that wraps the request body in a ProgressReqBody before the call proceeds,
 * and the response body in a ProgressRspBody afterwards. Each wrap happens only when the request
 * has a listener tagged under the matching class and the body is non-null.
 */
package com.talvavia.net.progress;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reports body progress for requests tagged with an IUploadListener (request body) or an
 * IDownloadListener (response body), e.g. {@code builder.tag(IDownloadListener.class, listener)}.
 */
public class ProgressInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        IUploadListener uploadListener = request.tag(IUploadListener.class);
        if (uploadListener != null && request.body() != null) {
            request = request.newBuilder()
                    .method(request.method(), new ProgressReqBody(request.body(), uploadListener))
                    .build();
        }
        // Download progress is attached after proceed because only then does the response body
        // exist.
        Response response = chain.proceed(request);
        IDownloadListener downloadListener = request.tag(IDownloadListener.class);
        if (downloadListener != null && response.body() != null) {
            response = response.newBuilder()
                    .body(new ProgressRspBody(response.body(), downloadListener))
                    .build();
        }
        return response;
    }
}
