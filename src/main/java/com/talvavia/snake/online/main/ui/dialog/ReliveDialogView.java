/*
 * Shows the in-game death panel for the local snake, with the killer's name, the length at death,
 * and buttons to revive or go back home. The owner calls refresh() with the latest death data
 * before showing it, and doRevive() later reads the snake and length stored there. The back button
 * and the setting view's exit both lead to doBackHome(). In rank mode, when the match timer has
 * run out or malicious star farming was flagged, doBackHome() swaps the info panel for a star-cut
 * warning whose buttons go to the same exit and revive paths. Otherwise the game is exited at
 * once, and every successful path closes the dialog through hideReliveDialog().
 */
package com.talvavia.snake.online.main.ui.dialog;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.game.OlGameConfig;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.framework.TouchEffectUtil;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.tcp.PidHandler;
import com.talvavia.snake.net.tcp.api.TCPError;
import com.talvavia.snake.net.tcp.api.game.GameCmdApi;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.OGameActivity;
import com.talvavia.snake.online.main.controller.GameLogic;
import com.talvavia.snake.online.main.controller.OGameConfig;
import com.talvavia.snake.online.main.game.OSnakeInfo;
import com.talvavia.snake.online.main.ui.team.OCutStarTipsView;
import com.talvavia.snake.online.main.ui.team.TeamSettingView;
import com.talvavia.snake.system.screen.IScreenProvider;
import com.talvavia.snake.system.screen.ScreenHelper;
import com.talvavia.snake.ui.dialog.base.DialogContainerView;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

/**
 * 游戏中，死亡弹窗
 */
public class ReliveDialogView extends DialogContainerView {
    private RelativeLayout infoLay;
    private TextView lengthTv, killerNameTv;
    private ImageView backIv;
    private TextView backTx;
    public TextView reliveTv;
    /**
     * The player's snake from the last accepted refresh(). It stays null until then, and
     * doRevive() treats null as the local player.
     */
    private OSnakeInfo snakeSelf;
    /**
     * Length at death from the last accepted refresh(). It is passed to getReviveLength() when
     * reviving.
     */
    private double die_length;
    private OCutStarTipsView cutStarTipsView;
    private TeamSettingView teamSettingView;
    private RelativeLayout rootLay;

    public ReliveDialogView(Context context) {
        super(context);
        init();
    }

    public ReliveDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void doBackHome() {
        boolean isOutMatchMMTime = false;
        // The check is true only when more than 60 * 1000 server-time units have passed since
        // matchTime; a gap of exactly 60000 does not count.
        long now = GameLogic.getRealServerTime();
        if (now - GameStatus.gameInfo.matchTime > 60 * 1000) {
            isOutMatchMMTime = true;
        }

        boolean isMalicious = GameStatus.gameInfo.malicious; // 是否存在恶意刷星行为

        // 巅峰场才提示
        if (GameStatus.gameInfo.isGameModeRank() && (isOutMatchMMTime || isMalicious)) {
            // When both conditions hold, the timeout message wins over the malicious one.
            if (isOutMatchMMTime) {
                cutStarTipsView.showOutMMExit();
            } else if (isMalicious) {
                cutStarTipsView.showInMMExitOutTimes();
            }

            showCutStarTips();
        } else {
            doExitGame();
        }
    }

    private void showCutStarTips() {
        infoLay.setVisibility(View.INVISIBLE);
        cutStarTipsView.setVisibility(View.VISIBLE);
        // Listeners are set again each time the tips are shown; setOnClickListener replaces the
        // old one, so repeated calls do not stack handlers.
        cutStarTipsView.exitBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doExitGame();
            }
        });
        cutStarTipsView.reviveBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doRevive();
            }
        });
    }

    private void doExitGame() {
        hideReliveDialog();
        OGameActivity.exitGame("ReliveDialogView");
    }

    private void doRevive() {
        // In any other user_state no revive request is sent; the dialog just closes.
        if (GameStatus.user_state != 2) {
            hideReliveDialog();
            return;
        }

        // A null snake or a uid that matches the login counts as the local player's own snake, so
        // it is revived; any other snake sends a fresh join instead.
        if (snakeSelf == null || LoginHelper.getUid().equals(snakeSelf.uid)) {
            double len = OGameConfig.len_default;
            if (snakeSelf != null) {
                len = snakeSelf.getReviveLength(die_length);
            }
            // The double is cut toward zero, so a revive length of 35.8 is sent as 35.
            GameCmdApi.reviveGame((int) len, new PidHandler.Callback() {
                @Override
                public void onSuccess(Object obj) {
                    hideReliveDialog();
                    // The flag is set only after the server accepts the revive.
                    GameStatus.need_reshow_revive = true;
                }

                @Override
                public void onFail(TCPError error) {
                    // On failure the dialog stays open so the player can try again.
                    ToastUtil.show(error.desc);
                }
            });

        } else {
            GameCmdApi.joinGame(new PidHandler.Callback() {
                @Override
                public void onSuccess(Object obj) {
                    hideReliveDialog();
                }

                @Override
                public void onFail(TCPError error) {
                    ToastUtil.show(error.desc);
                }
            });
        }
    }

    private void fillDisplayCutoutScreen() {
        IScreenProvider iScreenProvider = ScreenHelper.checkIsDisplayCutout();
        if (iScreenProvider != null) {
            int cutoutHeightPx = iScreenProvider.getDisplayCutoutHeightPx();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) teamSettingView.getLayoutParams();
            // Adds the cutout height to the current margin, so the setting view clears the notch.
            // It runs once from init(); running it again would add the height a second time.
            layoutParams.rightMargin += cutoutHeightPx;
            teamSettingView.setLayoutParams(layoutParams);
        }
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.online_death_view, this);

        infoLay = (RelativeLayout) findViewById(R.id.ol_team_die_info_lay);
        killerNameTv = (TextView) findViewById(R.id.death_killer_name_tv);
        lengthTv = (TextView) findViewById(R.id.death_length_tv);
        backIv = (ImageView) findViewById(R.id.death_back_iv);
        backTx = (TextView) findViewById(R.id.death_back_tx);
        rootLay = (RelativeLayout) findViewById(R.id.online_death_root_lay);
        reliveTv = (TextView) findViewById(R.id.death_re_live_tv);
        cutStarTipsView = (OCutStarTipsView) findViewById(R.id.ol_cut_star_view);
        // Every view that later code uses is looked up here, so init() must run before refresh()
        // or any click handler.
        teamSettingView = (TeamSettingView) findViewById(R.id.o_team_setting_view);

        TouchEffectUtil.addTouchEffect(backIv);

        // clickListener is a field initializer, so it is already set when the constructor calls
        // init().
        backIv.setOnClickListener(clickListener);
        reliveTv.setOnClickListener(clickListener);
        teamSettingView.setOnExitListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                doBackHome();
            }
        });

        fillDisplayCutoutScreen();
    }

    private SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            if (backIv == v) {
                doBackHome();
            } else if (reliveTv == v) {
                doRevive();
            }
        }
    };

    public void refresh(OSnakeInfo snake_self, String kill_name, double die_length) {
        // A null snake returns before anything is stored, so the earlier snake, length and
        // visibility stay as they were.
        if (snake_self == null) {
            return;
        }

        this.snakeSelf = snake_self;
        this.die_length = die_length;
        TeamSettingView.closeSettingPanel();

        // 战队模式 不允许退出
        if (GameStatus.gameInfo.isGameModeClan()) {
            backIv.setVisibility(GONE);
            backTx.setVisibility(GONE);
            teamSettingView.setVisibility(GONE);
        } else {
            teamSettingView.setVisibility(VISIBLE);

            OlGameConfig olGameConfig = OlGameConfig.getOlGameConfig();
            // Any plan other than 1 hides the standalone back button. Plan 3 also hides the exit
            // inside the setting view, so with plan 3 no exit button shows.
            if (olGameConfig.exit_button_plan != 1) {
                backIv.setVisibility(View.GONE);
                backTx.setVisibility(View.GONE);
            }

            teamSettingView.hideExitBtn(olGameConfig.exit_button_plan == 3);
        }

        // A negative length keeps the exit settings above but leaves the texts and panel
        // visibility unchanged.
        if (die_length < 0) {
            return;
        }

        // Names longer than 8 characters are cut to their first 8, e.g. "ABCDEFGHIJ" becomes
        // "ABCDEFGH".
        if (!TextUtils.isEmpty(kill_name) && kill_name.length() > 8) {
            kill_name = kill_name.substring(0, 8);
        }

        Spanned sp;
        // An empty or null name shows the wall-death message instead of a killer.
        if (TextUtils.isEmpty(kill_name)) {
            sp = Html.fromHtml("<b>你撞墙死了</b>");
        } else {

            sp = Html.fromHtml("你被 <b>" + kill_name + "</b> 杀死了！");
        }

        killerNameTv.setText(sp);
        // Dropping the fraction shows 120.7 as "120".
        lengthTv.setText("" + (int) die_length);
        infoLay.setVisibility(View.VISIBLE);
        // This resets the panel that the star-cut warning may have swapped out.
        cutStarTipsView.setVisibility(View.INVISIBLE);
    }

    public void hideReliveDialog() {
        // The shared setting panel is closed first so it is not left open after this dialog
        // closes.
        TeamSettingView.closeSettingPanel();
        close();
    }
}
