/*
 * Abstract GL texture view that declares the three calls a preview host makes on it: show a skin
 * built by a SkinBuilder, stop continuous rendering, and resume it. Subclasses supply the
 * rendering.
 */
package com.talvavia.snake.preview.gl;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.talvavia.snake.lib.widget.gl.GL20TextureView;
import com.talvavia.snake.preview.gl.skin.SkinBuilder;

/**
 * 继承自 TextureView 的 GL 视图
 */
public abstract class BaseTexturePreview extends GL20TextureView {

    public BaseTexturePreview(Context context) {
        super(context);
    }

    public BaseTexturePreview(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置预览皮肤
     */
    public abstract void setPreviewSnake(SkinBuilder builder);

    /**
     * 暂停渲染
     */
    public abstract void pauseContinuousRender();

    /**
     * 恢复渲染
     */
    public abstract void setContinuousRender();
}
