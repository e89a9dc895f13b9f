/*
 * Shows a transparent overlay with the seven-day check-in reward row, a countdown, and an entry to
 * the eat club unless the club is finished. The constructor sends a screen-view report and asks
 * NewbieCheckinManager for fresh reward state. The layout is built only inside that request's
 * callback: it uses the fetched state on success and the passed-in state on failure. The countdown
 * re-posts itself on a main-thread Handler each time the shown unit changes. Closing by finish or
 * back press nulls the handler and runs the optional follow-up action.
 */
package com.talvavia.snake.module.newbie;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.NewbieCheckinConfig;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.module.eatclub.EatClubManager;
import com.talvavia.snake.module.eatclub.main.EatClubFragment;
import com.talvavia.snake.report.EventBuilder;
import com.talvavia.snake.storage.UserPrefUtil;
import com.talvavia.snake.ui.widget.RedDotImageView;
import com.talvavia.snake.ui.widget.vap.VAPAnimView;
import com.talvavia.snake.uiframework.fragment.FragmentLayoutWrapper;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

/**
 * 新人7日签到页面wrapper
 */
public class NewbieCheckinView extends FragmentLayoutWrapper {
    /**
     * Countdown steps are posted here; getLeftTime checks for null before posting, so once closing
     * nulls it, no further step is scheduled.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Starts as the caller's state and is replaced by the fetched state when the request succeeds.
     */
    private NewbieCheckinConfig.AllRewardState rewardState;

    private VAPAnimView titleVapView;
    private TextView leftTimeTv;
    private RedDotImageView gotoEatClubIcon;
    /**
     * Optional action run when the view closes by finish or back press.
     */
    private Runnable nextAction;

    public NewbieCheckinView(@NonNull @NotNull Context context, NewbieCheckinConfig.AllRewardState state) {
        this(context, state, null);
    }

    public NewbieCheckinView(@NonNull @NotNull Context context, NewbieCheckinConfig.AllRewardState state, Runnable runnable) {
        super(context);

        this.rewardState = state;
        this.nextAction = runnable;

        // Views are inflated only from these callbacks, so until the request returns, the view
        // fields stay null and nothing is on screen.
        NewbieCheckinManager.getInstance().getNewbieCheckinState(new NewbieCheckinGetStateHandler.Callback() {
            @Override
            public void onSuccessful(@NonNull @NotNull NewbieCheckinConfig.AllRewardState state) {
                rewardState = state;
                initView();
            }

            @Override
            public void onFailure(@NonNull @NotNull String errorMsg) {
                initView();
            }
        });

        appViewScreen();
    }

    private void appViewScreen() {
        // isFirst is true only before the flag is stored below, so only the first opening reports
        // is_first as true.
        boolean isFirst = !UserPrefUtil.getInstance().getBoolean("KEY_SHOWN_NEWBIE_CHECKIN", false);

        new EventBuilder("AppViewScreen")
                .addParam("url", "snake://activity_7days_signin")
                .addParam("is_first", isFirst)
                .execute(4);
        UserPrefUtil.getInstance().setBoolean("KEY_SHOWN_NEWBIE_CHECKIN", true);
    }

    private String getLeftTime() {
        return getLeftTime(rewardState.remain_sec);
    }

    private void initView() {
        FrameLayout.inflate(getContext(), R.layout.newbie_checkin_view, this);
        setCloseButtonEnable(R.id.close_btn);

        titleVapView = findViewById(R.id.newbie_checkin_title_vap);
        // Loops for as long as the view lives; finish stops playback.
        titleVapView.setLoop(Integer.MAX_VALUE);
        titleVapView.startPlay(getContext().getAssets(), "vap/newbie_checkin/vap_newbie_checkin_title.mp4");

        RecyclerView rewardRecyclerView = findViewById(R.id.reward_recycler_view);
        // The row lays out horizontally, but user scrolling is turned off.
        rewardRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        });
        rewardRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            final int space = getResources().getDimensionPixelSize(R.dimen.qb_px_2);

            @Override
            public void getItemOffsets(@NonNull @NotNull Rect outRect, @NonNull @NotNull View view, @NonNull @NotNull RecyclerView parent, @NonNull @NotNull RecyclerView.State state) {
                if (parent.getAdapter() == null) {
                    return;
                }

                int pos = parent.getChildAdapterPosition(view);

                // Items other than the last get no right offset; the last item is pushed right by
                // a left gap of 13 times qb_px_2.
                if (pos != parent.getAdapter().getItemCount() - 1) {
                    outRect.right = 0;
                } else {
                    outRect.left = 13 * space;
                }
            }
        });
        // Reverses draw order so the first child is drawn last and sits on top where items
        // overlap.
        rewardRecyclerView.setChildDrawingOrderCallback((childCount, i) -> childCount - 1 - i);
        if (rewardRecyclerView.getItemAnimator() != null) {
            // A zero change duration makes item updates appear at once instead of animating.
            rewardRecyclerView.getItemAnimator().setChangeDuration(0);
        }
        rewardRecyclerView.setAdapter(new NewbieListAdapter(rewardState));

        leftTimeTv = findViewById(R.id.left_time);
        // This first call also schedules the countdown chain.
        leftTimeTv.setText(getLeftTime());

        gotoEatClubIcon = findViewById(R.id.goto_eat_club_icon);

        // 已完成吃鸡俱乐部则隐藏入口
        if (EatClubManager.getInstance().hasFinishEatClub()) {
            gotoEatClubIcon.setVisibility(GONE);
            // Both branches end in setSmallScreenDevice, so scaling applies whether or not the
            // entry is shown.
            setSmallScreenDevice();
            return;
        } else {
            gotoEatClubIcon.setVisibility(VISIBLE);
            // 点击过入口后不再显示小红点
            gotoEatClubIcon.setRedDotVisibility(NewbieCheckinManager.getInstance().getNewbieEatClubIconRedDotStatus() ? GONE : VISIBLE);
            gotoEatClubIcon.setOnClickListener(view -> {
                new EventBuilder("$AppClick")
                        .addParam("button_name", "user_camp")
                        .addParam("url", "snake://activity_7days_signin")
                        .execute(4);
                NewbieCheckinManager.getInstance().setNewbieEatClubIconRedDotStatus(true);
                gotoEatClubIcon.setRedDotVisibility(GONE);
                EatClubFragment.start(getContext());
            });
        }

        setSmallScreenDevice();
    }

    private void setSmallScreenDevice() {
        int screenWidth = ScreenUtil.getScreenWidth();

        // On screens 1280 px wide or less, the container shrinks to 90% and the close button gets
        // new margins: top qb_px_20, right qb_px_10.
        if (screenWidth <= 1280) {
            View containerView = findViewById(R.id.newbie_checkin_view_container);
            containerView.setScaleX(0.9f);
            containerView.setScaleY(0.9f);

            View closeBtn = findViewById(R.id.close_btn);
            ViewGroup.LayoutParams layoutParams = closeBtn.getLayoutParams();

            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(0,
                        getResources().getDimensionPixelSize(R.dimen.qb_px_20),
                        getResources().getDimensionPixelSize(R.dimen.qb_px_10), 0);

                closeBtn.setLayoutParams(layoutParams);
            }
        }
    }

    public static void show(Context activity, NewbieCheckinConfig.AllRewardState state) {
        show(activity, state, null);
    }

    public static void show(Context activity, NewbieCheckinConfig.AllRewardState state, Runnable runnable) {
        // The one runnable serves as both the failure callback and the follow-up action.
        show(activity, state, runnable, runnable);
    }

    public static void show(Context activity, NewbieCheckinConfig.AllRewardState state, Runnable onFailCallback, Runnable onSuccessCallback) {
        // A null state shows nothing, and only the failure callback runs; otherwise the success
        // callback becomes nextAction and runs when the view closes.
        if (state == null) {
            if (onFailCallback != null) {
                onFailCallback.run();
            }
            return;
        }

        NewbieCheckinView view = new NewbieCheckinView(activity, state, onSuccessCallback);

        FragmentUtil.show(activity, view);
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

    @Override
    public void finish() {
        super.finish();

        titleVapView.stopPlay();

        if (mHandler != null) {
            mHandler.removeMessages(0);
        }
        mHandler = null;

        if (nextAction != null) {
            nextAction.run();
        }
    }

    @Override
    public boolean onBackPress() {
        if (mHandler != null) {
            mHandler.removeMessages(0);
        }
        mHandler = null;

        if (nextAction != null) {
            nextAction.run();
        }

        return super.onBackPress();
    }

    /**
     * 根据剩余秒数准备好界面显示和下一轮定时器
     *
     * @param remainSec 剩余时间
     * @return 剩余时间显示文字
     */
    private String getLeftTime(long remainSec) {
        // A negative value shows empty text and schedules no further update.
        if (remainSec < 0) {
            return "";
        }

        long oneDaySec = 24 * 60 * 60;
        long oneHourSec = 60 * 60;
        long oneMinSec = 60;

        // Splits the seconds into units; for example, 90061 gives 1 day, 1 hour, 1 minute and 1
        // second.
        long leftDayNum = remainSec / oneDaySec;
        remainSec -= oneDaySec * leftDayNum;

        long leftHourNum = remainSec / oneHourSec;
        remainSec -= oneHourSec * leftHourNum;

        long leftMinNum = remainSec / oneMinSec;
        remainSec -= oneMinSec * leftMinNum;

        long leftSecNum = remainSec;

        // 全零的话当作已过期处理
        if (leftDayNum == 0 && leftHourNum == 0 && leftMinNum == 0 && leftSecNum == 0) {
            EventBus.getDefault().post(new RefreshNewbieRewardStateEvent());
            return getResources().getString(R.string.newbie_reward_view_time4);
        }

        // 当前档位的零头走完时刷新, 减1秒进入下一档显示
        if (leftDayNum >= 1) {
            if (mHandler != null) {
                mHandler.postDelayed(() -> {
                    refreshLeftTime(leftDayNum * oneDaySec - 1);
                }, (oneHourSec * leftHourNum + oneMinSec * leftMinNum + leftSecNum) * 1000L);
            }

            return String.format(getResources().getString(R.string.newbie_reward_view_time1), String.valueOf(leftDayNum + 1));
        }

        // Hours are shown rounded down. For example, 3661 shows 1, and after 61 s the refresh gets
        // 3599, which shows 59 minutes.
        if (leftHourNum >= 1) {
            if (mHandler != null) {
                mHandler.postDelayed(() -> {
                    refreshLeftTime(leftHourNum * oneHourSec - 1);
                }, (oneMinSec * leftMinNum + leftSecNum) * 1000L);
            }

            return String.format(getResources().getString(R.string.newbie_reward_view_time2), String.valueOf(leftHourNum));
        }

        if (leftMinNum >= 1) {
            if (mHandler != null) {
                // Delay of leftSecNum seconds, when the leftover seconds run out.
                mHandler.postDelayed(() -> {
                    refreshLeftTime(leftMinNum * oneMinSec - 1);
                }, leftSecNum * 1000L);
            }

            return String.format(getResources().getString(R.string.newbie_reward_view_time3), String.valueOf(leftMinNum));
        }

        // Under one minute the text still reads 1 minute; after the remaining seconds pass,
        // refreshing with 0 reaches the expired branch.
        if (mHandler != null) {
            mHandler.postDelayed(() -> {
                refreshLeftTime(0);
            }, leftSecNum * 1000L);
        }

        return String.format(getResources().getString(R.string.newbie_reward_view_time3), "1");
    }

    /**
     * Each timer step recomputes the text, and that recomputation schedules the next step.
     */
    private void refreshLeftTime(long remainSec) {
        leftTimeTv.setText(getLeftTime(remainSec));
    }
}
