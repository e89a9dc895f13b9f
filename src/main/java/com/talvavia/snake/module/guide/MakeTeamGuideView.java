/*
 * Shows a transparent overlay through FragmentUtil that points a hand animation at MatchFragment's
 * group match button, and starts a match when tapped. checkShowGuideView consumes the
 * make-team-guide flag and shows the overlay unless config selects the soft guide. The static
 * isShown is set on construction and cleared in onRemoved, which stops showGuideView from stacking
 * a second overlay. The guide is placed from the button's on-screen location. Click listeners are
 * attached only in a posted runnable, after the animation load starts.
 */
package com.talvavia.snake.module.guide;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.log.InfoLog;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentRecord;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.IFragmentLayoutManager;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.olgame.fragmentbase.MatchFragment;
import com.talvavia.snake.net.tcp.api.TCPError;
import com.talvavia.snake.net.tcp.api.match.MatchApi;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.ui.widget.svga.SVGABaseView;
import com.talvavia.snake.uiframework.fragment.FragmentLayoutWrapper;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

public class MakeTeamGuideView extends FragmentLayoutWrapper {
    private static final String SVGA_TEAM_BATTLE_GUIDE_HAND = "svga/team_battle/team_guide_hand.svga";

    /**
     * This flag is static, so it is shared by every instance. It is true from initView until
     * onRemoved.
     */
    private static boolean isShown;

    private FrameLayout groupMatchGuideLayout;
    public TextView groupMatchTv;
    private SVGABaseView guideHandSvgaView;
    private TextView teamMatchTips;

    public MakeTeamGuideView(Context context) {
        super(context);
        initView();
    }

    /**
     * The flag is cleared first, so a set flag yields at most one attempt. The social guide is
     * flagged even when the soft-guide config means no overlay is shown.
     */
    public static void checkShowGuideView(Context context) {
        if (TeamBattleGuideHelper.getInstance().getIsInMakeTeamGuide()) {
            TeamBattleGuideHelper.getInstance().setIsInMakeTeamGuide(false);
            TeamBattleGuideHelper.flagNeedShowSocialGuide();
            if (!isSoftTeamGuide()) {
                showGuideView(context);
            }
        }
    }

    /**
     * One listener serves both the label and the hand animation.
     */
    SingleClickListener singleClickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            clickMatch();
        }
    };

    /**
     * The match request uses the current group id and game mode from GameStatus. A write failure
     * is logged and its description toasted. finish runs right after the request is issued rather
     * than after its result, so the overlay closes either way.
     */
    private void clickMatch() {
        MatchApi.startMatch(getContext(), GameStatus.groupInfo.getGroup_id(), GameStatus.gameInfo.game_mode, (TCPError e) -> {
            InfoLog.getInstance().e("ms_rq_match", " onWriteFailed ");
            ToastUtil.show(e.desc);
        });
        finish();
    }

    private void initView() {
        MakeTeamGuideView.inflate(getContext(), R.layout.make_team_guide_view, this);
        groupMatchTv = (TextView) findViewById(R.id.group_match_guide_tv);
        groupMatchGuideLayout = (FrameLayout) findViewById(R.id.group_match_guide_layout);
        guideHandSvgaView = findViewById(R.id.svga_guide_hand);
        teamMatchTips = (TextView) findViewById(R.id.team_match_tips);

        //隐藏组队匹配tips
        teamMatchTips.setVisibility(View.GONE);

        // This is set here rather than in showGuideView, so any construction marks the guide as
        // shown.
        isShown = true;

        resetGuidePosition();
        loadSvgaAnimation();
    }

    /**
     * 重新设置指示位置
     */
    private void resetGuidePosition() {
        //设置位置
        MatchFragment matchFragment = null;
        // If several MatchFragment records exist, the last one wins.
        for (FragmentRecord fragmentRecord : FragmentUtil.getFragmentManager(getContext()).getFragmentRecords()) {
            if (fragmentRecord.getFragmentClass() == MatchFragment.class) {
                matchFragment = (MatchFragment) fragmentRecord.getFragment();
            }
        }
        // Without a MatchFragment, the guide keeps its layout margins and the tips stay hidden.
        if (matchFragment != null) {
            View view = matchFragment.findViewById(R.id.group_match_tv);
            int[] loc = new int[2];
            // Window coordinates are copied straight into the margins. The guide frame therefore
            // lines up with the button when its RelativeLayout parent starts at the window origin.
            view.getLocationInWindow(loc);
            ((RelativeLayout.LayoutParams) groupMatchGuideLayout.getLayoutParams()).leftMargin = loc[0];
            ((RelativeLayout.LayoutParams) groupMatchGuideLayout.getLayoutParams()).topMargin = loc[1];

            teamMatchTips.setVisibility(View.VISIBLE);
            // For example, a button at x=100 that is 200 px wide puts the tips at 300 minus
            // dip2px(10), just inside its right edge. The tips sit qb_px_76 above the button's
            // top.
            teamMatchTips.setX(loc[0] + view.getWidth() - ScreenUtil.dip2px(10));
            teamMatchTips.setY(loc[1] - getResources().getDimensionPixelSize(R.dimen.qb_px_76));
        }
    }

    public static void showGuideView(Context context) {
        if (isShown) {
            return;
        }
        FragmentUtil.show(context, new MakeTeamGuideView(context));
    }

    /**
     * Returning true consumes back presses, so only the match click dismisses the overlay.
     */
    @Override
    public boolean onBackPress() {
        return true;
    }

    @Override
    public void onRemoved(IFragmentLayoutManager manager) {
        super.onRemoved(manager);
        isShown = false;
    }

    private static boolean isSoftTeamGuide() {
        // The config value is compared with 2 as it stands.
        return ConfigManager.getInstance().getmConfig().olGameConfig.qualifying_guide == 2;
    }

    private void loadSvgaAnimation() {
        // Posting defers this work until the view is in the queue after inflation. Taps made
        // before it runs do nothing.
        post(() -> {
            guideHandSvgaView.setVisibility(VISIBLE);
            guideHandSvgaView.loadFromAsset(SVGA_TEAM_BATTLE_GUIDE_HAND);
            groupMatchTv.setOnClickListener(singleClickListener);
            guideHandSvgaView.setOnClickListener(singleClickListener);
        });
    }

    @Override
    public boolean isTransparent() {
        return true;
    }
}
