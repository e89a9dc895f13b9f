/*
 * Keeps the selected draw-card entity for the card bag screen in an RxLiveData and resolves
 * selections through the DrawCardManager singleton, either by activity id or by tab and child tab
 * position. Observers register through observerSelectEntity, and the live data's disposables are
 * handed to SKViewModel at construction.
 */
package com.talvavia.snake.module.cardbag;

import com.talvavia.snake.lib.widget.horizontalexpandlistview.SecondLevelTabData;
import com.talvavia.snake.model.entity.DrawCardData.DrawCardEntity;
import com.talvavia.snake.rxjava.IRxObserver;
import com.talvavia.snake.rxjava.RxLiveData;
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModel;

import java.util.List;

public class CardBagViewModel extends SKViewModel {

    private final RxLiveData<DrawCardEntity> mSelectedCardEntity = new RxLiveData<>();

    public CardBagViewModel(){
        addDispose(mSelectedCardEntity.getDisposables());
    }

    public void observerSelectEntity(IRxObserver<DrawCardEntity> observerSelectEntity){
        mSelectedCardEntity.observer(observerSelectEntity);
        mSelectedCardEntity.publish();
    }

    public void setSelectedCardEntity(int actId){
        DrawCardEntity data = DrawCardManager.getInstance().getDrawCardEntityByActId(actId);
        // Posts only a found entity that is a different instance from the current one, so
        // re-selecting the same entry emits nothing; an unknown actId resolves to the first tab's
        // entry.
        if(data != null && data != mSelectedCardEntity.getValue()){
            mSelectedCardEntity.postValue(data);
        }
    }

    public void setSelectedCardEntity(int tabIndex, int childTabIndex){
        DrawCardEntity data = DrawCardManager.getInstance().getDrawCardEntityByPosition(tabIndex, childTabIndex);
        if(data != null && data != mSelectedCardEntity.getValue()){
            mSelectedCardEntity.postValue(data);
        }
    }

    /**
     * Expects DrawCardManager to hold loaded data, since it converts getDrawCardData() directly.
     */
    public List<SecondLevelTabData> getAllTabData() {
        return DrawCardManager.getInstance().getDrawCardData().convertToTabModel();
    }

    public DrawCardEntity getCurrentDrawCardEntity(){
        return mSelectedCardEntity.getValue();
    }

}
