/*
 * Loads reward images into an ImageView. While loading it shows a 70 dp text placeholder reading
 * 正在加载图片; on failure or an empty URL it shows 加载图片失败.
 */
package com.talvavia.snake.module.reward;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.widget.TextDrawable;
import com.talvavia.snake.system.image.ImageLoaderUtil;

public class RewardImageLoadHelper {
    private static Drawable createErrorDrawable(Context context) {
        // A 70 dp square with 10 dp text, a 5 dp corner radius and a white fill.
        return TextDrawable.builder().beginConfig().width(ScreenUtil.dip2px(70))
                .height(ScreenUtil.dip2px(70)).fontSize(ScreenUtil.dip2px(10)).
                        textColor(context.getResources(). getColor(R.color.text_color)).endConfig()
                .buildRoundRect("加载图片失败", context.getResources().getColor(R.color.sk_white), ScreenUtil.dip2px(5));
    }

    /**
     * Same size and text style as the error drawable, but with fill colour 0, so only the text
     * shows.
     */
    private static Drawable createPlaceHolderDrawable(Context context) {
        return TextDrawable.builder().beginConfig().width(ScreenUtil.dip2px(70))
                .height(ScreenUtil.dip2px(70)).fontSize(ScreenUtil.dip2px(10)).textColor(context.getResources().getColor(R.color.text_color)).endConfig()
                .buildRoundRect("正在加载图片",0, ScreenUtil.dip2px(5));
    }

    public static void loadImage(ImageView imageView, String url) {
        // An empty or null URL skips the loader and shows the error drawable right away.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageDrawable(createErrorDrawable(imageView.getContext()));
        } else {
            // New drawables are built on every call.
            ImageLoaderUtil.loadNormalImage(url, imageView, createPlaceHolderDrawable(imageView.getContext())
                    , createErrorDrawable(imageView.getContext()));
        }
    }


}
