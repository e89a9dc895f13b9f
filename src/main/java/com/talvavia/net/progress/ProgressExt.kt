/*
 * Wraps okio sources and sinks so each chunk read or written reports a running byte total to a
 * callback. The count starts at completedUnitCount, and that starting value is reported once when
 * the wrapper is built.
 */
package com.talvavia.net.progress

import okio.Buffer
import okio.ForwardingSink
import okio.ForwardingSource
import okio.Sink
import okio.Source

fun Source.progress(completedUnitCount: Long = 0, readCall: (size: Long) -> Unit) : ForwardingSource {
    return object : ForwardingSource(this) {

        private var readSize = completedUnitCount

        init {
            readCall(completedUnitCount)
        }

        override fun read(sink: Buffer, byteCount: Long): Long {
            val bytesRead = super.read(sink, byteCount)

            // A read at end of stream returns -1, and a read of nothing returns 0. Neither changes
            // the total or fires the callback.
            if (bytesRead > 0) {
                readSize += bytesRead
                readCall(readSize)
            }

            return bytesRead
        }
    }
}

fun Sink.progress(completedUnitCount: Long = 0, writeCall: (size: Long) -> Unit) : ForwardingSink {
    return object : ForwardingSink(this) {

        private var writeSize = completedUnitCount

        init {
            writeCall(completedUnitCount)
        }

        override fun write(source: Buffer, byteCount: Long) {
            super.write(source, byteCount)

            // The count comes from byteCount, not from a return value. It is added only after the
            // delegate write returns without throwing.
            if (byteCount > 0) {
                writeSize += byteCount
                writeCall(writeSize)
            }
        }
    }
}
