/*
 * A clickable text span for one URL. It passes clicks to an optional listener and controls the
 * link's underline, color and typeface. A Builder collects the settings, and build copies them
 * into a new span.
 */
package com.talvavia.snake.ui.widget.text;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class UrlClickSpan extends ClickableSpan {

    private boolean showUnderLine;
    private OnUrlClickListener urlClickListener;
    /**
     * -1 means "leave the paint's link color as it is"; any other value replaces it before
     * drawing.
     */
    private int linkColor = -1;
    private final String url;
    private Typeface typeface;

    public UrlClickSpan(final String url) {
        this.url = url;
    }

    /**
     * Without a listener, a click does nothing.
     */
    @Override
    public void onClick(View widget) {
        if (this.urlClickListener != null) {
            this.urlClickListener.onClick(widget, this.url);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(this.showUnderLine);
        // The color must be set before the super call, because ClickableSpan copies linkColor into
        // the paint color there.
        if (this.linkColor != -1) {
            ds.linkColor = this.linkColor;
        }
        ds.setTypeface(this.typeface);
        // ClickableSpan's implementation turns the underline on unconditionally, so the setting is
        // applied again afterwards for showUnderLine to take effect.
        super.updateDrawState(ds);
        ds.setUnderlineText(this.showUnderLine);
    }

    public interface OnUrlClickListener {
        void onClick(View view, String url);
    }

    /**
     * Mirrors the span's fields with the same defaults. build can be called more than once, and
     * each call gives a separate span with the current settings.
     */
    public static class Builder {
        private boolean showUnderLine;
        private OnUrlClickListener urlClickListener;
        private int linkColor = -1;
        private final String url;
        private Typeface typeface;

        public Builder(final String url) {
            this.url = url;
        }

        /**
         * 创建UrlClickSpan对象
         *
         * @return UrlClickSpan
         */
        public UrlClickSpan build() {
            UrlClickSpan urlClickSpan = new UrlClickSpan(this.url);
            urlClickSpan.linkColor = this.linkColor;
            urlClickSpan.typeface = this.typeface;
            urlClickSpan.showUnderLine = this.showUnderLine;
            urlClickSpan.urlClickListener = this.urlClickListener;
            return urlClickSpan;
        }

        /**
         * 设置链接文本颜色
         *
         * @param linkColor 链接文本颜色
         * @return Builder
         */
        public Builder setLinkColor(final int linkColor) {
            this.linkColor = linkColor;
            return this;
        }

        /**
         * 设置是否显示下划线
         *
         * @param showUnderLine 是否显示下划线
         * @return Builder
         */
        public Builder setShowUnderLine(final boolean showUnderLine) {
            this.showUnderLine = showUnderLine;
            return this;
        }

        /**
         * 设置链接文本字体样式
         *
         * @param typeface 字体样式
         * @return Builder
         */
        public Builder setTypeface(final Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        /**
         * 设置链接文本点击事件监听器
         *
         * @param urlClickListener 链接文本点击事件监听器
         * @return Builder
         */
        public Builder setUrlClickListener(final OnUrlClickListener urlClickListener) {
            this.urlClickListener = urlClickListener;
            return this;
        }
    }

}
