/*
 * One day tab with a title, a status icon and a divider, inflated from
 * new_player_reward_single_tab. setDayRewardStatus picks the icon for a state code, and
 * setTextSizeAndColor switches the title between selected and normal styles.
 */
package com.talvavia.snake.module.reward.newplayerreward;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvavia.snake.endlessreward.R;

import org.jetbrains.annotations.NotNull;

public class NewplayerRewardSingleTab extends FrameLayout {
    private TextView textView;
    private ImageView statusIv;
    private View divider;

    /**
     * Pixel sizes and colours read once per tab; field initializers run after the FrameLayout
     * constructor, so getResources() is available here.
     */
    private int normalSize = getResources().getDimensionPixelSize(R.dimen.qb_px_10);
    private int selectSize = getResources().getDimensionPixelSize(R.dimen.qb_px_11);
    private int disableColor = Color.parseColor("#80ffffff");
    private int normalColor = Color.parseColor("#ffffff");
    private int selectColor = Color.parseColor("#FFEB5C");
    private int selectShadowColor = Color.parseColor("#E747FF");

    public NewplayerRewardSingleTab(@NonNull @NotNull Context context) {
        this(context, null);
    }

    public NewplayerRewardSingleTab(@NonNull @NotNull Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.new_player_reward_single_tab, this);
        textView = (TextView) findViewById(R.id.new_player_reward_tab_title);
        statusIv = (ImageView) findViewById(R.id.new_player_reward_tab_dot);
        divider = findViewById(R.id.view_divider);
    }

    /**
     * States 1, 2 and 3 each set an icon, and any other value makes it INVISIBLE, which keeps its
     * space. Only state 3 changes the title colour, to disableColor; no branch restores it, and
     * only setTextSizeAndColor sets it again.
     */
    public void setDayRewardStatus(boolean status, int state) {
        statusIv.setVisibility(VISIBLE);
        switch (state) {
            default:
                statusIv.setVisibility(INVISIBLE);
                break;
            case 1:
                statusIv.setBackgroundResource(R.drawable.new_player_reward_get);
                break;
            case 2:
                statusIv.setBackgroundResource(R.drawable.ic_home_red_dot);
                break;
            case 3:
                statusIv.setBackgroundResource(R.drawable.new_player_reward_locked);
                textView.setTextColor(disableColor);
                break;
        }
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void hideDivider() {
        divider.setVisibility(GONE);
    }

    /**
     * A selected title gets the larger px size, selectColor and a glow of radius 6 in
     * selectShadowColor. An unselected title gets the normal size and colour, and a radius of 0
     * clears the shadow.
     */
    public void setTextSizeAndColor(boolean status) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, status ? selectSize : normalSize);
        textView.setTextColor(status ? selectColor : normalColor);
        if (status) {
            textView.setShadowLayer(6, 0, 0, selectShadowColor);
        } else {
            textView.setShadowLayer(0, 0, 0, 0);

        }
    }
}
