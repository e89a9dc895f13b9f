/*
 * Animation info that follows a snake. Each onFrame reads the snake's head point and places the
 * emoji offset from it by the body radius plus multiples of the default body width. The emoji is
 * scaled by 1/GameConfig.factor.
 */
package com.talvavia.snake.module.gameSingle.animInfo;

import com.talvavia.snake.game.gltemplate.gf.GFInfo;
import com.talvavia.snake.module.game.snake.GameConfig;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.BodyInfo;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.PointInfo;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.SnakeInfo;

public class EmojiInfo extends GFInfo {

    public EmojiInfo(float x, float y) {
        super(x, y);
    }

    public volatile SnakeInfo snakeInfo;

    public void onFrame() {
        // The volatile field is read once into a local, so a concurrent reset to null cannot
        // change it partway through the frame.
        SnakeInfo snake = snakeInfo;
        if(snake != null && snake.bodyInfo != null){
            BodyInfo info = snake.bodyInfo;
            PointInfo headPoint = info.getHeadPoint();
            float r = info.bodyGlWith;
            // A missing head or a zero body width skips the update and leaves the previous
            // position.
            if(headPoint == null || r == 0){
                return;
            }
            float w = info.BODY_GL_WIDTH_DEFAULT;
            onFrame(headPoint.x + r + w*8, headPoint.y + r + w*5 , 1.0f/GameConfig.factor);
        }
    }

    @Override
    public void reset() {
        super.reset();
        snakeInfo = null;
    }
}
