/*
 * Exercises SnakeStatus on statuses built without a snake: boost cost, boost refusal, eating into
 * food credit and nodes, the 5000-node cap, the revive shield and the length-node conversion.
 * Several rules read static switches, so classicGrowth saves useWormsZone, limit_node_count and
 * SELF_SNAKE_INIT_LENGTH, forces classic growth with START as the start length, and restore writes
 * all three back so no test's change reaches the next.
 */
package com.talvavia.snake.module.game.snake;

import com.talvavia.snake.TestSupport;

import com.talvavia.snake.module.gameSingle.gameController.gameObjectManager.logicProcessor.GameLogicProcessProxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Boost cost, speed limits, eating/growth and revive rules of the endless snake (code defaults of GameConfig). */
@RunWith(RobolectricTestRunner.class)
public class SnakeStatusTest extends TestSupport.WithServers {

    /** The player's start length (the endless config sets it; 30 by default). */
    private static final int START = 30;
    private boolean wormsZone;
    private int startLength;
    private boolean limitNodes;

    /** The app (SkApplication) starts for each test and reads the API address: the stand-ins run first. */
    @Before
    public void classicGrowth() {
        wormsZone = GameLogicProcessProxy.useWormsZone;
        limitNodes = GameConfig.limit_node_count;
        startLength = GameConfig.SELF_SNAKE_INIT_LENGTH;
        // The player(START, …) case tests refusal at the start length only while the configured
        // start length equals START.
        GameLogicProcessProxy.useWormsZone = false;
        GameConfig.SELF_SNAKE_INIT_LENGTH = START;
    }

    @After
    public void restore() {
        GameLogicProcessProxy.useWormsZone = wormsZone;
        GameConfig.limit_node_count = limitNodes;
        GameConfig.SELF_SNAKE_INIT_LENGTH = startLength;
        TestSupport.forgetAppStart();
    }

    /**
     * Score and food credit are set outright so each test starts from exact numbers instead of
     * eating up to them.
     */
    private static SnakeStatus player(double score, double food) {
        SnakeStatus s = new SnakeStatus(null, false);
        s.snakeScore = score;
        s.foodCount = food;
        return s;
    }

    @Test
    public void boostingDropsFoodOnceEveryThirteenFramesAndCostsScore() {
        // Score START + 70 sits above the start length, so the boost is accepted at rate 2. The
        // first FRAMES_COUNT_FOR_DROP_FOOD frames return CODE_DEFAULT; the next one drops food,
        // taking food_score off both score and credit.
        SnakeStatus s = player(START + 70, 10);
        s.speedUp(20);
        for (int i = 0; i < GameConfig.FRAMES_COUNT_FOR_DROP_FOOD; i++) {
            assertEquals(SnakeStatus.CODE_DEFAULT, s.updateMoveStatus(20));
        }
        assertEquals(SnakeStatus.CODE_DROP_FOOD, s.updateMoveStatus(20));
        assertEquals(START + 70 - GameConfig.food_score, s.snakeScore, 0);
        assertEquals(10 - GameConfig.food_score, s.foodCount, 0);
        assertEquals(2, s.speedRate.getCacheObject().intValue());
    }

    @Test
    public void boostingWithoutFoodCreditPaysANodeAndGetsItsCostBack() {
        // With no credit, that same frame costs a node instead: score stays, and credit becomes
        // one node's food cost at 19 nodes, one below the 20 passed in.
        SnakeStatus s = player(START + 70, 0);
        s.speedUp(20);
        int code = 0;
        for (int i = 0; i <= GameConfig.FRAMES_COUNT_FOR_DROP_FOOD; i++) {
            code = s.updateMoveStatus(20);
        }
        assertEquals(SnakeStatus.CODE_DROP_NODE, code);
        assertEquals(SnakeStatus.getFoodCountForIncreaseNode(19, false), s.foodCount, 0);
        assertEquals(START + 70, s.snakeScore, 0);
    }

    @Test
    public void boostIsRefusedAtStartLengthOrFiveNodesAndStopsWhenCreditRunsOut() {
        SnakeStatus atStart = player(START, 10);
        atStart.speedUp(20);
        assertEquals(1, atStart.speedRate.getCacheObject().intValue());

        SnakeStatus ai = new SnakeStatus(null, true);
        ai.speedUp(5);
        assertEquals(1, ai.speedRate.getCacheObject().intValue());
        ai.speedUp(6);
        assertEquals(2, ai.speedRate.getCacheObject().intValue());

        // boosting down to 5 nodes with no food left: the snake slows down and drops nothing
        int code = 0;
        // At 5 nodes with no credit, the drop frame drops nothing and the rate falls back to 1.
        for (int i = 0; i <= GameConfig.FRAMES_COUNT_FOR_DROP_FOOD; i++) {
            code = ai.updateMoveStatus(5);
        }
        assertEquals(SnakeStatus.CODE_DEFAULT, code);
        assertEquals(1, ai.speedRate.getCacheObject().intValue());
    }

    @Test
    public void eatingAddsScoreDoubledByBuffAndAtMostOneNodePerEat() {
        SnakeStatus s = player(0, 0);
        s.refreshIncreaseNode(10, false); // 6 food per node below 250 nodes
        // Eating 5 leaves credit 5, below the 6 a node costs, so there is no node; 1 more reaches
        // 6, grows a node and spends the credit down to 0.
        assertFalse(s.eatScore2Increase(10, 5));
        assertTrue(s.eatScore2Increase(10, 1));
        assertEquals(0, s.foodCount, 0);

        s.snakeBuff.setDoubleScore(10);
        // Doubled, 20 becomes 40: score 6 + 40 = 46 and credit 40 − 6 = 34, since one eat grows at
        // most one node.
        assertTrue(s.eatScore2Increase(10, 20));
        assertEquals(46, s.snakeScore, 0);
        assertEquals(34, s.foodCount, 0); // 40 eaten, one node paid, the rest carried over
    }

    @Test
    public void aSnakeStopsGrowingAt5000NodesWhileNodesAreLimited() {
        // The AI at 5000 nodes does not grow even with the limit off, though its score still
        // rises; the player is held only once the limit is on.
        GameConfig.limit_node_count = false;
        SnakeStatus ai = new SnakeStatus(null, true);
        assertFalse(ai.eatScore2Increase(5000, 100));
        assertEquals(100, ai.snakeScore, 0);

        SnakeStatus self = player(0, 0);
        assertTrue("the player is not limited when the limit is off", self.eatScore2Increase(5000, 100));
        GameConfig.limit_node_count = true;
        assertFalse(self.eatScore2Increase(5000, 100));
    }

    @Test
    public void aRevivedSnakeIsShieldedFor120Frames() {
        SnakeStatus s = player(100, 0);
        s.doDie();
        assertFalse(s.isAlive());
        s.revive();
        assertTrue(s.isAlive());
        for (int i = 0; i < SnakeStatus.SUPER_FRAME_COUNT - 1; i++) {
            s.updateMoveStatus(20);
        }
        assertTrue(s.hasShield());
        s.updateMoveStatus(20);
        assertFalse(s.hasShield());
    }

    @Test
    public void lengthAndNodeCountAgreeSectionBySection() {
        // Both settings change only inside try and are restored in finally, so a failed assertion
        // cannot leave them altered.
        int scope = GameConfig.eat_food_rate_change_scope, perNode = GameConfig.eat_food_count_for_increase_node;
        GameConfig.eat_food_rate_change_scope = 10;
        GameConfig.eat_food_count_for_increase_node = 2;
        try {
            // Length 70 gives 21 nodes with 4 left over; 21 nodes need length 66, and 66 + 4 = 70,
            // so both conversions agree.
            assertArrayEquals(new double[]{21, 4}, SnakeStatus.getBodyCountByLength(70, false), 0);
            assertEquals(66, SnakeStatus.getLengthByBodyCount(21, false));
            assertEquals(4, SnakeStatus.getFoodCountForIncreaseNode(10, false));
        } finally {
            GameConfig.eat_food_rate_change_scope = scope;
            GameConfig.eat_food_count_for_increase_node = perNode;
        }
    }
}
