/*
 * Inflates a fixed layout into this frame and exposes setters for its icon, its description text
 * and color, and the settings button's background and click listener. Both constructors end in the
 * two-argument one, which finds the three child views once. Each setter then writes straight to
 * one of those views.
 */
package com.talvavia.snake.ui.widget.location;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.bizcomm.R;
import com.talvavia.snake.utils.ViewUtils;

public class PanelLocationNoPermission extends FrameLayout {
    ImageView noPermissionImg;
    TextView gotoSettingTv;
    TextView tvLocationDesc;


    public PanelLocationNoPermission(@NonNull Context context) {
        // Passing null attrs means no XML attributes apply to the frame.
        this(context, null);
    }

    public PanelLocationNoPermission(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this view as the root attaches the layout's views as children, so the
        // lookups below search inside them.
        inflate(getContext(), R.layout.panel_location_no_permission, this);
        noPermissionImg = ViewUtils.find(this, R.id.no_permission_img);
        gotoSettingTv = ViewUtils.find(this, R.id.goto_setting_tv);
        tvLocationDesc = ViewUtils.find(this, R.id.tv_location_desc);
    }

    public void setBtnBackground(@DrawableRes int bgRes) {
        gotoSettingTv.setBackgroundResource(bgRes);
    }

    /**
     * 设置文案
     */
    public void setLocationDesc(String desc) {
        tvLocationDesc.setText(desc);
    }

    public void setLocationDescColor(int color) {
        tvLocationDesc.setTextColor(color);
    }

    /**
     * 设置图标
     */
    public void setLocationIcon(@DrawableRes int iconRes) {
        noPermissionImg.setImageResource(iconRes);
    }

    /**
     * 设置点击监听器
     */
    public void setOnClickSetting(OnClickListener onClickListener) {
        // The listener is attached to the settings text view only, not to the whole panel.
        gotoSettingTv.setOnClickListener(onClickListener);
    }
}
