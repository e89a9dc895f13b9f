/*
 * Holds the ranking screen's lists as a two-level grid of five ILevel entries, indexed by the Data
 * constants, each with three sublists. The updateRankData overloads fill this grid. A RankInfo
 * fills the team, show, endless and limit entries, a RankClanModel fills the clan entry, and
 * friend rows go into friendTabData instead. Views pass a RankTabSelectedModel, and
 * convertITabToData and convertIITabToData turn its tab positions into grid indices before
 * getDataList or getIILevel reads a slot. Use newInstance so that every entry and sublist exists
 * before updateData writes into it.
 */
package com.talvavia.snake.module.rank.rankAll.model;

import android.text.TextUtils;

import com.talvavia.snake.app.config.user.MinorLimitConfig;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.comm.ICommAssembly;
import com.talvavia.snake.model.entity.social.rank.RankClanModel;
import com.talvavia.snake.model.entity.social.rank.RankFriendInfo;
import com.talvavia.snake.model.entity.social.rank.RankInfo;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.model.manager.social.rank.RankPrimeConfigManager;

import java.util.ArrayList;
import java.util.List;

public class RankDataModel extends ListModel<RankDataModel.ILevel> {
    public static final int DataTeam = 0;   //组队
    public static final int DataShow = 1;  //排位
    public static final int DataEndless = 2;  //无尽
    public static final int DataLimit = 3;  //单排
    public static final int DataClan = 4;  //战队段位

    /**
     * DataFriend is 5, one past the five grid entries, so get(DataFriend) returns null; friend
     * rows live in friendTabData.
     */
    public static final int DataFriend = 5;  //好友

    public RankInfo rankData;
    public List<RankFriendInfo> friendTabData;  //好友Tab的数据
    public RankClanModel clanRankData;

    /**
     * Creates the five entries at indices 0 to 4, in Data constant order, each with three empty
     * sublists and the default province.
     */
    public static RankDataModel newInstance() {
        RankDataModel sm = new RankDataModel();
        sm.friendTabData = new ArrayList<>();
        sm.list = new ArrayList<>();
        sm.list.add(ILevel.newInstance());
        sm.list.add(ILevel.newInstance());
        sm.list.add(ILevel.newInstance());
        sm.list.add(ILevel.newInstance());
        sm.list.add(ILevel.newInstance());
        return sm;
    }

    /**
     * Returns the sublist for the selected tabs, or null when the first-level tab maps to
     * DataFriend, which has no entry. For example, iLevel 3 and iiLevel 2 map to DataEndless, then
     * sublist 2.
     */
    public List getDataList(RankTabSelectedModel model) {
        int iLevel = convertITabToData(model);

        if (get(iLevel) == null) {
            return null;
        }

        int iiLevel = convertIITabToData(model.iLevel, model.iiLevel);
        return get(iLevel).get(iiLevel);
    }

    public ILevel getIILevel(RankTabSelectedModel model) {
        return get(convertITabToData(model));
    }

    /**
     * Returns the placeholder list shown when a switched district has no data, or null for the
     * friend tab.
     */
    public List getIILevelOtherDistrictData(RankTabSelectedModel tabModel) {
        int iLevel = convertITabToData(tabModel);

        if (get(iLevel) == null) {
            return null;
        }

        return get(iLevel).otherProvinceList;
    }

    /**
     * Tab position 1 is the friend tab, which maps to DataFriend and has no entry, so it returns
     * an empty string instead.
     */
    public String getProvince(RankTabSelectedModel tabSelectedModel) {
        // 好友Tab没有地区
        if (tabSelectedModel.iLevel == 1) {
            return "";
        }

        return get(convertITabToData(tabSelectedModel)).getProvince();
    }

    /**
     * Here iLevel is a grid index, not a tab position. For DataFriend, get returns null and the
     * method returns before using it. Otherwise it sets the province and empties the placeholder
     * list.
     */
    public void resetProvinceData(String province, int iLevel) {
        ILevel ilevelData = get(iLevel);

        if (iLevel == DataFriend) return;
        ilevelData.setProvince(province);
        ilevelData.otherProvinceList.clear();
    }

    /**
     * Replaces a sublist's contents in place, and a null data leaves it empty. The sublist object
     * is kept, so a list already returned by getDataList sees the new rows.
     */
    public void updateData(int iLevel, int iiLevel, List data) {
        get(iLevel).get(iiLevel).clear();
        if (data != null) {
            get(iLevel).get(iiLevel).addAll(data);
        }
    }

    /**
     * Clears first, so when the minor limit and the config's hideFriendRank both hold, the friend
     * tab ends up empty instead of showing old rows.
     */
    public void updateRankData(List<RankFriendInfo> data_) {
        friendTabData.clear();

        MinorLimitConfig config = ConfigManager.getInstance()
                .getmConfig().userConfig.minorLimitConfig;
        boolean hideFriendRank = AssemblyServer.get(ICommAssembly.class)
                .isMinorFeaturesLimit() && config.hideFriendRank();
        if (hideFriendRank) {
            return;
        }

        if (data_ != null) {
            friendTabData.addAll(data_);
        }
    }

    /**
     * A null input keeps the previous data. Otherwise it fills sublists 0, 1 and 2 of the team,
     * endless, limit and show entries from the same indices of the RankInfo, and leaves the clan
     * entry alone.
     */
    public void updateRankData(RankInfo data) {
        if (data == null) {
            return;
        }
        this.rankData = data;
        updateData(DataTeam, 0, data.getData(DataTeam, 0));
        updateData(DataEndless, 0, data.getData(DataEndless, 0));
        updateData(DataLimit, 0, data.getData(DataLimit, 0));
        updateData(DataShow, 0, data.getData(DataShow, 0));

        updateData(DataTeam, 1, data.getData(DataTeam, 1));
        updateData(DataEndless, 1, data.getData(DataEndless, 1));
        updateData(DataLimit, 1, data.getData(DataLimit, 1));
        updateData(DataShow, 1, data.getData(DataShow, 1));

        updateData(DataTeam, 2, data.getData(DataTeam, 2));
        updateData(DataEndless, 2, data.getData(DataEndless, 2));
        updateData(DataLimit, 2, data.getData(DataLimit, 2));
        updateData(DataShow, 2, data.getData(DataShow, 2));
    }

    /**
     * Fills the clan entry with sublist 0 from worldList, 1 from totalList and 2 from weekList. A
     * null input keeps the earlier data.
     */
    public void updateRankData(RankClanModel data) {
        if (data == null) {
            return;
        }
        this.clanRankData = data;
        updateData(DataClan, 0, clanRankData.worldList);
        updateData(DataClan, 1, clanRankData.totalList);
        updateData(DataClan, 2, clanRankData.weekList);
    }


    // RankTabSelectedModel中的iiLevel -> RankDataModel中的iiLevel
    public int convertIITabToData(int iLevel, int iiLevel) {
        // Both branches map 1 to 1, 2 to 2, and any other value, including 0 or negatives, to 0.
        // The result therefore always lies in 0 to 2, within an ILevel's three sublists.
        int _iiLevel = 0;

        if (iLevel == 2) {
            switch (iiLevel) {
                case 1:
                    _iiLevel = 1;
                    break;
                case 2:
                    _iiLevel = 2;
                    break;
                default:
                    _iiLevel = 0;
                    break;

            }

        } else {
            switch (iiLevel) {
                case 1:
                    _iiLevel = 1;
                    break;
                case 2:
                    _iiLevel = 2;
                    break;
                default:
                    _iiLevel = 0;
                    break;
            }

        }

        return _iiLevel;
    }


    // RankTabSelectedModel中的iLevel -> RankDataModel中的iLevel
    public int convertITabToData(RankTabSelectedModel selectedModel) {
        int _iLevel = 0;

        // These cases match the ILevelTabHostImpl constants: 1 friend, 2 show, 3 endless, 4 limit,
        // 5 clan. Position 0 and any unknown value fall back to DataTeam. For example, tab 2 gives
        // DataShow, which is 1.
        switch (selectedModel.iLevel) {
            case 1:
                _iLevel = DataFriend;
                break;
            case 2:
                _iLevel = DataShow;
                break;
            case 3:
                _iLevel = DataEndless;
                break;
            case 4:
                _iLevel = DataLimit;
                break;
            case 5:
                _iLevel = DataClan;
                break;
            default:
                _iLevel = DataTeam;
                break;
        }

        return _iLevel;
    }


    /**
     * One first-level entry holds three sublists indexed by DataFirst to DataThird, plus a
     * province filter and a placeholder list.
     */
    public static class ILevel extends ListModel<List> {
        public static final int DataFirst = 0;//赛季
        public static final int DataSecond = 1;
        public static final int DataThird = 2;

        public String defaultProvince;
        public List otherProvinceList; // 切换地区显示不了数据时显示占位数据

        public static <Data> ILevel newInstance() {
            ILevel oneLevel = new ILevel();
            oneLevel.defaultProvince = RankPrimeConfigManager.getDefaultProvince();
            oneLevel.otherProvinceList = new ArrayList();
            oneLevel.list = new ArrayList();
            oneLevel.list.add(new ArrayList());
            oneLevel.list.add(new ArrayList());
            oneLevel.list.add(new ArrayList());
            return oneLevel;
        }

        private String province;

        /**
         * When no province is set, or it was set to empty, falls back to the defaultProvince read
         * when the entry was created, and stores that value.
         */
        public String getProvince() {
            if (TextUtils.isEmpty(province)) {
                province = defaultProvince;
            }

            return this.province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

    }


}
