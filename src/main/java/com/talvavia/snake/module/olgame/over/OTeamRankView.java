/*
 * Shows a player's end-of-game team result: placing icon and title, star change text, MVP bonus,
 * score, coins, pass experience and an animated grade tier change. showSelfTeamRank fills the left
 * and right areas. For the compact layout it then starts the counters at once. Otherwise it runs a
 * chain in which each step starts the next from its completion callback: combo image, content
 * slide, fading rows, grade tier animation, dividers, then counters. The chain shares
 * teamRankInfo, gameMode and the step view arrays. When it finishes, tapping the root image posts
 * ShowNextEvent. While attached, the view also updates the weekly coin limit from EventBus.
 */
package com.talvavia.snake.module.olgame.over;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.RankConfig;
import com.talvavia.snake.app.config.ShowAdConfig;
import com.talvavia.snake.app.config.game.OlGameConfig;
import com.talvavia.snake.helper.other.sound.VoiceUtil;
import com.talvavia.snake.helper.statictics.part.ScreenStaticsUtil;
import com.talvavia.snake.lib.animator.AnimatoCompleteCallback;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.lib.widget.RiseNumTextView;
import com.talvavia.snake.lib.widget.animation.coinFlyAnimation.CoinFlyAnimationView;
import com.talvavia.snake.lib.widget.recyclerview.ListItemDecoration;
import com.talvavia.snake.model.entity.game.OlTeamRankInfo;
import com.talvavia.snake.model.eventbus.gameend.ColorfulBeanDoubleEvent;
import com.talvavia.snake.model.manager.activity.PassCheckManager;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.consume.article.base.detail.DialogWithDoubleButtonAndDesc;
import com.talvavia.snake.module.game.ui.StarView;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.olgame.over.helper.OTeamRankAnimationHelper;
import com.talvavia.snake.module.passcheck.icon.OGameOverPassIcon;
import com.talvavia.snake.module.qualifying.QualifyingManage;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.widget.LargeMemoryImageView;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OTeamRankView extends LinearLayout {
    /**
     * Placing icons for first, second and third. showLeftAreaUI clamps the placing into index 0 to
     * 2, so places beyond third reuse the last entry.
     */
    private static int[] teamRankArray = {
            R.drawable.box_loading_first_icon,
            R.drawable.box_loading_second_icon,
            R.drawable.box_loading_third_icon
    };
    /**
     * Title backgrounds matched one-to-one with teamRankArray and indexed by the same clamped
     * value.
     */
    private static int[] rankTitleArray = {
            R.drawable.rank_first_title_bg,
            R.drawable.rank_second_title_bg,
            R.drawable.rank_third_title_bg
    };
    /**
     * Placing numerals that showRightAreaUI indexes with mTeamNum - 1 without clamping, so they
     * cover placings 1 to 3 only.
     */
    private static final String[] rankString = {"一", "二", "三"};

    // 访问组件
    private TextView mTeamRankNumTv; // 排名
    private ImageView mImageRewardIcon; // 左侧排名icon
    private ImageView mRankExplainIv; // 排名问号
    private TextView mTeamRankRewardNumTv; // 右侧排名
    private TextView mStarNumTv; // 星级提示
    private LinearLayout mTeamMVPLay;
    private TextView mTeamMVPStarNumTv;
    private LinearLayout mRankRewardLay; // 段位奖励
    private ImageView mRankRewardIcon; // 段位奖励的icon
    private TextView mRankRewardNameTv; // 段位奖励名字
    private StarView mStarView; // 段位奖励星星
    private ImageView mAnimStarIv; // 动画的星星
    private ImageView mRankRewardAnimLightIv; // 段位的光圈

    private LinearLayout llTeamRankLay;

    private LinearLayout rankLeftLayout; // 左侧栏目
    private ScrollView svRankInfo; // 右侧栏目

    private LinearLayout rankRewardFirstLay; // 段位的第一行
    private LinearLayout rankCoinFirstLay;
    private LinearLayout rankCoinSecondLay;
    private OGameOverPassIcon teamPassIcon;

    private LinearLayout rankPassExpFirstLay;
    private LinearLayout rankPassExpSecondLay;

    private TextView tvTeamRankMvp;

    private LinearLayout teamDisplaySecondLay;
    private RiseNumTextView teamCoinTv;
    private RiseNumTextView teamDisplayScoreTv;
    private RiseNumTextView teamDisplayPassExpTv;
    private RecyclerView rvRankPassDetail;
    private RecyclerView rvRankCoinDetail;

    private LinearLayout teamBottomLay;
    private LinearLayout teamDisplayScoreLay2;
    private LinearLayout rankCoinFirstLay2;
    private LinearLayout teamDisplaySecondLay2;
    private LinearLayout rankCoinSecondLay2;
    private RiseNumTextView teamDisplayScoreTv2;
    private RiseNumTextView teamDisplayCoinTv2;
    private TextView teamDisplayTitleTv;
    private TextView teamDisplayTitleTv2;
    private TextView teamWeeklyCoinLimitTv;
    private TextView teamWeeklyCoinLimitTv2;
    private TextView teamDayPassExpLimitTv;
    private View teamDisplayLay;
    private OGameOverRewardDetailAdapter passDetailAdapter;
    private OGameOverRewardDetailAdapter coinDetailAdapter;

    private OlTeamRankInfo teamRankInfo;
    /**
     * 1-based team placing set by showSelfTeamRank and read when building the placing title text.
     */
    private int mTeamNum = 1; // 排名
    private TeamOverAnimListener mListener; // 动画结束监听
    /**
     * When true, the zero-change star text uses the no-deduction wording and a toast explains the
     * waiver.
     */
    private boolean mIsShowTips = false; // 时间过短，不扣星
    /**
     * Stays false until the first counter in the third step finishes. The first RiseNumTextView
     * reached therefore counts up displayScore, and every later one counts up snakeCoin and
     * triggers the coin fly.
     */
    private boolean hasPlayScoreRiseAnimation = false;
    /**
     * Set once the final counter chain is done, or early in melee mode. onAnimEnd checks it so the
     * divider and third-step chain is not started again.
     */
    private boolean hasFinishAllAnimation = false;
    /**
     * Chooses between the compact vertical layout, which uses the second set of score and coin
     * views (true), and the full animated sequence with grade tiers (false). Overwritten by
     * showSelfTeamRank.
     */
    private boolean needShowRankStarUI = true;
    /**
     * Guards the pass-experience chain so it is posted at most once.
     */
    private boolean hasAddPassExp = false;
    private ImageView img_team_ad;

    private LargeMemoryImageView ivImgAnim;
    private LinearLayout contentLay;
    private ImageView ivRankFirstDivider;
    private ImageView ivRankSecondDivider;
    private ImageView ivRankThirdDivider;

    private RiseNumTextView team_display_mush_tv;
    private View team_display_mush_lay;
    private View mush_first_lay;
    private View mush_second_lay;
    private ImageView rootIv;

    /**
     * Views faded in one after another by playAnimationSecondStep. playAnimationFirstStep may
     * replace this default list depending on mode and MVP state.
     */
    private View[] animationSecondStepViews;
    /**
     * Ordered views for playAnimationThirdStep. showRightAreaUI swaps in a different list for the
     * compact layout and for melee mode before the step runs.
     */
    private View[] animationThirdStepViews;
    /**
     * Extra coins reported by ColorfulBeanDoubleEvent, added to the weekly total shown in the
     * limit text.
     */
    private int extraValue = 0;
    /**
     * Game mode id. 16 is treated as melee by isGameMeleeMode, and 5 and 16 are the two ids
     * updatePassExpInfo reports a page event for.
     */
    private int gameMode = 5;

    public OTeamRankView(Context context) {
        super(context);
        initView();
    }

    public OTeamRankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Final step of each completed sequence. It marks the animations finished and lets a tap on
     * the root image post ShowNextEvent, so the next screen is requested from that tap after the
     * counters are done.
     */
    private void allAnimPlayOver() {
        hasFinishAllAnimation = true;
        rootIv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                EventBus.getDefault().post(new ShowNextEvent());
            }
        });
    }

    /**
     * Picks one melee ad entry at random from the config list and returns its animation URL. It
     * returns null when the list is null or empty, and the caller then shows the bundled default
     * image. Example: a list of three entries gives nextInt(3), so index 0, 1 or 2.
     */
    private String getAdUrl() {
        List<ShowAdConfig.EndlessAdRecommend> meleeAdRecommendList = ConfigManager.getInstance().getmConfig().showAdConfig.meleeAdRecommendList;

        if (meleeAdRecommendList == null || meleeAdRecommendList.size() == 0) {
            return null;
        }

        int randomPos = new Random().nextInt(meleeAdRecommendList.size());
        ShowAdConfig.EndlessAdRecommend adRecommend = meleeAdRecommendList.get(randomPos);
        return adRecommend.animUrl;
    }

    /**
     * Text for the explain dialog. Melee mode takes priority over needShowRankStarUI; otherwise
     * the team mode text from user config is used.
     */
    private String getExplainText() {
        if (isGameMeleeMode()) {
            return OlGameConfig.getTeamMeleeTipsUrl();
        }
        if (needShowRankStarUI) {
            return ConfigManager.getInstance().getmConfig().userConfig.clanExplainText;
        }
        return ConfigManager.getInstance().getmConfig().userConfig.teamModeExplainText;
    }

    /**
     * Inflates the layout into this view, binds the child views, sets up the two detail lists,
     * builds the default step arrays and installs onAnimEnd as the end listener. The arrays are
     * filled only after the findViewById calls because they hold the bound references.
     */
    private void initView() {
        inflate(getContext(), R.layout.game_over_rank_view, this);

        // 蘑菇数量显示
        team_display_mush_lay = findViewById(R.id.team_display_mush_lay);
        team_display_mush_tv = (RiseNumTextView) findViewById(R.id.team_display_mush_tv);
        mush_first_lay = findViewById(R.id.mush_first_lay);
        mush_second_lay = findViewById(R.id.mush_second_lay);
        img_team_ad = (ImageView) findViewById(R.id.img_team_ad);

        rootIv = (ImageView) findViewById(R.id.root_iv);

        mTeamRankNumTv = (TextView) findViewById(R.id.tv_rank_num);
        mImageRewardIcon = (ImageView) findViewById(R.id.iv_img_rank);
        mRankExplainIv = (ImageView) findViewById(R.id.iv_rank_question);
        mTeamRankRewardNumTv = (TextView) findViewById(R.id.tv_team_rank_num);
        mStarNumTv = (TextView) findViewById(R.id.tv_rank_star_num);
        mTeamMVPLay = findViewById(R.id.ll_team_mvp_lay);
        mTeamMVPStarNumTv = findViewById(R.id.tv_mvp_star_num);
        mRankRewardLay = (LinearLayout) findViewById(R.id.ll_rank_reward_lay);
        mRankRewardIcon = (ImageView) findViewById(R.id.iv_rank_reward_icon);
        mRankRewardNameTv = (TextView) findViewById(R.id.tv_rank_reward_name);
        mStarView = (StarView) findViewById(R.id.star_view);
        mAnimStarIv = (ImageView) findViewById(R.id.iv_anim_star);
        mRankRewardAnimLightIv = (ImageView) findViewById(R.id.iv_rank_reward_icon_light);

        llTeamRankLay = (LinearLayout) findViewById(R.id.ll_team_rank_lay);

        teamDisplayScoreTv = (RiseNumTextView) findViewById(R.id.team_display_score_tv);
        teamWeeklyCoinLimitTv = (TextView) findViewById(R.id.team_weekly_coin_limit_tv);
        teamCoinTv = findViewById(R.id.team_display_coin_tv);
        rankLeftLayout = (LinearLayout) findViewById(R.id.rank_left_layout);
        svRankInfo = (ScrollView) findViewById(R.id.sv_rank_info);

        teamDisplayLay = findViewById(R.id.team_display_score_lay);
        teamDisplayTitleTv = (TextView) findViewById(R.id.team_display_title_tv);

        tvTeamRankMvp = (TextView) findViewById(R.id.tv_team_rank_mvp);
        rankRewardFirstLay = (LinearLayout) findViewById(R.id.rank_reward_first_lay);

        ivRankFirstDivider = findViewById(R.id.iv_rank_first_divider);
        ivRankSecondDivider = findViewById(R.id.iv_rank_second_divider);
        ivRankThirdDivider = findViewById(R.id.iv_rank_third_divider);

        rankCoinFirstLay = (LinearLayout) findViewById(R.id.rank_coin_first_lay);
        rankCoinSecondLay = (LinearLayout) findViewById(R.id.rank_coin_second_lay);
        teamDisplaySecondLay = (LinearLayout) findViewById(R.id.team_display_second_lay);
        contentLay = findViewById(R.id.content_lay);
        ivImgAnim = findViewById(R.id.iv_img_anim);

        rankPassExpFirstLay = (LinearLayout) findViewById(R.id.rank_pass_exp_first_lay);
        rankPassExpSecondLay = (LinearLayout) findViewById(R.id.rank_pass_exp_second_lay);
        teamDisplayPassExpTv = findViewById(R.id.team_display_pass_exp_tv);
        teamDayPassExpLimitTv = findViewById(R.id.team_day_pass_exp_limit_tv);
        teamPassIcon = (OGameOverPassIcon) findViewById(R.id.game_over_pass_check_icon);
        rvRankPassDetail = (RecyclerView) findViewById(R.id.rv_rank_pass_detail);
        // Nested scrolling is off so the outer ScrollView does the scrolling. The decoration adds
        // a gap sized by the qb_px_8 dimension.
        rvRankPassDetail.setLayoutManager(new LinearLayoutManager(getContext()));
        rvRankPassDetail.setNestedScrollingEnabled(false);
        passDetailAdapter = new OGameOverRewardDetailAdapter();
        rvRankPassDetail.setAdapter(passDetailAdapter);
        rvRankPassDetail.addItemDecoration(new ListItemDecoration(0, 0, ResHelper.getDimensionPixelSize(R.dimen.qb_px_8), 1));

        teamBottomLay = (LinearLayout) findViewById(R.id.team_bottom_lay);
        teamDisplayScoreLay2 = (LinearLayout) findViewById(R.id.team_display_score_lay_2);
        teamDisplayTitleTv2 = (TextView) findViewById(R.id.team_display_title_tv_2);
        teamDisplaySecondLay2 = (LinearLayout) findViewById(R.id.team_display_second_lay_2);
        teamDisplayScoreTv2 = (RiseNumTextView) findViewById(R.id.team_display_score_tv_2);
        rankCoinFirstLay2 = (LinearLayout) findViewById(R.id.rank_coin_first_lay_2);
        rankCoinSecondLay2 = (LinearLayout) findViewById(R.id.rank_coin_second_lay_2);
        teamDisplayCoinTv2 = (RiseNumTextView) findViewById(R.id.team_display_coin_tv_2);
        teamWeeklyCoinLimitTv2 = (TextView) findViewById(R.id.team_weekly_coin_limit_tv_2);

        rvRankCoinDetail = (RecyclerView) findViewById(R.id.rv_rank_coin_detail);
        rvRankCoinDetail.setLayoutManager(new LinearLayoutManager(getContext()));
        rvRankCoinDetail.setNestedScrollingEnabled(false);
        coinDetailAdapter = new OGameOverRewardDetailAdapter();
        rvRankCoinDetail.setAdapter(coinDetailAdapter);
        rvRankCoinDetail.addItemDecoration(new ListItemDecoration(0, 0, ResHelper.getDimensionPixelSize(R.dimen.qb_px_8), 1));

        // Default second-step order: reward row, placing text, star text, then the two MVP views.
        // playAnimationFirstStep trims it for non-MVP and melee cases.
        animationSecondStepViews = new View[]{rankRewardFirstLay, mTeamRankRewardNumTv,
                mStarNumTv, tvTeamRankMvp, mTeamMVPStarNumTv};
        // Default third-step order: title, score row and its counter, coin row and detail list,
        // the third divider, then the coin counter that ends the chain.
        animationThirdStepViews = new View[]{
                teamDisplayTitleTv, teamDisplaySecondLay, teamDisplayScoreTv, rankCoinFirstLay,
                rvRankCoinDetail, ivRankThirdDivider, rankCoinSecondLay, teamCoinTv
        };

        mRankRewardAnimLightIv.setVisibility(View.GONE); // 默认是隐藏光圈的

        // 说明按钮点击事件
        mRankExplainIv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                // Resolved at click time so it reflects the current gameMode and
                // needShowRankStarUI.
                String s = getExplainText();
                DialogWithDoubleButtonAndDesc.showWithSingleButton(getContext(), "周上限说明", s, "确定", null);
            }
        });

        // registerAnimEnd keeps a single listener, so a later public call to it replaces
        // onAnimEnd. In that case the grade step's end no longer leads into the dividers and third
        // step.
        registerAnimEnd(new TeamOverAnimListener() {
            @Override
            public void onEnd() {
                onAnimEnd();
            }
        });
    }

    /**
     * Runs when the grade tier step reports its end. It expands the first divider, and the second
     * divider's completion starts the third step at index 0. It is skipped once everything has
     * finished, so a late end signal cannot replay the counters.
     */
    private void onAnimEnd() {
        if (!hasFinishAllAnimation) {
            OTeamRankAnimationHelper.startHorizontalExpandAnim(ivRankFirstDivider, null, 200);
            OTeamRankAnimationHelper.startHorizontalExpandAnim(ivRankSecondDivider,
                    () -> playAnimationThirdStep(0), 200);
        }
    }

    /**
     * Slides the content layout in while the root image expands over 340 ms. When the slide
     * completes, it reveals the scroll area, shifts the content 126 dp right, picks the
     * second-step views and starts them at index 0.
     */
    private void playAnimationFirstStep() {
        OTeamRankAnimationHelper.startTranslateAnim(contentLay, getContext(), () -> {
            svRankInfo.setVisibility(VISIBLE);

            contentLay.setX(contentLay.getX() + ScreenUtil.dip2px(126));

            // Melee without grade info hides the reward and placing rows and fades in only the ad
            // image.
            if (isGameMeleeModeNotShowGrade()) {
                mRankRewardLay.setVisibility(GONE);
                llTeamRankLay.setVisibility(GONE);
                img_team_ad.setVisibility(VISIBLE);
                animationSecondStepViews = new View[]{img_team_ad};
            } else if (!teamRankInfo.isMVP()) {
                animationSecondStepViews = new View[]{rankRewardFirstLay, mTeamRankRewardNumTv, mStarNumTv};
            }

            playAnimationSecondStep(0);
        });

        OTeamRankAnimationHelper.startHorizontalExpandAnim(rootIv, null, 340);
    }


    /**
     * Fades in animationSecondStepViews[index] over 133 ms, makes it visible, then recurses on
     * index + 1, so the array must hold at least one view. After the last view, melee without
     * grade info ends the sequence through mListener and skips the tier animation. Every other
     * case starts startRankQualifyAnim with the stored result.
     */
    private void playAnimationSecondStep(int index) {
        OTeamRankAnimationHelper.startAlphaAnim(animationSecondStepViews[index], 133, new Runnable() {
            @Override
            public void run() {
                animationSecondStepViews[index].setVisibility(VISIBLE);
                if (index + 1 == animationSecondStepViews.length) {

                    if (isGameMeleeModeNotShowGrade()) {
                        if (mListener != null) {
                            mListener.onEnd();
                        }
                        return;
                    }


                    startRankQualifyAnim(teamRankInfo);
                } else {
                    playAnimationSecondStep(index + 1);
                }
            }
        });
    }

    // 播放动画的第三步
    private void playAnimationThirdStep(int index) {
        // An out-of-range index ends the chain; this is how each list finishes after its last
        // view.
        if (index < 0 || index >= animationThirdStepViews.length) {
            return;
        }

        View view = animationThirdStepViews[index];
        // The mushroom counter is the last melee view. It counts up to the mushroom total and
        // stops the chain without a completion callback.
        if (view.getId() == R.id.team_display_mush_tv) {
            team_display_mush_tv.playRiseAnimation(0, teamRankInfo.mushroom, 300);
            return;
        }
        // In melee mode both flags are set first, so the coin counter shows snakeCoin and
        // onAnimEnd will not restart this chain.
        if (view instanceof RiseNumTextView) {
            if (isGameMeleeMode()) {
                hasPlayScoreRiseAnimation = true;
                hasFinishAllAnimation = true;
            }
            // The pass-experience chain follows only if it is enabled for this mode and the result
            // carries pass data. Otherwise the coin counter's completion finishes everything.
            boolean passExpOpened = PassCheckManager.getInstance().gameModeExpOpened(gameMode) && teamRankInfo.passExpInfo != null;
            ((RiseNumTextView) view).playRiseAnimation(0, hasPlayScoreRiseAnimation
                    ? teamRankInfo.snakeCoin : teamRankInfo.displayScore, 300, new AnimatoCompleteCallback() {
                @Override
                public void onComplete(Animator animator) {
                    playAnimationThirdStep(index + 1);
                    // The flag is read at completion time, so the score counter (flag still false)
                    // never ends the sequence here. Only a coin counter does, and only when no
                    // pass-experience chain will end it instead.
                    if (hasPlayScoreRiseAnimation && !passExpOpened) {
                        allAnimPlayOver();
                    }
                    hasPlayScoreRiseAnimation = true;
                }
            });
            // When the counter being started is the coin one, coins fly to the balance icon at the
            // same time. The pass-experience chain is also posted once and runs alongside the
            // remaining third-step views.
            if (hasPlayScoreRiseAnimation) {
                playCoinFlyAnim();
                if (passExpOpened && !hasAddPassExp) {
                    hasAddPassExp = true;
                    MainHandlerUtil.post(() -> playPassExpAnim(0));
                }
            }
        } else if (view.getId() == R.id.iv_rank_third_divider) {
            // The third divider expands over 166 ms instead of fading, then the chain continues.
            OTeamRankAnimationHelper.startHorizontalExpandAnim(ivRankThirdDivider, () -> playAnimationThirdStep(index + 1), 166);
        } else {
            OTeamRankAnimationHelper.startAlphaAnim(animationThirdStepViews[index], 166, new Runnable() {
                @Override
                public void run() {
                    playAnimationThirdStep(index + 1);
                }
            });
        }


    }

    /**
     * Mode 16 is the basis for every melee check in this view.
     */
    public boolean isGameMeleeMode() {
        return gameMode == 16;
    }

    /**
     * Start of the full sequence. The left column fades in over 400 ms while the combo image
     * plays; the image is then hidden and the slide step begins.
     */
    private void playAnimationZeroStep() {
        OTeamRankAnimationHelper.startAlphaAnim(rankLeftLayout, 400);
        OTeamRankAnimationHelper.startComboAnim(ivImgAnim, () -> {
            ivImgAnim.setVisibility(INVISIBLE);
            playAnimationFirstStep();
        });
    }

    /**
     * Animates coins from near the container's top right to the balance icon, counting from the
     * pre-game balance to the current one. Example: balance 500 and snakeCoin 30 give 470 to 500.
     * With snakeCoin 0 both numbers match and nothing plays. It also skips when the target icon is
     * not on screen.
     */
    private void playCoinFlyAnim() {
        if (teamRankInfo == null) {
            return;
        }
        ViewGroup container = findViewById(R.id.game_over_rank_container_layout);
        // The balance icon differs between the compact and full layouts.
        View toView = findViewById(needShowRankStarUI ? R.id.game_over_balance_coin_img2 : R.id.game_over_balance_coin_img);
        int fromNum = LoginHelper.getColorfulBeanNum() - teamRankInfo.snakeCoin;
        int toNum = LoginHelper.getColorfulBeanNum();
        if (container != null && toView != null && fromNum < toNum) {
            //飞金币的目标控件正在展示
            if (toView.isShown()) {
                CoinFlyAnimationView.play(container, toView,
                        container.getWidth() - ScreenUtil.dip2px(140),
                        ScreenUtil.dip2px(20), fromNum, toNum,
                        20L, () -> LogUtils.e("playCoinFlyAnim finish"));
            }
        }
    }

    /**
     * Fades in the pass-experience rows and detail list one at a time, then counts the experience
     * text up to curExp; an index past the rebuilt array stops. Without pass data the sequence
     * ends immediately. If the pass icon is visible and experience is non-zero, the icon flies to
     * the balance first, and the sequence ends after that with the icon refreshed; otherwise it
     * ends right after counting.
     */
    private void playPassExpAnim(int index) {
        View[] views = new View[]{rankPassExpFirstLay, rvRankPassDetail, rankPassExpSecondLay, teamDisplayPassExpTv};
        if (index < 0 || index >= views.length)
            return;
        View view = views[index];

        if (view instanceof RiseNumTextView) {
            if (teamRankInfo.passExpInfo == null) {
                allAnimPlayOver();
                return;
            }
            ((RiseNumTextView) view).playRiseAnimation(0, teamRankInfo.passExpInfo.curExp, 300, new AnimatoCompleteCallback() {
                @Override
                public void onComplete(Animator animator) {
                    if (teamPassIcon.getVisibility() == VISIBLE && teamRankInfo != null
                            && teamRankInfo.passExpInfo != null
                            && teamRankInfo.passExpInfo.curExp != 0) {
                        teamPassIcon.playFlyAnim(findViewById(R.id.game_over_rank_container_layout),
                                findViewById(R.id.game_over_balance_pass_exp_img), () -> {
                                    allAnimPlayOver();
                                    teamPassIcon.refreshExp(teamRankInfo.passExpInfo.curExp);
                                });
                    } else allAnimPlayOver();
                }
            });
        } else {
            OTeamRankAnimationHelper.startAlphaAnim(views[index], 166, () ->
                    playPassExpAnim(index + 1)
            );
        }
    }

    /**
     * Clamps the 1-based placing into 0..2 for the icon and title arrays. Example: teamNum 5 gives
     * 4, clamped to 2 (third); teamNum 0 gives -1, raised to 0 (first).
     */
    private void showLeftAreaUI(int teamNum) {
        int index = teamNum - 1;
        if (index < 0) {
            index = 0;
        }

        if (index > 2) {
            index = 2;
        }

        mImageRewardIcon.setImageResource(teamRankArray[index]);
        mTeamRankNumTv.setBackground(getResources().getDrawable(rankTitleArray[index]));
    }

    /**
     * Fills the right area and decides which animation path follows. The compact layout swaps in
     * its own counter views and starts the third step directly. The full layout prepares the melee
     * ad and mushroom views, syncs the stored star count to the pre-game value, shows that grade
     * and starts the zero step. Both paths then load the coin and pass-experience detail lists.
     */
    private void showRightAreaUI(OlTeamRankInfo olRankInfo) {
        int weeklyLimit = ConfigManager.getInstance().getmConfig().userConfig.colorfulBeanWeeklyLimit;

        // Reads teamRankInfo, which showSelfTeamRank sets just before calling this. It is the same
        // object as the parameter on that path.
        teamDisplayScoreTv.setText("" + teamRankInfo.displayScore);
        getWeeklyLimitTv().setText("(周上限 " + teamRankInfo.weekSnakeCoin + "/" + weeklyLimit + ")");
        // MVP rows stay hidden in melee without grade info even when the result is MVP.
        boolean isMVP = !isGameMeleeModeNotShowGrade() && olRankInfo.isMVP();
        mTeamMVPLay.setVisibility(isMVP ? VISIBLE : GONE);
        if (isMVP) {
            mTeamMVPStarNumTv.setText("星级+" + olRankInfo.mvp);
        }
        // mTeamNum is used as a 1-based index into the three-entry rankString, so this expects
        // placings 1 to 3.
        mTeamRankRewardNumTv.setText(String.format("第%s名", rankString[mTeamNum - 1]));
        int oldStarPoint = 0;

        // Protected results show no loss. The reason checks run in priority order: back privilege,
        // protection card, short game, then the small-team text as fallback.
        if (olRankInfo.gradeProtected()) {
            String text;

            if (olRankInfo.hasBackProtect()) {
                text = ResHelper.getString(R.string.sk_back_privilege_protect);
            } else if (olRankInfo.hasProtectCard()) {
                text = "不扣星(段位保护卡抵消一次)";
            } else if (olRankInfo.smallGameTime()) {
                text = "不扣星(开局时间短)";
            } else {
                text = "不扣星(队伍人数较少)";
            }

            SpannableString ss = new SpannableString(text);
            // Keeps the first three characters at normal size and shows the rest at 10 dp; in the
            // fixed texts, the rest is the parenthesized reason.
            ss.setSpan(new AbsoluteSizeSpan(10, true), 3, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            mStarNumTv.setText(ss);
            // A protection card was used, so the local prop count drops by one.
            if (olRankInfo.hasProtectCard()) {
                LoginHelper.updatePropCount(20013, -1);
            }
        } else if (olRankInfo.rank_star.equals("0")) {
            mStarNumTv.setText(mIsShowTips ? "不减星" : "不升星");
            mStarNumTv.setTextColor(Color.parseColor("#a6ffffff"));
        } else {
            mStarNumTv.setText("星级" + olRankInfo.rank_star);
            mStarNumTv.setTextColor(Color.parseColor("#a6ffffff"));
        }


        if (mIsShowTips) {
            ToastUtil.show("由于参赛时间过短,免除扣星惩罚");
        }


        // 通行证经验
        boolean passExpOpened = PassCheckManager.getInstance().gameModeExpOpened(gameMode);
        updatePassExpInfo(needShowRankStarUI, passExpOpened, olRankInfo);
        // Compact layout: vertical content with its own counter list, started at once without the
        // zero, slide or grade steps.
        if (needShowRankStarUI) {
            contentLay.setOrientation(VERTICAL);
            animationThirdStepViews = new View[]{
                    teamDisplayTitleTv2, teamDisplaySecondLay2, teamDisplayScoreTv2,
                    rankCoinFirstLay2, rankCoinSecondLay2, teamDisplayCoinTv2, teamWeeklyCoinLimitTv2
            };
            playAnimationThirdStep(0);
        } else {

            // The ad image is loaded now so it is ready when the second step fades it in.
            if (isGameMeleeModeNotShowGrade()) {
                String adUrl = getAdUrl();
                if (!TextUtils.isEmpty(adUrl)) {
                    ImageLoaderUtil.loadNormalImage(adUrl, img_team_ad);
                } else {
                    img_team_ad.setImageResource(R.drawable.default_team_ad);
                }
            }

            // 大乱斗模式显示蘑菇数量
            if (isGameMeleeMode()) {
                team_display_mush_lay.setVisibility(VISIBLE);
                teamDisplayLay.setVisibility(GONE);
                animationThirdStepViews = new View[]{rankCoinFirstLay, rankCoinSecondLay, teamCoinTv,
                        mush_first_lay, mush_second_lay, team_display_mush_tv
                };
            }

            // 本局变化前的星级
            int rankStar;
            // A rank_star that does not parse as an integer counts as no change.
            try {
                rankStar = Integer.parseInt(olRankInfo.rank_star);
            } catch (Exception e) {
                e.printStackTrace();
                rankStar = 0;
            }
            // Derives the pre-game star count by removing this game's change and the MVP bonus
            // star. Example: star 25, rank_star "2" and MVP give 25 - 2 - 1 = 22. Protected
            // results remove nothing for the change, since oldStarPoint is 0.
            int curLevelStar = olRankInfo.star - (!olRankInfo.gradeProtected() ? rankStar : oldStarPoint) - (olRankInfo.isMVP() ? 1 : 0);
            int userStarPoint = LoginHelper.getUserStar();
            // Stores the pre-game count so startRankQualifyAnim later reads it as the old star
            // value. The order matters because that method overwrites it with the new count.
            if (curLevelStar != userStarPoint) {
                LoginHelper.setUserStar(curLevelStar);
            } else curLevelStar = userStarPoint;

            // Shows the pre-game grade so the later tier animation starts from it.
            updateGradeInfo(curLevelStar, LoginHelper.getUserIsUltimate());
            playAnimationZeroStep();
        }
        coinDetailAdapter.setData(olRankInfo.snakeCoinDetailList);
        if (olRankInfo.passExpInfo != null) {
            passDetailAdapter.setData(olRankInfo.passExpInfo.expDetailList);
        }
    }

    /**
     * Hides the pass-experience block and icon when the result has no pass data, the mode has it
     * disabled, or the compact layout is used. Otherwise it shows the icon, reports a page event
     * for modes 5 and 16, and sets the experience text. The daily cap note appears only when the
     * day is over the cap and this game earned nothing; it shows todayExp against the limit.
     */
    private void updatePassExpInfo(boolean needShowRankStarUI, boolean passExpOpened, OlTeamRankInfo olRankInfo) {
        if (olRankInfo.passExpInfo == null || !passExpOpened || needShowRankStarUI) {
            findViewById(R.id.team_display_pass_exp_lay).setVisibility(GONE);
            teamPassIcon.setVisibility(GONE);
        } else {
            teamPassIcon.setVisibility(VISIBLE);
            if (gameMode == 5) {
                ScreenStaticsUtil.onNormalEvent("snake://groupBattleFinalPage", getClass().getCanonicalName());
            } else if (gameMode == 16) {
                ScreenStaticsUtil.onNormalEvent("snake://groupMeleeFinalPage", getClass().getCanonicalName());
            }
            findViewById(R.id.rank_pass_exp_first_lay).setVisibility(VISIBLE);
            if (PassCheckManager.getInstance().isOverToDayMaxExpValue(olRankInfo.passExpInfo.todayExp)) {
                if (olRankInfo.passExpInfo.curExp == 0) {
                    teamDayPassExpLimitTv.setVisibility(VISIBLE);
                    teamDayPassExpLimitTv.setText(String.format(Locale.getDefault(), "(今日上限%d/%d)",
                            olRankInfo.passExpInfo.todayExp, PassCheckManager.getInstance().getDayExpLimit()));
                    teamDisplayPassExpTv.setText(String.valueOf(0));
                } else {
                    teamDayPassExpLimitTv.setVisibility(GONE);
                    teamDisplayPassExpTv.setText(String.valueOf(olRankInfo.passExpInfo.curExp));
                }
            } else {
                teamDayPassExpLimitTv.setVisibility(GONE);
                teamDisplayPassExpTv.setText(String.valueOf(olRankInfo.passExpInfo.curExp));
            }
            // Both rows end up hidden here so playPassExpAnim can fade them in.
            rankPassExpFirstLay.setVisibility(GONE);
            rankPassExpSecondLay.setVisibility(GONE);
        }
    }

    /**
     * The compact and full layouts each have their own weekly limit text.
     */
    private TextView getWeeklyLimitTv() {
        return needShowRankStarUI ? teamWeeklyCoinLimitTv2 : teamWeeklyCoinLimitTv;
    }

    // 开启段位动画
    private void startRankQualifyAnim(OlTeamRankInfo olRankInfo) {
        //段位动画
        int oldStar = LoginHelper.getUserStar();
        // Compares the stored pre-game star count with the result and picks one of six animations.
        // A count at or above the challenger tier's first star counts as ultimate for both the old
        // and the new value. Each path calls mListener.onEnd when set; the tier-change paths do so
        // only after the new tier is drawn.
        RankConfig.LevelInfo starEndLevelInfo = QualifyingManage.getInstance().getChallenger();
        // 旧段位是否为最高段位
        boolean isOldUltimate = LoginHelper.getUserIsUltimate();
        if (oldStar >= starEndLevelInfo.star_start_num && !isOldUltimate) {
            isOldUltimate = true; // 星级达到挑战者起始星级即视为最高段位
        }
        // 新段位是否为最高段位
        boolean isNewUltimate = olRankInfo.isUltimate();
        int newStar = olRankInfo.star;
        if (newStar >= starEndLevelInfo.star_start_num && !isNewUltimate) {
            isNewUltimate = true;
        }
        // 存储星级
        LoginHelper.setUserStar(newStar);
        // Persisted before the branches run. The ultimate flag stored is the result's own field,
        // not the threshold-adjusted isNewUltimate.
        LoginHelper.setUserIsUltimate( olRankInfo.ultimate);

        // 新的星级和老的星级一摸一样
        if (oldStar == newStar && isOldUltimate == isNewUltimate) {
            // No change in star count or ultimate state leaves nothing to animate, so the chain
            // continues at once.
            if (mListener != null) {
                mListener.onEnd();
            }
            return;
        }

        // 新旧都是最高段位
        if (isOldUltimate && isNewUltimate) {
            // 播放最高段位动画
            mStarView.startUltimateAnim(newStar);
            // The chain continues without waiting for the ultimate animation.
            if (mListener != null) {
                mListener.onEnd();
            }
            return;
        }

        // 找到老星级对应的配置，找到新星级的配置
        RankConfig.LevelInfo newQualifyConfig = QualifyingManage.getInstance().findRankConfig(olRankInfo.star);
        RankConfig.LevelInfo oldQualifyConfig = QualifyingManage.getInstance().findRankConfig(oldStar);

        // 同一段位，只播放星星变化的动画
        if ((newQualifyConfig == oldQualifyConfig) && (!isOldUltimate) && !isNewUltimate) {
            // Same non-ultimate tier: stars animate from the old count to the new one, and the
            // chain continues without waiting.
            mStarView.showStarAnim(mAnimStarIv, oldStar, olRankInfo.star, null);
            if (mListener != null) {
                mListener.onEnd();
            }
            //掉级
        } else if (oldStar > olRankInfo.star && (oldQualifyConfig.star_start_num - newQualifyConfig.star_end_num) == 1) {
            // Drop into the tier directly below, where the old tier's first star is one more than
            // the new tier's last. A non-ultimate old grade first removes its stars; an ultimate
            // one goes straight to the fade.
            if (!isOldUltimate) {
                // Stars held in the old tier, counted from 1 except in a tier that starts at 0.
                // Example: tier 10..14 and oldStar 11 give 11 - 10 + 1 = 2; tier 0..4 and oldStar
                // 3 give 3.
                int backStar = oldStar - oldQualifyConfig.star_start_num + (oldQualifyConfig.star_start_num == 0 ? 0 : 1);
                mStarView.showDelStarAnim(mAnimStarIv, backStar, backStar, () -> {
                    OTeamRankAnimationHelper.startAlphaAnim(mRankRewardLay, 800);
                    // After the 800 ms fade, the new tier's icon and name load, its full star row
                    // appears, and the stars animate down from its last star to the new count.
                    postDelayed(() -> {
                        ImageLoaderUtil.loadNormalImage(newQualifyConfig.url, mRankRewardIcon);
                        mRankRewardNameTv.setText(newQualifyConfig.name);
                        // Tier size with the same counting: tier 10..14 gives 14 - 10 + 1 = 5.
                        int newStarNum = newQualifyConfig.star_end_num - newQualifyConfig.star_start_num + (newQualifyConfig.star_start_num == 0 ? 0 : 1);
                        mStarView.showNormalStar(newStarNum, newStarNum);
                        mStarView.showStarAnim(mAnimStarIv, newQualifyConfig.star_end_num, olRankInfo.star, null);
                        if (mListener != null) {
                            mListener.onEnd();
                        }
                    }, 800);
                });
            } else {
                OTeamRankAnimationHelper.startAlphaAnim(mRankRewardLay, 800);
                postDelayed(() -> {
                    ImageLoaderUtil.loadNormalImage(newQualifyConfig.url, mRankRewardIcon);
                    mRankRewardNameTv.setText(newQualifyConfig.name);
                    int newStarNum = newQualifyConfig.star_end_num - newQualifyConfig.star_start_num + (newQualifyConfig.star_start_num == 0 ? 0 : 1);
                    mStarView.showNormalStar(newStarNum, newStarNum);
                    mStarView.showStarAnim(mAnimStarIv, newQualifyConfig.star_end_num, olRankInfo.star, null);
                    if (mListener != null) {
                        mListener.onEnd();
                    }
                }, 800);

            }
            //升级
        } else if (oldStar < olRankInfo.star && (newQualifyConfig.star_start_num - oldQualifyConfig.star_end_num) == 1) {
            // Rise into the tier directly above. A non-ultimate new grade fills the old tier to
            // its last star, plays a sound and fades. It then shows the new tier empty and, after
            // 300 ms, plays the light and adds stars.
            if (!isNewUltimate) {
                mStarView.showStarAnim(mAnimStarIv, oldStar, oldQualifyConfig.star_end_num, new StarView.AnimEndListener() {
                    @Override
                    public void onEnd() {
                        VoiceUtil.getConstanceVoice().playDelay(25, 400);
                        OTeamRankAnimationHelper.startAlphaAnim(mRankRewardLay, 800);
                        postDelayed(() -> {
                            ImageLoaderUtil.loadNormalImage(newQualifyConfig.url, mRankRewardIcon);
                            mRankRewardNameTv.setText(newQualifyConfig.name);
                            int newStarNum1 = newQualifyConfig.star_end_num - newQualifyConfig.star_start_num + (newQualifyConfig.star_start_num == 0 ? 0 : 1);
                            mStarView.showNormalStar(0, newStarNum1);
                            postDelayed(() -> {
                                OTeamRankAnimationHelper.showAddQualifyLightAnim(mRankRewardAnimLightIv);
                                // Stars earned within the new tier. Example: tier 15..19 and star
                                // 16 give 16 - 15 + 1 = 2.
                                int upStarStart = (olRankInfo.star - newQualifyConfig.star_start_num + (newQualifyConfig.star_start_num == 0 ? 0 : 1));
                                mStarView.showAddStarAnim(mAnimStarIv, 0, upStarStart, null);
                                if (mListener != null) {
                                    mListener.onEnd();
                                }
                            }, 300);

                        }, 800);
                    }
                });
            } else {
                // isNewUltimate is reassigned above, so Java needs this local copy for the lambda.
                // An ultimate new grade is drawn by updateGradeInfo instead of by star counts.
                boolean newUltimate = isNewUltimate;
                mStarView.showStarAnim(mAnimStarIv, oldStar, oldQualifyConfig.star_end_num, () -> {
                    VoiceUtil.getConstanceVoice().playDelay(25, 400);
                    OTeamRankAnimationHelper.startAlphaAnim(mRankRewardLay, 800);
                    postDelayed(() -> {
                        updateGradeInfo(olRankInfo.star, newUltimate);
                        postDelayed(() -> {
                            OTeamRankAnimationHelper.showAddQualifyLightAnim(mRankRewardAnimLightIv);
                            if (mListener != null) {
                                mListener.onEnd();
                            }
                        }, 300);

                    }, 800);
                });
            }
        } else {
            // 其他情况直接淡入并刷新段位
            OTeamRankAnimationHelper.startAlphaAnim(mRankRewardLay, 1000);
            boolean newUltimate = isNewUltimate;
            // The light plays only when the star count rose.
            postDelayed(() -> {
                updateGradeInfo(olRankInfo.star, newUltimate);
                if(oldStar < olRankInfo.star){
                    OTeamRankAnimationHelper.showAddQualifyLightAnim(mRankRewardAnimLightIv);
                }
                if (mListener != null) {
                    mListener.onEnd();
                }
            }, 1000);
        }
    }


    /**
     * Draws a grade from a star count. The challenger tier forces the ultimate display, and
     * checkReturnMaxChallenger with the user id picks the config whose icon and name are shown.
     * The star view then shows either the ultimate form or the plain count.
     */
    private void updateGradeInfo(int newStar, boolean isNewUltimate){
        // 处于挑战者段位时按最高段位处理
        if (QualifyingManage.getInstance().getChallenger() == QualifyingManage.getInstance().findRankConfig(newStar)
                && !isNewUltimate) {
            isNewUltimate = true;
        }
        // 找到新星级的配置，设置星级
        RankConfig.LevelInfo newQualifyConfig = QualifyingManage.getInstance()
                .checkReturnMaxChallenger(LoginHelper.getUid(), newStar, isNewUltimate);
        ImageLoaderUtil.loadNormalImage(newQualifyConfig.url, mRankRewardIcon);
        mRankRewardNameTv.setText(newQualifyConfig.name);
        if (isNewUltimate) {
            mStarView.showUltimateStar(newStar);
        } else {
            mStarView.showStar(newStar);
        }
    }
    // 记录收入颜值币奖励
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecordColorfulBeanDoubleEvent(ColorfulBeanDoubleEvent event) {
        // Runs on the main thread while attached and expects showSelfTeamRank to have set
        // teamRankInfo. Each event replaces any earlier extra value rather than adding to it.
        extraValue = event.num;
        int weeklyLimit = ConfigManager.getInstance().getmConfig().userConfig.colorfulBeanWeeklyLimit;
        getWeeklyLimitTv().setText("(周上限 " + (teamRankInfo.weekSnakeCoin + extraValue) + "/" + weeklyLimit + ")");
    }

    // 显示段位星级的信息
    public void showSelfTeamRank(OlTeamRankInfo olRankInfo, int teamNum, boolean isShowTips, boolean needShowRankStarUI) {
        // gameMode is read while the areas are filled, so setGameMode should come first. The
        // fields are stored before filling because both areas read them. In the compact layout,
        // the root image, left column and bottom block become visible after the right area has
        // started its counters.
        this.teamRankInfo = olRankInfo;
        this.needShowRankStarUI = needShowRankStarUI;
        this.mTeamNum = teamNum;
        this.mIsShowTips = isShowTips;
        showLeftAreaUI(teamNum);
        showRightAreaUI(olRankInfo);
        if (this.needShowRankStarUI) {
            rootIv.setVisibility(VISIBLE);
            ivImgAnim.setVisibility(GONE);
            rankLeftLayout.setVisibility(VISIBLE);
            teamBottomLay.setVisibility(VISIBLE);
        }
    }

    /**
     * Keeps one listener, so calling this replaces the onAnimEnd listener installed by initView.
     */
    public void registerAnimEnd(TeamOverAnimListener listener) {
        mListener = listener;
    }

    /**
     * Melee mode with grade display turned off in the online game config.
     */
    public boolean isGameMeleeModeNotShowGrade(){
        return isGameMeleeMode() && !OlGameConfig.needShowGradeInfo();
    }

    public void setGameMode(int gameMode) {
        this.gameMode = gameMode;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // EventBus rejects a second registration of the same subscriber, so the check lets attach
        // run more than once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops event delivery once the view leaves the window.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Single callback for the end of the grade step; see registerAnimEnd.
     */
    public interface TeamOverAnimListener {
        void onEnd();
    }

}
