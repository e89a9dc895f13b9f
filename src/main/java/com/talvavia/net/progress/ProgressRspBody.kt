/*
 * Wraps a response body so that reading through source() reports the bytes downloaded so far,
 * along with the total length, to the listener.
 */
package com.talvavia.net.progress

import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.BufferedSource
import okio.Okio

class ProgressRspBody(private val body: ResponseBody, private val progress: IDownloadListener): ResponseBody() {

    /**
     * Built when the object is constructed, so the listener hears 0 at once, and every call to
     * source() shares one counter.
     */
    private val progressSource = Okio.buffer(body.source().progress {
        progress.onProgress(it, contentLength())
    })

    override fun contentLength(): Long {
        return body.contentLength()
    }

    override fun contentType(): MediaType? {
        return body.contentType()
    }

    override fun source(): BufferedSource {
        return progressSource
    }
}
