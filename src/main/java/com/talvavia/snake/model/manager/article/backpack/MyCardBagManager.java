/*
 * Tracks the player's card bag by attaching server ownership records to models from the card-bag
 * repository, and answers guarantee and guide questions from one CardBagState that callers install
 * with setCardBagState. Until that state is set, every state query returns false and every state
 * update does nothing, so installing it must come before any refresh or reset is expected to take
 * effect.
 */
package com.talvavia.snake.model.manager.article.backpack;

import com.talvavia.snake.model.entity.article.good.articleModel.CardBagState;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.model.entity.article.good.belongInfo.CardBagBelongInfo;
import com.talvavia.snake.model.repo.CardBagModelRepo;

import java.util.List;

/**
 * Manage my CardBag item
 */
public class MyCardBagManager {

    private CardBagState cardBagState;

    public void add2Mine(List<CardBagBelongInfo> list) {
        for (CardBagBelongInfo model : list) {
            // Each record is looked up by its own item id; a record whose id the repository does
            // not know is skipped by the single-item overload.
            add2Mine(model.getItem_id(), model);
        }
    }

    /**
     * 皮肤保底
     */
    public boolean hasSkinGuarantee() {
        boolean hasSkinGuarantee = false;

        if (cardBagState == null) {
            return false;
        }

        // Both conditions are needed: a remaining count of 0 or a null reward gives false.
        if (cardBagState.skinRemainNum > 0 && cardBagState.skinReward != null) {
            hasSkinGuarantee = true;
        }

        return hasSkinGuarantee;
    }

    public void refreshSkinGuarantee(int remainNum) {
        if (cardBagState == null) {
            return;
        }

        // The count is passed through unchecked; any range rule belongs to CardBagState.
        cardBagState.refreshSkinRemainNum(remainNum);
    }

    public void resetCardState(){
        if(cardBagState != null){
            cardBagState.resetState();
        }
    }

    public void add2Mine(int itemId, CardBagBelongInfo belongInfo) {
        CardBagModelRepo repo = CardBagModelRepo.getInstance();
        ArticleBaseModel model = repo.getDataById(itemId);
        if (model == null) {
            return;
        }
        model.setBelongInfo(belongInfo);
    }

    public static MyCardBagManager getInstance() {
        return InstanceHolder.sKillStyleHolder;
    }

    private static class InstanceHolder {
        /**
         * Built on the first getInstance call through class initialization, so every caller shares
         * this one instance.
         */
        private static MyCardBagManager sKillStyleHolder = new MyCardBagManager();
    }

    /**
     * 检查是否需要卡包引导
     */
    public boolean checkShowCardGuide() {
        if (cardBagState == null) {
            return false;
        }
        return cardBagState.needPopNewer();
    }

    public CardBagState getCardBagState() {
        return cardBagState;
    }

    public void setCardBagState(CardBagState cardBagState) {
        this.cardBagState = cardBagState;
    }
}
