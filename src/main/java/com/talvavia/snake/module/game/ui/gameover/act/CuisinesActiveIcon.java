/*
 * Game-over icon for the cuisines activity, built from floating-item info and an activity-valid
 * flag passed at construction. The flag alone decides whether the icon can show, and whether a tap
 * navigates or only toasts that the activity has expired. It also gates the red dot. A one-time
 * guide pop view with a hand image appears while a stored preference is unset and at least one
 * floating item is unlocked. Drawing the hand sets that preference, so later games skip the guide.
 * While the guide is due, the red dot is suppressed, so the two never show together.
 */
package com.talvavia.snake.module.game.ui.gameover.act;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.resource.ResUtil;
import com.talvavia.snake.model.entity.game.FloatingInfo;
import com.talvavia.snake.module.game.ui.gameover.act.base.BaseGameEndIcon;
import com.talvavia.snake.module.game.ui.gameover.act.base.BaseIconInfo;
import com.talvavia.snake.storage.PrefUtil;

public class CuisinesActiveIcon extends BaseGameEndIcon {

    /**
     * Preference flag; once stored as true, checkGuideCondition is false from then on.
     */
    private static final String HAS_SHOW_GUIDE_KEY = "has_show_cuisines_guide";

    private FloatingInfo floatingInfo;
    private ImageView guideHandImg;
    /**
     * Fixed at construction with no setter, so validity cannot change for the life of this icon.
     */
    private boolean activityValid;

    public CuisinesActiveIcon(@NonNull Context context, FloatingInfo floatingInfo, boolean activityValid) {
        super(context);
        this.floatingInfo = floatingInfo;
        this.activityValid = activityValid;
    }

    /**
     * 是否显示奖励红点
     */
    private boolean checkFoodRewardAvailable() {
        // A null info object or a null list means no reward, so no red dot.
        if (!checkFloatingListValid()) {
            return false;
        }
        for (FloatingInfo.Floating floating : floatingInfo.floatingList) {
            if (floating.rewardAvailable()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True as soon as any one floating item is unlocked; used only to decide whether the guide is
     * due.
     */
    private boolean checkFoodUnlock() {
        if (!checkFloatingListValid()) {
            return false;
        }

        for (FloatingInfo.Floating floating : floatingInfo.floatingList) {
            if (floating.isUnLock()) {
                return true;
            }
        }
        return false;
    }

    /**
     * All three must hold. The stored flag is tested first, so once the guide has shown, the list
     * is not scanned.
     */
    private boolean checkGuideCondition() {
        return !PrefUtil.getInstance().getBoolean(HAS_SHOW_GUIDE_KEY, false)
                && checkFoodUnlock()
                && isActivityValid();
    }

    private void refreshGuideIcon() {
        // The hand is attached only when the first child is a FrameLayout. Otherwise nothing is
        // added and the preference stays unset, so the guide can be due again next time.
        View childView = getChildAt(0);
        if (childView instanceof FrameLayout) {
            FrameLayout frameLayout = (FrameLayout) childView;
            guideHandImg = new ImageView(getContext());
            FrameLayout.LayoutParams handLayoutParams = new FrameLayout.LayoutParams(
                    ScreenUtil.dip2px(58), ScreenUtil.dip2px(55));
            // Starting from zero, the margins become negative: 44dp to the left and 5dp below the
            // bottom. The 58x55dp hand therefore overhangs the frame's lower-left edge.
            handLayoutParams.leftMargin -= ScreenUtil.dip2px(44);
            handLayoutParams.bottomMargin -= ScreenUtil.dip2px(5);
            handLayoutParams.gravity = Gravity.BOTTOM;
            frameLayout.addView(guideHandImg, handLayoutParams);
            guideHandImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
            guideHandImg.setImageDrawable(getResources().getDrawable(R.drawable.game_cuisines_guide_hand));
            //记录已经显示了引导
            PrefUtil.getInstance().setBoolean(HAS_SHOW_GUIDE_KEY, true);
        }
    }

    @Override
    public void doJump(BaseIconInfo info) {
        // An expired activity gets a toast instead of the base navigation.
        if (!isActivityValid()) {
            ToastUtil.show(R.string.sk_activity_expire);
            return;
        }
        super.doJump(info);
    }

    @Override
    public boolean isNeedShowRedDot() {
        // The guide pop view takes precedence, so the reward red dot waits until the guide is no
        // longer due.
        if (needShowPopView()) {
            return false;
        }
        return isActivityValid() && checkFoodRewardAvailable();
    }

    @Override
    protected void refreshPopView() {
        // Base setup runs first, then the banner is shown and its tip text is set, and only then
        // is the hand added.
        super.refreshPopView();
        showBannerPopView();
        updatePopViewTips(ResUtil.getString(R.string.sk_cuisine_pop_tip));
        refreshGuideIcon();
    }


    private boolean checkFloatingListValid() {
        return floatingInfo != null && floatingInfo.floatingList != null;
    }

    private boolean isActivityValid() {
        return activityValid;
    }

    @Override
    public boolean canShow() {
        return isActivityValid();
    }

    @Override
    protected int getPopViewStyle() {
        return 1;
    }

    @Override
    public int getRedDotType() {
        return 1;
    }

    @Override
    public boolean needShowPopView() {
        return checkGuideCondition();
    }
}
