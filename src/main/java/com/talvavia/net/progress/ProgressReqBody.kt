package com.talvavia.net.progress

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import okio.buffer

class ProgressReqBody(private val body: RequestBody, private val progress: IUploadListener): RequestBody() {
    override fun writeTo(sink: BufferedSink) {
        val total = contentLength()

        val bufferedSink = sink.progress { uploadSize ->
            progress.onProgress(uploadSize, total)
        }.buffer()

        body.writeTo(bufferedSink)
        bufferedSink.flush()
    }

    override fun contentLength(): Long {
        return body.contentLength()
    }

    override fun contentType(): MediaType? {
        return body.contentType()
    }


}
