/*
 * Dialog that lets the player pick skins per team and kill styles across a set of tabs. Tab 4
 * shows the team skin view and every other tab shows the shared list view, configured with a team
 * index. The constructor takes the skin type (native or Unity) from the game mode, and init wires
 * the tabs and loads tab 0. While attached, the dialog listens on EventBus for refresh and close
 * events. When it is removed, it uploads attributes unless matching is in progress.
 */
package com.talvavia.snake.module.olgame.chooseSkin;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.IFragmentLayoutManager;
import com.talvavia.snake.lib.widget.tabhost.TabHostBase;
import com.talvavia.snake.model.eventbus.RefreshArticleStatusEvent;
import com.talvavia.snake.model.eventbus.match.CloseChooseSkinDialog;
import com.talvavia.snake.module.olgame.matching.MatchingFloaterView;
import com.talvavia.snake.net.tcp.api.match.GroupApi;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.ui.dialog.v1.DialogTextContentFragment;
import com.talvavia.snake.uiframework.fragment.DialogFragmentBase;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import gamemode.GameModeChecks;

public class ChooseSkinDialog extends DialogFragmentBase {
    /**
     * Values for skinType, handed to the team skin view; the show overload maps non-normal game
     * modes to UnitySkin.
     */
    public static final int NativeSkin = 0;
    public static final int UnitySkin = 1;
    private TextView tabTipTv;
    private ImageView chooseSkinCloseIv;
    private ChooseSkinDisplayView chooseSkinDisplayView;
    private ChooseTeamSkinDisplayView chooseTeamSkinDisplayView;
    private ChooseTabHost chooseSkinTabHost;
    private int skinType = NativeSkin;

    public ChooseSkinDialog(Context context, int type) {
        super(context);
        // skinType has to be assigned before init, because init passes it to
        // chooseTeamSkinDisplayView.setData.
        skinType = type;
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.choose_skin_dialog, this);
        tabTipTv = findViewById(R.id.tab_tip_tv);
        chooseSkinCloseIv = findViewById(R.id.choose_skin_close_iv);
        chooseSkinDisplayView = findViewById(R.id.choose_skin_display_view);
        chooseTeamSkinDisplayView = findViewById(R.id.choose_team_skin_display_view);
        chooseTeamSkinDisplayView.setData(skinType);
        chooseSkinTabHost = new ChooseTabHost(this);
        chooseSkinTabHost.setListener(tabChangeListener);
        chooseSkinTabHost.setSelected(0);
        chooseSkinCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        tabTipTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                new DialogTextContentFragment.Builder()
                        .setTitle("团战皮肤选择方式说明")
                        .setContent("1、团战皮肤的出场需在团战匹配界面中进行\n2、其他玩法中的出场皮肤需在「背包」页面")
                        .create(getContext()).show();
            }
        });
        // Calling the listener directly loads tab 0's content and visibility whether or not
        // setSelected notifies the listener.
        tabChangeListener.onTabChange(0);
        // In kill-team mode the yellow team tab is hidden.
        if (GameStatus.gameInfo.isGameModeKillTeam()) {
            findViewById(R.id.tab_skin_yellow).setVisibility(GONE);
        }
    }

    /**
     * Maps a tab status to content: 4 refreshes the team view with 14, 3 refreshes the list with
     * 3, and 0/1/2 pick teams 2/3/1 and refresh with 2. For example, tab 1 sets team 3 and then
     * refreshView(2). Any other status only updates visibility and scrolls.
     */
    TabHostBase.OnTabChangeListener tabChangeListener = new TabHostBase.OnTabChangeListener() {
        @Override
        public void onTabChange(int status) {
            setDisplayViewVisibility(status);
            switch (status) {
                case 4:
                    chooseTeamSkinDisplayView.refreshView(14);
                    break;
                case 3:
                    chooseSkinDisplayView.refreshView(3);
                    break;
                case 2:
                    // setTeamIndex comes before refreshView so the team index is in place when the
                    // refresh runs.
                    chooseSkinDisplayView.setTeamIndex(1);
                    chooseSkinDisplayView.refreshView(2);
                    break;
                case 1:
                    chooseSkinDisplayView.setTeamIndex(3);
                    chooseSkinDisplayView.refreshView(2);
                    break;
                case 0:
                    chooseSkinDisplayView.setTeamIndex(2);
                    chooseSkinDisplayView.refreshView(2);
                    break;
            }
            // Only the view that is now visible is scrolled back to the top.
            if (isTeamSkinSelected(status)) {
                chooseTeamSkinDisplayView.scrollTop();
            } else {
                chooseSkinDisplayView.scrollTop();
            }
        }
    };

    private void setDisplayViewVisibility(int status) {
        // Exactly one of the two display views is visible at a time.
        boolean isTeamSelected = isTeamSkinSelected(status);
        chooseSkinDisplayView.setVisibility(isTeamSelected ? GONE : VISIBLE);
        chooseTeamSkinDisplayView.setVisibility(isTeamSelected ? VISIBLE : GONE);
    }

    private boolean isTeamSkinSelected(int status) {
        return status == 4;
    }

    public static void show(Context context, OnFinishListener listener) {
        // Uses mode 0 and lets the three-argument overload decide the skin type.
        show(context, 0, listener);
    }

    //skinType为0为原生皮肤  1为Unity皮肤
    public static void show(Context context, int mode, OnFinishListener listener) {
        DialogFragmentBase dialog = new ChooseSkinDialog(context, GameModeChecks.isNonNormalMode(mode) ? UnitySkin : NativeSkin);
        dialog.setOnFinishListener(listener);
        FragmentUtil.show(context, dialog);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifySkinEvent(RefreshArticleStatusEvent event) {
        int type = event.type;
        // Types 5 and 3 are the item types that ChooseSkinManager.doRealUse posts after a kill
        // style or skin is used, and both redraw the list; other types are ignored.
        if (type == 5) {
            chooseSkinDisplayView.notifyDataSetChanged();
        } else if (type == 3) {
            chooseSkinDisplayView.notifyDataSetChanged();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with unregistration on detach, so events are received only while
        // the dialog is in a window.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRemoved(IFragmentLayoutManager manager) {
        super.onRemoved(manager);
        // 上报属性变化
        if (!MatchingFloaterView.isMatching()) {
            // Skipped while matching is running.
            GroupApi.uploadAttribute(null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseChooseSkinDialog(CloseChooseSkinDialog event) {
        // Lets other code close this dialog by posting a CloseChooseSkinDialog event.
        close();
    }
}
