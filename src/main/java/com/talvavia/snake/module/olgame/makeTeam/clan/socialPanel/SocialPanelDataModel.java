/*
 * Holds the state for the clan side panel: the two tab selections, the list the adapter reads by
 * position, and the uids invited from this panel. setData copies the incoming list and, outside
 * rank mode, regroups it by online_friend_state and game_mode. The panel view writes the tab
 * fields, the adapter and rows read the list, and rows add to invitedUids.
 */
package com.talvavia.snake.module.olgame.makeTeam.clan.socialPanel;

import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.entity.user.OnlineState;

import java.util.ArrayList;
import java.util.List;

/**
 * Clan侧边栏数据抽象
 * <p>
 * 用于得到用于展示列表持有排序结果等功能
 */
public class SocialPanelDataModel {

    // status
    public int tabClanRace = 0;  //  0: 邀请, 1: 排行榜
    public int tabClanRank = 0;  //  0: 本周, 1: 本季度

    // data
    public List<Person> userList = new ArrayList<>();
    /**
     * Rows add a uid here after an invite is sent, adapter binding removes uids whose person is no
     * longer in state 2, and ClanSocialPanelView.show clears it.
     */
    public List<String> invitedUids = new ArrayList<>();


    /**
     * 检查某个邀请过的用户是否在线
     * <p>
     * 如果之前邀请了并且不再处于在线状态, 清理掉邀请状态
     */
    public void clearOfflineUserInvitedState(Person person) {
        // uid is a String, so this is remove(Object) and drops the first match; clickInvite never
        // adds a uid twice.
        if (invitedUids.contains(person.uid) && person.online_friend_state != 2) {
            invitedUids.remove(person.uid);
        }
    }

    /**
     * Copying into the model's own list leaves the caller's list untouched and turns null into an
     * empty list before sorting.
     */
    public void setData(List<? extends Person> userList) {
        this.userList.clear();
        if (userList != null) {
            this.userList.addAll(userList);
        }

        sortByFriendState();
    }

    public void sortByFriendState() {
        // Rank lists keep the order they arrived in.
        if (isRankMode()) return;

        List<Person> onlineList = new ArrayList<>();
        List<Person> leagueList = new ArrayList<>();
        List<Person> raceList = new ArrayList<>();

        List<Person> busyList = new ArrayList<>();
        List<Person> stateThreeList = new ArrayList<>();
        List<Person> offOilList = new ArrayList<>();
        List<Person> offGoldList = new ArrayList<>();

        List<Person> gamingNoInfo = new ArrayList<>();
        List<Person> offlineList = new ArrayList<>();

        // Each bucket keeps the input order, so the regrouping is stable within a group. A person
        // in state 5 with null onlineState counts as game_mode 0 and goes to gamingNoInfo.
        for (Person p : userList) {
            int friendState = p.online_friend_state;

            if (friendState == 2) {
                onlineList.add(p);
            } else if (friendState == 5) {
                OnlineState onlineState = p.onlineState;
                int gameMode =   onlineState == null ? 0 : onlineState.game_mode;
                if (gameMode == 2 || gameMode == 5) {
                    leagueList.add(p);
                } else if (gameMode == 1) {
                    raceList.add(p);
                } else if (gameMode == 3) {
                    offGoldList.add(p);
                } else if (gameMode == 4) {
                    offOilList.add(p);
                } else {
                    gamingNoInfo.add(p);
                }
            } else if (friendState == 4) {
                busyList.add(p);
            } else if (friendState == 51) {
                onlineList.add(p);
            } else if (friendState == 3) {
                stateThreeList.add(p);
            } else {
                offlineList.add(p);
            }
        }

        // Final order is states 2 and 51 (mixed in input order), state 5 with mode 2 or 5, mode 1,
        // state 4, state 3, state 5 with mode 3, mode 4, other state 5, then the rest. Example:
        // [state 0, state 5 mode 1, state 2, state 4] becomes [2, 5/mode 1, 4, 0].
        this.userList.clear();
        this.userList.addAll(onlineList);
        this.userList.addAll(leagueList);
        this.userList.addAll(raceList);
        this.userList.addAll(busyList);
        this.userList.addAll(stateThreeList);
        this.userList.addAll(offGoldList);
        this.userList.addAll(offOilList);
        this.userList.addAll(gamingNoInfo);
        this.userList.addAll(offlineList);
    }

    public void clearInvitedUids() {
        invitedUids.clear();
    }

    public int getCount() {
        return userList.size();
    }

    public Person getData(int position) {
        return userList.get(position);
    }

    // 外部接口
    public boolean isClanMemberInvite() {
        // A tabClanRace value other than 0 or 1 makes both this and isRankMode false, and
        // refreshUI then takes the invite-list path.
        return tabClanRace == 0;
    }

    public boolean isRankMode() {
        return tabClanRace == 1;
    }

    public boolean isRankWeek() {
        // Only true in rank mode, so in the invite tab this is false even when tabClanRank is 0.
        return isRankMode() && tabClanRank == 0;
    }
}
