/*
 * Adapts the generic appearance detail presenter to kill styles: buying goes through
 * StorePayHelper.buyKs, use and unuse through MyKillStyleManager, and the level group comes from
 * ShopKillStyleManager. checkToShowNextLevel moves the same view on to the next level of the group
 * once the current one is owned, or closes it.
 */
package com.talvavia.snake.module.consume.article.itemdetail.killstyle;

import com.talvavia.snake.app.config.skin.KillStyleGameConfig;
import com.talvavia.snake.model.entity.article.good.articleInfo.KillStyleInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.KillStyleModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.AppearanceArticleBaseModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.CollectProgress;
import com.talvavia.snake.model.entity.article.good.server.PriceInfoModel;
import com.talvavia.snake.model.eventbus.RefreshArticleStatusEvent;
import com.talvavia.snake.model.manager.article.backpack.MyKillStyleManager;
import com.talvavia.snake.model.manager.article.store.article.ShopKillStyleManager;
import com.talvavia.snake.module.consume.article.base.detail.appearance.AbsAppearanceDetailPresenter;
import com.talvavia.snake.module.consume.article.base.detail.appearance.BaseAppearancePreviewContract;
import com.talvavia.snake.module.pay.buy.StorePayHelper;
import com.talvavia.snake.net.http.handler.base.CommonHandler;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class KsAppearanceDetailViewPresenter extends AbsAppearanceDetailPresenter<KillStyleInfoModel, KillStyleGameConfig> {

    public KsAppearanceDetailViewPresenter(AppearanceArticleBaseModel model, BaseAppearancePreviewContract.View view, int scene) {
        super(model, view, scene);
    }

    public KsAppearanceDetailViewPresenter(AppearanceArticleBaseModel model, BaseAppearancePreviewContract.View view, int scene, ArticleBaseModel articleModel) {
        super(model, view, scene, articleModel);
    }

    @Override
    public void checkToShowNextLevel(boolean needOwn) {
        // Does nothing unless the style is owned or the caller passes needOwn.
        if(MyKillStyleManager.getInstance().hasOwn(model.getId()) || needOwn){
            KillStyleModel nextModel = null;
            List<KillStyleModel> groupModelList = getItemGroup();

            // Looks for level plus one, so level 2 selects a level-3 entry; if several match, the
            // last one in the list wins.
            for(KillStyleModel entity:groupModelList){
                if(entity.getInfo().getLevel() == model.getInfo().getLevel()+1){
                    nextModel = entity;
                }
            }

            if (nextModel != null){
                // Replaces the model in place, so later buy and use calls act on the new level
                // after refreshView redraws it.
                model = (KillStyleModel) nextModel;
                view.refreshView();
            }else {
                // With no next level, or with an empty group, the popup closes.
                view.close();
            }
        }
    }

    @Override
    public void doRealBuy(PriceInfoModel priceInfoModel, CommonHandler.CommonCallback callback) {
        // Requires the model to be a KillStyleModel and passes on the type of the chosen price.
        StorePayHelper.buyKs((KillStyleModel) model, priceInfoModel.type, callback);
    }

    @Override
    public void doRealUse() {
        // Closes right after marking the style used; unlike unUse, no RefreshArticleStatusEvent is
        // posted here.
        MyKillStyleManager.setKillStyleUsed(true, model.getId());
        view.close();
    }

    @Override
    public void unUse() {
        MyKillStyleManager.setKillStyleUsed(false, model.getId());
        // Clears the used flag and posts a refresh for this item type so status displays update.
        EventBus.getDefault().post(new RefreshArticleStatusEvent(model.getItemType()));
    }

    @Override
    public CollectProgress getCollectProgress() {
        // Collection progress is derived from this presenter's game config.
        return CollectProgress.create(getConfig());
    }

    @Override
    public List<KillStyleModel> getItemGroup() {
        List<KillStyleModel> itemList = new ArrayList<>();

        // A null group from the shop manager becomes an empty list, so checkToShowNextLevel can
        // loop without a null check.
        if (ShopKillStyleManager.getInstance().getKsGroupByKsId(model.getId()) != null) {
            itemList = ShopKillStyleManager.getInstance().getKsGroupByKsId(model.getId());
        }

        return itemList;
    }
}
