/*
 * Singleton that holds the meetup return state. It stores the home red-dot flag taken from a
 * game's settlement result in user preferences, and it reads the meetup config entry for an index
 * from the activity config.
 */
package com.talvavia.snake.module.reward.newplayerreward;

import com.talvavia.snake.app.config.activity.ActivityConfig;
import com.talvavia.snake.app.config.activity.NewMeetupConfig;
import com.talvavia.snake.model.entity.game.NewMeetupInfoItem;
import com.talvavia.snake.model.entity.game.OffGameScoreInfo;
import com.talvavia.snake.storage.UserPrefUtil;

import java.util.List;

public class MeetupABManager {
    /**
     * The holder class creates the instance lazily and thread-safely the first time getInstance
     * runs.
     */
    private static class SingletonHolder {
        static final MeetupABManager instance = new MeetupABManager();
    }

    public static MeetupABManager getInstance() {
        return SingletonHolder.instance;
    }


    /**
     * 根据对局结算信息更新遇见返还红点状态
     *
     * @param info 对局结算信息
     */
    public void updateUseMeetUpV2(OffGameScoreInfo info) {
        if (info == null) {
            return;
        }
        List<NewMeetupInfoItem> newMeetupInfoList = info.newMeetupInfoList;
        if (newMeetupInfoList != null && newMeetupInfoList.size() > 0) {
            // Only the first meetup entry's home_reddot flag is stored. A null or empty list
            // leaves the saved preference as it was.
            UserPrefUtil.getInstance().setBoolean("key_show_meetup_buff_icon_red_dot", info.newMeetupInfoList.get(0).progress.home_reddot);
        }
    }

    /**
     * 获取指定Index的遇见返还配置
     *
     * @param meetupIndex index索引
     * @return MeetupConfigItem
     */
    public NewMeetupConfig.MeetupConfigItem getMeetupConfig(int meetupIndex) {
        // Reads the newMeetupConfigV3 block of the current activity config on every call, so it
        // reflects the config as it is now.
        return ActivityConfig.getConfig().newMeetupConfigV3.getConfigItem(meetupIndex);
    }
}
