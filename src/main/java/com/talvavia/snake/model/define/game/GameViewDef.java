/*
 * Tells whether a registered match screen or the matching floater is shown in the top fragment
 * host, and uses that to block entering a new match. checkInMatch checks voice-room membership
 * first, but only when toastTip is true, and then checks match visibility, showing a toast in
 * either case. The clan and team helpers combine visibility with the current mode read from
 * GameStatus.gameInfo.
 */
package com.talvavia.snake.model.define.game;

import android.content.Context;

import com.talvavia.snake.R;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.room.IRoomAssembly;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.model.manager.system.AppManager;
import com.talvavia.snake.module.olgame.fragmentbase.MatchFragment;
import com.talvavia.snake.module.olgame.matching.MatchingFloaterView;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.ui.activity.BaseActivityWithFragmentWrapper;
import com.talvavia.snake.uiframework.fragment.FragmentHelper;

import java.util.ArrayList;
import java.util.List;

public class GameViewDef {
    /**
     * Fragment classes that count as the match screen. The static block fills it once and later
     * code only reads it, so adding a class here changes every check below.
     */
    private static final List<Class<? extends FragmentLayoutBase>> matchFragments = new ArrayList<>();

    static {
        matchFragments.add(MatchFragment.class);
    }

    /**
     * With toastTip false, the voice-room check is skipped, and the result depends only on match
     * visibility.
     */
    public static boolean checkInMatch(boolean toastTip) {
        if (toastTip && AssemblyServer.get(IRoomAssembly.class).isInVoiceRoom()) {
            ToastUtil.show(R.string.sk_leave_voice_room_first);
            return true;
        }

        // Unlike the voice-room branch, this toast appears even when toastTip is false.
        boolean isShowMatch = isShowMatch();
        if (isShowMatch)
            ToastUtil.show("你已经在队伍中。");
        return isShowMatch;
    }

    /**
     * Unlike isShowMatch, this returns true when a registered fragment exists in the host even if
     * it is hidden.
     */
    public static boolean hasMatchFragment() {
        BaseActivityWithFragmentWrapper context = AppManager.getInstance().getTopFragmentContext();
        // With no top host there is nothing to find, so the result is false.
        if (context == null) {
            return false;
        }

        for (Class clazz : matchFragments) {
            if (FragmentHelper.getExistFragment(context, clazz) != null) {
                return true;
            }
        }
        return false;
    }

    public static boolean isShowMatch() {
        BaseActivityWithFragmentWrapper context = AppManager.getInstance().getTopFragmentContext();
        if (context == null) {
            return false;
        }

        for (Class clazz : matchFragments) {
            if (FragmentHelper.checkFragmentVisible(context, clazz)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isShowMatching() {
        BaseActivityWithFragmentWrapper context = AppManager.getInstance().getTopFragmentContext();
        if (context == null) {
            return false;
        }
        // The floater class is checked directly and is not listed in matchFragments.
        return FragmentHelper.checkFragmentVisible(context, MatchingFloaterView.class);
    }

    public static void hideAllMatchButTeam(Context context) {
    }

    public static boolean isClanMatchShown() {
        // Because && short-circuits, the shared gameInfo is read only after visibility is true.
        return isShowMatch() && GameStatus.gameInfo.isGameModeClan();
    }

    public static boolean isTeamMatchShown() {
        return isShowMatch() && GameStatus.gameInfo.isGameModeRank();
    }
}
