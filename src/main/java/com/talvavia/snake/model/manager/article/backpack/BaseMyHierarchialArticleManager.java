/*
 * Shared logic for hierarchical appearance items: items are grouped by a base-level id, each
 * member has a level, and ownership is judged on belong info (forever, limit, belongMe). A
 * subclass supplies the item repo, the chip (material) repo, the shop manager and the saved in-use
 * ID; the base class builds on these to filter the backpack list, count owned items, choose the
 * in-use item with a default fallback, grant items permanently or for a limited time, adjust chip
 * counts, and map a chip to the item it builds. Chip-built completion is tracked as a
 * comma-separated ID string in UserPrefUtil under the subclass key:
 * hasNewAppearanceArticleCompleted only reports and prunes, while
 * saveAppearanceArticleCompleteInfo records the current set.
 */
package com.talvavia.snake.model.manager.article.backpack;

import android.text.TextUtils;

import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.comm.ICommAssembly;
import com.talvavia.snake.lib.util.collections.CollectionUtil;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.model.entity.article.good.articleInfo.LookBaseModel;
import com.talvavia.snake.model.entity.article.good.articleInfo.MaterialInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.AppearanceArticleBaseModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.BelongCountableBaseModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.CollectProgress;
import com.talvavia.snake.model.entity.article.good.articleModel.base.MaterialBaseModel;
import com.talvavia.snake.model.entity.article.good.belongInfo.UseableBaseBelongInfoModel;
import com.talvavia.snake.model.entity.article.good.server.GoodsComposedModel;
import com.talvavia.snake.model.entity.article.good.server.LimitSkinServerModel;
import com.talvavia.snake.model.entity.article.good.server.MaterialComposedModel;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.eventbus.RefreshChipEvent;
import com.talvavia.snake.model.manager.article.store.article.BaseShopHierarchialArticleManager;
import com.talvavia.snake.model.repo.base.AppearanceBaseRepo;
import com.talvavia.snake.model.repo.base.ArticleCountableBaseRepo;
import com.talvavia.snake.storage.UserPrefUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Description :抽象出蛇装扮和尾迹的一些能通用的操作
 */
public abstract class BaseMyHierarchialArticleManager {


    // region 抽象接口(需要子类实现)

    /**
     * 不用蛇装 ，最低等级道具ID
     */
    public abstract int getDefaultAppearanceArticleId();

    /**
     * 获取系统保存的装扮ID
     */
    public abstract int getRecordAppearanceArticleId();

    /* 默认道具的个数, 统计拥有个数时扣除 */
    public abstract int getDefaultAppearanceCount();

    /**
     * Preference key for the comma-separated list of completed chip-built item IDs; read and
     * rewritten by hasNewAppearanceArticleCompleted and overwritten by
     * saveAppearanceArticleCompleteInfo.
     */
    public abstract String getCompletedArticleIdsKey();

    /* 装扮仓库 */
    public abstract AppearanceBaseRepo getModelRepo();

    /* 碎片仓库 */
    public abstract ArticleCountableBaseRepo getMaterialRepo();

    /**
     * Supplies the config lookups (getConfigById) and level groups (getArticleGroupById) that the
     * ownership and chip-to-item methods rely on.
     */
    public abstract BaseShopHierarchialArticleManager getShopHierarchialArticleManager();

    /* 设置 使用装扮 */
    public abstract void setAppearanceArticleUsed(boolean used, int id);

    // endregion

    /* 装扮 列表 */

    /* 背包列表, 同组装扮只保留拥有的最高级别 */
    public List<? extends AppearanceArticleBaseModel> getMineAllAppearanceArticleList() {

        // 我的所有的装扮列表
        List<AppearanceArticleBaseModel> noPastList = getModelRepo().getMineAllList();

        // 只把同组中拥有的最高级别装扮加入背包列表
        List<AppearanceArticleBaseModel> list = new ArrayList<>();
        // The full data list is fetched once, outside the loop, and reused for every group lookup.
        List<AppearanceArticleBaseModel> allDataList = getModelRepo().getAllDataList();
        // For each owned item, the highest level owned in its group (forever or limited) is found,
        // and the item is kept only if it sits at that level. Example: owning level 1 permanently
        // and level 2 as limited gives a group high of 2, so only level 2 appears.
        for (AppearanceArticleBaseModel model : noPastList) {
            List<AppearanceArticleBaseModel> groupList =
                    getModelRepo().getSameGroupList(allDataList, model.getId());
            int targetLevel = ((LookBaseModel) model.getInfo()).getLevel();
            // Starts at 0 so any owned level counts; if two owned items share the top level, both
            // are kept.
            int mineHighLevel = 0;
            for (AppearanceArticleBaseModel model2 : groupList) {
                if ((model2.getBelongInfo().isForever() || model2.getBelongInfo().isLimit())
                        && ((LookBaseModel) model2.getInfo()).getLevel() > mineHighLevel) {
                    mineHighLevel = ((LookBaseModel) model2.getInfo()).getLevel();
                }
            }
            if (targetLevel == mineHighLevel) {
                list.add(model);
            }
        }
        return list;
    }

    /* 我的拥有的商品个数(非限时的总个数)*/
    public int getMyPossessAppearanceCount() {
        int sum = 0;
        for (AppearanceArticleBaseModel articleModel : getMineAllAppearanceArticleList()) {
            if (!articleModel.getBelongInfo().isLimit()) {
                sum++;
            }
        }
        // The default item(s) are subtracted so they do not count as possessions; e.g. 5
        // non-limited owned items with 1 default gives 4.
        return sum - getDefaultAppearanceCount();
    }

    /* 组装装扮，的拥有，的个数*/
    public int getMyPossessAppearanceCountAssemble() {
        int sum = 0;
        for (AppearanceArticleBaseModel articleModel : getMineAllAppearanceArticleList()) {
            // Only non-limited items whose get_method is 2 are counted; the default count is not
            // subtracted here.
            if (!articleModel.getBelongInfo().isLimit() && articleModel.getGoodInfoModel().getGet_method() == 2) {
                sum++;
            }
        }
        return sum;
    }

    /* 非组装装扮，的拥有，的个数*/
    public int getMyPossessAppearanceCountNoAssemble() {
        int sum = 0;
        for (AppearanceArticleBaseModel articleModel : getMineAllAppearanceArticleList()) {
            // The complement of the assembled count among non-limited items; the default count is
            // subtracted only here, so assembled plus non-assembled equals
            // getMyPossessAppearanceCount.
            if (!articleModel.getBelongInfo().isLimit() && articleModel.getGoodInfoModel().getGet_method() != 2) {
                sum++;
            }
        }
        return sum - getDefaultAppearanceCount();
    }

    /* 添加/设置 皮肤碎片数量 */
    public MaterialBaseModel setAppearanceArticleChip(int chipId, int number) {

        /* 刷新碎片显示 */
        EventBus.getDefault().post(new RefreshChipEvent());

        // The refresh event has already been posted at this point, so it goes out even when chipId
        // is unknown and null is returned.
        MaterialBaseModel baseModel = (MaterialBaseModel) getMaterialRepo().getDataById(chipId);
        if (baseModel == null) return null;

        // The given number replaces the current count with no clamping, so callers such as
        // removeAppearanceArticleChip store whatever value they pass.
        baseModel.getBelongInfo().setCount(number);
        return baseModel;
    }


    /* 添加 皮肤碎片数量 */
    public void addAppearanceArticleChip(int chipId, int number) {

        /* 刷新碎片显示 */
        EventBus.getDefault().post(new RefreshChipEvent());

        // As with the setter, the refresh event is posted before this lookup, so an unknown chipId
        // still triggers a refresh.
        BelongCountableBaseModel baseModel = (MaterialBaseModel) getMaterialRepo().getDataById(chipId);
        if (baseModel == null) return;

        // Adds to the existing count instead of replacing it.
        baseModel.getBelongInfo().add(number);
    }

    /* 删除 皮肤碎片数量 */
    public MaterialBaseModel removeAppearanceArticleChip(int chipId, int number) {
        // 获取 该碎片 带来的 个数
        int curNum = getChipCount(chipId);
        // Computed as current minus removed; e.g. 10 chips minus 3 sets 7. For an unknown chip the
        // current count reads as 0 and the setter returns null.
        return setAppearanceArticleChip(chipId, curNum - number);
    }

    /* 获取皮肤碎片 碎片个数 */
    public int getChipCount(int chipId) {
        // 获取 该碎片 带来的 个数
        BelongCountableBaseModel baseModel = (MaterialBaseModel) getMaterialRepo().getDataById(chipId);
        // An unknown chip id reads as 0 rather than failing.
        return baseModel != null ? baseModel.getBelongInfo().getCount() : 0;
    }

    /* 获取默认场景下在使用的装扮ID */
    public int getInUseAppearanceArticleId() {
        // Scene 0 is the default record slot; the team-slot checks in
        // add2MineAppearanceArticlePermanent use 1 to 3.
        return getInUseAppearanceArticleId(0);
    }

    /**
     * The base implementation ignores forWhat; a subclass may override it to give each slot its
     * own default.
     */
    public int getDefaultAppearanceArticleId(int forWhat) {
        return getDefaultAppearanceArticleId();
    }

    /**
     * 在使用中的 皮肤ID
     */
    public int getInUseAppearanceArticleId(int forWhat) {
        // Resolution order: the saved ID is used only if it exists in the repo with belong info;
        // otherwise the default is returned.
        int savedId = getRecordAppearanceArticleId(forWhat);
        AppearanceArticleBaseModel baseModel = getModelRepo().getDataById(savedId);
        if (baseModel == null || baseModel.getBelongInfo() == null) {
            return getDefaultAppearanceArticleId(forWhat);
        }


        // 类型为3的装扮直接返回记录的ID
        if (forWhat == 0 && baseModel.getItemType() == 3) {
            return savedId;
        }


        // Any other saved item must still be limited or belongMe, so an item that was worn but has
        // since been lost falls back to the default.
        if (baseModel.getBelongInfo().isLimit() ||
                baseModel.getBelongInfo().belongMe()) { // 有永久或者有限时的
            return savedId;
        } else {
            return getDefaultAppearanceArticleId(forWhat);
        }
    }

    /**
     * 该ID的装扮是否存在
     */
    public boolean isMyKAppearanceArticle(int toggleId) {
        // Only checks that the ID exists in the repo; it says nothing about ownership.
        AppearanceArticleBaseModel appearanceArticleBaseModel = getAppearanceArticleById(toggleId);
        return appearanceArticleBaseModel != null;
    }


    /* 根据ID 获取对应的model*/
    public AppearanceArticleBaseModel getAppearanceArticleById(int id) {
        return getModelRepo().getDataById(id);
    }

    public boolean hasOwn(int id) {
        // Both the configured item and its level group must be found, otherwise the result is
        // false.
        ArticleBaseModel goodModel = getShopHierarchialArticleManager().getConfigById(id);
        List<? extends AppearanceArticleBaseModel> list = getShopHierarchialArticleManager().getArticleGroupById(id);
        if (goodModel != null && list != null) {
            for (AppearanceArticleBaseModel articleModel : list) {
                // Owning any group member at or above the asked level counts; e.g. asking about
                // level 2 while owning level 3 returns true. This uses belongMe, whereas
                // hasOwnForeverOrLimit tests isForever or isLimit.
                if (articleModel.getBelongInfo().belongMe()
                        && ((LookBaseModel) articleModel.getInfo()).getLevel() >= ((LookBaseModel) goodModel.getInfo()).getLevel()) {
                    return true;
                }
            }
        }
        return false;
    }

    /* 获取系统保存的装扮ID */
    public int getRecordAppearanceArticleId(int forWhat) {
        // Like the default lookup, the base version ignores forWhat and always returns the single
        // recorded ID.
        return getRecordAppearanceArticleId();
    }

    /**
     * 装扮合集中的某个装扮是否拥有
     */
    public boolean hasOwnForeverOrLimit(int id) {
        ArticleBaseModel goodModel = getShopHierarchialArticleManager().getConfigById(id);
        List<? extends AppearanceArticleBaseModel> list = getShopHierarchialArticleManager().getArticleGroupById(id);
        if (goodModel != null && list != null) {
            for (AppearanceArticleBaseModel articleModel : list) {
                UseableBaseBelongInfoModel belongInfo = articleModel.getBelongInfo();
                // Same level rule as hasOwn, but a member counts if it is held forever or as a
                // limited item.
                if ((belongInfo.isForever() || belongInfo.isLimit())
                        && ((LookBaseModel) articleModel.getInfo()).getLevel() >= ((LookBaseModel) goodModel.getInfo()).getLevel()) {
                    return true;
                }
            }
        }
        return false;
    }

    /* 关联信息是否显示 */
    public boolean checkAssociateShow(RewardInfo rewardInfo) {
        // False if the skin is unknown or its info is not a LookBaseModel.
        ArticleBaseModel baseModel = getModelRepo().getDataById(rewardInfo.skinId);
        if (baseModel == null) {
            return false;
        }
        if (baseModel.getInfo() instanceof LookBaseModel) {
            return ((LookBaseModel) baseModel.getInfo()).hasAssociated;
        }
        return false;
    }

    /* region 新添加的装扮 ID列表*/

    /* 给自己添加一个 永久的装扮 */
    public void add2MineAppearanceArticlePermanent(AppearanceArticleBaseModel articleBase) {
        // A null item or an unknown group makes this a no-op; in that case the item is not marked
        // forever either.
        if (articleBase == null) return;
        List<? extends AppearanceArticleBaseModel> list = getShopHierarchialArticleManager().getArticleGroupById(articleBase.getId());
        if (list == null) {
            return;
        }
        // If any member of the same group is the recorded in-use item, the in-use record moves to
        // the newly granted item; e.g. wearing level 1 and receiving level 2 switches the record
        // to level 2.
        for (AppearanceArticleBaseModel model : list) {
            if (isRecordAppearanceArticleInUse(model.getId())) {
                setAppearanceArticleUsed(true, articleBase.getId());
            }
            // 需要考虑组队标签的情况
            if (isSupportTeamIndex(model.getItemType())) { // 支持组队
                if (isRecordAppearanceArticleInUse(2, model.getId())) {
                    setAppearanceArticleUsed(2, true, articleBase.getId());
                }
                if (isRecordAppearanceArticleInUse(1, model.getId())) {
                    setAppearanceArticleUsed(1, true, articleBase.getId());
                }
                if (isRecordAppearanceArticleInUse(3, model.getId())) {
                    setAppearanceArticleUsed(3, true, articleBase.getId());
                }
            }
        }
        // The item is marked forever and re-sorted only after the in-use record has been updated.
        articleBase.getBelongInfo().setForever();
        getModelRepo().updatePermanentAppearanceSortedList(articleBase.getId());
    }


    /**
     * Type 3 is the only item type treated as having team slots.
     */
    private static boolean isSupportTeamIndex(int itemType) {
        return itemType == 3;
    }

    /* 设置 指定位置的使用装扮 */
    public void setAppearanceArticleUsed(int teamIndex, boolean used, int id) {
        // The base version drops teamIndex and applies the single-slot setter.
        setAppearanceArticleUsed(used, id);
    }

    /* 给自己添加一个装扮(限时或永久) */
    public void add2MineAppearanceArticle(AppearanceArticleBaseModel articleBase) {
        // The branch follows the item's configuration (LookBaseModel.isLimit), not what the user
        // already owns.
        if (!((LookBaseModel) articleBase.getInfo()).isLimit()) {
            this.add2MineAppearanceArticlePermanent(articleBase);
        } else {
            // 设置限时
            articleBase.getBelongInfo().setLimitWithRemainTime(
                    ((LookBaseModel) articleBase.getInfo()).getUse_limit_time());
            getModelRepo().updatePermanentAppearanceSortedList(articleBase.getId());
        }

        // After granting, a RewardInfo describing the item is passed to the comm assembly's
        // callUnitySaveReward. Its use_time holds the configured limit time as text even for
        // permanent grants.
        RewardInfo info = new RewardInfo();
        info.type = articleBase.getItemType();
        info.skinId = articleBase.getId();
        info.imgUrl = articleBase.getGoodInfoModel().getThumnailOrImgUrl();
        info.name = articleBase.getDisplayName();
        info.use_time = String.valueOf(((LookBaseModel) articleBase.getInfo()).getUse_limit_time());
        AssemblyServer.get(ICommAssembly.class).callUnitySaveReward(info);

    }

    /* 给自己添加一个 有限时的装扮 */
    public void add2MineLimitAppearanceArticle(LimitSkinServerModel skinModel) {
        // The config comes from the shop manager, and unknown skin ids are ignored.
        AppearanceArticleBaseModel baseModel = getShopHierarchialArticleManager().getConfigById(skinModel.skin_id);
        if (baseModel == null) {
            return;
        }

        // 记录限时装扮的添加时间
        Object lookBaseModel = baseModel.getInfo();
        // The add time is recorded only when the info is a LookBaseModel.
        if (lookBaseModel instanceof LookBaseModel) {
            ((LookBaseModel) lookBaseModel).setAdd_time(skinModel.add_time);
        }

        // Expiry and remaining time are taken as given by the server model.
        baseModel.getBelongInfo().setLimit(skinModel.expire_time, skinModel.remain_time);

    }
    /* 添加一个装扮进去 */
    public void addAppearanceArticleByRewardInfo(RewardInfo rewardInfo) {
        // Unknown skin ids are ignored.
        AppearanceArticleBaseModel baseModel = getModelRepo().getDataById(rewardInfo.skinId);
        if (baseModel == null) {
            return;
        }
        // A positive numeric use_time grants limited ownership unless the item is already forever,
        // in which case it stays forever. Example: "3600" on an item not held forever sets a limit
        // of 3600. An empty, non-numeric or non-positive use_time grants forever.
        if (!TextUtils.isEmpty(rewardInfo.use_time) && StringUtil.isNumeric(rewardInfo.use_time)
                && Integer.valueOf(rewardInfo.use_time) > 0) {
            if (!baseModel.getBelongInfo().isForever()) { // 当没有永久皮肤时为限时皮肤
                baseModel.getBelongInfo().setLimitWithRemainTime(
                        Integer.valueOf(rewardInfo.use_time));
                getModelRepo().updateLimitAppearanceSortedList(rewardInfo.skinId);
            } else {// 否则默认永久皮肤
                baseModel.getBelongInfo().setForever();
                getModelRepo().updatePermanentAppearanceSortedList(rewardInfo.skinId);
            }
        } else {

            baseModel.getBelongInfo().setForever();
            getModelRepo().updatePermanentAppearanceSortedList(rewardInfo.skinId);
        }
    }

    /* region 收集进度*/
    /* 扩展的材料，组装的材料 */
    public List<MaterialBaseModel> getMineAllAppearanceArticleMaterialList() {
        // Delegates to the material repo's owned list.
        return getMaterialRepo().getMineAllList();
    }

    /* 获取一个碎片的baseModel */
    public MaterialBaseModel getMaterialBaseModelByChipId(int chipId) {
        return (MaterialBaseModel) getMaterialRepo().getDataById(chipId);
    }

    /**
     * 给定chipID 获取目标 uniqueModel
     */
    public AppearanceArticleBaseModel getTargetUniqueModelByChipId(int chipId) {
        MaterialBaseModel chipModel =
                (MaterialBaseModel) getMaterialRepo().getDataById(chipId);
        // Returns null for an unknown chip, a non-personal chip, or an empty compose list;
        // otherwise the first compose entry names the target item.
        if (chipModel == null
                || !chipModel.getInfo().isPersonal() ||
                chipModel.getInfo().getCompose_list() == null
                || chipModel.getInfo().getCompose_list().size() < 1) {
            return null;
        }
        int uniqueId = chipModel.getInfo().getCompose_list().get(0).getItemId();
        return getShopHierarchialArticleManager().getConfigById(uniqueId);
    }

    /**
     * 给定chipID 获取当前级别对应的 uniqueModel
     * 找不到目标级别时，返回拥有的最高级别装扮，若没有则返回最低级别装扮
     */
    public AppearanceArticleBaseModel getCurrentLevelUniqueModelByChipId(int chipId) {
        // A null material model yields baseId -1 inside getBaseIdByChipId, so the early return
        // below happens before the model is dereferenced.
        MaterialBaseModel materialBaseModel = (MaterialBaseModel)
                getMaterialRepo().getDataById(chipId);
        int baseId = getBaseIdByChipId(materialBaseModel);
        AppearanceArticleBaseModel highestOwned = null;
        if (baseId == -1) return null;

        // curLevelInfo holds the highest permanently owned level and the group size. The target is
        // one level above the owned level, capped at the owned level once it equals the group
        // size. Example: group of 3 with level 1 owned gives target 2; with level 3 owned the
        // target stays 3.
        int[] curLevelInfo = getCurrentLevel(baseId);
        int targetLevel = curLevelInfo[0] + 1;
        if (curLevelInfo[0] == curLevelInfo[1]) { // 已满级
            targetLevel = curLevelInfo[0];
        }

        AppearanceArticleBaseModel lowest = null;
        // Returns the first compose entry at the target level. Meanwhile it tracks the
        // lowest-level entry and the highest entry held forever, which serve as fallbacks in that
        // order of preference.
        for (GoodsComposedModel composedModel : materialBaseModel.getInfo().getCompose_list()) {
            AppearanceArticleBaseModel article = getShopHierarchialArticleManager().getConfigById(composedModel.getItemId());
            if (article == null) continue;
            if (((LookBaseModel) article.getInfo()).getLevel() == targetLevel) {
                return article;
            }
            if (lowest == null
                    || ((LookBaseModel) article.getInfo()).getLevel() < ((LookBaseModel) lowest.getInfo()).getLevel()) {
                lowest = article;
            }
            if (article.getBelongInfo().isForever() && (highestOwned == null
                    || ((LookBaseModel) article.getInfo()).getLevel() > ((LookBaseModel) highestOwned.getInfo()).getLevel())) {
                highestOwned = article;
            }
        }
        // If no target-level entry exists, the highest owned item wins; if none is owned, the
        // lowest-level entry is returned, and null only if no compose entry has a config.
        return highestOwned == null ? lowest : highestOwned;
    }

    /**
     * 给定chipID 获取 uniqueModel
     */
    public AppearanceArticleBaseModel getUniqueModelByChipId(int chipId) {
        // 根据碎片ID，获取碎片model
        MaterialBaseModel materialBaseModel = (MaterialBaseModel)
                getMaterialRepo().getDataById(chipId);
        int baseId = getBaseIdByChipId(materialBaseModel);
        if (baseId == -1) return null;

        /* 获取该组件当前拥有级别,
           curLevel    ==>当前拥有最高级别
           targetLevel ==>要合成的级别*/
        int[] curLevelInfo = getCurrentLevel(baseId);
        int targetLevel;
        if (curLevelInfo[0] != curLevelInfo[1]) { // 未满级
            // Example: nothing owned in a group of 3 gives level 0, so the target is level 1.
            targetLevel = curLevelInfo[0] + 1;
        } else {
            return null;
        }

        // 在合成列表中查找目标级别的装扮
        MaterialInfoModel materialInfoModel = materialBaseModel.getInfo();
        Iterator<GoodsComposedModel> it = materialInfoModel.getCompose_list().iterator();
        while (it.hasNext()) {
            GoodsComposedModel composedModel = it.next();
            AppearanceArticleBaseModel article = getShopHierarchialArticleManager().getConfigById(composedModel.getItemId());
            if (article == null) continue;
            if (((LookBaseModel) article.getInfo()).getLevel() == targetLevel) {
                return article;
            }
        }
        // Null if the compose list has no config at the target level.
        return null;
    }
    /**
     * 根据装扮id，获取将要制作的满足拼接数量，且处于未完成状态的装扮信息
     **/
    public AppearanceArticleBaseModel getUniqueModelByChipIdWithNumber(int chipId, int futureCount) {
        AppearanceArticleBaseModel articleModel = getUniqueModelByChipId(chipId);
        if (articleModel == null) {
            return null;
        }

        // Progress is computed on the item that would be built next.
        CollectProgress progress = CollectProgress.create(articleModel);

        // A completed item is returned regardless of chip counts, and futureCount -1 skips the
        // count check entirely.
        if (progress.isMaterialsComplete()) { // 如果组件 已经完成
            return articleModel;
        } else {
            if (futureCount == -1) {
                return articleModel;
            }
            int curFragCount = getChipCount(chipId); // 当前拥有数量
            Iterator<MaterialComposedModel> iterator = ((LookBaseModel) articleModel.getInfo()).getMaterial_list().iterator();
            while (iterator.hasNext()) {
                MaterialComposedModel model = iterator.next();
                if (model.getItemId() == chipId) { // 找到对应碎片
                    int needChipCount = model.getNum();
                    // The item is returned while the current count minus futureCount does not
                    // exceed the needed count. Example: 12 owned, need 10, futureCount 5 gives 7,
                    // so the item is returned; with futureCount 1 it is 11 and the result is null.
                    if (curFragCount - futureCount <= needChipCount) {
                        return articleModel;
                    } else {
                        // 超出所需数量
                        return null;
                    }
                }
            }
            // If the chip is not in the item's material list, the item is returned without a count
            // check.
            return articleModel;
        }
    }

    /**
     * 皮肤信息是否添加了更新，用于显示
     * true ===> 显示该信息
     */
    public boolean hasNewAppearanceArticleCompleted() {
        boolean hasNew = false;
        // 本地记录的ID列表
        String jsonString =
                UserPrefUtil.getInstance().getString(getCompletedArticleIdsKey());
        // Splitting an empty stored string yields one empty element; it never matches a numeric
        // ID.
        List<String> articleIds = new ArrayList<>(Arrays.asList(jsonString.split(",")));

        // 显示的全部皮肤列表
        List<? extends AppearanceArticleBaseModel> showAppearanceArticleList =
                getShopHierarchialArticleManager().getStoreShowList();
        // Only chip-obtained items in the store list are examined. A completed item missing from
        // the stored list sets hasNew, and an incomplete item is removed from the list.
        for (AppearanceArticleBaseModel articleModel : showAppearanceArticleList) {
            // 是否通过碎片获得
            if (!articleModel.getGoodInfoModel().isGetByChip()) {
                continue;
            }
            if (CollectProgress.create(articleModel).isMaterialsComplete()) {
                // 皮肤已合成完成
                if (!CollectionUtil.isContainedInList(articleIds, String.valueOf(articleModel.getId()))) {
                    hasNew = true;
                }
            } else {
                // 皮肤未合成完成
                CollectionUtil.removeFromListIfContain(articleIds, String.valueOf(articleModel.getId()));
            }
        }
        // 修改本地保存的ID列表
        String updateJsonString = CollectionUtil.parseToString(articleIds);
        // Only removals are written back; newly completed IDs are not added. This keeps the result
        // true until saveAppearanceArticleCompleteInfo records them.
        UserPrefUtil.getInstance().setString(getCompletedArticleIdsKey(), updateJsonString);
        return hasNew;
    }

    /* 保存进度 */
    public void saveAppearanceArticleCompleteInfo() {
        StringBuilder builder = new StringBuilder();
        // 显示的全部装扮列表
        List<? extends AppearanceArticleBaseModel> showAppearanceArticleList =
                getShopHierarchialArticleManager().getStoreShowList();
        // Collects every completed chip-obtained item into one string, replacing the stored list
        // outright; e.g. IDs 12 and 15 give "12,15".
        for (AppearanceArticleBaseModel model : showAppearanceArticleList) {
            // 是否通过碎片获得
            if (!model.getGoodInfoModel().isGetByChip()) {
                continue;
            }
            CollectProgress progress = CollectProgress.create(model);
            if (progress.isMaterialsComplete()) {
                builder.append(model.getId() + ",");
            }
        }
        String result = builder.toString();
        String updateJsonString = "";
        // The trailing comma is cut only when something was appended; with no completed items an
        // empty string is stored.
        if (result.length() > 0) { // 非空时才处理
            result = result.substring(0, result.length() - 1); // 去掉逗号
            updateJsonString = result;
        }
        UserPrefUtil.getInstance().setString(getCompletedArticleIdsKey(), updateJsonString);
    }

    /* 帮助函数, 获取当前拥有的最大级别，和碎片所属的最大级别*/
    private int[] getCurrentLevel(int baseId) {
        // Returns [highest permanently owned level in the group, group size]. The first value is 0
        // if none is owned, and limited ownership does not raise it.
        int[] result = new int[2];
        // 根据当前碎片的 baseId， 获取合成model
        List<AppearanceArticleBaseModel> itemList =
                getModelRepo().getSameGroupListByBaseId(baseId);

        int curLevel = 0; // 当前拥有的级别

        // 获取当前合成物 的最高级别
        for (AppearanceArticleBaseModel tmpAppearanceArticleBaseModel : itemList) {
            UseableBaseBelongInfoModel belongInfo = tmpAppearanceArticleBaseModel.getBelongInfo();
            if (belongInfo.isForever()) {
                if (((LookBaseModel) tmpAppearanceArticleBaseModel.getInfo()).getLevel() > curLevel) {
                    curLevel = ((LookBaseModel) tmpAppearanceArticleBaseModel.getInfo()).getLevel();
                }
            }
        }
        result[0] = curLevel;
        // The group size serves as the maximum level, so the callers' full-level test expects
        // levels to run from 1 up to the size.
        result[1] = itemList.size();
        return result;
    }

    /* 帮助函数，根据 碎片id，获取 从属的baseId*/
    private int getBaseIdByChipId(MaterialBaseModel materialBaseModel) {
        // Returns -1 for a null or non-personal chip, an empty compose list, or an unconfigured
        // first compose item. Otherwise it returns the base_level_id of the first compose item's
        // config.
        int baseId;
        if (materialBaseModel != null &&
                materialBaseModel.getInfo().isPersonal() &&
                materialBaseModel.getInfo().getCompose_list() != null &&
                materialBaseModel.getInfo().getCompose_list().size() >= 1) {
            // 商店item
            int itemId = materialBaseModel.getInfo().getCompose_list().get(0).getItemId();
            ArticleBaseModel articleBaseModel = getShopHierarchialArticleManager().getConfigById(itemId);
            if (articleBaseModel == null) {
                return -1;
            } else {
                baseId = ((LookBaseModel) articleBaseModel.getInfo()).getBase_level_id();
            }
        } else {
            return -1;
        }
        return baseId;
    }

    /**
     * 是否为系统记录的正在使用的装扮
     */
    public boolean isRecordAppearanceArticleInUse(int recordType, int chooseId) {
        // Compares against the record for the given slot; the base
        // getRecordAppearanceArticleId(int) ignores the slot.
        return chooseId == getRecordAppearanceArticleId(recordType);
    }

    /**
     * Single-argument form checks slot 0.
     */
    public boolean isRecordAppearanceArticleInUse(int chooseId) {
        return this.isRecordAppearanceArticleInUse(0, chooseId);
    }

    // endregion
}
