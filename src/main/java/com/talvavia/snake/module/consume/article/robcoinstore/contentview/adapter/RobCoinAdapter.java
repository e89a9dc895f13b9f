/*
 * Binds coin-store items to ArticleStoreItem views and routes a tap to the detail screen that
 * matches the item's model type. Every detail screen is opened with the same 4 that the item view
 * is built with. Each bind sets a fresh click listener for kill styles, packs, props and skins, so
 * a recycled view opens the item it now shows; items of any other type get no listener from this
 * adapter.
 */
package com.talvavia.snake.module.consume.article.robcoinstore.contentview.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.talvavia.snake.helper.statictics.AppStaticsUtil;
import com.talvavia.snake.lib.widget.SKBaseAdapter;
import com.talvavia.snake.model.entity.article.good.articleModel.KillStyleModel;
import com.talvavia.snake.model.entity.article.good.articleModel.PackModel;
import com.talvavia.snake.model.entity.article.good.articleModel.PropModel;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.module.consume.article.base.storeitem.ArticleStoreItem;
import com.talvavia.snake.module.consume.article.itemdetail.killstyle.KsDetailView;
import com.talvavia.snake.module.consume.article.itemdetail.pack.continuonsdraw.ContinuousLotteryDrawDialog;
import com.talvavia.snake.module.consume.article.itemdetail.pack.normaldraw.PackDetailView;
import com.talvavia.snake.module.consume.article.itemdetail.prop.PropDetailView;
import com.talvavia.snake.module.consume.article.itemdetail.skin.SkinDetailView;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

public class RobCoinAdapter extends SKBaseAdapter<ArticleBaseModel> {

    @Override
    protected View getConvertView(ViewGroup parent, ArticleBaseModel model) {
        // Every row gets a new ArticleStoreItem built with 4; the model argument is not used to
        // pick the view.
        return new ArticleStoreItem(parent.getContext(), 4);
    }

    @Override
    protected void onViewHolder(final View convertView, final ArticleBaseModel item, int position) {
        ((ArticleStoreItem)convertView).update(item);

        // The instanceof chain picks the detail screen; item and convertView are final so the
        // anonymous listeners can capture them.
        if(item instanceof KillStyleModel){
            convertView.setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View view) {
                    KsDetailView.show(
                            convertView.getContext(),
                            (KillStyleModel)item,
                            4);
                }
            });
        }else if(item instanceof PackModel){
            convertView.setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View view) {
                    // A named statistics event is logged before the pack screen opens, for both
                    // kinds of pack.
                    AppStaticsUtil.onNormalEvent(convertView.getContext(),
                            "store_2_promotion_2_ui");

                    // An item whose info says isPack opens the pack detail view; any other
                    // PackModel opens the continuous lottery draw dialog instead.
                    if(((PackModel)item).getInfo().isPack()){
                        PackDetailView.show(convertView.getContext(),
                                (PackModel) item,
                                4);
                    } else {
                        ContinuousLotteryDrawDialog.show(convertView.getContext(), (PackModel) item, 4);
                    }
                }
            });
        }else if(item instanceof PropModel){
            // Props open the prop detail view with the same 4.
            convertView.setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View view) {
                    PropDetailView.show(convertView.getContext(),
                            (PropModel) item,
                            4);
                }
            });
        }else if(item instanceof SkinModel){
            // Skins open the skin detail view with the same 4.
            convertView.setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View view) {
                    SkinDetailView.show(convertView.getContext(),
                            (SkinModel) item,
                            4);
                }
            });
        }
    }

}
