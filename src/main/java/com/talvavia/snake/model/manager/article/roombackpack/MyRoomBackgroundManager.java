/*
 * Keeps track of the room backgrounds the user holds and which one is selected. add2Mine turns
 * goods from the server into permanent or time-limited ownership on the model kept by
 * RoomBackgroundModelRepo. The selected id is saved in UserPrefUtil under "room_background_id".
 * getInUseBackgroundId checks it against the repo and its ownership and falls back to
 * DEFAULT_BACKGROUND_ID when it doesn't pass.
 */
package com.talvavia.snake.model.manager.article.roombackpack;

import com.talvavia.snake.model.entity.article.good.articleModel.RoomBackgroundModel;
import com.talvavia.snake.model.entity.article.good.belongInfo.UseableBaseBelongInfoModel;
import com.talvavia.snake.model.entity.article.good.server.TimeLimitGoodsServerMoel;
import com.talvavia.snake.model.manager.article.WearResourceReportUtil;
import com.talvavia.snake.model.repo.RoomBackgroundModelRepo;
import com.talvavia.snake.storage.UserPrefUtil;

import java.util.Collections;
import java.util.List;

public class MyRoomBackgroundManager {
    // 默认的房间背景
    public static final int DEFAULT_BACKGROUND_ID = 180001;

    private static class InstanceHolder {
        /**
         * The nested holder gives lazy, thread-safe creation through class initialisation.
         */
        private static final MyRoomBackgroundManager sInstance = new MyRoomBackgroundManager();
    }

    public static MyRoomBackgroundManager getInstance() {
        return InstanceHolder.sInstance;
    }


    /**
     * If the model is already permanent, or expire_time is 0, it becomes permanent. Otherwise
     * expire_time is applied as a remaining time or as an expiry time, depending on isRemainTime.
     * Unknown item ids are skipped.
     */
    public void add2Mine(TimeLimitGoodsServerMoel serverGoods,boolean isRemainTime){
        RoomBackgroundModel model = RoomBackgroundModelRepo.getInstance().getDataById(serverGoods.item_id);
        if(model == null ){
            return;
        }
        UseableBaseBelongInfoModel belong = model.getBelongInfo();
        if((belong.isForever() || serverGoods.expire_time==0)){
            belong.setForever();
        }else {
            if(isRemainTime){
                belong.setLimitWithRemainTime(serverGoods.expire_time);
            }else {
                belong.setLimitWithExpireTime(serverGoods.expire_time);
            }
        }
    }

    /**
     * 获取正在使用的房间背景id
     */
    public int getInUseBackgroundId() {
        // Example: if the stored id has no model, or its belong info is neither limited nor owned,
        // 180001 is returned instead.
        int bgId = UserPrefUtil.getInstance().getInt("room_background_id", DEFAULT_BACKGROUND_ID);
        RoomBackgroundModel model = RoomBackgroundModelRepo.getInstance().getDataById(bgId);
        if(model == null){
            return DEFAULT_BACKGROUND_ID;
        }else {
            if((model.getBelongInfo().isLimit() || model.getBelongInfo().belongMe())){
                return bgId;
            }else {
                return DEFAULT_BACKGROUND_ID;
            }
        }
    }

    public List<RoomBackgroundModel> getMine(){
        List<RoomBackgroundModel> models =  RoomBackgroundModelRepo.getInstance().getMineAllList();
        // The repo's list is sorted in place using the models' natural ordering.
        Collections.sort(models);
        return models;
    }

    public void setInUseBackgroundId(int bgId) {
        // Defaults to a server-driven change, which skips the report.
        setInUseBackgroundId(bgId,true);
    }

    public void setInUseBackgroundId(int bgId, boolean isFromServer) {
        // Local selections are reported with this type's code before the preference is written.
        if(!isFromServer){
            WearResourceReportUtil.report(36, bgId);
        }
        UserPrefUtil.getInstance().setInt("room_background_id", bgId);
    }

    public void add2Mine(List<TimeLimitGoodsServerMoel> serverGoods) {
        if (serverGoods == null) {
            return;
        }
        for (TimeLimitGoodsServerMoel serverGood : serverGoods) {
            // Passes isRemainTime false, so list entries always carry expiry times.
            add2Mine(serverGood,false);
        }
    }


    /**
     * 根据id获取model
     */
    public RoomBackgroundModel getDataById(int id) {
        return RoomBackgroundModelRepo.getInstance().getDataById(id);
    }

}
