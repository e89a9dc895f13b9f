/*
 * Shows the match-waiting screen: a five-column grid of ten player slots, a title with the elapsed
 * time, and a cancel button that appears after a configurable delay. Elapsed time is rebuilt from
 * a start timestamp kept in user prefs, so a re-created view resumes the count; the stamp is
 * cleared when the game starts or the view goes back. Sticky EventBus events fill the grid and
 * report status. A Handler runnable ticks each second until the game starts or the total wait is
 * exceeded, then returns to the bet view through the parent.
 */
package com.talvavia.snake.online.robcoin.ui;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.DynamicLayoutHelper;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.framework.TouchEffectUtil;
import com.talvavia.snake.lib.widget.adapter.recycleview.DividerListItemDecoration;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.tcp.PidHandler;
import com.talvavia.snake.net.tcp.api.TCPError;
import com.talvavia.snake.net.tcp.api.match.MatchApi;
import com.talvavia.snake.online.eventbus.entity.RobcoinUser;
import com.talvavia.snake.online.eventbus.event.RobCoinGameStatusEvent;
import com.talvavia.snake.online.eventbus.event.RobCoinMatchEvent;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.robcoin.ui.adapter.RobCoinMatchAdapter;
import com.talvavia.snake.preview.gl.robcoin.RobSnakePreview;
import com.talvavia.snake.storage.UserPrefUtil;
import com.talvavia.snake.system.image.ImageLoaderUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description：比赛匹配界面
 *
 */
public class RobCoinMatchView extends RelativeLayout {


    private TextView tvTitle;
    private TextView tvMatchCancel;
    private TextView tvPrompt;

    private RecyclerView rvPlayer;
    private RobCoinMatchAdapter matchAdapter;
    private RobSnakePreview surfaceDynamicSnake; //动态创建的蛇 表演动画使用
    private List<RobcoinUser> robCoinPlayers;


    /**
     * Defaults in milliseconds; initData may override both from config before the countdown
     * begins.
     */
    private long allowCancelTimes = 50 * 1000; //超过该时长后展示取消匹配
    private long totalMatchTimes = 70 * 1000; //匹配超过该时长 自动回到下注页面

    private boolean allowCancel; //是否已允许取消匹配
    static final int TOTAL_PLAYER_COUNT = 10;
    /**
     * Counts only real players from the last match event, before padding, and is sent when
     * cancelling.
     */
    private int currentPlayers;//已经匹配到的玩家
    private boolean startGame;
    private Handler handler = new Handler();

    private Runnable countDownRunnable;
    /**
     * Elapsed wait in milliseconds; seeded by dealTakeTimes and advanced 1000 per tick.
     */
    private long takeTimes;
    private boolean isCutBack;

    public RobCoinMatchView(Context context, boolean isCutBack) {
        super(context);
        this.isCutBack = isCutBack;
        ImageLoaderUtil.loadBackground(R.drawable.bg_robcoin_common, this);
        setClickable(true);
        // Order matters: init creates tvPrompt, which initData writes, and initData sets
        // totalMatchTimes before dealTakeTimes checks against it.
        init();
        initData();
        dealTakeTimes();
        startCountDown();
    }


    private void allowCancelMatch() {
        tvMatchCancel.setVisibility(VISIBLE);
        tvMatchCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消匹配
                MatchApi.cancelMatch(GameStatus.groupInfo.getGroup_id(), currentPlayers, new PidHandler.Callback() {
                    @Override
                    public void onFail(TCPError error) {
                        ToastUtil.show(error.desc);
                    }

                    @Override
                    public void onSuccess(Object responseBody) {
                        back();
                    }
                });
            }
        });
    }

    private void back() {
        clearTakeTimes();
        // The parent must be a RobCoinFragment or the cast throws; with no parent only the stored
        // start time is cleared.
        if (getParent() != null) {
            RobCoinFragment robCoinFragment = (RobCoinFragment) getParent();
            robCoinFragment.showBetSiteView();
        }
    }


    /**
     * Returns count blank users used as empty grid cells.
     */
    private List<RobcoinUser> createRobCoinPlaceHolder(int count) {
        List<RobcoinUser> list = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            list.add(new RobcoinUser());
        }
        return list;
    }


    private void dealTakeTimes() {
        UserPrefUtil userPrefUtil = UserPrefUtil.getInstance();
        // Zero means no match in progress, so the current time is stored as the start; otherwise
        // takeTimes becomes the time since that start, e.g. a start 30 s ago gives 30000.
        long lastTime = userPrefUtil.getLong("start_match_tiem", 0);
        if (lastTime == 0) {
            userPrefUtil.setLong("start_match_tiem", System.currentTimeMillis());
        } else {
            long matchTimes = System.currentTimeMillis() - lastTime;
            takeTimes += matchTimes;
            //超过总匹配时长则重新计时
            if (takeTimes >= totalMatchTimes) {
                takeTimes = 0;
            }
        }
    }


    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.robcoin_match_layout, RobCoinMatchView.this, true);
        tvTitle = (TextView) findViewById(R.id.tv_rank_title);
        tvMatchCancel = (TextView) findViewById(R.id.tv_match_cancel);
        tvPrompt = (TextView) findViewById(R.id.tv_prompt);
        DividerListItemDecoration divider =
                new DividerListItemDecoration(0, 0, ScreenUtil.dip2px(10), RecyclerView.VERTICAL);
        rvPlayer = (RecyclerView) findViewById(R.id.rv_player);
        rvPlayer.setLayoutManager(new GridLayoutManager(getContext(), 5));
        rvPlayer.addItemDecoration(divider);

        surfaceDynamicSnake = (RobSnakePreview) findViewById(R.id.surface_dynamic_snake);
        matchAdapter = new RobCoinMatchAdapter(getContext(), createRobCoinPlaceHolder(TOTAL_PLAYER_COUNT), surfaceDynamicSnake);
        rvPlayer.setAdapter(matchAdapter);

        TouchEffectUtil.addTouchEffect(tvMatchCancel);
        surfaceDynamicSnake.getLayoutParams().width = ScreenUtil.getScreenWidth();
        // When the container is resized, the previews are rebuilt and skins reloaded unless the
        // view was created on return from background.
        DynamicLayoutHelper.getInstance().assistView(findViewById(R.id.relay_match_container), new DynamicLayoutHelper.OnLayoutChangeListener() {
            @Override
            public void onSizeChange() {
                //若从后台返回 不处理当前界面
                if (isCutBack) {
                    return;
                }
                surfaceDynamicSnake.removeAllSnake();
                matchAdapter.notifySnakeSkinFlush();
            }
        });
    }

    private void initData() {
        // Two values set both limits, e.g. {40, 60} gives 40000 and 60000 ms; one value such as
        // {30} sets only the cancel delay and keeps the 70000 total.
        int[] matchConfigTime = ConfigManager.getInstance().getmConfig().olGameConfig.hc_match_cancel_time;
        if (matchConfigTime != null) {
            if (matchConfigTime.length == 2) {
                allowCancelTimes = matchConfigTime[0] * 1000L;
                totalMatchTimes = matchConfigTime[1] * 1000L;
            } else if (matchConfigTime.length == 1) {
                allowCancelTimes = matchConfigTime[0] * 1000L;
            }
        }
        tvPrompt.setText(String.format("正在聚集淘金者，请不要关闭游戏，超过%ds可取消匹配", allowCancelTimes / 1000));
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering here delivers the latest sticky events at once, so players and status posted
        // before attachment still reach the view.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        DynamicLayoutHelper.getInstance().unassist();
        // Stops the countdown so it doesn't keep ticking after the view is detached.
        handler.removeCallbacks(countDownRunnable);
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onReceiveGameStatus(RobCoinGameStatusEvent event) {
        switch (event.status) {
            // Sets startGame so the next countdown tick stops, and clears the stored start time so
            // a later match counts from zero.
            case 880:
                startGame = true;
                clearTakeTimes();
                tvTitle.setText("比赛即将开始");
                tvTitle.setBackgroundResource(R.drawable.robcoin_match_title_begin_bg);
                break;
            case 879:
                //延迟一秒后返回
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        back();
                    }
                }, 1000);
                break;
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onReceiveMatchPlayers(RobCoinMatchEvent event) {
        // Copies the list so padding and reordering don't change the event's own list.
        robCoinPlayers = new ArrayList<>(event.robcoinUsers);
        currentPlayers = robCoinPlayers.size();
        int placeHolder = TOTAL_PLAYER_COUNT - robCoinPlayers.size();
        // Pads a copy of the event's list with empty users so the grid always shows TOTAL_PLAYER_COUNT
        // cells.
        robCoinPlayers.addAll(createRobCoinPlaceHolder(placeHolder));
        swapFirstPosition();
        matchAdapter.setDatas(robCoinPlayers);
        matchAdapter.notifyMatchDataChanged();


    }

    /**
     * 把自己移动到第一个位置
     */
    private void swapFirstPosition() {
        for (int i = 0; i < robCoinPlayers.size(); i++) {
            // Swaps the current user into index 0 and whoever was first into their slot; if the
            // user is absent the order is unchanged.
            if (LoginHelper.getUid().equals(robCoinPlayers.get(i).uid)) {
                Collections.swap(robCoinPlayers, i, 0);
                break;
            }
        }
    }

    private void startCountDown() {
        countDownRunnable = new CountDownRunable();
        handler.postDelayed(countDownRunnable, 1000);
    }

    private void clearTakeTimes() {
        UserPrefUtil userPrefUtil = UserPrefUtil.getInstance();
        userPrefUtil.setLong("start_match_tiem", 0);
    }


    private class CountDownRunable implements Runnable {
        @Override
        public void run() {
            // A started game halts the ticking without returning; the runnable simply isn't posted
            // again.
            if (startGame) {
                handler.removeCallbacks(this);
            } else {
                //超过总匹配时长 返回下注界面
                if (takeTimes > totalMatchTimes) {
                    handler.removeCallbacks(this);
                    back();
                    return;
                }
                // The flag makes the cancel button and its listener get set up once, at the first
                // tick where takeTimes reaches the cancel delay.
                if (!allowCancel && takeTimes >= allowCancelTimes) {
                    allowCancelMatch();
                    allowCancel = true;
                }
                takeTimes += 1000;
                SimpleDateFormat format = new SimpleDateFormat("mm:ss");
                // UTC makes the Date format as a plain duration, e.g. 65000 shows 01:05; a local
                // zone offset would shift the minutes.
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                tvTitle.setText(String.format(Locale.getDefault(), "正在开启夺宝大战（%s）", format.format(new Date(takeTimes))));
                // Reposts itself, so ticks continue at one-second steps until one of the exits
                // above.
                handler.postDelayed(this, 1000);
            }
        }
    }
}
