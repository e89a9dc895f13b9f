/*
 * Shows a title badge by inflating a layout and playing a TitleBean's animation or icon through
 * the AnimationView inside it. Its size can be set afterwards through setLayoutSize.
 */
package com.talvavia.snake.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.model.entity.article.good.articleModel.TitleBean;
import com.talvavia.snake.model.manager.configManager.AppSettingConfig;
import com.talvavia.snake.ui.widget.anim.AnimationView;
import com.talvavia.snake.user.R;

import org.jetbrains.annotations.NotNull;

public class UserTitleView extends FrameLayout {
    public UserTitleView(@NonNull @NotNull Context context) {
        this(context, null);
    }

    public UserTitleView(@NonNull @NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.user_title_view, this);
    }

    public void refreshTitleView(TitleBean item) {
        // The child is looked up on every call rather than cached.
        AnimationView tvAnim = findViewById(R.id.av_user_title_anim);
        int animType = item.getAnimType();
        String animUrl = item.getAnimate();

        // In low-performance mode, the bean's animation type and URL are replaced by type 1 and
        // the bean's icon URL.
        if(AppSettingConfig.isLowPerformance()){
            animType = 1;
            animUrl = item.getIconUrl();
        }

        tvAnim.updateAnimViewType(animType);
        tvAnim.playFromUrl(animUrl);

    }
    public void setLayoutSize(int width,int height){
        // getLayoutParams returns null until the view has been given params, such as by being
        // added to a parent, so call this only after that.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        params.height = height;
        setLayoutParams(params);
    }
}
