/*
 * Game-over panel for single-player rounds. It shows the score, a new-record marker, survival
 * time, an upgrade list for props filtered to three ids, the gold balance and a roulette entry,
 * and it routes its buttons to share, return and restart. update fills the panel from one finished
 * round, stores the stats later drawn into the share image, shows any rewards, makes the panel
 * visible and refreshes the prop rows. Every button click goes through onClick, which first hands
 * a prebuilt join point to the click-sound aspect.
 */
package com.talvavia.snake.agame.game.widget.gameover;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvavia.snake.R;
import com.talvavia.snake.agame.AGameActivity;
import com.talvavia.snake.agame.game.widget.AGameOperateSkillView;
import com.talvavia.snake.agame.ui.ALifeHelmetAdView;
import com.talvavia.snake.app.config.Config;
import com.talvavia.snake.app.config.LifeModeConfig;
import com.talvavia.snake.helper.clickaudio.AspectOnClick;
import com.talvavia.snake.lib.plugin.QrCodeFactory;
import com.talvavia.snake.lib.plugin.ShareBitmapFactory;
import com.talvavia.snake.lib.plugin.ShareInfo;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.util.framework.TouchEffectUtil;
import com.talvavia.snake.lib.widget.AllMyCurrencyView;
import com.talvavia.snake.lib.widget.GradientTextView;
import com.talvavia.snake.lib.widget.adapter.recycleview.DividerListItemDecoration;
import com.talvavia.snake.model.entity.game.TurnTable;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.manager.activity.PromotionManager;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.game.logic.OffGameUserAdHelper;
import com.talvavia.snake.module.game.ui.ShareView;
import com.talvavia.snake.module.reward.LotteryWebView;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;
import com.talvavia.snake.net.http.api.UploadApi;
import com.talvavia.snake.online.main.controller.GameConnect;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.rxjava.SimpleSingleObserver;
import com.talvavia.snake.system.screen.IScreenProvider;
import com.talvavia.snake.system.screen.ScreenHelper;
import com.talvavia.snake.ui.widget.lottie.LottieBaseView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class AGameOverView extends FrameLayout implements View.OnClickListener {

    private GradientTextView scoreTv;
    private ImageView gameOverNewRecordTipView;
    private TextView agameInfoOverLiveTimeTv;
    private RecyclerView propRv;
    private AGameOverPropAdapter adapter;
    private AllMyCurrencyView currencyView;
    private View returnBt;
    private View showBt;
    private View restartBt;
    private LottieBaseView roulette;
    private TextView rouletteNumber;
    /**
     * The Lottie animation and its image folder for the roulette entry, set once in init and
     * looped forever.
     */
    private static final String LOTTIE_BOX_NORMAL = "lottie/roulette_entrance/zhuanp_x.json";
    private static final String LOTTIE_BOX_NORMAL_PATH = "lottie/roulette_entrance/images";
    private TurnTable turnTable;

    public AGameOverView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.agame_over_view, this);

        // Registering a listener makes the panel clickable, so taps on empty space are consumed
        // here instead of reaching views behind it.
        setOnClickListener(v -> {
            // 点击空白部分不响应
        });

        scoreTv = findViewById(R.id.agame_info_over_score_num);
        roulette = findViewById(R.id.roulette_btn);
        rouletteNumber = findViewById(R.id.red_dot_num);
        roulette.setImageAssetsFolder(LOTTIE_BOX_NORMAL_PATH);
        roulette.setAnimation(LOTTIE_BOX_NORMAL);
        roulette.setRepeatCount(ValueAnimator.INFINITE);
        returnBt = findViewById(R.id.agame_over_return);
        showBt = findViewById(R.id.agame_over_show);
        restartBt = findViewById(R.id.agame_over_restart);
        gameOverNewRecordTipView = findViewById(R.id.game_over_new_record_tip_view);
        agameInfoOverLiveTimeTv = findViewById(R.id.agame_info_over_live_time_tv);
        propRv = findViewById(R.id.agame_prop_rv);
        currencyView = findViewById(R.id.agame_over_currency);

        propRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Adds a 15 dp gap, converted to pixels, between the horizontal prop rows through the
        // divider decoration.
        propRv.addItemDecoration(new DividerListItemDecoration(0, ScreenUtil.dip2px(15.0f), 0, 0));
        adapter = new AGameOverPropAdapter();
        // The list is built once here from config. Later updates only call notifyDataSetChanged,
        // so rows refresh their levels and gold but never change which props are listed.
        adapter.setData(getPropData());
        propRv.setAdapter(adapter);

        TouchEffectUtil.addTouchEffect(returnBt);
        currencyView.justShowGoldCoinStyle();
        roulette.setOnClickListener(this);
        returnBt.setOnClickListener(this);
        showBt.setOnClickListener(this);
        restartBt.setOnClickListener(this);
        fillDisplayCutoutScreen();
        if (Config.isReviewState()) {
            showBt.setVisibility(GONE);
        }
    }

    /**
     * 挖孔屏适配，右边距至少为安全区宽度
     */
    private void fillDisplayCutoutScreen() {
        IScreenProvider screenProvider = ScreenHelper.checkIsDisplayCutout();
        if (screenProvider != null && screenProvider.isHoleCutoutScreen()) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) currencyView.getLayoutParams();
            // For example, a safe inset of 80 px and an existing margin of 20 px give 80; a larger
            // existing margin is kept.
            layoutParams.rightMargin = Math.max(screenProvider.getSafeInsetWidth(), layoutParams.rightMargin);
            currencyView.setLayoutParams(layoutParams);

        }
    }

    /**
     * Keeps config order and adds only props whose id is one of three values; all others in the
     * list are skipped.
     */
    private ArrayList<LifeModeConfig.Prop> getPropData() {

        ArrayList<LifeModeConfig.Prop> res = new ArrayList<>();

        for (LifeModeConfig.Prop prop : ConfigManager.getInstance().getmConfig().lifeModeConfig.propList) {
            int propId = prop.prop_id;
            if (propId == 80001 || propId == 80004 || propId == 80003) {
                res.add(prop);
            }
        }

        return res;
    }

    private void setAliveTime(int liveTime) {
        // Caps the time at 5,999,999 ms so the minutes stay within two digits: that is 5999 s,
        // shown as 99:59.
        final int MAX_LIVE_TIME = 5999 * 1000 + 999;
        if (liveTime > MAX_LIVE_TIME) {
            liveTime = MAX_LIVE_TIME;
        }
        // 分钟
        int liveM = (liveTime / 1000) / 60;
        // 秒
        int liveS = (liveTime / 1000) % 60;
        // Integer division drops the milliseconds. For example, 125,000 ms gives 2 minutes and 5
        // seconds, padded to 2:05.
        agameInfoOverLiveTimeTv.setText("生存时间" + " " + liveM + ":" + (liveS < 10 ? "0" : "") + liveS);
    }


    /**
     * Null or empty lists do nothing; otherwise the rewards are saved through PromotionManager and
     * then shown in a reward popup.
     */
    public void check2ShowPuzzleReward(ArrayList<RewardInfo> rewardInfos) {
        if (rewardInfos != null && rewardInfos.size() > 0) {
            PromotionManager.savePromotionReward(rewardInfos);
            GeneralRewardView.show(getContext(), rewardInfos);
        }
    }

    /**
     * 处理back事件，true代表需要拦截
     */
    public boolean onBackPressed() {
        // A hidden panel does not handle back, so the caller processes the event normally.
        if (getVisibility() != View.VISIBLE) {
            return false;
        }

        // Hiding the panel returns to the home UI and stops the game's collision and rendering
        // before the state is reported.
        setVisibility(View.GONE);
        AGameActivity agameActivity = (AGameActivity) ContextUtil.scanActivity(getContext());
        agameActivity.AUIMainView.showUIHome();

        agameActivity.gameCenter.stopCollisionAndRender();
        // 上报单机游戏状态
        GameConnect.ms_rq_reportSingleGameState(2, 8);
        return true;
    }

    // 点击音效切面的连接点信息
    private static void initJoinPoints() {
        // Builds, once at class load, the static join-point description for onClick that the
        // click-sound aspect receives on each click.
        Factory factory = new Factory("AGameOverView.java", AGameOverView.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.talvavia.snake.agame.game.widget.gameover.AGameOverView", "android.view.View", "v", "", "void"),
                184);
    }

    static {
        // Runs when the class loads, so onClickStaticPart is set before any click arrives.
        initJoinPoints();
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        // Every click plays the sound before the tapped entry is handled.
        AspectOnClick.aspectOf().onClick(joinPoint);
        if (v == showBt) {
            // The QR code is generated at 124 by 124 with a transparent background and a dark grey
            // foreground.
            int width = 124;
            int height = 124;
            QrCodeFactory.rqQrCode(Color.parseColor("#00000000"), Color.parseColor("#4d4d4d"), width, height)
                    .map(bitmap -> {
                        Context context = getContext();
                        return ShareBitmapFactory.makeLifeShareBitmap(context,
                                shareData.score,
                                shareData.killNum,
                                shareData.comboMax,
                                shareData.goldCoin,
                                bitmap);
                    })
                    .subscribeOn(RxSchedulers.MiddleIOScheduler)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleSingleObserver<Bitmap>() {
                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            super.onSuccess(bitmap);
                            ShareInfo shareInfo = new ShareInfo.Builder()
                                    .setShareMode(ShareInfo.ShareMode.Picture)
                                    .setBitmap(bitmap)
                                    .build();
                            ShareView.share(AGameOverView.this.getContext(), shareInfo, new ShareView.ShareCallback() {
                                @Override
                                public void sharePlatform(UploadApi.ShareChannel shareChannel) {
                                    // 上传分享事件
                                    UploadApi.uploadShareEvent(shareChannel, UploadApi.ShareType.LIFE, null);
                                }
                            });
                        }
                    });
        } else if (v == returnBt) {
            // Hands off to the activity's back handling instead of hiding the panel directly.
            ContextUtil.scanActivity(getContext()).onBackPressed();
        } else if (v == restartBt) {
            // show returns false when no ad prompt is shown, and the restart then happens right
            // below; otherwise the callback does the restart.
            boolean showed = ALifeHelmetAdView.show(getContext(), useAdHelmet -> {

                AGameActivity agame = (AGameActivity) ContextUtil.scanActivity(getContext());
                agame.gameCenter.restartCollisionAndRender();
                // 隐藏结束UI
                AGameOverView.this.setVisibility(View.GONE);

                if (useAdHelmet) {
                    ((AGameActivity) ContextUtil.scanActivity(getContext())).gameCenter.glPost(() -> {
                        AGameOperateSkillView.useAdHelmet = true;
                    });
                }
            });

            if (!showed) {
                AGameActivity agame = (AGameActivity) ContextUtil.scanActivity(getContext());
                agame.gameCenter.restartCollisionAndRender();

                AGameOverView.this.setVisibility(View.GONE);
            }
        } else if (v == roulette) {
            // Opens the lottery page at the roulette link from config, inside the activity that
            // hosts this view.
            LotteryWebView.showDirect(ContextUtil.scanActivity(getContext()),
                    ConfigManager.getInstance().getmConfig().activityConfig.rouletteConfig.getConfig().lottery_link, null);
        }
    }

    /**
     * Holds the last round's stats from update. The share button reads them, so sharing before any
     * update uses zeros.
     */
    private ShareData shareData = new ShareData();

    /**
     * Fills and shows the panel for one finished round. Rewards are handled before it becomes
     * visible, and refreshing the adapter re-reads levels and gold changed since the last display.
     */
    public void update(int score, int killNum, int comboNum, int goldCoin, int liveTime, boolean theNewHighestScores, ArrayList<RewardInfo> rewardInfos, TurnTable table, boolean rouletteDirect) {

        turnTable = table;
        scoreTv.setText("" + score);
        gameOverNewRecordTipView.setVisibility(theNewHighestScores ? View.VISIBLE : View.INVISIBLE);
        setAliveTime(liveTime);
        shareData.score = score;
        shareData.killNum = killNum;
        shareData.comboMax = comboNum;
        shareData.goldCoin = goldCoin;
        check2ShowPuzzleReward(rewardInfos);

        setVisibility(VISIBLE);
        adapter.notifyDataSetChanged();

        checkToShowRoulette(table);
        if (!rouletteDirect) {
            checkToShowRouletteDirect(table);
        }
    }

    private void checkToShowRouletteDirect(TurnTable turnTable) {
    }

    private void checkToShowRoulette(TurnTable table) {
        if (OffGameUserAdHelper.getInstance().isRouletteSwitchOn()) {
            // With the switch on, the entry is shown and animated, and the badge shows the count
            // only when it is positive.
            int num = OffGameUserAdHelper.getInstance().getRouletteTotalTimes(getContext(), table);

            roulette.setVisibility(View.VISIBLE);
            roulette.playAnimation();
            if (num > 0) {
                rouletteNumber.setVisibility(View.VISIBLE);
                rouletteNumber.setText(String.valueOf(num));
            } else {
                rouletteNumber.setVisibility(View.GONE);
            }
        } else {
            // With the switch off, the entry stays INVISIBLE and keeps its layout space, while the
            // badge is removed.
            roulette.setVisibility(View.INVISIBLE);
            rouletteNumber.setVisibility(View.GONE);
        }
    }

    /**
     * Per-round values copied from update for the share image.
     */
    private static class ShareData {
        int score;
        int killNum;
        int comboMax;
        int goldCoin;
    }

    /**
     * Set by the static initializer through initJoinPoints and read by each onClick call.
     */
    private static JoinPoint.StaticPart onClickStaticPart;
}
