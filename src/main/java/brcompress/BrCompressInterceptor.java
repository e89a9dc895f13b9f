package brcompress;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSource;
import okio.GzipSource;
import okio.Okio;

/**
 * Asks for Brotli ("br") or gzip responses when the caller set no Accept-Encoding, and decodes the
 * body: "br" with org.brotli:dec, "gzip" with okio (OkHttp leaves a body whose encoding the caller asked
 * for undecoded).
 */
public final class BrCompressInterceptor implements Interceptor {
    public static final BrCompressInterceptor INSTANCE = new BrCompressInterceptor();

    private BrCompressInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (request.header("Accept-Encoding") != null) {
            return chain.proceed(request);
        }
        Response response = chain.proceed(request.newBuilder().header("Accept-Encoding", "br,gzip").build());
        ResponseBody body = response.body();
        String encoding = response.header("Content-Encoding");
        if (body == null || !("br".equalsIgnoreCase(encoding) || "gzip".equalsIgnoreCase(encoding))) {
            return response;
        }
        MediaType type = body.contentType();
        BufferedSource decoded = "br".equalsIgnoreCase(encoding)
                ? Okio.buffer(Okio.source(new org.brotli.dec.BrotliInputStream(body.byteStream())))
                : Okio.buffer(new GzipSource(body.source()));
        return response.newBuilder()
                .removeHeader("Content-Encoding")
                .removeHeader("Content-Length")
                .body(ResponseBody.create(type, -1L, decoded))
                .build();
    }
}
