/*
 * Image view for a charm level that loads the level's icon URL and sets its width to num times its
 * height, for an icon made of num pieces. refreshView runs both steps in a runnable posted to the
 * view's queue.
 */
package com.talvavia.snake.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.talvavia.snake.app.config.CharmSocialConfig;
import com.talvavia.snake.system.image.ImageLoaderUtil;

/**
 * 描述：魅力等级展示图标
 */
@SuppressLint("AppCompatCustomView")
public class CharmIconView extends ImageView {
    public CharmIconView(Context context) {
        super(context);
    }

    public CharmIconView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 展示等级
     *
     * @param charmLevel charmLevel
     */
    public void refreshView(final CharmSocialConfig.CharmLevel charmLevel) {
        // The charmLevel object is read when the posted runnable runs, not when refreshView is
        // called.
        post(() -> {
            resetLayoutSize(charmLevel.num);
            ImageLoaderUtil.loadNormalImage(charmLevel.icon_url_v2, this);
        });
    }

    /**
     * 根据图片片数, 设置视图宽度
     * 宽度: num * 高度
     *
     * @param num num
     */
    private void resetLayoutSize(int num) {
        ViewGroup.LayoutParams param = getLayoutParams();
        // Example: a height of 40 px and num 3 give a width of 120 px; this needs height to hold
        // an exact pixel value.
        param.width = num * param.height;
        setLayoutParams(param);
    }
}
