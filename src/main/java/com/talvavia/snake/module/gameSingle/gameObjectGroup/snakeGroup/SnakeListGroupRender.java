/*
 * Draws the snake group each frame in one of two stacking orders, chosen by
 * GameLogicProcessProxy.useNewProtection. Before each snake draws, it is checked against the
 * longest snake for king status.
 */
package com.talvavia.snake.module.gameSingle.gameObjectGroup.snakeGroup;

import com.talvavia.snake.module.gameSingle.gameController.gameObjectManager.logicProcessor.GameLogicProcessProxy;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameObject;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.SnakeGObj;
import com.talvavia.snake.module.gameSingle.gameObjectGroup.implGroup.GameObjectRenderGroup;

import java.util.Arrays;

public class SnakeListGroupRender extends GameObjectRenderGroup<SnakeGObj,SnakeGOGroup> {

    /**
     * Scratch buffers reused every frame, which limits renderOrderV2 to at most 200 render
     * objects.
     */
    private final int [] scores = new int[200];
    private final Integer [] indexes = new Integer[200];

    public SnakeListGroupRender(SnakeGOGroup gameObjectGroup) {
        super(gameObjectGroup);
    }

    private void renderOrderV1() {
        // 如果是自己 放到最后绘画 防止被遮挡
        GameObject meGObj = gameObject.getMineSnakeGObj();
        // 渲染蛇
        for (SnakeGObj snakeGObj : renderObjs) {
            // 判断是否为王蛇
            snakeGObj.checkKingSnake(gameObject.getLongestSnake());
            // The player's snake is skipped here and drawn last, so it sits on top.
            if (snakeGObj == meGObj) continue;
            snakeGObj.doGameRender();
        }

        meGObj.doGameRender();
    }

    private void renderOrderV2() {
        // 按分数从低到高绘画 分数高的画在上层
        for (int i = 0; i < renderObjs.size(); i++) {
            scores[i] = score(renderObjs.get(i));
            indexes[i] = i;
        }
        // Sorts only the first size indexes by score, ascending, so later and higher-scored snakes
        // are painted over earlier ones.
        Arrays.sort(indexes, 0, renderObjs.size(), (a, b) -> Integer.compare(scores[a], scores[b]));
        for (int j = 0; j < renderObjs.size(); j++) {
            if (indexes[j] < 0 || indexes[j] >= renderObjs.size()) {
                continue;
            }
            SnakeGObj snakeGObj = renderObjs.get(indexes[j]);
            if (snakeGObj != null) {
                snakeGObj.checkKingSnake(gameObject.getLongestSnake());
                snakeGObj.doGameRender();
            }
        }
    }

    /**
     * Protection adds 2 and a non-AI snake adds 1: a protected player scores 3, a protected AI 2,
     * an unprotected player 1 and an unprotected AI 0.
     */
    private int score(SnakeGObj item) {
        int score = 0;
        if (item.getSnakeInfo().isProtected()) {
            score += 2;
        }
        return !item.getSnakeInfo().isSnakeAi ? score + 1 : score;
    }

    @Override
    public boolean doGameRender(SnakeGOGroup gob) {
        if(GameLogicProcessProxy.useNewProtection){
            renderOrderV2();
        }else {
            renderOrderV1();
        }
        return false;
    }
}
