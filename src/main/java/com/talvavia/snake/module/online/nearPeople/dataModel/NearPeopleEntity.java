/*
 * Gson-mapped entry for one nearby person, adding distance and signature to the inherited Person
 * fields. createNullData returns a placeholder flagged through setNull instead of null.
 * getDistanceDisplayContent formats the raw distance through StringUtil. isFocused stores nothing
 * and asks FriendRepo on every call.
 */
package com.talvavia.snake.module.online.nearPeople.dataModel;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.storage.FriendRepo;

/**
 * 附近的人 model
 */
public class NearPeopleEntity extends Person {
    @SerializedName("distance")
    public int distance;//距离

    @SerializedName("signature")
    public String signature;//个人签名

    public static NearPeopleEntity createNullData(){
        NearPeopleEntity data = new NearPeopleEntity();
        data.setNull(true);//设置null数据中的null数据标志位
        return data;
    }

    public long getCharm() {
        return charm;
    }

    public int getDistance(){
        return distance;
    }

    public String getDistanceDisplayContent(){
        return StringUtil.convertDistanceToDisplay(distance);
    }

    public boolean isFocused() {
        return FriendRepo.isFocus(this.uid);
    }
}
