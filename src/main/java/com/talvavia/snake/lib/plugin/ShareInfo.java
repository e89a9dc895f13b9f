/*
 * Holds the content and target of one share request: title, description and link start from
 * ConfigManager's share settings, the bitmap starts null, the platform starts as ALl and the mode
 * as Normal. Builder creates one ShareInfo up front and each setter writes into it, so build hands
 * back that same instance and later setter calls on the same Builder still change it.
 * SharePlatform maps numeric share types to constants.
 */
package com.talvavia.snake.lib.plugin;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.talvavia.snake.model.manager.configManager.ConfigManager;

public class ShareInfo {
    /**
     * Field initializers run on every construction, so each new ShareInfo reads the ConfigManager
     * values current at that moment.
     */
    public String title = ConfigManager.getInstance().getShareTitle();
    public String desc = ConfigManager.getInstance().getShareDesc();
    public String link = ConfigManager.getInstance().getShareUrl();
    public Bitmap bitmap;
    public SharePlatform sharePlatform = SharePlatform.ALl;
    public ShareMode shareMode = ShareMode.Normal;

    public enum SharePlatform {
        ALl(0),
        WX_FRIEND(1),//微信好友
        WX_FRIEND_CIRCLE(2),//微信朋友圈
        QQ(3),
        QZ(4),//QQ空间
        SINA(5),//新浪
        KUAISHOU(6),//快手
        DOUYIN(7),//抖音
        RED_BOOK(8);//小红书

        private int platformType;

        SharePlatform(int platformType) {
            this.platformType = platformType;
        }

        /**
         * Compares type with each constant's number as text, so "3" yields QQ; null, an unknown
         * number such as "9" or non-numeric text falls back to ALl.
         */
        public static SharePlatform getValue(String type) {
            for (SharePlatform e : SharePlatform.values()) {
                if (String.valueOf(e.getPlatformType()).equalsIgnoreCase(type)) {
                    return e;
                }
            }
            return ALl;
        }

        public int getPlatformType() {
            return platformType;
        }
    }

    public enum ShareMode {
        Normal,
        Picture,
        ;
    }

    public static class Builder {
        private ShareInfo shareInfo;

        public Builder() {
            shareInfo = new ShareInfo();
        }

        public Builder setDesc(String desc) {
            // TextUtils.isEmpty treats null and an empty string alike, so either keeps the
            // configured default.
            if (TextUtils.isEmpty(desc)) return this;
            this.shareInfo.desc = desc;
            return this;
        }

        public Builder setLink(String link) {
            if (TextUtils.isEmpty(link)) return this;
            this.shareInfo.link = link;
            return this;
        }

        public Builder setTitle(String title) {
            if (TextUtils.isEmpty(title)) return this;
            this.shareInfo.title = title;
            return this;
        }

        public ShareInfo build() {
            return this.shareInfo;
        }

        /**
         * Unlike the string setters, the setters below accept null and overwrite the current value
         * with it.
         */
        public Builder setBitmap(Bitmap bitmap) {
            this.shareInfo.bitmap = bitmap;
            return this;
        }

        public Builder setPlatformType(SharePlatform sharePlatform) {
            this.shareInfo.sharePlatform = sharePlatform;
            return this;
        }

        public Builder setShareMode(ShareMode shareMode) {
            this.shareInfo.shareMode = shareMode;
            return this;
        }
    }
}
