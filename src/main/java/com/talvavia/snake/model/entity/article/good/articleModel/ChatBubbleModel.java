/*
 * Chat bubble item reporting type 27, with ownership and use handling from BelongUseableBaseModel.
 */
package com.talvavia.snake.model.entity.article.good.articleModel;

import com.talvavia.snake.model.entity.article.good.articleInfo.ChatBubbleInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.BelongUseableBaseModel;

public class ChatBubbleModel extends BelongUseableBaseModel<ChatBubbleInfoModel>{
    @Override
    public int getItemType() {
        return 27;
    }
}
