/*
 * Static helpers that gather clan members, friends, nearby players and recent players for the
 * team-invite screen. Clan lists come from ClanMembersManager, with the caller's callback wrapped
 * by convertCallback. The rank lists sort them by weekly or season cup, and dealRankIndex gives
 * tied members the same rank. getHighestPrioritySelectTab picks the tab of the first group with
 * someone online, and the state helpers format online counts. getOnlineStatus(int) collects unique
 * uids from these sources and asks UserOnlineManager for their status on an IO thread.
 */
package com.talvavia.snake.module.olgame.makeTeam;

import androidx.annotation.NonNull;

import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.entity.social.clan.ClanMember;
import com.talvavia.snake.model.entity.social.clan.ClanMembersListModel;
import com.talvavia.snake.model.manager.social.clan.ClanMembersManager;
import com.talvavia.snake.model.manager.social.friend.FriendManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.online.UserOnlineManager;
import com.talvavia.snake.module.online.nearPeople.NearPeopleManager;
import com.talvavia.snake.module.online.nearPeople.dataModel.NearPeopleEntity;
import com.talvavia.snake.module.online.recentPlayer.RecentPlayerManager;
import com.talvavia.snake.module.online.recentPlayer.dataModel.RecentPlayerEntity;
import com.talvavia.snake.module.setting.verifyID.VerifyManager;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.utils.LocationExt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MatchDataHelper {

    /**
     * Stamps a zero-based rank index on each member of a list sorted by descending score, and tied
     * members share the index of the first member in the tie. Example with scores 50, 50, 30, 30,
     * 10: the indices become 0, 0, 2, 2, 4.
     */
    private static void dealRankIndex(List<ClanMember> memberList, int type) {
        // Returning early on an empty list keeps get(0) below from throwing.
        if (memberList.size() <= 0) {
            return;
        }
        //假设列表数据是从大到小排列的
        int curIndex = 0;
        int lastSeason = getScore(memberList.get(0), type);
        for (int i = 0; i < memberList.size(); i++) {
            ClanMember clanMember = memberList.get(i);
            int seasonScore = getScore(clanMember, type);
            if (seasonScore == lastSeason) {
                clanMember.index = curIndex;
            } else if (seasonScore < lastSeason) {
                //该索引记住
                clanMember.index = i;
                curIndex = i;
                lastSeason = seasonScore;
            }
        }
    }

    /**
     * Builds a new list from the manager's data, so removing the user does not change the
     * manager's list. With containsSelf false, only the first entry whose uid matches the
     * logged-in uid is removed. If the manager has no data, the result is an empty list.
     */
    public static ArrayList<ClanMember> getClanMemberList(boolean containsSelf, BaseHandler.Callback callback) {
        // Whatever getData returns now is used as is. The wrapped callback reports completion with
        // null arguments, so callers must call again to read the new list.
        ClanMembersListModel clanMembersListModel = ClanMembersManager.getInstance().getData(convertCallback(callback));
        ArrayList<ClanMember> clanMemberList = new ArrayList<>();
        if (clanMembersListModel != null && clanMembersListModel.mDataList != null) {
            clanMemberList.addAll(clanMembersListModel.mDataList);

            if (containsSelf) {
                return clanMemberList;
            } else {
                for (int i = 0; i < clanMemberList.size(); i++) {
                    if (StringUtil.equal(clanMemberList.get(i).uid, LoginHelper.getUid())) {
                        clanMemberList.remove(i);
                        break;
                    }
                }
            }
        }

        return clanMemberList;
    }

    public static List<Person> getClanSeasonRaceRankList(BaseHandler.Callback callback) {
        List<Person> infoList;
        ArrayList<ClanMember> clanMembers = MatchDataHelper.getClanMemberList(true,callback);
        // The descending season-cup order is the order dealRankIndex expects, and type 2 makes it
        // compare the same season cup.
        Collections.sort(clanMembers, new Comparator<ClanMember>() {
            @Override
            public int compare(ClanMember o1, ClanMember o2) {
                return o2.getSeasonRaceCup() - o1.getSeasonRaceCup();
            }
        });
        dealRankIndex(clanMembers, 2);
        // The list is copied into a List<Person>, which ClanMember entries can fill.
        infoList = new ArrayList<>(clanMembers);
        return infoList;
    }

    /**
     * Same as the season list, but ranked by weekly cup using type 1.
     */
    public static List<Person> getClanWeekRankList(BaseHandler.Callback callback) {
        List<Person> infoList = new ArrayList<>();
        ArrayList<ClanMember> clanMembers = MatchDataHelper.getClanMemberList(true,callback);
        Collections.sort(clanMembers, new Comparator<ClanMember>() {
            @Override
            public int compare(ClanMember o1, ClanMember o2) {
                return o2.getWeekRaceCup() - o1.getWeekRaceCup();
            }
        });
        dealRankIndex(clanMembers, 1);
        infoList.addAll(clanMembers);
        return infoList;
    }

    /**
     * Returns the invite tab to select by checking groups in this order and taking the first with
     * an online member: friends give 0, clan members give 1, recent players for gameMode give 3,
     * and nearby players give 2. If no one is online, it returns 0.
     */
    public static int getHighestPrioritySelectTab(int gameMode) {
        //1 选中查看普通好友
        List<Person> friendInfos = MatchDataHelper.getNormalInviteList();
        for (Person info : friendInfos) {
            if (info.isOnline()) {
                return 0;
            }
        }

        //2 选中的查看战队成员
        if (GameStatus.isInClan()) {
            // Reads the cached clan data directly instead of going through getClanMemberList.
            if (ClanMembersManager.getInstance().getCacheData() != null && ClanMembersManager.getInstance().getCacheData().mDataList != null) {
                List<ClanMember> clanMemberList = ClanMembersManager.getInstance().getCacheData().mDataList;
                for (ClanMember clanMember : clanMemberList) {
                    if (clanMember.isOnline()) {
                        return 1;
                    }
                }
            }
        }

        //3 选择查看一起游戏
        List<RecentPlayerEntity> playerInfos = RecentPlayerManager.getInstance().getDataList(gameMode);
        if (playerInfos != null) {
            for (RecentPlayerEntity info : playerInfos) {
                if (info.isOnline()) {
                    return 3;
                }
            }
        }

        //4 选择查看附近蛇友
        if (gameMode != 18 && !LocationExt.isNoLocatedPermission()) {
            //该玩法无需判断附近蛇友
            if (NearPeopleManager.getInstance().getCacheData() != null && NearPeopleManager.getInstance().getCacheData().data != null) {

                //未成年人禁止附近功能
                if (VerifyManager.isMinorFeaturesLimit()){
                    // Accounts under the minor-features limit get 0 as soon as nearby data is
                    // cached, before any nearby player is checked.
                    return 0;
                }

                List<NearPeopleEntity> nearPeopleEntityList = NearPeopleManager.getInstance().getCacheData().data;
                for (NearPeopleEntity info : nearPeopleEntityList) {
                    if (info.isOnline()) {
                        return 2;
                    }
                }

            }

        }

        return 0;
    }

    /**
     * Copies FriendManager's friends, skipping null entries and uids on the block list.
     */
    public static List<Person> getNormalInviteList() {
        List<Person> friendInfos = new ArrayList<>(FriendManager.getInstance().getFriendInfos());
        List<Person> friendInfosFiltered = new ArrayList<>();

        for (Person friendInfo : friendInfos) {
            if (friendInfo == null) {
                continue;
            }
            if (!FriendManager.getInstance().isInBlockList(friendInfo.uid)) {
                friendInfosFiltered.add(friendInfo);
            }
        }

        return friendInfosFiltered;
    }

    /**
     * Counts the online entries and returns prefix + online + "/" + total. Example: 2 online out
     * of 5 with prefix "在线成员" gives "在线成员2/5".
     */
    private static CharSequence getOnlineState(List<? extends Person> list, String prefix) {
        int length = list.size();
        int onlineCount = 0;
        for (int i = 0; i < length; i++) {
            Person person = list.get(i);
            if (person.isOnline()) {
                onlineCount++;
            }
        }
        return prefix + onlineCount + "/" + length;
    }

    /**
     * Collects uids from clan members and, outside clan mode, also from friends, nearby players
     * and recent players for gameMode. Keying the map by uid removes duplicates. With no uids
     * nothing is requested, and otherwise the lookup runs on an IO thread.
     */
    public static void getOnlineStatus(int gameMode) {

        final Map<String, String> mapUid = new HashMap<>();

        //1 获取战队成员
        //FIXME 这里是同步的
        ArrayList<ClanMember> clanMemberList = getClanMemberList(false, null);
        if (clanMemberList != null) {
            for (ClanMember info : clanMemberList) {
                mapUid.put(info.uid, info.uid);
            }
        }

        //战队赛模式只获取战队成员
        if (!GameStatus.gameInfo.isGameModeClan()) {
            //2 获取普通好友
            List<Person> friendInfos = getNormalInviteList();
            if (friendInfos != null) {
                for (Person info : friendInfos) {
                    mapUid.put(info.uid, info.uid);
                }
            }
            //3 获取附近玩家
            List<NearPeopleEntity> playerInfos2 = NearPeopleManager.getInstance().getDataList();
            for (NearPeopleEntity info : playerInfos2) {
                mapUid.put(info.uid, info.uid);
            }
            //4 获取一起玩过
            List<RecentPlayerEntity> playerInfos = RecentPlayerManager.getInstance().getDataList(gameMode);
            for (RecentPlayerEntity info : playerInfos) {
                mapUid.put(info.uid, info.uid);
            }
        }

        if (mapUid.size() == 0){
            return;
        }

        RxSchedulers.runIO(new Runnable() {
            @Override
            public void run() {
                // The uid list is built from the captured map's values when the task runs.
                getOnlineStatus(new ArrayList<>(mapUid.values()));
            }
        });

    }

    /**
     * Type 1 reads the weekly cup and type 2 the season cup. Any other type scores 0, so every
     * member ties at index 0.
     */
    private static int getScore(ClanMember temp, int type) {
        if (type == 1) {
            return temp.getWeekRaceCup();
        } else if (type == 2) {
            return temp.getSeasonRaceCup();
        } else {
            return 0;
        }
    }

    /**
     * 读取指定uid的人的在线状态
     */
    public static void getOnlineStatus(@NonNull List<String> uids){
        UserOnlineManager.getOnlineStatusByUids(uids);
    }

    /**
     * 使用旧的 callback 将接口的 callback 包装一下
     * @param callback 要求的 旧 callback
     * @return callback 对应的接口回调
     */
    private static BaseHandler.Callback<ClanMembersListModel> convertCallback(BaseHandler.Callback callback){
        // Failure messages pass through unchanged, while success reaches the caller with null data
        // and a null message. A null callback is allowed on both paths.
        return new BaseHandler.Callback<ClanMembersListModel>() {
            @Override
            public void onFail(String errorMsg) {
                if(callback != null){
                    callback.onFail(errorMsg);
                }
            }

            @Override
            public void onSuccess(ClanMembersListModel data, String errorMsg) {
                if(callback != null){
                    callback.onSuccess(null,null);
                }
            }
        };
    }


    public static void forceGetClanMemberList(BaseHandler.Callback callback){
        // Asks the manager for server data rather than using getData, and reports back through the
        // same wrapper.
        ClanMembersManager.getInstance().getServerData(convertCallback(callback));
    }

    public static CharSequence getClanMembersState(String prefix) {
        // containsSelf is false, so both the online count and the total leave out the logged-in
        // user.
        ArrayList<ClanMember> clanMemberList = getClanMemberList(false, null);
        return getOnlineState(clanMemberList, prefix);
    }

    public static CharSequence getFriendsState() {
        List<Person> friendInfos = MatchDataHelper.getNormalInviteList();
        return getOnlineState(friendInfos, "在线成员");
    }

    public static CharSequence getPlayedTogetherMembersState(int gameMode) {
        List<RecentPlayerEntity> playerInfos = RecentPlayerManager.getInstance().getDataList(gameMode);
        // Counts recent players for the given game mode.
        return getOnlineState(playerInfos, "在线成员");
    }
}
