/*
 * Holds charm ranking data from the server: the overall, today, yesterday and history lists, plus
 * the user's own charm totals. updateData copies another instance into this one. It refills the
 * existing list objects rather than replacing them, so anyone holding a reference to a list sees
 * the new contents.
 */
package com.talvavia.snake.model.entity.social.charmRank;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CharmRankServerModel {

    // 魅力值列表
    @SerializedName("charm_top_list")
    public List<CharmRankItem> charmList = new ArrayList<>();

    // 今日魅力列表
    @SerializedName("today_list")
    public List<CharmRankItem> todayList = new ArrayList<>();

    // 昨日魅力值列表
    @SerializedName("yesterday_list")
    public List<CharmRankItem> yesterdayList = new ArrayList<>();

    // 历史魅力值列表
    @SerializedName("history_top")
    public List<CharmRankItem> fameList = new ArrayList<>();


    // 我的今日魅力值
    @SerializedName("my_charm")
    public long myCharm;

    // 昨日魅力值
    @SerializedName("yesterday_charm")
    public long yesterdayCharm;

    // 我的总魅力值
    @SerializedName("my_total_charm")
    public long myTotalCharm;

    /**
     * 用新数据替换当前数据
     */
    public void updateData(CharmRankServerModel model) {
        // Everything is reset first, so a null model leaves every list empty and all three charm
        // values at -1.
        charmList.clear();
        todayList.clear();
        yesterdayList.clear();
        fameList.clear();
        myCharm = -1;
        yesterdayCharm = -1;
        myTotalCharm = -1;

        if (model == null) {
            return;
        }

        // A null list in the source is skipped, which leaves the matching list here empty.
        if (model.charmList != null) {
            charmList.addAll(model.charmList);
        }
        if (model.todayList != null) {
            todayList.addAll(model.todayList);
        }
        if (model.yesterdayList != null) {
            yesterdayList.addAll(model.yesterdayList);
        }
        if (model.fameList != null) {
            fameList.addAll(model.fameList);
        }
        myCharm = model.myCharm;
        yesterdayCharm = model.yesterdayCharm;
        myTotalCharm = model.myTotalCharm;
    }


}
