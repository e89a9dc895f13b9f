/*
 * Shows the detail popup for a head-frame item on top of the normal item detail view, replacing
 * the generic image with a HeadIconView that previews the frame for the model id. Each static show
 * overload returns null for a null model; otherwise it logs an "ItemDetailView" statistics event,
 * builds the view and hands it to FragmentUtil. One overload passes a use callback and
 * HeadFrameItem on to the HeadFramePresenter that createPresenter stored; the other attaches an
 * empty-model task and a close task. When AvatarManager reports this frame as in use, or after a
 * use event, the price button is hidden and the bottom text reads "使用中".
 */
package com.talvavia.snake.module.consume.article.itemdetail.headframe;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.statictics.AppStaticsUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.model.entity.article.avatar.HeadFrameItem;
import com.talvavia.snake.model.entity.article.good.articleModel.HeadFrameModel;
import com.talvavia.snake.model.manager.article.AvatarManager;
import com.talvavia.snake.module.consume.article.base.detail.normal.AbstractNormalItemDetailView;
import com.talvavia.snake.module.consume.article.base.detail.normal.NormalItemDetailPresenter;
import com.talvavia.snake.ui.widget.HeadIconView;
import com.talvavia.snake.uiframework.fragment.FragmentLayoutWrapper;

import com.talvavia.snake.module.consume.article.itemdetail.DetailTypeUtil;

/**
 * 描述:头像框详情弹层
 */
public class HeadFrameDetailView extends AbstractNormalItemDetailView<HeadFrameModel> {

    /**
     * Filled by createPresenter and kept as the concrete type, so setUseCallback only works once
     * the presenter has been created.
     */
    private HeadFramePresenter headFramePresenter;
    public HeadFrameDetailView(Context context, HeadFrameModel model, int scene) {
        super(context, model, scene);
    }

    @Override
    protected boolean canBeUse() {
        // Head frames report themselves usable whatever the model's state.
        return true;
    }

    @Override
    protected void bindView() {
        super.bindView();
        // The frame is drawn from the model id on the HeadIconView, and the generic image view
        // stays hidden.
        imageView.setVisibility(View.GONE);
        HeadIconView headIconView = findViewById(R.id.head_icon);
        headIconView.setVisibility(View.VISIBLE);
        headIconView.setFrameImage(model.getId());
        headIconView.hideImage();

        // Marks the frame as in use as soon as the popup binds, if its id matches the frame id
        // cached in AvatarManager, which the presenter updates after a successful use.
        if (AvatarManager.getInstance().getUserFrameId() == model.getId()){
            useHeadFrame();
        }
    }

    @Override
    public void onUseEvent() {
        super.onUseEvent();
        // The presenter calls this after the server accepts the frame, so the in-use state is
        // shown only on success.
        useHeadFrame();
    }

    /**
     * 设置使用的回调方法
     */
    public void setUseCallback(IChangeHeadFrame callback, HeadFrameItem headFrameItem){
        // Precondition: headFrameItem must not be null. Status 1 is shown as not obtained, with
        // its achieve way if any, and the presenter never receives the callback. Any other status
        // forwards the callback and item so that use targets that item's id.
        if (headFrameItem.getStatus() == 1) {
            priceButton2.setVisibility(GONE);
            bottomDesc.setVisibility(VISIBLE);
            bottomDesc.setText("未获得");
            String achieveWay = headFrameItem.getAchieveWay();
            if (!TextUtils.isEmpty(achieveWay)) {
                achieveWayTv.setVisibility(VISIBLE);
                // "\r\n" puts the achieve way on its own line; an empty way leaves achieveWayTv as
                // it was.
                achieveWayTv.setText("获取方式: \r\n" + achieveWay);
            }
        }else {
            headFramePresenter.setUseCallback(callback, headFrameItem);
        }

    }

    @Override
    protected NormalItemDetailPresenter createPresenter(HeadFrameModel model, int scene) {
        headFramePresenter = new HeadFramePresenter(model, this, scene);
        return headFramePresenter;
    }

    public static HeadFrameDetailView show(Context context, HeadFrameModel model, int scene) {
        // The Runnable casts pick the five-argument Runnable overload, since a bare null would
        // also match the HeadFrameItem overload and the call would be ambiguous.
        return show(context, model, scene, (Runnable) null, (Runnable) null);
    }

    public static HeadFrameDetailView show(Context context, HeadFrameModel model, int scene, HeadFrameItem frameItem, IChangeHeadFrame callback){
        // A null model yields null with no statistics event and no popup.
        if (model == null) {
            return null;
        }

        new AppStaticsUtil.EventBuilder(context)
                .eventId("ItemDetailView")
                .addParam("item_id", model.getId())
                .addParam("item_type", model.getItemType())
                .addParam("item_name", model.getDisplayName())
                .addParam("detail_type", DetailTypeUtil.getDetailType(scene))
                .sendToSensor();

        HeadFrameDetailView v = new HeadFrameDetailView(context, model, scene);
        // Unlike the Runnable overload, this path sets no finish listener, so nothing runs when
        // the popup closes.
        v.setUseCallback(callback, frameItem);
        FragmentUtil.show(context, v);
        return v;
    }

    /**
     * 显示使用中状态
     */
    public void useHeadFrame(){
        // Shared by bindView, for a frame already in use, and by onUseEvent, after a successful
        // use.
        priceButton2.setVisibility(View.GONE);
        bottomDesc.setVisibility(View.VISIBLE);
        bottomDesc.setText("使用中");
    }

    /**
     * 设置使用的回调接口
     */
    public interface IChangeHeadFrame {
        /**
         * Receives the same frame id that was sent to the server.
         */
        void changeHeadFrame(int headFrameId);
    }

    public static HeadFrameDetailView show(Context context, HeadFrameModel model, int scene, final Runnable emptyTask, final Runnable closeTask) {
        if (model == null) {
            // emptyTask runs only for a null model; it is skipped when the popup is shown.
            if (emptyTask != null) {
                emptyTask.run();
            }
            return null;
        }
        new AppStaticsUtil.EventBuilder(context)
                .eventId("ItemDetailView")
                .addParam("item_id", model.getId())
                .addParam("item_type", model.getItemType())
                .addParam("item_name", model.getDisplayName())
                .addParam("detail_type",DetailTypeUtil.getDetailType(scene) )
                .sendToSensor();

        HeadFrameDetailView v = new HeadFrameDetailView(context, model, scene );
        // closeTask runs when the wrapper fires its finish call; a null closeTask is ignored.
        v.setOnFinishCallListener(new FragmentLayoutWrapper.OnFinishCallListener() {
            @Override
            public void onCall() {
                if (closeTask != null) {
                    closeTask.run();
                }
            }
        });

        FragmentUtil.show(context, v);
        return v;
    }
}
