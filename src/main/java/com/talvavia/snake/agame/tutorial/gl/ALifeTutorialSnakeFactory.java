/*
 * Snake factory for the tutorial that turns off automatic snake refreshing and lets scenes add and
 * clear AI snakes explicitly. The player's snake is shifted so its head starts at the origin. Each
 * added AI snake gets a random body length, and the electric boss draws from its own fixed range.
 */
package com.talvavia.snake.agame.tutorial.gl;

import com.talvavia.snake.agame.game.AGameRender;
import com.talvavia.snake.agame.game.core.ASnakeInfo;
import com.talvavia.snake.agame.game.factory.ASnakeFactory;
import com.talvavia.snake.agame.game.point.APointInfo;
import com.talvavia.snake.agame.game.util.ARandomUtil;
import com.talvavia.snake.game.snake.SnakeAppear;

import java.util.Random;

@SuppressWarnings("all")
public class ALifeTutorialSnakeFactory extends ASnakeFactory {
    //boss connect body count
    public static final int boss_electricity_body_count_fixation = 33;
    /**
     * Span added to the 33 fixed nodes; see getBossSnakeBodyCount.
     */
    public static final int boss_electricity_body_count_random = 8;

    @Override
    protected ASnakeInfo createSnakeInfo(AGameRender gameRender, String icon, SnakeAppear snakeAppear) {
        return new ALifeTutorialSnakeInfo(gameRender, icon, snakeAppear);
    }

    public ALifeTutorialSnakeFactory(AGameRender gameRender) {
        super(gameRender);
    }

    @Override
    public boolean isNeedRefreshSnake() {
        return false;
    }

    @Override
    public void refreshAllSnake() {
        // do nothing
    }

    @Override
    protected ASnakeInfo createSnakeSelf() {
        ASnakeInfo mSnakeSelf = super.createSnakeSelf();

        //设定自身蛇的初始位置
        APointInfo headPoint = mSnakeSelf.bodyInfo.getHeadPoint();
        // Shifting the whole body by the negated head coordinates puts the head at (0,0) and keeps
        // the body's shape; a head at (120,-40) moves by (-120,40).
        mSnakeSelf.bodyInfo.translationBody(0 - headPoint.x, 0 - headPoint.y);

        return mSnakeSelf;
    }

    /**
     * AI蛇创建
     * @param type
     * @param count
     */
    public void addAISnake(int type,int count){
        // Types 1 to 4 add normal, electric, missile and electric-boss snakes, and any other type,
        // or a count of zero or less, adds nothing. Each snake goes into both allSnakes and
        // aiSnakes and bumps its per-type counter.
        for(int i = 0 ; i < count ; i++){
            if(type == 1){
                //普通蛇
                ASnakeInfo snakeInfo = createNoneSkillSnake();
                snakeInfo.initBodyWithNodeCount(getNormalSnakeBodyCount());
                allSnakes.add(snakeInfo);
                aiSnakes.add(snakeInfo);
                normalAiCount++;
            } else if(type == 2){
                //电蛇
                ASnakeInfo snakeInfo = createElectricitySnake();
                snakeInfo.initBodyWithNodeCount(getNormalSnakeBodyCount());
                allSnakes.add(snakeInfo);
                aiSnakes.add(snakeInfo);
                electricityAiCount++;
            } else if(type == 3){
                //导弹蛇
                ASnakeInfo snakeInfo = createMissileSnake();
                snakeInfo.initBodyWithNodeCount(getNormalSnakeBodyCount());
                allSnakes.add(snakeInfo);
                aiSnakes.add(snakeInfo);
                missileAiCount++;
            } else if(type == 4){
                //电boss
                ASnakeInfo snakeInfo = createElectricityBoss();
                snakeInfo.initBodyWithNodeCount(getBossSnakeBodyCount());
                allSnakes.add(snakeInfo);
                aiSnakes.add(snakeInfo);
                electricityBossAiCount++;
            }
        }
    }

    /**
     * 清空所有AI蛇
     */
    public void clearAllAISnake(){
        // Both lists are emptied and the player's snake is re-added, so allSnakes keeps just the
        // player and all four AI counters return to zero.
        allSnakes.clear();
        aiSnakes.clear();
        allSnakes.add(snakeSelf);
        electricityBossAiCount = 0;
        normalAiCount = 0;
        electricityAiCount = 0;
        missileAiCount = 0;
    }

    /**
     * 获取普通蛇的长度
     * 60% [5,8]
     * 25% [10,17]
     * 15% [25,32]
     * @return count
     */
    public static int getNormalSnakeBodyCount(){
        int count;
        Random random = ARandomUtil.random;
        // The second test draws a fresh number. 15% pass the first test, and of the remaining 85%
        // a share of 0.25/0.85 ≈ 0.294 passes the second, which gives 25% overall and leaves 60%
        // for [5,8].
        if (random.nextDouble() < 0.15) {
            //random = [25,32]
            count = 25 + random.nextInt(8);
        } else if(random.nextDouble() < 0.29411764705882354){
            //random = [10,17]
            count = 10 + random.nextInt(8);
        } else {
            //random = [5,8]
            count = 5 + random.nextInt(4);
        }
        return count;
    }

    /**
     * 获取Boss的长度
     * 100% [33,40]
     * @return
     */
    public static int getBossSnakeBodyCount(){
        Random random = ARandomUtil.random;
        int minCount = boss_electricity_body_count_fixation;
        int maxCount = boss_electricity_body_count_fixation + boss_electricity_body_count_random;
        // nextInt(41 - 33) = nextInt(8) yields 0 to 7, and adding 33 gives 33 to 40.
        return random.nextInt(maxCount - minCount) + minCount;
    }
}
