/*
 * Base view for the charge pack dialogs. Its constructor inflates the shared reward_prompt_dialog
 * layout, binds the views, and calls the subclass hook onCreatedView. It then registers gifImv
 * with DynamicLayoutHelper. Subclasses fill the views through showPackUI, which caches the model
 * so the layout listener can redraw it when the size changes. Both close and detaching from the
 * window unregister the helper, and close also clears the static keepOneInstance.
 */
package com.talvavia.snake.module.reward.chargepack;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.DynamicLayoutHelper;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.widget.AutoGifImageView;
import com.talvavia.snake.model.entity.article.reward.ChargePackBaseModel;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.dialog.base.DialogContainerView;
import com.talvavia.snake.ui.widget.lottie.LottieBaseView;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

public abstract class ChargePackBaseDialog extends DialogContainerView {

    /**
     * Lottie asset paths that subclasses hand to showBtnAnimation for the button overlays.
     */
    public static final String FIRST_CHARGE_BTN_PATH = "lottie/first_charge_btn.json";
    public static final String FIRST_CHARGE_SMALL_BTN_PATH = "lottie/first_charge_small_btn.json";

    /**
     * Static, so it is shared by all instances and outlives any one dialog; close resets it to
     * null.
     */
    public static ChargePackBaseDialog keepOneInstance;
    protected ImageView bgImv;
    protected AutoGifImageView gifImv;
    protected ImageView closeBtImv;

    protected TextView actionBtnTv;
    protected LottieBaseView actionBtnLottieView;
    protected FrameLayout contentLayout;

    protected RecyclerView rewardPromotSkinRv;

    protected RelativeLayout rewardPromotLvBtnLayout;
    protected TextView rewardPromotLv1Tv;
    protected LottieBaseView firstChargeLv1BtnLottieView;
    protected TextView rewardPromotLv2Tv;
    protected LottieBaseView firstChargeLv2BtnLottieView;

    //记录资源数据
    private ChargePackBaseModel chargePackData = null;

    public ChargePackBaseDialog(Context context) {
        super(context);
        init();
    }

    /**
     * Must run after inflate in init, because every findViewById here searches the inflated
     * layout. The close icon's SingleClickListener routes to close.
     */
    private void initView() {
        bgImv = findViewById(R.id.bg_imv);
        gifImv = findViewById(R.id.gif_imv);
        closeBtImv = findViewById(R.id.close_bt_imv);
        actionBtnTv = findViewById(R.id.action_btn_tv);

        contentLayout = findViewById(R.id.charge_content_layout);
        rewardPromotSkinRv = findViewById(R.id.reward_promot_skin_rv);
        rewardPromotLvBtnLayout = findViewById(R.id.reward_promot_lv_btn_layout);
        rewardPromotLv1Tv = findViewById(R.id.reward_promot_lv1_tv);
        rewardPromotLv2Tv = findViewById(R.id.reward_promot_lv2_tv);

        actionBtnLottieView = findViewById(R.id.first_charge_action_btn_lottie_view);
        firstChargeLv1BtnLottieView = findViewById(R.id.first_charge_lv1_btn_lottie_view);
        firstChargeLv2BtnLottieView = findViewById(R.id.first_charge_lv2_btn_lottie_view);

        closeBtImv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                close();
            }
        });
    }

    /**
     * The container close runs first. Then the static reference is dropped and the layout helper
     * is unregistered, so it no longer calls back into this view.
     */
    @Override
    public void close() {
        super.close();
        if (keepOneInstance != null) {
            keepOneInstance = null;
        }
        DynamicLayoutHelper.getInstance().unassist();
    }

    protected void hideBtnAnimation(LottieBaseView animView) {
        animView.pauseAnimation();
        animView.setVisibility(View.GONE);
    }

    /**
     * Runs from the constructor, so onCreatedView executes before any subclass field initializers
     * or constructor body. A subclass that gets its data after construction has to leave the hook
     * empty and fill the views later.
     */
    public void init() {
        inflate(getContext(), R.layout.reward_prompt_dialog, this);
        initView();
        onCreatedView();
        DynamicLayoutHelper.getInstance().assistView(gifImv, new DynamicLayoutHelper.OnLayoutChangeListener() {
            @Override
            public void onSizeChange() {
                Point screenSize = ScreenUtil.getRealScreenSize(getContext());
                int maxLine = Math.max(screenSize.x, screenSize.y);
                int minLine = Math.min(screenSize.x, screenSize.y);
                int h = (int) (Math.max(screenSize.x, screenSize.y) * 0.237f);
                int w = (int) (Math.min(screenSize.x, screenSize.y) * 0.096f);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(h, w);
                params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                params.topMargin = -ScreenUtil.dip2px(22);
                // Redraws with the cached model on each size change. It returns at once while no
                // model has been shown.
                showPackUI(chargePackData);
            }
        });
    }

    // 在onWindowFocusChanged回调中，如果hasFocus为true，说明Activity获够得焦点，这时候就能够取得View的大小值了。
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Losing focus does nothing; gaining it forces a new layout pass.
        if (hasFocus) {
            requestLayout();
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        // Unregisters here as well as in close, so the helper is released even when the view is
        // removed without close.
        super.onDetachedFromWindow();
        DynamicLayoutHelper.getInstance().unassist();
    }

    /**
     * Called from init right after the views are bound, while the subclass's own fields are not
     * yet initialized.
     */
    protected abstract void onCreatedView();

    /**
     * Makes the view visible, loads the asset, loops it forever and starts it. hideBtnAnimation is
     * the counterpart: it pauses the animation and hides the view.
     */
    protected void showBtnAnimation(LottieBaseView animView, String animPath) {
        animView.setVisibility(View.VISIBLE);
        animView.setAnimation(animPath);
        animView.loop(true);
        animView.playAnimation();
        animView.setVisibility(View.VISIBLE);
    }

    protected void showPackUI(ChargePackBaseModel data) {
        // A null model returns before anything is cached or changed, so the previous model and the
        // views stay as they were.
        if (data == null) {
            return;
        }
        //使用缓存并进行显示
        this.chargePackData = data;

        // Each image is hidden when its URL is null or empty, yet the URL is still handed to the
        // loader and gif view below.
        if (TextUtils.isEmpty(data.bg_imgurl)) {
            bgImv.setVisibility(View.GONE);
        } else {
            bgImv.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(data.gif_imgurl)) {
            gifImv.setVisibility(View.GONE);
        } else {
            gifImv.setVisibility(View.VISIBLE);
        }

        ImageLoaderUtil.loadNormalImage(data.bg_imgurl, bgImv);
        gifImv.showData(data.gif_imgurl);
    }
}
