/*
 * Keeps track of the room enter effects the user holds and which one is active. add2Mine applies
 * permanent or time-limited ownership from server goods to the model in RoomEnterEffectModelRepo.
 * The active id is stored in UserPrefUtil under "room_enter_effect_id". getInUseRoomEnterEffectId
 * checks it against the repo and its ownership, and returns DEFAULT_ENTER_EFFECT_ID when there is
 * none.
 */
package com.talvavia.snake.model.manager.article.roombackpack;

import com.talvavia.snake.model.entity.article.good.articleModel.RoomEnterEffectModel;
import com.talvavia.snake.model.entity.article.good.belongInfo.UseableBaseBelongInfoModel;
import com.talvavia.snake.model.entity.article.good.server.TimeLimitGoodsServerMoel;
import com.talvavia.snake.model.manager.article.WearResourceReportUtil;
import com.talvavia.snake.model.repo.RoomEnterEffectModelRepo;
import com.talvavia.snake.storage.UserPrefUtil;

import java.util.Collections;
import java.util.List;

public class MyRoomEnterEffectManager {

    private static final int DEFAULT_ENTER_EFFECT_ID = -1;

    private static class InstanceHolder {
        /**
         * The holder class makes creation lazy and thread-safe by relying on class initialisation.
         */
        private static final MyRoomEnterEffectManager sInstance = new MyRoomEnterEffectManager();
    }

    public static MyRoomEnterEffectManager getInstance() {
        return InstanceHolder.sInstance;
    }


    /**
     * Ownership becomes permanent when the model is already permanent or expire_time is 0.
     * Otherwise isRemainTime picks remaining-duration or expiry-time handling of expire_time. An
     * item id without a model is ignored.
     */
    public void add2Mine(TimeLimitGoodsServerMoel serverGoods,boolean isRemainTime){
        RoomEnterEffectModel model = RoomEnterEffectModelRepo.getInstance().getDataById(serverGoods.item_id);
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
     * 获取正在使用的房间进入特效id
     */
    public int getInUseRoomEnterEffectId() {
        // The lookup is done even for the default -1. The default -1 is returned whenever the
        // stored id has no model, or its ownership is neither limited nor owned.
        int enterEffectId = UserPrefUtil.getInstance().getInt("room_enter_effect_id", DEFAULT_ENTER_EFFECT_ID);
        RoomEnterEffectModel model = RoomEnterEffectModelRepo.getInstance().getDataById(enterEffectId);
        if(model == null){
            return DEFAULT_ENTER_EFFECT_ID;
        }else {
            if((model.getBelongInfo().isLimit() || model.getBelongInfo().belongMe())){
                return enterEffectId;
            }else {
                return DEFAULT_ENTER_EFFECT_ID;
            }
        }
    }

    public List<RoomEnterEffectModel> getMine(){
        List<RoomEnterEffectModel> models =  RoomEnterEffectModelRepo.getInstance().getMineAllList();
        // Sorted in place by natural ordering, which reorders the list instance the repo handed
        // back.
        Collections.sort(models);
        return models;
    }

    public void setInUseRoomEnterEffectId(int enterEffectId) {
        // Assumes a server-driven change, so no report is sent.
        setInUseRoomEnterEffectId(enterEffectId,true);
    }

    public void setInUseRoomEnterEffectId(int enterEffectId, boolean isFromServer) {
        // Only a local change is reported, with this type's code, and then the id is saved.
        if(!isFromServer){
            WearResourceReportUtil.report(38, enterEffectId);
        }
        UserPrefUtil.getInstance().setInt("room_enter_effect_id", enterEffectId);
    }


    public void add2Mine(List<TimeLimitGoodsServerMoel> serverGoods) {
        if (serverGoods == null) {
            return;
        }
        for (TimeLimitGoodsServerMoel serverGood : serverGoods) {
            // Each entry is added with isRemainTime false, so expire_time is read as an expiry
            // time.
            add2Mine(serverGood,false);
        }
    }


    /**
     * 根据id获取model
     */
    public RoomEnterEffectModel getDataById(int id) {
        return RoomEnterEffectModelRepo.getInstance().getDataById(id);
    }
}
