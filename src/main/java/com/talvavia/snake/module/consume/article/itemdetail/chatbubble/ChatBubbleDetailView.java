/*
 * Shows a chat-bubble item's detail screen and marks it as in use when it is the bubble the
 * backpack manager reports as active. The static show methods log a detail-view stats event, build
 * the view and hand it to FragmentUtil. The base class binds the views and gets a
 * ChatBubblePresenter from createPresenter. A use action goes through the presenter's use and
 * update, which call back onUseEvent here to switch the bottom area to the in-use label.
 */
package com.talvavia.snake.module.consume.article.itemdetail.chatbubble;

import android.content.Context;
import android.view.View;

import com.talvavia.snake.helper.statictics.AppStaticsUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.model.entity.article.good.articleModel.ChatBubbleModel;
import com.talvavia.snake.model.manager.article.backpack.MyChatBubbleManager;
import com.talvavia.snake.module.consume.article.base.detail.normal.AbstractNormalItemDetailView;
import com.talvavia.snake.module.consume.article.base.detail.normal.NormalItemDetailPresenter;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.uiframework.fragment.FragmentLayoutWrapper;

import com.talvavia.snake.module.consume.article.itemdetail.DetailTypeUtil;

public class ChatBubbleDetailView extends AbstractNormalItemDetailView<ChatBubbleModel> {

    /**
     * Convenience overload with no null-model callback and no close task.
     */
    public static ChatBubbleDetailView show(Context context, ChatBubbleModel articleModel, int detailType) {
        return show(context, articleModel, detailType, null, null);
    }

    @Override
    protected void bindView() {
        super.bindView();

        // presenter and imageView come from the base class, and the presenter here is the
        // ChatBubblePresenter built by createPresenter.
        ImageLoaderUtil.loadNormalImage(presenter.getImgUrl(), imageView);

        //判断当前气泡是否在使用中
        if (MyChatBubbleManager.getInstance().getInUseBubble() == model.getId()) {
            use();
        }
    }

    @Override
    public void onUseEvent() {
        super.onUseEvent();
        use();
    }

    /**
     * Hides the second price button and shows the fixed "使用中" label in its place; runs both on
     * bind and after a successful use.
     */
    public void use() {
        priceButton2.setVisibility(View.GONE);
        bottomDesc.setVisibility(View.VISIBLE);
        bottomDesc.setText("使用中");
    }

    @Override
    protected boolean canBeUse() {
        return true;
    }

    public static ChatBubbleDetailView show(
            Context context,
            ChatBubbleModel articleModel,
            int detailType,
            Runnable call,
            Runnable closeTask) {

        // A null model creates no view: call runs, if given, as the only signal and null is
        // returned, so callers must null-check the result.
        if (articleModel == null) {
            if (call != null) {
                call.run();
            }
            return null;
        } else {
            // Sent before the view is built, once per show call with a non-null model.
            new AppStaticsUtil.EventBuilder(context)
                    .eventId("ItemDetailView")
                    .addParam("item_id", articleModel.getId())
                    .addParam("item_type", articleModel.getItemType())
                    .addParam("item_name", articleModel.getDisplayName())
                    .addParam("detail_type", DetailTypeUtil.getDetailType(detailType))
                    .sendToSensor();

            ChatBubbleDetailView view = new ChatBubbleDetailView(context, articleModel, detailType);
            // closeTask runs when the view's finish callback fires, not when show returns.
            view.setOnFinishCallListener(new FragmentLayoutWrapper.OnFinishCallListener() {
                @Override
                public void onCall() {
                    if (closeTask != null) {
                        closeTask.run();
                    }
                }
            });
            FragmentUtil.show(context, view);
            return view;
        }
    }

    @Override
    protected NormalItemDetailPresenter createPresenter(ChatBubbleModel model, int detailType) {
        return new ChatBubblePresenter(model, this, detailType);
    }

    public ChatBubbleDetailView(Context context, ChatBubbleModel articleModel, int detailType) {
        super(context, articleModel, detailType);
    }
}
