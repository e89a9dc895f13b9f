/*
 * Wraps a request body so that writing it reports the bytes uploaded so far, along with the
 * wrapped body's total length, to the listener.
 */
package com.talvavia.net.progress

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import okio.Okio

class ProgressReqBody(private val body: RequestBody, private val progress: IUploadListener): RequestBody() {
    override fun writeTo(sink: BufferedSink) {
        val total = contentLength()

        val bufferedSink = Okio.buffer(sink.progress { uploadSize ->
            progress.onProgress(uploadSize, total)
        })

        body.writeTo(bufferedSink)
        // Flushing pushes the buffered bytes through the counting sink, so the last progress call
        // happens before writeTo returns.
        bufferedSink.flush()
    }

    override fun contentLength(): Long {
        return body.contentLength()
    }

    override fun contentType(): MediaType? {
        return body.contentType()
    }


}
