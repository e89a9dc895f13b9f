/*
 * Fills rank and clan-level views from config data. Each rank overload gets a RankConfig.LevelInfo
 * from QualifyingManage (the history overload uses its history variant) and passes it to
 * fillLevelInfoToView, which sets the icon, the level name and the star count within the level.
 * The clan overloads look up a ClanConfig.Level by total score and then fill its name and icon. A
 * null target view is skipped in each fill method. A separate helper picks a gender icon from a
 * numeric code.
 */
package com.talvavia.snake.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.cmprank.R;
import com.talvavia.snake.app.config.ClanConfig;
import com.talvavia.snake.app.config.RankConfig;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.entity.social.clan.ClanScoreInfo;
import com.talvavia.snake.model.entity.user.GradeInfo;
import com.talvavia.snake.model.manager.configManager.ClanConfigManager;
import com.talvavia.snake.module.qualifying.QualifyingManage;
import com.talvavia.snake.system.image.ImageLoaderUtil;

public final class RankViewHelper {


    /**
     * levelInfo is read only for the views that are non-null, so a null levelInfo fails only when
     * at least one view is passed.
     */
    private static void fillLevelInfoToView(int totalStar, TextView rank, TextView rankName, ImageView rankImage, RankConfig.LevelInfo levelInfo) {
        if (rankImage != null) {
            ImageLoaderUtil.loadNormalImage(levelInfo.url, rankImage);
        }
        if (rankName != null) {
            rankName.setText(levelInfo.name);
        }
        if (rank != null) {
            int rankStartNum = levelInfo.star_start_num;
            // A level starting at 0 shows the raw total, while other levels count their first star
            // as 1: start 0 and total 3 show 3, and start 10 and total 12 show 3 (12 - 10 + 1).
            rank.setText(String.valueOf(rankStartNum == 0 ? totalStar - rankStartNum : totalStar - rankStartNum + 1));
        }
    }

    public static void fillRankToView(String uid, int totalStar, boolean isChallenger, TextView rank, TextView rankName, ImageView rankImage) {
        RankConfig.LevelInfo levelInfo = QualifyingManage.getInstance().checkReturnMaxChallenger(uid, totalStar, isChallenger);
        fillLevelInfoToView(totalStar, rank, rankName, rankImage, levelInfo);
    }

    /**
     * gradeInfo must be non-null, because its star and challenger flag are read directly.
     */
    public static void fillRankToView(String uid, GradeInfo gradeInfo, TextView rank, TextView rankName, ImageView rankImage) {
        RankConfig.LevelInfo levelInfo = QualifyingManage.getInstance().checkReturnMaxChallenger(uid, gradeInfo.star, gradeInfo.isChallenger());
        fillLevelInfoToView(gradeInfo.star, rank, rankName, rankImage, levelInfo);
    }

    /**
     * Both person and person.grade_info must be non-null.
     */
    public static void fillRankToView(Person person, TextView rank, TextView rankName, ImageView rankImage) {
        RankConfig.LevelInfo levelInfo = QualifyingManage.getInstance().checkReturnMaxChallenger(person.uid, person.grade_info.star, person.grade_info.isChallenger());
        fillLevelInfoToView(person.grade_info.star, rank, rankName, rankImage, levelInfo);
    }

    public static void fillHistoryRankToView(String uid, int star, int historyStar, boolean isChallenger, TextView rank, TextView rankName, ImageView rankImage) {
        // The level is chosen from both historyStar and star, but the number shown is computed
        // from star alone.
        RankConfig.LevelInfo levelInfo = QualifyingManage.getInstance().checkReturnMaxChallengerForHistory(uid, historyStar, star, isChallenger);
        fillLevelInfoToView(star, rank, rankName, rankImage, levelInfo);
    }

    public static void fillClanLevelToView(ClanScoreInfo clanScoreInfo, TextView clanLevelName, ImageView clanLevelIcon) {
        // The lookup needs clanScoreInfo to be non-null and uses only its total score.
        ClanConfig.Level level = ClanConfigManager.getClanLevel(clanScoreInfo.getTotalScore());
        fillClanLevelToView(level.name, level.iconUrl, clanLevelName, clanLevelIcon);

    }

    public static void fillClanLevelToView(String clanLevelNameText, String clanLevelIconUrl, TextView clanLevelName, ImageView clanLevelIcon) {
        if (clanLevelName != null) {
            clanLevelName.setText(clanLevelNameText);
        }
        if (clanLevelIcon != null) {
            ImageLoaderUtil.loadNormalImage(clanLevelIconUrl, clanLevelIcon);
        }
    }

    public static void fillClanLevelToView(int totalScore, TextView clanLevelName, ImageView clanLevelIcon) {
        ClanConfig.Level level = ClanConfigManager.getClanLevel(totalScore);
        fillClanLevelToView(level.name, level.iconUrl, clanLevelName, clanLevelIcon);
    }

    /**
     * 设置性别Icon
     */
    public static void refreshGenderUI(int gender, ImageView genderImg) {
        refreshGenderUI(gender, genderImg, View.INVISIBLE);
    }

    /**
     * Codes 1 and 2 always show an icon; any other code applies vis instead. The two-argument
     * overload passes INVISIBLE, so the icon keeps its layout space. genderImg must be non-null.
     */
    public static void refreshGenderUI(int gender, ImageView genderImg, int vis) {
        switch (gender) {
            case 1:
                genderImg.setVisibility(View.VISIBLE);
                genderImg.setImageResource(R.drawable.gender_boy_with_background);
                break;
            case 2:
                genderImg.setVisibility(View.VISIBLE);
                genderImg.setImageResource(R.drawable.gender_girl_with_background);
                break;
            default:
                genderImg.setVisibility(vis);
                break;
        }
    }
}
