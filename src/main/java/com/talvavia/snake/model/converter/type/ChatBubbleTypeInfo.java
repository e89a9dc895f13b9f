/*
 * Describes store item type 27 with a fixed literal display name, the Gson type for a list of
 * ChatBubbleModel, the element class, and ChatBubbleModelRepo as the repo that stores these items.
 */
package com.talvavia.snake.model.converter.type;

import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.model.entity.article.good.articleModel.ChatBubbleModel;
import com.talvavia.snake.model.repo.ChatBubbleModelRepo;
import com.talvavia.snake.model.repo.base.ArticleBaseRepo;

import java.lang.reflect.Type;
import java.util.List;

public class ChatBubbleTypeInfo implements TypeInfo {
    @Override
    public int getType() {
        return 27;
    }

    @Override
    public String getTypeName() {
        return "聊天气泡框";
    }

    @Override
    public Type getDataListType() {
        // A new TypeToken is built on every call; the anonymous subclass keeps the ChatBubbleModel
        // element type.
        return new TypeToken<List<ChatBubbleModel>>() {
        }.getType();
    }

    @Override
    public Class getDataType() {
        return ChatBubbleModel.class;
    }

    @Override
    public ArticleBaseRepo getRepo() {
        return ChatBubbleModelRepo.getInstance();
    }
}
