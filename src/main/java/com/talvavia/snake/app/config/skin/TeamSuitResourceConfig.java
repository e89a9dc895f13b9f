/*
 * Collects the skin resource configs for every member slot of a team suit, built from a
 * TeamSuitInfoModel. initFromJson must run first. It stores the model and skin id, then builds one
 * SkinResourceConfig per gameInfoList entry, in list order. getSuitResConfig turns a skin type
 * into a position in that list through the model. isReady and preload pass each call on to every
 * built config.
 */
package com.talvavia.snake.app.config.skin;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.talvavia.snake.interf.IResReady;
import com.talvavia.snake.model.entity.article.good.articleInfo.TeamSuitInfoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 组队皮肤（套装）资源配置
 */

public class TeamSuitResourceConfig implements IResReady {
    private TeamSuitInfoModel mTeamSuitInfoModel;
    // 皮肤
    private final List<SkinResourceConfig> mSkinResourceConfigList = new ArrayList<>(3);
    private int mSkinId;

    /**
     * 获取某一个皮肤的配置
     *
     * @param skinType 皮肤类型
     */
    @Nullable
    public SkinResourceConfig getSuitResConfig(int skinType) {
        if (mTeamSuitInfoModel == null) return null;

        // The model's index is used directly as a position in mSkinResourceConfigList, which lines
        // up with gameInfoList because initFromJson appends in that same order.
        int index = mTeamSuitInfoModel.getGameInfoIndex(skinType);
        int count = mSkinResourceConfigList.size();
        // Any index outside 0 to count-1 gives null. For example, index 3 with three configs fails
        // count > index, and -1 fails index >= 0.
        if (count > 0 && index >= 0 && count > index) return mSkinResourceConfigList.get(index);
        return null;
    }

    public void initFromJson(TeamSuitInfoModel teamSuitInfoModel, int skinId, Gson gson) {
        mTeamSuitInfoModel = teamSuitInfoModel;
        mSkinId = skinId;
        // The model and skin id are kept even when there is no game list, so the config list then
        // stays empty.
        if (null == mTeamSuitInfoModel || null == mTeamSuitInfoModel.gameInfoList) return;

        int animType = mTeamSuitInfoModel.getAnim_type();
        for (TeamSuitInfoModel.GameInfo teamSkinInfoModel : mTeamSuitInfoModel.gameInfoList) {
            SkinResourceConfig skinResourceConfig = new SkinResourceConfig();
            // Every member config gets the suit-wide animType and skinId along with its own game
            // data.
            skinResourceConfig.initFromJson(teamSkinInfoModel.game, animType, skinId, gson);
            mSkinResourceConfigList.add(skinResourceConfig);
        }
    }

    @Override
    public boolean isReady() {
        // An empty list, such as before initFromJson or with a null gameInfoList, reports ready.
        for (SkinResourceConfig config : mSkinResourceConfigList) {
            if (!config.isReady()) return false;
        }
        return true;
    }

    public void preload() {
        for (SkinResourceConfig config : mSkinResourceConfigList) {
            config.preload();
        }
    }

    public int getSkinId() {
        return mSkinId;
    }

    public List<SkinResourceConfig> getSkinResourceConfigList() {
        // Returns the live list, so callers see later additions.
        return mSkinResourceConfigList;
    }

}
