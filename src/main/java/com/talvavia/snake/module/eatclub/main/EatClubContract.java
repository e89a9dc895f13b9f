/*
 * Pairs the eat-club main screen's presenter and view. The presenter supplies club data, bubble
 * text, the selected skin and skin levels. The view renders these and supplies the Context.
 */
package com.talvavia.snake.module.eatclub.main;

import android.content.Context;

import com.talvavia.snake.model.entity.article.good.articleModel.base.CollectProgress;
import com.talvavia.snake.model.entity.eatclub.EatClub;

public interface EatClubContract {
    interface Presenter {
        EatClub getEatClub();

        /**
         * Takes the index of the box whose reward is claimed.
         */
        void receiveBoxReward(int boxIndex);

        String getCurrentBubbleText();

        CollectProgress getCollectProgress();

        String getSelectedSkinUrl();

        int getMaxSkinLevel();

        int getMySkinLevel();
    }

    interface View {
        void refreshView(EatClub eatClub);

        void setSelectedIndex(int index);

        Context getContext();

        void showFinishClub();
    }
}
