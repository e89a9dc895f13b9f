/*
 * Base for one day cell of the seven-day panel. The constructor inflates the subclass's layout
 * into this frame, and subclasses bind each day's state in refreshView.
 */
package com.talvavia.snake.module.activitycenter.signinv2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.entity.user.SignInStateInfoV2;

public abstract class SignInItemView extends FrameLayout {

    public SignInItemView(@NonNull Context context) {
        this(context, null);
    }

    public SignInItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignInItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Calls the subclass's getLayoutResId while the superclass is still being built, before
        // subclass fields are set. The override must therefore return a constant.
        FrameLayout.inflate(context, getLayoutResId(), this);
    }

    @LayoutRes
    protected abstract int getLayoutResId();

    /**
     * currentDay is 1-based: day 1 is the first entry of the reward list.
     */
    public abstract void refreshView(int currentDay, SignInStateInfoV2 signInStateInfo);

    /**
     * Example: name "Coin" with num 5 gives "Coinx5". A null reward gives an empty string.
     */
    public String getRewardNameWithNum(RewardInfo rewardInfo) {
        if (rewardInfo == null) {
            return "";
        }
        return rewardInfo.name + "x" + rewardInfo.num;
    }
}
