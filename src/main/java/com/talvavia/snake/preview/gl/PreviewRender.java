/*
 * Chooses one of three factories by render type and forwards each draw to it. Each factory is
 * created lazily the first time its builder is set and is then reused, with later setters only
 * swapping its builder. A type whose builder was never set therefore draws nothing. Callers pick
 * the type on each draw call.
 */
package com.talvavia.snake.preview.gl;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.snake.preview.gl.killeffect.KillEffectBuilder;
import com.talvavia.snake.preview.gl.killeffect.KillEffectFactory;
import com.talvavia.snake.preview.gl.skin.PSnakeFactory;
import com.talvavia.snake.preview.gl.skin.SkinBuilder;
import com.talvavia.snake.preview.gl.teamsuit.TeamSuitBuilder;
import com.talvavia.snake.preview.gl.teamsuit.TeamSuitSnakeFactory;

/**
 * GLView 实现的预览控制类
 */
public class PreviewRender {
    private PSnakeFactory snakeFactory;
    private KillEffectFactory killEffectFactory;
    private TeamSuitSnakeFactory teamSuitSnakeFactory;

    /**
     * Render type values understood by draw. Any other value, such as 0, makes draw do nothing.
     */
    public static final int RENDER_TYPE_SKIN = 1;
    public static final int RENDER_TYPE_KILL_EFFECT = 2;
    public static final int RENDER_TYPE_TEAM_SUIT = 3;

    /**
     * Draws exactly one factory per call. Example: draw(engine, RENDER_TYPE_TEAM_SUIT) before any
     * setTeamSuitBuilder finds teamSuitSnakeFactory null and returns without drawing.
     */
    public void draw(GLEngine glEngine, int renderType) {

        if (renderType == RENDER_TYPE_KILL_EFFECT) {
            if (killEffectFactory == null) {
                return;
            }
            killEffectFactory.draw(glEngine);
        } else if (renderType == RENDER_TYPE_SKIN) {
            if (snakeFactory == null) {
                return;
            }
            snakeFactory.draw(glEngine);
        } else if (renderType == RENDER_TYPE_TEAM_SUIT) {
            if (teamSuitSnakeFactory == null) {
                return;
            }
            teamSuitSnakeFactory.draw(glEngine);
        }
    }

    /**
     * Only the kill-effect factory is reset; the skin and team-suit factories keep their state.
     */
    public void reset() {
        if (killEffectFactory != null) {
            killEffectFactory.reset();
        }
    }

    /**
     * Repeated calls keep the same factory and only replace its builder.
     */
    public void setKillEffectBuilder(KillEffectBuilder builder) {
        if (killEffectFactory == null) {
            killEffectFactory = new KillEffectFactory();
        }
        killEffectFactory.setKillEffectBuilder(builder);
    }

    public void setSnakeBuilder(SkinBuilder builder) {
        if (snakeFactory == null) {
            snakeFactory = new PSnakeFactory();
        }
        snakeFactory.setSnakeBuilder(builder);
    }

    public void setTeamSuitBuilder(TeamSuitBuilder builder) {
        if (teamSuitSnakeFactory == null) {
            teamSuitSnakeFactory = new TeamSuitSnakeFactory();
        }
        teamSuitSnakeFactory.setSnakeBuilder(builder);
    }
}
