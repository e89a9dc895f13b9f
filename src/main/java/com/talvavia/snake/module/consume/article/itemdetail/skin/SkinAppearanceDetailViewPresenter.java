/*
 * Drives the skin detail screen on top of the shared appearance-detail presenter: it supplies the
 * skin's level group, moves to the next level once the current skin is owned, equips a skin and
 * starts a purchase. `checkToShowNextLevel` uses `getItemGroup` to find the skin one level higher,
 * then either swaps `model` and refreshes the view or closes it.
 */
package com.talvavia.snake.module.consume.article.itemdetail.skin;

import com.talvavia.snake.app.config.skin.SkinResourceConfig;
import com.talvavia.snake.model.entity.article.good.articleInfo.SkinInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.AppearanceArticleBaseModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.model.entity.article.good.server.PriceInfoModel;
import com.talvavia.snake.model.manager.article.backpack.MySkinManager;
import com.talvavia.snake.model.manager.article.store.article.ShopSkinManager;
import com.talvavia.snake.module.consume.article.base.detail.appearance.AbsAppearanceDetailPresenter;
import com.talvavia.snake.module.consume.article.base.detail.appearance.BaseAppearancePreviewContract;
import com.talvavia.snake.module.pay.buy.StorePayHelper;
import com.talvavia.snake.net.http.handler.base.CommonHandler;

import java.util.ArrayList;
import java.util.List;

public class SkinAppearanceDetailViewPresenter extends AbsAppearanceDetailPresenter<SkinInfoModel, SkinResourceConfig> {
    public SkinAppearanceDetailViewPresenter(AppearanceArticleBaseModel<SkinInfoModel, SkinResourceConfig> model, BaseAppearancePreviewContract.View view, int from) {
        super(model, view, from);
    }

    @Override
    public void checkToShowNextLevel(boolean rightAfterUnlockOrBuy) {
        // Runs only if the skin is already owned or the caller says a purchase or unlock just
        // happened; otherwise nothing changes.
        if (MySkinManager.getInstance().hasOwn(model.getId()) || rightAfterUnlockOrBuy) {
            List<SkinModel> itemGroup = getItemGroup();
            SkinModel nextModel = null;
            // Scans the whole group without breaking, so if several skins share the next level the
            // last one wins. For example, at level 2 the scan keeps the last skin with level 3.
            for (SkinModel tmp : itemGroup) {
                if (tmp.getInfo().getLevel() == model.getInfo().getLevel() + 1) {
                    nextModel = tmp;
                }
            }

            // Replacing `model` makes later calls such as `doRealBuy` and `doRealUse` act on the
            // next-level skin, and `refreshView` redraws it. When there is no higher level, the
            // screen closes.
            if (nextModel != null) {
                model = nextModel;
                view.refreshView();
            } else {
                view.close();
            }
        }
    }

    @Override
    public List<SkinModel> getItemGroup() {
        List<SkinModel> skinModels = new ArrayList<SkinModel>();
        // Falls back to an empty list when the shop has no group for this id, so callers always
        // get a list to iterate.
        if (ShopSkinManager.getInstance().getSkinGroupBySkinId(model.getId())!=null) {
            skinModels = ShopSkinManager.getInstance().getSkinGroupBySkinId(model.getId());
        }
        return skinModels;
    }

    public SkinAppearanceDetailViewPresenter(SkinModel model, SkinDetailView view, int from, ArticleBaseModel jumpModel) {
        super(model, view, from, jumpModel);
    }

    @Override
    public void doRealUse() {
        MySkinManager.setUserSkinId(model.getId());
    }

    @Override
    public void doRealBuy(PriceInfoModel chooseInfo, CommonHandler.CommonCallback callback) {
        // Assumes `model` is a `SkinModel` and passes the chosen price option's type to the store
        // purchase.
        StorePayHelper.buySkin((SkinModel) model, chooseInfo.type, callback);
    }
}
