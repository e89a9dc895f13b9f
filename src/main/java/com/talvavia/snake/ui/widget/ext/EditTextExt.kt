/*
 * Limits an EditText's text to limitLen UTF-8 bytes. After every change, the listener cuts
 * characters from the end until the text fits, then puts the cursor at the end. A limit of zero or
 * less adds no listener.
 */
package com.talvavia.snake.ui.widget.ext

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

/**
 * 设置EditText限制字节长度
 */
fun EditText.setLimitLength(limitLen: Int) {
    if (limitLen <= 0) return
    this.addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            if (limitLen > 0) {
                try {
                    val content = this@setLimitLength.text.toString()
                    val byteLen = getStringByteLen(content)
                    if (byteLen > limitLen) {
                        var end = content.length
                        // Characters are removed one at a time from the end. With limit 5, "ab中文"
                        // is 8 bytes: end 4 gives 8 bytes and end 3 gives 5, so "ab中" is kept. The
                        // next step also drops a trailing high surrogate so a surrogate pair is
                        // never split.
                        while (end > 0 && getStringByteLen(content.substring(0, end)) > limitLen) end--
                        if (end > 0 && content[end - 1].isHighSurrogate()) end--
                        if (end < content.length) {
                            // setText calls afterTextChanged again. That pass makes no change
                            // because the byte length is then at most limitLen.
                            this@setLimitLength.setText(content.substring(0, end))
                            // setText resets the cursor, so it is moved to the end of the trimmed
                            // text.
                            this@setLimitLength.setSelection(this@setLimitLength.text.length)
                        }
                    }
                } catch (tr: kotlin.Throwable) {
                    // ignore
                }
            }
        }

        // The UTF-8 byte count is used, and if the charset lookup throws, the default-charset
        // count stays as the result.
        private fun getStringByteLen(str: String): Int {
            var byteLen = str.toByteArray().size
            try {
                byteLen = str.toByteArray(Charset.forName("utf-8")).size
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
            return byteLen
        }
    })
}
