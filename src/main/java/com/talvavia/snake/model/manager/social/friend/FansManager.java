/*
 * Keeps the logged-in account's follower list in memory, mirrored to a per-user cache file, and
 * pages it from the server. The constructor restores the cached page through initLocalData. update
 * replaces the list with the newest page and saves it, while loadMore appends further pages; both
 * use the topTime and bottomTime cursors taken from the first and last entries. loadEnd and
 * followerNum together decide hasMoreData. clear drops the singleton, so the next getInstance
 * reloads from the cache of whichever uid is then logged in.
 */
package com.talvavia.snake.model.manager.social.friend;

import com.google.gson.Gson;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.model.entity.user.FansPerson;
import com.talvavia.snake.model.manager.BaseManager;
import com.talvavia.snake.model.manager.social.SocialNewNumManager;
import com.talvavia.snake.model.manager.user.UserManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.http.api.FriendApi;
import com.talvavia.snake.net.http.handler.friend.FansListHandler;
import com.talvavia.snake.storage.UserPrefUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述: 粉丝信息管理
 */

public class FansManager extends BaseManager {

    private boolean loadEnd;    //是否到底部
    private int followerNum;  //粉丝总量
    /**
     * Time of the first entry in the list; update and loadMore both send it as the first cursor,
     * and resetNewFollowerNum stores it as last_read_top_time.
     */
    private long topTime;   //顶部数据time
    /**
     * Time of the last entry; loadMore sends it as the second cursor, while update sends 0 in its
     * place.
     */
    private long bottomTime;   //底部数据time
    private final OnlineStateManager onlineStateManager;
    private ArrayList<FansPerson> mFansUsers = new ArrayList<>();

    private FansManager() {
        // Built with false, so it requests online state only when LoginHelper.showVoiceRoom()
        // allows, and only 30 uids at a time for longer lists.
        this.onlineStateManager = new OnlineStateManager(false);
        initLocalData();
    }


    private static FansManager instance;

    public static void clear() {
        // Only drops the reference; the next getInstance builds a new manager, which rereads the
        // cache file for the uid logged in at that moment.
        FansManager.instance = null;
    }


    public static FansManager getInstance() {
        if (instance == null) {
            instance = new FansManager();
        }
        return instance;
    }


    //根据来源获取名称。
    public static String getFansSource(int source) {
        // Sources 1 and 2 map to their display labels; any other code, including 0, returns the
        // empty string.
        String res = "";
        switch (source) {
            case 1:
                res = "附近的人";
                break;
            case 2:
                res = "一起玩过";
                break;
        }
        return res;
    }

    /**
     * 保存粉丝信息到本地
     */
    private void saveFans2Disk() {
        try {
            JSONObject obj = new JSONObject();

            Gson gson = new Gson();
            // The Gson text is wrapped in a JSONArray so the list nests inside obj as an array
            // rather than as an escaped string.
            String gsonContent = gson.toJson(this.mFansUsers);
            JSONArray jsonArray = new JSONArray(gsonContent);

            obj.put("follower_num", followerNum);
            // The cache always records zero new followers, whatever the server last reported.
            obj.put("new_follower_num", 0);
            obj.put("is_last_page", loadEnd ? 1 : 0);
            obj.put("follower_list", jsonArray);

            save2File(obj.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getCacheFilePath() {
        // The path includes the logged-in uid, so each account reads and writes its own cache
        // file.
        return "user" + LoginHelper.getUid() + "/fans_info.a";
    }


    /**
     * 获取粉丝信息
     */
    public FansPerson getFansUser(String uid) {
        for (FansPerson user : mFansUsers) {
            if (user.uid.equals(uid)) {
                return user;
            }
        }

        // A missing uid yields a fresh empty FansPerson, never null, so callers must check its
        // fields rather than the reference.
        return new FansPerson();
    }

    public ArrayList<FansPerson> getFnasUsers() {
        // Returns the live list, so later update or loadMore calls change what the caller holds.
        return mFansUsers;
    }

    public boolean hasMoreData() {
        // Both checks must pass. With 20 loaded, followerNum 50 and loadEnd false it returns true;
        // once a page marks the end it returns false, even if fewer than followerNum are loaded.
        return mFansUsers.size() < followerNum && !loadEnd;
    }

    public int getFollowerNum() {
        return followerNum;
    }

    public OnlineStateManager getOnlineStateManager() {
        return onlineStateManager;
    }


    @Override
    public void initLocalData() {
        try {
            FansListHandler.parseApplyList(getLocalJson(), new FansListHandler.FansInfoCallback() {
                @Override
                public void onSuccess(ArrayList<FansPerson> columnList, int followerNum, int newFollowerNum, int isLastPage) {
                    mFansUsers.clear();
                    mFansUsers.addAll(columnList);
                    loadEnd = isLastPage == 1;
                    FansManager.this.followerNum = followerNum;

                    // An empty cache leaves both cursors at 0.
                    if (mFansUsers.size() > 0) {
                        topTime = mFansUsers.get(0).time;
                        bottomTime = mFansUsers.get(mFansUsers.size() - 1).time;
                    }
                }

                @Override
                public void onFailure(String errMsg) {
                }
            });

        } catch (Exception e) {
            // Parse errors are swallowed so the constructor still completes, keeping whatever
            // state the callback had already set.
            e.printStackTrace();
        }

        LogUtils.i("999", "------>FansManager initLocalData columnCount size=" + mFansUsers.size());
    }


    //重置新的粉丝数量
    public void resetNewFollowerNum() {
        // Zeroes the shared new-follower count, then marks the newest loaded entry as read; with
        // an empty list the mark becomes 0.
        SocialNewNumManager.getInstance().setNewFollowerNum(0);
        if (mFansUsers.size() > 0) {
            topTime = mFansUsers.get(0).time;
        } else {
            topTime = 0;
        }
        UserPrefUtil.getInstance().setLong("last_read_top_time", topTime);
        saveFans2Disk();
    }


    /******************************* 请求数据**************************************/
    //加载更多粉丝数据
    public void loadMore(final FansListHandler.FansInfoCallback callback) {
        FriendApi.getFollowerList(topTime, bottomTime, new FansListHandler.FansInfoCallback() {
            @Override
            public void onSuccess(ArrayList<FansPerson> columnList, int followerNum, int newFollowerNum, int isLastPage) {
                // An empty page ends paging whatever isLastPage says. A non-empty page is appended
                // and moves bottomTime to its last entry, leaving topTime unchanged.
                if (columnList.size() == 0) {
                    loadEnd = true;
                } else {
                    loadEnd = isLastPage == 1;
                    mFansUsers.addAll(columnList);
                    bottomTime = mFansUsers.get(mFansUsers.size() - 1).time;
                }

                FansManager.this.followerNum = followerNum;
                // The callback receives the whole accumulated list, not just this page, and is
                // called without a null check. loadMore does not write the cache.
                callback.onSuccess(mFansUsers, followerNum, newFollowerNum, isLastPage);

                UserManager.getInstance().updateUsers(columnList);
            }

            @Override
            public void onFailure(String errMsg) {
                callback.onFailure(errMsg);
            }
        });
    }

    public void update(final FansListHandler.FansInfoCallback callback) {
        // Sends 0 in place of bottomTime and replaces the whole list with the returned page,
        // discarding pages added by loadMore.
        FriendApi.getFollowerList(topTime, 0L, new FansListHandler.FansInfoCallback() {
            @Override
            public void onSuccess(ArrayList<FansPerson> columnList, int followerNum, int newFollowerNum, int isLastPage) {
                mFansUsers.clear();
                mFansUsers.addAll(columnList);

                // If the reply is empty, the cursors keep their old values even though the list is
                // now empty.
                if (mFansUsers.size() > 0) {
                    bottomTime = mFansUsers.get(mFansUsers.size() - 1).time;
                    topTime = mFansUsers.get(0).time;
                }

                // On the first successful update, the newest entry's time becomes the read mark.
                // The flag is then cleared so later updates leave the mark alone.
                if (isFirstInitFansNum()) {
                    UserPrefUtil.getInstance().setBoolean("first_init_fans", false);
                    UserPrefUtil.getInstance().setLong("last_read_top_time", topTime);
                }
                loadEnd = isLastPage == 1;
                FansManager.this.followerNum = followerNum;

                // The cache is written before the callback runs; the callback may be null.
                saveFans2Disk();

                if (callback != null) {
                    callback.onSuccess(mFansUsers, followerNum, newFollowerNum, isLastPage);
                }

                UserManager.getInstance().updateUsers(columnList);
            }

            @Override
            public void onFailure(String errMsg) {
                if (callback != null) {
                    callback.onFailure(errMsg);
                }
            }
        });
    }

    /***
     * 判断是否需要初始化粉丝数。
     * 第一次初始化过之后，修改值为false
     */
    public boolean isFirstInitFansNum() {
        // Defaults to true until update stores false.
        return UserPrefUtil.getInstance().
                getBoolean("first_init_fans", true);
    }


}
