/*
 * Opens a ring detail panel. show stops early, running closeRunable, when the model or its info is
 * missing. Otherwise it sends a tracking event and shows HighValueRingDetail for rings flagged
 * high-value, or this standard detail view for the rest; both run closeTask when finished.
 * RingDetail itself binds the model to a RingView on top of the shared item detail view.
 */
package com.talvavia.snake.module.consume.article.itemdetail.ring;

import android.content.Context;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.statictics.AppStaticsUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.lib.widget.wedding.RingView;
import com.talvavia.snake.model.entity.article.good.articleInfo.RingInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.RingModel;
import com.talvavia.snake.module.consume.article.base.detail.normal.AbstractNormalItemDetailView;
import com.talvavia.snake.module.consume.article.base.detail.normal.NormalItemDetailContract;
import com.talvavia.snake.module.consume.article.base.detail.normal.NormalItemDetailPresenter;

import com.talvavia.snake.module.consume.article.itemdetail.DetailTypeUtil;

public class RingDetail extends AbstractNormalItemDetailView<RingModel> implements NormalItemDetailContract.View{

    /**
     * Assigned in initView and dereferenced by bindRing, so it must be set before the constructor
     * reaches bindRing.
     */
    private RingView mRingIconIv;

    public RingDetail(Context context, RingModel model, int scene) {
        super(context, model, scene);
        bindRing();
    }

    /**
     * A null model closes the panel instead of binding.
     */
    private void bindRing() {
        if (model == null) {
            close();
            return;
        }
        mRingIconIv.update(model);
    }

    /**
     * Same as the full overload, with no close callbacks.
     */
    public static void show(final Context context, final RingModel model, final int scene) {
        show(context, model, scene, null, null);
    }

    @Override
    protected void initView() {
        super.initView();
        mRingIconIv = (RingView) findViewById(R.id.ring_icon_iv);
    }

    /**
     * closeRunable runs only when nothing is shown; closeTask runs only after a shown panel
     * finishes.
     */
    public static void show(final Context context, final RingModel model, final int scene, final Runnable closeRunable, final Runnable closeTask) {
        if (model == null) {
            if(closeRunable != null){
                closeRunable.run();
            }
            return;
        }
        RingInfoModel infoModel = model.getInfo();
        if(infoModel == null){
            if(closeRunable != null){
                closeRunable.run();
            }
            return;
        }
        // 打点埋点
        new AppStaticsUtil.EventBuilder(context).eventId("ItemDetailView")
                .addParam("item_id", model.getId())
                .addParam("item_type", model.getItemType())
                .addParam("item_name", model.getDisplayName())
                .addParam("detail_type", DetailTypeUtil.getDetailType(scene))
                .sendToSensor();
        //高价值新戒指UI
        if (infoModel.isHighValueRing()) {
            FragmentUtil.show(context, new HighValueRingDetail(context, model, scene))
                    .setOnFinishCallListener(() -> {
                        if (closeTask != null) {
                            closeTask.run();
                        }
                    });
        }else{
            FragmentUtil.show(context, new RingDetail(context, model, scene))
                    .setOnFinishCallListener(() -> {
                        if (closeTask != null) {
                            closeTask.run();
                        }
                    });
        }
    }

    @Override
    protected NormalItemDetailPresenter createPresenter(RingModel model, int scene) {
        // The same ring presenter that HighValueRingDetail uses.
        return new RingDetailViewPresenterNormal(model, this, scene);
    }

    @Override
    protected boolean canBeUse() {
        return true;
    }
}
