/*
 * Shows the bonus countdown with digit-image fonts: refreshBonusTime makes the layout visible,
 * picks the normal or warning digit set, and splits the formatted time on its colon into a head
 * and a foot digit view, while hideTimeView hides the layout. Both methods also update a static
 * flag that every instance shares, read through isIsBonusTimeShown.
 */
package com.talvavia.snake.module.game.ui.bonus;

import android.view.View;
import android.widget.ImageView;

import com.talvavia.snake.R;
import com.talvavia.snake.ui.widget.NumberFontView;
import com.talvavia.snake.uiframework.widget.extension.ViewBinder;
import com.talvavia.snake.lib.util.string.TimeUtil;

public class BonusTimeBinder extends ViewBinder {
    View bigBonusTimeLayout;
    ImageView bonusSurplusIv;
    NumberFontView bonusTimeHeadFv;
    NumberFontView bonusTimeFootFv;
    ImageView bonusTimeFilterIv;
    NumberFontView bonusNumFv;

    /**
     * Ten digit drawables where index n is the image for digit n; fontW keeps the same order, so
     * swapping arrays changes only the images and not which digit is drawn.
     */
    private static final int[] fontN=new int[]{R.drawable.bonus_num_0 ,R.drawable.bonus_num_1 ,R.drawable.bonus_num_2 ,R.drawable.bonus_num_3 ,R.drawable.bonus_num_4 ,R.drawable.bonus_num_5 ,R.drawable.bonus_num_6 ,R.drawable.bonus_num_7 ,R.drawable.bonus_num_8 ,R.drawable.bonus_num_9 };
    private static final int[] fontW= new int[]{R.drawable.bonus_warning_num_0,R.drawable.bonus_warning_num_1,R.drawable.bonus_warning_num_2,R.drawable.bonus_warning_num_3,R.drawable.bonus_warning_num_4,R.drawable.bonus_warning_num_5,R.drawable.bonus_warning_num_6,R.drawable.bonus_warning_num_7,R.drawable.bonus_warning_num_8,R.drawable.bonus_warning_num_9};

    /**
     * Field initialisers such as fontWidth, fontHeight and offsetX run only after super(root)
     * returns, so the constructor body can use them but code run inside super(root) cannot.
     */
    private int fontWidth = getContext().getResources().getDimensionPixelSize(R.dimen.qb_px_27);
    private int fontHeight = getContext().getResources().getDimensionPixelSize(R.dimen.qb_px_30);
    //字体间距调整
    private int offsetX = getContext().getResources().getDimensionPixelSize(R.dimen.qb_px_15);

    /**
     * Static, so one value is shared by every BonusTimeBinder and can be read without an instance.
     */
    private static boolean isBonusTimeShown = false;

    public BonusTimeBinder(View root) {
        super(root);
        bonusNumFv.setFont(fontWidth, fontHeight, fontN);
        // offsetX is a positive dimension and is negated here and in refreshBonusTime, which pulls
        // neighbouring digits closer together.
        bonusNumFv.setOffsetX(-offsetX);

    }

    @Override
    protected void bindView(View root) {
        super.bindView(root);
        this.bonusSurplusIv = find(R.id.bonus_surplus_iv);

        this.bonusTimeHeadFv = find(R.id.bonus_time_head_fv);
        this.bonusTimeFilterIv = find(R.id.bonus_time_filter_iv);
        this.bonusTimeFootFv = find(R.id.bonus_time_foot_fv);
        this.bigBonusTimeLayout = find(R.id.big_bonus_time_layout);
        this.bonusNumFv = find(R.id.bonus_num_fv);

    }

    public void hideTimeView(){
        bigBonusTimeLayout.setVisibility(View.GONE);
        isBonusTimeShown = false;
    }

    public static boolean isIsBonusTimeShown() {
        return isBonusTimeShown;
    }

    /**
     * Fonts are set again on every call, so a switch between warning and normal takes effect on
     * the next tick. For example, a formatted "01:05" puts "01" in the head view and "05" in the
     * foot view. A string with no colon, or one that splits into other than two parts, leaves both
     * views showing their previous digits even though the layout is made visible.
     */
    public void refreshBonusTime(int countDownTime, boolean isWarning){
        bigBonusTimeLayout.setVisibility(View.VISIBLE);
        isBonusTimeShown = true;

        bonusTimeHeadFv.setFont(fontWidth , fontHeight, -offsetX, isWarning ? fontW:fontN);
        bonusTimeFootFv.setFont(fontWidth , fontHeight, -offsetX ,isWarning ? fontW:fontN);
        // The separator image switches together with the digit set so the whole timer changes
        // style at once.
        bonusTimeFilterIv.setImageResource(isWarning ? R.drawable.bonus_warning_time_dot : R.drawable.bonus_time_dot);

        String timeString = TimeUtil.convertSecondToTimeHms(countDownTime, false, false);
        if(timeString.contains(":")){
            String[] times = timeString.split(":");
            if(times.length == 2){
                bonusTimeHeadFv.setNum(times[0]);
                bonusTimeFootFv.setNum(times[1]);
            }
        }
    }
}
