/*
 * Holds three in-memory team-battle guide flags on a lazily created singleton, plus static helpers
 * that keep a social-guide flag in user preferences. The volatile flags are lost when the process
 * restarts, while the preference flag persists.
 */
package com.talvavia.snake.module.guide;

import com.talvavia.snake.storage.UserPrefUtil;

public class TeamBattleGuideHelper {

    private static TeamBattleGuideHelper sInstance;
    private volatile boolean isInHomeGuide = false;
    private volatile boolean isInMakeTeamGuide = false;
    private volatile boolean isNeedTeamBattleGuide = false;

    private TeamBattleGuideHelper() {

    }

    /**
     * The instance is created on first use; the null check is repeated inside the class lock so
     * concurrent first callers build only one.
     */
    public static TeamBattleGuideHelper getInstance() {

        if (sInstance == null) {
            synchronized (TeamBattleGuideHelper.class) {
                if (sInstance == null) {
                    sInstance = new TeamBattleGuideHelper();
                }
            }

        }

        return sInstance;
    }

    public static void flagNeedShowSocialGuide() {
        UserPrefUtil.getInstance().setBoolean(NeedSocialGuide, true);
    }

    public static void flagSocialGuideShown() {
        UserPrefUtil.getInstance().setBoolean(NeedSocialGuide, false);
    }

    /**
     * Returns false until flagNeedShowSocialGuide has stored true.
     */
    public static boolean needShowSocialGuide() {
        return UserPrefUtil.getInstance().getBoolean(NeedSocialGuide, false);
    }

    public boolean getIsInHomeGuide() {
        return isInHomeGuide;
    }

    public boolean getIsInMakeTeamGuide() {
        return isInMakeTeamGuide;
    }

    public boolean getIsNeedTeamBattleGuide() {
        return isNeedTeamBattleGuide;
    }

    public void setIsInHomeGuide(boolean isInHomeGuide) {
        this.isInHomeGuide = isInHomeGuide;
    }

    public void setIsInMakeTeamGuide(boolean isInMakeTeamGuide) {
        this.isInMakeTeamGuide = isInMakeTeamGuide;
    }

    public void setIsNeedTeamBattleGuide(boolean isNeedTeamBattleGuide) {
        this.isNeedTeamBattleGuide = isNeedTeamBattleGuide;
    }

    /**
     * Preference key shared by the three static social-guide methods; changing it orphans any flag
     * already stored.
     */
    private final static String NeedSocialGuide = "NeedSocialGuide";

}
