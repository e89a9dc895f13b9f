/*
 * Chooses which uids to ask about online state and maps the replies back onto the displayed
 * persons. updateAllUidList fills the full uid list. resetRqUserOnlineState copies either the
 * whole list or a window of at most 30 uids into the request list, hashes it, and sends it through
 * UserStatusApi. updateRqIndex slides that window as the visible range moves and requests again.
 * updateOnlineState writes the states back by position, so the persons list must keep the same
 * order.
 */
package com.talvavia.snake.model.manager.social.friend;

import android.text.TextUtils;

import com.talvavia.snake.lib.util.string.SecurityUtil;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.entity.online.FriendStateInfo;
import com.talvavia.snake.model.entity.user.OnlineState;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.tcp.user.UserStatusApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：用户在线状态请求管理
 */
public class OnlineStateManager {


    /**
     * Window size: a windowed request covers at most 30 uids, from endIndex-29 to endIndex.
     */
    public static final int RQ_ONLINE_STATE_UID_MAX_SIZE = 30;


    // 初次进入关注tab页面，如果关注的uid长度大于最大值，则默认按最大值请求其中某段的在线状态
    // 起始位置
    private int startIndex;
    // 结束位置
    private int endIndex;


    private List<String> allUidList = new ArrayList<>();
    // 单次请求的uid 列表
    private List<String> requestUidList = new ArrayList<>(RQ_ONLINE_STATE_UID_MAX_SIZE);
    // 请求uid列表的md5校验码
    private String checkSum = "";

    // 是否是显示关注TAB
    private boolean isFocusTab;


    public OnlineStateManager(boolean isFocusTab) {
        this.isFocusTab = isFocusTab;
    }

    public void calculateCheckSum() {
        StringBuilder builder = new StringBuilder();
        for (String uid : requestUidList) {
            builder.append(uid);
        }
        // MD5 of the request uids concatenated in order, so the same uids in a different order
        // give a different checksum.
        checkSum = SecurityUtil.md5String(builder.toString());
    }

    public String getCheckSum() {
        if (TextUtils.isEmpty(checkSum)) {
            calculateCheckSum();
        }
        return checkSum;
    }


    /**
     * 重新请求当前区间用户的在线状态
     */
    public void resetRqUserOnlineState() {
        // Outside the focus tab, nothing is requested unless LoginHelper.showVoiceRoom() is true.
        if (!isFocusTab && !LoginHelper.showVoiceRoom()) return;

        requestUidList.clear();

        if (isFocusTab || allUidList.size() <= RQ_ONLINE_STATE_UID_MAX_SIZE) {
            startIndex = 0;
            // For an empty list this sets endIndex to -1 and sends an empty request.
            endIndex = allUidList.size() - 1;
            requestUidList.addAll(allUidList);
        } else {
            // endIndex 0 means no window has been set yet, so the first 30 uids, indexes 0 to 29,
            // are taken.
            if (endIndex == 0) {
                endIndex = OnlineStateManager.RQ_ONLINE_STATE_UID_MAX_SIZE - 1;
            }

            // Clamping keeps the window inside a list that has shrunk: with 40 uids and a 30..59
            // window, the request covers 30..39.
            startIndex = Math.min(startIndex, allUidList.size() - 1);
            endIndex = Math.min(endIndex, allUidList.size() - 1);

            requestUidList.addAll(allUidList.subList(startIndex, endIndex + 1));
        }

        calculateCheckSum();

        UserStatusApi.getUserOnlineState(requestUidList, null);
    }


    /**
     * 更新所有的uid
     */
    public void updateAllUidList(List<? extends Person> uidList) {
        allUidList.clear();
        for (Person obj : uidList) {
            allUidList.add(obj.uid);
        }
    }


    /**
     * persons must be in the order given to updateAllUidList, and onlineStates in request order. With
     * window 30..59, item 35 takes onlineStates[5].
     */
    public void updateOnlineState(List<? extends Person> persons, FriendStateInfo friendStateInfo) {
        int size = getRequestUidList().size();
        int sIndex = 0;
        int eIndex = size;
        // An endIndex of 0 or less means no window, so persons from 0 up to the request size are
        // updated by position.
        if (endIndex > 0) {
            sIndex = startIndex;
            eIndex = endIndex + 1;
        }

        List<OnlineState> onlineStateList = friendStateInfo.onlineStates;

        for (int i = 0; i < persons.size(); i++) {
            Person person = persons.get(i);

            if (i >= sIndex && i < eIndex) {
                OnlineState onlineState = onlineStateList.get(i - sIndex);
                person.online_friend_state = onlineState.state;
                person.onlineState = onlineState;
            }
        }
    }


    public void updateRqIndex(int sIndex, int eIndex) {
        // Scrolling past the end: with window 0..29 and eIndex 40, the window becomes 11..40. This
        // branch needs endIndex above 0, so it does nothing before the first windowed request.
        if (getEndIndex() > 0 && eIndex > getEndIndex()) {
            endIndex = eIndex;
            startIndex = endIndex - RQ_ONLINE_STATE_UID_MAX_SIZE + 1;
            if (startIndex < 0) {
                startIndex = 0;
            }

            resetRqUserOnlineState();

        } else if (sIndex < getStartIndex()) {
            startIndex = sIndex;
            int lastIndex = getAllUidList().size() - 1;

            endIndex = startIndex + RQ_ONLINE_STATE_UID_MAX_SIZE - 1;
            if (endIndex >= getAllUidList().size()) {
                endIndex = lastIndex;
            }

            resetRqUserOnlineState();
        }
    }

    public void reset() {
        startIndex = 0;
        // Zeroing endIndex makes the next reset start again from the first window.
        endIndex = 0;
        requestUidList.clear();
        allUidList.clear();
    }


    public int getStartIndex() {
        return startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }


    public List<String> getRequestUidList() {
        return requestUidList;
    }

    public List<String> getAllUidList() {
        return allUidList;
    }
}
