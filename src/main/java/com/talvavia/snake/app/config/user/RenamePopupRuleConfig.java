/*
 * Rename popup limits in two groups. Both are created up front, so missing keys yield zero limits
 * rather than null. The nested fields use their own names as JSON keys.
 */
package com.talvavia.snake.app.config.user;

import com.google.gson.annotations.SerializedName;

/**
 * 改名弹窗规则
 */
public class RenamePopupRuleConfig {

    @SerializedName("newbie_club")
    public NewbieClub newbieClub = new NewbieClub();

    @SerializedName("qualifying_match")
    public QualifyingMatch qualifyingMatch = new QualifyingMatch();

    public static class NewbieClub {
        public int limit;
        public long interval;
    }

    public static class QualifyingMatch {
        public int limit;
    }

}
