/*
 * Looks up rank levels by star count from the configured level list, which is sorted once by start
 * star so the last entry is the highest, the challenger level. Ordinary lookups scan inclusive
 * star ranges and fall back to the first level. The challenger path instead works on a clone of
 * the top level and names it by tiers of 100 stars, capped at 10. The max-challenger checks read
 * the lowest qualifying star and per-user ranks from the prime config to swap in a special name
 * and icon URL, and other helpers build the next grade, split a star count within a level, and
 * pick rewards for the logged-in user.
 */
package com.talvavia.snake.module.qualifying;

import android.text.TextUtils;

import com.talvavia.snake.app.config.RankConfig;
import com.talvavia.snake.model.entity.social.rank.RankMaxChallengerInfo;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.entity.user.GradeInfo;
import com.talvavia.snake.model.manager.configManager.ClanConfigManager;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.model.manager.social.rank.RankPrimeConfigManager;
import com.talvavia.snake.module.login.LoginHelper;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 段位管理器
 */
public class QualifyingManage {

    private static QualifyingManage manage;
    /**
     * Read once, when the singleton is created.
     */
    private List<RankConfig.LevelInfo> mRankConfig = ConfigManager.getInstance().getmConfig().rankConfig.level;

    private QualifyingManage() {
        //一定是按照排好序（小到大排序）的数组进行查找
        Collections.sort(mRankConfig, new Comparator<RankConfig.LevelInfo>() {
            @Override
            public int compare(RankConfig.LevelInfo o1, RankConfig.LevelInfo o2) {
                return o2.star_start_num < o1.star_start_num ? 1 : (o2.star_start_num == o1.star_start_num ? 0 : -1);
            }
        });
    }

    public static QualifyingManage getInstance() {
        // Created lazily on first call, so the sort in the constructor runs only once.
        if (manage == null) {
            manage = new QualifyingManage();
        }
        return manage;
    }

    /**
     * 按星数查找所在段位
     */
    public RankConfig.LevelInfo findRankConfig(int star) {
        //正常段位
        for (RankConfig.LevelInfo info : mRankConfig) {
            // Ranges are inclusive at both ends; a star outside every range, such as a negative
            // count, gets the first and lowest level.
            if (star >= info.star_start_num && star <= info.star_end_num) {
                return info;
            }
        }
        return mRankConfig.get(0);
    }

    public RankConfig.LevelInfo findNextRankConfig(int star) {
        // If no level contains the star, rankIndex stays 0 and the second level is returned; null
        // comes back only when the match is the last level.
        int rankIndex = 0;
        int numRank = mRankConfig.size();
        for (int index = 0; index < numRank; index++) {
            RankConfig.LevelInfo temp = mRankConfig.get(index);
            if (star >= temp.star_start_num && star <= temp.star_end_num) {
                rankIndex = index;
                break;
            }
        }
        RankConfig.LevelInfo rankConfig = null;
        if (rankIndex + 1 < numRank) {
            rankConfig = mRankConfig.get(rankIndex + 1);
        }
        return rankConfig;
    }

    /**
     * 按星数查找所在段位，王者段位按阶计算
     */
    public RankConfig.LevelInfo findRankConfig(int star, boolean isChallenger) {
        // Works on the result of clone(), so the tier name is set on that object rather than on
        // the list entry.
        RankConfig.LevelInfo temp = getChallenger().clone();
        if (isChallenger) {
            if (star >= temp.star_start_num) {
                int num;
                if (temp.star_start_num == 0) {
                    // Tier from stars above the challenger start: with start 500, star 500 gives
                    // 1/100+1 = 1 and star 699 gives 200/100+1 = 3.
                    num = (star - temp.star_start_num + 1) / 100 + 1;
                } else {
                    num = (star - temp.star_start_num + 1) / 100 + 1;
                }
                // Tiers stop at 10, so any star 899 or more above the start shows as tier 10.
                num = num > 10 ? 10 : num;
                temp.name = "王者" + num + "阶";
                return temp;
            } else {
                int starDiff;
                if (temp.star_start_num == 0) {
                    starDiff = star - temp.star_start_num;
                } else {
                    // Below the start, a nonzero start adds one, so star = start - 1 gives
                    // starDiff 0 and still returns tier 1; this matches isChallenger, which lets
                    // the ultimate flag decide at exactly that star.
                    starDiff = star - temp.star_start_num + 1;
                }
                int num = starDiff / 100 + 1;
                num = num > 10 ? 10 : num;
                temp.name = "王者" + num + "阶";
                // A negative starDiff falls through to the ordinary range scan, as if the
                // challenger flag were false.
                if (starDiff >= 0) {
                    return temp;
                }
            }
        }
        //正常段位
        for (RankConfig.LevelInfo info : mRankConfig) {
            if (star >= info.star_start_num && star <= info.star_end_num) {
                return info;
            }
        }
        return mRankConfig.get(0);
    }

    public RankConfig.LevelInfo getChallenger() {
        // After the constructor's sort, the last entry is the level with the highest start star.
        return mRankConfig.get(mRankConfig.size() - 1);
    }

    public boolean isChallenger(boolean isUltimate, int star) {
        int stars = QualifyingManage.getInstance().getChallenger().star_start_num;
        // One star below the challenger start is a boundary where the caller's ultimate flag
        // decides; elsewhere the star count alone decides.
        if (star == stars - 1) {
            return isUltimate;
        } else {
            return star >= stars;
        }
    }

    public RankConfig getRankConfig() {
        return ConfigManager.getInstance().getmConfig().rankConfig;
    }

    /**
     * 查找下一个
     */
    public GradeInfo findNextGrade(GradeInfo gradeInfo) {
        GradeInfo next = new GradeInfo();
        // Only star, time and ultimate are carried over; other fields keep the values a new
        // GradeInfo starts with.
        next.star = gradeInfo.star + 1;
        next.time = gradeInfo.time;
        next.ultimate = gradeInfo.ultimate;
        if (gradeInfo.isChallenger()) {
            return next;
        } else {
            // Reaching the challenger start from below marks the next grade as ultimate; a grade
            // already counted as challenger keeps its flag unchanged.
            if (next.star >= getChallenger().star_start_num) {
                next.ultimate = 1;
            }
        }
        return next;
    }

    public boolean isMaxChallenger(int star, boolean ultimate) {
        if (ultimate) {
            RankMaxChallengerInfo maxChallengerInfo = RankPrimeConfigManager.getInstance().getMaxChallengerInfo();
            int max_start = maxChallengerInfo.lowest_star;
            // A lowest_star of 0 counts as no threshold, so the result is false; with lowest_star
            // 800, star 820 and ultimate true the result is true.
            if (star >= max_start && max_start != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 王者，王者头像修改
     */
    public RankConfig.LevelInfo checkReturnMaxChallenger(String uId, int star, boolean ultimate) {
        // The name and url set below are written onto whatever object this lookup returns.
        RankConfig.LevelInfo info = findRankConfig(star, ultimate);
        if (ultimate) {
            RankMaxChallengerInfo maxChallengerInfo = RankPrimeConfigManager.getInstance().getMaxChallengerInfo();
            RankConfig rankConfig = ConfigManager.getInstance().getRankConfig();
            int max_start = maxChallengerInfo.lowest_star;
            if (star >= max_start && max_start != 0) {
                info.name = "最强王者";
                // Index 3 is the default icon for this title; a uId found in prime_list_v2, or
                // else in prime_other_v2, replaces it with the icon at its rank, but only when
                // that rank is a valid index into king_urls.
                if (rankConfig.king_urls.size() > 3) {
                    info.url = rankConfig.king_urls.get(3);
                }
                if (!TextUtils.isEmpty(uId)) {
                    if (maxChallengerInfo.prime_list_v2.containsKey(uId)) {
                        int rank = maxChallengerInfo.prime_list_v2.get(uId);
                        if (rank >= 0 && rank < rankConfig.king_urls.size()) {
                            info.url = rankConfig.king_urls.get(rank);
                        }
                    } else if (maxChallengerInfo.prime_other_v2.containsKey(uId)) {
                        int rank = maxChallengerInfo.prime_other_v2.get(uId);
                        if (rank >= 0 && rank < rankConfig.king_urls.size()) {
                            info.url = rankConfig.king_urls.get(rank);
                        }
                    }
                }
            }
        }

        return info;
    }

    /**
     * 王者，王者头像修改
     */
    public RankConfig.LevelInfo checkReturnMaxChallengerForHistory(String uId, int prime_rank, int star, boolean ultimate) {
        RankConfig.LevelInfo info = findRankConfig(star, ultimate);
        // prime_rank is 1-based here: rank 1 uses king_urls[0], rank 3 uses king_urls[2], and any
        // rank of 4 or more shares king_urls[3]; 0 or less keeps the plain lookup result.
        if (ultimate && prime_rank > 0) {
            RankConfig rankConfig = ConfigManager.getInstance().getRankConfig();
            info.name = "最强王者";
            if (prime_rank < 4) {
                info.url = rankConfig.king_urls.get(prime_rank - 1);
            } else {
                info.url = rankConfig.king_urls.get(3);
            }
        }
        return info;
    }

    /**
     * 个人详情 显示的星的个数 (如：1/10)
     */
    public int[] getShowStarCount(RankConfig.LevelInfo info, int star) {
        // Returns {position within the level, stars in the level}.
        int startStar = info.star_start_num;
        int endStar = info.star_end_num;
        int result;
        //只有第一段位
        if (startStar == 0) {
            result = endStar - startStar;
            star = star - startStar;
        } else {
            result = endStar - startStar + 1;
            star = star - startStar + 1;
        }
        return new int[]{star, result};
    }

    public static String getClanLevelUnLock() {
        // Maps the clan unlock star to the name of the level containing it, with a fixed name as
        // fallback when the lookup yields null.
        int level = ClanConfigManager.getClanConfig().unlock_star;
        RankConfig.LevelInfo rankConfig = QualifyingManage.getInstance().findRankConfig(level);
        if (rankConfig == null) {
            return "青铜二";
        } else {
            return rankConfig.name;
        }
    }

    /**
     * 获取当前段位奖励
     */
    public List<RewardInfo> getCurrentRankreward() {
        // Uses the logged-in user's stars. The first reward entry whose two-element starRange
        // holds them, ends included, wins; entries with a missing or differently sized range are
        // skipped, and null is returned when none matches or the list is absent.
        int star = LoginHelper.getUserStar();
        List<RewardInfo> rewardInfo = null;
        List<RankConfig.GradeReward> gradeRewardList = getRankConfig().rankReward;
        if (gradeRewardList != null) {
            for (RankConfig.GradeReward gradeReward : gradeRewardList) {
                int[] starRang = gradeReward.starRange;
                if (starRang != null && starRang.length == 2) {
                    if (star >= starRang[0] && star <= starRang[1]) {
                        rewardInfo = gradeReward.rewardList;
                        break;
                    }
                }
            }
        }
        return rewardInfo;
    }
}
