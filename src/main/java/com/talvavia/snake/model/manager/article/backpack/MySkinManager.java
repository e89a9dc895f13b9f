/*
 * Manages the player's skins as a singleton on top of BaseMyHierarchialArticleManager, supplying
 * the skin repositories, preference keys and default skin ids that the base class works with. The
 * worn skin is kept in user preferences, either in a global slot (team 0) or per team (1 to 3).
 * setUserSkinId stores the global skin, sends an "OnSkinChanged" message through UnityIPCMsg and
 * reports an analytics event. Team wearing goes through setAppearanceArticleUsed, which reports
 * the wear unless told to skip. The class also filters owned skins down to their top permanent
 * levels, matches head image URLs against skin data, keeps the chosen team suit id in app
 * preferences and posts an event after chips are removed.
 */
package com.talvavia.snake.model.manager.article.backpack;

import android.text.TextUtils;

import com.talvavia.snake.app.config.skin.TeamSkinConfig;
import com.talvavia.snake.game.source.config.GameSkinManager;
import com.talvavia.snake.json.JsonBuilder;
import com.talvavia.snake.lib.crashlog.CrashLog;
import com.talvavia.snake.model.entity.article.good.articleInfo.LookBaseModel;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinMaterialModel;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;
import com.talvavia.snake.model.eventbus.RemoveSkinChipEvent;
import com.talvavia.snake.model.manager.article.WearResourceReportUtil;
import com.talvavia.snake.model.manager.article.store.article.BaseShopHierarchialArticleManager;
import com.talvavia.snake.model.manager.article.store.article.ShopSkinManager;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.model.repo.SkinMaterialModelRepo;
import com.talvavia.snake.model.repo.SkinModelRepo;
import com.talvavia.snake.model.repo.base.AppearanceBaseRepo;
import com.talvavia.snake.model.repo.base.ArticleCountableBaseRepo;
import com.talvavia.snake.report.EventBuilder;
import com.talvavia.snake.storage.PrefUtil;
import com.talvavia.snake.storage.UserPrefUtil;
import com.talvavia.snake.unity.ipc.internal.UnityIPCMsg;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 皮肤管理类
 */
public class MySkinManager extends BaseMyHierarchialArticleManager {
    /**
     * Fallback skin ids; getDefaultSkinByTcpIndex and getDefaultAppearanceArticleId(teamId) both
     * map slot numbers onto these three values.
     */
    public static final int DefaultSkinGreen = 21;
    public static final int DefaultSkinYellow = 2;
    public static final int DefaultSkinRed = 4;
    private static final String WEAR_SKIN_EVENT_ID = "Wear_Skin";

    /**
     * Holder idiom: the instance is created on the first getInstance call, and the JVM's class
     * initialisation makes that creation thread-safe.
     */
    private static class SingletonHolder {
        static final MySkinManager instance = new MySkinManager();
    }

    public static MySkinManager getInstance() {
        return SingletonHolder.instance;
    }

    // manager record func -----------------
    @Override
    public String getCompletedArticleIdsKey() {
        return "KEY_COMPLETE_SKIN_IDS";
    }

    @Override
    public int getDefaultAppearanceArticleId() {
        // An empty default list makes get(0) throw, so this path and any other failure is logged
        // and answered with DefaultSkinRed.
        try {
            List<Integer> idList = SkinModelRepo.getInstance().getDefaultSkinList();
            return idList.get(0);
        } catch (Exception e) {
            CrashLog.logException(e);
        }
        return DefaultSkinRed;
    }

    /**
     * tcpIndex counts from zero (0 green, 1 red, 2 yellow), while the team overload counts from
     * one; for example, tcpIndex 1 and teamId 2 both give 4. Any other value gives red.
     */
    public int getDefaultSkinByTcpIndex(int tcpIndex) {
        int resultSkinId;
        switch (tcpIndex) {
            case 0:
                resultSkinId = DefaultSkinGreen;
                break;

            case 1:
                resultSkinId = DefaultSkinRed;
                break;

            case 2:
                resultSkinId = DefaultSkinYellow;
                break;

            default:
                resultSkinId = DefaultSkinRed;
                break;
        }
        return resultSkinId;
    }

    @Override
    public int getDefaultAppearanceArticleId(int teamId) {
        int resultSkinId;
        switch (teamId) {
            case 1:
                resultSkinId = DefaultSkinGreen;
                break;

            case 2:
                resultSkinId = DefaultSkinRed;
                break;

            case 3:
                resultSkinId = DefaultSkinYellow;
                break;

            default:
                resultSkinId = DefaultSkinRed;
                break;
        }
        return resultSkinId;
    }

    @Override
    public int getDefaultAppearanceCount() {
        return SkinModelRepo.getInstance().getDefaultSkinList().size();
    }

    @Override
    public int getRecordAppearanceArticleId() {
        // The global slot returns 0 when it was never set, whereas the team slots fall back to
        // their team default.
        return UserPrefUtil.getInstance().getInt("skin_id", 0);
    }

    @Override
    public int getRecordAppearanceArticleId(int teamId) {
        // Team 0 means the global slot. Other teams use the key "skin_id" followed by the team id;
        // team 3, for example, reads "skin_id3" and defaults to 2.
        if (teamId == 0) {
            return getRecordAppearanceArticleId();
        }
        return UserPrefUtil.getInstance().getInt("skin_id" + teamId, getDefaultAppearanceArticleId(teamId));
    }


    @Override
    public AppearanceBaseRepo getModelRepo() {
        return SkinModelRepo.getInstance();
    }

    @Override
    public ArticleCountableBaseRepo getMaterialRepo() {
        return SkinMaterialModelRepo.getInstance();
    }

    @Override
    public void setAppearanceArticleUsed(int teamId, boolean isUsed, int appearanceArticleId) {
        setAppearanceArticleUsed(teamId, isUsed, appearanceArticleId, false);
    }

    @Override
    public void setAppearanceArticleUsed(boolean isUsed, int appearanceArticleid) {
        // Taking a skin off writes the default id rather than removing the key.
        UserPrefUtil.getInstance().setInt("skin_id", isUsed ? appearanceArticleid : getDefaultAppearanceArticleId());
    }

    /**
     * The wear report is sent before storing, and only when wearing without isSkipReport; taking a
     * skin off never reports. Team 0 is delegated to the global slot after the report.
     */
    public void setAppearanceArticleUsed(int teamId, boolean isUsed, int appearanceArticleid, boolean isSkipReport) {
        if (!isSkipReport && isUsed) {
            WearResourceReportUtil.report(3, appearanceArticleid, teamId);
        }
        if (teamId == 0) {
            setAppearanceArticleUsed(isUsed, appearanceArticleid);
            return;
        }
        UserPrefUtil.getInstance().setInt("skin_id" + teamId, isUsed ? appearanceArticleid : getDefaultAppearanceArticleId(teamId));
    }

    /**
     * Skip analytics for ids of 5 or below. Otherwise send the id and whether it is owned
     * permanently, which is false when the repository has no model for it.
     */
    private static void buildEvent(int skinId) {
        if (skinId <= 5) {
            return;
        }
        SkinModel skinModel = SkinModelRepo.getInstance().getDataById(skinId);
        new EventBuilder(WEAR_SKIN_EVENT_ID)
                .addParam("skin_id", skinId)
                .addParam("is_permanent", skinModel != null && skinModel.getBelongInfo().isForever())
                .execute(4);
    }

    /**
     * 返回当前可用的皮肤
     */
    public static int getInUserSkinId() {
        return getInstance().getInUseAppearanceArticleId();
    }

    public static int getInUserSkinIdForTeam(int teamId) {
        return getInstance().getInUseAppearanceArticleId(teamId);
    }

    /**
     * The list has a fixed order: index 0 holds team 1, index 2 holds team 3.
     */
    public static List<Integer> getInUserSkinIdsForTeam() {
        List<Integer> skinIdList = new ArrayList<>();

        skinIdList.add(getInUserSkinIdForTeam(1));
        skinIdList.add(getInUserSkinIdForTeam(2));
        skinIdList.add(getInUserSkinIdForTeam(3));

        return skinIdList;
    }

    /**
     * Returns true once any team from 1 to 3 wears something other than its team default; the loop
     * stops at the first such team.
     */
    public static boolean getInUserSkinIdForTeam() {
        boolean hasTeamSkin = false;
        for (int i = 1; i <= 3 && !hasTeamSkin; i++) {
            int defaultSkin = getInstance().getDefaultAppearanceArticleId(i);
            int userSkin = getInstance().getInUseAppearanceArticleId(i);
            hasTeamSkin = defaultSkin != userSkin;
        }

        return hasTeamSkin;
    }

    /**
     * The first call with no stored key seeds it with the first team skin config's id, or with 0
     * when that entry or the list is missing or empty. Later calls return the stored value even if
     * the config changes.
     */
    public static int getInUserTeamSuitId() {
        List<TeamSkinConfig> teamSkinConfigs = ConfigManager.getInstance().getmConfig().olGameConfig.teamSkinConfigs;
        if (!PrefUtil.getInstance().contains("CURRENT_TEAM_SKIN_ID")) {
            if (teamSkinConfigs != null && teamSkinConfigs.size() > 0) {
                int tempSkinId = teamSkinConfigs.get(0) != null ? teamSkinConfigs.get(0).id : 0;
                setInUserTeamSuitId(tempSkinId);
            } else {
                setInUserTeamSuitId(0);
            }
        }
        return PrefUtil.getInstance().getInt("CURRENT_TEAM_SKIN_ID", 0);
    }

    public static void setInUserTeamSuitId(int id) {
        PrefUtil.getInstance().setInt("CURRENT_TEAM_SKIN_ID", id);
    }

    public static void setUserSkinId(int skinId) {
        setUserSkinId(skinId, 0);
    }

    /**
     * The skin is always stored in the global slot, and teamId only travels as "use_time" in the
     * message. No wear report is sent here; buildEvent records the analytics instead.
     */
    public static void setUserSkinId(int skinId, int teamId) {
        getInstance().setAppearanceArticleUsed(true, skinId);

        // 通知U3D使用该皮肤
        new UnityIPCMsg("OnSkinChanged").sendReqData(
                new JsonBuilder()
                        .put("skin_id", skinId)
                        .put("use_time", teamId)
                        .toJson());
        // 发送事件
        buildEvent(skinId);
    }

    /**
     * This goes through the three-argument setter, so the wear is reported; neither Unity nor
     * buildEvent is involved.
     */
    public static void setUserSkinIdForTeam(int teamId, int skinId) {
        getInstance().setAppearanceArticleUsed(teamId, true, skinId);
    }

    public static void resetUserSkinId() {
        // Uses the full wear path, so the Unity side is notified, while buildEvent skips the event
        // because 4 is 5 or below.
        setUserSkinId(MySkinManager.DefaultSkinRed);
    }

    public static boolean isSkinInUse(int skinId) {
        return getInUserSkinId() == skinId;
    }

    public static int getRobcoinInUserSkinId() {
        // A stored -1 is replaced by a random base skin, and the result is written to
        // "robcoin_snake_id" on every call.
        int skinId = getInUserSkinId();
        if (skinId == -1) {
            skinId = GameSkinManager.getRandomBaseSkin().skin_id;
        }
        PrefUtil.getInstance().setInt("robcoin_snake_id", skinId);
        return skinId;
    }

    public SkinModel getDataById(int id) {
        return (SkinModel) getAppearanceArticleById(id);
    }

    public SkinMaterialModel getSkinMaterialModelByChipId(int chipId) {
        return (SkinMaterialModel) getMaterialBaseModelByChipId(chipId);
    }

    public List<SkinModel> getMineAllSkinList() {
        return (List<SkinModel>) getMineAllAppearanceArticleList();
    }

    /**
     * Keeps each owned skin whose level equals the highest level among permanent skins in its
     * group. For example, with group levels 1, 2 and 3 where levels 1 and 2 are permanent, only an
     * owned level-2 skin is kept. When nothing in the group is permanent, maxLevel stays 0.
     */
    public List<SkinModel> getMineAllForeverList() {
        List<SkinModel> result = new ArrayList<>();
        List<SkinModel> mineSkinList = (List) getModelRepo().getMineAllList();
        List<SkinModel> allSkinList = (List<SkinModel>) getModelRepo().getAllDataList();
        for (SkinModel model : mineSkinList) {
            List<SkinModel> skinGroupList = getModelRepo().getSameGroupList(allSkinList, model.getId());
            int currentLevel = ((LookBaseModel) model.getInfo()).getLevel();
            int maxLevel = 0;
            for (SkinModel groupItem : skinGroupList) {
                if (groupItem.getBelongInfo().isForever() &&
                        ((LookBaseModel) groupItem.getInfo()).getLevel() > maxLevel) {
                    maxLevel = ((LookBaseModel) groupItem.getInfo()).getLevel();
                }
            }
            if (currentLevel == maxLevel) {
                result.add(model);
            }
        }
        return result;
    }

    /**
     * An empty URL is never a system avatar. Otherwise the URL matches when it equals, or
     * contains, any skin's non-empty head image URL, such as the same URL with a suffix.
     */
    public boolean isSystemAvatar(String headUrl) {
        if (TextUtils.isEmpty(headUrl)) {
            return false;
        }
        List<SkinModel> allDataList = SkinModelRepo.getInstance().getAllDataList();
        for (SkinModel model : allDataList) {
            String value = model.getInfo().getHeadimgurl();
            if (!TextUtils.isEmpty(value)
                    && (value.equals(headUrl) || headUrl.contains(value))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public SkinModel getTargetUniqueModelByChipId(int chipId) {
        return (SkinModel) super.getTargetUniqueModelByChipId(chipId);
    }

    @Override
    public SkinModel getUniqueModelByChipIdWithNumber(int chipId, int number) {
        return (SkinModel) super.getUniqueModelByChipIdWithNumber(chipId, number);
    }

    public List<TeamSkinConfig> getInUserTeamSkinList() {
        return ConfigManager.getInstance().getmConfig().olGameConfig.teamSkinConfigs;
    }

    public boolean isDefaultSkin(int skinId) {
        return SkinModelRepo.getInstance().isDefaultSkin(skinId);
    }

    /**
     * 相关请求接口
     */
    public interface UserSkinCallback {

        /**
         * 获取用户已拥有皮肤列表
         *
         * @param list 皮肤列表
         */
        void onGetUserSkins(List<SkinModel> list);

        /**
         * 获取皮肤列表失败
         *
         * @param msg 失败原因
         */
        void onFail(String msg);
    }

    @Override
    public BaseShopHierarchialArticleManager getShopHierarchialArticleManager() {
        return ShopSkinManager.getInstance();
    }

    /**
     * Type 4 checks ownership of the material with that id, type 3 checks the skin itself, and
     * every other type gives false.
     */
    public boolean hasOwnTargetSkin(int hierarchialType, int targetId) {
        boolean hasOwn;
        if (hierarchialType == 4) {
            hasOwn = SkinMaterialModelRepo.getInstance().getDataById(targetId).getInfo().hasOwn();
        } else if (hierarchialType == 3) {
            hasOwn = hasOwn(targetId);
        } else {
            hasOwn = false;
        }
        return hasOwn;
    }

    public void removeSkinChip(int chipId, int number) {
        // RemoveSkinChipEvent is posted only when the base removal returns a result.
        if (removeAppearanceArticleChip(chipId, number) == null) {
            return;
        }
        EventBus.getDefault().post(new RemoveSkinChipEvent());
    }
}
