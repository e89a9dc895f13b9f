/*
 * Shows a single prop reward as an overlay after an offline game and lets the player take it, swap
 * it for another, or skip it. show() builds the view, fills it through refreshProp, hands it to
 * FragmentUtil.show and sends a statistics event. A 50 ms posted startAnim then fades and scales
 * the parts in while the light image keeps spinning. All three buttons share one click listener.
 * Start calls close(), which finishes the view and runs the stored nextTask. Use spends a free
 * time or plays a video, then opens a reward view whose close also leads to close(). Exchange buys
 * a new prop at a price chosen by changeCount, then plays a draw animation. rewardInfo is the prop
 * that use and exchange act on.
 */
package com.talvavia.snake.module.game.ui.gameover;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.OfflineGameConfig;
import com.talvavia.snake.app.config.game.OffGamePropConfig;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.ad.IAdAssembly;
import com.talvavia.snake.helper.statictics.AppStaticsUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.model.entity.article.good.articleInfo.GamePropInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.GamePropModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.manager.article.CurrencyManager;
import com.talvavia.snake.model.repo.GamePropModelRepo;
import com.talvavia.snake.module.game.GameTypeUtil;
import com.talvavia.snake.module.game.logic.OffGamePropHelper;
import com.talvavia.snake.module.olgame.drawProp.DrawAnimUtil;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.uiframework.fragment.FragmentLayoutWrapper;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 游戏结束道具展示
 */

public class OffGamePropView extends FragmentLayoutWrapper {

    private ImageView gamePropBgLightIv;
    private ImageView gamePropIcon;
    private TextView gamePropNameTv;
    private View gamePropIconMask;
    private ImageView gamePropTitle;
    private TextView gamePropDescTv;
    private LinearLayout propUseBt;
    private ImageView gamePropAdIcon;
    private TextView propUseTv;
    private LinearLayout gameStartBt;
    private LinearLayout gamePropPriceBt;
    private ImageView gamePropPriceIv;
    private TextView gamePropPriceTv;
    private FrameLayout gamePropDrawLay;
    private View gamePropViewBg;

    /**
     * Stored by refreshProp and run once by close(). When null, closing only finishes the view.
     */
    private Runnable nextTask;
    /**
     * Kept so onDetachedFromWindow can cancel it, because the light rotation inside it repeats
     * without end.
     */
    private AnimatorSet animatorSet;
    /**
     * The prop currently offered. refreshPropContent compares its skinId to skip reloading the
     * icon and name. It is null before the first refresh, and the end of the draw animation
     * briefly sets it to null to force a reload.
     */
    private RewardInfo rewardInfo;
    /**
     * Number of successful exchanges in this view instance. It is passed to getPrice, so each
     * success moves to the next price, for example getPrice(0) and then getPrice(1). A new view
     * starts again at 0.
     */
    private int changeCount = 0;

    @Override
    public boolean isTransparent() {
        return true;
    }

    @Override
    public boolean onBackPress() {
        return true;
    }

    public OffGamePropView(@NonNull Context context) {
        super(context);
        initView();
    }

    public OffGamePropView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Inflates with this as the root, so the layout's children are attached directly to this
        // wrapper.
        View view = inflate(getContext(), R.layout.game_over_prop_view,this);
        gamePropBgLightIv = view.findViewById(R.id.game_prop_bg_light_iv);
        gamePropIcon = (ImageView) view.findViewById(R.id.game_prop_icon);
        gamePropNameTv = (TextView) view.findViewById(R.id.game_prop_name_tv);
        gamePropIconMask = view.findViewById(R.id.game_prop_icon_mask);
        gamePropTitle = (ImageView) view.findViewById(R.id.game_prop_title);
        gamePropDescTv = (TextView) view.findViewById(R.id.game_prop_desc_tv);
        propUseBt = view.findViewById(R.id.prop_use_bt);
        gamePropAdIcon = (ImageView) view.findViewById(R.id.game_prop_ad_icon);
        propUseTv = (TextView) view.findViewById(R.id.prop_use_tv);
        gameStartBt = view.findViewById(R.id.game_start_bt);
        gamePropPriceBt = view.findViewById(R.id.game_prop_price_bt);
        gamePropPriceIv = (ImageView) view.findViewById(R.id.game_prop_price_iv);
        gamePropPriceTv = (TextView) view.findViewById(R.id.game_prop_price_tv);
        gamePropDrawLay = view.findViewById(R.id.game_prop_draw_lay);
        gamePropViewBg = view.findViewById(R.id.game_prop_view_bg);

        // The use button only appears when video ads are supported. Without it, useProp cannot be
        // reached from the UI.
        boolean isSupportVideo = AssemblyServer.get(IAdAssembly.class).isSupportVideoAd();
        propUseBt.setVisibility(isSupportVideo ? VISIBLE : GONE);

        propUseBt.setOnClickListener(clickListener);
        gameStartBt.setOnClickListener(clickListener);
        gamePropPriceBt.setOnClickListener(clickListener);

        // Everything that startAnim fades in starts fully transparent, so nothing shows before the
        // animation runs.
        initViewAlpha();
    }

    private void initViewAlpha() {
        gamePropViewBg.setAlpha(0f);
        gamePropTitle.setAlpha(0f);
        gamePropDrawLay.setAlpha(0f);
        gamePropDescTv.setAlpha(0f);
        propUseBt.setAlpha(0f);
        gamePropPriceBt.setAlpha(0f);
        gameStartBt.setAlpha(0f);
    }

    private void refreshChangeView() {
        // The price is read from changeCount on every refresh, so after an exchange the price
        // button shows the cost of the next exchange.
        OffGamePropConfig.PropPrice price = OfflineGameConfig.getGamePropConfig().getPrice(changeCount);
        ImageLoaderUtil.loadNormalImage(CurrencyManager.getInstance().getCurrencyUrlWithType(price.type), gamePropPriceIv);
        gamePropPriceTv.setText(String.valueOf(price.num));
    }

    private void refreshProp(RewardInfo prop, Runnable nextTask) {
        // Stored first so that any later close() runs the caller's continuation.
        this.nextTask = nextTask;

        refreshPropContent(prop, true);

        // The label and ad icon follow the same hasFreeTimes check that useProp makes later. With
        // a free time left the ad icon is gone; without one the icon shows and the label changes.
        boolean hasFreeTime = OffGamePropHelper.hasFreeTimes();
        gamePropAdIcon.setVisibility(hasFreeTime ? GONE : VISIBLE);
        propUseTv.setText(hasFreeTime ? "免费使用" : "使用");

        refreshChangeView();

        // Posted with a 50 ms delay instead of starting here. show() calls refreshProp before
        // FragmentUtil.show, so the animation is not started inline before the view is handed
        // over.
        MainHandlerUtil.postDelay(this::startAnim, 50);
    }

    private void refreshPropContent(RewardInfo info, boolean shouldRefreshDesc) {
        // Only skinId is compared. A prop with the same skinId keeps its current icon and name
        // even if its other fields differ.
        boolean isSameProp = this.rewardInfo != null && this.rewardInfo.skinId == info.skinId;
        this.rewardInfo = info;
        if (!isSameProp) {
            ImageLoaderUtil.loadNormalImage(info.imgUrl, gamePropIcon);
            gamePropNameTv.setText(info.name);
        }
        if (shouldRefreshDesc) {
            // The long description is looked up by skinId. A missing model or missing info sets
            // the text to empty instead of failing.
            ArticleBaseModel model = (GamePropModel) GamePropModelRepo.getInstance().getDataById(info.skinId);
            String longDesc = model != null && model.getInfo() != null ? ((GamePropInfoModel)model.getInfo()).getLongDesc() : "";
            gamePropDescTv.setText(longDesc);
        }
    }

    public static void show(Context context, RewardInfo prop, Runnable nextTask) {
        OffGamePropView view = new OffGamePropView(context);
        view.refreshProp(prop, nextTask);
        FragmentUtil.show(context, view);

        // The prop id is sent as a one-element JSON array. cost_amount is always 0, and cost_type
        // is "12" or "11" depending on the same free-times check that refreshProp uses.
        List<String> propIdList = new ArrayList<>();
        propIdList.add(prop.skinId+"");
        new AppStaticsUtil.EventBuilder()
                .eventId("GamePropView")
                .addParam("game_mode_id", String.valueOf(GameTypeUtil.getGameType()))
                .addParam("game_prop_id_list", new JSONArray(propIdList))
                .addParam("cost_amount", 0)
                .addParam("cost_type", OffGamePropHelper.hasFreeTimes() ? "12" : "11")
                .sendToSensor();
    }

    private void close() {
        // finish() runs before nextTask, so the continuation starts after this view has been asked
        // to go away.
        finish();
        if (nextTask != null) {
            nextTask.run();
        }
    }

    private void showReward(boolean isFree) {
        // Only the current rewardInfo is shown. Passing close as the reward view's callback means
        // dismissing it also finishes this view and runs nextTask.
        List<RewardInfo> list = new ArrayList<>();
        list.add(rewardInfo);
        GeneralRewardView.show(getContext(), list, this::close)
                .showRewardBt(true, "开始游戏");
    }

    private void startAnim() {
        // A new set is built on each call and stored in the field so it can be cancelled on
        // detach.
        animatorSet = new AnimatorSet();

        ObjectAnimator bgShowAnim = ObjectAnimator.ofFloat(gamePropViewBg, "alpha", 0, 1f).setDuration(100);
        ObjectAnimator titleShowAnim = ObjectAnimator.ofFloat(gamePropTitle, "alpha", 0, 1f).setDuration(80);
        // ph1 and ph2 are shared by the title, draw layout and description. Each grows from 0.38
        // to 1.3 and settles back to 1 over 170 ms.
        PropertyValuesHolder ph1 = PropertyValuesHolder.ofFloat("scaleX", 0.38f, 1.3f, 1f);
        PropertyValuesHolder ph2 = PropertyValuesHolder.ofFloat("scaleY", 0.38f, 1.3f, 1f);
        ObjectAnimator titleAnim = ObjectAnimator.ofPropertyValuesHolder(gamePropTitle, ph1, ph2).setDuration(170);
        ObjectAnimator gamePropDrawLayShowAnim = ObjectAnimator.ofFloat(gamePropDrawLay, "alpha", 0, 1f).setDuration(100);
        ObjectAnimator gamePropDrawLayAnim = ObjectAnimator.ofPropertyValuesHolder(gamePropDrawLay, ph1, ph2).setDuration(170);

        // Rotates 0 to 360 degrees every 1500 ms at a constant speed. A repeat count of -1 means
        // it repeats forever, so the set never finishes on its own and must be cancelled.
        ObjectAnimator bgLightScaleAnim = ObjectAnimator.ofFloat(gamePropBgLightIv, "rotation", 0, 360f)
                .setDuration(1500);
        bgLightScaleAnim.setRepeatCount(-1);
        bgLightScaleAnim.setRepeatMode(ValueAnimator.RESTART);
        bgLightScaleAnim.setInterpolator(new LinearInterpolator());

        // The mask goes from 0 to 1 in the first 20 ms, 1 to 1.5 from 20 to 100 ms, and 1.5 to 0
        // from 100 to 300 ms. The start delays keep these three steps in order.
        ObjectAnimator iconAnim1 = ObjectAnimator.ofFloat(gamePropIconMask, "alpha", 0, 1f).setDuration(20);
        ObjectAnimator iconAnim2 = ObjectAnimator.ofFloat(gamePropIconMask, "alpha", 1f, 1.5f).setDuration(80);
        iconAnim2.setStartDelay(20);
        ObjectAnimator iconAnim3 = ObjectAnimator.ofFloat(gamePropIconMask, "alpha", 1.5f, 0).setDuration(200);
        iconAnim3.setStartDelay(100);

        ObjectAnimator descAnim1 = ObjectAnimator.ofFloat(gamePropDescTv, "alpha", 0f, 1f).setDuration(100);
        ObjectAnimator descAnim2 = ObjectAnimator.ofPropertyValuesHolder(gamePropDescTv, ph1, ph2).setDuration(170);

        PropertyValuesHolder ph3 = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        // ph3 and ph4 are shared by the three buttons. Each fades in while sliding up from 53 px
        // below its place over 200 ms.
        PropertyValuesHolder ph4 = PropertyValuesHolder.ofFloat("translationY", 53f, 0f);
        ObjectAnimator buAnim1 = ObjectAnimator.ofPropertyValuesHolder(propUseBt, ph3, ph4).setDuration(200);
        ObjectAnimator buAnim2 = ObjectAnimator.ofPropertyValuesHolder(gamePropPriceBt, ph3, ph4).setDuration(200);
        ObjectAnimator buAnim3 = ObjectAnimator.ofPropertyValuesHolder(gameStartBt, ph3, ph4).setDuration(200);

        // playTogether starts every animator at the same moment. The staging comes only from each
        // animator's duration and start delay.
        animatorSet.playTogether(bgShowAnim, titleShowAnim, titleAnim,
                gamePropDrawLayShowAnim, gamePropDrawLayAnim, bgLightScaleAnim,
                iconAnim1, iconAnim2, iconAnim3,
                descAnim1, descAnim2,
                buAnim1, buAnim2, buAnim3);
        animatorSet.start();
    }

    private void useProp() {
        // With a free time left, the prop id is recorded and one free time is used before the
        // reward shows right away. Otherwise a video plays first and no free time is used.
        if (OffGamePropHelper.hasFreeTimes()) {
            OffGamePropHelper.setGamePropId(rewardInfo.skinId);
            OffGamePropHelper.useFreeTimes();
            showReward(true);
        } else {
            OffGamePropHelper.showVideo(getContext(), new Runnable() {
                @Override
                public void run() {
                    // The prop id is set only in the video callback, so nothing is recorded unless
                    // that callback runs.
                    OffGamePropHelper.setGamePropId(rewardInfo.skinId);
                    showReward(false);
                }
            });
        }
    }

    private void exchangeProp() {
        // The price is recomputed from changeCount, so it matches what refreshChangeView last
        // displayed.
        OffGamePropConfig.PropPrice price = OfflineGameConfig.getGamePropConfig().getPrice(changeCount);
        OffGamePropHelper.exchangeProp(getContext(), rewardInfo.skinId, price, new BaseHandler.Callback<RewardInfo>() {
            @Override
            public void onSuccess(RewardInfo prop, String msg) {
                // The count goes up before the draw animation starts. rewardInfo points to the new
                // prop at once, so a use click during the draw already acts on it.
                changeCount++;
                rewardInfo = prop;
                // DrawAnimUtil is handed prop_list along with two lambdas. The first writes each
                // passed item's icon and name directly without touching rewardInfo. The second
                // finishes the refresh.
                DrawAnimUtil.playGamePropAnim(OfflineGameConfig.getGamePropConfig().prop_list,
                        rewardInfo1 -> {
                            ImageLoaderUtil.loadNormalImage(rewardInfo1.imgUrl, gamePropIcon);
                            gamePropNameTv.setText(rewardInfo1.name);
                        },
                        () -> {
                            // Clearing rewardInfo makes isSameProp false, so the real result's
                            // icon and name replace whatever item the draw left on screen.
                            rewardInfo = null;
                            refreshPropContent(prop, true); // 抽签最后的结果才是本次兑换得到的结果
                            refreshChangeView();
                        });
            }

            @Override
            public void onFail(String msg) {
                // On failure only the message shows. changeCount, rewardInfo and the displayed
                // price stay as they were.
                ToastUtil.show(msg);
            }
        });
    }

    private SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            // The clicked view is matched by reference against the three buttons. Any other view
            // is ignored.
            if (gameStartBt == v) {
                close();
            } else if (propUseBt == v) {
                useProp();
            } else if (gamePropPriceBt == v) {
                exchangeProp();
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Cancelling stops the endless rotation, and the field is cleared after that.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        animatorSet = null;
    }
}
