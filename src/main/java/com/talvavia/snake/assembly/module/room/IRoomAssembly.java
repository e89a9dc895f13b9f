/*
 * Declares the room module's contract, which itself only reports whether the user is in a voice
 * room.
 */
package com.talvavia.snake.assembly.module.room;

import com.talvavia.snake.assembly.internal.IAssembly;

public interface IRoomAssembly extends IAssembly {
    boolean isInVoiceRoom();
}
