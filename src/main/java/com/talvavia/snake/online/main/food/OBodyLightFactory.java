/*
 * Draws a team glow sprite on every render point of each alive snake in one batched draw. A first
 * pass counts the points of every alive snake to size the batch. A second pass writes each snake's
 * points into the shared vertex array at a running offset, so both passes must see the same
 * points. The three light textures load on the first draw.
 */
package com.talvavia.snake.online.main.food;

import android.util.SparseArray;

import com.talvavia.libgl.sprite2d.MultiSprite;
import com.talvavia.snake.R;
import com.talvavia.snake.game.caculate.VertexUtils;
import com.talvavia.snake.game.glbase.GLPoint;
import com.talvavia.snake.online.main.controller.OSnakeManager;
import com.talvavia.snake.online.main.controller.entity.TeamInfo;
import com.talvavia.snake.online.main.game.OSnakeInfo;
import com.talvavia.snake.resource.loader.TextureLoader;

import java.util.ArrayList;

/**
 * 蛇身的队伍光效
 */
public class OBodyLightFactory {

    private int[] textures;

    private void checkNode() {
        if (textures != null) {
            return;
        }
        textures = new int[3];
        textures[0] = TextureLoader.getGlTextureIdFromRes(R.drawable.ol_team_light_1);
        textures[1] = TextureLoader.getGlTextureIdFromRes(R.drawable.ol_team_light_2);
        textures[2] = TextureLoader.getGlTextureIdFromRes(R.drawable.ol_team_light_3);
    }
    
    private void refreshVertexArray(float[] vertexArray, double spriteSize, ArrayList<GLPoint> oPointInfos, float zorder, int offset) {
        // Writes the points from last to first, 12 floats each. The sprites are square and turned
        // by each point's dir.
        int size = oPointInfos.size() - 1;//从最后一个点开始
        GLPoint t_point;
        for (int i = size; i >= 0; i--) {
            t_point = oPointInfos.get(i);
            //更新数据
            VertexUtils.updateVertexByDirection(vertexArray,
                    offset,
                    t_point.getX(),
                    t_point.getY(),
                    spriteSize,
                    spriteSize / 1,
                    t_point.dir,
                    zorder);

            offset += 12;

        }
    }

    public void draw(MultiSprite multiSprite, OSnakeManager snakeManager, SparseArray<TeamInfo> teamInfos) {
        checkNode();
        int renderSize = 0;
        // Dead snakes add nothing in either pass.
        for (int i = 0; i < snakeManager.snakeArray.length; i++) {
            OSnakeInfo teamSnake = snakeManager.snakeArray[i];
            if (teamSnake.isAlive) {
                renderSize += snakeManager.getSnakeRenderPoints(teamSnake).size();
            }
        }
        multiSprite.setSpriteCount(renderSize);

        float[] vertexArray = multiSprite.getVertexArray();
        int offset = 0;
        for (int i = 0; i < snakeManager.snakeArray.length; i++) {
            OSnakeInfo teamSnake = snakeManager.snakeArray[i];
            if (teamSnake.isAlive) {
                TeamInfo teamInfo = teamInfos.get(teamSnake.team_id);

                ArrayList<GLPoint> snakeRenderPoints = snakeManager.getSnakeRenderPoints(teamSnake);
                // The sprite side is the body diameter.
                double spriteSize = teamSnake.bodyGlRadius * 2;
                // Z-order is team_index+1, so each team draws at its own depth.
                refreshVertexArray(vertexArray, spriteSize, snakeRenderPoints, teamInfo.team_index + 1, offset);
                // With 10 and 4 points the batch holds 14 sprites, and the second snake starts at
                // offset 120.
                offset += snakeRenderPoints.size() * 12;
            }
        }


        multiSprite.refreshVertexBuffer();
        multiSprite.setDefaultTextureCood();
        multiSprite.drawSelf(textures);

    }

    
}
