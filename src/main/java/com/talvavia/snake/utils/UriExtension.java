package com.talvavia.snake.utils;

import android.content.Context;
import android.net.Uri;

import com.talvavia.snake.lib.util.file.UriUtil;

/**
 * File path behind a picked Uri (content or file); null when it has no local file.
 */
public final class UriExtension {

    private UriExtension() {
    }

    public static String getUriPath(Context context, Uri uri) {
        return UriUtil.getPath(context, uri);
    }
}
