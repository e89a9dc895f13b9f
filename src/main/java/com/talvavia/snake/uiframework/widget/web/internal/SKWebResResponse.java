/*
 * Holds the mime type, encoding and body stream that SKWebViewClient.shouldInterceptRequest can
 * return for a url.
 */
package com.talvavia.snake.uiframework.widget.web.internal;

import java.io.InputStream;

public class SKWebResResponse {
    public String mMimeType;
    public String mEncoding;
    public InputStream mInputStream;

    public SKWebResResponse(String mimeType, String encoding, InputStream inputStream) {
        this.mMimeType = mimeType;
        this.mEncoding = encoding;
        this.mInputStream = inputStream;
    }

}
