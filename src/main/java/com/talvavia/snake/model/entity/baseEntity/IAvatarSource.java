/*
 * Exposes an avatar URL, frame id, uid and verified value; DefaultBoxId is -1.
 */
package com.talvavia.snake.model.entity.baseEntity;

public interface IAvatarSource {

    int DefaultBoxId = -1;

    String getAvatarUrl();

    int getFrameId();

    String getUid();

    int getVerified();
}
