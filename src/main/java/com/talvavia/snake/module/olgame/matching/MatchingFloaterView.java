/*
 * Shows a floating "matching" panel that counts up the elapsed wait time, lets the player cancel
 * the match, and swaps in a match-success view once a game starts. A single-thread scheduler ticks
 * once a second while the view is attached and is shut down on detach. Each tick posts its label
 * updates to the main thread. onShowed and onRemoved set the shared MatchUIStatus.isMatching flag
 * and post a MatchingStateEvent. postStartGame sets stopCountdown, and every tick and every posted
 * update checks that flag, so the timer text freezes once the success view is shown.
 */
package com.talvavia.snake.module.olgame.matching;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.framework.TouchEffectUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.IFragmentLayoutManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.olgame.internal.match.MatchUIStatus;
import com.talvavia.snake.net.tcp.PidHandler;
import com.talvavia.snake.net.tcp.api.TCPError;
import com.talvavia.snake.net.tcp.api.match.MatchApi;
import com.talvavia.snake.online.eventbus.event.MatchingStateEvent;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.ui.dialog.clanMatching.ClanMatchingFragment;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 在线玩法匹配辅助页面
 */
public class MatchingFloaterView extends IMatchView {

    /**
     * Elapsed milliseconds (30 s, i.e. 30 ticks) after which the expanded-search hint is shown.
     */
    private static final int APPEAR_SEARCH_DESC_TIME = 30000;

    private ImageView matchingFloaterBgImg;
    //匹配用时
    private TextView matchingDownTimeTv;
    //扩大搜索描述
    private TextView matchingDescTv;
    //取消匹配
    private ImageView matchingCancelIv;
    private SimpleDateFormat dateFormat;
    private ScheduledExecutorService executor;
    /**
     * Total elapsed wait in milliseconds. Each tick adds 1000 on the executor thread, and the
     * main-thread updates read it.
     */
    private long takeTimes;
    //匹配成功页面容器
    private FrameLayout container;
    //匹配成功页面
    private IMatchSuccessView matchSuccessView;
    private OnCancelMatchListener cancelMatchListener;

    private int gameMode;

    private View matchingGroup;

    /**
     * Set only by postStartGame and never cleared, so the counter stays stopped for the rest of
     * this view's life.
     */
    private boolean stopCountdown;

    public MatchingFloaterView(@NonNull Context context) {
        this(context, 0);
    }

    public MatchingFloaterView(@NonNull Context context, int gameMode) {
        super(context);
        //使用部分透明，所以需要点击事件透传
        setClickable(false);
        this.gameMode = gameMode;
        initView();
    }

    public static boolean checkMatching() {
        return MatchUIStatus.checkMatching();
    }

    public static boolean isMatching() {
        return MatchUIStatus.isMatching();
    }


    /**
     * Runs on the executor thread. Because the schedule's initial delay is 0, the first tick runs
     * at once and the label first reads 00:01. On the 30th tick takeTimes reaches 30000 and the
     * hint is revealed.
     */
    private void countdown() {
        if (stopCountdown) return;
        takeTimes += 1000;

        if (takeTimes >= APPEAR_SEARCH_DESC_TIME && matchingDescTv.getVisibility() != View.VISIBLE) {
            MainHandlerUtil.post(() -> {
                // Checked again here because this runnable may run after postStartGame has already
                // swapped in the success view.
                if (stopCountdown) return;
                matchingDescTv.setVisibility(View.VISIBLE);
                if (isTeamMeleeMode()) {
                    setHalfHorGuidelineBegin(R.dimen.qb_px_13);
                }
                // In ranked mode the hint text depends on the user's star count being above 72.
                // Every other mode gets the plain "keep waiting" text.
                if (GameStatus.gameInfo.isGameModeRank()) {
                    if (LoginHelper.getUserStar() > 72) {
                        matchingDescTv.setText("（正在扩大搜索范围，再等一等哦~）");
                    } else {
                        matchingDescTv.setText("（正在扩大搜索范围，您可能匹配到更高段位的对手）");
                    }
                } else {
                    matchingDescTv.setText("（正在扩大搜索范围，再等一等哦~）");
                }

            });
        }
        MainHandlerUtil.post(() -> {
            if (stopCountdown) return;
            // The millisecond count is formatted as a date in UTC with the mm:ss pattern. For
            // example, 75000 shows as 01:15. Since mm is minute-of-hour, 3600000 wraps back to
            // 00:00.
            matchingDownTimeTv.setText(dateFormat.format(new Date(takeTimes)));
        });
    }

    private boolean isTeamMeleeMode() {
        return gameMode == 16;
    }

    private void initView() {
        inflate(getContext(), R.layout.matching_floater_view, this);
        matchingFloaterBgImg = (ImageView) findViewById(R.id.matching_floater_bg);
        matchingDownTimeTv = (TextView) findViewById(R.id.matching_down_time_tv);
        matchingDescTv = (TextView) findViewById(R.id.matching_desc_tv);
        matchingCancelIv = (ImageView) findViewById(R.id.matching_cancel_iv);
        container = (FrameLayout) findViewById(R.id.matching_success_container);
        matchingGroup = findViewById(R.id.matching_group);

        TouchEffectUtil.addTouchEffect(matchingCancelIv);
        matchingCancelIv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                // In race-athletics games only the group owner may cancel. Other members get a
                // toast and no request is sent.
                if (GameStatus.gameInfo.isGameRaceAthletics()) {
                    if (!GameStatus.groupInfo.isGroupOwner(LoginHelper.getUid())) {
                        ToastUtil.show("只能有队长取消匹配");
                        return;
                    }
                }
                MatchApi.cancelMatch(GameStatus.groupInfo.getGroup_id(), new PidHandler.Callback() {
                    @Override
                    public void onFail(TCPError error) {
                        ToastUtil.show(error.desc);
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        // The listener fires only after the server confirms the cancel. On failure
                        // only the error text is toasted and the panel stays.
                        if (cancelMatchListener != null) {
                            cancelMatchListener.onCancel();
                        }
                    }
                });
            }
        });

        dateFormat = new SimpleDateFormat("mm:ss", Locale.getDefault());
        // UTC stops the local zone offset from shifting the displayed minutes. A zone such as
        // +05:30 would otherwise add 30 to the minutes.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        executor = Executors.newSingleThreadScheduledExecutor();
        // Clan matches offer no cancel button at all.
        if (GameStatus.gameInfo.isGameModeClan()) {
            matchingCancelIv.setVisibility(View.GONE);
        }

    }


    /**
     * Requires matchingGroup to be a ConstraintLayout that contains the guideline matching_half_h.
     * Otherwise the cast or the guideline update fails.
     */
    private void setHalfHorGuidelineBegin(@DimenRes int marginDimenRes) {
        ConstraintSet c = new ConstraintSet();
        c.clone((ConstraintLayout) matchingGroup);
        c.setGuidelineBegin(R.id.matching_half_h, (int) getResources().getDimension(marginDimenRes));
        c.applyTo((ConstraintLayout) matchingGroup);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The executor is created in initView and recreated here after a detach has shut it down,
        // since a shut-down executor rejects new tasks.
        if (executor.isShutdown()) {
            executor = Executors.newSingleThreadScheduledExecutor();
        }
        // Each attach schedules a fresh one-second task. takeTimes is not reset, so after a
        // re-attach the timer continues from its previous total.
        executor.scheduleAtFixedRate(() -> {
            countdown();
        }, 0, 1, TimeUnit.SECONDS);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Shutting down stops future ticks. A new executor is made on the next attach because a
        // shut-down one rejects tasks.
        executor.shutdown();
    }

    /**
     * 当一个fragmentlayout从其层级结构中被移除，将调用此方法。
     */
    @Override
    public void onRemoved(IFragmentLayoutManager manager) {
        super.onRemoved(manager);
        // Clears the shared flag before deciding who reports the state change.
        MatchUIStatus.isMatching = false;

        if (null != matchSuccessView) {
            matchSuccessView.onRemoved(manager);
        }

        // MatchingStateEvent is posted only when no success view exists. Once a game has started,
        // removal is handed to the success view instead.
        if (null == matchSuccessView) {
            MatchingStateEvent event = new MatchingStateEvent();
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public void onShowed(IFragmentLayoutManager manager) {
        super.onShowed(manager);
        MatchUIStatus.isMatching = true;
        MatchingStateEvent event = new MatchingStateEvent();
        EventBus.getDefault().post(event);

    }

    @Override
    public void postStartGame() {
        // Makes the call idempotent, so a repeated start-game signal does not build a second
        // success view.
        if (stopCountdown) {
            return;
        }
        stopCountdown = true;
        // Clan mode gets ClanMatchingFragment and every other mode gets TeamMatchFragment. Both
        // are used only through IMatchSuccessView and as a View.
        if (GameStatus.gameInfo.isGameModeClan()) {
            matchSuccessView = new ClanMatchingFragment(getContext());
        } else {
            matchSuccessView = new TeamMatchFragment(getContext());
        }
        // The success view is shown with this view's manager, added to fill the container, and
        // then told the match succeeded, in that order.
        matchSuccessView.onShowed(getFragmentManager());
        container.addView((View) matchSuccessView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        matchSuccessView.onGameMatchSuccessEvent();
        // Only the matching UI is hidden. The container holding the success view stays visible.
        matchingGroup.setVisibility(GONE);
    }

    @Override
    public void setOnCancelMatchListener(OnCancelMatchListener l) {
        cancelMatchListener = l;
    }

    @Override
    public boolean onBackPress() {
        // Returning true consumes back presses, so back does not dismiss the panel.
        return true;
    }

    @Override
    public boolean isTransparent() {
        // Reported as transparent to match the non-clickable root, which lets touches fall through
        // to the views beneath.
        return true;
    }

    public boolean isMatchSuccessShow(){
        // True only after postStartGame has created the success view and it is currently shown.
        return null != matchSuccessView && matchSuccessView.isShown();
    }

    @Override
    public int getPriority() {
        return 30;
    }
}
