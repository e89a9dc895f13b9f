/*
 * Podium view for the game-over screen that shows up to three players in first, second and third
 * slots, with SVGA effects. setData stores the ranks, team scores and player scores, binds each
 * slot through refresh, then runs the entry animation. When the item animation ends, or after 3 s
 * at the latest, a restart label appears and a click runs the stored next task once. While the
 * view is attached, friend-state events rebind the slots.
 */
package com.talvavia.snake.module.olgame.over.rankview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.model.entity.game.OlGamerScore;
import com.talvavia.snake.model.entity.game.TeamScoreInfo;
import com.talvavia.snake.model.eventbus.FriendStateEvent;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.olgame.over.rankview.animation.ItemAnimationController;
import com.talvavia.snake.module.olgame.over.rankview.animation.PlayerSvgaAnimationController;
import com.talvavia.snake.storage.UserPrefUtil;
import com.talvavia.snake.ui.widget.svga.SVGABaseView;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

public class OGameScorePlayerRankView extends FrameLayout {

    private LinearLayout itemSecondLayout;
    private ImageView itemSecondSkinImg, itemSecondFrameBg;
    private FrameLayout itemFirstLayout;
    private ImageView itemFirstSkinImg, itemFirstFrameBg;
    private LinearLayout itemThirdLayout;
    private ImageView itemThirdSkinImg, itemThirdFrameBg;

    private SVGABaseView itemLightRepeatView, itemBestPlayerView, itemLightOnceView;

    /**
     * All three lists are read by slot index in refresh. teamRanks and scoreInfos therefore need
     * an entry for every slot that teamScoreInfos makes visible.
     */
    private List<TeamScoreInfo> teamScoreInfos = new ArrayList<>();
    private List<Integer> teamRanks = new ArrayList<>();
    private List<OlGamerScore> scoreInfos = new ArrayList<>();
    private int selfTeamRank;

    private List<PlayerViewHolder> playerViewHolders = new ArrayList<>();

    /**
     * 承载动画的工具类
     */
    private PlayerSvgaAnimationController playerSvgaAnimationController;

    private ItemAnimationController itemAnimationController;

    /**
     * True once the first-time guide has been given. It is read from the preference flag and
     * written back with it.
     */
    private boolean hasGuided = false;
    /**
     * Run and cleared by the first click after canNext, so any later click does nothing.
     */
    private Runnable nextTask;

    public OGameScorePlayerRankView(@NonNull Context context) {
        super(context);
        initView();
    }

    /**
     * Called both when the item animation ends and by the 3000 ms timer. Setting the listener
     * twice just replaces it, and clearing nextTask keeps the task to a single run.
     */
    private void canNext() {
        findViewById(R.id.over_restart_tv).setVisibility(View.VISIBLE);
        setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                // 开始下一个
                if (null != nextTask) {
                    nextTask.run();
                }
                nextTask = null;
            }
        });
    }

    private void initView() {

        // The preference defaults to true, so on a first visit hasGuided starts false until
        // refresh writes the flag.
        hasGuided = !UserPrefUtil.getInstance().getBoolean(
                "first_time_rank_game_over_v2",
                true
        );
        inflate(getContext(), R.layout.ol_game_over_player_rank_view, this);

        itemSecondLayout = (LinearLayout) findViewById(R.id.item_second_layout);
        itemSecondSkinImg = (ImageView) findViewById(R.id.item_second_skin_img);
        itemSecondFrameBg = (ImageView) findViewById(R.id.item_second_frame_bg);

        itemFirstLayout = (FrameLayout) findViewById(R.id.item_first_layout);
        itemFirstSkinImg = (ImageView) findViewById(R.id.item_first_skin_img);
        itemFirstFrameBg = (ImageView) findViewById(R.id.item_first_frame_bg);

        itemThirdLayout = (LinearLayout) findViewById(R.id.item_third_layout);
        itemThirdSkinImg = (ImageView) findViewById(R.id.item_third_skin_img);
        itemThirdFrameBg = (ImageView) findViewById(R.id.item_third_frame_bg);

        /**
         * 动画效果相关
         */
        itemLightRepeatView = (SVGABaseView) findViewById(R.id.item_light_repeat_view);
        itemBestPlayerView = (SVGABaseView) findViewById(R.id.item_best_player_view);
        itemLightOnceView = (SVGABaseView) findViewById(R.id.item_light_once_view);

        // 构建用户view
        playerViewHolders.add(new PlayerViewHolder(itemFirstLayout, itemFirstSkinImg, itemFirstFrameBg, 1));
        playerViewHolders.add(new PlayerViewHolder(itemSecondLayout, itemSecondSkinImg, itemSecondFrameBg, 3));
        playerViewHolders.add(new PlayerViewHolder(itemThirdLayout, itemThirdSkinImg, itemThirdFrameBg, 2));

        playerSvgaAnimationController = new PlayerSvgaAnimationController(
                itemLightRepeatView,
                itemBestPlayerView,
                itemLightOnceView
        );

        itemAnimationController = new ItemAnimationController(
                itemFirstLayout, itemSecondLayout, itemThirdLayout
        );

        playerSvgaAnimationController.load();

    }

    private void playAnimation() {
        // All three slots start transparent before the item animation runs.
        itemFirstLayout.setAlpha(0);
        itemSecondLayout.setAlpha(0);
        itemThirdLayout.setAlpha(0);

        // The once effect is enabled at 500 ms and the best-player effect at 1100 ms (500 + 600).
        postDelayed(() -> {
            playerSvgaAnimationController.setOnceCanPlay();
            postDelayed(() -> {
                playerSvgaAnimationController.setBestCanPlay();
            }, 600);
        }, 500);

        itemAnimationController.playAnimation(() -> {
            playerSvgaAnimationController.setRepeatCanPlay();
            canNext();
        });
        // Fallback so that the restart label and click appear by 3000 ms even if the item
        // animation callback has not fired yet.
        postDelayed(() -> {
            canNext();
        }, 3000);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (EventBus.getDefault().isRegistered(this)) return;
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 刷新
     */
    public void refresh() {
        // Slots beyond the number of teams are set INVISIBLE rather than GONE, so the podium keeps
        // their space.
        for (int i = 0; i < playerViewHolders.size(); i++) {
            if (i >= teamScoreInfos.size()) {
                playerViewHolders.get(i).itemView.setVisibility(View.INVISIBLE);
            } else {
                playerViewHolders.get(i).itemView.setVisibility(View.VISIBLE);

                boolean needGuide = false;
                // The guide goes only to slot 0, only when that slot holds another player, and
                // only while the flag is unset. The flag is then written so the guide does not
                // repeat in later refreshes or games.
                if (!StringUtil.equal(LoginHelper.getUid(), scoreInfos.get(i).uid) && !hasGuided && i == 0) {
                    needGuide = true;
                }
                if (needGuide) {
                    UserPrefUtil.getInstance().setBoolean("first_time_rank_game_over_v2", false);
                    hasGuided = true;
                }

                playerViewHolders.get(i).setData(
                        teamRanks.get(i),
                        teamScoreInfos.get(i),
                        scoreInfos.get(i),
                        selfTeamRank,
                        needGuide
                );
            }
        }
    }

    /**
     * Replaces the lists by reference, then binds and animates right away. Calling it again runs
     * the entry animation again.
     */
    public void setData(List<Integer> teamRanks, List<TeamScoreInfo> teamScoreInfos, List<OlGamerScore> scoreInfos, int selfTeamRank, Runnable nextTask) {
        this.teamRanks = teamRanks;
        this.selfTeamRank = selfTeamRank;
        this.teamScoreInfos = teamScoreInfos;
        this.scoreInfos = scoreInfos;
        this.nextTask = nextTask;
        refresh();
        playAnimation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFriendRefresh(FriendStateEvent event) {
        // Rebinds with the current data but does not replay the animation.
        refresh();
    }
}
