/*
 * Full-screen, semi-transparent overlay that shows a loading view while a team-game result is
 * fetched, then swaps in the result view that the subclass supplies. startLoading posts two timers
 * on this view: a forced fetch through forceGetResult after 15 s and a timeout that shows the
 * failure state after 17 s. loadSuccess, loadingFail and showDataErrorView all cancel both timers
 * first. loadSuccess also keeps the loading view up for at least 3 s from the start before it
 * calls showNextView. Every view change goes through addNextView, which replaces whatever the
 * container holds.
 */
package com.talvavia.snake.module.olgame.internal.over;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.crashlog.CrashLog;
import com.talvavia.snake.model.manager.social.clan.ClanMatchInfoManager;
import com.talvavia.snake.module.olgame.internal.over.loading.ILoadingListener;
import com.talvavia.snake.module.olgame.internal.over.loading.ILoadingView;
import com.talvavia.snake.module.olgame.internal.over.loading.OScoreLoadingView;
import com.talvavia.snake.module.olgame.over.ODataUnusualView;
import com.talvavia.snake.uiframework.fragment.AutoBindFragmentLayoutWrapper;

public abstract class TeamOverFragmentWrapper extends AutoBindFragmentLayoutWrapper {

    /**
     * Logs the timeout, sets the shared ClanMatchInfoManager lastServerTime to zero, and then
     * shows the retry/back failure state.
     */
    private Runnable timeOutTask = () -> {
        CrashLog.logException(new Exception("team_over 结算5秒后自动显示请求失败界面"));
        //这种情况，重置lastServerTime
        ClanMatchInfoManager.getInstance().lastServerTime = 0;
        // The null check covers a timeout that fires after loadSuccess or showDataErrorView has
        // already dropped the loading view.
        if (this.loadingView != null) {
            this.loadingView.showLoadFail();
        }
    };

    /**
     * Kept in a field so removeCallbacks can match the same instance that postDelayed was given.
     */
    private Runnable loadScoreTask = this::forceGetResult;

    /**
     * 开始加载时间
     */
    private long startLoadingTime;

    /**
     * 加载视图，当加载失败时重试显示
     */

    ILoadingView loadingView;

    /**
     * Set in bindView, and addNextView writes into it, so bindView must have run before any view
     * is shown.
     */
    FrameLayout viewContainer;

    public TeamOverFragmentWrapper(@NonNull Context context) {
        super(context);
        // #cc000000 is black with alpha 0xcc, which is 204 of 255, or about 80% opacity.
        setBackgroundColor(Color.parseColor("#cc000000"));
        // Being clickable makes the overlay take touches, so they do not reach the views
        // underneath.
        setClickable(true);
    }

    private void clearRunnable() {
        removeCallbacks(timeOutTask);
        removeCallbacks(loadScoreTask);
    }

    public void addNextView(View nextView) {
        // Clearing the container first means it holds only the newest view.
        viewContainer.removeAllViews();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        viewContainer.addView(nextView, lp);
    }

    @Override
    protected void bindView() {
        super.bindView();
        this.viewContainer = (FrameLayout) find(R.id.general_fragment_view_container_layout);
    }



    /**
     * 当前加载已完成，加载前检查是不是太快了，中间有3秒延迟，更好的一些体验
     */
    public void loadSuccess() {
        clearRunnable();
        // Example: success after 1200 ms gives a delay of 1800 ms, so the loading view stays up
        // for 3 s in all. At 3000 ms or more, or with a non-positive difference, the delay stays
        // 0.
        long pastTime = System.currentTimeMillis() - startLoadingTime;
        long delay = 0;
        if (pastTime > 0 && pastTime < 3000) {
            delay = 3000 - pastTime;
        }
        postDelayed(() -> {
            // Clearing the field makes the next startLoading inflate a fresh view and makes a late
            // timeout skip showLoadFail.
            loadingView = null;
            showNextView();
        }, delay);
    }

    /**
     * 显示下一个界面，通过 addNextView 方法加入下一个视图
     */
    public abstract void showNextView();

    /**
     * 加载出错了,由请求错误显示出来
     */
    public void loadingFail() {
        clearRunnable();
        if (loadingView != null) {
            loadingView.showLoadFail();
        }
    }

    @Override
    public boolean onBackPress() {
        // Always returns true, so the back key never leaves this overlay. onReturnHome is the only
        // way out.
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearRunnable();
    }

    @Override
    public int inflateId() {
        return R.layout.general_fragment_layout;
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

    public void showDataErrorView() {
        clearRunnable();
        loadingView = null;
        // The error view's callback routes to onReturnHome, just like the loading view's back
        // button.
        addNextView(new ODataUnusualView(getContext(), view -> onReturnHome()));
    }


    /**
     * 所有情况，都需要返回大厅这个回调
     */
    public abstract void onReturnHome();


    public void startLoading() {
        if (loadingView == null) {
            // The loading view and its listener are built only when the field is null, so they are
            // reused until a success or data error clears the field.
            loadingView = inflateLoadingView();
            loadingView.setLoadingListener(new ILoadingListener() {
                @Override
                public void onClickRetry() {
                    // A retry that arrives after the loading view was cleared does nothing.
                    if (loadingView == null) {
                        return;
                    }
                    //重试增加17s超时机制
                    loadingView.postDelayed(timeOutTask, 17000);
                    // Unlike startLoading, a retry fetches immediately and posts no 15 s forced
                    // fetch.
                    forceGetResult();
                }

                @Override
                public void onClickBackHome() {
                    onReturnHome();
                }
            });
        }
        addNextView(loadingView);
        loadingView.startLoading();
        //如果通过监听获取结果，15s如果没有获取，则马上强制获取
        postDelayed(loadScoreTask, 15000);
        //17秒没有获取到结果，则认为失败
        postDelayed(timeOutTask, 17000);
        // loadSuccess measures its 3 s minimum from this timestamp.
        startLoadingTime = System.currentTimeMillis();
    }

    /**
     * 其他逻辑超过 15s，也没获取到结果时，强制获取一次
     */
    public abstract void forceGetResult();

    /**
     * 可以来自定，更改动画
     * @return loading view
     */
    public ILoadingView inflateLoadingView() {
        // Default loading view. Subclasses may override this to return any other ILoadingView.
        return new OScoreLoadingView(getContext());
    }
}
