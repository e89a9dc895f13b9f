/*
 * Manages endless-mode background themes. Server ownership lists are written into models from the
 * background repository, and the selected id is stored in key-value storage under
 * "endless_new_theme". Lists and image URLs are produced for display and preloading. Ids 1 and 2
 * are built-in backgrounds handled without a repository lookup: getDefaultBgModel builds their
 * models, they count as usable, and they yield no image URL. Reading the selection checks
 * ownership, so an unusable saved id falls back to the classical default.
 */
package com.talvavia.snake.model.manager.article.backpack;

import com.talvavia.snake.model.entity.article.good.articleInfo.EndlessBgInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.EndlessBgModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.model.entity.article.good.belongInfo.UseableBaseBelongInfoModel;
import com.talvavia.snake.model.entity.article.good.server.TimeLimitGoodsServerMoel;
import com.talvavia.snake.model.manager.article.WearResourceReportUtil;
import com.talvavia.snake.model.repo.EndlessBgModelRepo;
import com.talvavia.snake.net.ServerTimeHelper;
import com.talvavia.snake.resource.loader.GameResLoader;
import com.talvavia.snake.storage.kv.KVStorageUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyEndlessBgManager {
    public static final int DEFAULT_CLASSICAL_BG_ID = 1;
    public static final int DEFAULT_OCEAN_BG_ID = 2;

    public void add2Mine(TimeLimitGoodsServerMoel model, boolean isInit) {
        EndlessBgModel bgModel = EndlessBgModelRepo.getInstance().getDataById(model.item_id);
        if (bgModel == null) {
            return;
        }
        UseableBaseBelongInfoModel belongInfoModel = bgModel.getBelongInfo();
        // A model already forever stays forever, and an expire_time of 0 also means permanent.
        if (belongInfoModel.isForever() || model.expire_time == 0) {
            belongInfoModel.setForever();
            return;
        }
        if (isInit) {
            // During init, a model for which isNotComingOut is true first gets an absolute expiry
            // of server seconds plus the remaining seconds, such as 1000 + 3600 = 4600, and is
            // then marked limited by remaining time.
            if (belongInfoModel.isNotComingOut()) {
                belongInfoModel.setExpire_time(ServerTimeHelper.getCorrectTimeSeconds() + model.expire_time);
            }
            belongInfoModel.setLimitWithRemainTime(model.expire_time);
        } else {
            belongInfoModel.setLimitWithExpireTime(model.expire_time);
        }
    }

    public EndlessBgModel getDefaultBgModel(int id) {
        // A fresh permanent model with worth level 1 is built on each call; ids other than 1 and 2
        // get no name or description.
        EndlessBgModel bgModel = new EndlessBgModel();
        bgModel.getBelongInfo().setForever();
        bgModel.setId(id);
        bgModel.getGoodInfoModel().setWorth_level(1);
        switch (id) {
            case MyEndlessBgManager.DEFAULT_CLASSICAL_BG_ID:
                bgModel.getGoodInfoModel().setName("经典白色");
                bgModel.getGoodInfoModel().setDesc("经典棋盘格背景。\n“世界就是一局巨大的贪吃蛇。”");
                break;
            case MyEndlessBgManager.DEFAULT_OCEAN_BG_ID:
                bgModel.getGoodInfoModel().setName("星辰大海");
                bgModel.getGoodInfoModel().setDesc("经典星空背景。\n“我们的征途是星辰大海。”");
                break;
        }
        return bgModel;
    }

    public int getInUseEndlessBgId() {
        // Falls back to 1 when nothing is saved; default ids return at once without a repository
        // lookup.
        int savedId = KVStorageUtil.getData("endless_new_theme", 1);
        if (isDefaultBg(savedId)) {
            return savedId;
        }
        EndlessBgModel model = EndlessBgModelRepo.getInstance().getDataById(savedId);
        if (model != null && (model.getBelongInfo().isLimit() || model.getBelongInfo().belongMe())) {
            return savedId;
        }
        // Same value as DEFAULT_CLASSICAL_BG_ID.
        return 1;
    }

    public boolean hasSetEndlessBg() {
        // Checks only whether the key is present in the "snake" store, whereas getInUseEndlessBgId
        // supplies a default value when it is missing.
        return KVStorageUtil.getKV("snake").contains("endless_new_theme");
    }

    public String getInUsingBgUrl() {
        int inUseResId = getInUseEndlessBgId();
        if (isDefaultBg(inUseResId)) {
            // Default backgrounds, and models or info that are missing, give an empty string
            // rather than null.
            return "";
        }
        ArticleBaseModel articleBaseModel = getDataById(inUseResId);
        if (articleBaseModel == null || articleBaseModel.getInfo() == null) {
            return "";
        }
        return ((EndlessBgInfoModel) articleBaseModel.getInfo()).imgurl;
    }

    public boolean isDefaultBg(int id) {
        return id == DEFAULT_CLASSICAL_BG_ID || id == DEFAULT_OCEAN_BG_ID;
    }

    public List<EndlessBgModel> getMineWithDefault() {
        List<EndlessBgModel> list = EndlessBgModelRepo.getInstance().getMineAllList();
        //用户背景（不包括默认背景）根据“品质”由高到低排列，同品质内按ID由高到低排列；
        Collections.sort(list, (lhs, rhs) -> {
            // Uses raw differences of worth level and id; at equal worth, ids 305 and 310 give 5,
            // which puts 310 first.
            int worth_level1 = lhs.getGoodInfoModel().getWorth_level();
            int worth_level2 = rhs.getGoodInfoModel().getWorth_level();
            if (worth_level1 == worth_level2) {
                return rhs.getId() - lhs.getId();
            } else {
                return worth_level2 - worth_level1;
            }
        });
        //默认背景放在最前面，星辰大海在首位，经典白色紧随其后
        list.add(0, getDefaultBgModel(MyEndlessBgManager.DEFAULT_CLASSICAL_BG_ID));
        // Inserting at index 0 twice puts ocean (2) first and classical (1) second, ahead of the
        // sorted owned list.
        list.add(0, getDefaultBgModel(MyEndlessBgManager.DEFAULT_OCEAN_BG_ID));
        return list;
    }

    public void preloadRes() {
        List<EndlessBgModel> list = getMine();
        List<String> urlList = new ArrayList<>();
        for (EndlessBgModel model : list) {
            // Models without info add no URL to the preload list.
            if (model.getInfo() != null) {
                urlList.add(model.getInfo().imgurl);
            }
        }
        GameResLoader.preloadImage(urlList);
    }

    public void setInUseEndlessBgId(int id) {
        setInUseEndlessBgId(id, false);
    }

    public void setInUseEndlessBgId(int id, boolean isInit) {
        if (!isInit) {
            // Only calls with isInit false are reported; the image preload and the save happen in
            // both cases.
            WearResourceReportUtil.report(49, id);
        }
        ArticleBaseModel articleBaseModel = getDataById(id);
        if (articleBaseModel != null && articleBaseModel.getInfo() != null) {
            String url = ((EndlessBgInfoModel) articleBaseModel.getInfo()).imgurl;
            // The chosen image is preloaded before the id is saved; ids with no repository model
            // or no info skip the preload.
            GameResLoader.preloadImage(url);
        }
        KVStorageUtil.saveData("endless_new_theme", id);
    }

    public void add2Mine(List<TimeLimitGoodsServerMoel> list) {
        // A null list is ignored; entries go through with isInit false, so their expiry is treated
        // as absolute.
        if (list == null) {
            return;
        }
        for (TimeLimitGoodsServerMoel info : list) {
            add2Mine(info, false);
        }
    }

    public static MyEndlessBgManager getInstance() {
        return InstanceHolder.sInstance;
    }

    private static class InstanceHolder {
        private static final MyEndlessBgManager sInstance = new MyEndlessBgManager();
    }

    public EndlessBgModel getDataById(int id) {
        return EndlessBgModelRepo.getInstance().getDataById(id);
    }

    public List<EndlessBgModel> getMine() {
        return EndlessBgModelRepo.getInstance().getMineAllList();
    }

    /**
     * 将几个默认Id -1
     */
    public int getReportId(int id) {
        if (isDefaultBg(id)) {
            // Shifts default ids down by one, so 1 becomes 0 and 2 becomes 1; all other ids are
            // returned unchanged.
            return id - 1;
        }
        return id;
    }
}
