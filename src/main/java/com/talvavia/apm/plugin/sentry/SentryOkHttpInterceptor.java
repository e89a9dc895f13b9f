/*
 * Times each OkHttp call for Sentry. When the current scope has an active span, a child span is
 * opened and named by method and URL. It gets a status from the response code, or INTERNAL_ERROR
 * plus the exception on an IOException, and is finished in finally. An http breadcrumb is added
 * whether the call succeeded or failed.
 */
package com.talvavia.apm.plugin.sentry;

import java.io.IOException;

import io.sentry.Breadcrumb;
import io.sentry.ISpan;
import io.sentry.Sentry;
import io.sentry.SpanStatus;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Records each HTTP call for Sentry: a child span of the running transaction (if any) and an
 * "http" breadcrumb with method, url and status code.
 */
public class SentryOkHttpInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String method = request.method();
        String url = request.url().toString();
        ISpan parent = Sentry.getSpan();
        ISpan span = parent == null ? null : parent.startChild("http.client", method + " " + url);
        // Boxed so it can stay null: when proceed throws, the breadcrumb built in finally carries
        // no status code.
        Integer code = null;
        try {
            Response response = chain.proceed(request);
            code = response.code();
            if (span != null) {
                span.setStatus(SpanStatus.fromHttpStatusCode(code));
            }
            return response;
        } catch (IOException e) {
            if (span != null) {
                span.setThrowable(e);
                span.setStatus(SpanStatus.INTERNAL_ERROR);
            }
            throw e;
        } finally {
            if (span != null) {
                span.finish();
            }
            Breadcrumb breadcrumb = Breadcrumb.http(url, method, code);
            Sentry.addBreadcrumb(breadcrumb);
        }
    }
}
