/*
 * Holds the downloaded draw-card list in a process-wide singleton and answers lookups on it by
 * activity id or tab position, along with per-entry red dot states. The list is a two-level tree
 * of top-level tabs, each optionally holding child entries. refreshDrawCardData replaces the list
 * from the network, drops card bag entries whose model is missing or past its show time, then
 * updates red dots and queues link preloading; until it completes, lookups return null or empty
 * results. refreshCardBagState separately loads the user's owned cards and card bag state into
 * MyCardBagManager.
 */
package com.talvavia.snake.module.cardbag;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.bizprovider.NetAssemblyExt;
import com.talvavia.net.internal.HttpRqBody;
import com.talvavia.snake.app.config.cardbag.CardBagRedDotHelper;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.comm.ICommAssembly;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.model.entity.DrawCardData;
import com.talvavia.snake.model.entity.DrawCardData.DrawCardEntity;
import com.talvavia.snake.model.entity.article.good.articleModel.CardBagModel;
import com.talvavia.snake.model.entity.article.good.articleModel.CardBagState;
import com.talvavia.snake.model.entity.article.good.belongInfo.CardBagBelongInfo;
import com.talvavia.snake.model.entity.article.good.server.productModel.DrawCardGuideConfig;
import com.talvavia.snake.model.manager.article.backpack.MyCardBagManager;
import com.talvavia.snake.model.repo.CardBagModelRepo;
import com.talvavia.snake.model.repo.DrawCardRepo;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.web.WebViewCachePool;
import com.talvavia.snake.net.SKDrawCardApi;
import com.talvavia.snake.report.EventBuilder;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DrawCardManager {

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization makes that thread-safe without locking.
     */
    private static class SingleHolder{
        private static final DrawCardManager holder = new DrawCardManager();
    }

    public static DrawCardManager getInstance(){
        return SingleHolder.holder;
    }

    private DrawCardManager(){

    }

    /**
     * Replaced whole by refreshDrawCardData and set to null by clear; every lookup checks it and
     * its card_list for null first.
     */
    private DrawCardData mDrawCardData;

    public DrawCardData getDrawCardData() {
        return mDrawCardData;
    }

    public boolean canShowReflowGuide() {
        DrawCardGuideConfig guideConfig = DrawCardRepo.getInstance().getDrawCardGuideConfig();
        // All three must hold: the guide flag from LoginHelper is 0, a guide config exists, and
        // the config is in its active time.
        return LoginHelper.getCardGuideFlag() == 0
                && guideConfig != null
                && guideConfig.isInActiveTime();
    }

    public void clear() {
        // Also resets the card bag state in MyCardBagManager, so both are dropped together.
        mDrawCardData = null;
        MyCardBagManager.getInstance().setCardBagState(null);
    }

    @SuppressWarnings("All")
    public DrawCardEntity getDrawCardEntityByActId(int actId){
        if(mDrawCardData == null || mDrawCardData.card_list == null){
            return null;
        }

        // Each top-level act_id is checked before its children, so a parent whose own act_id
        // matches is returned ahead of any child.
        for(DrawCardEntity entity : mDrawCardData.card_list){
           if(entity.act_id == actId){
               return entity;
           }

           if (!entity.hasChildTab()) {
               continue;
           }

           for(DrawCardEntity childEntity : entity.childList){
               if(childEntity.act_id == actId){
                   return childEntity;
               }
           }
       }

       // No match falls back to position (0, 0): the first tab's first child if it has child tabs,
       // otherwise the first tab itself, or null for an empty list.
       return getDrawCardEntityByPosition(0, 0);
    }

    /**
     * 查询某个抽卡的位置
     * @param actId 活动id
     * @return 数组的0位置存储第一级的位置，1位置存储二级的位置
     */
    public int[] getDrawCardEntityPositionByActId(int actId){
        // Entries below are compared by reference with this result. Because of the fallback, an
        // unknown actId yields {0, 0} when the first tab has children, {0, -1} when it has none,
        // and {-1, -1} for an empty list.
        DrawCardEntity entity = getDrawCardEntityByActId(actId);
        int[] tabIndex = new int[]{-1, -1};
        if(mDrawCardData == null || mDrawCardData.card_list == null){
            return tabIndex;
        }

        for(int i = 0; i < mDrawCardData.card_list.size(); ++i){
            DrawCardEntity curEntity = mDrawCardData.card_list.get(i);
            if(entity == curEntity){
                tabIndex[0] = i;
                if(curEntity.hasChildTab()){
                    tabIndex[1] = 0;
                }
                return tabIndex;
            }

            if (!curEntity.hasChildTab()) {
                continue;
            }

            for(int j = 0; j < curEntity.childList.size(); ++j){
                DrawCardEntity childEntity = curEntity.childList.get(j);
                if(childEntity == entity){
                    tabIndex[0] = i;
                    tabIndex[1] = j;
                    return tabIndex;
                }
            }
        }

        return tabIndex;
    }

    /**
     * 根据tab的位置找到指定的entity
     * @param tabIndex 顶部的滚动tab的位置
     * @param childTabIndex 当有二级tab时选中的二级tab位置，没有二级tab时为-1
     * @return null或者指定的对象
     */
    public DrawCardEntity getDrawCardEntityByPosition(int tabIndex, int childTabIndex){
        if(mDrawCardData == null || mDrawCardData.card_list == null){
            return null;
        }

        if(tabIndex >= mDrawCardData.card_list.size()){
            return null;
        }

        DrawCardEntity curTabEntity = mDrawCardData.card_list.get(tabIndex);
        DrawCardEntity result = curTabEntity;
        // A negative childTabIndex returns the parent itself; an index past the child list is
        // clamped to 0, so (2, 9) on a tab with three children returns child 0.
        if(curTabEntity.hasChildTab() && childTabIndex >= 0){
            if(childTabIndex >= curTabEntity.childList.size()){
                childTabIndex = 0;
            }
            result = curTabEntity.childList.get(childTabIndex);
        }
        return result;
    }

    public HashMap<Integer, Integer> getRedDotState(){
        // Keys are act_id values; a tab with child tabs adds only its children, and a repeated
        // act_id keeps the last value put.
        HashMap<Integer, Integer> result = new HashMap<>();

        // Fetched once for all entries; when it is null, every entry keeps the state from
        // getActRedDotState.
        Activity activity = AssemblyServer.get(ICommAssembly.class).getTopActivity();

        if(mDrawCardData == null || mDrawCardData.card_list == null){
            return result;
        }

        for(DrawCardEntity entity : mDrawCardData.card_list){
            if (!entity.hasChildTab()) {
                int redDotType = CardBagRedDotHelper.getInstance().getActRedDotState(entity.act_id);
                //检查是否需要展示自建抽卡红点
                redDotType = checkNativeDrawCardRedDot(activity, entity, redDotType);
                result.put(entity.act_id, redDotType);
                continue;
            }

            for(DrawCardEntity childEntity : entity.childList){
                int redDotType = CardBagRedDotHelper.getInstance().getActRedDotState(childEntity.act_id);
                //检查是否需要展示自建抽卡红点
                redDotType = checkNativeDrawCardRedDot(activity, childEntity, redDotType);
                result.put(childEntity.act_id, redDotType);
            }

        }

        return result;
    }

    /**
     * 检查自建（新版）盲盒的 RedDot
     * @param topActivity topActivity
     * @param entity entityCardActivity
     * @param redDotType 外链抽卡显示类型
     * @return redDotType 自建抽卡显示类型
     */
    private int checkNativeDrawCardRedDot(Activity topActivity, DrawCardEntity entity, int redDotType) {
        // Only type 1, sub_type 1 entries consult the card bag model; a needed red dot on a model
        // still in its show time forces 1, and every other case returns the value passed in.
        if (entity.type == 1 && entity.sub_type == 1) {
            CardBagModel cardBag = CardBagModelRepo.getInstance().getDataById(entity.sub_id);
            if (cardBag != null && topActivity != null) {
                if (CardBagRedDotHelper.getInstance().needRedDot(topActivity, cardBag) && !cardBag.getGoodInfoModel().outOfShowTime()) {
                    return 1;
                }
            }
        }
        return redDotType;
    }

    /**
     * The map runs on the main thread after observeOn: it parses user_card into owned card records
     * and the whole data object into CardBagState, and stores both in MyCardBagManager before
     * emitting the state.
     */
    public Single<CardBagState> refreshCardBagState() {
        return NetAssemblyExt.getApi(SKDrawCardApi.class)
                .getDrawCardState(HttpRqBody.create().build())
                .onTerminateDetach()
                .observeOn(AndroidSchedulers.mainThread())
                .map(response -> {
                    JsonObject jsonObject = response.getData().getAsJsonObject();
                    List<CardBagBelongInfo> belongInfos = GsonExt.get().fromJson(jsonObject.get("user_card"), new TypeToken<ArrayList<CardBagBelongInfo>>() {}.getType());
                    CardBagState state = GsonExt.get().fromJson(jsonObject, CardBagState.class);

                    MyCardBagManager.getInstance().add2Mine(belongInfos);
                    MyCardBagManager.getInstance().setCardBagState(state);
                    return state;
                });
    }

    public Single<DrawCardData> refreshDrawCardData(){
        return NetAssemblyExt.getApi(SKDrawCardApi.class)
                .getDrawCardData(HttpRqBody.create().build())
                .onTerminateDetach()
                .observeOn(AndroidSchedulers.mainThread())
                .map(listResp -> {
                    mDrawCardData = GsonExt.get().fromJson(listResp.getData(), DrawCardData.class);
                    // Filtering finishes before the red dot update and preloading, so removed
                    // entries get neither.
                    if (mDrawCardData != null && mDrawCardData.card_list != null) {
                        Iterator<DrawCardEntity> entityIterator = mDrawCardData.card_list.iterator();
                        while (entityIterator.hasNext()) {
                            DrawCardEntity entity = entityIterator.next();
                            // Only leaf entries are filtered: a tab with child tabs loses children
                            // but stays even if none remain; Iterator.remove allows removal while
                            // iterating.
                            if (entity.hasChildTab()) {
                                Iterator<DrawCardEntity> childEntityIterator = entity.childList.iterator();
                                while (childEntityIterator.hasNext()) {
                                    if (checkRemoveDrawCardEntity(childEntityIterator.next())) {
                                        childEntityIterator.remove();
                                    }
                                }
                            } else {
                                if (checkRemoveDrawCardEntity(entity)) {
                                    entityIterator.remove();
                                }
                            }
                        }

                        //更新红点
                        updateRedDotState();
                        //抽卡数据更新后，如果里面有外链，加入webview预加载队列
                        WebViewCachePool.preloadUrl(mDrawCardData.card_list);
                    }
                    return mDrawCardData;
                });
    }

    /**
     * Visits the same leaf entries as getRedDotState: tabs without child tabs, and the children of
     * those that have them.
     */
    private void updateRedDotState() {
        if (mDrawCardData != null && mDrawCardData.card_list != null) {
            for (DrawCardEntity entity : mDrawCardData.card_list) {
                if (!entity.hasChildTab()) {
                    CardBagRedDotHelper.getInstance().updateRedDotState(entity);
                } else {
                    for (DrawCardEntity childEntity : entity.childList) {
                        CardBagRedDotHelper.getInstance().updateRedDotState(childEntity);
                    }
                }
            }
        }
    }

    // 校验盲盒是否过期，过期需移除
    private boolean checkRemoveDrawCardEntity(DrawCardEntity entity) {
        // 校验盲盒跳转是否合法
        if (entity.type == 1 && entity.sub_type == 1) {
            // A type 1, sub_type 1 entry is dropped when CardBagModelRepo has no model for its
            // sub_id or the model is past its show time; any other entry is kept.
            CardBagModel cardBag = CardBagModelRepo.getInstance().getDataById(entity.sub_id);
            if (cardBag == null || cardBag.getGoodInfoModel().outOfShowTime()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 抽卡引流指引打点
     * @param stepID 指引StepID 值
     */
    public static void onDrawCardReflowGuideEvent(String stepID) {
        // Static, so it reports without loaded data; the StepID parameter carries the guide step.
        new EventBuilder("DrawCardGuide")
                .addParam("StepID", stepID)
                .execute(4);
    }
}
