/*
 * Shows one robcoin screen at a time (the main view, the bet site view or the match view) by
 * clearing all children and adding the new one full-size. Back presses and top-fragment changes
 * check the last child to pick their behaviour. Matching and game start post sticky match and
 * status events on the default EventBus, removing the old sticky ones first. The main view is
 * cached across swaps and released only on removal, and a main-looper handler times the staged
 * match posts.
 */
package com.talvavia.snake.online.robcoin.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.lib.widget.fragmentLib.impl.IFragmentLayoutManager;
import com.talvavia.snake.model.manager.game.RobCoinManager;
import com.talvavia.snake.online.eventbus.event.RobCoinGameStatusEvent;
import com.talvavia.snake.online.eventbus.event.RobCoinMatchEvent;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.OGameActivity;
import com.talvavia.snake.online.robcoin.ORobcoinUtil;
import com.talvavia.snake.uiframework.fragment.FragmentLayoutWrapper;

import org.greenrobot.eventbus.EventBus;

public class RobCoinFragment extends FragmentLayoutWrapper {

    public interface FragmentTopChanged {
        void onFragmentTopChanged(boolean isTop);
    }

    static String TYPE_MONEY_GOLDCOIN = "1";        // 金币
    static String TYPE_MONEY_DIAMOND = "2";          // 钻石
    static String TYPE_MONEY_HAPPYCOIN = "3";        // 欢乐币

    private Context context;
    private RobCoinMainView mainView;

    /**
     * Bound to the main looper so the delayed match posts run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public RobCoinFragment(@NonNull Context context, boolean isShowMainView) {
        this(context, null, isShowMainView);
    }

    public RobCoinFragment(@NonNull Context context, AttributeSet attrs, boolean isShowMainView) {
        super(context, attrs);
        this.context = context;

        // When false, the container stays empty until one of the show methods is called.
        if (isShowMainView) {
            showMainView();
        }
    }

    /**
     * From the bet site view goes back to the main view, and from the main view asks the activity
     * to finish. It always returns true, so a back press with the match view on top is consumed
     * and does nothing.
     */
    @Override
    public boolean onBackPress() {

        if (isBetSiteTop()) {
            this.showMainView();
        } else if (isMainTop()) {
            ((OGameActivity) this.getContext()).checkAndFinish();
        }
        return true;
    }

    @Override
    public void onRemoved(IFragmentLayoutManager manager) {
        // The cached main view outlives swaps, so it is released here rather than in showMainView
        // or showBetSiteView.
        super.onRemoved(manager);
        if (mainView != null) {
            mainView.release();
        }
    }

    @Override
    public void onTopFragmentChange(FragmentLayoutBase lastTopLayout, FragmentLayoutBase newTopLayout) {
        super.onTopFragmentChange(lastTopLayout, newTopLayout);

        // Tells the bet site view whether this fragment is now the top layout.
        if (isBetSiteTop()) {
            ((RobCoinBetSiteView) getChildAt(this.getChildCount() - 1)).onFragmentTopChanged(newTopLayout == this);
        }
    }

    private boolean isBetSiteTop() {
        // On an empty container getChildAt returns null, so instanceof yields false.
        return getChildAt(this.getChildCount() - 1) instanceof RobCoinBetSiteView;
    }

    private boolean isMainTop() {
        return getChildAt(this.getChildCount() - 1) instanceof RobCoinMainView;
    }

    private void startChildView(View v) {
        this.addView(v, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    // mainview
    public void showMainView() {
        this.removeAllViews();
        // Reused after the first call, so it keeps its state across swaps.
        if (mainView == null) {
            mainView = new RobCoinMainView(context);
        }
        startChildView(mainView);
    }

    // BetSiteView
    public void showBetSiteView() {
        this.removeAllViews();
        // A new bet site view each time, set from the RobCoinManager singleton's current mode and
        // category.
        RobCoinBetSiteView betSiteView = new RobCoinBetSiteView(context);
        RobCoinManager manager = RobCoinManager.getInstance();
        betSiteView.setBetModeAndSiteCate(manager.siteMode, manager.siteCate);
        startChildView(betSiteView);
    }

// 匹配  匹配动画
    public void showMatchingView() {

        // Clears sticky events from an earlier match so the new match view does not pick up stale
        // lists or status.
        EventBus.getDefault().removeStickyEvent(RobCoinMatchEvent.class);
        EventBus.getDefault().removeStickyEvent(RobCoinGameStatusEvent.class);

        this.removeAllViews();
        startChildView(new RobCoinMatchView(context, false));

        // 延迟显示假人
        ORobcoinUtil.createFakeRobcoinUsers();

        // AI mode posts four lists at 0, 200, 400 and 600 ms, built with arguments 0, 3, 6 and 9.
        // Each postSticky replaces the previous sticky event of the same class.
        if (GameStatus.gameInfo.isRobcoinAI) {
            handler.postDelayed(() -> EventBus.getDefault().postSticky(RobCoinMatchEvent.newInstance(ORobcoinUtil.subFakeRobcoinUsersList(0))), 0);
            handler.postDelayed(() -> EventBus.getDefault().postSticky(RobCoinMatchEvent.newInstance(ORobcoinUtil.subFakeRobcoinUsersList(3))), 200);
            handler.postDelayed(() -> EventBus.getDefault().postSticky(RobCoinMatchEvent.newInstance(ORobcoinUtil.subFakeRobcoinUsersList(6))), 400);
            handler.postDelayed(() -> EventBus.getDefault().postSticky(RobCoinMatchEvent.newInstance(ORobcoinUtil.subFakeRobcoinUsersList(9))), 600);
        } else {
            EventBus.getDefault().postSticky(RobCoinMatchEvent.newInstance(ORobcoinUtil.subNoneFakeRobcoinUsersList()));
        }
    }

    //  gameStart
    public void postStartGame() {

        boolean hasReadyView = false;
        // Looks for a match view anywhere among the children, not just on top.
        for (int i = 0; i < this.getChildCount(); i++) {
            View child = this.getChildAt(i);
            if (child instanceof RobCoinMatchView) {
                hasReadyView = true;
                break;
            }
        }

        // With no match view, builds one with the true flag and posts the list at once, using the
        // last step (9) in AI mode instead of the staged posts.
        if (!hasReadyView) {

            EventBus.getDefault().removeStickyEvent(RobCoinMatchEvent.class);

            removeAllViews();
            startChildView(new RobCoinMatchView(context, true));
            ORobcoinUtil.createFakeRobcoinUsers();

            // 模拟效果，显示所有人的加入
            if (GameStatus.gameInfo.isRobcoinAI) {
                EventBus.getDefault().postSticky(RobCoinMatchEvent.newInstance(ORobcoinUtil.subFakeRobcoinUsersList(9)));
            } else {
                EventBus.getDefault().postSticky(RobCoinMatchEvent.newInstance(ORobcoinUtil.subNoneFakeRobcoinUsersList()));
            }

        }
        // Replaces any earlier status event, then posts status 880.
        EventBus.getDefault().removeStickyEvent(RobCoinGameStatusEvent.class);
        EventBus.getDefault().postSticky(RobCoinGameStatusEvent.newInstance(880));
    }

}
