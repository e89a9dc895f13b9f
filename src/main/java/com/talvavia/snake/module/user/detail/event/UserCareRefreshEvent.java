/*
 * Event payload telling listeners which social data of a user to refresh: type selects gift or
 * care data and uid names the user. Gift records are converted into UserGiftInfo entries that copy
 * only gift id and count, while care data is replaced as a whole list.
 */
package com.talvavia.snake.module.user.detail.event;

import com.talvavia.snake.model.entity.social.GiftRecord;
import com.talvavia.snake.model.entity.user.UserScoreInfo;

import java.util.ArrayList;
import java.util.List;

public class UserCareRefreshEvent {

    public static final int REFRESH_GIFT = 0;
    public static final int REFRESH_CARE = 1;

    /**
     * Defaults to REFRESH_GIFT, but the constructor always overwrites it.
     */
    public int type = REFRESH_GIFT;
    public String uid = "";

    private ArrayList<UserScoreInfo.SocialInfo.CareInfo> careData;
    private ArrayList<UserScoreInfo.SocialInfo.UserGiftInfo> giftData;

    /**
     * Both lists start empty, so the getters return non-null lists unless setCareInfo is given
     * null.
     */
    public UserCareRefreshEvent(int type, String uid) {
        careData = new ArrayList<>();
        giftData = new ArrayList<>();
        this.type = type;
        this.uid = uid;
    }

    /**
     * Appends rather than replaces: two calls with two records each leave four entries. A null
     * list throws at size().
     */
    public void setGiftInfo(List<GiftRecord.RecordInfo> recordInfoList) {
        int size = recordInfoList.size();
        for (int i = 0; i < size; i++) {
            UserScoreInfo.SocialInfo.UserGiftInfo info = new UserScoreInfo.SocialInfo.UserGiftInfo();
            GiftRecord.RecordInfo recordInfo = recordInfoList.get(i);
            info.gift_id = recordInfo.gift_id;
            info.num = recordInfo.num;
            giftData.add(info);
        }
    }

    public ArrayList<UserScoreInfo.SocialInfo.CareInfo> getCareInfo() {
        return careData;
    }

    public ArrayList<UserScoreInfo.SocialInfo.UserGiftInfo> getGiftInfo() {
        return giftData;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getCareInfo.
     */
    public void setCareInfo(ArrayList<UserScoreInfo.SocialInfo.CareInfo> careInfo) {
        this.careData = careInfo;
    }
}
