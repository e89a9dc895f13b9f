/*
 * Shows exactly one of three inflated buttons: gray, blue, or yellow with an optional ad icon.
 * Which one depends on the status and enabled flag passed to updateStatus. One click listener is
 * shared by the three buttons and reads the enabled flag at click time. So updateStatus and
 * setOnButtonClickListener may be called in either order.
 */
package com.talvavia.snake.module.hatchegg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.ad.IAdAssembly;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

public class HatchEggButton extends LinearLayout{

    /**
     * Each constant carries the text used as the button label.
     */
    enum  ButtonStatus{
        To_Collect("去收集"),
        Accelerating_Hatch("加速孵化"),
        Immediately_Hatch("立即孵化"),
        Receive_Reward("领取奖励");
        private String desc;
        ButtonStatus(String desc) {
            this.desc = desc;
        }
        String getDesc() {
            return desc;
        }
    }
    private ButtonStatus mStatus = ButtonStatus.To_Collect;

    private Button mGrayBtn;
    private Button mBlueBtn;
    private LinearLayout mYellowBtn;
    private ImageView mYellowBtnImg;
    private TextView mYellowBtnTv;

    public HatchEggButton(Context context) {
        this(context,null);
    }

    public HatchEggButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HatchEggButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.hatch_egg_view_button,this);
        mGrayBtn = findViewById(R.id.hatch_egg_view_gray_btn);
        mBlueBtn = findViewById(R.id.hatch_egg_view_blue_btn);
        mYellowBtn = findViewById(R.id.hatch_egg_view_yellow_btn);
        mYellowBtnImg = findViewById(R.id.hatch_egg_view_yellow_btn_img);
        mYellowBtnTv = findViewById(R.id.hatch_egg_view_yellow_btn_tv);
    }

    private void setBlueBtn(String str) {
        mGrayBtn.setVisibility(GONE);
        mBlueBtn.setVisibility(VISIBLE);
        mBlueBtn.setText(str);
        mYellowBtn.setVisibility(GONE);
    }

    private void setGrayBtn(String str) {
        mGrayBtn.setVisibility(VISIBLE);
        mGrayBtn.setText(str);
        mBlueBtn.setVisibility(GONE);
        mYellowBtn.setVisibility(GONE);
    }

    private void setYellowBtn(boolean hasAdView, String str) {
        mGrayBtn.setVisibility(GONE);
        mBlueBtn.setVisibility(GONE);
        mYellowBtn.setVisibility(VISIBLE);
        mYellowBtnTv.setText(str);
        if (hasAdView) {
            mYellowBtnImg.setVisibility(VISIBLE);
        } else {
            mYellowBtnImg.setVisibility(GONE);
        }
    }

    /**
     * Written only by updateStatus and read when a click arrives, not when the listener is
     * registered.
     */
    private boolean enable;
    public void setOnButtonClickListener(final OnButtonClickListener clickListener) {
        // One instance serves all three buttons. A null listener makes clicks do nothing.
        SingleClickListener listener = new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v, HatchEggButton.this.enable);
                }
            }
        };
        mGrayBtn.setOnClickListener(listener);
        mBlueBtn.setOnClickListener(listener);
        mYellowBtn.setOnClickListener(listener);
    }

    /**
     * To_Collect always shows blue. Accelerating_Hatch always shows yellow, whatever enable is,
     * with the icon only when video ads are supported. Immediately_Hatch and Receive_Reward show
     * yellow without an icon when enabled, and gray when not. The stored status and flag update
     * even for an unhandled status.
     */
    public void updateStatus(ButtonStatus status, boolean enable) {
        this.mStatus = status;
        this.enable = enable;
        if (status == ButtonStatus.To_Collect) {
            setBlueBtn(status.getDesc());
        } else if (status == ButtonStatus.Accelerating_Hatch) {
            // Video-ad support is queried on each update, so the icon follows its current answer.
            IAdAssembly adAssembly = AssemblyServer.get(IAdAssembly.class);
            setYellowBtn(adAssembly.isSupportVideoAd(), status.getDesc());
        } else if (status == ButtonStatus.Immediately_Hatch) {
            if (enable) {
                setYellowBtn(false, status.getDesc());
            } else {
                setGrayBtn(status.getDesc());
            }
        } else if (status == ButtonStatus.Receive_Reward) {
            if (enable) {
                setYellowBtn(false, status.getDesc());
            } else {
                setGrayBtn(status.getDesc());
            }
        }
    }

    public ButtonStatus getStatus() {
        return mStatus;
    }

    public boolean isEnable() {
        return enable;
    }

    /**
     * Receives the clicked view and the enabled flag held at click time.
     */
    interface OnButtonClickListener {
        void onClick(View v, boolean enable);
    }

}
