/*
 * Manages the player's team suits: which one is selected, whether one was ever obtained, whether
 * the default head is used, and which owned suits sit in the permanent and limit sorted lists kept
 * by TeamSuitModelRepo. Selection and flags live in user preferences. Ownership lives on each
 * model's belong info, which rewards, direct grants and the server snapshot update before the
 * repository lists are refreshed.
 */
package com.talvavia.snake.model.manager.article.ogame;

import android.text.TextUtils;

import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.model.entity.article.good.articleInfo.LookBaseModel;
import com.talvavia.snake.model.entity.article.good.articleModel.TeamSuitModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.AppearanceArticleBaseModel;
import com.talvavia.snake.model.entity.article.good.belongInfo.UseableBaseBelongInfoModel;
import com.talvavia.snake.model.entity.article.good.server.TimeLimitGoodsServerMoel;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.manager.article.WearResourceReportUtil;
import com.talvavia.snake.model.repo.TeamSuitModelRepo;
import com.talvavia.snake.net.ServerTimeHelper;
import com.talvavia.snake.storage.UserPrefUtil;

import java.util.ArrayList;

public class MyTeamSuitManager {

    public static MyTeamSuitManager getInstance() {
        return MyTeamSuitManager.SingletonHolder.instance;
    }

    private static class SingletonHolder {
        static final MyTeamSuitManager instance = new MyTeamSuitManager();
    }

    /**
     * The fixed id stored when setAppearanceArticleUsed is called with used false.
     */
    public int getDefaultAppearanceArticleId() {
        return 260001;
    }

    /**
     * Returns the stored suit id only while its model exists and is owned forever or limited.
     * Otherwise it calls setAppearanceArticleUsed(true, 0), which stores 0 and sends report 44
     * with id 0, and then returns 0.
     */
    public int getRecordAppearanceArticleId() {
        int cachedId = UserPrefUtil.getInstance().getInt("KEY_USED_OGAME_TEAM_SUIT_ID", 0);
        if (cachedId > 0) {
            TeamSuitModel model = TeamSuitModelRepo.getInstance().getDataById(cachedId);
            if ((model != null) && (model.getBelongInfo().isForever() || model.getBelongInfo().isLimit())) {
                return cachedId;
            }
        }
        setAppearanceArticleUsed(true, 0);
        return 0;
    }

    /**
     * This class only ever sets this flag to true.
     */
    public boolean isObtainedTeamSuit() {
        return UserPrefUtil.getInstance().getBoolean("KEY_OBTAINED_TEAM_SUIT", false);
    }

    public boolean isUsedTeamSuitDefaultHead() {
        return UserPrefUtil.getInstance().getBoolean("KEY_USED_TEAM_SUIT_DEFAULT_HEAD", false);
    }

    public void setUseTeamSuitDefaultHead(boolean useDefaultHeadImg) {
        UserPrefUtil.getInstance().setBoolean("KEY_USED_TEAM_SUIT_DEFAULT_HEAD", useDefaultHeadImg);
    }

    public void setObtainedTeamSuit() {
        UserPrefUtil.getInstance().setBoolean("KEY_OBTAINED_TEAM_SUIT", true);
    }

    /**
     * An id with no model yields false. Otherwise the result is true when the suit is owned
     * forever or limited.
     */
    public boolean hasOwnForeverOrLimit(int articleId) {
        TeamSuitModel model = (TeamSuitModel) TeamSuitModelRepo.getInstance().getDataById(articleId);

        if (model == null) {
            return false;
        }

        UseableBaseBelongInfoModel belongInfo = model.getBelongInfo();
        return belongInfo.isForever() || belongInfo.isLimit();
    }

    public void setAppearanceArticleUsed(boolean used, int articleId) {
        setAppearanceArticleUsed(used, articleId, false);
    }

    /**
     * Report 44 goes out only for local selections with used true. With used false the stored id
     * becomes the default 260001 rather than 0.
     */
    public void setAppearanceArticleUsed(boolean used, int articleId, boolean fromServer) {
        if (!fromServer && used) {
            WearResourceReportUtil.report(44, articleId);
        }
        UserPrefUtil.getInstance().setInt("KEY_USED_OGAME_TEAM_SUIT_ID", used ? articleId : getDefaultAppearanceArticleId());
    }

    /**
     * Grants the suit named by rewardInfo.skinId and stamps its add_time with the corrected server
     * time in seconds. For example, use_time "3600" on a suit not owned forever takes the limit
     * branch, while "0", "abc" or an empty value makes the suit permanent.
     */
    public void addAppearanceArticleByRewardInfo(RewardInfo rewardInfo) {
        TeamSuitModel model = (TeamSuitModel) TeamSuitModelRepo.getInstance().getDataById(rewardInfo.skinId);
        if (model == null) {
            return;
        }
        UseableBaseBelongInfoModel belongInfo = model.getBelongInfo();

        model.getInfo().setAdd_time(ServerTimeHelper.getCorrectTimeSeconds());
        // The checks run left to right and stop early, so parseInt is reached only after use_time
        // is known to be non-empty and numeric. A suit already owned forever stays permanent
        // whatever use_time says.
        if ((TextUtils.isEmpty(rewardInfo.use_time) || !StringUtil.isNumeric(rewardInfo.use_time) || Integer.parseInt(rewardInfo.use_time) <= 0) || (belongInfo.isForever())
        ) {
            belongInfo.setForever();
            TeamSuitModelRepo.getInstance().updatePermanentAppearanceSortedList(rewardInfo.skinId);
        } else {
            // When isNotComingOut holds, expire_time is reset to 0 before the remaining time is
            // applied.
            if (belongInfo.isNotComingOut()) {
                belongInfo.setExpire_time(0);
            }
            belongInfo.setLimitWithRemainTime(Integer.parseInt(rewardInfo.use_time));
            TeamSuitModelRepo.getInstance().updateLimitAppearanceSortedList(rewardInfo.skinId);
        }
    }

    /**
     * A null model is ignored. Otherwise the suit becomes forever and its id is moved into the
     * permanent sorted list.
     */
    private void add2MineAppearanceArticlePermanent(AppearanceArticleBaseModel model) {
        if (model == null) {
            return;
        }
        model.getBelongInfo().setForever();
        TeamSuitModelRepo.getInstance().updatePermanentAppearanceSortedList(model.getId());
    }

    /**
     * Requires a non-null model whose getInfo is a LookBaseModel, because the info is cast before
     * anything else runs. The info's own limit flag and use_limit_time decide between limited and
     * permanent ownership.
     */
    public void add2MineAppearanceArticle(AppearanceArticleBaseModel model) {
        if (((LookBaseModel) model.getInfo()).isLimit()) {
            model.getBelongInfo().setLimitWithRemainTime(((LookBaseModel) model.getInfo()).getUse_limit_time());
            TeamSuitModelRepo.getInstance().updateLimitAppearanceSortedList(model.getId());
        } else {
            add2MineAppearanceArticlePermanent(model);
        }
    }

    /**
     * Rebuilds both sorted lists from a full server snapshot and replaces what the repository
     * held. Unknown item ids are skipped, and each known one gets the server's add_time. Example:
     * entries (12, expire 0) and (15, expire 5000) on suits not owned forever give permanent [12]
     * and limit [15], in server order.
     */
    public void setSortedList(ArrayList<TimeLimitGoodsServerMoel> serverList) {
        ArrayList<Integer> permanentList = new ArrayList();
        ArrayList<Integer> limitList = new ArrayList();
        for (TimeLimitGoodsServerMoel server : serverList) {
            TeamSuitModel model = TeamSuitModelRepo.getInstance().getDataById(server.item_id);
            if (model == null) {
                continue;
            }
            model.getInfo().setAdd_time(server.add_time);

            UseableBaseBelongInfoModel belongInfo = model.getBelongInfo();
            if (belongInfo.isForever() || server.expire_time == 0) {
                belongInfo.setForever();
                permanentList.add(server.item_id);
            } else {
                belongInfo.setLimitWithExpireTime(server.expire_time);
                limitList.add(server.item_id);
            }
        }
        TeamSuitModelRepo.getInstance().setPermanentAppearanceSortedList(permanentList);
        TeamSuitModelRepo.getInstance().setLimitAppearanceSortedList(limitList);
    }
}
