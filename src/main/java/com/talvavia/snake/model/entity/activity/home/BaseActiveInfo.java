/*
 * Holds the image, link and text of a home-page activity entry and decides whether that entry may
 * be shown.
 */
package com.talvavia.snake.model.entity.activity.home;

import android.net.Uri;
import android.text.TextUtils;

import com.talvavia.snake.app.config.Config;

public class BaseActiveInfo {
    public boolean isActive = true;

    public String imgUrl;
    public String btLink;
    public String text;

    public BaseActiveInfo(String imgUrl, String btLink) {
        this.imgUrl = imgUrl;
        this.btLink = btLink;
    }

    public BaseActiveInfo() {}

    /**
     * Shown only when isActive is set and imgUrl is non-empty. While Config.isReviewState() is
     * true, the link host must also not be LimitTab, compared ignoring case. A link that fails to
     * parse leaves the entry visible.
     */
    public boolean isActive() {
        boolean isReview = false;
        if (Config.isReviewState()) {
            try {
                isReview = "LimitTab".equalsIgnoreCase(Uri.parse(btLink).getHost());
            } catch (Exception e) {}
        }
        return !isReview && isActive && !TextUtils.isEmpty(imgUrl);
    }
}
