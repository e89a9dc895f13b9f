/*
 * Carries out the chat-bubble "use" action for the detail view: it records the bubble as the
 * active one, notifies listeners and the view, then reports a stats event.
 */
package com.talvavia.snake.module.consume.article.itemdetail.chatbubble;

import com.talvavia.snake.helper.statictics.AppStaticsUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.model.entity.article.good.articleModel.ChatBubbleModel;
import com.talvavia.snake.model.eventbus.RefreshArticleStatusEvent;
import com.talvavia.snake.model.manager.article.backpack.MyChatBubbleManager;
import com.talvavia.snake.module.consume.article.base.detail.normal.NormalItemDetailContract;
import com.talvavia.snake.module.consume.article.base.detail.normal.NormalItemDetailPresenter;

import org.greenrobot.eventbus.EventBus;

public class ChatBubblePresenter extends NormalItemDetailPresenter<ChatBubbleModel> {

    private void update(int bubbleId) {
        // The refresh event is posted first, then the in-use id is stored, the toast shown and the
        // view switched to its in-use state through onUseEvent.
        EventBus.getDefault().post(new RefreshArticleStatusEvent(model.getItemType()));
        MyChatBubbleManager.getInstance().setInUseBubbleId(bubbleId);
        ToastUtil.show("使用成功");
        view.onUseEvent();
    }


    @Override
    public void use() {
        // update runs before the UseChatStyle stats event, so the event is sent after local state
        // has already changed.
        update(model.getId());
        new AppStaticsUtil.EventBuilder(view.getContext())
                .eventId("UseChatStyle")
                .addParam("chat_style_id", model.getId())
                .sendToSensor();
    }

    public ChatBubblePresenter(ChatBubbleModel mode, NormalItemDetailContract.View view, int detailType) {
        super(mode, view, detailType);
    }
}
