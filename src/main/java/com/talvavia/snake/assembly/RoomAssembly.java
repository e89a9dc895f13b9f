/*
 * Answers whether the user is in a voice room by reading a static flag on UnityBindPublisher.
 */
package com.talvavia.snake.assembly;

import com.talvavia.snake.assembly.module.room.IRoomAssembly;
import com.talvavia.snake.unity.UnityBindPublisher;

public class RoomAssembly implements IRoomAssembly {
    @Override
    public boolean isInVoiceRoom() {
        return UnityBindPublisher.sInVoiceRoom.get();
    }
}
