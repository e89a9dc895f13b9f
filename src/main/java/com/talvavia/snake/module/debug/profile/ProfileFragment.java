/*
 * Debug panel that shows the latest profiling sample from ProfileViewModel as text. The
 * constructor gets the view model, attaches an observer, detaches it at once, then attaches a
 * second observer that writes state.targetInfo into memoryInfo, and starts a sample. bindView
 * supplies the TextView the observers write to. Closing, whether by back press or finish, requests
 * one more sample before the panel goes away.
 */
package com.talvavia.snake.module.debug.profile;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.uiframework.fragment.AutoBindFragmentLayoutWrapper;
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModelProvider;

import io.reactivex.rxjava3.disposables.Disposable;

/**
 * 性能检测面板
 */
public class ProfileFragment extends AutoBindFragmentLayoutWrapper {

    /**
     * Filled by bindView; both observers call setText on it when a state arrives.
     */
    TextView memoryInfo;

    public ProfileFragment(@NonNull Context context) {
        super(context);

        ProfileViewModel viewModel = SKViewModelProvider.of(this).get(ProfileViewModel.class);

        Disposable disposable = viewModel.getStateRxLiveData().observer(state -> {
            LogUtils.i("Profile", "profileInfo1");
            memoryInfo.setText(state.targetInfo.toString());
        });

        // Disposing the first subscription leaves only the second observer attached to the live
        // data.
        viewModel.getStateRxLiveData().removeObserver(disposable);

        viewModel.getStateRxLiveData().observer(state -> {
            LogUtils.i("Profile", "profileInfo2");
            memoryInfo.setText(state.targetInfo.toString());
        });

        // The sample runs asynchronously, so the text changes only when the result reaches the
        // observer.
        viewModel.startProfile();
    }

    @Override
    protected void bindView() {
        super.bindView();
        memoryInfo = (TextView) find(R.id.profile_memory_info);
    }

    @Override
    public void finish() {
        ProfileViewModel viewModel = SKViewModelProvider.of(this).get(ProfileViewModel.class);
        // A new sample is started before super.finish() closes the panel.
        viewModel.startProfile();

        super.finish();
    }

    public static void show(Context context) {
        FragmentUtil.show(context, new ProfileFragment(context));
    }

    @Override
    public int inflateId() {
        return R.layout.profile_fragment;
    }

    @Override
    public boolean onBackPress() {
        // Returning true marks the back press as handled, so only this panel's finish runs.
        finish();
        return true;
    }
}
