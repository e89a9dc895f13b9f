/*
 * Draws a glow texture along the bodies of the top three entries in revive_ranks. Only alive,
 * on-screen snakes get a glow, and their render points come from the AI or the player snake
 * manager depending on isSnakeAi. A first pass counts the points to size the sprite, and a second
 * pass writes 12 vertex floats per point before drawing with three lazily loaded textures.
 */
package com.talvavia.snake.online.robcoin.factory;

import com.talvavia.libgl.sprite2d.MultiSprite;
import com.talvavia.snake.R;
import com.talvavia.snake.game.caculate.VertexUtils;
import com.talvavia.snake.game.glbase.GLPoint;
import com.talvavia.snake.online.main.game.OSnakeInfo;
import com.talvavia.snake.online.robcoin.ORobcoinAISnakeManager;
import com.talvavia.snake.online.robcoin.ORobcoinSnakeManager;
import com.talvavia.snake.resource.loader.TextureLoader;

import java.util.ArrayList;

public class OBodyLightFactory{

    /**
     * Null until the first draw; afterwards it holds the three light texture ids.
     */
    private int[] textures;

    /**
     * Loads the textures once; later calls return at once.
     */
    private void checkNode(){
        if(textures != null){
            return;
        }
        textures = new int[3];
        textures[0] = TextureLoader.getGlTextureIdFromRes(R.drawable.ol_robcoin_light_1);
        textures[1] = TextureLoader.getGlTextureIdFromRes(R.drawable.ol_robcoin_light_2);
        textures[2] = TextureLoader.getGlTextureIdFromRes(R.drawable.ol_robcoin_light_3);
    }


    /**
     * Walks the points from last to first and writes 12 floats per point starting at vStartIndex.
     * The same radius is used for width and height.
     */
    private void refreshVertexArray(float[] vertex, double radius, ArrayList<GLPoint> list, float zOrder, int vStartIndex){
        for (int i = list.size() - 1; i >= 0; i--) {
            GLPoint point = list.get(i);
            VertexUtils.updateVertexByDirection(vertex, vStartIndex, point.getX(), point.getY(), radius, radius / 1.0, point.dir, zOrder);
            vStartIndex += 12;
        }
    }

    public void draw(MultiSprite sprite, ArrayList<OSnakeInfo> revive_ranks, ORobcoinSnakeManager snakeUtil, ORobcoinAISnakeManager AISnakeUtil) {
        checkNode();
        //只有前三名的蛇才显示灯光效果
        int lightLength = 3;
        // Only the first three ranks are read. Skipped snakes still use up their rank i, so the
        // zOrder stays rank-based.
        int reviveSize = revive_ranks.size();
        int roundCount = 0;
        for (int i = 0; i < lightLength && i < reviveSize; i++) {
            OSnakeInfo snakeInfo = revive_ranks.get(i);
            if(snakeInfo.isAlive){
                if (!snakeInfo.isInScreen) {
                    continue;
                }
                ArrayList<GLPoint> list = snakeInfo.isSnakeAi?
                        AISnakeUtil.getSnakeRenderPoints(snakeInfo)
                        :
                        snakeUtil.getSnakeRenderPoints(snakeInfo);
                roundCount += list.size();
            }
        }
        // The fill pass below repeats the same conditions and calls, so its offsets line up with
        // the count set here.
        sprite.setSpriteCount(roundCount);
        float[] vArray = sprite.getVertexArray();
        int offset = 0;
        for (int i = 0; i < lightLength && i < reviveSize; i++) {
            OSnakeInfo snakeInfo = revive_ranks.get(i);
            if(snakeInfo.isAlive){
                if (!snakeInfo.isInScreen) {
                    continue;
                }
                ArrayList<GLPoint> list = snakeInfo.isSnakeAi?
                        AISnakeUtil.getSnakeRenderPoints(snakeInfo)
                        :
                        snakeUtil.getSnakeRenderPoints(snakeInfo);
                // The glow diameter is twice the body radius, and the zOrder is rank 1 to 3.
                // Example: a first-rank snake with 40 points fills floats 0..479, and the next
                // snake starts at 480.
                refreshVertexArray(vArray, snakeInfo.bodyGlRadius * 2, list, i + 1, offset);
                offset += list.size() * 12;
            }
        }

        sprite.refreshVertexBuffer();
        sprite.setDefaultTextureCood();
        sprite.drawSelf(textures);
    }

}
