/*
 * Stone factory for the tutorial. addStone takes a stone from the recycler, gives it a fixed
 * radius, type and state, and stores it in stoneInfos under its key. When a collision removes a
 * stone, onPassivityRemoved switches it to its break state and plays a sound. If the colliding
 * point is the player snake's head, it also passes the stone's position to the tutorial game
 * center. reliveStone only takes the stone out of stoneInfos.
 */
package com.talvavia.snake.agame.tutorial.gl;

import android.util.SparseArray;

import com.talvavia.snake.agame.game.AGameRender;
import com.talvavia.snake.agame.game.factory.AStoneFactory;
import com.talvavia.snake.agame.game.point.ACollisionInfo;
import com.talvavia.snake.agame.game.point.APointInfo;
import com.talvavia.snake.agame.game.point.AStoneInfo;
import com.talvavia.snake.agame.tutorial.ALifeTutorialGameCenter;
import com.talvavia.snake.helper.other.sound.ALifeVoiceUtil;

/**
 * 石头工厂
 */
public class ALifeTutorialStoneFactory extends AStoneFactory {

    public ALifeTutorialStoneFactory(AGameRender gameRender) {
        super(gameRender);
    }

    public void addStone(double x, double y) {
        // The recycled object is reused, so each field the stone depends on is set here. Setting
        // passivityRemoveListener to this sends collision removals back to onPassivityRemoved.
        AStoneInfo stoneInfo = (AStoneInfo) popFromRecycler();
        stoneInfo.x = x;
        stoneInfo.y = y;
        stoneInfo.r = 0.1;
        stoneInfo.type = 32;
        stoneInfo.passivityRemoveListener = this;
        stoneInfo.status = 1;
        stoneInfo.setAnim(30);
        stoneInfo.calcMorton();
        stoneInfo.updateVertexBySize(stoneInfo.r);
        stoneInfos.put(stoneInfo.key, stoneInfo);
    }

    @Override
    public void onPassivityRemoved(ACollisionInfo androidInfo, ACollisionInfo stoneInfo) {
        AStoneInfo stoneInfo1 = (AStoneInfo) stoneInfo;
        stoneInfo1.status = 3;
        stoneInfo1.setAnim(30);
        // The drawn size grows to 2.5 times the radius, and r itself is unchanged. For a stone
        // from addStone, 0.1 becomes 0.25.
        stoneInfo1.updateVertexBySize(stoneInfo1.r * 2.5);

        // 如果主角是以头与石头碰撞的,触发额外信号
        APointInfo headInfo = gameRender.snakeFactory.snakeSelf.bodyInfo.getHeadPoint();
        // Coordinates are compared exactly, so only a collision point at the head's own position
        // counts. The sound below plays either way.
        if (headInfo.x == androidInfo.x && headInfo.y == androidInfo.y) {
            ((ALifeTutorialGameCenter) gameRender.gameLogic.gameCenter).selfDestroyStone(stoneInfo1.x, stoneInfo1.y);
        }

        ALifeVoiceUtil.getInstance().playLimit(92);
    }

    @Override
    protected void reliveStone(AStoneInfo stoneInfo) {
        // SparseArray.indexOfValue compares by identity. A stone not in the array gives -1, and
        // nothing is removed.
        int index = stoneInfos.indexOfValue(stoneInfo);
        if (index >= 0) {
            stoneInfos.removeAt(index);
        }
    }


    public SparseArray<AStoneInfo> getStoneInfos() {
        return stoneInfos;
    }

}
