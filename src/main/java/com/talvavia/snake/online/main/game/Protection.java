/*
 * Draws a textured protection sprite over each point of a snake body, sized by the point's
 * protection radius and drawn with an alpha of 1 plus getProtectAlpha's value. The texture loads
 * from the drawable id at construction and loads again before any draw that finds it missing or
 * with texture id 0.
 */
package com.talvavia.snake.online.main.game;

import com.talvavia.libgl.sprite2d.Sprite;
import com.talvavia.libgl.texture.GLTexture;
import com.talvavia.snake.game.caculate.MathUtils;
import com.talvavia.snake.game.caculate.VertexUtils;
import com.talvavia.snake.resource.loader.TextureLoader;

import java.util.ArrayList;

public class Protection {
    private GLTexture glTexture;
    private int drawableId;

    public Protection(int drawableId) {
        this.drawableId = drawableId;
        checkResValid();
    }

    /**
     * Reloads when there is no texture or its id is 0; drawing is skipped while loading still
     * fails.
     */
    private boolean checkResValid() {
        if (glTexture == null || glTexture.getTextureId() == 0) {
            glTexture = TextureLoader.getNullableGlTextureFromRes(drawableId);
        }
        return glTexture != null;
    }

    public void drawProtection(Sprite sprite, ArrayList<OPointInfo> bodyInfo) {
        if (!checkResValid()) {
            return;
        }
        int pointSize = bodyInfo.size();
        // Sized for every point first so the vertex array can hold them all, then cut down to the
        // points actually written.
        sprite.setSpriteCount(pointSize);
        float[] vertexArray = sprite.getVertexArray();
        int realDraw = 0;
        int vertexPos = 0;
        for (int i = 0; i < pointSize; i++) {

            OPointInfo pointInfo = bodyInfo.get(i);
            // Points with x below -100 get no vertex slot, so the drawn sprites stay packed.
            if (pointInfo.x < -100) {
                continue;
            }
            double oneLen = pointInfo.protectionRadius;
            OSnakeInfo bodySnakeInfo = pointInfo.snakeInfo;
            int protectFrame = bodySnakeInfo != null ? bodySnakeInfo.getProtectFrame() : 0;
            float alpha = (float) (1f + getProtectAlpha(protectFrame));
            VertexUtils.updateVertexBySize(vertexArray, vertexPos,
                    pointInfo.x, pointInfo.y,
                    oneLen,
                    oneLen,
                    alpha);
            // Each sprite takes 12 floats of the vertex array.
            vertexPos += 12;
            realDraw++;
        }
        if (realDraw == 0) {
            return;
        }
        sprite.setSpriteCount(realDraw);
        sprite.refreshVertexBuffer();
        sprite.setDefaultTextureCood();
        sprite.drawSelf(glTexture);
    }

    private double getProtectAlpha(int frameInterval) {
        return MathUtils.forceInRange(0.9999, 0, 0.99);
    }

}
