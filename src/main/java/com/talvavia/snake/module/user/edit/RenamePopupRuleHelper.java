/*
 * Decides whether to show the rename dialog before another flow continues. It reads a shared
 * in-memory flag saying a rename is needed, plus per-user preference entries for the last popup
 * time and for separate popup counters on the newbie-club and team-match paths. When the flag, a
 * rename card or today's free change, the time gap and the counter limit all pass, it bumps the
 * counter, stores the time and opens the nickname view. Otherwise it runs the continuation at
 * once.
 */
package com.talvavia.snake.module.user.edit;

import android.content.Context;

import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.storage.UserPrefUtil;

/**
 * 改名弹窗规则controller
 */
public class RenamePopupRuleHelper {
    public static final int NEWBIE_CLUE = 0;
    public static final int TEAM_MATCH = 1;

    //是否需要改名
    public static boolean sNeedRename;


    public static void setRenameFlag(boolean needRename) {
        sNeedRename = needRename;
    }

    /**
     * Passes the same runnable for both outcomes, so the caller's next step runs whether the
     * dialog is skipped or is shown and later dismissed.
     */
    public static void checkShowRenameDialog(Context context, int showType, Runnable dialogNext) {
        checkShowRenameDialog(context, showType, dialogNext, dialogNext);
    }

    public static void checkShowRenameDialog(Context context, int showType, Runnable dialogNext, Runnable onDismiss) {
        try {
            boolean needRename = RenamePopupRuleHelper.needRename();
            boolean haveRenameCard = RenamePopupRuleHelper.haveRenameCard();
            boolean freeChangeNick = LoginHelper.getToadyHasFreeChangeName();
            // Seconds since the last popup; with no stored time the default 0 makes this very
            // large, so the gap check passes.
            long interval = (System.currentTimeMillis() - RenamePopupRuleHelper.getRenamePopupTime()) / 1000;
            // The gap is compared in seconds against the newbieClub entry, for every show type.
            boolean isConfigTime = interval >= ConfigManager.getInstance().getmConfig().userConfig.renamePopupRuleConfig.newbieClub.interval;

            //判断当前弹窗次数
            boolean isMaxTime;
            // Any showType other than NEWBIE_CLUE is checked and counted on the team-match
            // counter.
            if (showType == RenamePopupRuleHelper.NEWBIE_CLUE) {
                // The comparison is strict: with limit 2, stored counts of 0, 1 and 2 still allow
                // a popup.
                isMaxTime = RenamePopupRuleHelper.getNewBieClubRenamePopupTimes() > ConfigManager.getInstance().getmConfig().userConfig.renamePopupRuleConfig.newbieClub.limit;
            } else {
                isMaxTime = RenamePopupRuleHelper.getTeamMatchRenamePopupTimes() > ConfigManager.getInstance().getmConfig().userConfig.renamePopupRuleConfig.qualifyingMatch.limit;
            }

            // The counter and time are written before the view opens, so a popup counts even if
            // the user closes it at once.
            if (needRename && (haveRenameCard || freeChangeNick) && isConfigTime && !isMaxTime) {
                if (showType == RenamePopupRuleHelper.NEWBIE_CLUE) {
                    RenamePopupRuleHelper.addNewBieClubRenamePopupTimes();
                } else {
                    RenamePopupRuleHelper.addTeamMatchRenamePopupTimes();
                }
                RenamePopupRuleHelper.setRenamePopupTime(System.currentTimeMillis());
                // Once the nickname view closes, onDismiss runs, not dialogNext.
                ChangeNickNameView.start(context, () -> {
                    if (onDismiss != null) {
                        onDismiss.run();
                    }
                });
            } else {
                if (dialogNext != null) {
                    dialogNext.run();
                }
            }
        } catch (NullPointerException e) {
            // A null anywhere in the config chain lands here, and the flow carries on as if no
            // popup were due.
            if (dialogNext != null) {
                dialogNext.run();
            }
        }
    }

    private static boolean needRename() {
        return sNeedRename;
    }

    private static boolean haveRenameCard() {
        // Looks up the count of the prop with this id in login data; any positive count means a
        // card is owned.
        return LoginHelper.getPropCount(20001) > 0;
    }

    private static long getRenamePopupTime() {
        return UserPrefUtil.getInstance().getLong("KEY_RENAME_POPUP_TIME", 0);
    }

    private static void setRenamePopupTime(long time) {
        UserPrefUtil.getInstance().setLong("KEY_RENAME_POPUP_TIME", time);
    }

    private static int getNewBieClubRenamePopupTimes() {
        return UserPrefUtil.getInstance().getInt("KEY_NEWBIE_CLUE_RENAME_POPUP_TIMES", 0);
    }

    private static void addNewBieClubRenamePopupTimes() {
        int times = getNewBieClubRenamePopupTimes() + 1;
        UserPrefUtil.getInstance().setInt("KEY_NEWBIE_CLUE_RENAME_POPUP_TIMES", times);
    }

    private static int getTeamMatchRenamePopupTimes() {
        return UserPrefUtil.getInstance().getInt("KEY_TEAM_MATCH_RENAME_POPUP_TIMES", 0);
    }

    private static void addTeamMatchRenamePopupTimes() {
        int times = getTeamMatchRenamePopupTimes() + 1;
        UserPrefUtil.getInstance().setInt("KEY_TEAM_MATCH_RENAME_POPUP_TIMES", times);
    }

    public static boolean needShowRenameDot() {
        // Once the rename-button click flag is stored as true, the dot stays hidden; otherwise it
        // needs the rename flag and a card, and unlike the popup it ignores a free change.
        if (UserPrefUtil.getInstance().getBoolean("KEY_CLICK_RENAME_BUTTON", false)) {
            return false;
        }
        return RenamePopupRuleHelper.needRename() && RenamePopupRuleHelper.haveRenameCard();
    }

    /**
     * Reads each popup entry and writes it back. The time defaults to now, so on a fresh install
     * the first popup waits one full interval, while stored values are kept unchanged.
     */
    public static void initRenamePopupRule() {

        //启动时读出并写回一次所有改名弹窗相关的SP
        long time = UserPrefUtil.getInstance().getLong("KEY_RENAME_POPUP_TIME", System.currentTimeMillis());
        int teamMatchTimes = UserPrefUtil.getInstance().getInt("KEY_TEAM_MATCH_RENAME_POPUP_TIMES", 0);
        int newbieClubTimes = UserPrefUtil.getInstance().getInt("KEY_NEWBIE_CLUE_RENAME_POPUP_TIMES", 0);

        UserPrefUtil.getInstance().setLong("KEY_RENAME_POPUP_TIME", time);
        UserPrefUtil.getInstance().setInt("KEY_NEWBIE_CLUE_RENAME_POPUP_TIMES", newbieClubTimes);
        UserPrefUtil.getInstance().setInt("KEY_TEAM_MATCH_RENAME_POPUP_TIMES", teamMatchTimes);
    }
}
