/*
 * Decides which map side, if any, snakes may pass through for the coming round, and pushes that
 * choice to the map border object. getThroughWallTag lets other code, such as the bonus door
 * placement, read the same side. Every method that changes the side also updates mapBorderObject,
 * so the two never differ.
 */
package com.talvavia.snake.module.gameSingle.gameController.other;

import com.talvavia.snake.app.config.activity.ThroughWallConfig;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.gameSingle.gameController.gameObjectManager.GameObjectManager;
import com.talvavia.snake.module.login.LoginHelper;

import java.util.List;
import java.util.Random;

public class ThroughWallUtil {

    /**
     * The indexes match AroundTag Left, Top, Right and Bottom, so a random index from 0 to 3 picks
     * a side directly.
     */
    private final int[] mThroughWallTagList = {0, 1, 2, 3};
    private Random mRandom = new Random();
    private final GameObjectManager gameObjectManager;

    /**
     * -1 means no side is passable, the same value as AroundTag.None.
     */
    private int mThroughWallTag = -1;

    public ThroughWallUtil(GameObjectManager gameObjectManager) {
        this.gameObjectManager = gameObjectManager;
    }

    public void checkThroughWall() {
        ThroughWallConfig throughWallConfig = ConfigManager.getInstance().getmConfig().activityConfig.throughWallConfig;
        // A missing config, a time outside the active window, a missing white list or a current
        // user who is not on it all turn the feature off.
        if (throughWallConfig == null || !throughWallConfig.inActiveTime() || throughWallConfig.white_list == null || !throughWallConfig.white_list.contains(LoginHelper.getUid())) {
            mThroughWallTag = -1;
            gameObjectManager.mapBorderObject.setThroughWallTag(mThroughWallTag);
        } else {
            // When the feature is on, there is a 50% chance (0 to 49 out of 0 to 99) that one of
            // the four sides opens, each with equal odds; otherwise no side opens.
            int rand = mRandom.nextInt(100);
            if (rand < 50) {
                rand = mRandom.nextInt(4);
                mThroughWallTag = mThroughWallTagList[rand];
            } else {
                mThroughWallTag = -1;
            }
            gameObjectManager.mapBorderObject.setThroughWallTag(mThroughWallTag);
        }
    }

    /**
     * Turns the feature off the same way as the disabled path, clearing the border's copy as well.
     */
    public void reset() {
        mThroughWallTag = -1;
        gameObjectManager.mapBorderObject.setThroughWallTag(mThroughWallTag);
    }
    public int getThroughWallTag() {
        return mThroughWallTag;
    }
}
