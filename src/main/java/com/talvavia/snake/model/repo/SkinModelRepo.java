/*
 * Repository of skin appearances that keeps a list of default skin ids beside the
 * AppearanceBaseRepo data. A full refresh stores the new skins before it calls
 * GameSkinManager.initRemoteSkin. The default list is changed in place and read back live through
 * getDefaultSkinList and isDefaultSkin.
 */
package com.talvavia.snake.model.repo;

import com.talvavia.snake.app.config.skin.SkinResourceConfig;
import com.talvavia.snake.game.source.config.GameSkinManager;
import com.talvavia.snake.model.entity.article.good.articleInfo.SkinInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;
import com.talvavia.snake.model.repo.base.AppearanceBaseRepo;

import java.util.ArrayList;
import java.util.List;

public class SkinModelRepo extends AppearanceBaseRepo<SkinInfoModel, SkinResourceConfig, SkinModel> {

    private ArrayList<Integer> defaultSkinList = new ArrayList<>();

    public static SkinModelRepo getInstance() {
        return SingleHolder.instance;
    }

    @Override
    public void saveUpdateSourceData(List<SkinModel> dataList) {
        super.saveUpdateSourceData(dataList);
        // Runs only after the base class has replaced the stored skins.
        GameSkinManager.initRemoteSkin();
    }

    private static class SingleHolder {
        static final SkinModelRepo instance = new SkinModelRepo();
    }

    public void updateDefaultSkinList(List<Integer> skinIdList) {
        // Cleared and refilled in place, so a list returned earlier by getDefaultSkinList sees the
        // new ids. A null argument makes addAll throw after the clear has already run.
        defaultSkinList.clear();
        defaultSkinList.addAll(skinIdList);
    }

    /**
     * Returns the repository's own list, not a copy.
     */
    public ArrayList<Integer> getDefaultSkinList() {
        return defaultSkinList;
    }


    public boolean isDefaultSkin(int skinId) {
        return defaultSkinList.contains(skinId);
    }
}
