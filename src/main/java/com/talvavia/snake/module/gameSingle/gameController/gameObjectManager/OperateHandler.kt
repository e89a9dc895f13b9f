/*
 * Snaps a direction angle to one of four fixed directions when the snake is backed, and returns
 * the angle unchanged otherwise.
 */
package com.talvavia.snake.module.gameSingle.gameController.gameObjectManager

import com.talvavia.snake.game.caculate.MathUtils

// 获得角度
fun getDir(mSnakeBacked: Boolean, originalDir : Double): Double {
    var mNowDir = originalDir
    // 按象限对齐到四个正方向
    if (mSnakeBacked) {
        if (mNowDir >= MathUtils.PI_1_4 && mNowDir < MathUtils.PI_3_4) {
            mNowDir = MathUtils.PI_Half
        } else if (mNowDir >= MathUtils.PI_3_4 && mNowDir < MathUtils.PI_5_4) {
            mNowDir = MathUtils.PI
        } else if (mNowDir >= MathUtils.PI_5_4 && mNowDir < MathUtils.PI_7_4) {
            mNowDir = MathUtils.PI_6_4
        } else {
            // Any angle outside the three ranges above, meaning below PI_1_4 or at or above PI_7_4
            // (negative values included), ends up here as 0.0.
            mNowDir = 0.0
        }
    }
    return mNowDir
}
