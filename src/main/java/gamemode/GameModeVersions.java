/*
 * Maps game mode ids to version numbers. Some modes use a fixed constant; others call a getter
 * that asks the OnlineBetaManager singleton whether to replace its default.
 * isCurrentModeVersionValid reads GameStatus.gameInfo.game_mode, so gameInfo must be set before it
 * is called. It checks the version only for modes 5, 908, 6 and 7.
 */
package gamemode;

import com.talvavia.snake.module.home.main.logic.OnlineBetaManager;
import com.talvavia.snake.online.main.GameStatus;

public final class GameModeVersions{
    public static int getVersionForMode(int mode) {
        switch (mode) {
            case 7:
                return getHappyModeVersion();

            case 18:
                return getTeamKillVersion();
            case 21:
                return 34006;
            case 16:
                return getTeamMeleeVersion();
            case 19:
                return 33006;
            case 23:
                return getRaceNormalVersion();
            case 24:
                return 36005;
            case 6:
                return getTeamRankVersion();
            case 11:
                return 30007;
            default:
                // Any id without a case falls through to the endless version, for example 5 or
                // 908.
                return getEndlessVersion();
        }
    }

    public static int getRaceNormalVersion() {
        // When the replace flag is set, the number is the race-normal config's use_mode_version;
        // otherwise it is 35005.
        return OnlineBetaManager.getInstance().replaceRaceNormalVersion() ?
                OnlineBetaManager.getInstance().getRaceNormal().use_mode_version : 35005;
    }

    public static int getTeamKillVersion() {
        return OnlineBetaManager.getInstance().replaceTeamKillVersion() ?
                OnlineBetaManager.getInstance().getTeamKill().use_mode_version : 32012;
    }

    public static int getTeamMeleeVersion() {
        return OnlineBetaManager.getInstance().replaceTeamMeleeVersion() ?
                OnlineBetaManager.getInstance().getTeamMelee().use_mode_version : 31012;
    }

    public static boolean isCurrentModeVersionValid() {
        switch (GameStatus.gameInfo.game_mode) {
            case 5:
            case 908:
                // Passes for 21021, 21022 or any value of 21024 or more. Since getEndlessVersion
                // returns only 21021 or 21020, this fails exactly when it returns 21020.
                if (getEndlessVersion() != 21021 && getEndlessVersion() != 21022 && getEndlessVersion() < 21024) {
                    return false;
                }
                break;
            case 6:
                if (getTeamRankVersion() != 22021) {
                    return false;
                }
                break;
            case 7:
                if (getHappyModeVersion() != 23003) {
                    return false;
                }
                break;
            default:
                // Any other current mode, such as 18 or 23, is reported invalid.
                return false;
        }
        return true;
    }

    public static int getTeamRankVersion() {
        return OnlineBetaManager.getInstance().replaceTeamRankVersion() ?
                22021 : 22020;
    }

    public static int getHappyModeVersion() {
        return OnlineBetaManager.getInstance().replaceHappyModeVersion() ?
                23003 : 23002;
    }

    public static int getEndlessVersion() {
        // Uses the replaceTeamRankVersion flag, the same one getTeamRankVersion reads, so both
        // versions switch together.
        return OnlineBetaManager.getInstance().replaceTeamRankVersion() ?
                21021 : 21020;
    }
}
