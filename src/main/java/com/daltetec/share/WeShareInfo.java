/*
 * Describes one share request: the target platform, the kind of content and the content itself. A
 * fluent Builder collects the values and build copies them into public fields. WeShareUtil.share
 * reads share_type to pick the QQ, WeChat or Sina path. Fields never set keep the Builder's
 * defaults, zero for ints and null for objects.
 */
package com.daltetec.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.util.ArrayList;

public class WeShareInfo {
    /**
     * Values for media_type, the kind of content being shared.
     */
    public static final int MEDIA_TYPE_TEXT = 1;
    public static final int MEDIA_TYPE_IMAGE = 2;
    public static final int MEDIA_TYPE_WEB = 3;
    /**
     * Values for share_type that WeShareUtil dispatches on; any other value, including the default
     * 0, starts no share.
     */
    public static final int SHARE_TYPE_QQ_FRIEND = 1;
    public static final int SHARE_TYPE_QZONE = 2;
    public static final int SHARE_TYPE_WX_FRIEND = 3;
    public static final int SHARE_TYPE_FRIEND_CIRCLE = 4;
    public static final int SHARE_TYPE_SINA = 5;

    public Context context;
    public int share_type;
    public int share_platform;
    public int media_type;
    public String title;
    public String desc;
    public String link_url;
    public String image_path;
    public ArrayList<String> image_path_array;
    public Bitmap image_bitmap;
    public Bitmap thumbnail;
    public Uri video_uri;

    /**
     * Copies each Builder field by reference, so the ArrayList and Bitmaps are shared with the
     * Builder rather than duplicated.
     */
    private WeShareInfo(Builder builder) {
        this.context = builder.context;

        this.share_type = builder.share_type;
        this.media_type = builder.media_type;
        this.title = builder.title;
        this.desc = builder.desc;
        this.link_url = builder.link_url;
        this.image_path = builder.image_path;
        this.image_path_array = builder.image_path_array;
        this.image_bitmap = builder.image_bitmap;
        this.thumbnail = builder.thumbnail;
        this.video_uri = builder.video_uri;
        this.share_platform = builder.share_platform;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * True for WeChat friend (3) or friend circle (4), the two types that WeShareUtil routes to
     * WXShareUtil.
     */
    public boolean isShare2Wechat() {
        return share_type == SHARE_TYPE_WX_FRIEND || share_type == SHARE_TYPE_FRIEND_CIRCLE;
    }

    /**
     * Collects share settings before construction; each setter returns this for chaining, and
     * newBuilder is the only way to obtain a Builder from outside.
     */
    public static class Builder {
        protected Context context;
        public int share_type;
        protected int media_type;
        protected String title;
        protected String desc;
        protected String link_url;
        protected String image_path;
        protected ArrayList<String> image_path_array;
        protected Bitmap image_bitmap;
        protected Bitmap thumbnail;
        protected Uri video_uri;
        protected int share_platform;

        private Builder() {
        }


        public Builder shareType(int share_type) {
            this.share_type = share_type;
            return this;
        }

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder linkUrl(String link_url) {
            this.link_url = link_url;
            return this;
        }

        public Builder imagePath(String image_path) {
            this.image_path = image_path;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder desc(String desc) {
            this.desc = desc;
            return this;
        }

        public Builder thumbnail(Bitmap thumbnail) {
            this.thumbnail = thumbnail;
            return this;
        }

        public Builder mediaType(int media_type) {
            this.media_type = media_type;
            return this;
        }

        public Builder imagePathArray(ArrayList<String> image_path_array) {
            this.image_path_array = image_path_array;
            return this;
        }

        public Builder imageBitmap(Bitmap image_bitmap) {
            this.image_bitmap = image_bitmap;
            return this;
        }

        public Builder videoUri(Uri videoUri) {
            this.video_uri = videoUri;
            return this;
        }

        public Builder sharePlatform(int share_platform) {
            this.share_platform = share_platform;
            return this;
        }

        /**
         * Each call makes a new WeShareInfo from the current settings, so one Builder can produce
         * several requests.
         */
        public WeShareInfo build() {
            return new WeShareInfo(this);
        }

        /**
         * Lets code read the thumbnail while it still holds the Builder, before build is called.
         */
        public Bitmap getThumbnail() {
            return thumbnail;
        }


    }
}
