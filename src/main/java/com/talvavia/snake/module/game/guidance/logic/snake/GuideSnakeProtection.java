/*
 * Draws the protection bubbles of all live snakes whose protection point is active, packing them
 * into one batched sprite with a single draw call. The texture is loaded lazily and retried on
 * every draw until it loads, and nothing is drawn until then.
 */
package com.talvavia.snake.module.game.guidance.logic.snake;

import com.talvavia.libgl.sprite2d.Sprite;
import com.talvavia.libgl.texture.GLTexture;
import com.talvavia.snake.R;
import com.talvavia.snake.game.caculate.VertexUtils;
import com.talvavia.snake.module.game.guidance.logic.GuidePointInfo;
import com.talvavia.snake.resource.loader.TextureLoader;

import java.util.ArrayList;

public class GuideSnakeProtection {
    private GLTexture glTexture;

    public GuideSnakeProtection() {
        checkResValid();
    }

    private boolean checkResValid() {
        if (glTexture == null) {
            glTexture = TextureLoader.getNullableGlTextureFromRes(R.drawable.snake_protection_icon);
        }
        return glTexture != null;
    }

    public void drawProtection(Sprite sprite, ArrayList<GuideSnakeInfo> snakeInfos) {
        if (!checkResValid()) {
            return;
        }

        int spriteCount = snakeInfos.size();
        // The count is first set to the whole list so the vertex array can hold every snake. Only
        // qualifying snakes are then packed in order from the front.
        sprite.setSpriteCount(spriteCount);
        float[] vertexArray = sprite.getVertexArray();

        int effectCount = 0;
        int bufferStep = 0;
        for (int i = 0; i < spriteCount; i++) {
            GuideSnakeInfo snakeInfo = snakeInfos.get(i);
            GuidePointInfo pointInfo = snakeInfo.protectionPoint;
            // Skips dead snakes and those parked at x -200 by doMove. The negated comparison also
            // skips a NaN x.
            if (!snakeInfo.snakeStatus.isAlive() || !(pointInfo.x > -100)) {
                continue;
            }

            // Half the protection radius is used for both dimensions, so the bubble is square
            // before texturing.
            double cir_sprite_size = pointInfo.protectionRadius / 2;
            VertexUtils.updateVertexBySize(vertexArray, bufferStep, pointInfo.x, pointInfo.y, cir_sprite_size, cir_sprite_size, 1);

            // 每个精灵占用 12 个顶点数据
            bufferStep += 12;
            effectCount++;
        }

        // With no bubble written, nothing is drawn and the sprite count stays at the list size.
        if (effectCount == 0) {
            return;
        }
        // The count is shrunk to the written entries, so stale vertex data past them is not drawn.
        sprite.setSpriteCount(effectCount);
        sprite.refreshVertexBuffer();
        sprite.setDefaultTextureCood();
        sprite.drawSelf(glTexture);
    }
}
