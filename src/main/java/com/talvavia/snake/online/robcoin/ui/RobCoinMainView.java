/*
 * Builds the home screen of the coin-grabbing mode: three site tiles (new, middle, high) filled
 * from the RobCoinConfig held by ConfigManager, plus back, rule and store buttons, a rank view and
 * a currency panel. Tapping a tile checks the daily open window first, then the user's coin
 * balance against that site's lowLimit/upperLimit, then records siteMode and siteCate on the
 * RobCoinManager singleton and asks the parent RobCoinFragment to show the bet view. Each attach
 * to a window requests rank data; when it arrives it fills the rank view and panel and shows any
 * not-enough prompt flagged on RobCoinManager. The constructor must run init before
 * initSiteConfig, and the owner should call release because the neon animation repeats forever.
 */
package com.talvavia.snake.online.robcoin.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.robcoin.RobCoinConfig;
import com.talvavia.snake.app.config.robcoin.RobCoinSiteCate;
import com.talvavia.snake.app.config.robcoin.RobCoinTime;
import com.talvavia.snake.helper.statictics.part.ScreenStaticsUtil;
import com.talvavia.snake.lib.uncertain_class.view.ViewHelper;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.framework.TouchEffectUtil;
import com.talvavia.snake.lib.widget.AllMyCurrencyView;
import com.talvavia.snake.model.entity.game.robcoin.RobCoinRankInfo;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.model.manager.game.RobCoinManager;
import com.talvavia.snake.module.consume.article.robcoinstore.RobCoinStoreView;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.online.robcoin.ui.guide.RobCoinGuideView;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.system.screen.IScreenProvider;
import com.talvavia.snake.system.screen.ScreenHelper;
import com.talvavia.snake.ui.dialog.DialogUtil;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 抢金币的首页
 */
public class RobCoinMainView extends FrameLayout {
    //三个赛场
    private FrameLayout frameNewSite;
    private FrameLayout frameMiddleSite;
    private FrameLayout frameHighSite;

    private ImageView ivNewSiteBg;
    private ImageView ivMiddleSiteBg;
    private ImageView ivHighSiteBg;

    private TextView tvEnterFeeNew;
    private TextView tvEnterLimitNew;
    private TextView tvNewSiteLable;

    private TextView tvEnterFeeMiddle;
    private TextView tvEnterLimitMiddle;
    private TextView tvMiddleSiteLable;

    private TextView tvEnterFeeHigh;
    private TextView tvEnterLimitHigh;
    private TextView tvHighSiteLable;

    private ImageView ivBack;//返回按钮
    private TextView tvLimitTime;//限时开放时间
    private AllMyCurrencyView robCoinScorePanel;
    private FrameLayout contentLay;//主内容区域的layout
    private ImageView ivRobcoinRule;//抢金币规则入口按钮

    private ImageView ivLightSecond;
    private ImageView ivRobcoinStore;

    /**
     * Filled in inflateData once the rank request succeeds; until then it shows whatever the
     * layout gives it.
     */
    private RobCoinRankView robCoinRankView;

    /**
     * Kept for inflation and dialogs, and for back(), which only acts when this context is an
     * Activity.
     */
    private Context context;

    /**
     * Created in initNeonLightsAnim with infinite repeat, so it keeps running until release()
     * passes it to ViewHelper.
     */
    private ObjectAnimator alphaAnimator;


    /**
     * init must come first because initSiteConfig writes text and images into the views that init
     * looks up.
     */
    public RobCoinMainView(@NonNull Context context) {
        super(context);

        this.context = context;

        init();
        initSiteConfig();
    }

    private void init() {
        // Inflating with attachToRoot true makes the layout's children direct children of this
        // FrameLayout, which is why the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.robcoin_main_layout, this, true);
        ivBack = findViewById(R.id.iv_back);
        ivRobcoinRule = findViewById(R.id.iv_robcoin_rule);
        ivLightSecond = findViewById(R.id.iv_light_second);
        ivRobcoinStore = findViewById(R.id.robcoin_store);

        ivNewSiteBg = findViewById(R.id.iv_new_bg);
        ivMiddleSiteBg = findViewById(R.id.iv_middle_bg);
        ivHighSiteBg = findViewById(R.id.iv_high_bg);

        tvEnterFeeNew = findViewById(R.id.tv_enter_fee_new);
        tvEnterLimitNew = findViewById(R.id.tv_enter_limit_new);

        tvEnterFeeMiddle = findViewById(R.id.tv_enter_fee_middle);
        tvEnterLimitMiddle = findViewById(R.id.tv_enter_limit_middle);

        tvEnterFeeHigh = findViewById(R.id.tv_enter_fee_high);
        tvEnterLimitHigh = findViewById(R.id.tv_enter_limit_high);

        tvLimitTime = findViewById(R.id.tv_limit_time);
        tvNewSiteLable = findViewById(R.id.tv_new_site_label);
        tvMiddleSiteLable = findViewById(R.id.tv_middle_site_label);
        tvHighSiteLable = findViewById(R.id.tv_high_site_label);


        frameNewSite = findViewById(R.id.frame_new_site);
        frameMiddleSite = findViewById(R.id.frame_middle_site);
        frameHighSite = findViewById(R.id.frame_high_site);

        contentLay = findViewById(R.id.robcoin_main_content_lay);

        robCoinRankView = findViewById(R.id.robcoin_rank_view);

        robCoinScorePanel = findViewById(R.id.robcoin_rt_panel);
        robCoinScorePanel.setRobCoinStyle();

        // All three tiles share one listener, which tells them apart by comparing the clicked view
        // against these fields.
        frameNewSite.setOnClickListener(enterBetSiteClickListener);
        frameMiddleSite.setOnClickListener(enterBetSiteClickListener);
        frameHighSite.setOnClickListener(enterBetSiteClickListener);

        ivBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        ivRobcoinRule.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                displayRobCoinRuleView();
            }
        });

        ivRobcoinStore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RobCoinStoreView.start(getContext(), 2);
            }
        });

        TouchEffectUtil.addTouchEffect(ivRobcoinStore);
        TouchEffectUtil.addTouchEffect(frameNewSite);
        TouchEffectUtil.addTouchEffect(frameMiddleSite);
        TouchEffectUtil.addTouchEffect(frameHighSite);

        // Runs after the lookups above because it edits the layout params of contentLay, ivBack
        // and ivRobcoinRule.
        fillDisplayCutoutScreen();

        initNeonLightsAnim();

        // Called last so the guide overlay, if shown, is added after the inflated content and so
        // is drawn on top of it.
        initRobCoinGuide();

    }

    //相关初始化动画
    private void initNeonLightsAnim() {
        // Alpha goes 1 to 0 and back to 1 within each 2000 ms cycle, so the light fades out and
        // in; INFINITE repeat keeps it going with no end.
        alphaAnimator = ObjectAnimator.ofFloat(ivLightSecond, "alpha", 1f, 0f, 1f);
        alphaAnimator.setDuration(2000);
        alphaAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        alphaAnimator.start();
    }

    //填充处理刘海屏
    private void fillDisplayCutoutScreen() {
        //处理左右刘海屏
        IScreenProvider screenProvider = ScreenHelper.checkIsDisplayCutout();
        if (screenProvider != null) {
            // The same cutout size is used twice: as right padding on the main content and as left
            // margin on the back button. With a 80 px cutout, the content gains 80 px of right
            // padding and the back button sits 80 px in from the left.
            int leftDisplayCutoutSize = screenProvider.getDisplayCutoutHeightPx();
            contentLay.setPadding(0, 0, leftDisplayCutoutSize, 0);

            // The cast assumes ivBack's parent gives it MarginLayoutParams; setLayoutParams is
            // needed so the changed margin triggers a new layout.
            MarginLayoutParams backMarginParams = (MarginLayoutParams) ivBack.getLayoutParams();
            backMarginParams.leftMargin = leftDisplayCutoutSize;
            ivBack.setLayoutParams(backMarginParams);

            //根据不同的刘海屏类型，来进行对应的坐标调整
            if (screenProvider.isHoleCutoutScreen()) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivRobcoinRule.getLayoutParams();
                // Math.max only ever widens the margin. For example, an inset of 60 with a margin
                // of 40 gives 60, while an inset of 20 with a margin of 40 keeps 40.
                layoutParams.rightMargin = Math.max(screenProvider.getSafeInsetWidth(), layoutParams.rightMargin);
                ivRobcoinRule.setLayoutParams(layoutParams);
            }
        }
    }


    //初始化赛场文案变量配置信息
    private void initSiteConfig() {
        RobCoinConfig robCoinConfig = ConfigManager.getInstance().getRobCoinConfig();
        RobCoinTime robCoinTime = robCoinConfig.robCoinTime;
        List<RobCoinSiteCate> robCoinSiteCateList = robCoinConfig.robCoinSiteCateList;

        // Shows the raw start/end strings from config, untrimmed, unlike checkEnterTime, which may
        // cut the first two characters before parsing.
        tvLimitTime.setText(String.format(Locale.getDefault(), "限时开放：%s-%s", robCoinTime.startTime, robCoinTime.endTime));

        // Site text and images are filled only when exactly three sites are configured; with any
        // other count the tiles keep what the layout provides.
        if (robCoinSiteCateList == null || robCoinSiteCateList.size() != 3) {
            return;
        }
        //新手场
        RobCoinSiteCate newSiteCate = robCoinSiteCateList.get(0);
        // List index 0 is the new site, 1 the middle site and 2 the high site; the click listener,
        // the balance checks and the guide rely on the same order.
        ImageLoaderUtil.loadNormalImage(newSiteCate.siteImage, this.ivNewSiteBg, R.drawable.robcoin_home_new_site, R.drawable.robcoin_home_new_site);
        tvNewSiteLable.setText(newSiteCate.name);
        this.tvEnterFeeNew.setText(String.format(Locale.getDefault(), "入场费:%s", RobCoinTool.converHappyCoinUnit(newSiteCate.enterFee)));
        configEnterLimit(tvEnterLimitNew, newSiteCate);
        //中等场
        RobCoinSiteCate middleCate = robCoinSiteCateList.get(1);
        ImageLoaderUtil.loadNormalImage(middleCate.siteImage, this.ivMiddleSiteBg, R.drawable.robcoin_home_middle_site, R.drawable.robcoin_home_middle_site);
        tvMiddleSiteLable.setText(middleCate.name);
        this.tvEnterFeeMiddle.setText(String.format(Locale.getDefault(), "入场费:%s", RobCoinTool.converHappyCoinUnit(middleCate.enterFee)));
        configEnterLimit(tvEnterLimitMiddle, middleCate);
        //高手场
        RobCoinSiteCate advanceCate = robCoinSiteCateList.get(2);
        ImageLoaderUtil.loadNormalImage(advanceCate.siteImage, this.ivHighSiteBg, R.drawable.robcoin_home_high_site, R.drawable.robcoin_home_high_site);
        tvHighSiteLable.setText(advanceCate.name);
        this.tvEnterFeeHigh.setText(String.format(Locale.getDefault(), "入场费:%s", RobCoinTool.converHappyCoinUnit(advanceCate.enterFee)));
        configEnterLimit(tvEnterLimitHigh, advanceCate);
    }

    /**
     * config入场限制的字段（如果上限为-1，则只显示入场限制：lowLimit以上）
     */
    private void configEnterLimit(TextView tvEnterLimit, RobCoinSiteCate robCoinSiteCate) {
        // An upperLimit of exactly -1 means no maximum, so the text reads "lowLimit and above".
        // Any other value, including other negatives, prints a low-high range, with both ends
        // formatted by RobCoinTool.converHappyCoinUnit.
        if (robCoinSiteCate.upperLimit == -1) {
            tvEnterLimit.setText(String.format(Locale.getDefault(), "入场限制:%s以上", RobCoinTool.converHappyCoinUnit(robCoinSiteCate.lowLimit)));
        } else {
            tvEnterLimit.setText(String.format(Locale.getDefault(), "入场限制:%s-%s", RobCoinTool.converHappyCoinUnit(robCoinSiteCate.lowLimit), RobCoinTool.converHappyCoinUnit(robCoinSiteCate.upperLimit)));
        }
    }

    //公共的点击事件监听器，监听进入游戏
    private SingleClickListener enterBetSiteClickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            // Time is checked first, so a tap outside open hours shows only the closed toast and
            // never a balance dialog.
            if (!checkEnterTime()) {
                return;
            }

            if (!checkEnterLegal(v)) {
                return;
            }

            // The list is read again at click time. Site modes passed on are 1-based (index + 1).
            List<RobCoinSiteCate> robCoinSiteCateList = ConfigManager.getInstance().getRobCoinConfig().robCoinSiteCateList;
            //进入新手赛场
            if (v == frameNewSite) {
                displayBetSiteView(1, robCoinSiteCateList.get(0));
            }
            //进入中级赛场
            else if (v == frameMiddleSite) {
                displayBetSiteView(2, robCoinSiteCateList.get(1));
            }
            //进入高端赛场
            else if (v == frameHighSite) {
                displayBetSiteView(3, robCoinSiteCateList.get(2));
            }
        }
    };


    /**
     * 开启赛场前，校验赛场开放时间
     *
     * @return false，不开放
     */
    boolean checkEnterTime() {
        RobCoinConfig robCoinConfig = ConfigManager.getInstance().getRobCoinConfig();
        RobCoinTime robCoinTime = robCoinConfig.robCoinTime;

        String time1 = robCoinTime.startTime;
        String time2 = robCoinTime.endTime;
        //长度超过5时去掉前两个字符
        if (time1.length() > 5) {
            time1 = time1.substring(2, time1.length());
        }
        if (time2.length() > 5) {
            time2 = time2.substring(2, time2.length());
        }

        boolean isInTime = false;
        // Parsing with only "HH:mm" puts every time on the same base day. The current time is
        // formatted and parsed again so that all three values share that day and compare by time
        // of day alone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        try {
            long serverTime = dateFormat.parse(dateFormat.format(new Date())).getTime();
            long startTime = dateFormat.parse(time1).getTime();
            long endTime = dateFormat.parse(time2).getTime();

            //endtime小于start time表示次日
            if (endTime < startTime) {
                if (serverTime >= startTime || serverTime < endTime) {
                    isInTime = true;
                }
            } else {
                if (serverTime >= startTime && serverTime < endTime) {
                    isInTime = true;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (!isInTime) {
            ToastUtil.show(String.format(Locale.getDefault(), "不在开启时段，赏金模式在每日%s-%s开放", robCoinConfig.robCoinTime.startTime, robCoinConfig.robCoinTime.endTime));
        }

        return isInTime;
    }

    /**
     * 检测用户的抢金币账户余额是否满足要求，不满足时弹窗提示
     *
     * @return false: 不满足要求，弹出的弹窗
     */
    boolean checkEnterLegal(View v) {
        // The new site is checked inline and uses showCoinInsufficient. Middle and high go through
        // checkMaxAndMinLegal, which uses showCoinNotEnoughDialog and skips a negative lowLimit.
        boolean isLegal = true;
        List<RobCoinSiteCate> robCoinSiteCateList = ConfigManager.getInstance().getRobCoinConfig().robCoinSiteCateList;
        //处理新手场
        if (v == frameNewSite) {
            RobCoinSiteCate robCoinSiteCate = robCoinSiteCateList.get(0);
            int lowLimit = robCoinSiteCate.lowLimit;//最低入场金币限制
            int upperLimit = robCoinSiteCate.upperLimit;//最高入场金币限制
            long userCoin = RobCoinManager.getInstance().getTotalHappyCoinVal();
            // The new site's lowLimit is checked whatever its sign; only its upperLimit is skipped
            // when negative.
            if (userCoin < lowLimit) {
                // The shortfall is a long narrowed to int. For example, lowLimit 1000 with 400
                // coins passes 600.
                RobCoinTool.showCoinInsufficient(context, (int) (lowLimit - userCoin), robCoinSiteCate.lowLimit);
                isLegal = false;
            }
            if (upperLimit >= 0 && userCoin > upperLimit) {
                // Index 0 is passed so that "quick go" starts its search at the middle site.
                showCoinEnoughDialog(0);
                isLegal = false;
            }
        }
        //处理中场
        else if (v == frameMiddleSite) {
            isLegal = checkMaxAndMinLegal(robCoinSiteCateList, 1);//索引为1的是中场
        }
        //处理高场
        else if (v == frameHighSite) {
            isLegal = checkMaxAndMinLegal(robCoinSiteCateList, 2);//索引为2的是高场
        }
        return isLegal;
    }


    /**
     * 用户的金币总数量不仅要大于low limit，而且小于upper limit
     *
     * @param robCoinSiteCateList 赛场配置
     * @param selectSiteIndex     用户选择的赛场
     * @return true即符合
     */
    private boolean checkMaxAndMinLegal(List<RobCoinSiteCate> robCoinSiteCateList, int selectSiteIndex) {
        boolean isLegal = true;
        RobCoinSiteCate robCoinSiteCate = robCoinSiteCateList.get(selectSiteIndex);
        int lowLimit = robCoinSiteCate.lowLimit;//最低入场金币限制，小于0时不检查
        int upperLimit = robCoinSiteCate.upperLimit;//最高入场金币限制，小于0时不检查
        long userCoin = RobCoinManager.getInstance().getTotalHappyCoinVal();
        // A negative limit disables that side of the check. For example, with low 5000, high 50000
        // and 3000 coins, the user gets a dialog with a shortfall of 2000 and false is returned.
        if (lowLimit >= 0) {
            if (userCoin < lowLimit) {
                RobCoinTool.showCoinNotEnoughDialog(context, (int) (lowLimit - userCoin), robCoinSiteCate.lowLimit);
                isLegal = false;
            }
        }
        if (upperLimit >= 0) {
            // Being over the maximum offers the too-rich dialog, whose quick-go searches for a
            // site after selectSiteIndex.
            if (userCoin > upperLimit) {
                showCoinEnoughDialog(selectSiteIndex);
                isLegal = false;
            }
        }

        return isLegal;
    }


    /**
     * 当用户用户的金币少于选择场次需要的准入值，弹框提示用户
     */
    private void checkShowCoinNotEnoughPrompt() {
        RobCoinManager robCoinManager = RobCoinManager.getInstance();
        // showPrompt is a one-shot flag on RobCoinManager. It is cleared after the dialog, so
        // later rank refreshes don't show it again. siteCate must be set whenever the flag is
        // true.
        if (robCoinManager.showPrompt) {
            long userCoin = robCoinManager.getTotalHappyCoinVal();
            RobCoinSiteCate siteCate = robCoinManager.siteCate;
            int lowLimit = siteCate.lowLimit;
            RobCoinTool.showCoinNotEnoughDialog(context, (int) (lowLimit - userCoin), lowLimit);
            robCoinManager.showPrompt = false;
        }
    }

    /**
     * 达到上限的提示弹窗
     *
     * @param selectSiteIndex 索引对应的场次
     */
    private void showCoinEnoughDialog(final int selectSiteIndex) {
        // The positive button jumps to the next suitable site before closing the dialog; the
        // negative button only closes it.
        new RobCoinPromptDialog.Builder(context)
                .setTitle("提示")
                .setMessage(String.format(Locale.getDefault(), "您有%s欢乐币，太富有了，请去更高级的赛场吧", RobCoinTool.converHappyCoinUnit(RobCoinManager.getInstance().getTotalHappyCoinVal())))
                .setNegativeButton("取消", new RobCoinPromptDialog.OnRobCoinClickListener() {
                    @Override
                    public void onClicked(RobCoinPromptDialog dialog) {
                        dialog.close();
                    }
                })
                .setPositiveButton("快速前往", new RobCoinPromptDialog.OnRobCoinClickListener() {
                    @Override
                    public void onClicked(RobCoinPromptDialog dialog) {
                        quickGoNexSite(selectSiteIndex);
                        dialog.close();
                    }
                })
                .show();


    }

    /**
     * 快速前往之后第一个满足金币要求的赛场
     */
    void quickGoNexSite(int selectSiteIndex) {
        List<RobCoinSiteCate> robCoinSiteCateList = ConfigManager.getInstance().getRobCoinConfig().robCoinSiteCateList;
        //已是最后一个场，没有下一个场可去
        if (selectSiteIndex + 1 >= robCoinSiteCateList.size()) {
            return;
        }
        long userCoin = RobCoinManager.getInstance().getTotalHappyCoinVal();
        RobCoinSiteCate siteCate = robCoinSiteCateList.get(selectSiteIndex + 1);
        // Scans forward and opens the first site whose lowLimit is at most the balance and whose
        // upperLimit is -1 or at least the balance. From index 0 with 60000 coins, a site 1 of
        // 5000-50000 fails and a site 2 of 20000/-1 passes, giving displayBetSiteView(3, site 2).
        // If no site fits, nothing opens.
        for (int i = selectSiteIndex + 1; i < robCoinSiteCateList.size(); i++) {
            RobCoinSiteCate siteCate1 = robCoinSiteCateList.get(i);
            if (userCoin >= siteCate1.lowLimit) {
                if (siteCate1.upperLimit == -1 || userCoin <= siteCate1.upperLimit) {
                    displayBetSiteView(i + 1, siteCate1);
                    return;
                }
            }
        }
    }

    /**
     * 记录选择的场次并拉起下注界面
     *
     * @param siteIndex    场次模式
     * @param siteCategory 场次分类
     */
    private void displayBetSiteView(int siteIndex, RobCoinSiteCate siteCategory) {
        // The cast requires the direct parent to be a RobCoinFragment; any other parent type
        // throws. A null parent passes the cast.
        RobCoinFragment robCoinFragment = (RobCoinFragment) this.getParent();
        RobCoinManager robCoinManager = RobCoinManager.getInstance();
        // The selection is stored on the singleton before the null check, so it is kept even when
        // detached and no bet view opens.
        robCoinManager.siteMode = siteIndex;
        robCoinManager.siteCate = siteCategory;
        if (robCoinFragment == null) return;
        robCoinFragment.showBetSiteView();
    }


    /**
     * 拉取页面的排名、金额数据
     */
    private void requestRankData() {
        // On failure nothing is updated, so the panel and rank view keep their earlier values.
        RobCoinManager.getInstance().getRobCoinRank(new BaseHandler.Callback<RobCoinRankInfo>() {
            @Override
            public void onSuccess(RobCoinRankInfo robCoinRankInfo, String msg) {
                inflateData(robCoinRankInfo);
            }

            @Override
            public void onFail(String msg) {

            }
        });
    }

    /**
     * 填充数据
     */
    void inflateData(RobCoinRankInfo robCoinRankInfo) {
        robCoinRankView.setRobCoinRankInfo(robCoinRankInfo);
        robCoinScorePanel.setRobCoinCount(robCoinRankInfo.totalHappyCoin);
        robCoinScorePanel.setAppleCount(LoginHelper.getDiamond());
        // The pending prompt is shown only after rank data arrives; it reads the balance from
        // RobCoinManager, not from robCoinRankInfo.
        checkShowCoinNotEnoughPrompt();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Every attach triggers a fresh rank request, so returning to this screen refreshes
        // balances.
        requestRankData();
    }

    private void back() {
        // With a context that is not an Activity, back taps do nothing.
        if (context instanceof Activity) {
            ((Activity) context).onBackPressed();
        }
    }


    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // isShown is true only when this view and all its ancestors are visible and attached, so
        // the statistics event fires only on changes that leave the screen actually showing.
        if (isShown()) {
            ScreenStaticsUtil.onNormalEvent(
                    ScreenStaticsUtil.Screen_WTHome, this.getClass().getCanonicalName());
        }
    }

    //===========结合引导===========//

    /**
     * 展示抢金币的引导
     */
    private void displayRobCoinGudieView() {
        final RobCoinGuideView robCoinGuidePointView = new RobCoinGuideView(context);
        // The guide overlay covers the whole view and is added above the inflated content.
        addView(robCoinGuidePointView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Posting defers the position and size reads to a later turn of the message loop, by which
        // layout has normally run. Reading them during the constructor would give zeros.
        post(new Runnable() {
            @Override
            public void run() {
                int[] locations = new int[2];
                //获取新手模式的lay
                frameNewSite.getLocationInWindow(locations);
                // The highlight takes its position from the new-site tile but its size from the
                // high tile, so it fits the new tile only while the tiles share the same size.
                robCoinGuidePointView.initMainLayout(locations, frameHighSite.getMeasuredWidth(), frameHighSite.getMeasuredHeight(), new SingleClickListener() {
                    @Override
                    public void onClicked(View v) {
                        List<RobCoinSiteCate> robCoinSiteCateList = ConfigManager.getInstance().getRobCoinConfig().robCoinSiteCateList;
                        RobCoinSiteCate newSiteCate = robCoinSiteCateList.get(0);
                        // A guide tap always enters the new site as mode 1 and does not go through
                        // the time or balance checks.
                        displayBetSiteView(1, newSiteCate);
                    }
                });
                //获取返回按钮的点击
                ivBack.getLocationInWindow(locations);
                robCoinGuidePointView.initBackView(locations, ivBack.getMeasuredWidth(), ivBack.getMeasuredHeight(), new SingleClickListener() {
                    @Override
                    public void onClicked(View v) {
                        back();
                    }
                });
                robCoinGuidePointView.startPointAnima();
            }
        });
    }

    /**
     * 初始化抢金币的引导：引导有效且用户当前的金币值不超过新手场的上限时拉起引导，否则将引导置为失效
     */
    private void initRobCoinGuide() {
        //只有在引导有效时才进行检查
        if (LoginHelper.isRobcoinGuidanceValid()) {
            RobCoinConfig coinSiteInfo = ConfigManager.getInstance().getRobCoinConfig();
            // This runs from the constructor, before initSiteConfig's size check, so the site list
            // must have at least one entry. The balance here comes from LoginHelper, not
            // RobCoinManager.
            int lowestMaxCoin = coinSiteInfo.robCoinSiteCateList.get(0).upperLimit;
            long userCoin = LoginHelper.getHappyCoin();
            // With a new-site upperLimit of 10000, 8000 coins shows the guide and 12000 marks it
            // invalid. An upperLimit of -1 invalidates it for any balance of zero or more.
            if (lowestMaxCoin >= userCoin) {
                displayRobCoinGudieView();
            } else {
                LoginHelper.setRobcoinGuidanceInvalid();
            }
        }
    }

    //==========规则弹窗===========//

    /**
     * 页面顶部规则入口点击
     */
    private void displayRobCoinRuleView() {
        DialogUtil.showCommonView(context, new RobCoinRuleView(context), 0, null, null,
                false, false, true, R.style.dialog_transparent_no_dim);
    }

    /**
     * The owner should call this when discarding the view; otherwise the infinitely repeating
     * alpha animator is never handed to ViewHelper.
     */
    public void release() {
        ViewHelper.releaseValueAnimator(alphaAnimator);
    }
}
