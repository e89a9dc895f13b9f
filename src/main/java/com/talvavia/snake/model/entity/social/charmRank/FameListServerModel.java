/*
 * Keeps a history list of ranked entries. setData fills it from a full CharmRankServerModel, and
 * updateData fills it from another FameListServerModel. Both methods empty the list first, so a
 * null source leaves it empty.
 */
package com.talvavia.snake.model.entity.social.charmRank;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史明星墙
 */
public class FameListServerModel {

    // 历史魅力值列表
    @SerializedName("history_top")
    public List<CharmRankItem> fameList = new ArrayList<>();

    /**
     * 获取指定序位的明星
     */
    public CharmRankItem getStar(int index) {
        // Returns null when the index is past the end or the entry there has no uid, so callers
        // can treat such slots as vacant.
        if (fameList != null && fameList.size() > index && !fameList.get(index).isEmpty()) {
            return fameList.get(index);
        }
        return null;
    }

    /**
     * 设置数据
     */
    public void setData(CharmRankServerModel model) {
        fameList.clear();
        if (model == null) {
            return;
        }
        if (model.fameList != null) {
            fameList.addAll(model.fameList);
        }
    }

    /**
     * 用新数据替换当前数据
     */
    public void updateData(FameListServerModel model) {
        fameList.clear();
        if (model == null) {
            return;
        }
        if (model.fameList != null) {
            fameList.addAll(model.fameList);
        }
    }

}
