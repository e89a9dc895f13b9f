/*
 * Shows the end-of-round rank screen for RobCoin mode. update() puts every player's round result
 * into a list adapter, finds the current user's entry by uid and fills the header with their rank,
 * winnings, kills and lives. All three buttons share one single-click listener. Back and continue
 * first run the injected back task and then ask the hosting OGameActivity to restart the mode.
 * Share builds a picture from a QR code and a background bitmap off the main thread. While
 * attached, the view listens on the EventBus to refresh the list when friend state changes and to
 * fly like-messages across the barrage frame.
 */
package com.talvavia.snake.online.robcoin.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.robcoin.RobCoinSiteCate;
import com.talvavia.snake.lib.plugin.QrCodeFactory;
import com.talvavia.snake.lib.plugin.ShareBitmapFactory;
import com.talvavia.snake.lib.plugin.ShareInfo;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.util.resource.BitmapUtil;
import com.talvavia.snake.lib.widget.CenterToast;
import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel;
import com.talvavia.snake.model.entity.game.robcoin.RobCoinRoundDetails;
import com.talvavia.snake.model.eventbus.FriendStateEvent;
import com.talvavia.snake.model.eventbus.UserDianzanEvent;
import com.talvavia.snake.model.eventbus.home.giftPlay.PlayGiftEvent;
import com.talvavia.snake.model.manager.activity.PassCheckManager;
import com.talvavia.snake.model.manager.article.giftManager.GiftConfigManager;
import com.talvavia.snake.model.manager.game.RobCoinManager;
import com.talvavia.snake.module.chat.ui.widget.DanmakuItem;
import com.talvavia.snake.module.game.ui.ShareView;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.olgame.over.ShowNextEvent;
import com.talvavia.snake.module.passcheck.icon.GameOverPassIcon;
import com.talvavia.snake.net.http.api.UploadApi;
import com.talvavia.snake.online.main.OGameActivity;
import com.talvavia.snake.online.robcoin.ui.adapter.RobCoinRoundAdapter;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.rxjava.SimpleSingleObserver;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.widget.HeadIconView;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;
import com.talvavia.snake.utils.RandomPositionUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RobCoinRoundRankView extends RelativeLayout {

    //  ****************************  控件 ************************************
    private Button btnBackHome;         // 返回按钮
    private Button btnContinue;         // 继续按钮
    private Button btnShare;
    private TextView tvRankIndex;       //排名数字
    private ImageView ivRankIndex;      //排名图标
    private TextView tvIncomeCoin;      // 收益
    private ImageView ivGender;         // 性别图标
    private TextView tvUserName;        // 昵称
    private HeadIconView headIcon;      // 头像
    private RecyclerView rvRoundRank;   // 排名列表
    private TextView tvLifeNum, tvKillNum;
    private GameOverPassIcon passIcon;

    private FrameLayout frameBarrage;

    /**
     * Set by update(). The share branch reads its winCoin, so update() must have run before share
     * is clicked.
     */
    private RobCoinRoundDetails mineRoundDetails; //当前轮的排名数据
    /**
     * Position of the user's entry in the last list, as found by indexOf on that list.
     */
    private int mineRankIndex; //自己的排名

    //  ****************************  数据 ************************************
    private RobCoinRoundAdapter roundRankAdapter;
    /**
     * Optional hook run before back or continue hands control to the activity; when it is null
     * that step is skipped.
     */
    private Runnable backTask;

    //init
    public RobCoinRoundRankView(Context context) {
        super(context);
        this.setBackgroundResource(R.drawable.bg_robcoin_common);
        // Being clickable makes this full-screen overlay consume touches, so they do not fall
        // through to the views beneath it.
        this.setClickable(true);
        init();
    }

    /**
     * Linear scan that keeps the first entry whose uid matches the logged-in uid. If nothing
     * matches, it returns a freshly built empty details object that is not an element of the list.
     */
    private RobCoinRoundDetails findMyRankData(List<RobCoinRoundDetails> dataList) {
        String myUid = LoginHelper.getUid();
        RobCoinRoundDetails roundDetails = new RobCoinRoundDetails();
        for (RobCoinRoundDetails roundDetail : dataList) {
            if (myUid.equals(roundDetail.uid)) {
                roundDetails = roundDetail;
                break;
            }
        }
        return roundDetails;
    }

    /**
     * Rank, coin and kill/life numbers come from the round entry, while avatar, nickname and
     * gender come from the logged-in account. The coin uses display type 1 of RobCoinTool.
     */
    private void inflateMineRankData(RobCoinRoundDetails roundDetails, int rankPos) {
        //排名
        RobCoinTool.displayRankIndexLabel(rankPos, tvRankIndex, ivRankIndex);
        //收益
        RobCoinTool.displayCurrentTypeScore(1, roundDetails.winCoin, tvIncomeCoin);

        //头像
        headIcon.updateMine();
        //昵称
        tvUserName.setText(LoginHelper.getNickname());
        //性别
        this.ivGender.setImageResource(LoginHelper.getGender() == 1 ? R.drawable.gender_boy_with_background : R.drawable.gender_girl_with_background);

        this.tvKillNum.setText(String.valueOf(roundDetails.killNum));
        this.tvLifeNum.setText(String.valueOf(roundDetails.lifeNum));

        // The activity-point toast appears only for a positive cup. For example, cup 3 shows
        // "战队活跃点+3" with the entry's tips as the second line.
        if (roundDetails.cup > 0) {
            CenterToast.make()
                    .setText("战队活跃点+" + roundDetails.cup, roundDetails.tips)
                    .longShow();
        }
    }

    /**
     * ui初始化
     */
    private void init() {
        // Attaching to root makes the layout's views children of this RelativeLayout, so the
        // findViewById calls below can reach them.
        LayoutInflater.from(getContext()).inflate(R.layout.robcoin_round_rank_layout, this, true);
        btnBackHome = findViewById(R.id.btn_back_home);
        btnContinue = findViewById(R.id.btn_continue);
        btnShare = findViewById(R.id.btn_share);
        passIcon = (GameOverPassIcon) findViewById(R.id.game_over_pass_check_icon);
        // Must follow the passIcon lookup, because it sets that view's visibility.
        initPassExp();
        tvRankIndex = findViewById(R.id.tv_rank_index);
        tvUserName = findViewById(R.id.tv_user_name);
        tvIncomeCoin = findViewById(R.id.tv_income_coin);
        tvKillNum = findViewById(R.id.tv_kill_num);
        tvLifeNum = findViewById(R.id.tv_life_num);
        ivRankIndex = findViewById(R.id.iv_rank_index);
        ivGender = findViewById(R.id.iv_gender);
        headIcon = findViewById(R.id.head_icon);
        rvRoundRank = findViewById(R.id.rv_round_rank);
        // The RecyclerView shows nothing without a layout manager, so one is set here before
        // update() supplies the adapter.
        rvRoundRank.setLayoutManager(new LinearLayoutManager(getContext()));
        frameBarrage = findViewById(R.id.frame_barrage);

        btnBackHome.setOnClickListener(singleClickListener);
        btnContinue.setOnClickListener(singleClickListener);
        btnShare.setOnClickListener(singleClickListener);
    }

    private void initPassExp() {
        boolean isShow = PassCheckManager.getInstance().gameModeExpOpened(7);
        // GONE rather than INVISIBLE, so a hidden icon takes no space in the layout.
        passIcon.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with attach/detach, so events arrive only while the view is on
        // screen and the bus drops it once it is removed.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onFriendStateChange(FriendStateEvent event) {
        // The adapter exists only after update(), so a friend event arriving earlier is ignored.
        if (roundRankAdapter != null) {
            roundRankAdapter.notifyDataSetChanged();
        }
    }

    //显示玩家点赞
    @Subscribe
    public void onShowClickGood(UserDianzanEvent event) {
        // Each like event creates its own danmaku item that scrolls once across the barrage frame
        // and then removes itself.
        DanmakuItem view = new DanmakuItem(getContext());
        view.setSender(event.sender);
        view.setReceiver(event.receiver);
        view.setMsg(event);
        view.setTrasparentLayer();

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Random vertical offset between 10 dp and 106 dp, so that several items in flight are
        // less likely to overlap.
        params.topMargin = RandomPositionUtils.randInt(ScreenUtil.dip2px(10), ScreenUtil.dip2px(106));

        // The item moves from one screen width right to one screen width left, linearly over 10 s.
        // For example, on a 1080 px screen it travels from 1080 to -1080, which is 216 px per
        // second, entering from the right edge and leaving past the left.
        int startX = ScreenUtil.getScreenWidth();
        int stopX = -startX;
        frameBarrage.addView(view, params);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", startX, stopX);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(10000);

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the item when its animation ends keeps finished messages from piling up
                // in the frame.
                frameBarrage.removeView(view);
            }
        });
        animator.start();

        // The gift effect is posted only when the gift config holds that id. It is marked as the
        // user's own click when the sender equals the user's nickname.
        GiftModel board = GiftConfigManager.getInstance().getDataById(30002);
        if (board != null) {
            boolean isMyClick = LoginHelper.getNickname().equals(event.sender);
            EventBus.getDefault().post(new PlayGiftEvent(board, 0, isMyClick, 1));
        }
    }

    private SingleClickListener singleClickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            // Back and continue both run the back task before the restart call below.
            if (v == btnBackHome || v == btnContinue) {
                if (null != backTask) {
                    backTask.run();
                }
            }

            if (v == btnBackHome) {
                ((OGameActivity) ContextUtil.scanActivity(getContext())).onRestartRobCoin(false);

            } else if (v == btnContinue) {
                RobCoinManager robCoinManager = RobCoinManager.getInstance();
                long securityVal = robCoinManager.getTotalHappyCoinVal();
                RobCoinSiteCate siteCate = robCoinManager.siteCate;
                // Continue keeps the mode going (restart with true) only when a site category is
                // set and the user's total coin value is at least its lowLimit. For example, with
                // lowLimit 500 and a total of 300, showPrompt is set and the restart gets false.
                if (null == siteCate || securityVal < siteCate.lowLimit) {
                    RobCoinManager.getInstance().showPrompt = true;
                    ((OGameActivity) ContextUtil.scanActivity(getContext())).onRestartRobCoin(false);
                } else {
                    ((OGameActivity) ContextUtil.scanActivity(getContext())).onRestartRobCoin(true);
                }
            } else if (v == btnShare) {
                RobCoinManager robCoinManager = RobCoinManager.getInstance();
                QrCodeFactory.rqQrCode()
                        .flatMap(qrCodeBitmap -> {
                            // 0 when the user holds the global top uid, otherwise
                            // Integer.MAX_VALUE. The same value selects the title background URL
                            // and is drawn into the share bitmap.
                            int topRank = robCoinManager.getGlobalTopUid().equals(LoginHelper.getUid()) ? 0 : Integer.MAX_VALUE;
                            long securityVal = robCoinManager.getTotalHappyCoinVal();

                            // A failed background load becomes a 1×1 empty bitmap, so the share
                            // image is still built, just without a background.
                            return ImageLoaderUtil.loadBitmap(RobCoinTool.convertTitleBgUrl(topRank, securityVal))
                                    .onErrorReturnItem(BitmapUtil.getEmptyBitmap(1, 1))
                                    .map(bgBitmap -> ShareBitmapFactory.makeRobCoinShareBitmap(getContext(), topRank, securityVal, mineRoundDetails.winCoin, bgBitmap, qrCodeBitmap));
                        })
                        .subscribeOn(RxSchedulers.MiddleIOScheduler)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SimpleSingleObserver<Bitmap>() {
                            @Override
                            public void onSuccess(Bitmap bitmap) {
                                super.onSuccess(bitmap);
                                // Runs on the main thread. It opens the picture share sheet and
                                // reports each chosen channel as a HAPPY_MODE share.
                                ShareView.share(getContext(), new ShareInfo.Builder().setShareMode(ShareInfo.ShareMode.Picture).setBitmap(bitmap).build(), new ShareView.ShareCallback() {
                                    @Override
                                    public void sharePlatform(UploadApi.ShareChannel channel) {
                                        UploadApi.uploadShareEvent(channel, UploadApi.ShareType.HAPPY_MODE, null);
                                    }
                                });
                            }
                        });
            }
        }
    };

    /**
     * 更新玩家排名信息
     */
    public void update(List<RobCoinRoundDetails> mData) {
        // Each call builds a new adapter, replacing the list shown from any earlier round.
        roundRankAdapter = new RobCoinRoundAdapter(getContext(), mData);
        rvRoundRank.setAdapter(roundRankAdapter);

        mineRoundDetails = findMyRankData(mData); //找到当前自己排名数据
        mineRankIndex = mData.indexOf(mineRoundDetails);
        // The rank position passed here is the same indexOf result stored in mineRankIndex.
        inflateMineRankData(mineRoundDetails, mData.indexOf(mineRoundDetails));
    }

    public void close() {
        // Does not remove this view itself; it only posts ShowNextEvent for whatever listens for
        // it.
        EventBus.getDefault().post(new ShowNextEvent());
    }

    public void setBackListener(Runnable backTask) {
        this.backTask = backTask;
    }

}
