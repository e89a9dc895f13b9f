/*
 * Holds the preference keys for clan features and static accessors that read and write them
 * through the shared UserPrefUtil instance. Besides simple flags, it tracks the last clan member
 * position shown, so callers can ask whether a new position differs from it. reset clears every
 * key defined here.
 */
package com.talvavia.snake.storage;

import com.talvavia.annotation.kv.SPMark;

public class ClanPrefUtil {
    @SPMark(defaultBool = true, spType = 2, type = 5)
    public static final String PREF_FIRST_JOIN_CLAN = "clan_first_join_clan";

    @SPMark(spType = 2, type = 2)
    public static final String CLAN_APPLY_TIME = "CLAN_APPLY_TIME";

    @SPMark(spType = 2, type = 6)
    public static final String CREATE_CLAN_ID = "CREATE_CLAN_ID";

    @SPMark(spType = 2, type = 6)
    public static final String CLAN_ANIM_ID = "CLAN_ANIM_ID";


    @SPMark(spType = 2, type = 5)
    public static final String FIRST_NEED_CLAN_SEASON_REWARD_PREVIEW = "first_need_season_reward_preview";

    @SPMark(spType = 2, type = 5)
    public static final String FIRST_NEED_JOIN_HINT = "first_need_join_hint";

    @SPMark(spType = 2, defaultInt = 0, type = 1)
    public static final String LAST_SHOW_CLAN_POSITION = "last_show_clan_position";

    /**
     * Reads the stored position, falling back to 0. While the stored value is 0, it records the
     * given position and returns false. After that, it returns true only for a nonzero position
     * that differs from the stored one, and the stored value is not updated. Example: with 0
     * stored, position 3 stores 3 and returns false. Then 3 returns false and 5 returns true, and
     * 3 stays stored.
     */
    public static boolean isFirstNeedMemberPosition(int position) {
        UserPrefUtil userPrefUtil = UserPrefUtil.getInstance();
        int lastPosititon = userPrefUtil.getInt(LAST_SHOW_CLAN_POSITION, 0);

        if (lastPosititon == 0) {
            setFirstNeedMemberPosition(position);
        }

        if (position == 0 || lastPosititon == 0 || lastPosititon == position) {
            return false;
        }
        return true;
    }

    /**
     * Clears all seven keys declared above, so later reads fall back to whatever default each
     * caller passes.
     */
    public static void reset() {
        UserPrefUtil.getInstance().clearKey(FIRST_NEED_CLAN_SEASON_REWARD_PREVIEW);
        UserPrefUtil.getInstance().clearKey(FIRST_NEED_JOIN_HINT);
        UserPrefUtil.getInstance().clearKey(ClanPrefUtil.PREF_FIRST_JOIN_CLAN);
        UserPrefUtil.getInstance().clearKey(ClanPrefUtil.LAST_SHOW_CLAN_POSITION);

        UserPrefUtil.getInstance().clearKey(ClanPrefUtil.CREATE_CLAN_ID);
        UserPrefUtil.getInstance().clearKey(ClanPrefUtil.CLAN_ANIM_ID);
        UserPrefUtil.getInstance().clearKey(ClanPrefUtil.CLAN_APPLY_TIME);
    }

    /**
     * Falls back to 4 when the key is absent, while isFirstNeedMemberPosition reads the same key
     * with a fallback of 0.
     */
    public static int getFirstNeedMemberPosition() {
        UserPrefUtil userPrefUtil = UserPrefUtil.getInstance();
        return userPrefUtil.getInt(LAST_SHOW_CLAN_POSITION, 4);
    }

    public static boolean isFirstJoinClan() {
        return UserPrefUtil.getInstance().getBoolean(PREF_FIRST_JOIN_CLAN, true);
    }

    public static boolean isFirstNeedClanSeasonRewardPreview() {
        return UserPrefUtil.getInstance().getBoolean(FIRST_NEED_CLAN_SEASON_REWARD_PREVIEW, false);
    }

    public static boolean isFirstNeedJoinHint() {
        return UserPrefUtil.getInstance().getBoolean(FIRST_NEED_JOIN_HINT, false);
    }

    public static void setFirstJoinClan(boolean firstJoinClan) {
        UserPrefUtil.getInstance().setBoolean(PREF_FIRST_JOIN_CLAN, firstJoinClan);
    }

    public static void setFirstNeedClanSeasonRewardPreview(boolean show) {
        UserPrefUtil.getInstance().setBoolean(FIRST_NEED_CLAN_SEASON_REWARD_PREVIEW, show);
    }

    public static void setFirstNeedJoinHint(boolean show) {
        UserPrefUtil.getInstance().setBoolean(FIRST_NEED_JOIN_HINT, show);
    }

    public static void setFirstNeedMemberPosition(int position) {
        UserPrefUtil.getInstance().setInt(LAST_SHOW_CLAN_POSITION, position);
    }
}
