/*
 * Shows the stake choice page for one rob-coin site before a match starts. setBetModeAndSiteCate
 * supplies the mode and site config, restores the last chosen tier from preferences, and refreshes
 * the label and the three choose views, whose clicks then move lengthIndex and the checked marks.
 * The go-match button sends the chosen tier's length to MatchApi, and only a successful reply
 * stores that choice in RobCoinManager and preferences. A GL preview draws one snake per tier at
 * positions each choose view reports asynchronously. Snakes are rebuilt on every layout or
 * container size change, and a generation counter drops callbacks from older rebuilds.
 */
package com.talvavia.snake.online.robcoin.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.robcoin.RobCoinSiteCate;
import com.talvavia.snake.helper.statictics.part.ScreenStaticsUtil;
import com.talvavia.snake.lib.util.framework.DynamicLayoutHelper;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.framework.TouchEffectUtil;
import com.talvavia.snake.lib.widget.AllMyCurrencyView;
import com.talvavia.snake.model.manager.article.backpack.MySkinManager;
import com.talvavia.snake.model.manager.game.RobCoinManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.tcp.PidHandler;
import com.talvavia.snake.net.tcp.api.TCPError;
import com.talvavia.snake.net.tcp.api.match.MatchApi;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.preview.gl.robcoin.RobSnakePreview;
import com.talvavia.snake.preview.gl.robcoin.SnakeAddInfo;
import com.talvavia.snake.storage.PrefUtil;
import com.talvavia.snake.storage.UserPrefUtil;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.system.screen.IScreenProvider;
import com.talvavia.snake.system.screen.ScreenHelper;
import com.talvavia.snake.ui.dialog.DialogUtil;

/**
 * 选场页面
 */

public class RobCoinBetSiteView extends RelativeLayout implements View.OnClickListener, RobCoinFragment.FragmentTopChanged {

    private RobSnakePreview surfaceDynamicSnake; //动态的快照
    private AllMyCurrencyView robCoinScorePanel;  //欢乐币/苹果模块


    //当前选中的投注索引  0-单倍(默认)  1-双倍  2-三倍
    private int lengthIndex;

    private RobCoinBetChooseView betChooseSingle;  //选择1枚
    private RobCoinBetChooseView betChooseDouble;   //选择2枚
    private RobCoinBetChooseView betChooseTriple;  //选择3枚

    //场次对应的数据
    private RobCoinSiteCate robCoinSiteCate;
    //投注的类型 1-新手 2-中级 3-高级
    private int betMode;

    private TextView tvSiteMode;  //场次的模式

    private ImageView ivBack;

    private Button btnGoMatch;

    private ImageView ivRobcoinRule;

    private boolean isPreviewStoped = false;  //动态快照是否已经停止渲染

    /**
     * Raised on each rebuild of the preview snakes; a position callback that captured a different
     * value is from an older rebuild and adds nothing.
     */
    private int snakeGeneration;

    public RobCoinBetSiteView(Context context) {
        super(context);

        ImageLoaderUtil.loadBackground(R.drawable.bg_robcoin_common, this);

        // Clickable, so touches on empty parts of the page are consumed here and do not reach
        // views underneath.
        setClickable(true);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(
                R.layout.robcoin_betsite_layout, this, true);

        tvSiteMode = (TextView) findViewById(R.id.tv_site_mode_label);
        robCoinScorePanel = (AllMyCurrencyView) findViewById(R.id.robcoin_score_panel);
        robCoinScorePanel.setRobCoinStyle();
        betChooseSingle = (RobCoinBetChooseView) findViewById(R.id.bet_choose_single);
        betChooseDouble = (RobCoinBetChooseView) findViewById(R.id.bet_choose_double);
        betChooseTriple = (RobCoinBetChooseView) findViewById(R.id.bet_choose_triple);

        // Single is checked until setBetModeAndSiteCate restores a saved index.
        betChooseSingle.setChecked(true);

        ivBack = findViewById(R.id.iv_back);
        ivRobcoinRule = findViewById(R.id.iv_robcoin_rule);

        btnGoMatch = findViewById(R.id.btn_go_match);

        surfaceDynamicSnake = findViewById(R.id.surface_dynamic_snake);

        betChooseSingle.setOnClickListener(chooseBetListener);
        betChooseDouble.setOnClickListener(chooseBetListener);
        betChooseTriple.setOnClickListener(chooseBetListener);

        // Positions come back through each choose view's listener, so snakes may only appear after
        // the views are measured.
        initDynamicSnake();

        ivBack.setOnClickListener(this);

        btnGoMatch.setOnClickListener(this);

        ivRobcoinRule.setOnClickListener(this);

        TouchEffectUtil.addTouchEffect(btnGoMatch);

        // Overrides the layout's width so the preview always spans the full screen width.
        surfaceDynamicSnake.getLayoutParams().width = ScreenUtil.getScreenWidth();

        // When the match container changes size, the snakes are cleared and re-added at the choose
        // views' new positions; onDetachedFromWindow releases this registration.
        DynamicLayoutHelper.getInstance().assistView(findViewById(R.id.relay_match_container), new DynamicLayoutHelper.OnLayoutChangeListener() {
            @Override
            public void onSizeChange() {
                surfaceDynamicSnake.removeAllSnake();
                initDynamicSnake();
            }
        });

        fillDisplayCutoutScreen();
    }

    /**
     * 处理异形屏
     */
    private void fillDisplayCutoutScreen() {
        IScreenProvider provider = ScreenHelper.checkIsDisplayCutout();
        if (provider != null && provider.isHoleCutoutScreen()) {
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) ivRobcoinRule.getLayoutParams();
            // Taking the larger value only ever moves the rule icon inward, never closer to the
            // edge than its layout margin.
            layoutParams.rightMargin = Math.max(provider.getSafeInsetWidth(), layoutParams.rightMargin);
            ivRobcoinRule.setLayoutParams(layoutParams);
        }
    }

    /**
     * 初始化快照
     */
    private void initDynamicSnake() {
        // Bump before requesting positions so callbacks still pending from the previous round are
        // ignored.
        snakeGeneration++;
        int currentSkinId = MySkinManager.getInstance().getInUserSkinId();
        // With no skin id above zero no snakes are added, and callers that cleared the preview
        // first leave it empty.
        if (currentSkinId > 0) {
            //计算添加动态快照
            setDynamicSnake(betChooseSingle, 5, currentSkinId);
            setDynamicSnake(betChooseDouble, 6, currentSkinId);
            setDynamicSnake(betChooseTriple, 7, currentSkinId);
        }
    }

    /**
     * 以需求计算出添加动态快照位置
     */
    private void setDynamicSnake(RobCoinBetChooseView betChooseView, int bodyCound, int skinId) {
        // Captured per request; e.g. two layouts give generations 1 and 2, and a late callback
        // holding 1 returns at the check below.
        final int generation = snakeGeneration;
        betChooseView.getSnakePosition(new RobCoinBetChooseView.OnSnakeSkinLayoutListener() {
            @Override
            public void onMeasure(int head_x, int last_point_y, int body_radius) {
                if (generation != snakeGeneration) return;
                SnakeAddInfo addInfo = new SnakeAddInfo();
                addInfo.skin_id = skinId;
                addInfo.head_x = head_x;
                addInfo.last_point_y = last_point_y;
                addInfo.body_radius = body_radius;
                addInfo.body_count = bodyCound;
                addInfo.showTail = true;
                surfaceDynamicSnake.addSnake(addInfo);

                // While the fragment is not on top the snake is still added but rendering stays
                // stopped until onFragmentTopChanged(true).
                if (isPreviewStoped) return;
                surfaceDynamicSnake.startRender();
            }
        });
    }

    private void initRobCoinScoreData() {
        robCoinScorePanel.setRobCoinCount(RobCoinManager.getInstance().getTotalHappyCoinVal());
        robCoinScorePanel.setAppleCount(LoginHelper.getDiamond());
    }

    /**
     * 显示匹配界面
     */
    private void postShowMatchView() {

        // Copied into finals so the success callback records the tier chosen at click time even if
        // the user switches tiers before the reply.
        final int index = lengthIndex;
        // Requires setBetModeAndSiteCate to have run; the length is parsed from a string, so a
        // non-numeric config value throws here.
        final int length = Integer.parseInt(robCoinSiteCate.lengthConfig.get(index).length);

        //新手引导
        GameStatus.gameInfo.isRobcoinAI = LoginHelper.isRobcoinGuidanceValid();

        // The same guidance check is stored in the game info above and sent with the match
        // request.
        MatchApi.startRobcoinMatch(GameStatus.groupInfo.getGroup_id(), betMode, length, LoginHelper.isRobcoinGuidanceValid(), new PidHandler.Callback() {
            @Override
            public void onFail(TCPError error) {
                // Falls back to a fixed toast when the error or its description is missing.
                if (error != null && !TextUtils.isEmpty(error.desc)) {
                    ToastUtil.show(error.desc);
                } else {
                    ToastUtil.show("网络未连接");
                }
            }

            @Override
            public void onSuccess(Object obj) {
                //设置当前的信息
                RobCoinManager.getInstance().snakeLength = length;
                // Length, fee, site mode and tier index are saved only here, after success, so a
                // failed request keeps the previous choice.
                RobCoinManager.getInstance().snakeFee = robCoinSiteCate.lengthConfig.get(index).fee;
                //记录匹配的场次
                PrefUtil.getInstance().setInt("robcoin_site_mode", betMode);
                //选中的index
                PrefUtil.getInstance().setInt(RobCoinManager.getSiteLengthKey(betMode), index);
                //写入 新的匹配,重置状态
                UserPrefUtil.getInstance().setLong("robcoin_in_game_total_coin_add", -1);

            }
        });

    }

    /**
     * Maps the clicked view to a tier index; any other view leaves the index unchanged but still
     * re-syncs the checked marks.
     */
    private OnClickListener chooseBetListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == betChooseSingle) {
                lengthIndex = 0;
            } else if (v == betChooseDouble) {
                lengthIndex = 1;
            } else if (v == betChooseTriple) {
                lengthIndex = 2;
            }
            cutoverChooseViewChecked();
        }

    };

    private void cutoverChooseViewChecked() {
        // Keeps exactly one view checked for indexes 0 to 2; any other index, such as an odd
        // stored value, matches no case and leaves the marks as they were.
        switch (lengthIndex) {
            case 0:
                betChooseSingle.setChecked(true);
                betChooseDouble.setChecked(false);
                betChooseTriple.setChecked(false);
                break;
            case 1:
                betChooseDouble.setChecked(true);
                betChooseSingle.setChecked(false);
                betChooseTriple.setChecked(false);
                break;
            case 2:
                betChooseTriple.setChecked(true);
                betChooseSingle.setChecked(false);
                betChooseDouble.setChecked(false);
                break;
        }

    }

    @Override
    public void onClick(View view) {

        // Dispatches on view id for the three views registered with this listener in init.
        switch (view.getId()) {
            case R.id.iv_back:
                back();
                break;
            case R.id.btn_go_match:
                postShowMatchView();
                break;
            case R.id.iv_robcoin_rule:
                showRobCoinRule();
                break;
        }
    }

    /**
     * 弹窗 玩法说明
     */
    private void showRobCoinRule() {
        RobCoinRuleView robCoinRuleView = new RobCoinRuleView(getContext());
        DialogUtil.showCommonView(getContext(), robCoinRuleView, 0, null, null, false, false, true, R.style.dialog_transparent_no_dim);
    }

    /**
     * 返回上一界面
     */
    private void back() {
        ((RobCoinFragment) getParent()).showMainView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Balances are re-read on each attach, so a purchase made while detached shows on return.
        initRobCoinScoreData();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // isShown also checks ancestors, so the statistics event fires only when the whole chain
        // is visible, and it can fire again whenever any ancestor's visibility changes.
        if (isShown()) {
            ScreenStaticsUtil.onNormalEvent(ScreenStaticsUtil.Screen_WTPrepareMatch, this.getClass().getCanonicalName());
        }
    }

    /**
     * 布局后重新添加动态快照
     */

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs on every layout pass, even when changed is false, so each pass clears and
        // re-requests all three snakes.
        surfaceDynamicSnake.removeAllSnake();
        initDynamicSnake();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the assistView call in init.
        DynamicLayoutHelper.getInstance().unassist();
    }

    @Override
    public void onFragmentTopChanged(boolean isTop) {
        // While hidden, top changes are ignored, so isPreviewStoped keeps its last value.
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        if (isTop) {
            surfaceDynamicSnake.startRender();
            isPreviewStoped = false;
        } else {
            surfaceDynamicSnake.stopRender();
            isPreviewStoped = true;
        }
    }

    /**
     * 设置该选场的投注模式和配置
     */
    public void setBetModeAndSiteCate(int betMode, RobCoinSiteCate robCoinSiteCate) {
        this.betMode = betMode;
        this.robCoinSiteCate = robCoinSiteCate;
        //索引
        lengthIndex = PrefUtil.getInstance().getInt(RobCoinManager.getSiteLengthKey(betMode), 0);
        updateSiteModeLabel();
        updateBetChooseView();
        cutoverChooseViewChecked();
    }

    private void updateSiteModeLabel() {
        tvSiteMode.setText(robCoinSiteCate.name);
        switch (betMode) {
            case 1:
                tvSiteMode.setBackgroundResource(R.drawable.robcoin_bet_new_label);
                break;
            case 2:
                tvSiteMode.setBackgroundResource(R.drawable.robcoin_bet_middle_label);
                break;
            case 3:
                tvSiteMode.setBackgroundResource(R.drawable.robcoin_bet_high_label);
                break;
        }
    }

    private void updateBetChooseView() {
        // lengthConfig needs at least three entries; entries 0, 1 and 2 feed the single, double
        // and triple views with multipliers 1, 2 and 3.
        betChooseSingle.postBetNum(1, robCoinSiteCate.lengthConfig.get(0).fee);
        betChooseDouble.postBetNum(2, robCoinSiteCate.lengthConfig.get(1).fee);
        betChooseTriple.postBetNum(3, robCoinSiteCate.lengthConfig.get(2).fee);
    }
}
