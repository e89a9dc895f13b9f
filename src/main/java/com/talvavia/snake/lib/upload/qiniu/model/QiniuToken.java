package com.talvavia.snake.lib.upload.qiniu.model;

import com.talvavia.snake.lib.upload.base.model.TokenBase;

/**
 * Upload token from the game server and the domain the uploaded files are served from.
 */
public class QiniuToken extends TokenBase {
    private final String token;
    private final String domain;

    public QiniuToken(String token, String domain) {
        this.token = token;
        this.domain = domain;
    }

    public String getToken() {
        return token;
    }

    public String getDomain() {
        return domain;
    }
}
