/*
 * Holds the list the social panel shows, the selected tab and a set of invited uids. Two setData
 * overloads fill userList. Nearby server data loses its offline entries and is sorted by invite
 * priority, then by distance. Any other Person list is regrouped by friend state and game mode
 * through sortByFriendState. tabNormal decides which of the is-Invite checks is true, and callers
 * read the result through getCount and getData.
 */
package com.talvavia.snake.module.olgame.makeTeam.newUI.socialPanel;

import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.online.nearPeople.dataModel.NearPeopleEntity;
import com.talvavia.snake.module.online.nearPeople.dataModel.NearPeopleServerModel;
import com.talvavia.snake.online.main.GameStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SocialPanelDataModel {

    /**
     * Entries are removed one at a time by clearOfflineUserInvitedState, or all at once by
     * clearInvitedUids.
     */
    public List<String> invitedUids = new ArrayList<>();

    /**
     * Selected tab as read by the is-Invite checks: 0 friends, 1 clan members, 2 nearby, 3 recent
     * players; SocialPanelView copies the tab host's selection into it on each refreshUI.
     */
    public int tabNormal = 0;

    public List<Person> userList = new ArrayList<>();

    /**
     * The priorities are passed in reverse order, so when StringUtil.compare orders ascending, a
     * priority-1 user sorts ahead of a priority-0 user.
     */
    private int compareNearbyOnline(NearPeopleEntity user1, NearPeopleEntity user2) {
        int state1 = getPriority(user1);
        int state2 = getPriority(user2);
        return StringUtil.compare(state2, state1);
    }

    /**
     * Offline entries are gathered first and removed after the loop, because removing inside the
     * for-each would throw ConcurrentModificationException.
     */
    private void filterOnLineUser(List<NearPeopleEntity> list) {
        List<NearPeopleEntity> offlineList = new ArrayList<>();
        for (NearPeopleEntity p : list) {
            if (!p.isOnline()) {
                offlineList.add(p);
            }
        }
        list.removeAll(offlineList);
    }

    /**
     * Yields 1 for state 2, and for state 3 only when onlineState is set, its game_mode is not 6,
     * 16 or 18, and the uid is not in the current group; otherwise 0. Example: state 3 in mode 16
     * gives 0, and state 3 in mode 1 outside the group gives 1.
     */
    private int getPriority(NearPeopleEntity user) {
        if (user.online_friend_state == 2) {
            return 1;
        }
        if (user.online_friend_state == 3) {
            boolean canInvite = user.onlineState != null
                    && user.onlineState.game_mode != 6
                    && user.onlineState.game_mode != 18
                    && user.onlineState.game_mode != 16;
            // A group member falls through to 0 even when canInvite is true.
            if (!(GameStatus.groupInfo.isGroupMember(user.uid))) {
                return canInvite ? 1 : 0;
            }
        }
        return 0;
    }

    public void clearOfflineUserInvitedState(Person person) {
        // The uid is kept while the person's state is 2 and dropped for any other state.
        if (invitedUids.contains(person.uid) && person.online_friend_state != 2) {
            invitedUids.remove(person.uid);
        }
    }

    /**
     * The list is cleared first, so null server data leaves the panel empty.
     */
    public void setData(NearPeopleServerModel data) {
        userList.clear();
        if (data.data != null) {
            // Filtering and sorting work on a new list, so data.data itself is not reordered or
            // shortened.
            ArrayList<NearPeopleEntity> nearbyData = new ArrayList<>(data.data);
            filterOnLineUser(nearbyData);
            sortNearbyData(nearbyData);
            userList.addAll(nearbyData);
        }
    }

    /**
     * Partitions userList into buckets and concatenates them in a fixed order. States 2 and 51
     * come first. State 5 follows, split by game mode: 2, 5 or 18, then 1. Then come state 4 and
     * state 3, then state 5 in mode 3 and in mode 4. State 5 with no onlineState or another mode
     * comes next, and every other state comes last. Input order is kept within a bucket, so a
     * state-5 player in mode 3 ends up after all state-3 players.
     */
    public void sortByFriendState() {
        List<Person> baseApp = new ArrayList<>();
        List<Person> echelon = new ArrayList<>();
        List<Person> clear = new ArrayList<>();
        List<Person> groupApp = new ArrayList<>();
        List<Person> groupStart = new ArrayList<>();
        List<Person> groupEnd = new ArrayList<>();
        List<Person> groupTran = new ArrayList<>();
        List<Person> normal = new ArrayList<>();
        List<Person> offline = new ArrayList<>();

        for (Person item : userList) {
            if (item.online_friend_state == 2) {
                baseApp.add(item);
            } else if (item.online_friend_state == 5) {
                if (item.onlineState == null) {
                    normal.add(item);
                } else {
                    switch (item.onlineState.game_mode) {
                        case 2:
                        case 5:
                        case 18:
                            echelon.add(item);
                            break;
                        case 1:
                            clear.add(item);
                            break;
                        case 3:
                            groupEnd.add(item);
                            break;
                        case 4:
                            groupTran.add(item);
                            break;
                        default:
                            normal.add(item);
                            break;
                    }
                }
            } else if (item.online_friend_state == 4) {
                groupApp.add(item);
            } else if (item.online_friend_state == 51) {
                baseApp.add(item);
            } else if (item.online_friend_state == 3) {
                groupStart.add(item);
            } else {
                offline.add(item);
            }
        }
        // The list is refilled in place, so the field keeps the same list object.
        userList.clear();
        userList.addAll(baseApp);
        userList.addAll(echelon);
        userList.addAll(clear);
        userList.addAll(groupApp);
        userList.addAll(groupStart);
        userList.addAll(groupEnd);
        userList.addAll(groupTran);
        userList.addAll(normal);
        userList.addAll(offline);
    }

    /**
     * Unlike the nearby overload, this one never drops offline users; null yields an empty list,
     * and the result is always regrouped by friend state.
     */
    public void setData(List<? extends Person> data) {
        userList.clear();
        if (data != null) {
            userList.addAll(data);
        }
        sortByFriendState();
    }

    /**
     * Collections.sort is stable, so users with equal priority and distance keep their server
     * order.
     */
    private void sortNearbyData(ArrayList<NearPeopleEntity> data) {
        Collections.sort(data, new Comparator<NearPeopleEntity>() {
            @Override
            public int compare(NearPeopleEntity o1, NearPeopleEntity o2) {
                int result = compareNearbyOnline(o1, o2);
                if (result != 0) {
                    return result;
                }

                // Ties on priority fall back to getDistance, compared in argument order so that
                // nearer users come first when the compare is ascending.
                return StringUtil.compare(o1.getDistance(), o2.getDistance());
            }
        });
    }

    public void clearInvitedUids() {
        invitedUids.clear();
    }

    public int getCount() {
        return userList.size();
    }

    /**
     * Out-of-range positions throw IndexOutOfBoundsException from the list.
     */
    public Person getData(int position) {
        return userList.get(position);
    }

    public boolean isClanMemberInvite() {
        return tabNormal == 1;
    }

    public boolean isFriendInvite() {
        return tabNormal == 0;
    }

    public boolean isInClan() {
        return GameStatus.isInClan();
    }

    public boolean isNearbyInvite() {
        return tabNormal == 2;
    }

    public boolean isRecentInvite() {
        return tabNormal == 3;
    }

    public boolean isTeamOwner() {
        return GameStatus.groupInfo.isGroupOwner(LoginHelper.getUid());
    }

}
