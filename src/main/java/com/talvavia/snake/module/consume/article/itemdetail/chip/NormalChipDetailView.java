/*
 * Detail page for a chip item, opened through show, which logs a view event, builds the page and
 * hands it to the fragment helper. Actions are delegated to a ChipDetailPresenter, so selling
 * opens the chip trading dialog. The use-now button stays hidden, and the item image is loaded
 * after the base binding.
 */
package com.talvavia.snake.module.consume.article.itemdetail.chip;

import android.content.Context;

import com.talvavia.snake.helper.statictics.AppStaticsUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.model.entity.article.good.articleModel.base.MaterialBaseModel;
import com.talvavia.snake.module.consume.article.base.detail.normal.AbstractNormalItemDetailView;
import com.talvavia.snake.module.consume.article.base.detail.normal.NormalItemDetailPresenter;
import com.talvavia.snake.system.image.ImageLoaderUtil;

import com.talvavia.snake.module.consume.article.itemdetail.DetailTypeUtil;

/**
 * 碎片的物品详情页面
 */
public class NormalChipDetailView extends AbstractNormalItemDetailView<MaterialBaseModel> {

    public static NormalChipDetailView show(Context context, MaterialBaseModel articleModel, int viewType) {

        // A null model shows nothing and returns null, so callers have to check the result.
        if (articleModel == null) {
            return null;
        }
        // The view event is sent before the page is built. It carries the raw item id and the
        // detail type derived from viewType.
        new AppStaticsUtil.EventBuilder(context)
                .eventId("ItemDetailView")
                .addParam("item_id", articleModel.getId())
                .addParam("item_type", articleModel.getItemType())
                .addParam("item_name", articleModel.getDisplayName())
                .addParam("detail_type", DetailTypeUtil.getDetailType(viewType))
                .sendToSensor();
        NormalChipDetailView view = new NormalChipDetailView(context, articleModel, viewType);
        FragmentUtil.show(context, view);
        return view;

    }

    public NormalChipDetailView(Context context, MaterialBaseModel articleModel, int viewType) {
        super(context, articleModel, viewType);
    }

    /**
     * 立刻使用按钮是否展示
     *
     * @return true: 展示，false:不展示
     */
    @Override
    protected boolean canBeUse() {
        // Chips never offer a use-now button, so their only action here is selling through the
        // presenter.
        return false;
    }

    @Override
    protected void bindView() {
        super.bindView();
        // The cast relies on the presenter having been built by createPresenter below, which
        // supplies a ChipDetailPresenter.
        ImageLoaderUtil.loadNormalImage(((ChipDetailPresenter) presenter).getImgUrl(), imageView);
    }

    @Override
    protected NormalItemDetailPresenter createPresenter(MaterialBaseModel articleModel, int viewType) {
        return new ChipDetailPresenter(articleModel, this, viewType);
    }
}
