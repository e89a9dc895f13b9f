/*
 * Starts three asynchronous loads through manager singletons, delivers each result on the Android
 * main thread and tells the view when it ends. Results are not copied into the data model here;
 * the view reads the managers' caches once it is called back. Every observer is handed
 * compositeDisposable, and release disposes it, then installs a new one so later loads still have
 * a container.
 */
package com.talvavia.snake.module.olgame.makeTeam.newUI.socialPanel;

import androidx.annotation.NonNull;

import com.talvavia.snake.model.entity.social.rank.RankFriendModel;
import com.talvavia.snake.model.manager.social.rank.FriendRankManage;
import com.talvavia.snake.module.online.nearPeople.NearPeopleManager;
import com.talvavia.snake.module.online.nearPeople.dataModel.NearPeopleServerModel;
import com.talvavia.snake.module.online.recentPlayer.RecentPlayerManager;
import com.talvavia.snake.module.online.recentPlayer.dataModel.RecentPlayerServerModel;
import com.talvavia.snake.rxjava.CompositeDisposable;
import com.talvavia.snake.rxjava.SimpleObserver;
import com.talvavia.snake.rxjava.SimpleSingleObserver;
import com.talvavia.snake.utils.LocationExt;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class SocialPanelPresenter implements SocialPanelContract.Presenter {

    SocialPanelContract.View socialView;
    SocialPanelDataModel socialDataModel;

    /**
     * Not final because release swaps in a new instance.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    public SocialPanelPresenter(SocialPanelDataModel dataModel, SocialPanelContract.View view) {
        this.socialDataModel = dataModel;
        this.socialView = view;
    }

    @Override
    public void loadFriendRank() {
        // Only onNext is overridden, so on failure the view gets no onFriendRankFinish and
        // refreshUI is not run.
        FriendRankManage
                .getInstance()
                .getFriendRankData()
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(new SimpleObserver<RankFriendModel>(compositeDisposable) {
                    @Override
                    public void onNext(@NonNull RankFriendModel model) {
                        super.onNext(model);
                        socialView.onFriendRankFinish();
                    }
                });
    }

    @Override
    public void preLoadNearbyData() {
        // With no location fix, the method returns without calling the view, so
        // onNearbyPeopleFinish does not fire for this attempt.
        if (!LocationExt.isLocationSuccess()) {
            return;
        }

        double latitude = LocationExt.getLatitude();
        double longitude = LocationExt.getLongitude();
        // getServerRank takes longitude first and latitude second, the reverse of the order in
        // which the values are read.
        NearPeopleManager
                .getInstance()
                .getServerRank(longitude, latitude)
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(new SimpleSingleObserver<NearPeopleServerModel>(compositeDisposable) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The message may be null; the view treats null or empty as no error and
                        // shows no toast.
                        socialView.onNearbyPeopleFinish(e.getMessage());
                    }

                    @Override
                    public void onSuccess(NearPeopleServerModel nearPeopleServerModel) {
                        super.onSuccess(nearPeopleServerModel);
                        // Null signals success to the view.
                        socialView.onNearbyPeopleFinish(null);
                    }
                });
    }

    @Override
    public void preLoadRecentPlayerData(int mode) {
        RecentPlayerManager
                .getInstance()
                .getRecentPlayerList(mode)
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(new SimpleSingleObserver<RecentPlayerServerModel>(compositeDisposable) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        socialView.onRecentPlayerFinish(e.getMessage());
                    }

                    @Override
                    public void onSuccess(RecentPlayerServerModel nearPeopleServerModel) {
                        super.onSuccess(nearPeopleServerModel);
                        socialView.onRecentPlayerFinish(null);
                    }
                });

    }

    @Override
    public void release() {
        // Disposing stops every pending load's callbacks; the fresh instance gives the next loads
        // an undisposed container.
        compositeDisposable.dispose();
        compositeDisposable = new CompositeDisposable();
    }

}
