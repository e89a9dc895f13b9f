/*
 * Restricts prop spawning in the tutorial to explicit placement. The base hooks that add props
 * from dead snakes, destroyed stones or refreshes are empty, so props appear only through addProp.
 * Props never expire on their own, their stepping can be frozen, and all of them can be wiped from
 * the collision core at once. When a removed prop sits at the player's head, the tutorial game
 * center is told which prop type was eaten.
 */
package com.talvavia.snake.agame.tutorial.gl;

import android.util.SparseArray;

import com.talvavia.snake.agame.game.AGameRender;
import com.talvavia.snake.agame.game.AGameState;
import com.talvavia.snake.agame.game.core.ASnakeInfo;
import com.talvavia.snake.agame.game.factory.APropFactory;
import com.talvavia.snake.agame.game.point.ACollisionInfo;
import com.talvavia.snake.agame.game.point.APropInfo;
import com.talvavia.snake.agame.game.point.AStoneInfo;
import com.talvavia.snake.agame.tutorial.ALifeTutorialGameCenter;

@SuppressWarnings("all")
public class ALifeTutorialPropFactory extends APropFactory {

    /**
     * When true, step skips the base update, so props stay where they were placed.
     */
    public boolean motionless;

    public ALifeTutorialPropFactory(AGameRender gameRender) {
        super(gameRender);
    }

    @Override
    protected int prop_sustain_frame_count() {
        // Maximum int frame count, so a placed prop never times out in practice.
        return Integer.MAX_VALUE;
    }

    @Override
    public void addPropFromSnake(ASnakeInfo deadSnakeInfo) {
        //do nothing
    }

    @Override
    public void addPropFromStone(AStoneInfo stoneInfo) {
        //do nothing
    }

    @Override
    public void addPropWhenRefresh() {
        //do nothing
    }

    /**
     * Only the nine listed types create a prop, and any other type is ignored. Each created prop
     * is passed true as the last argument, and two types also get a value: one takes
     * AGameState.prop_coin_value, the other a fixed 120.
     */
    public void addProp(int type, double x, double y){
        if (type == 4096) {
            createAndAddPropInner(x, y, 4096, true);
        } else if (type == 8192) {
            createAndAddPropInner(x, y, 8192, true);
        } else if (type == 16384) {
            APropInfo propInfo = createAndAddPropInner(x, y, 16384, true);
            propInfo.value = AGameState.prop_coin_value;
        } else if (type == 32768) {
            APropInfo propInfo = createAndAddPropInner(x, y, 32768, true);
            propInfo.value = 120;
        } else if (type == 262144) {
            createAndAddPropInner(x, y, 262144, true);
        } else if (type == 524288) {
            createAndAddPropInner(x, y, 524288, true);
        } else if (type == 65536) {
            createAndAddPropInner(x, y, 65536, true);
        } else if (type == 131072) {
            createAndAddPropInner(x, y, 131072, true);
        } else if (type == 1048576) {
            createAndAddPropInner(x, y, 1048576, true);
        }
    }

    public SparseArray<APropInfo> getPropInfos(){
        return propInfos;
    }

    public void clearFromCollisionCore(){
        // Each prop leaves the collision core before the map is cleared, so no collision entries
        // remain for props the factory no longer tracks.
        for(int i = 0;i < propInfos.size();i++){
            APropInfo propInfo = propInfos.valueAt(i);
            gameRender.collisionCore.removeCollision(propInfo);
        }
        propInfos.clear();
    }

    @Override
    public void step() {
        if(!motionless) {
            super.step();
        }
    }

    @Override
    public void onPassivityRemoved(ACollisionInfo point, ACollisionInfo activityFrom) {
        super.onPassivityRemoved(point, activityFrom);
        // The base removal runs first. The reward is sent only when the removed point has the self
        // snake's head x and y coordinates. The cast requires activityFrom to be a prop.
        if(gameRender.snakeFactory.snakeSelf.bodyInfo.getHeadPoint().x == point.x &&
           gameRender.snakeFactory.snakeSelf.bodyInfo.getHeadPoint().y == point.y){
            //胶囊被创建的方式不同，不能每次都调用奖励效果，必须是撞上才调用，不能是生成的时候自动销毁
            ((ALifeTutorialGameCenter)(gameRender.gameLogic.gameCenter)).selfEatProp(((APropInfo) activityFrom).type);
        }
    }
}
