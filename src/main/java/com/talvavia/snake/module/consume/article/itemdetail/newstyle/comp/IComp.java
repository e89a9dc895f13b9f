/*
 * Contract for a page component: it receives a subject that gives access to the shared view model
 * and to sibling components, inflates layoutRes, binds views in initView, loads data by business
 * type, and follows resume and pause.
 */
package com.talvavia.snake.module.consume.article.itemdetail.newstyle.comp;

import android.view.View;

import androidx.annotation.NonNull;

import com.talvavia.snake.module.consume.article.itemdetail.newstyle.listener.IListener;
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModel;

public interface IComp<VM extends SKViewModel> {
    /**
     * Business type values passed to initData.
     */
    int SKIN_BIZ = 1;
    int RING_BIZ = 2;
    int GIFT_BIZ = 3;
    int AVATAR_BIZ = 4;
    int TEAM_SUIT_BIZ = 5;

    void addListener(IListener listener);

    void initSubject(ISubject<VM> viewModelHolder);

    void initView(@NonNull View rootView);

    int layoutRes();

    void initData(int bizType);

    interface ISubject<VM extends SKViewModel> {
        VM viewModel();

        <T extends IComp<VM>> T component(Class<T> clazz);
    }

    void onResume();

    void onPause();
}
