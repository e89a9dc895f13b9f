/*
 * Gson-mapped recent-player row extending Person with desc, ultimate, is_partner and the server
 * "star" value stored as ext_star. RecentPlayerManager copies ext_star into grade_info.
 * createNullData builds a placeholder flagged null for lookups that miss.
 */
package com.talvavia.snake.module.online.recentPlayer.dataModel;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.baseEntity.Person;

public class RecentPlayerEntity extends Person {

    @SerializedName("desc")
    public String desc;
    @SerializedName("ultimate")
    public int ultimate;

    @SerializedName("is_partner")
    public int is_partner;
    @SerializedName("star")
    public int ext_star;

    public static RecentPlayerEntity createNullData(){
        RecentPlayerEntity data = new RecentPlayerEntity();
        data.setNull(true);//设置null数据中的null数据标志位
        return data;
    }
}
