/*
 * Couples the game-over rank view with the logic that follows or likes a listed player. The
 * presenter takes the target user id and a shared state object, and the view receives only a
 * success or failure flag for each action.
 */
package com.talvavia.snake.module.olgame.over.rankview.goodfollow;

import android.content.Context;

import com.talvavia.snake.model.entity.game.gameover.GameOverGoodState;

public interface GoodFollowContract {
    interface Presenter{
        void onDoFollow(Context context,String tuid, GameOverGoodState state, boolean hideToast, String scene);

        void onDoGood(Context context,String tuid, GameOverGoodState state, boolean isTeamMate, int source);
    }
    interface View{
        void onFollowResult(boolean follow);

        void onGoodResult(boolean good);

    }
}
