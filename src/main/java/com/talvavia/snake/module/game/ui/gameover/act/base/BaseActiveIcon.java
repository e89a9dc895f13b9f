/*
 * Base view for an activity icon that inflates an image, a pop view and two red-dot views.
 * refreshIcon uses the subclass hooks to decide whether the icon, its pop view and which red dot
 * are visible. The red-dot and pop-view hooks default to BaseActiveIconDefaults, so a plain icon
 * shows with no dot and no pop view. canShow defaults to true and getPopViewStyle to 0. The start
 * banner must be set before refreshIcon or a click, because exposure and click reporting read it.
 */
package com.talvavia.snake.module.game.ui.gameover.act.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.model.entity.activity.startBanner.StartBanner;
import com.talvavia.snake.model.manager.activity.BannerManager;
import com.talvavia.snake.module.game.ui.gameover.act.pop.GamePopViewUIStyle;
import com.talvavia.snake.module.game.ui.gameover.act.pop.IPopStyle;
import com.talvavia.snake.module.game.ui.gameover.base.RedDotWithNum;
import com.talvavia.snake.report.EventBuilder;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

public abstract class BaseActiveIcon extends FrameLayout implements IBaseActiveIcon {

    private ImageView               mBannerImg;
    private BaseActivePopView       mBannerPopView;
    private ImageView               mBannerNormalRedDot;
    private RedDotWithNum           mBannerNumRedDot;
    /**
     * Applies the style id from getPopViewStyle to the pop view; built once in initView around
     * that view.
     */
    private IPopStyle               mPopViewStyle;
    private StartBanner             mStartBanner;
    /**
     * Set only when refreshIcon shows the icon, so refreshRedDot does nothing before that.
     */
    private BaseIconInfo            mIconInfo;
    private Context                 mContext;


    public BaseActiveIcon(@NonNull Context context) {
        this(context, null);
    }

    public BaseActiveIcon(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Lets the dots and the pop view draw outside this view's bounds.
        setClipChildren(false);
        setClipToPadding(false);
        initView();
    }


    /**
     * Called from the constructor, so the child views exist before any refresh method runs.
     */
    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.off_game_end_active_view, this);
        mBannerImg = findViewById(R.id.game_end_banner_img);
        mBannerPopView = findViewById(R.id.game_end_banner_pop_view);
        mBannerNormalRedDot = findViewById(R.id.game_end_banner_normal_red_dot);
        mBannerNumRedDot = findViewById(R.id.game_end_banner_num_red_dot);

        mPopViewStyle = new GamePopViewUIStyle(mBannerPopView);
    }

    private void loadImgUrl(String imgUrl) {
        ImageLoaderUtil.loadNormalImage(imgUrl, mBannerImg);
    }


    protected void exposeEvent() {
        BannerManager.getInstance().exposeEvent(getContext(), mStartBanner);

    }

    /**
     * Reads mStartBanner.btnLink, so setStartBanner must have run first.
     */
    protected void clickEvent() {
        BannerManager.getInstance().clickEvent(getContext(), mStartBanner);
        new EventBuilder("$AppClick")
                .addParam("$url", "snake://endlessGameEndPage")
                .addParam("button", mStartBanner.btnLink)
                .execute(4);
    }




    protected final void showBannerPopView(){
        mBannerPopView.startBoxAnim();
        mBannerPopView.setVisibility(VISIBLE);
    }
    protected final void hideBannerPopView(){
        mBannerPopView.stopBoxAnim();
        mBannerPopView.setVisibility(GONE);
    }

    private void refreshDot(BaseIconInfo iconInfo) {
        if (iconInfo == null) {
            return;
        }

        // Example: with isNeedShowRedDot true, type TYPE_NUM_RED_DOT and getRedDotNum 3, the
        // numeric dot shows "3". With a count of 0 or type TYPE_NONE, both dots are hidden.
        if (isNeedShowRedDot() && iconInfo.isNormalRedDot()) {
            mBannerNormalRedDot.setVisibility(View.VISIBLE);
        } else if (isNeedShowRedDot() && iconInfo.isNumRedDot() && getRedDotNum() > 0) {
            mBannerNumRedDot.setNum(String.valueOf(getRedDotNum()));
            mBannerNumRedDot.setVisibility(View.VISIBLE);
        }else {
            mBannerNormalRedDot.setVisibility(GONE);
            mBannerNumRedDot.setVisibility(GONE);
        }
    }


    @Override
    public final void refreshRedDot() {
        refreshDot(mIconInfo);
    }

    @Override
    public final void refreshIcon(BaseIconInfo iconInfo) {

        // When the icon is hidden, the stored icon info, click listener and image are left as they
        // were.
        if (iconInfo != null && canShow()){

            exposeEvent();

            setVisibility(VISIBLE);

            // Pop view visibility is set here, before its style is applied through refreshPopView
            // below.
            mBannerPopView.setVisibility(needShowPopView()?VISIBLE:GONE);

            // Stored before refreshDot so later refreshRedDot calls reuse this info.
            this.mIconInfo = iconInfo;

            // Each refresh replaces the previous click listener with one bound to the current
            // info.
            setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    doJump(iconInfo);
                }
            });

            loadImgUrl(iconInfo.getImgUrl());

            refreshDot(iconInfo);

            if (needShowPopView()){
                refreshPopView();
            }

        }else {
            setVisibility(GONE);
        }
    }

    @Override
    public boolean isNeedShowRedDot() {
        return BaseActiveIconDefaults.isDefaultNeedShowRedDot(this);
    }

    @Override
    public boolean needShowPopView() {
        return BaseActiveIconDefaults.isDefaultNeedShowPopView(this);
    }

    @Override
    public boolean canShow() {
        return true;
    }

    @Override
    public int getRedDotType() {
        return BaseActiveIconDefaults.getDefaultRedDotType(this);
    }

    @Override
    public int getRedDotNum() {
        return BaseActiveIconDefaults.getDefaultRedDotNum(this);
    }

    @Override
    public void doJump(BaseIconInfo iconInfo) {
        // An empty or null jump url does nothing, not even a click report.
        if (!TextUtils.isEmpty(iconInfo.getJumpUrl())){
            clickEvent();
            JumpManager.doJumpByUrl(mContext, iconInfo.getJumpUrl(), 12);
        }
    }


    /**
     * Does nothing when the style holder is absent.
     */
    private final void applyPopViewUIStyle() {

        if (mPopViewStyle == null){
            return;
        }

        mPopViewStyle.applyStyle(getPopViewStyle());

    }

    /**
     * 0 is the base style id; subclasses return their own id.
     */
    protected int getPopViewStyle() {
        return 0;
    }

    protected void refreshPopView(){
        applyPopViewUIStyle();
    }

    /**
     * Empty tips hide the pop view instead of showing blank text.
     */
    protected final void updatePopViewTips(String tips){
        mBannerPopView.refreshTips(tips);
    }

    public StartBanner getStartBanner() {
        return mStartBanner;
    }

    public void setStartBanner(StartBanner mStartBanner) {
        this.mStartBanner = mStartBanner;
    }

}
