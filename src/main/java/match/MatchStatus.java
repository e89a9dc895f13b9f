/*
 * Turns an integer match status into display text, a stage type number and an entry prompt; the
 * three methods are independent and share no state.
 */
package match;

public final class MatchStatus {
    /**
     * Status 9, negatives and anything above 12 fall through to the empty string.
     */
    public static String getStatusText(int status) {
        if (status == 0) {
            return "未晋级";
        } else if (status == 1) {
            return "未组成";
        } else if (status == 2) {
            return "可参与周赛";
        } else if (status == 3) {
            return "未晋级，请下周挑战";
        } else if (status == 4) {
            return "已晋级月赛";
        } else if (status == 5) {
            return "月赛比赛日";
        } else if (status == 6) {
            return "已晋级决赛";
        } else if (status == 7) {
            return "决赛比赛日";
        } else if (status == 8) {
            return "已结束";
        } else if (status == 10) {
            return "季军";
        } else if (status == 11) {
            return "亚军";
        } else if (status == 12) {
            return "冠军";
        }
        return "";
    }

    /**
     * Only statuses 4 and 5 get their own stage types, 2 and 3; every other value, unknown ones
     * included, maps to 1.
     */
    public static int getStageType(int status) {
        if (status == 4) {
            return 2;
        }
        return status == 5 ? 3 : 1;
    }

    /**
     * Statuses 1 to 5 each have a prompt; any other status yields the empty string.
     */
    public static String getEnterPrompt(int status) {
        if (status == 1) {
            return "邀请";
        }
        if (status == 2) {
            return "比赛尚未开始";
        }
        if (status == 3) {
            return "进入周赛";
        }
        if (status == 4) {
            return "进入月赛";
        }
        return status != 5 ? "" : "进入决赛";
    }

}
