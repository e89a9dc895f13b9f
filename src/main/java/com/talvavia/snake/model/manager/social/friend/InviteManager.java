/*
 * Remembers, in memory only, which uids had their invites ignored and when. setInviteIgnoreUser
 * stamps the current time. checkIsIgnored treats an entry as live for five minutes and drops it
 * once it has expired. removeInviteIgnore or clear lift an entry early.
 */
package com.talvavia.snake.model.manager.social.friend;

import java.util.HashMap;

public class InviteManager {

    private HashMap<String, Long> inviteIgnoreList = new HashMap<>();
    private static final int LIMIT_TIME = 5 * 60 * 1000;

    public boolean checkIsIgnored(String uid){
        //去除忽略列表过期数据
        if(!inviteIgnoreList.containsKey(uid)){
            return false;
        } else {
            Long createTime = inviteIgnoreList.get(uid);
            // With an entry stamped at t, a check at t+299999 ms returns true, while at t+300000
            // ms the entry is removed and false is returned.
            if(System.currentTimeMillis() - createTime >= LIMIT_TIME) {
                inviteIgnoreList.remove(uid);
                return false;
            } else {
                return true;
            }
        }
    }
    public void removeInviteIgnore(String uid) {
        if(inviteIgnoreList.containsKey(uid)){
            inviteIgnoreList.remove(uid);
        }
    }
    public void setInviteIgnoreUser(String uid) {
        if(inviteIgnoreList.containsKey(uid)){
            inviteIgnoreList.remove(uid);
        }
        // Ignoring a uid again restarts its five-minute window.
        inviteIgnoreList.put(uid, System.currentTimeMillis());
    }


    public static InviteManager getInstance(){
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static InviteManager INSTANCE = new InviteManager();
    }

    public void clear(){
        inviteIgnoreList.clear();
    }
}
