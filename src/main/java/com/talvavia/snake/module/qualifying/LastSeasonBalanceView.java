/*
 * A dialog panel with three modes that share one inflated layout. showLastSeasonInfo fills the
 * last season's stat counters, showLastSeasonReward shows the last season's rank badge and up to
 * three reward cards with a timed entrance sequence, and showNewSeasonGrade shows the starting
 * rank for the new season. Each show method sets the visibility of the info and reward layouts
 * itself. Rank images and names come from QualifyingManage and the rank config in ConfigManager,
 * and the reward sequence is timed through postDelayed on this view.
 */
package com.talvavia.snake.module.qualifying;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.RankConfig;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.model.entity.game.SeasonRewardInfo;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.reward.RewardItemView;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.dialog.base.DialogContainerView;

import java.util.ArrayList;

public class LastSeasonBalanceView extends DialogContainerView {

    /**
     * 上赛季数据相关
     */
    private LinearLayout mLastSeasonInfoLay;       // 得分
    private TextView mPvpCountTv;
    private TextView mMaxLengthTv;
    private TextView mAllKillTv;
    private TextView mMVPCountTv;
    private TextView mMaxKillTv;

    private TextView mRaceNormalPvpCountTv;
    private TextView mRaceNormalMaxLengthTv;
    private TextView mRaceNormalAllKillTv;
    private TextView mRaceNormalMVPCountTv;
    private TextView mRaceNormalMaxKillTv;

    /**
     * 上赛季排名奖励相关
     */
    private LinearLayout mLastSeasonRewardLay;     // 奖励
    private ImageView mSnakeRedIv;
    private ImageView mSnakeGreenIv;
    private ImageView mSnakeBlueIv;
    private ImageView mSnakeYellowIv;
    private StarAngleView mStarAngleView;
    private ImageView mQualifyImgIv;
    private ImageView mRankRewardAnimLightIv;   // 排位奖励光效特效
    private TextView mQualifyNameTv;
    /**
     * There are three fixed slots. showLastSeasonReward fills one slot per reward, in list order,
     * and hides the slots beyond the list size.
     */
    private RewardItemView[] rewardDetailViews = new RewardItemView[3];
    private ImageView mLightIv;

    private TextView seasonTitleTx;
    private LinearLayout lastSeasonContentLay;
    private LinearLayout newSeasonContentLay;
    private TextView newSeasonTx;
    private StarAngleView newSeasonStarView;
    private ImageView newSeasonImgIv;

    public LastSeasonBalanceView(Context context) {
        super(context);
        initView();
    }

    public LastSeasonBalanceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Both constructors call this. Every field below depends on the last_season_info layout being
     * inflated into this view first.
     */
    private void initView() {
        inflate(getContext(), R.layout.last_season_info, this);

        mLastSeasonInfoLay = findViewById(R.id.last_season_info_lay);
        mPvpCountTv = findViewById(R.id.tv_last_season_pvp_count);
        mMaxLengthTv = findViewById(R.id.tv_last_season_max_length);
        mAllKillTv = findViewById(R.id.tv_last_season_all_kill);
        mMVPCountTv = findViewById(R.id.tv_last_season_mvp);
        mMaxKillTv = findViewById(R.id.tv_last_season_max_kill);

        mRaceNormalPvpCountTv = findViewById(R.id.tv_last_season_race_normal_pvp_count);
        mRaceNormalMaxLengthTv = findViewById(R.id.tv_last_season_race_normal_max_length);
        mRaceNormalAllKillTv = findViewById(R.id.tv_last_season_race_normal_all_kill);
        mRaceNormalMVPCountTv = findViewById(R.id.tv_last_season_race_normal_mvp);
        mRaceNormalMaxKillTv = findViewById(R.id.tv_last_season_race_normal_max_kill);


        mLastSeasonRewardLay = findViewById(R.id.last_season_reward_lay);
        mSnakeRedIv = findViewById(R.id.snake_red);
        mSnakeGreenIv = findViewById(R.id.snake_green);
        mSnakeBlueIv = findViewById(R.id.snake_blue);
        mSnakeYellowIv = findViewById(R.id.snake_yellow);
        mStarAngleView = findViewById(R.id.last_season_angle_stars);
        mQualifyImgIv = findViewById(R.id.last_season_qualify);
        mRankRewardAnimLightIv = findViewById(R.id.iv_rank_reward_icon_light);
        // The light stays hidden until showAddQualifyLightAnim makes it visible, and it is hidden
        // again when that animation ends.
        mRankRewardAnimLightIv.setVisibility(View.GONE);
        mQualifyNameTv = findViewById(R.id.last_season_qualify_name);
        rewardDetailViews[0] = findViewById(R.id.last_season_reward1);
        rewardDetailViews[1] = findViewById(R.id.last_season_reward2);
        rewardDetailViews[2] = findViewById(R.id.last_season_reward3);

        mLightIv = findViewById(R.id.iv_last_season_light);

        seasonTitleTx = findViewById(R.id.last_season_title_tx);
        lastSeasonContentLay = findViewById(R.id.last_season_content_lay);
        newSeasonContentLay = findViewById(R.id.new_season_lay);
        newSeasonTx = findViewById(R.id.new_season_tx);
        newSeasonStarView = findViewById(R.id.new_season_angle_stars);
        newSeasonImgIv = findViewById(R.id.new_season_qualify);
    }

    /**
     * 显示赛季段位升高的光效特效
     */
    private void showAddQualifyLightAnim() {
        mRankRewardAnimLightIv.setVisibility(VISIBLE);
        // The set runs for 4000 ms. The rotation swings from -60 to 60 degrees over the whole run.
        // The scale goes from 1 to 0.5 in 0-800 ms, from 0.5 to 1.5 in 800-2400 ms and from 1.5 to
        // 0.5 in 2400-4000 ms. Alpha rises over the first 2000 ms and falls over the second.
        // Passing true makes every child share the set's accelerate-decelerate interpolator.
        AnimationSet set = new AnimationSet(true);
        RotateAnimation rotateAnimation = new RotateAnimation(-60f, 60f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(4000L);
        set.addAnimation(rotateAnimation);

        ScaleAnimation scaleAnimation1 = new ScaleAnimation(1, 0.5f, 1, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation1.setDuration(800);
        set.addAnimation(scaleAnimation1);

        ScaleAnimation scaleAnimation2 = new ScaleAnimation(0.5f, 1.5f, 0.5f, 1.5f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation2.setDuration(1600L);
        scaleAnimation2.setStartOffset(800);
        set.addAnimation(scaleAnimation2);

        ScaleAnimation scaleAnimation3 = new ScaleAnimation(1.5f, 0.5f, 1.5f, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation3.setDuration(1600L);
        scaleAnimation3.setStartOffset(2400);
        set.addAnimation(scaleAnimation3);

        AlphaAnimation alphaAnimation1 = new AlphaAnimation(0.5f, 1.5f);
        alphaAnimation1.setDuration(2000L);
        set.addAnimation(alphaAnimation1);

        AlphaAnimation alphaAnimation2 = new AlphaAnimation(1.5f, 0.5f);
        alphaAnimation2.setDuration(2000L);
        alphaAnimation2.setStartOffset(2000);
        set.addAnimation(alphaAnimation2);

        set.setInterpolator(new AccelerateDecelerateInterpolator());
        mRankRewardAnimLightIv.startAnimation(set);
        // The end callback hides the light again, so it is on screen only for the length of the
        // set.
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mRankRewardAnimLightIv.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Staggers the cards that are not GONE, starting each one 300 ms after the previous, so three
     * rewards pop in at 0, 300 and 600 ms after this call. INVISIBLE cards count, and that is the
     * state in which showLastSeasonReward leaves the filled slots.
     */
    private void showRewardCardAnim() {
        int length = 0;
        for (int i = 0; i < rewardDetailViews.length; i++) {
            if (rewardDetailViews[i].getVisibility() != GONE) {
                final int index = i;
                postDelayed(() -> startRewardCardAnim(rewardDetailViews[index]), length);
                length += 300;
            }
        }
    }

    /**
     * Over 300 ms the card turns from -120 to 6 degrees while it grows from nothing to 105 percent
     * around its center. Fill-after is not set, so when the animation ends the card returns to its
     * layout pose.
     */
    private void startRewardCardAnim(View view) {
        view.setVisibility(VISIBLE);
        AnimationSet set = new AnimationSet(true);
        RotateAnimation rotateAnimation1 = new RotateAnimation(-120f, 6f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        set.addAnimation(rotateAnimation1);

        ScaleAnimation scaleAnimation1 = new ScaleAnimation(0f, 1.05f, 0f, 1.05f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        set.addAnimation(scaleAnimation1);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.setDuration(300);
        view.startAnimation(set);
    }

    /**
     * The sequence after showLastSeasonReward runs as follows: red snake at 400 ms, green at 500,
     * blue at 650, yellow at 750, the rank light at 1300 and the reward cards from 2200. Three
     * cards therefore land at 2200, 2500 and 2800 ms. Each call queues its own set of posts.
     */
    private void startSeasonRewardAnim() {
        postDelayed(() -> startSnakeAnim(mSnakeRedIv), 400);
        postDelayed(() -> startSnakeAnim(mSnakeGreenIv), 500);
        postDelayed(() -> startSnakeAnim(mSnakeBlueIv), 650);
        postDelayed(() -> startSnakeAnim(mSnakeYellowIv), 750);
        postDelayed(() -> showAddQualifyLightAnim(), 1300);
        postDelayed(() -> showRewardCardAnim(), 2200);
    }

    private void startSnakeAnim(ImageView view) {
        view.setVisibility(View.VISIBLE);
        // Math.sin and Math.cos take radians, so 10.0 and 20.0 are radians. If r were 60 px, green
        // would start at (32, 50), red at (24, 54), and blue and yellow at (-24, 54), each
        // measured from the final place. The int casts truncate.
        int r = ScreenUtil.dip2px(30f);
        int fromX = 0;
        int fromY = 0;
        if (view == mSnakeGreenIv) {
            fromX = (int) (r * Math.abs(Math.sin(10.0)));
            fromY = (int) (r * Math.abs(Math.cos(10.0)));

        } else if (view == mSnakeRedIv) {
            fromX = (int) (r * Math.abs(Math.cos(20.0)));
            fromY = (int) (r * Math.abs(Math.sin(20.0)));
        } else {
            fromX = (int) (-r * Math.abs(Math.cos(20.0)));
            fromY = (int) (r * Math.abs(Math.sin(20.0)));
        }
        // The snake slides from that offset back to its layout position in 150 ms, and the
        // overshoot interpolator with tension 3 carries it past the target before it settles.
        TranslateAnimation animation = new TranslateAnimation(
                fromX, 0, fromY, 0);
        animation.setDuration(150L);
        animation.setInterpolator(new OvershootInterpolator(3));
        view.startAnimation(animation);
    }

    /**
     * 显示上赛季数据
     */
    public void showLastSeasonInfo(SeasonRewardInfo.SeasonInfo seasonInfo, SeasonRewardInfo.RaceNormalInfo raceNormalInfo) {
        // The reward layout is made INVISIBLE rather than GONE, so it keeps its space while the
        // stat panel is shown.
        mLastSeasonRewardLay.setVisibility(View.INVISIBLE);
        mLastSeasonInfoLay.setVisibility(View.VISIBLE);
        newSeasonContentLay.setVisibility(View.GONE);
        lastSeasonContentLay.setVisibility(View.VISIBLE);
        seasonTitleTx.setText("上赛季数据");

        // The first row reads the SeasonInfo counters and the second row reads the RaceNormalInfo
        // counters. Both objects must be non-null because their fields are read directly.
        mPvpCountTv.setText(String.valueOf(seasonInfo.pvpCount));
        mMaxLengthTv.setText(String.valueOf(seasonInfo.maxLength));
        mAllKillTv.setText(String.valueOf(seasonInfo.allKill));
        mMVPCountTv.setText(String.valueOf(seasonInfo.mvpCount));
        mMaxKillTv.setText(String.valueOf(seasonInfo.maxKill));

        mRaceNormalPvpCountTv.setText(String.valueOf(raceNormalInfo.pvp_count));
        mRaceNormalMaxLengthTv.setText(String.valueOf(raceNormalInfo.max_length));
        mRaceNormalAllKillTv.setText(String.valueOf(raceNormalInfo.kill));
        mRaceNormalMVPCountTv.setText(String.valueOf(raceNormalInfo.mvp));
        mRaceNormalMaxKillTv.setText(String.valueOf(raceNormalInfo.max_kill));
    }

    /***
     * 显示上赛季排名奖励
     */
    public void showLastSeasonReward(SeasonRewardInfo.SeasonInfo seasonInfo, ArrayList<RewardInfo> rewardInfos) {
        // Here maxStar, the season's peak star count, decides the badge, while showNewSeasonGrade
        // uses starNum instead.
        int seasonGrade = seasonInfo.maxStar;
        mLastSeasonInfoLay.setVisibility(View.INVISIBLE);
        mLastSeasonRewardLay.setVisibility(View.VISIBLE);

        // The snakes start GONE and the stars INVISIBLE, so the entrance sequence can reveal the
        // snakes one at a time.
        mSnakeRedIv.setVisibility(View.GONE);
        mSnakeGreenIv.setVisibility(View.GONE);
        mSnakeBlueIv.setVisibility(View.GONE);
        mSnakeYellowIv.setVisibility(View.GONE);
        mStarAngleView.setVisibility(View.INVISIBLE);

        // With no rewards the dialog closes instead of showing an empty panel, and the badge and
        // reward cards are left as they were.
        if (rewardInfos != null && rewardInfos.size() > 0) {
            RankConfig.LevelInfo maxLevelInfo = QualifyingManage.getInstance().getChallenger(); // 挑战者
            // The player counts as a challenger when the peak star count reaches the challenger
            // level's starting stars. For example, star_start_num 100 with maxStar 100 gives true.
            boolean isChallenge = seasonGrade >= maxLevelInfo.star_start_num;
            if (isChallenge && seasonInfo.prime_rank != 0) {//挑战者达到王者
                mQualifyNameTv.setText("最强王者");
                ArrayList<String> king_urls = ConfigManager.getInstance().getRankConfig().king_urls;//王者头衔
                String url = maxLevelInfo.url;//默认是挑战者的url
                // 按排名取出相应的王者url
                if (seasonInfo.prime_rank > 3 && king_urls.size() >= 4) {
                    url = king_urls.get(3);
                } else if (seasonInfo.prime_rank > 0 && seasonInfo.prime_rank <= 3 && king_urls.size() >= 3) {
                    url = king_urls.get(seasonInfo.prime_rank - 1);
                }
                ImageLoaderUtil.loadNormalImage(url, mQualifyImgIv);
            } else {
                // This branch runs for non-challengers and for challengers with prime_rank 0, and
                // it passes the challenger flag on to findRankConfig.
                RankConfig.LevelInfo info = QualifyingManage.getInstance().findRankConfig(seasonGrade, isChallenge);
                ImageLoaderUtil.loadNormalImage(info.url, mQualifyImgIv);
                mQualifyNameTv.setText(info.name);
            }

            for (int i = 0; i < rewardDetailViews.length; i++) {
                // Slots past the reward count become GONE so that showRewardCardAnim skips them.
                // Filled slots stay INVISIBLE until their card animation makes them visible.
                if (i >= rewardInfos.size()) {
                    rewardDetailViews[i].setVisibility(View.GONE);
                    continue;
                }
                rewardDetailViews[i].refresh(rewardInfos.get(i));
                rewardDetailViews[i].setVisibility(View.INVISIBLE);
            }

            startSeasonRewardAnim();
        } else {
            close();
        }
    }

    public void showNewSeasonGrade(SeasonRewardInfo.SeasonInfo seasonInfo) {
        // Uses the current starNum rather than maxStar, and looks the level up without the
        // challenger flag.
        int seasonGrade = seasonInfo.starNum;
        mLastSeasonRewardLay.setVisibility(View.INVISIBLE);
        mLastSeasonInfoLay.setVisibility(View.VISIBLE);
        newSeasonContentLay.setVisibility(View.VISIBLE);
        lastSeasonContentLay.setVisibility(View.GONE);
        String title = seasonInfo.title;
        // A null or empty title falls back to a fixed default heading.
        seasonTitleTx.setText(TextUtils.isEmpty(title) ? "本赛季初始段位" : title);
        RankConfig.LevelInfo info = QualifyingManage.getInstance().findRankConfig(seasonGrade, false);
        newSeasonStarView.refresh(info, seasonGrade, false, false);
        newSeasonStarView.setVisibility(VISIBLE);
        ImageLoaderUtil.loadNormalImage(info.url, newSeasonImgIv);
        newSeasonTx.setText(info.name);
    }
}
