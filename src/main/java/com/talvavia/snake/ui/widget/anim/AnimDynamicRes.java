/*
 * Carries one replacement resource for an animation slot, identified by tag: a bitmap, an image
 * URL, text with its paint, and a map of tags to hide. Instances are assembled through the
 * Builder, which copies its fields across in build().
 */
package com.talvavia.snake.ui.widget.anim;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;

import java.util.HashMap;
import java.util.Map;

public class AnimDynamicRes {
    public Bitmap bitmap;
    /**
     * build() replaces this empty map with the builder's map, which is null unless setHiddenList
     * was called.
     */
    public Map<String, Boolean> hiddenTagMap = new HashMap<>();//动画设置图片隐藏：保存需要隐藏的tag集合
    public TextPaint textPaint;
    public String tag;
    public String text;
    public String url;

    public static class Builder {
        private Bitmap bitmap;
        private Map<String, Boolean> hiddenMap;
        private String tag;
        private TextPaint textPaint;
        private String text;
        private String url;

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public Builder setHiddenList(Map<String, Boolean> hiddenList) {
            this.hiddenMap = hiddenList;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setImgUrl(String imgUrl) {
            this.url = imgUrl;
            return this;
        }

        public Builder setTextPaint(TextPaint textPaint) {
            this.textPaint = textPaint;
            return this;
        }

        public AnimDynamicRes build() {
            AnimDynamicRes res = new AnimDynamicRes();
            res.tag = tag;
            res.bitmap=bitmap;
            res.url=url;
            // With no paint set, build() creates a white, centered paint of text size 35 and keeps
            // it in the builder. Later build() calls on the same builder reuse that one TextPaint.
            if(textPaint ==null){
                textPaint = new TextPaint();
                textPaint.setColor(Color.WHITE);
                textPaint.setTextSize(35);
                textPaint.setTextAlign(Paint.Align.CENTER);
            }
            res.hiddenTagMap=hiddenMap;
            res.textPaint=textPaint;
            res.text=text;
            return res;
        }
    }
}
