/*
 * Holds red dot states for first- and second-level tabs as observable maps from tab id to state,
 * where the adapters treat a value of 1 as showing the dot.
 */
package com.talvavia.snake.lib.widget.horizontalexpandlistview;

import com.talvavia.snake.rxjava.RxLiveData;
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModel;

import java.util.HashMap;

public class RedDotViewModel extends SKViewModel {

    public RxLiveData<HashMap<Integer, Integer>> firstTabRedDotState = new RxLiveData<>(new HashMap<>());

    public RxLiveData<HashMap<Integer, Integer>> secondTabRedDotState = new RxLiveData<>(new HashMap<>());

    public RedDotViewModel() {
        addDispose(firstTabRedDotState.getDisposables());
        addDispose(secondTabRedDotState.getDisposables());
    }

    public void refreshFirstTabRedDotState() {
    }

    public void refreshSecondTabRedDotState() {
    }

}
