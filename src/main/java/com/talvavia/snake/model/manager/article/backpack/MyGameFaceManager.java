/*
 * Keeps the list of installed game-face ids and applies ownership changes to game-face models held
 * in GameFaceModelRepo. Adding an appearance stamps its add time, then either extends a
 * time-limited ownership or marks it permanent, refreshes the repo's permanent sort data and, on
 * request, reports a reward through ICommAssembly. The installed list is replaced wholesale by
 * setMineInstalledGameFaces, which also preloads resources. getInstalledGameFace prunes ids that
 * are no longer owned and uninstalls them silently, and getInstalledGameFaceModels builds a
 * display order on top of that. setSortedList splits a server list into permanent and limited ids
 * for the repo.
 */
package com.talvavia.snake.model.manager.article.backpack;

import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.comm.ICommAssembly;
import com.talvavia.snake.assembly.module.user.IUserAssembly;
import com.talvavia.snake.model.entity.article.good.articleInfo.LookBaseModel;
import com.talvavia.snake.model.entity.article.good.articleModel.GameFaceModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.AppearanceArticleBaseModel;
import com.talvavia.snake.model.entity.article.good.belongInfo.UseableBaseBelongInfoModel;
import com.talvavia.snake.model.entity.article.good.server.TimeLimitGoodsServerMoel;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.repo.GameFaceModelRepo;
import com.talvavia.snake.net.ServerTimeHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MyGameFaceManager {

    /**
     * Installed ids in the order last passed to setMineInstalledGameFaces. The getters return this
     * same list object rather than a copy, so callers see later pruning and replacement.
     */
    private final ArrayList<Integer> mineInstalledGameFaces = new ArrayList<>();

    public void add2MineAppearanceArticle(AppearanceArticleBaseModel appearanceArticle) {
        add2MineAppearanceArticle(appearanceArticle, false);
    }

    /**
     * 是否有关联展示
     */
    public boolean checkAssociateShow(RewardInfo rewardInfo) {
        // Returns false when the skin id is unknown to the repo or its info is null; otherwise the
        // result is the info's hasAssociated flag.
        GameFaceModel gameFaceModel = GameFaceModelRepo.getInstance().getDataById(rewardInfo.skinId);
        if (gameFaceModel == null) {
            return false;
        }
        LookBaseModel lookBaseInfo = (LookBaseModel) gameFaceModel.getInfo();
        return lookBaseInfo != null && lookBaseInfo.hasAssociated;
    }

    public void add2MineAppearanceArticle(AppearanceArticleBaseModel appearanceArticle, boolean show) {
        LookBaseModel showBaseInfo = (LookBaseModel) appearanceArticle.getInfo();
        // The add time is restamped with corrected server seconds on every add, both limited and
        // permanent.
        showBaseInfo.setAdd_time(ServerTimeHelper.getCorrectTimeSeconds());

        // 限时外观
        if (showBaseInfo.isLimit()) {
            long use_limit_time = showBaseInfo.getUse_limit_time();
            UseableBaseBelongInfoModel belongInfo = (UseableBaseBelongInfoModel) appearanceArticle.getBelongInfo();
            belongInfo.setBelongType(2);
            // When isOutLimit or isNotComingOut holds, expiry restarts from now; otherwise the new
            // duration stacks on the existing expiry. For example, an expiry of 1000 with a
            // use_limit_time of 86400 becomes 87400.
            if (belongInfo.isOutLimit() || belongInfo.isNotComingOut()) {
                belongInfo.setExpire_time(ServerTimeHelper.getCorrectTimeSeconds() + use_limit_time);
            } else {
                belongInfo.setExpire_time(belongInfo.getExpire_time() + use_limit_time);
            }

            // Remaining time always accumulates, whichever expiry branch ran.
            belongInfo.setRemain_time(use_limit_time + belongInfo.getRemain_time());

        } else {
            UseableBaseBelongInfoModel belongInfo1 = (UseableBaseBelongInfoModel) appearanceArticle.getBelongInfo();
            belongInfo1.setForever();
        }
        // 标记更新排序数据
        GameFaceModelRepo.getInstance().updatePermanentAppearanceSortedList(appearanceArticle.getId());

        // The sort-data update above runs before this check, so it happens even when nothing is
        // shown.
        if (!show) {
            return;
        }
        // use_time is the info's use_limit_time as a string, and is filled in for permanent items
        // too.
        RewardInfo rewardInfo = new RewardInfo();
        rewardInfo.type = appearanceArticle.getItemType();
        rewardInfo.skinId = appearanceArticle.getId();
        rewardInfo.imgUrl = appearanceArticle.getGoodInfoModel().getThumnailOrImgUrl();
        rewardInfo.name = appearanceArticle.getDisplayName();
        rewardInfo.use_time = String.valueOf(((LookBaseModel) appearanceArticle.getInfo()).getUse_limit_time());
        AssemblyServer.get(ICommAssembly.class).callUnitySaveReward(rewardInfo);
    }


    /**
     * If fewer faces are owned than are installed, the list is returned unpruned. Otherwise each
     * id whose model exists but is not in the owned list is removed and silently uninstalled. Ids
     * with no model stay in the list.
     */
    public ArrayList<Integer> getInstalledGameFace() {
        List<GameFaceModel> mineGameFace = GameFaceModelRepo.getInstance().getMineAllList();
        if (mineGameFace.size() < mineInstalledGameFaces.size()) {
            return mineInstalledGameFaces;
        }

        // Iterator.remove is used so the list can shrink during the loop without a
        // ConcurrentModificationException.
        Iterator<Integer> iterator = mineInstalledGameFaces.iterator();
        while (iterator.hasNext()) {
            Integer id = iterator.next();
            GameFaceModel gameFaceModel = GameFaceModelRepo.getInstance().getDataById(id);
            if (gameFaceModel != null && !mineGameFace.contains(gameFaceModel)) {
                iterator.remove();
                AssemblyServer.get(IUserAssembly.class).silentUnInstallGameFace(gameFaceModel.getId());
            }
        }

        return mineInstalledGameFaces;
    }


    /**
     * Produces installed faces from the most recently listed first, then owned but uninstalled
     * faces in repo order. For example, installed [3,7] with owned [1,3,7] gives [7,3,1].
     * Installed ids with no model are dropped.
     */
    public List<GameFaceModel> getInstalledGameFaceModels() {
        List<GameFaceModel> result = new ArrayList<>();
        List<GameFaceModel> mineGameFace = GameFaceModelRepo.getInstance().getMineAllList();
        List<GameFaceModel> notInUseModel = new ArrayList<>();

        // Calling getInstalledGameFace here may prune and uninstall stale ids as a side effect.
        ArrayList<Integer> inUseIds = getInstalledGameFace();
        for (GameFaceModel g : mineGameFace) {
            if (!inUseIds.contains(g.getId())) {
                notInUseModel.add(g);
            }
        }

        for (int i = inUseIds.size(); i > 0; i--) {
            int inUseGameFaceId = inUseIds.get(i - 1);
            GameFaceModel g = GameFaceModelRepo.getInstance().getDataById(inUseGameFaceId);
            if(g != null){
                result.add(g);
            }
        }
        result.addAll(notInUseModel);
        return result;
    }

    /**
     * The list is replaced first, then resources are warmed from the last id to the first. Ids
     * with no model or no game resource are skipped, a full preload runs only when the resource is
     * not ready, and audio is preloaded for every resource found.
     */
    public synchronized void setMineInstalledGameFaces(List<Integer> gameFaceIds) {
        mineInstalledGameFaces.clear();
        mineInstalledGameFaces.addAll(gameFaceIds);

        for (int i = gameFaceIds.size() - 1; i >= 0; i--) {
            GameFaceModel model = GameFaceModelRepo.getInstance().getDataById(gameFaceIds.get(i));
            if (model == null || model.getGameResource() == null) {
                continue;
            }
            if (!model.getGameResource().isReady()) {
                model.getGameResource().preload();
            }

            model.getGameResource().preloadAudio();
        }
    }

    /**
     * Server entries with unknown ids are dropped. Each known entry copies its add_time, and the
     * server order is kept within each output list.
     */
    public void setSortedList(ArrayList<TimeLimitGoodsServerMoel> list) {
        ArrayList<Integer> permanentList = new ArrayList<>();
        ArrayList<Integer> limitList = new ArrayList<>();

        for (TimeLimitGoodsServerMoel goodsServerMoel : list) {
            GameFaceModel model = GameFaceModelRepo.getInstance().getDataById(goodsServerMoel.item_id);
            if (model == null) {
                continue;
            }

            model.getInfo().setAdd_time(goodsServerMoel.add_time);

            UseableBaseBelongInfoModel belongInfo = (UseableBaseBelongInfoModel) model.getBelongInfo();
            // An entry becomes limited only if the model is not already forever and the server
            // gives a non-zero expiry. Every other entry is forced to forever.
            if (!belongInfo.isForever() && goodsServerMoel.expire_time != 0) {
                belongInfo.setLimitWithExpireTime(goodsServerMoel.expire_time);
                limitList.add(goodsServerMoel.item_id);
                continue;
            }

            belongInfo.setForever();
            permanentList.add(goodsServerMoel.item_id);
        }

        GameFaceModelRepo.getInstance().setPermanentAppearanceSortedList(permanentList);
        GameFaceModelRepo.getInstance().setLimitAppearanceSortedList(limitList);
    }


    /**
     * The holder class is initialised on the first getInstance call, and the JVM guarantees that
     * this initialisation happens once.
     */
    private static class SingleHolder {
        private static final MyGameFaceManager instance = new MyGameFaceManager();
    }

    public static MyGameFaceManager getInstance() {
        return MyGameFaceManager.SingleHolder.instance;
    }
}
