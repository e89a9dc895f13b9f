/*
 * Builds and drives the heads-up layer over the online snake game. It inflates one layout, keeps
 * references to its child panels, and switches their visibility and placement by game mode (team
 * or rob-coin), handedness setting and spectate state. Callers push data in through refresh and
 * show methods (round-trip time, fps, rankings, team scores, kills, signals, countdown, mini-map);
 * most are handed straight to the matching child panel. Tip and signal overlays are created on
 * first use and are added to or removed from the game container through one shared show/hide
 * listener. setGameView must run before refreshMode, initView, startWatching or stopWatching,
 * because they reach the operation view through it.
 */
package com.talvavia.snake.online.main.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.statictics.AppStaticsBizUtil;
import com.talvavia.snake.lib.crashlog.CrashLog;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.lib.widget.gf.GFBtn;
import com.talvavia.snake.model.manager.game.RobCoinManager;
import com.talvavia.snake.module.game.ui.game.TipsPanelView;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.olgame.makeTeam.newUI.widgets.MatchAudioView;
import com.talvavia.snake.net.tcp.PidHandler;
import com.talvavia.snake.net.tcp.api.TCPError;
import com.talvavia.snake.net.tcp.api.game.GameCmdApi;
import com.talvavia.snake.net.tcp.packet.GamePackets;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.OGameView;
import com.talvavia.snake.online.main.controller.GameLogic;
import com.talvavia.snake.online.main.controller.OGameConfigManager;
import com.talvavia.snake.online.main.controller.OTheme;
import com.talvavia.snake.online.main.controller.entity.GameDebugInfo;
import com.talvavia.snake.online.main.controller.entity.TeamInfo;
import com.talvavia.snake.online.main.game.OSnakeInfo;
import com.talvavia.snake.online.main.game.SmallMapInfo;
import com.talvavia.snake.online.main.ui.prop.OPropInfoView;
import com.talvavia.snake.online.main.ui.signal.IShowHideListener;
import com.talvavia.snake.online.main.ui.signal.OSignalBtView;
import com.talvavia.snake.online.main.ui.signal.OSignalShowView;
import com.talvavia.snake.online.main.ui.team.OGameTipsView;
import com.talvavia.snake.online.main.ui.team.OTeamAiDebugView;
import com.talvavia.snake.online.main.ui.team.OTeamMateTipView;
import com.talvavia.snake.online.main.ui.team.OTeamScoreView;
import com.talvavia.snake.online.main.ui.team.TeamSettingView;
import com.talvavia.snake.online.main.ui.team.audio.TeamAudioMsgPanel;
import com.talvavia.snake.online.main.ui.team.pos.TeamPosPanel;
import com.talvavia.snake.online.main.ui.widght.OvertimePreView;
import com.talvavia.snake.online.main.voiceChat.TeamVoiceManager;
import com.talvavia.snake.online.robcoin.ORobcoinGuidanceView;
import com.talvavia.snake.online.robcoin.ORobcoinSignalBtView;
import com.talvavia.snake.online.robcoin.ORobcoinUserNumInsufficientView;
import com.talvavia.snake.rxjava.RxLiveData;
import com.talvavia.snake.storage.GamePrefUtil;
import com.talvavia.snake.storage.sp.DebugPreUtil;
import com.talvavia.snake.system.screen.IScreenProvider;
import com.talvavia.snake.system.screen.ScreenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Root view of the overlay; both constructors call init, so every child reference is set once the
 * object exists.
 */
public class OGameInfoView extends LinearLayout {

    private Context mContext;
    private ImageView netIcon;
    private TextView netTx;
    private TextView fpsTx;
    private TextView timeTx;
    private RelativeLayout gameContainer;
    private FrameLayout timeLay;

    /**
     * Public panels are also driven directly by other classes, not only through the wrapper
     * methods below.
     */
    public OGameRankView gameRankView;
    public ORobcoinRankView robcoinRankView;
    public ORobcoinProfitsView robcoinProfitsView;
    public OGameKillView killView;
    public OTeamMateTipView teamMateTipView;
    private TipsPanelView teamTipsPanel;
    private OvertimePreView overtimePreView;

    /**
     * Colours used by showRtt for the network text, paired with the three net icon drawables of
     * the same colour.
     */
    private int colorGreen = Color.parseColor("#05c70d");
    private int colorYellow = Color.parseColor("#ffb500");
    private int colorRed = Color.parseColor("#ff0000");

    private TextView extraTx;
    private TextView gameDebugTime;

    private MatchAudioView matchAudioView;
    private TeamSettingView teamSettingView;
    public OTeamScoreView teamInfoView;

    private TeamAudioMsgPanel teamAudioMsgPanel;
    private TeamPosPanel teamPosPanel;
    private GFBtn gfBtn;
    public ORobcoinReliveView robcoinReliveView;


    private OGameTipsView gameTipsView;
    private OSignalBtView signalBtView;
    private ORobcoinSignalBtView robcoinSignalBtView;
    private ORobcoinUserNumInsufficientView robcoinUserNumInsufficientView;
    public ORobcoinGuidanceView robcoinGuidanceView;
    public OPropInfoView propInfoView;
    public OSmallMapView smallMapView;
    private OSignalShowView signalShowView;

    private OGameView gameView;
    private OTeamAiDebugView teamAiDebugView;

    /**
     * AI debug stream: postAiDebugInfo writes to it, the debug view given it in setTeamAiInfo
     * reads it, and it is disposed when this view detaches.
     */
    private RxLiveData<OTeamAiDebugView.AiDebugInfo> aiDebugInfoLiveData = new RxLiveData<>();


    public OGameInfoView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public OGameInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        // Inflating with this as root attaches the layout's children to this view, so each
        // findViewById below searches the newly added tree.
        View view = LayoutInflater.from(mContext).inflate(R.layout.online_game_info, this);
        netIcon = (ImageView) view.findViewById(R.id.online_game_net_icon);
        netTx = (TextView) view.findViewById(R.id.online_game_net_tx);
        fpsTx = (TextView) view.findViewById(R.id.online_game_fps_tx);
        timeTx = (TextView) view.findViewById(R.id.online_game_time_tx);

        gameRankView = (OGameRankView) view.findViewById(R.id.snake_game_rank_view);
        smallMapView = (OSmallMapView) view.findViewById(R.id.online_game_minimap);
        teamMateTipView = (OTeamMateTipView) view.findViewById(R.id.online_teammate_tip_view);

        robcoinProfitsView = (ORobcoinProfitsView) view.findViewById(R.id.online_game_robcoin_profits);

        killView = (OGameKillView) view.findViewById(R.id.snake_game_kill_view);

        teamInfoView = (OTeamScoreView) view.findViewById(R.id.ol_game_team_info_view);
        extraTx = (TextView) view.findViewById(R.id.online_game_extra_tx);

        robcoinRankView = (ORobcoinRankView) view.findViewById(R.id.ol_game_robcoin_rank);
        robcoinReliveView = (ORobcoinReliveView) view.findViewById(R.id.ol_game_robcoin_relive);

        matchAudioView = (MatchAudioView) view.findViewById(R.id.online_game_match_audio);
        // Audio pop-ups start disabled; setCanShowAudioPop can turn them on later.
        matchAudioView.setCanShowPop(false);

        propInfoView = (OPropInfoView) view.findViewById(R.id.ol_game_info_prop_view);
        gameContainer = (RelativeLayout) view.findViewById(R.id.ol_game_container_lay);
        signalBtView = (OSignalBtView) view.findViewById(R.id.ol_game_command);

        robcoinSignalBtView = (ORobcoinSignalBtView) view.findViewById(R.id.ol_game_robcoin_comment);
        robcoinUserNumInsufficientView = (ORobcoinUserNumInsufficientView) view.findViewById(R.id.ol_game_robcoin_user_num_insufficient);
        robcoinGuidanceView = (ORobcoinGuidanceView) view.findViewById(R.id.ol_game_robcoin_guidance);

        gameDebugTime = (TextView) view.findViewById(R.id.online_game_debug_time_tx);
        overtimePreView = (OvertimePreView) view.findViewById(R.id.fly_title);
        timeLay = (FrameLayout) view.findViewById(R.id.ol_game_time_lay);

        teamPosPanel = (TeamPosPanel) view.findViewById(R.id.online_team_pos_panel);
        teamSettingView = (TeamSettingView) view.findViewById(R.id.team_setting_view);
        teamAudioMsgPanel = (TeamAudioMsgPanel) view.findViewById(R.id.team_audio_panel);
        teamTipsPanel = (TipsPanelView) view.findViewById(R.id.online_team_tips_panel);
        gfBtn = (GFBtn) view.findViewById(R.id.ol_gf_btn);

        teamAiDebugView = (OTeamAiDebugView) view.findViewById(R.id.team_ai_debug_view);

        // Each emoji pick is sent to the server. The button cooldown starts only on a successful
        // send, so after a failure the button stays ready for another try.
        gfBtn.setEmojiSelectListener(id -> {
            if(GameStatus.gameInfo.isGameModeRank()){
                // 仅上报排位赛
                AppStaticsBizUtil.reportSendEmojiFace(id, "group_game", null);
            }

            GameCmdApi.sendGFCmd(id, new PidHandler.Callback() {
                @Override
                public void onFail(TCPError e) {
                }

                @Override
                public void onSuccess(Object o) {
                    gfBtn.setGfEmojiProgressCD();
                }
            });
        });


        // Gives the relive panel a back reference to this overlay so it can call into it.
        robcoinReliveView.setGameInfoView(this);
        // Cutout padding and tip alignment run last because both use views found above.
        fillDisplayCutoutScreen();
        adjustTipUI();
    }

    /**
     * 调整tip的ui
     */
    private void adjustTipUI() {

        // Handedness preference defaults to left-hand operation when it was never saved.
        boolean operate_left = GamePrefUtil.getInstance().getBoolean("is_operate_left", true);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) teamMateTipView.getLayoutParams();

        // One alignment rule is added and the opposite one removed, so switching between settings
        // never leaves both start and end anchors on the tip view.
        if (operate_left) {

            params.addRule(RelativeLayout.ALIGN_PARENT_START);
            params.removeRule(RelativeLayout.ALIGN_PARENT_END);
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
            params.removeRule(RelativeLayout.ALIGN_PARENT_START);
        }
        // Setting the params again makes the view lay out with the changed rules.
        teamMateTipView.setLayoutParams(params);
        teamMateTipView.refreshStyle(operate_left);
    }

    /**
     * 如果是刘海屏 pading 一下
     */
    private void fillDisplayCutoutScreen() {

        // A null provider means no cutout was detected, and the padding is left unchanged.
        final IScreenProvider provider = ScreenHelper.checkIsDisplayCutout();

        if (provider != null) {

            final int cutoutHeightPx = provider.getDisplayCutoutHeightPx();

            // The cutout height pads both the left and right edges so the overlay stays symmetric
            // whichever side the cutout is on; top and bottom get zero.
            this.setPadding(cutoutHeightPx, 0, cutoutHeightPx, 0);
        }

    }


    /**
     * 网络
     *
     * @param rtt
     */
    public void showRtt(long rtt) {
        int color;
        int resId;
        // Bands: below 100 ms green, 100 to 199 yellow, 200 and above red. For example 150 gives
        // the yellow icon and the text "150 ms", while exactly 200 already counts as red.
        if (rtt < 100) {
            color = colorGreen;
            resId = R.drawable.online_net_icon_green;
        } else if (rtt < 200) {
            color = colorYellow;
            resId = R.drawable.online_net_icon_yellow;
        } else {
            color = colorRed;
            resId = R.drawable.online_net_icon_red;
        }

        netIcon.setBackgroundResource(resId);
        netTx.setTextColor(color);
        netTx.setText(rtt + " ms");
    }

    /**
     * fps 刷新
     *
     * @param fps
     */
    public void doRefreshFps(float fps) {
        // The value is formatted through StringUtil with a precision argument of 2 and prefixed
        // with "fps:".
        fpsTx.setText("fps:" + StringUtil.decimalsFormat(fps, 2));
    }

    /**
     * 根据游戏模式刷新界面
     */
    public void refreshMode() {
        // Team mode shows the team score, signal, prop, audio and position panels and hides every
        // rob-coin panel; the clan sub-mode also hides the team settings.
        if (GameStatus.gameInfo.isGameModeTeam()) {
            gameRankView.setVisibility(View.GONE);
            signalBtView.setVisibility(View.VISIBLE);
            teamInfoView.setVisibility(View.VISIBLE);
            propInfoView.setVisibility(View.VISIBLE);

            robcoinRankView.setVisibility(View.GONE);
            robcoinProfitsView.setVisibility(View.GONE);
            robcoinSignalBtView.setVisibility(View.GONE);
            robcoinUserNumInsufficientView.setVisibility(View.GONE);
            gameView.gOperateView.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the relive panel's layout space; startWatching and
            // stopWatching toggle it between VISIBLE and INVISIBLE.
            robcoinReliveView.setVisibility(View.INVISIBLE);
            robcoinGuidanceView.setVisibility(View.GONE);
            matchAudioView.setVisibility(View.VISIBLE);
            teamPosPanel.setVisibility(View.VISIBLE);
            // The voice message panel follows TeamVoiceManager's check instead of always being
            // shown.
            teamAudioMsgPanel.setVisibility(TeamVoiceManager.needHideGameTeamVoice() ? View.GONE : View.VISIBLE);
            if (GameStatus.gameInfo.isGameModeClan()) {
                teamSettingView.setVisibility(View.GONE);
            } else {
                teamSettingView.setVisibility(View.VISIBLE);
            }
            gfBtn.setVisibility(View.VISIBLE);
        } else if (GameStatus.gameInfo.isGameModeRobcoin()) {
            gameRankView.setVisibility(View.GONE);
            signalBtView.setVisibility(View.GONE);
            teamInfoView.setVisibility(View.GONE);
            propInfoView.setVisibility(View.VISIBLE);

            robcoinRankView.setVisibility(RobCoinManager.hideNickName() ? View.GONE : View.VISIBLE);
            robcoinProfitsView.setVisibility(View.VISIBLE);

            robcoinSignalBtView.setVisibility(View.VISIBLE);
            robcoinUserNumInsufficientView.setVisibility(View.GONE);
            gameView.gOperateView.setVisibility(View.VISIBLE);
            robcoinReliveView.setVisibility(View.INVISIBLE);
            teamPosPanel.setVisibility(View.GONE);
            matchAudioView.setVisibility(View.GONE);

            robcoinGuidanceView.setVisibility(GameStatus.gameInfo.isRobcoinAI ? VISIBLE : GONE);
            teamSettingView.setVisibility(View.GONE);
            teamAudioMsgPanel.setVisibility(View.GONE);
            gfBtn.setVisibility(View.GONE);
        }

        // This runs after either branch, and also for a mode that matches neither. It clears the
        // countdown and hides its container until doRefreshTime gets non-empty text.
        timeTx.setText("");
        timeLay.setVisibility(GONE);
    }


    public void setExtraInfo() {
        // Debug overlay controlled by the shared GameLogic flag. When the flag is off, the two
        // debug texts are only hidden and their old content is kept.
        if (!GameLogic.showExtraInfo) {
            extraTx.setVisibility(View.GONE);
            gameDebugTime.setVisibility(View.GONE);
        } else {
            extraTx.setVisibility(View.VISIBLE);
            gameDebugTime.setVisibility(View.VISIBLE);
            GamePackets.gameConfigAndroid configAndroid = OGameConfigManager.getInstance().getGameConfig();
            // Config version stays 0 when no game config has been loaded.
            int configVersion = 0;
            if (configAndroid != null) {
                configVersion = configAndroid.getOlGameConfigVersion();
            }
            int multiPort = 0;

            // The multi port is shown only when the debug preference is on; otherwise 0 is
            // printed, so the first line reads host:tcpPort:0.
            if (DebugPreUtil.getBoolean("open_multi_state", false)) {
                multiPort = GameStatus.gameInfo.relay_multi_port;
            }

            // Lines are joined with CRLF. Each value is read from static counters when this runs,
            // so the text is a snapshot and only changes when setExtraInfo is called again.
            String dataInfo = "ip:" + GameStatus.gameInfo.relay_host + ":" + GameStatus.gameInfo.relay_tcp_port + ":"
                    + multiPort + "\r\n" + "请求重发数量:" + GameLogic.historyCount + "\r\n无效动作数量:"
                    + GameLogic.invalid_action_count + "\r\n配置版本:" + configVersion + "\r\nuid:"
                    + LoginHelper.getUid() + "\r\n星星数量:" + GameDebugInfo.movingCount
                    + "\r\n护盾数量:" + GameDebugInfo.shieldCount + "\r\n磁铁数量:" + GameDebugInfo.magnetCount + "\r\n渲染蛇数量:" + GameDebugInfo.renderSnakeCount;
            extraTx.setText(dataInfo);
        }
    }


    /**
     * ui 改为用户手指习惯使用
     */
    public void setSignalBtLeft() {
        // Each layout method builds fresh params, which replace earlier rules, so switching
        // between the left and right layouts never leaves a stale anchor. In the left-hand layout
        // the signal button sits on the left edge 132 dp down, the audio view is mirrored to the
        // right edge, and the emoji button sits just right of the signal button with their tops
        // aligned.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.topMargin = ScreenUtil.dip2px(132);
        params.leftMargin = ScreenUtil.dip2px(10);
        signalBtView.setLayoutParams(params);

        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        p.topMargin = ScreenUtil.dip2px(137);
        p.rightMargin = ScreenUtil.dip2px(10);
        matchAudioView.setLayoutParams(p);
        matchAudioView.setUIOpposite(true);

        RelativeLayout.LayoutParams params_tx = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // RIGHT_OF and ALIGN_TOP anchor by id, so the signal button needs its layout id and must
        // share the same RelativeLayout parent as the emoji button.
        params_tx.addRule(RelativeLayout.RIGHT_OF, signalBtView.getId());
        params_tx.addRule(RelativeLayout.ALIGN_TOP, signalBtView.getId());
        params_tx.leftMargin = getResources().getDimensionPixelSize(R.dimen.qb_px_15);
        gfBtn.setLayoutParams(params_tx);

        robcoinSignalBtView.setSignalBtLeft();
        // The first argument is false for the left layouts and true for the right ones; the second
        // is true only under theme 2.
        gfBtn.checkOperateView(false, OTheme.theme == 2);
    }


    /**
     * Mirror of setSignalBtLeft: signal button on the right edge 140 dp down, audio view on the
     * left 120 dp down and not mirrored, emoji button just left of the signal button.
     */
    public void setSignalBtRight() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.topMargin = ScreenUtil.dip2px(140);
        params.rightMargin = ScreenUtil.dip2px(10);
        signalBtView.setLayoutParams(params);


        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        p.topMargin = ScreenUtil.dip2px(120);
        p.leftMargin = ScreenUtil.dip2px(10);
        matchAudioView.setLayoutParams(p);
        matchAudioView.setUIOpposite(false);

        RelativeLayout.LayoutParams params_tx = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params_tx.addRule(RelativeLayout.LEFT_OF, signalBtView.getId());
        params_tx.addRule(RelativeLayout.ALIGN_TOP, signalBtView.getId());
        params_tx.rightMargin = getResources().getDimensionPixelSize(R.dimen.qb_px_15);
        gfBtn.setLayoutParams(params_tx);

        robcoinSignalBtView.setSignalBtRight();
        gfBtn.checkOperateView(true, OTheme.theme == 2);
    }

    /**
     * Variant where the emoji button takes the corner slot and the signal button sits below it,
     * spaced by the qb_px_9 top and qb_px_15 side dimensions; the audio view is placed as in
     * setSignalBtLeft.
     */
    public void setMinorSignalBtLeft() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.topMargin = ScreenUtil.dip2px(132);
        params.leftMargin = ScreenUtil.dip2px(10);
        gfBtn.setLayoutParams(params);


        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        p.topMargin = ScreenUtil.dip2px(137);
        p.rightMargin = ScreenUtil.dip2px(10);
        matchAudioView.setLayoutParams(p);
        matchAudioView.setUIOpposite(true);

        RelativeLayout.LayoutParams params_tx = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params_tx.addRule(RelativeLayout.BELOW, gfBtn.getId());
        params_tx.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params_tx.topMargin = getResources().getDimensionPixelSize(R.dimen.qb_px_9);
        params_tx.leftMargin = getResources().getDimensionPixelSize(R.dimen.qb_px_15);
        signalBtView.setLayoutParams(params_tx);


        // The rob-coin signal button uses the same left placement as in setSignalBtLeft.
        robcoinSignalBtView.setSignalBtLeft();
        gfBtn.checkOperateView(false, OTheme.theme == 2);
    }

    /**
     * Right-hand counterpart of setMinorSignalBtLeft, with the emoji button on the right edge and
     * the signal button below it.
     */
    public void setMinorSignalBtRight() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.topMargin = ScreenUtil.dip2px(140);
        params.rightMargin = ScreenUtil.dip2px(10);
        gfBtn.setLayoutParams(params);


        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        p.topMargin = ScreenUtil.dip2px(120);
        p.leftMargin = ScreenUtil.dip2px(10);
        matchAudioView.setLayoutParams(p);
        matchAudioView.setUIOpposite(false);

        RelativeLayout.LayoutParams params_tx = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params_tx.addRule(RelativeLayout.BELOW, gfBtn.getId());
        params_tx.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params_tx.topMargin = getResources().getDimensionPixelSize(R.dimen.qb_px_9);
        params_tx.rightMargin = getResources().getDimensionPixelSize(R.dimen.qb_px_15);
        signalBtView.setLayoutParams(params_tx);


        robcoinSignalBtView.setSignalBtRight();
        gfBtn.checkOperateView(true, OTheme.theme == 2);
    }

    /**
     * 排行
     *
     * @param list
     */
    public void refreshGameRank(OSnakeInfo[] list) {
        // initView calls this with null to reset the rank list, so OGameRankView.refresh has to
        // accept null.
        gameRankView.refresh(list);
    }

    /**
     * 财富排行
     *
     * @param list
     * @param names
     */
    public void refreshRobcoinRank(OSnakeInfo[] list, OSnakeInfo[] names) {

        // Both arrays go straight to the rob-coin rank view; this wrapper adds no checks.
        robcoinRankView.refresh(list, names);
    }

    /**
     * 刷新你的收益
     *
     * @param yourSnakeInfo
     */
    public void refreshRobcoinProfit(OSnakeInfo yourSnakeInfo) {

        // initView also calls this with null, so the profits view has to accept null.
        robcoinProfitsView.refresh(yourSnakeInfo);
    }


    public void refreshTeamInfo(ArrayList<TeamInfo> list, OSnakeInfo snakeInfo) {
        // Forwarded unchanged; refreshMode shows this panel only in team mode.
        teamInfoView.refresh(list, snakeInfo);
    }


    /**
     * 展示tips
     */
    public void showTips(int snakeType, int snakeId) {

        // The tips view is built on first use and reused afterwards. Registering the shared
        // listener lets it be added to gameContainer when shown and removed when hidden.
        if (gameTipsView == null) {
            gameTipsView = new OGameTipsView(mContext);
            gameTipsView.registerShowHideListener(showHideListener);
        }
        gameTipsView.showTips(snakeType, snakeId);
    }

    /**
     * 展示tips
     */
    public void showTips(String s, int snakeType, int snakeId) {

        if (gameTipsView == null) {
            gameTipsView = new OGameTipsView(mContext);
            gameTipsView.registerShowHideListener(showHideListener);
        }
        // Same first-use setup as the other overload, with custom text passed through.
        gameTipsView.showTips(s, snakeType, snakeId);
    }

    /**
     * Shared by the tips and signal overlays; it alone adds and removes their views in
     * gameContainer.
     */
    private IShowHideListener showHideListener = new IShowHideListener() {
        @Override
        public void onShow(View view) {
            // Guard against a second add: ViewGroup.addView throws if the view already has a
            // parent, which would happen if show is signalled while the view is still attached.
            if (view.getParent() != null) return;
            // The overlay is sized to the full screen in pixels, not to the container's size.
            gameContainer.addView(view, ScreenUtil.getScreenWidth(), ScreenUtil.getScreenHeight());
        }

        @Override
        public void onHide(View view) {
            // Removal is posted to the UI message queue, so it runs after the current hide call
            // returns; any exception is logged instead of crashing the game.
            post(new Runnable() {
                @Override
                public void run() {
                    try {
                        gameContainer.removeView(view);
                    } catch (Exception e) {
                        CrashLog.logException(e);
                    }
                }
            });
        }
    };


    /**
     * 展示信号
     *
     * @param signalID
     */
    public void showSignal(int signalID, OSnakeInfo snakeInfo) {
        // snakeInfo must not be null: its name is read for the log before any mode check.
        LogUtils.e("999", "------->showSignal signal_id=" + signalID + " signal_snake=" + snakeInfo.name);
        // In team mode the signal overlay is built on first use like the tips view and shows the
        // sender's signal; a signal from the local player also starts the signal button cooldown.
        if (GameStatus.gameInfo.isGameModeTeam()) {
            // 展示队伍模式信号

            if (signalShowView == null) {
                signalShowView = new OSignalShowView(mContext);
                signalShowView.registerShowHideListener(showHideListener);
            }
            signalShowView.showSignal(snakeInfo, signalID);

            if (snakeInfo.isSnakeSelf) {
                signalBtView.doCoolDown();
            }

        } else if (GameStatus.gameInfo.isGameModeRobcoin()) {

            // 展示财富模式信号
            if (snakeInfo.isSnakeSelf) {
                // Rob-coin mode draws no overlay here; only a signal sent by the local player
                // starts the rob-coin button cooldown. Other modes do nothing.
                robcoinSignalBtView.doCoolDown();
            }
        }
    }


    /**
     * 刷新 debug 时间
     *
     * @param curTime
     */
    public void refreshDebugGameTime(String curTime) {
        // Takes preformatted text; its visibility is set by setExtraInfo.
        gameDebugTime.setText(curTime);
    }


    /**
     * 显示击杀信息
     *
     * @param gameKillInfo
     */
    public void showKillView(OGameKillView.GameKillInfo gameKillInfo) {

        // Kills are queued rather than shown at once; the kill view decides when each one is
        // shown.
        killView.addQueue(gameKillInfo);
    }


    /**
     * Reset sequence for a new game: clears the rank and profit views with null, then applies the
     * current mode, which needs setGameView to have been called.
     */
    public void initView() {
        refreshGameRank(null);
        refreshRobcoinProfit(null);
        refreshMode();
    }


    /**
     * 显示倒计时
     */
    public void doRefreshTime(String timeStr, boolean isRed) {
        // In this class the countdown container is shown only here, and only for non-empty text.
        // Empty or null text still updates the label but leaves the container as it is;
        // refreshMode is what hides it.
        if (!TextUtils.isEmpty(timeStr)) {
            if (timeLay.getVisibility() != View.VISIBLE) {
                timeLay.setVisibility(View.VISIBLE);
            }
        }

        timeTx.setText(timeStr);
        // isRed picks the warning colour; otherwise the text is white.
        if (isRed) {
            timeTx.setTextColor(Color.parseColor("#D0021B"));
        } else {
            timeTx.setTextColor(Color.parseColor("#ffffff"));
        }

    }


    /**
     * 展示加时预告动画
     */
    public void showOvertimePreView(int second) {
        // The seconds value goes to the animation unchanged.
        overtimePreView.startAnim(second);
    }

    /**
     * Applies the current theme to the team panels. The tips colour is read from
     * OTheme.nickNameColor at call time, so the theme must already be set.
     */
    public void initTeamInfo(int bgType) {
        teamInfoView.initView();
        signalBtView.initAttackBt(bgType);
        teamSettingView.refreshTheme();
        teamAudioMsgPanel.initTheme();
        smallMapView.initTheme();
        teamPosPanel.hideDirViews();
        teamTipsPanel.setTipsColor(OTheme.nickNameColor);
    }

    public void setGameView(OGameView gameView) {
        // Needed before any method that reaches gOperateView through this reference.
        this.gameView = gameView;
    }

    public void showBigAiComingAnim(float x, float y) {
        // Coordinates are passed to the mini-map unchanged.
        smallMapView.showBigAiComingAnim(x, y);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releases the signal overlay's sound only if that overlay was ever created, then disposes
        // the AI debug stream it shares with the debug view.
        super.onDetachedFromWindow();
        if (signalShowView != null) {
            signalShowView.releaseSound();
        }
        aiDebugInfoLiveData.dispose();
    }

    public void onRobcoinUserNumInsufficient(int userNum) {
        // Shown with the current player count; onRobcoinUserNumSufficient hides it again, and
        // refreshMode also hides it when the mode is applied.
        robcoinUserNumInsufficientView.setVisibility(VISIBLE);
        robcoinUserNumInsufficientView.draw(userNum);
    }

    public void onRobcoinUserNumSufficient() {
        robcoinUserNumInsufficientView.setVisibility(GONE);
    }

    public void setCanShowAudioPop(boolean canShow) {
        matchAudioView.setCanShowPop(canShow);
    }

    public void setTeamAiInfo(List<OTeamAiDebugView.AiDebugInfo> aiDebugInfo) {
        // Hands the debug view both the starting list and the stream that postAiDebugInfo feeds.
        teamAiDebugView.setDebugAiInfo(aiDebugInfo, aiDebugInfoLiveData);
    }

    public void postAiDebugInfo(OTeamAiDebugView.AiDebugInfo debugInfo) {
        // Single entries reach the debug view through the stream shared in setTeamAiInfo.
        aiDebugInfoLiveData.postValue(debugInfo);
    }

    public void startWatching() {
        // Spectating hides the controls, props and rob-coin signal button, shows the relive panel,
        // resets the watch target to the player's own snake and enables the watch timer.
        // stopWatching reverses each step except the target reset.
        gameView.gOperateView.setVisibility(View.INVISIBLE);
        robcoinReliveView.setVisibility(View.VISIBLE);
        propInfoView.setVisibility(View.INVISIBLE);
        robcoinSignalBtView.setVisibility(GONE);
        robcoinReliveView.watchChooseView.resetToSelf();
        robcoinGuidanceView.enableWatchTime();
    }

    public void stopWatching() {
        gameView.gOperateView.setVisibility(View.VISIBLE);
        robcoinReliveView.setVisibility(View.INVISIBLE);
        propInfoView.setVisibility(View.VISIBLE);
        robcoinSignalBtView.setVisibility(VISIBLE);
        robcoinGuidanceView.disableWatchTime();
    }

    public void updateSmallMap(SmallMapInfo smallMapInfo) {
        // The mode picks the mini-map drawing: rob-coin games use the rob-coin view, and every
        // other mode is drawn as a team map.
        if (GameStatus.gameInfo.isGameModeRobcoin()) {
            smallMapView.refreshRobcoin(smallMapInfo);
        } else {
            smallMapView.refreshTeam(smallMapInfo);
        }
    }

    public void hideShotMsgPop() {
        // Passed to the signal button so it closes its shot message pop-up.
        signalBtView.hideShotMsgPop();
    }
}
