/*
 * Chooses the camera for replay viewing: it either follows one snake by uid or pans freely around
 * a point kept inside the map. The shared static state (watchedSnakeUid, watchX, watchY) is set by
 * watchSnake, watchFree and resetWatchSnake. Each frame, updateSnakePosition first builds render
 * points for every living snake. It then centers BaseRender.cx/cy on the watched snake's head, or
 * on the free point when no uid matches. A followed snake becomes snakeSelf, so it is rendered as
 * the player's own snake.
 */
package com.talvavia.snake.online.video;

import com.talvavia.snake.game.glbase.GLPoint;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.controller.OGameConfig;
import com.talvavia.snake.online.main.controller.OSnakeManager;
import com.talvavia.snake.online.main.controller.RenderManager;
import com.talvavia.snake.online.main.game.OBodyInfo;
import com.talvavia.snake.online.main.game.OPointInfo;
import com.talvavia.snake.online.main.game.OSnakeInfo;
import com.talvavia.snake.online.main.game.ScaleInfo;
import com.talvavia.snake.online.robcoin.BaseRender;

public class WSnakeManager extends OSnakeManager {
    /** 1.从哪条蛇的视角看**/
    public static String watchedSnakeUid;

    /** 2. 如果是自由观战的话, 定位该值**/
    public static double watchX;
    public static double watchY;

    /**
     * Returns to free view at the map origin. It sets both OGameConfig.factor and
     * ScaleInfo.origin_factor to ol_map_scale_factor2, which is also the lowest zoom that
     * watchScaleMultiply allows.
     */
    public static void resetWatchSnake(){
        watchedSnakeUid = null;
        watchX = 0;
        watchY = 0;
        ScaleInfo.origin_factor = OGameConfig.factor = (float) OGameConfig.ol_map_scale_factor2;
        ScaleInfo.setFactor();
    }

    public static void watchSnake(String uid){
        watchedSnakeUid = uid;
    }

    /**
     * Clears the followed uid and moves the free point. ox and oy are divided by the current
     * factor before being added, so with factor 0.5 an ox of 10 moves watchX by 20. The point is
     * then clamped to plus or minus half the map size, e.g. map_w 4000 gives [-2000, 2000].
     */
    public static void watchFree(double ox,double oy){
        watchedSnakeUid = null;

        watchX += ox/OGameConfig.factor;
        watchY += oy/OGameConfig.factor;

        double actual_map_w = OGameConfig.map_w/2.0;
        double actual_map_h = OGameConfig.map_h/2.0;

        if(watchX < -actual_map_w ) watchX = -actual_map_w;
        if(watchX > actual_map_w) watchX = actual_map_w;

        if(watchY < -actual_map_h ) watchY = -actual_map_h;
        if(watchY > actual_map_h) watchY = actual_map_h;

    }

    /**
     * Multiplies the current factor by scale, caps the result at ol_map_scale_default and floors
     * it at ol_map_scale_factor2, then applies it through ScaleInfo.setFactor. If the default were
     * 1.5, a factor of 1.0 times 2 would become 1.5. A scale of 0 is ignored.
     */
    public static void watchScaleMultiply(float scale){
        if(scale == 0) return;
        float current_scale = OGameConfig.factor * scale;
        if(current_scale > OGameConfig.ol_map_scale_default){
            current_scale = OGameConfig.ol_map_scale_default;
        }
        ScaleInfo.origin_factor = current_scale < OGameConfig.ol_map_scale_factor2 ? (float) OGameConfig.ol_map_scale_factor2 : current_scale;
        ScaleInfo.setFactor();
    }

    public WSnakeManager(RenderManager renderManager) {
        super(renderManager);
        // The watch state is static and outlives each manager, so every new instance starts back
        // at free view.
        resetWatchSnake();
    }

    @Override
    public void initByGameInfo(){
        super.initByGameInfo();
        // Any watch target left from before is dropped after the parent reloads the game state.
        resetWatchSnake();
    }


    @Override
    public void initFromSnap(){
        super.initFromSnap();
        // Same reset after the parent rebuilds its state from a snapshot.
        resetWatchSnake();
    }

    @Override
    public void updateSnakePosition(int displayFrameIndex) {
        int lastFrameIndex = displayFrameIndex;
        /**
         * 绘制蛇
         */
        // 判断是否使用当前预测数据,true 时应画出第count条数据

        boolean lostWatchSnake = true;
        int length = snakeArray.length;
        for (int k = 0; k < length; k++) {
            OSnakeInfo snake = snakeArray[k];
            OPointInfo point = protectionPoints.get(k);
            // Dead snakes get no render points, and their protection point x is set to -200, the
            // same value used when no ring is shown.
            if (!snake.isAlive) {
                point.x = -200;
                continue;
            }

            OBodyInfo data = infoMap.get(snake);
            // Only the snake flagged isSnakeSelf uses prediction, at display index plus
            // ol_predict_point_count. Prediction stops once real data reaches that index. It
            // starts if it is not yet on, and grows when the index passes the predicted data.
            // count rises by one each time predicted data is added.
            if(snake.isSnakeSelf){
                int predictFrameIndex = lastFrameIndex + OGameConfig.ol_predict_point_count;
                if(predictFrameIndex <= data.getCurDataIndex()){
                    data.isUsePredictData = false;
                }else if(!data.isUsePredictData){
                    data.addPredictData();
                    count += 1;
                }else if(predictFrameIndex > data.getCurPredictDataIndex()){
                    data.addPredictData();
                    count += 1;
                }
                if(data.isUsePredictData){
                    data.initPredictRenderPoints(predictFrameIndex, snake.snake_node_point_count);
                }else{
                    data.initRenderPoints(predictFrameIndex, snake.snake_node_point_count);
                }
            }else{
                data.initRenderPoints(lastFrameIndex, snake.snake_node_point_count);
            }
            // The protection ring is built only while the snake is in super or shield state.
            if(snake.isInSuper() || snake.isInShieldState()) {
                // 绘制无敌状态 或 护盾状态 光圈
                initProtectionPoint(data.getRenderPoints(), point, snake.length);
            } else {
                point.x = -200;
            }

        }
        // This second pass runs after every snake's render points are built, so the watched head
        // position belongs to the current frame. If watchedSnakeUid is null, equals never matches
        // and the free view is used.
        for(int k = 0;k < length;k++){
            OSnakeInfo snake = snakeArray[k];
            if(snake.uid.equals(watchedSnakeUid)){
                lostWatchSnake = false;
                OBodyInfo data = infoMap.get(snake);
                GLPoint tempHeadPoint = (GLPoint) data.getRenderPoints().get(0);
                BaseRender.cx = (float) tempHeadPoint.getX();
                BaseRender.cy = (float) tempHeadPoint.getY();
                // Switching to another watched snake moves the isSnakeSelf flag, so from the next
                // frame that snake takes the prediction branch above. selfNum is its 1-based
                // index, so k = 0 gives 1.
                if(snake != snakeSelf) {
                    //切换参考系
                    if(snakeSelf != null)
                        snakeSelf.isSnakeSelf = false;
                    snakeSelf = snake;
                    snakeSelf.isSnakeSelf = true;
                    renderManager.snakeSelf = snakeSelf;
                    GameStatus.gameInfo.selfNum = k+1;
                }
                break;
            }
        }
        // With no matching snake, the free point is clamped again against the current map size
        // before it becomes the render center.
        if(lostWatchSnake){
            double actual_map_w = OGameConfig.map_w/2.0;
            double actual_map_h = OGameConfig.map_h/2.0;

            if(watchX < -actual_map_w ) watchX = -actual_map_w;
            if(watchX > actual_map_w) watchX = actual_map_w;

            if(watchY < -actual_map_h ) watchY = -actual_map_h;
            if(watchY > actual_map_h) watchY = actual_map_h;

            BaseRender.cx = (float) watchX;
            BaseRender.cy = (float) watchY;
        }


    }
}
