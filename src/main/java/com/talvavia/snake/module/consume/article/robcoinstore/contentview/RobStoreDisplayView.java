/*
 * List view for the coin store. The constructor wires in RobCoinDisplayModel and an adapter
 * provider built with 4. After each fill it resets new tags on the shown items, notifies the
 * store's indicator observer and hides the top bar.
 */
package com.talvavia.snake.module.consume.article.robcoinstore.contentview;

import android.content.Context;

import androidx.annotation.NonNull;

import com.talvavia.snake.app.config.impl.NewTagHelper;
import com.talvavia.snake.model.manager.article.store.indicator.RobCoinStoreIndicatorManager;
import com.talvavia.snake.module.consume.article.displayview.ArticleAdapterProvider;
import com.talvavia.snake.module.consume.article.displayview.ListArticleDisplayView;

import java.util.List;

public class RobStoreDisplayView extends ListArticleDisplayView {


    public RobStoreDisplayView(@NonNull Context context) {
        super(context);
        setData(new RobCoinDisplayModel(),new ArticleAdapterProvider(4));
    }

    @Override
    protected void fillDataToUI(List dataList, int topbarType) {
        super.fillDataToUI(dataList, topbarType);

        // Tags and the indicator are touched only when a list arrived, but a null list still goes
        // through super and still hides the top bar.
        if(dataList!=null){
            //更新new tag
            NewTagHelper.resetNewTag(dataList);
            RobCoinStoreIndicatorManager.getInstance().notifyRobinStoreTipObserver();
        }
        // 金币商店不需要TopBar
        articleTopBar.setVisibility(GONE);
    }
}
