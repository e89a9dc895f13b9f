/*
 * Default factory: each create call builds a new SkTeamGameZegoVoice instance.
 */
package com.talvavia.snake.module.voice.game.internal;

import com.talvavia.snake.module.voice.game.impl.zego.SkTeamGameZegoVoice;

public class SkGameVoiceDefaultFactory implements SkTeamGameVoice.Factory {

    @Override
    public SkTeamGameVoice create() {
        return new SkTeamGameZegoVoice();
    }
}
