/*
 * Opens a preview of an article from its id and numeric type, preferring the cached resource
 * preview. The six-argument overload is reached from the shorter ones with showCache true. It
 * first asks ResDetailView whether it supports the type. Otherwise it matches fixed type codes in
 * order, then falls through to a currency-based SmallItemDetailView, a middleware lookup, a chest
 * dialog, and finally the generic SmallItemDetailView fed by getModelByType. The skin, team suit
 * and kill style views always receive 3 as their from value here.
 */
package com.talvavia.snake.module.consume.article;

import android.content.Context;

import com.talvavia.snake.model.converter.type.TypeTokenManager;
import com.talvavia.snake.model.entity.article.Currency;
import com.talvavia.snake.model.entity.article.good.GoodInfoModel;
import com.talvavia.snake.model.entity.article.good.articleInfo.MiddlewareInfoModel;
import com.talvavia.snake.model.manager.article.store.article.ShopKillStyleManager;
import com.talvavia.snake.model.manager.article.store.article.ShopSkinManager;
import com.talvavia.snake.model.repo.ChestModelRepo;
import com.talvavia.snake.model.repo.CurrencyRepo;
import com.talvavia.snake.model.repo.MiddlewareRepo;
import com.talvavia.snake.model.repo.TeamSuitModelRepo;
import com.talvavia.snake.module.consume.article.itemdetail.chest.ChestDetailDialog;
import com.talvavia.snake.module.consume.article.itemdetail.killstyle.KsDetailView;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.ResDetailView;
import com.talvavia.snake.module.consume.article.itemdetail.skin.SkinDetailView;
import com.talvavia.snake.module.consume.article.itemdetail.teamsuit.TeamSuitDetailView;

public class PreViewHelper
{

    /**
     * Same lookup as in DetailViewHelper: a missing base model causes a swallowed
     * NullPointerException and a null result.
     */
    private static GoodInfoModel getModelByType(int type, int articleId) {
        GoodInfoModel infoModel = null;
        try {
            infoModel = TypeTokenManager.getInstance().getArticleBaseModel(type, articleId).getGoodInfoModel();
        } catch (NullPointerException ignored) {
        }
        return infoModel;
    }


    // type 7 is never treated as a currency
    private static boolean isTypeCurrency(int type) {
        // Returns true on the first currency whose reward type matches. Type 7 is excluded and has
        // no branch of its own here, so with showCache false it passes the 3, 44, 5, 11 and 41
        // checks and reaches the generic SmallItemDetailView.
        for (Currency next : CurrencyRepo.getInstance().getAll()) {
            if (next.getRewardType() == type && type != 7) {
                return true;
            }
        }
        return false;
    }


    public static void showPreviewWithIdAndType(int articleId, int type, Context context) {
        showPreviewWithIdAndType(articleId, type, context, null, null);
    }


    public static void showPreviewWithIdAndType(int articleId, int type, Context context, Runnable showCallback, Runnable dismissCallback) {
        // Defaults showCache to true, so callers of the shorter overloads get the ResDetailView
        // preview whenever it supports the type.
        showPreviewWithIdAndType(articleId, type, true, context, showCallback, dismissCallback);
    }


    public static void showPreviewWithIdAndType(int articleId, int type, boolean showCache, Context context, Runnable showCallback, Runnable dismissCallback) {

        // Checked first, so a supported type never reaches the branches below; passing showCache
        // false is the only way to force them. For example, type 3 with showCache false opens
        // SkinDetailView.
        if (showCache && ResDetailView.isTypeSupported(type)) {
            ResDetailView.showPreview(context, articleId, type, showCallback, dismissCallback);
        } else if (type == 3) {
            SkinDetailView.show(context, ShopSkinManager.getInstance().getConfigById(articleId), 3, showCallback, dismissCallback);
        } else if (type == 44) {
            TeamSuitDetailView.show(context, TeamSuitModelRepo.getInstance().getDataById(articleId), 3, showCallback, dismissCallback);
        } else if (type == 5) {
            KsDetailView.show(context, ShopKillStyleManager.getInstance().getConfigById(articleId), 3, showCallback, dismissCallback);
        } else if (isTypeCurrency(type)) {
            Currency c = null;
            for (Currency currency : CurrencyRepo.getInstance().getAll()) {
                if (currency.getRewardType() == type) {
                    c = currency;
                    break;
                }
            }
            if (c != null) {
                SmallItemDetailView.show(context, c.getName(), c.getDesc(), c.getGetDesc(), c.getThumbnailOrImgUrl(), type, articleId, "", false, showCallback, dismissCallback);
            } else {
                // When no currency matches, returns without showing anything and without running
                // either callback.
                return;
            }
        } else if (type == 11) {
            //特别处理一下道具
            MiddlewareInfoModel info = MiddlewareRepo.getInstance().findMiddlewareById(String.valueOf(articleId));
            // The middleware record is looked up by the id as a string. Its name, intro,
            // get-method text and image url fill the view, with an empty jump url and needJump
            // false.
            SmallItemDetailView.show(context, info.name, info.intro, info.get_method_desc, info.imageUrl, type, articleId, "", false, showCallback, dismissCallback);
        } else if (type == 41) {
            // The chest dialog gets only the context, the chest data and true; showCallback and
            // dismissCallback are not passed to it.
            ChestDetailDialog.show(context, ChestModelRepo.getInstance().getDataById(articleId), true);
        } else {
            SmallItemDetailView.show(context, getModelByType(type, articleId), type, articleId, showCallback, dismissCallback);
        }

    }
}
