/*
 * Holds the meetup list and the currently selected meetup item, which is published through an
 * observable live-data stream. selectMeetup() posts an item and observerMeetup() subscribes to it.
 */
package com.talvavia.snake.module.reward.newplayerreward;

import com.talvavia.snake.model.entity.game.NewMeetupInfoItem;
import com.talvavia.snake.rxjava.IRxObserver;
import com.talvavia.snake.rxjava.RxLiveData;
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModel;

import java.util.ArrayList;
import java.util.List;

public class NewMeetupVm extends SKViewModel {
    public RxLiveData<NewMeetupInfoItem> mSelectedMeetup = new RxLiveData<>();
    public List<NewMeetupInfoItem> mMeetupInfoList = new ArrayList<>();

    public NewMeetupVm() {
        // The live data's disposables are passed to addDispose, so they are tied to this view
        // model's own disposal.
        addDispose(mSelectedMeetup.getDisposables());

    }

    public void observerMeetup(IRxObserver<NewMeetupInfoItem> rxObserver){
        mSelectedMeetup.observer(rxObserver);
    }

    public void selectMeetup(NewMeetupInfoItem meetupInfo) {
        mSelectedMeetup.postValue(meetupInfo);
    }
}
