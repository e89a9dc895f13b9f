/*
 * Builds two one-off events with the report EventBuilder and sends each with execute(4). One is
 * for sending an emoji; the other is a "$AppClick" for an article item.
 */
package com.talvavia.snake.helper.statictics;

import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.report.EventBuilder;

public class AppStaticsBizUtil {

    public static void reportSendEmojiFace(int item_id, String channel, String targetId) {

        EventBuilder builder = new EventBuilder("SendEmoji").addParam("item_id", String.valueOf(item_id)).addParam("channel", channel);
        // target_id is attached only when channel is exactly "private_chat". The literal-first
        // equals also handles a null channel without throwing.
        if ("private_chat".equals(channel)) {
            builder.addParam("target_id", targetId);
        }
        builder.execute(4);
    }


    /**
     * model must not be null, because its display name, id and item type are read with no check.
     */
    public static void trackItemClick(String elementContent, String url, ArticleBaseModel model) {
        new EventBuilder("$AppClick")
                .addParam("$element_content", elementContent)
                .addParam("$title", model.getDisplayName())
                .addParam("item_id", model.getId())
                .addParam("item_type", model.getItemType())
                .addParam("$url", url)
                .execute(4);
    }
}
