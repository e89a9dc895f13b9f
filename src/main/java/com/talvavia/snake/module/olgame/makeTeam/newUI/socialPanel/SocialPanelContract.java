/*
 * Pairs a presenter that starts friend-rank, nearby and recent-player loads, and can be released,
 * with a view that gets a finish callback for each load; the nearby and recent callbacks carry an
 * error text or null.
 */
package com.talvavia.snake.module.olgame.makeTeam.newUI.socialPanel;

public interface SocialPanelContract {

    interface Presenter {

        void loadFriendRank();

        void preLoadNearbyData();

        void preLoadRecentPlayerData(int gameMode);

        void release();
    }

    interface View {

        void onFriendRankFinish();

        void onNearbyPeopleFinish(String error);

        void onRecentPlayerFinish(String error);
    }
}
