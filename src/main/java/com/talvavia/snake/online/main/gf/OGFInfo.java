/*
 * Tracks one face bubble attached to a snake body. setGF binds the body and the frame animation
 * for a face type. onFrame places the bubble each frame from the body's head render point.
 * isAvailable reports when the animation has ended, so the owner can reset and reuse it.
 */
package com.talvavia.snake.online.main.gf;

import android.text.TextUtils;

import com.talvavia.snake.app.config.skin.GameFaceConfig;
import com.talvavia.snake.game.glbase.GLPoint;
import com.talvavia.snake.game.gltemplate.gf.GFInfo;
import com.talvavia.snake.game.source.texture.frame.FrameRuleTexture;
import com.talvavia.snake.model.manager.game.GameFaceManager;
import com.talvavia.snake.online.main.controller.OGameConfig;
import com.talvavia.snake.online.main.game.OBodyInfo;
import com.talvavia.snake.online.main.game.OSnakeInfo;

import java.util.ArrayList;

/**
 * 表情信息
 */

public class OGFInfo extends GFInfo {
    private FrameRuleTexture frameRuleTexture;// 当前对象的帧管理
    private OBodyInfo bodyInfo;
    public boolean renderAudioIcon;


    public OGFInfo(float width, float height) {
        super(width, height);
    }


    public void setGF(OBodyInfo bodyInfo, int type) {
        this.bodyInfo = bodyInfo;
        frameRuleTexture = GameFaceManager.getGFFrameTexture(type);
        GameFaceConfig gfConfig = GameFaceManager.getGameFaceById(type);
        // The audio icon is shown only when the face config exists and has a non-empty audio_url.
        renderAudioIcon = gfConfig != null && !TextUtils.isEmpty(gfConfig.audio_url);
    }

    public void onFrame() {

        // Skips the update while unbound, or when the body or its snake has no render points or
        // info yet.
        if (bodyInfo == null) return;
        if (frameRuleTexture == null) return;
        ArrayList<GLPoint> renderPoints = bodyInfo.getRenderPoints();
        if (renderPoints == null || renderPoints.size() <= 0) {
            return;
        }
        OSnakeInfo snakeInfo = bodyInfo.snakeInfo;
        if (snakeInfo == null) return;
        GLPoint headPoint = renderPoints.get(0);
        // Offsets the bubble from the head by the snake's body radius plus 8 default radii in x
        // and 5 in y.
        float baseX = (float) (headPoint.getX() + snakeInfo.bodyGlRadius + 8.0 * OGameConfig.body_radius_default);
        float baseY = (float) (headPoint.getY() + snakeInfo.bodyGlRadius + 5.0 * OGameConfig.body_radius_default);
        super.onFrame(baseX, baseY, 1.0f / OGameConfig.factor);
    }


    /**
     * Requires a bound frame texture, so it must be called only after setGF with a type that
     * yields one.
     */
    public int getCurrentTextureId() {
        return frameRuleTexture.getFrameTexture().getTextureId();
    }

    public boolean isAvailable() {
        // Turns false once unbound or when the frame animation ends; the factory then recycles
        // this instance.
        return frameRuleTexture != null && !frameRuleTexture.isFrameEnd();
    }

    @Override
    public void reset() {
        super.reset();
        bodyInfo = null;
        frameRuleTexture = null;
        renderAudioIcon = false;
    }
}
