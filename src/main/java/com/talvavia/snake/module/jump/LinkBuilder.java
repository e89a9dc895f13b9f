package com.talvavia.snake.module.jump;

import android.net.Uri;

public final class LinkBuilder {
    public StringBuilder builder = new StringBuilder();
    private int paramIncrement = 0;

    public LinkBuilder(String path) {
        builder.append("snake://").append(path);
    }


    public LinkBuilder addParam(String key, String value) {
        // The counter picks the separator: ? before the first pair, & before each later one.
        if (paramIncrement == 0) {
            builder.append("?");
        }
        if (paramIncrement > 0) {
            builder.append("&");
        }
        builder.append(key).append("=").append(value);
        paramIncrement++;
        return this;
    }


    public Uri build() {
        return Uri.parse(builder.toString());
    }

}
