/*
 * Panel of four cooldown buttons (gather, two attack-team buttons and a quick-message button),
 * plus a team voice view. Every tap goes through one click listener. Gather and attack send a
 * signal id through GameConnect, while the message button opens or closes a popup of quick
 * messages placed beside it. initAttackBt must run once the team info in GameStatus.gameInfo is
 * known: it gives each button its bitmap and fills in the attack signal ids that the listener
 * sends. doCoolDown puts all buttons into cooldown, and the listener drops their taps until it
 * ends.
 */
package com.talvavia.snake.online.main.ui.signal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.room.IRoomAssembly;
import com.talvavia.snake.helper.clickaudio.ClickAudioHelper;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.controller.GameConnect;
import com.talvavia.snake.online.main.controller.OTheme;
import com.talvavia.snake.online.main.controller.SnapUtil;
import com.talvavia.snake.online.main.controller.TeamUtil;
import com.talvavia.snake.online.main.ui.team.audio.AudioMsgView;
import com.talvavia.snake.online.main.voiceChat.TeamVoiceManager;
import com.talvavia.snake.storage.GamePrefUtil;
import com.talvavia.snake.ui.dialog.BasePopupWindow;
import com.talvavia.snake.uiframework.motion.CustomMotionGroupWrapper;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

public class OSignalBtView extends RelativeLayout {
    private Context mContext;
    private CustomMotionGroupWrapper groupWrapper;

    private OCircleBtView gatherBt;
    private OCircleBtView attackBt01;
    private OCircleBtView attackBt02;
    private OCircleBtView msgBt;
    private AudioMsgView audioMsgView;
    private PopupWindow shotMsgPop;
    /**
     * Time of the last popup dismissal, used to ignore a message-button tap that arrives right
     * after it.
     */
    private long popDissTime;

    public OSignalBtView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    /**
     * Views other than the circle buttons, and buttons still cooling down, are dropped before any
     * action is taken.
     */
    private OnClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {

            if (v instanceof OCircleBtView) {
                OCircleBtView btView = (OCircleBtView) v;
                if (btView.isDisable()) {
                    return;
                }
            } else {
                return;
            }

            // Read once up front, because hideShotMsgPop below changes shotMsgPop.
            boolean isShotMsgShowing = shotMsgPop != null && shotMsgPop.isShowing();
            if (v == msgBt) {
                //msgBt点击事件
                if (isShotMsgShowing) {
                    //如果shotMsgPop正在显示, 则隐藏shotMsgPop
                    hideShotMsgPop();
                } else {
                    //pop刚关闭时不进行操作
                    if (System.currentTimeMillis() - popDissTime < 100) {
                        return;
                    }
                    //显示shotMsgPop
                    showShotMsgPop(mContext, msgBt);
                }
            } else {
                //如果shotMsgPop正在显示, 则隐藏shotMsgPop
                hideShotMsgPop();
                //执行其他按钮点击事件
                if (v == gatherBt) {
                    // Id 1 is the gather signal, the same id that OSignalShowView maps to the
                    // gather display and sound.
                    GameConnect.re_rq_signal(1);
                    SnapUtil.use_error_checksum = true;
                } else if (v == attackBt01) {
                    // These ids stay 0 until initClanTeamBt has filled them in.
                    GameConnect.re_rq_signal(attack_team_signal_01);
                } else if (v == attackBt02) {
                    GameConnect.re_rq_signal(attack_team_signal_02);
                }
            }
        }
    };

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.ol_signal_bt_view, this);
        gatherBt = (OCircleBtView) findViewById(R.id.ol_command_gather_bt);
        attackBt01 = (OCircleBtView) findViewById(R.id.ol_command_attack_bt_01);
        attackBt02 = (OCircleBtView) findViewById(R.id.ol_command_attack_bt_02);
        msgBt = (OCircleBtView) findViewById(R.id.ol_command_msg_bt);
        audioMsgView = (AudioMsgView) findViewById(R.id.ol_audio_msg_view);

        gatherBt.setOnClickListener(clickListener);
        attackBt01.setOnClickListener(clickListener);
        attackBt02.setOnClickListener(clickListener);
        msgBt.setOnClickListener(clickListener);

        // The wrapper holds the four buttons until onDetachedFromWindow releases it.
        groupWrapper = new CustomMotionGroupWrapper();
        groupWrapper.addView(gatherBt);
        groupWrapper.addView(attackBt01);
        groupWrapper.addView(attackBt02);
        groupWrapper.addView(msgBt);
    }

    private int attack_team_signal_01;
    private int attack_team_signal_02;

    /**
     * Picks the two teams other than the player's own. Own team 0 gives teams 1 and 2, and own
     * team 1 gives 0 and 2. Any other index, such as 2, keeps the defaults 0 and 1. Each team
     * index yields both the button bitmap and the signal id that the listener sends.
     */
    private void initClanTeamBt(int bid) {
        //根据自己的队伍确定攻击键对应的阵营
        int team_index_0 = 0;
        int team_index_1 = 1;
        int myTeamIndex = GameStatus.gameInfo.getTeamIndexByBid(bid);
        if (myTeamIndex == 0) {
            team_index_0 = 1;
            team_index_1 = 2;
        } else if (myTeamIndex == 1) {
            team_index_0 = 0;
            team_index_1 = 2;
        }

        if (GameStatus.gameInfo.isDoubleTeam()) {
            //2个阵营情况下, 只显示第一个阵营的按钮
            attackBt02.setVisibility(GONE);
        } else {
            attackBt02.setVisibility(VISIBLE);
        }
        attackBt01.setVisibility(VISIBLE);

        // Both buttons get a bitmap and a signal id, even when the second one is hidden.
        attackBt01.init(TeamUtil.getAttackBtResByTeamIndex(team_index_0));
        attackBt02.init(TeamUtil.getAttackBtResByTeamIndex(team_index_1));
        attack_team_signal_01 = TeamUtil.getAttackSignalIdByTeamIndex(team_index_0);
        attack_team_signal_02 = TeamUtil.getAttackSignalIdByTeamIndex(team_index_1);

        ClickAudioHelper.getInstance().disabledClickAudio(attackBt01);
        ClickAudioHelper.getInstance().disabledClickAudio(attackBt02);
    }

    /**
     * Chooses between the team voice view and the attack buttons, then sets up the gather and
     * message buttons, which are initialised in every case.
     */
    public void initAttackBt(int bid) {
        //非战队模式, 且已开启战队语音
        boolean isNeedShowTeamVoice = !GameStatus.gameInfo.isGameModeClan() &&
                GameStatus.gameInfo.isTeamVoiceOpen();

        // The voice view shows only when team voice is wanted and neither TeamVoiceManager nor a
        // room voice session hides it.
        if (!isNeedShowTeamVoice || TeamVoiceManager.needHideGameTeamVoice() || AssemblyServer.get(IRoomAssembly.class).isInVoiceRoom()) {
            audioMsgView.setVisibility(GONE);
        } else {
            audioMsgView.setVisibility(VISIBLE);
            audioMsgView.init();
        }

        // Whenever team voice is wanted the attack buttons are hidden, even if the voice view
        // itself was hidden above. Otherwise the voice view is hidden and the attack buttons are
        // configured.
        if (isNeedShowTeamVoice) {
            attackBt01.setVisibility(GONE);
            attackBt02.setVisibility(GONE);
        } else {
            audioMsgView.setVisibility(GONE);
            initClanTeamBt(bid);
        }

        gatherBt.init(OTheme.teamGatherBtResId);
        msgBt.init(OTheme.teamMsgBtResId);

        ClickAudioHelper.getInstance().disabledClickAudio(gatherBt);
        ClickAudioHelper.getInstance().disabledClickAudio(msgBt);
    }

    public OSignalBtView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * Every button enters cooldown, hidden ones included; a button that is already cooling ignores
     * the call.
     */
    public void doCoolDown() {
        gatherBt.coolDown();
        attackBt01.coolDown();
        attackBt02.coolDown();
        msgBt.coolDown();
    }

    /**
     * 显示快捷信号列表Pop
     */
    private void showShotMsgPop(final Context context, final View anchor) {
        //快捷信号列表显示规则
        //1.纵向以按钮中心为弹窗中点
        //2.下方空间不足时上移, 与屏幕底部保留边距
        //3.根据操作方向显示在按钮左侧或右侧
        final boolean isLeftSide = GamePrefUtil.getInstance().getBoolean("is_operate_left", true);

        //点击btView位置
        int[] location = new int[2];
        // Screen coordinates, matching the absolute position later passed to showAtLocation.
        anchor.getLocationOnScreen(location);
        int btTop = location[1];
        int btHeight = anchor.getHeight();
        //屏幕高度
        int screenHeight = ScreenUtil.getScreenHeight();
        //尺寸
        final int bubbleWidth = ScreenUtil.dip2px(98);
        final int bubbleHeight = ScreenUtil.dip2px(192);
        int margin = ScreenUtil.dip2px(10);
        //弹窗与按钮的水平间距
        int signDistanceToBt = ScreenUtil.dip2px(2);
        //按钮中心点纵坐标
        int y = btTop + btHeight / 2;
        //下方空间小于弹窗一半高度
        if (screenHeight - y - margin < bubbleHeight / 2) {
            y = screenHeight - margin - bubbleHeight;
        } else {
            y = y - bubbleHeight / 2;
        }

        int _x = location[0];
        // For left-hand operation the bubble's right edge sits 2 dp left of the button. Otherwise
        // its left edge sits 2 dp past the button's right edge.
        int x = isLeftSide ? _x - signDistanceToBt - bubbleWidth : _x + anchor.getWidth() + signDistanceToBt;
        // A new popup and content view are built each time it opens, and the content view receives
        // this panel and the chosen side.
        shotMsgPop = new BasePopupWindow(context);
        ShotMsgBtView shotMsgView = new ShotMsgBtView(context);
        shotMsgView.setCommandBtView(this);
        shotMsgView.setSignalBtOrientation(isLeftSide);
        shotMsgPop.setContentView(shotMsgView);
        shotMsgPop.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        shotMsgPop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        shotMsgPop.showAtLocation(anchor.getRootView(), Gravity.NO_GRAVITY, x, y);
        // However the popup is dismissed, this clears the field and records popDissTime for the
        // 100 ms check in the click listener.
        shotMsgPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                shotMsgPop = null;
                popDissTime = System.currentTimeMillis();
            }
        });
    }

    /**
     * 隐藏快捷信号列表Pop
     */
    public void hideShotMsgPop() {
        // When no popup is open, this only clears the field.
        if (shotMsgPop != null) {
            shotMsgPop.dismiss();
        }
        shotMsgPop = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The null check covers a second detach after the wrapper was already released.
        if (groupWrapper != null) {
            groupWrapper.release();
        }
        groupWrapper = null;
    }
}
