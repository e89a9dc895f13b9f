package com.talvavia.snake.lib.upload.base.model;

public class UploadResult {
    /**
     * the url of the uploaded resource.
     */
    public String url;
    /**
     * the key of the uploaded resource.
     */
    public String key;

    /**
     * Argument order is key then url, the reverse of field order.
     */
    public UploadResult(String key, String url) {
        this.key = key;
        this.url = url;
    }
}
