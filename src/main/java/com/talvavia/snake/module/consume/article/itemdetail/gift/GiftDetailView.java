/*
 * Detail page for a gift item, opened through show, which logs a view event, builds the page and
 * hands it to the fragment helper. Its binding does not call the shared binding. Instead it fills
 * the name, hides both price buttons, shows the pack count from GiftDetailViewPresenter, and
 * centres the image vertically before loading it. It keeps its own image view reference, looked up
 * in initView.
 */
package com.talvavia.snake.module.consume.article.itemdetail.gift;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.statictics.AppStaticsUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel;
import com.talvavia.snake.module.consume.article.base.detail.normal.AbstractNormalItemDetailView;
import com.talvavia.snake.module.consume.article.base.detail.normal.NormalItemDetailPresenter;
import com.talvavia.snake.system.image.ImageLoaderUtil;

import com.talvavia.snake.module.consume.article.itemdetail.DetailTypeUtil;

/**
 * 礼物详情页面
 */
public class GiftDetailView extends AbstractNormalItemDetailView<GiftModel> {

    /**
     * Assigned in initView from item_detail_img and read by bindView, so initView has to run
     * before binding.
     */
    private ImageView imageView;

    public static GiftDetailView show(Context context, GiftModel articleModel, int viewType) {

        if (articleModel == null) {
            return null;
        }
        new AppStaticsUtil.EventBuilder(context)
                .eventId("ItemDetailView")
                .addParam("item_id", articleModel.getId())
                .addParam("item_type", articleModel.getItemType())
                .addParam("item_name", articleModel.getDisplayName())
                .addParam("detail_type", DetailTypeUtil.getDetailType(viewType))
                .sendToSensor();
        GiftDetailView view = new GiftDetailView(context, articleModel, viewType);
        FragmentUtil.show(context, view);
        return view;

    }

    public GiftDetailView(Context context, GiftModel articleModel, int viewType) {
        super(context, articleModel, viewType);
    }

    @Override
    protected void bindView() {

        // 名字填充
        if (!TextUtils.isEmpty(presenter.getTitle())) {
            mNameTv.setText(presenter.getTitle());
            mNameTv.setVisibility(View.VISIBLE);
        }

        priceButton1.setVisibility(View.GONE);
        priceButton2.setVisibility(View.GONE);
        // The cast relies on createPresenter building a GiftDetailViewPresenter. The count is
        // formatted with %s, so a count of 3 reads 数量： 3个.
        int number = ((GiftDetailViewPresenter) presenter).getNum();
        bottomDesc.setText(String.format("数量： %s个", number));
        bottomDesc.setVisibility(View.VISIBLE);
        // 图片处理，垂直居中
        RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        imageLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        imageLayoutParams.topMargin = 0;
        imageView.setLayoutParams(imageLayoutParams);
        ImageLoaderUtil.loadNormalImage(((GiftDetailViewPresenter) presenter).getImgUrl(), imageView);
    }

    @Override
    protected void initView() {
        super.initView();
        imageView = (ImageView) findViewById(R.id.item_detail_img);
    }

    /**
     * 立刻使用按钮是否展示
     *
     * @return true: 展示，false:不展示
     */
    @Override
    protected boolean canBeUse() {
        return false;
    }

    @Override
    protected NormalItemDetailPresenter createPresenter(GiftModel articleModel, int viewType) {
        return new GiftDetailViewPresenter(articleModel, this, viewType);
    }
}
