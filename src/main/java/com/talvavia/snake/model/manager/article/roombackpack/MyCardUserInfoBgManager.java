/*
 * Keeps track of the profile card backgrounds the user holds and which one is in use. add2Mine
 * takes goods sent by the server and updates the ownership info on the model from
 * CardUserInfoBgModelRepo, making it permanent or time-limited. The in-use id is stored in
 * UserPrefUtil under "card_user_info_bg_id". getInUseCardUserInfoBgId reads it back and falls back
 * to the default unless the repo knows the model and it is limited or owned.
 */
package com.talvavia.snake.model.manager.article.roombackpack;

import com.talvavia.snake.model.entity.article.good.articleModel.CardUserInfoBgModel;
import com.talvavia.snake.model.entity.article.good.belongInfo.UseableBaseBelongInfoModel;
import com.talvavia.snake.model.entity.article.good.server.TimeLimitGoodsServerMoel;
import com.talvavia.snake.model.manager.article.WearResourceReportUtil;
import com.talvavia.snake.model.repo.CardUserInfoBgModelRepo;
import com.talvavia.snake.storage.UserPrefUtil;

import java.util.Collections;
import java.util.List;

public class MyCardUserInfoBgManager {


    private static final int DEFAULT_CARD_USER_INFO_BG_ID = 190001;

    private static class InstanceHolder {
        /**
         * The holder class is initialised on the first getInstance call, so creation is lazy and
         * the JVM guarantees a single instance.
         */
        private static final MyCardUserInfoBgManager sInstance = new MyCardUserInfoBgManager();
    }

    public static MyCardUserInfoBgManager getInstance() {
        return InstanceHolder.sInstance;
    }


    /**
     * An entry that is already permanent stays permanent, and an expire_time of 0 also makes it
     * permanent. Otherwise isRemainTime decides whether expire_time is read as a remaining
     * duration or as an expiry time. Ids the repo doesn't know are ignored.
     */
    public void add2Mine(TimeLimitGoodsServerMoel serverGoods,boolean isRemainTime){
        CardUserInfoBgModel model = CardUserInfoBgModelRepo.getInstance().getDataById(serverGoods.item_id);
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
     * 获取正在使用的名片id
     */
    public int getInUseCardUserInfoBgId() {
        // Example: a stored 190005 whose belong info is neither limited nor owned gives 190001. An
        // unset preference gives the default directly.
        int bgId = UserPrefUtil.getInstance().getInt("card_user_info_bg_id", DEFAULT_CARD_USER_INFO_BG_ID);
        CardUserInfoBgModel model = CardUserInfoBgModelRepo.getInstance().getDataById(bgId);
        if(model == null){
            return DEFAULT_CARD_USER_INFO_BG_ID;
        }else {
            if((model.getBelongInfo().isLimit() || model.getBelongInfo().belongMe())){
                return bgId;
            }else {
                return DEFAULT_CARD_USER_INFO_BG_ID;
            }
        }
    }

    public List<CardUserInfoBgModel> getMine(){
        List<CardUserInfoBgModel> models =  CardUserInfoBgModelRepo.getInstance().getMineAllList();
        // Sorts in place by the models' natural ordering, so the list object the repo returned is
        // reordered.
        Collections.sort(models);
        return models;
    }

    public void setInUseCardUserInfoBgId(int bgId) {
        // Treats the change as coming from the server, so nothing is reported.
        setInUseCardUserInfoBgId(bgId,true);
    }


    public void setInUseCardUserInfoBgId(int bgId, boolean isFromServer) {
        // Only a change made on this side is reported, with this type's code, and then it is
        // saved.
        if(!isFromServer){
            WearResourceReportUtil.report(37, bgId);
        }
        UserPrefUtil.getInstance().setInt("card_user_info_bg_id", bgId);
    }


    public void add2Mine(List<TimeLimitGoodsServerMoel> serverGoods) {
        if (serverGoods == null) {
            return;
        }
        for (TimeLimitGoodsServerMoel serverGood : serverGoods) {
            // isRemainTime is false for every entry, so each expire_time is taken as an expiry
            // time.
            add2Mine(serverGood,false);
        }
    }

    /**
     * 根据id获取model
     */
    public CardUserInfoBgModel getDataById(int id) {
        return CardUserInfoBgModelRepo.getInstance().getDataById(id);
    }



}
