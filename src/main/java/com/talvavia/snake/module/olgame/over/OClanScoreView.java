/*
 * Shows a clan's end-of-match cup result: a rank badge, the clan's name and icon, up to five
 * member rows, and an animated change of the clan's cup total. update() fills the views and then
 * schedules a timeline of delayed steps through postStep. Each step is recorded in mPendingSteps
 * so cancelSteps can remove them on the next update or on detach. isAnimEnd is shared by the steps
 * and the click listener. The first tap jumps to the final state through showAnimEndView, and a
 * tap after the end posts ShowNextEvent. A null or memberless result skips straight to that event.
 */
package com.talvavia.snake.module.olgame.over;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.game.OlGameConfig;
import com.talvavia.snake.lib.widget.ClanIconView;
import com.talvavia.snake.model.entity.game.OlCupClanInfo;
import com.talvavia.snake.model.entity.game.OlCupReward;
import com.talvavia.snake.model.manager.activity.PassCheckManager;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.model.manager.social.clan.ClanManager;
import com.talvavia.snake.module.passcheck.icon.OGameOverPassIcon;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.ui.dialog.v1.DialogTextContentFragment;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class OClanScoreView extends FrameLayout {
    private LinearLayout mClanCupLay;
    private TextView mClanCupNumTv;
    private TextView mClanCupNumAddTv;
    private ImageView mQuestionBt;
    private ImageView mRankNumIv;        // 第几名
    private ImageView mRankIconIv;      // 金，银，铜

    private TextView mClanNameTv;       // 战队名
    private ClanIconView mClanIconIv;  // 战队头像
    private TextView mTipsTv;          // 提示
    private TextView mClanAddCupTv;    // 添加的杯数

    private OGameOverPassIcon mPassIcon;   //通行证

    /**
     * Five member rows. showClanRoleInfo fills one row per cupMembers entry up to five and hides
     * the rest, so members past the fifth are neither shown nor counted.
     */
    private OClanScoreItem[] items = new OClanScoreItem[5];
    private LinearLayout mClanRoleLay;
    private RelativeLayout mAddClanLay;

    /**
     * Set true by the last timed step, by the 800 ms step when no cups were added, or by the first
     * tap. Every other step checks it first, so a tap stops the remaining timeline.
     */
    private boolean isAnimEnd = false;

    private final List<Runnable> mPendingSteps = new ArrayList<>();

    public OClanScoreView(@NonNull Context context) {
        super(context);
        initView();
    }

    public OClanScoreView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Signals over EventBus that this page is done. It is used both for empty data and for a tap
     * after the animation has ended.
     */
    private void doNext() {
        EventBus.getDefault().post(new ShowNextEvent());
    }

    private void check2ShowTips(String mText) {
        // The text is still set when the view is hidden, with the "tips：" prefix added in front of
        // whatever was passed.
        mTipsTv.setVisibility(TextUtils.isEmpty(mText) ? GONE : View.VISIBLE);
        mTipsTv.setText("tips：" + mText);
    }

    private void initView() {
        inflate(getContext(), R.layout.clan_score_view, this);

        mPassIcon = findViewById(R.id.game_over_pass_check_icon);
        mQuestionBt = findViewById(R.id.iv_clan_question);
        mRankIconIv = findViewById(R.id.clan_rank_num_icon);
        mRankNumIv = findViewById(R.id.clan_rank_num);
        mClanCupNumTv = findViewById(R.id.clan_cup_num);
        mClanNameTv = findViewById(R.id.clan_name);
        mClanIconIv = findViewById(R.id.clan_icon);

        mClanAddCupTv = findViewById(R.id.clan_add_cup_num);
        mTipsTv = findViewById(R.id.tips);

        items[0] = findViewById(R.id.clan_role1);
        items[1] = findViewById(R.id.clan_role2);
        items[2] = findViewById(R.id.clan_role3);
        items[3] = findViewById(R.id.clan_role4);
        items[4] = findViewById(R.id.clan_role5);

        mAddClanLay = findViewById(R.id.clan_all_cup_lay);
        mClanCupLay = findViewById(R.id.cup_num_lay);
        mClanRoleLay = findViewById(R.id.clan_role_lay);
        mClanCupNumAddTv = findViewById(R.id.clan_cup_add);

        // Picks the rule dialog's title and text from the current game mode. Team melee is checked
        // first, then rank or race, then kill team, and any other mode gets the team-match rule.
        mQuestionBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GameStatus.gameInfo.isGameModeTeamMelee()) {
                    new DialogTextContentFragment.Builder()
                            .setTitle("团战大乱斗活跃值规则")
                            .setContent(OlGameConfig.getClanPointRule())
                            .showBtn(false)
                            .create(getContext())
                            .show();
                } else if (GameStatus.gameInfo.isGameModeRank() || GameStatus.gameInfo.isGameModeRace()) {
                    new DialogTextContentFragment.Builder()
                            .setTitle(GameStatus.gameInfo.isGameModeRace() ? "团战竞技活跃值规则" : "团战模式活跃值规则")
                            .setContent(ClanManager.getClanConfig().ruleDesc.add_cup_rule)
                            .showBtn(false)
                            .create(getContext())
                            .show();
                } else if(GameStatus.gameInfo.isGameModeKillTeam()){
                    new DialogTextContentFragment.Builder()
                            .setTitle("击杀模式活跃点规则")
                            .setContent(ConfigManager.getInstance().getmConfig().olGameConfig.teamKillConfig.clan_point_rule)
                            .showBtn(false)
                            .create(getContext())
                            .show();
                }
                else {
                    new DialogTextContentFragment.Builder()
                            .setTitle(  "战队赛活跃值规则")
                            .setContent(ClanManager.getClanConfig().ruleDesc.team_add_cup_rule)
                            .showBtn(false)
                            .create(getContext())
                            .show();
                }
            }
        });
    }

    /**
     * Only levels 1 to 3 change the images. Any other level leaves whatever the two image views
     * already showed, whether from the layout or from an earlier update.
     */
    private void setRankIconByLevel(int rankLevel) {
        switch (rankLevel) {
            case 1:
                mRankNumIv.setImageResource(R.drawable.clan_rank_first_icon);
                mRankIconIv.setImageResource(R.drawable.icon_team_gold);
                break;
            case 2:
                mRankNumIv.setImageResource(R.drawable.clan_rank_secend_icon);
                mRankIconIv.setImageResource(R.drawable.icon_team_silver);
                break;
            case 3:
                mRankNumIv.setImageResource(R.drawable.clan_rank_third_icon);
                mRankIconIv.setImageResource(R.drawable.icon_team_bronze);
                break;
            default:
                break;
        }
    }

    private void startTranslateAnim(View view, boolean fromRight) {
        view.setVisibility(VISIBLE);
        // Slides horizontally from 30% of the view's own width, to the right of its laid-out
        // position when fromRight is true and to the left otherwise, back to its position over 500
        // ms. The vertical offsets are zero.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                fromRight ? 0.3f : -0.3f, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(500);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        view.startAnimation(animation);
    }

    private void startAlphaAnim(View view, int duration, boolean alphaToGone) {
        // Fades from 1 to 0 when alphaToGone is true, otherwise from 0 to 1. The view animation
        // does not change visibility, so callers set visibility themselves.
        AlphaAnimation alphaAnimation = new AlphaAnimation(alphaToGone ? 1 : 0, alphaToGone ? 0 : 1);
        alphaAnimation.setDuration(duration);
        alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        view.startAnimation(alphaAnimation);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes every timed step still queued so none runs after the view leaves the window.
        cancelSteps();
    }

    private void postStep(Runnable step, long delayMillis) {
        // The step is recorded before posting so cancelSteps can remove it. Entries are not
        // dropped when a step runs, only when cancelSteps clears the list.
        mPendingSteps.add(step);
        postDelayed(step, delayMillis);
    }

    private void cancelSteps() {
        for (Runnable step : mPendingSteps) {
            removeCallbacks(step);
        }
        mPendingSteps.clear();
    }

    private void showClanInfo(OlCupClanInfo clanInfo) {
        mClanIconIv.setAvatarByReward(clanInfo.logo_id, clanInfo.rewardId);
        mClanNameTv.setText(clanInfo.name);
    }

    /**
     * Returns the sum of cup over the shown members. Example: three members with cups 2, 0 and 5
     * show rows 0 to 2, hide rows 3 and 4, and return 7, so both add labels read "+7" while the
     * total still shows clanInfo.cup. The role layout starts INVISIBLE so the 200 ms step can
     * slide it in.
     */
    private int showClanRoleInfo(OlCupClanInfo clanInfo) {
        mClanRoleLay.setVisibility(View.INVISIBLE);
        int allCupNum = 0;
        int cupMemberSize = clanInfo.cupMembers.size();
        for (int i = 0; i < items.length; i++) {
            if (i >= cupMemberSize) {
                items[i].setVisibility(GONE);
                // 队员奖杯隐藏
                continue;
            }
            OlCupReward mCupReward = clanInfo.cupMembers.get(i);
            items[i].update(mCupReward);
            allCupNum += mCupReward.cup;
            items[i].setVisibility(VISIBLE);
        }
        mClanAddCupTv.setText(String.format("+%d", allCupNum));
        mClanCupNumTv.setText(String.valueOf(clanInfo.cup));
        mClanCupNumAddTv.setText(String.format("+%d", allCupNum));
        return allCupNum;
    }

    /**
     * Stops any running animations and forces the final state. Rows, add block and tips are shown,
     * the "+N" label is removed, and the total reads mCupNum.
     */
    private void showAnimEndView(String mText, String mCupNum) {
        mClanRoleLay.clearAnimation();
        mAddClanLay.clearAnimation();
        mClanCupNumAddTv.clearAnimation();
        mClanCupNumTv.clearAnimation();

        mClanRoleLay.setVisibility(VISIBLE);
        mAddClanLay.setVisibility(VISIBLE);

        check2ShowTips(mText);

        mClanCupNumAddTv.setVisibility(GONE);
        mClanCupNumTv.setVisibility(VISIBLE);
        mClanCupNumTv.setText(mCupNum);
    }

    public void update(OlCupClanInfo clanInfo, int rankLevel) {
        // Cancels the previous timeline first so its steps cannot run over the new data.
        cancelSteps();
        if (clanInfo == null || clanInfo.cupMembers == null || clanInfo.cupMembers.size() == 0) {
            doNext();
            return;
        }

        // The pass icon shows only when PassCheckManager reports that exp is opened for the
        // current game mode.
        boolean isShowPassCheck = PassCheckManager.getInstance().gameModeExpOpened(GameStatus.gameInfo.game_mode);
        mPassIcon.setVisibility(isShowPassCheck ? VISIBLE : GONE);

        // Hidden here so the timed steps below can reveal them.
        mAddClanLay.setVisibility(INVISIBLE);
        mClanCupLay.setVisibility(INVISIBLE);
        mTipsTv.setVisibility(INVISIBLE);
        mClanCupNumAddTv.setVisibility(INVISIBLE);

        setRankIconByLevel(rankLevel);
        showClanInfo(clanInfo);

        final int allAddCup = showClanRoleInfo(clanInfo);
        mClanCupLay.setVisibility(VISIBLE);

        isAnimEnd = false;
        // The listener is replaced on each update and captures this clanInfo and allAddCup. The
        // final total it shows is clanInfo.cup + allAddCup.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAnimEnd) {
                    doNext();
                    return;
                }
                isAnimEnd = true;
                showAnimEndView(clanInfo.cupTips, String.valueOf(clanInfo.cup + allAddCup));
            }
        });

        // At 200 ms the member rows slide in from the right.
        postStep(() -> {
            if (isAnimEnd) return;
            mClanRoleLay.setVisibility(VISIBLE);
            startTranslateAnim(mClanRoleLay, true);
        }, 200);

        // At 800 ms the add block fades in with the tips. When no cups were added, the timeline
        // ends here.
        postStep(() -> {
            if (isAnimEnd) return;
            mAddClanLay.setVisibility(VISIBLE);
            startAlphaAnim(mAddClanLay, 500, false);
            check2ShowTips(clanInfo.cupTips);

            if(allAddCup <= 0){
                isAnimEnd = true;
            }
        }, 800);

        // With zero or a negative sum the total never changes, so none of the counting steps are
        // posted.
        if(allAddCup <= 0){
            return;
        }

        // At 1300 ms the "+N" label fades in next to the total.
        postStep(() -> {
            if (isAnimEnd) return;
            mClanCupNumAddTv.setVisibility(VISIBLE);
            startAlphaAnim(mClanCupNumAddTv, 500, false);
        }, 1300);

        // At 1800 ms the total and the "+N" label fade out together.
        postStep(() -> {
            if (isAnimEnd) return;
            startAlphaAnim(mClanCupNumTv, 500, true);
            startAlphaAnim(mClanCupNumAddTv, 500, true);
        }, 1800);

        postStep(() -> {
            if (isAnimEnd) return;
            mClanCupNumAddTv.setVisibility(GONE);
        }, 2050);

        // At 2200 ms the total switches to the new value and fades in. Example: cup 120 with 7
        // added shows 120 and +7, then 127.
        postStep(() -> {
            if (isAnimEnd) return;
            mClanCupNumTv.setText(String.valueOf(clanInfo.cup + allAddCup));
            startAlphaAnim(mClanCupNumTv, 500, false);
        }, 2200);

        // This step skips the isAnimEnd check because it only ends the animation, so later taps
        // post ShowNextEvent.
        postStep(() -> {
            isAnimEnd = true;
        }, 2700);

    }
}
