/*
 * Holds a selected image's Uri and mineType together with an uploadUrl and uploadKey. Note that
 * the constructor takes the URL before the key.
 */
package com.talvavia.snake.system.image.selector;

import android.net.Uri;

public class SelectData {
    public Uri originUri;
    public String mineType;
    public String uploadKey;
    public String uploadUrl;

    public SelectData(Uri uri, String mineType, String uploadUrl, String uploadKey) {
        this.originUri = uri;
        this.mineType = mineType;
        this.uploadUrl = uploadUrl;
        this.uploadKey = uploadKey;
    }
}
