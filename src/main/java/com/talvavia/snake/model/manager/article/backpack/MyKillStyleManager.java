/*
 * Kill-style version of BaseMyHierarchialArticleManager: it supplies the repos, the shop manager,
 * the preference keys and the defaults that the base class works with. The in-use style id is
 * stored in UserPrefUtil under "kill_style_id", and each change is sent to Unity as an
 * "OnKsChanged" message. Several methods only narrow the base class results to KillStyleModel or
 * KSMaterialModel with a cast.
 */
package com.talvavia.snake.model.manager.article.backpack;

import com.talvavia.snake.model.entity.article.good.articleModel.KSMaterialModel;
import com.talvavia.snake.model.entity.article.good.articleModel.KillStyleModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.MaterialBaseModel;
import com.talvavia.snake.model.eventbus.RemoveKillStyleChipEvent;
import com.talvavia.snake.model.manager.article.WearResourceReportUtil;
import com.talvavia.snake.model.manager.article.store.article.BaseShopHierarchialArticleManager;
import com.talvavia.snake.model.manager.article.store.article.ShopKillStyleManager;
import com.talvavia.snake.model.repo.KSMaterialModelRepo;
import com.talvavia.snake.model.repo.KillStyleModelRepo;
import com.talvavia.snake.model.repo.base.AppearanceBaseRepo;
import com.talvavia.snake.model.repo.base.ArticleCountableBaseRepo;
import com.talvavia.snake.storage.UserPrefUtil;
import com.talvavia.snake.unity.ipc.internal.UnityIPCMsg;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyKillStyleManager extends BaseMyHierarchialArticleManager {

    private static class InstanceHolder {
        private static MyKillStyleManager sKillStyleHolder = new MyKillStyleManager();
    }

    public static MyKillStyleManager getInstance() {
        return InstanceHolder.sKillStyleHolder;
    }

    @Override
    public String getCompletedArticleIdsKey() {
        return "KEY_COMPLETE_KILL_STYLE_IDS";
    }

    @Override
    public int getDefaultAppearanceArticleId() {
        // 0 is also the value written to preferences and sent to Unity when a style is turned off.
        return 0;
    }

    /**
     * @return 现在在用的 击杀特效Id
     */
    public static int getInUseKillEffectId() {
        // Delegates to the base class; compare ids against this value through isKillStyleInUse.
        return getInstance().getInUseAppearanceArticleId();
    }


    public KillStyleModel getDataById(int id) {
        return (KillStyleModel) getAppearanceArticleById(id);
    }

    @Override
    public ArticleCountableBaseRepo getMaterialRepo() {
        return KSMaterialModelRepo.getInstance();
    }

    @Override
    public AppearanceBaseRepo getModelRepo() {
        return KillStyleModelRepo.getInstance();
    }

    @Override
    public BaseShopHierarchialArticleManager getShopHierarchialArticleManager() {
        return ShopKillStyleManager.getInstance();
    }

    @Override
    public int getRecordAppearanceArticleId() {
        // Returns the stored id, or the default 0 when nothing has been saved.
        return UserPrefUtil.getInstance().getInt("kill_style_id",getDefaultAppearanceArticleId());
    }

    @Override
    public int getDefaultAppearanceCount() {
        return 0;
    }

    public boolean hasOwnTargetKillStyle(int itemType, int articleId) {
        // Type 6 ids are looked up as materials and checked with hasOwn on their info. Type 5 ids
        // go through the base hasOwn. Every other type gives false.
        if (itemType == 6) {
            KSMaterialModel model = KSMaterialModelRepo.getInstance().getDataById(articleId);
            return model.getInfo().hasOwn();
        } else if (itemType == 5) {
            return hasOwn(articleId);
        }
        return false;
    }

    public int getMyPossessKillStyleCount() {
        // Only styles whose belong info is not limited are counted, so time-limited kill styles
        // are excluded.
        int count = 0;
        List<KillStyleModel> list = getMineAllKillStyleList();
        for (KillStyleModel model : list) {
            if (!model.getBelongInfo().isLimit()) {
                count++;
            }
        }
        return count;
    }

    /**
     * 判断是否使用了击杀特效
     *
     * @param effectId 击杀特效id
     * @return 判断结果
     */
    public static boolean isKillStyleInUse(int effectId) {
        return effectId == getInUseKillEffectId();
    }

    /**
     * 设置击杀特效使用或者不使用
     *
     * @param inUse    是否使用
     * @param effectId 击杀特效id
     */
    public static void setKillStyleUsed(boolean inUse, int effectId) {
        MyKillStyleManager.getInstance().setAppearanceArticleUsed(inUse, effectId);
    }

    @Override
    public void setAppearanceArticleUsed(boolean use, int articleId) {
        setAppearanceArticleUsed(use, articleId, false);
    }

    public void setAppearanceArticleUsed(boolean use, int articleId, boolean silent) {
        // A wear report is sent only when a style is put on without silent; turning a style off
        // never reports.
        if (!silent && use) {
            WearResourceReportUtil.report(5, articleId);
        }
        // Preferences and Unity receive the same value: the article id when in use, else 0. For
        // Unity it is sent as a decimal string.
        UserPrefUtil.getInstance().setInt("kill_style_id", use ? articleId : 0);
        new UnityIPCMsg("OnKsChanged").sendReqData((use ? articleId : 0) + "");
    }

    public void removeKillStyleChip(int completeArticleId, int chipId) {
        // A null result from the base removal means nothing was removed, so no
        // RemoveKillStyleChipEvent is posted.
        MaterialBaseModel sourceModel = removeAppearanceArticleChip(completeArticleId, chipId);
        if (sourceModel == null) {
            return;
        }

        EventBus.getDefault().post(new RemoveKillStyleChipEvent());
    }

    /**
     * 根据碎片ID获取拥有的唯一道具
     */
    @Override
    public KillStyleModel getTargetUniqueModelByChipId(int id) {
        return (KillStyleModel) super.getTargetUniqueModelByChipId(id);
    }

    @Override
    public KillStyleModel getUniqueModelByChipIdWithNumber(int id, int materialNumber) {
        return (KillStyleModel) super.getUniqueModelByChipIdWithNumber(id, materialNumber);
    }

    public List<KillStyleModel> getMineAllKillStyleList() {
        // The cast is unchecked, so it relies on the base list holding only KillStyleModel items.
        return (List<KillStyleModel>) getMineAllAppearanceArticleList();
    }

    public KSMaterialModel getKSMaterialModelByChipId(int chipId) {
        return (KSMaterialModel) getMaterialBaseModelByChipId(chipId);
    }
}
