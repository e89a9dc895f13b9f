/*
 * Opens the detail view for an article given its id and numeric type. The six-argument show checks
 * the type against fixed codes in order and loads the config or data for that id from the matching
 * manager or repository. It then hands that data to the matching detail view. A type that matches
 * a currency's reward type gets a SmallItemDetailView built from that Currency's fields. Every
 * other type falls back to SmallItemDetailView fed by getModelByType. The optional callbacks are
 * passed through unchanged to whichever view is chosen.
 */
package com.talvavia.snake.module.consume.article;

import android.content.Context;

import com.talvavia.snake.model.converter.type.TypeTokenManager;
import com.talvavia.snake.model.entity.article.Currency;
import com.talvavia.snake.model.entity.article.good.GoodInfoModel;
import com.talvavia.snake.model.manager.article.store.article.ShopKillStyleManager;
import com.talvavia.snake.model.manager.article.store.article.ShopSkinManager;
import com.talvavia.snake.model.repo.ChatBubbleModelRepo;
import com.talvavia.snake.model.repo.CurrencyRepo;
import com.talvavia.snake.model.repo.HeadFrameModelRepo;
import com.talvavia.snake.model.repo.PropModelRepo;
import com.talvavia.snake.model.repo.RingModelRepo;
import com.talvavia.snake.model.repo.TeamSuitModelRepo;
import com.talvavia.snake.module.consume.article.itemdetail.chatbubble.ChatBubbleDetailView;
import com.talvavia.snake.module.consume.article.itemdetail.headframe.HeadFrameDetailView;
import com.talvavia.snake.module.consume.article.itemdetail.killstyle.KsDetailView;
import com.talvavia.snake.module.consume.article.itemdetail.prop.PropDetailView;
import com.talvavia.snake.module.consume.article.itemdetail.ring.RingDetail;
import com.talvavia.snake.module.consume.article.itemdetail.skin.SkinDetailView;
import com.talvavia.snake.module.consume.article.itemdetail.teamsuit.TeamSuitDetailView;

public class DetailViewHelper
{

    /**
     * Resolves the generic good info through TypeTokenManager. If the article base model is
     * missing, the chained getGoodInfoModel call throws a NullPointerException, which is swallowed
     * so the method returns null. SmallItemDetailView.show then only runs showCallback and
     * displays nothing.
     */
    private static GoodInfoModel getModelByType(int type, int articleId) {
        GoodInfoModel infoModel = null;
        try {
            infoModel = TypeTokenManager.getInstance().getArticleBaseModel(type, articleId).getGoodInfoModel();
        } catch (NullPointerException ignored) {
        }
        return infoModel;
    }


    // type 7 is handled as a prop, never as a currency
    private static boolean isTypeCurrency(int type) {
        // Scans the currencies and returns true on the first whose reward type equals the given
        // type. An empty currency list yields false, so the caller drops to the generic branch.
        for (Currency next : CurrencyRepo.getInstance().getAll()) {
            if (next.getRewardType() == type && type != 7) {
                return true;
            }
        }
        return false;
    }


    public static void show(int articleid, int type, int from, Context context) {
        show(articleid, type, from, context, null, null);
    }


    public static void show(int articleId, int type, int from, Context context, Runnable showCallback, Runnable dismissCallback) {

        // The fixed type codes are checked before the currency lookup, so a code listed here wins
        // even if a currency shares its reward type. For example, type 27 goes straight to
        // ChatBubbleDetailView without reading CurrencyRepo.
        if (type == 3) {
            SkinDetailView.show(context, ShopSkinManager.getInstance().getConfigById(articleId), from, showCallback, dismissCallback);
        } else if (type == 44) {
            TeamSuitDetailView.show(context, TeamSuitModelRepo.getInstance().getDataById(articleId), from, showCallback, dismissCallback);
        } else if (type == 5) {
            KsDetailView.show(context, ShopKillStyleManager.getInstance().getConfigById(articleId), from, showCallback, dismissCallback);
        } else if (type == 7) {
            PropDetailView.show(context, PropModelRepo.getInstance().getDataById(articleId), null, from, showCallback, dismissCallback);
        } else if (type == 17) {
            RingDetail.show(context, RingModelRepo.getInstance().getDataById(articleId), from, showCallback, dismissCallback);
        } else if (type == 12) {
            HeadFrameDetailView.show(context, HeadFrameModelRepo.getInstance().getDataById(articleId), from, showCallback, dismissCallback);
        } else if (type == 27) {
            ChatBubbleDetailView.show(context, ChatBubbleModelRepo.getInstance().getDataById(articleId), from, showCallback, dismissCallback);
        } else if (isTypeCurrency(type)) {
            Currency c = null;
            // isTypeCurrency only reports that a match exists, so the list is scanned again to
            // pick the first currency with this reward type.
            for (Currency currency : CurrencyRepo.getInstance().getAll()) {
                if (currency.getRewardType() == type) {
                    c = currency;
                    break;
                }
            }
            if (c != null) {
                // Currencies are shown with an empty jump url and needJump false. The jump button
                // stays hidden and no redirect to a skin or kill style detail is attempted.
                SmallItemDetailView.show(context, c.getName(), c.getDesc(), c.getGetDesc(), c.getThumbnailOrImgUrl(), type, articleId, "", false, showCallback, dismissCallback);
            } else {
                if (showCallback != null) {
                    showCallback.run();
                }
            }
        } else {
            SmallItemDetailView.show(context, getModelByType(type, articleId), type, articleId, showCallback, dismissCallback);
        }
    }
}
