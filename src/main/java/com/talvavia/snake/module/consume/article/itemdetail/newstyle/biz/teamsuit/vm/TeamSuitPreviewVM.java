/*
 * Holds the state of a team-suit preview. It loads the model from the repository by article id,
 * tracks which game entry is selected and whether the left and right arrows should show, and
 * requests the recent-obtain list each time the selection changes. Observers subscribe through the
 * observe methods, and each subscription is registered with addDispose.
 */
package com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.teamsuit.vm;

import com.talvavia.snake.model.entity.article.good.articleModel.TeamSuitModel;
import com.talvavia.snake.model.repo.TeamSuitModelRepo;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.model.PreviewViewModel;
import com.talvavia.snake.rxjava.IRxObserver;
import com.talvavia.snake.rxjava.RxLiveData;

public class TeamSuitPreviewVM extends PreviewViewModel<TeamSuitModel> {

    private boolean isFromUnity;

    private final RxLiveData<Boolean> mArrowLeftVisible = new RxLiveData<>(false);
    private final RxLiveData<Boolean> mArrowRightVisible = new RxLiveData<>(false);
    /**
     * Starts at -1 so that the first setSelectedIndex(0) differs from the current value and is not
     * skipped.
     */
    private final RxLiveData<Integer> mSelectedIndex = new RxLiveData<>(-1);

    public void initTeamSuitSetData(int bizArticleId) {
        TeamSuitModel model = TeamSuitModelRepo.getInstance().getDataById(bizArticleId);
        if (model != null) {
            currModel.postValue(model);
            setSelectedIndex(0);
        }
    }

    public void observeSelectedIndex(IRxObserver<Integer> observer) {
        addDispose(mSelectedIndex.observer(observer));
        // publish is called after the subscription is added, so whatever it emits also reaches
        // this observer.
        mSelectedIndex.publish();
    }

    public void setSelectedIndex(int index) {
        TeamSuitModel currValue = currModel.getValue();
        if (mSelectedIndex.getValue() == null || mSelectedIndex.getValue() == index || currValue == null) return;
        if (currValue.getInfo() == null || index >= currValue.getInfo().getGameInfoSize() || index < 0) return;
        // Repeats, negative indexes and indexes past the last entry have already returned. With 3
        // entries, maxIndex is 2: index 0 hides the left arrow and shows the right, index 2 does
        // the reverse, index 1 shows both, and with a single entry both arrows stay hidden.
        int size = currValue.getInfo().getGameInfoSize();
        int maxIndex = size - 1;
        mArrowLeftVisible.postValue(maxIndex > 0 && index > 0);
        mArrowRightVisible.postValue(maxIndex > 0 && index < maxIndex);
        mSelectedIndex.postValue(index);
        requestRecentList(currValue.getId(), currValue.getItemType(), currValue.getInfo().recentObtainEnabled());
    }

    public boolean isFromUnity() {
        return isFromUnity;
    }

    public void observerArrowLeftVisible(IRxObserver<Boolean> observer) {
        addDispose(mArrowLeftVisible.observer(observer));
    }

    public void observerArrowRightVisible(IRxObserver<Boolean> observer) {
        addDispose(mArrowRightVisible.observer(observer));
    }

    public void setFromUnity(boolean fromUnity) {
        isFromUnity = fromUnity;
    }

}
