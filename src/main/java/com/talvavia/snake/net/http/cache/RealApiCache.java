/*
 * Keeps cached API responses in a DiskLruCache with two streams per key: stream 0 holds a
 * line-based head and stream 1 holds the raw body bytes. put writes the head at once and returns a
 * CacheRequest whose body sink the caller fills; closing that sink commits the entry, and abort
 * discards it. get reads the head back in the same line order and wraps the body stream in a
 * CacheResponseBody, which keeps the snapshot open until the body is closed. mInternalCache
 * exposes get, put, remove and update to the interceptor.
 */
package com.talvavia.snake.net.http.cache;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.IOException;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.cache.CacheRequest;
import okhttp3.internal.cache.DiskLruCache;
import okhttp3.internal.io.FileSystem;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.ForwardingSink;
import okio.ForwardingSource;
import okio.Okio;
import okio.Sink;

/**
 * Disk store of the API response cache: one DiskLruCache entry per key, holding the response
 * head (status, protocol, headers, times) and the body. The interceptor talks to it through
 * mInternalCache.
 */
public class RealApiCache {
    /**
     * VERSION is the app version given to DiskLruCache, which drops an existing store written
     * under a different version. ENTRY_COUNT must equal the number of stream indexes, here 0 and
     * 1.
     */
    private static final int VERSION = 1;
    private static final int ENTRY_METADATA = 0;
    private static final int ENTRY_BODY = 1;
    private static final int ENTRY_COUNT = 2;

    private final DiskLruCache cache;

    final ApiInternalCache mInternalCache = new ApiInternalCache() {
        @Nullable
        @Override
        public Response get(String key, Request request) throws IOException {
            return RealApiCache.this.get(key, request);
        }

        @Nullable
        @Override
        public CacheRequest put(String key, Response response) throws IOException {
            return RealApiCache.this.put(key, response);
        }

        @Override
        public void remove(String key) throws IOException {
            cache.remove(key);
        }

        @Nullable
        @Override
        public CacheRequest update(Response cached, Response network) {
            // A rewrite works only when the cached body came from this store, because the key is
            // read from it. Closing the body releases its snapshot before the same key is edited
            // again.
            ResponseBody body = cached.body();
            if (!(body instanceof CacheResponseBody)) {
                return null;
            }
            String key = ((CacheResponseBody) body).key;
            body.close();
            // A failed write returns null, so the network response is simply not stored.
            try {
                return RealApiCache.this.put(key, network);
            } catch (IOException e) {
                return null;
            }
        }
    };

    /**
     * maxSize is the byte limit of the store under directory.
     */
    public RealApiCache(File directory, long maxSize) {
        cache = DiskLruCache.create(FileSystem.SYSTEM, directory, VERSION, ENTRY_COUNT, maxSize);
    }

    @Nullable
    private Response get(String key, Request request) throws IOException {
        // A null snapshot means no committed entry exists for the key, and the lookup is a miss.
        DiskLruCache.Snapshot snapshot = cache.get(key);
        if (snapshot == null) {
            return null;
        }
        try {
            BufferedSource source = Okio.buffer(snapshot.getSource(ENTRY_METADATA));
            // Lines are read in put's order: code, message, protocol, sent time, received time,
            // header count, then one line per header. For example, a 200 response with two headers
            // uses eight lines.
            int code = Integer.parseInt(source.readUtf8LineStrict());
            String message = source.readUtf8LineStrict();
            Protocol protocol = Protocol.get(source.readUtf8LineStrict());
            long sentAt = Long.parseLong(source.readUtf8LineStrict());
            long receivedAt = Long.parseLong(source.readUtf8LineStrict());
            int headerCount = Integer.parseInt(source.readUtf8LineStrict());
            Headers.Builder headers = new Headers.Builder();
            for (int i = 0; i < headerCount; i++) {
                // Each header line has the "name: value" form that put writes.
                headers.add(source.readUtf8LineStrict());
            }
            // Only the head stream is closed here; the snapshot stays open because
            // CacheResponseBody still reads the body from it.
            source.close();
            Headers responseHeaders = headers.build();
            // The rebuilt response carries the current request. Its body's content type comes from
            // the stored Content-Type header.
            return new Response.Builder()
                    .request(request)
                    .protocol(protocol)
                    .code(code)
                    .message(message)
                    .headers(responseHeaders)
                    .body(new CacheResponseBody(key, snapshot, responseHeaders.get("Content-Type")))
                    .sentRequestAtMillis(sentAt)
                    .receivedResponseAtMillis(receivedAt)
                    .build();
        } catch (Exception e) {
            // Any parse failure, such as a bad number, a missing line or an unknown protocol,
            // closes the snapshot and deletes the entry, so a corrupt entry reads as a miss.
            snapshot.close();
            cache.remove(key);
            return null;
        }
    }

    @Nullable
    private CacheRequest put(String key, Response response) throws IOException {
        // When DiskLruCache refuses the edit, nothing is cached and null is returned.
        DiskLruCache.Editor editor = cache.edit(key);
        if (editor == null) {
            return null;
        }
        try {
            BufferedSink sink = Okio.buffer(editor.newSink(ENTRY_METADATA));
            // Every value ends with '\n'. A message or header value containing a newline would
            // shift the lines that get reads back.
            sink.writeUtf8(String.valueOf(response.code())).writeByte('\n');
            sink.writeUtf8(response.message()).writeByte('\n');
            sink.writeUtf8(response.protocol().toString()).writeByte('\n');
            sink.writeUtf8(String.valueOf(response.sentRequestAtMillis())).writeByte('\n');
            sink.writeUtf8(String.valueOf(response.receivedResponseAtMillis())).writeByte('\n');
            Headers headers = response.headers();
            sink.writeUtf8(String.valueOf(headers.size())).writeByte('\n');
            for (int i = 0; i < headers.size(); i++) {
                sink.writeUtf8(headers.name(i)).writeUtf8(": ").writeUtf8(headers.value(i)).writeByte('\n');
            }
            // Only the head is written here; the entry is not committed until the caller closes
            // the CacheRequest body.
            sink.close();
            return new RealCacheRequest(editor);
        } catch (IOException e) {
            // On a write error the editor is aborted, so a partly written head is discarded.
            editor.abort();
            return null;
        }
    }

    private static final class RealCacheRequest implements CacheRequest {
        private final DiskLruCache.Editor editor;
        private final Sink body;
        /**
         * done makes the first of close or abort win; any later call returns early, so commit and
         * abort never both run on one editor.
         */
        private boolean done;

        RealCacheRequest(final DiskLruCache.Editor editor) {
            this.editor = editor;
            this.body = new ForwardingSink(editor.newSink(ENTRY_BODY)) {
                @Override
                public void close() throws IOException {
                    // This locks the RealCacheRequest, the same monitor that abort's
                    // synchronized(this) uses.
                    synchronized (RealCacheRequest.this) {
                        if (done) {
                            return;
                        }
                        done = true;
                    }
                    // The body stream is closed and flushed before commit, so the committed entry
                    // holds the whole body.
                    super.close();
                    editor.commit();
                }
            };
        }

        @Override
        public Sink body() {
            return body;
        }

        @Override
        public void abort() {
            synchronized (this) {
                if (done) {
                    return;
                }
                done = true;
            }
            try {
                // An error while aborting is ignored, because the entry is being discarded anyway.
                editor.abort();
            } catch (IOException ignored) {
            }
        }
    }

    private static final class CacheResponseBody extends ResponseBody {
        /**
         * The key is kept so that update can find the entry to rewrite.
         */
        final String key;
        private final DiskLruCache.Snapshot snapshot;
        private final BufferedSource bodySource;
        @Nullable
        private final String contentType;

        CacheResponseBody(String key, final DiskLruCache.Snapshot snapshot, @Nullable String contentType) {
            this.key = key;
            this.snapshot = snapshot;
            this.contentType = contentType;
            // Closing the body source also closes the snapshot, so a reader that never closes the
            // body keeps the snapshot open.
            this.bodySource = Okio.buffer(new ForwardingSource(snapshot.getSource(ENTRY_BODY)) {
                @Override
                public void close() throws IOException {
                    snapshot.close();
                    super.close();
                }
            });
        }

        @Nullable
        @Override
        public MediaType contentType() {
            return contentType != null ? MediaType.parse(contentType) : null;
        }

        @Override
        public long contentLength() {
            // The length is the size of the stored body stream, not a Content-Length header value.
            return snapshot.getLength(ENTRY_BODY);
        }

        @Override
        public BufferedSource source() {
            return bodySource;
        }
    }
}
