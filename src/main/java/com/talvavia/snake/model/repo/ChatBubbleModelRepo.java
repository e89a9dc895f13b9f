/*
 * Provides one shared repository for chat-bubble items, typed by info and model classes; every
 * lookup comes from ArticleUsedBaseRepo.
 */
package com.talvavia.snake.model.repo;

import com.talvavia.snake.model.entity.article.good.articleInfo.ChatBubbleInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.ChatBubbleModel;
import com.talvavia.snake.model.repo.base.ArticleUsedBaseRepo;

public class ChatBubbleModelRepo extends ArticleUsedBaseRepo<ChatBubbleInfoModel, ChatBubbleModel> {

    /**
     * The holder's static field is set once, when getInstance first touches the holder class.
     */
    private static class SingleHolder {
        static final ChatBubbleModelRepo instance = new ChatBubbleModelRepo();
    }

    public static ChatBubbleModelRepo getInstance() {
        return SingleHolder.instance;
    }

}
