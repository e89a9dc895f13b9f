/*
 * Carries a single emoji id from the poster to subscribers.
 */
package com.talvavia.snake.model.eventbus.emoji;

public class EmojiEvent {

    public int emojiId;

    public EmojiEvent(int emojiId) {
        this.emojiId = emojiId;
    }

}
