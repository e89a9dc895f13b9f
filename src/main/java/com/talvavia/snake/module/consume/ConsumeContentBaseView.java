/*
 * Base layout for store screens. It inflates a shared frame with a back button, a title image, the
 * user's avatar view and a currency bar, then places the subclass's content view inside that
 * frame. Subclasses supply the content view and the title image resource, and the constructor asks
 * for both. When the screen reports a display cutout, the title's left margin and the currency
 * bar's right padding are shifted to clear it.
 */
package com.talvavia.snake.module.consume;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.AllMyCurrencyView;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.system.screen.IScreenProvider;
import com.talvavia.snake.system.screen.ScreenHelper;
import com.talvavia.snake.ui.widget.BackBtn;
import com.talvavia.snake.ui.widget.UserShowIconView;
import com.talvavia.snake.ui.widget.lottie.LottieBaseView;
import com.talvavia.snake.uiframework.fragment.FragmentLayoutWrapper;

/**
 * 用于商店界面的基础页面
 */

public abstract class ConsumeContentBaseView extends FragmentLayoutWrapper {

    //用户显示view
    private UserShowIconView userShowIconView;

    //title描述文字
    private ImageView titleDescTv;

    //我的货币显示view
    protected AllMyCurrencyView myCurrencyView;

    //返回按钮
    private BackBtn backBt;

    //title的父布局
    private View gpTitle;

    //内容显示的view
    private FrameLayout contentView;

    //接口，实际内容view
    abstract protected View getContentView();

    //顶部的
    protected ViewGroup topContainer;

    protected LottieBaseView lottieBaseView;

    public ConsumeContentBaseView(Context context) {
        super(context);
        initView();
    }

    public ConsumeContentBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.consume_content_view, this);

        userShowIconView = (UserShowIconView) findViewById(R.id.user_show_view);
        titleDescTv = (ImageView) findViewById(R.id.consume_title_img);
        gpTitle = findViewById(R.id.consume_title_lay);
        backBt = (BackBtn) findViewById(R.id.consume_back_bt);
        contentView = (FrameLayout) findViewById(R.id.consume_content_view);
        myCurrencyView = (AllMyCurrencyView) findViewById(R.id.consume_my_currency_view);
        topContainer = (ViewGroup) findViewById(R.id.consume_top_container);
        lottieBaseView = (LottieBaseView) findViewById(R.id.content_lottie);

        backBt.init();

        initClick();
        // getContentView and getTitleText run while the base constructor is still executing.
        // Subclass implementations therefore cannot rely on fields the subclass sets in its own
        // constructor or field initializers, because those are still unset at this point.
        contentView.addView(getContentView());
        setTitle(getTitleText());
        showUserShowIconUI();

        // Runs after every view lookup above, because it reads the currency bar and the title
        // layout's parameters.
        fillDisplayCutoutScreen();
    }

    /**
     * Recomputes the title's left margin from the base dimension on every call, so offsets do not
     * add up across calls: margin = qb_px_187 + cutout height + offset. For example, with no
     * cutout and an offset of 20, the margin is qb_px_187 plus 20 pixels. Unlike
     * fillDisplayCutoutScreen, it sets the margin even when no cutout is reported.
     */
    public void setTitleOffset(int offset) {
        // 挖孔屏需要顺着往右移动
        IScreenProvider screenManager = ScreenHelper.checkIsDisplayCutout();

        int extendWidth = 0;
        if (screenManager != null) {
            extendWidth = screenManager.getDisplayCutoutHeightPx();
        }
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) gpTitle.getLayoutParams();
        params.leftMargin = ResHelper.getDimensionPixelSize(R.dimen.qb_px_187) + extendWidth + offset;
        gpTitle.setLayoutParams(params);
    }

    /**
     * Changes nothing when no cutout is reported, so the layout's own title margin stays in place.
     * With a cutout, the title moves right by the cutout height. Only hole-style cutouts also pad
     * the currency bar on the right by the safe inset width.
     */
    private void fillDisplayCutoutScreen() {
        // 挖孔屏需要顺着往右移动
        IScreenProvider screenManager = ScreenHelper.checkIsDisplayCutout();

        int extendWidth = 0;
        if (screenManager != null) {
            extendWidth = screenManager.getDisplayCutoutHeightPx();
            // 挖孔屏需要给当前货币展示的view留出右侧安全区域
            if (screenManager.isHoleCutoutScreen()) {
                int paddingRight = screenManager.getSafeInsetWidth();

                myCurrencyView.setPadding(0, 0, paddingRight, 0);
            }


            //设置title的偏移量
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) gpTitle.getLayoutParams();
            params.leftMargin = ResHelper.getDimensionPixelSize(R.dimen.qb_px_187) + extendWidth;
            gpTitle.setLayoutParams(params);
        }
    }

    public AllMyCurrencyView getMyCurrencyView() {
        return myCurrencyView;
    }

    public UserShowIconView getUserShowIconView() {
        return userShowIconView;
    }

    /**
     * Reads the login person each time it is called, so calling it again redraws the avatar view
     * from the current login data.
     */
    public void showUserShowIconUI() {
        Person loginPerson = LoginHelper.getLoginPerson();
        userShowIconView.showUI(loginPerson.show, loginPerson.uid);
    }


    protected abstract int getTitleText();

    /*init ui*/
    protected void setTitle(int id) {
        titleDescTv.setImageResource(id);
    }

    /*set listener*/
    private void initClick() {

        // Back only finishes this wrapper. initClick is private, so subclasses cannot replace this
        // behaviour through it.
        backBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
