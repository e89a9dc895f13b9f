/*
 * A text button that starts online matchmaking for the current group. A click first asks the
 * optional interrupt hook, then sends a match request with the stored game mode and group id.
 * refreshMatchBtn stores the mode and shows the button only when allowed, disabling it while
 * matching is already running; until it is called, mGameMode stays 0.
 */
package com.talvavia.snake.module.olgame.widgets.match;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.talvavia.snake.lib.log.InfoLog;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.olgame.internal.InterruptImpl;
import com.talvavia.snake.module.olgame.matching.MatchingFloaterView;
import com.talvavia.snake.net.tcp.api.TCPError;
import com.talvavia.snake.net.tcp.api.match.MatchApi;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

public class MatchBtn extends AppCompatTextView{

    /**
     * Mode sent with each match request; only refreshMatchBtn assigns it.
     */
    private int mGameMode;

    /**
     * Optional hook asked first on every click; when interrupt() returns true, the request is
     * skipped.
     */
    private InterruptImpl mMatchInterrupt;

    public MatchBtn(Context context) {
        this(context, null);
    }

    public MatchBtn(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                clickMatch();
            }
        });
    }

    private void clickMatch(){
        if(mMatchInterrupt != null && mMatchInterrupt.interrupt()){
            return;
        }

        // Stores 1 through saveTeamLock whenever getTeamUnLock does not already return 1, before
        // the request goes out.
        if(LoginHelper.getTeamUnLock() != 1){
            LoginHelper.saveTeamLock( 1);
        }

        // The group id is read from GameStatus.groupInfo at click time; the lambda receives a
        // TCPError, logs it and shows its desc as a toast.
        MatchApi.startMatch(getContext(), GameStatus.groupInfo.getGroup_id(), mGameMode, (TCPError e) -> {
            InfoLog.getInstance().e("ms_rq_match", " onWriteFailed ");
            ToastUtil.show(e.desc);
        });
    }

    public void refreshMatchBtn(int mode){
        // Visibility is decided by canStartMatch, the group-owner check below.
        refreshMatchBtn(mode, canStartMatch());
    }

    /**
     * 开启匹配按钮
     */
    public void refreshMatchBtn(int mode,  boolean canMatch){
        mGameMode = mode;
        if(canMatch){
            setVisibility(View.VISIBLE);
            // Selected and enabled are kept opposite: while matching, the button is selected,
            // disabled and shows the in-progress text.
            boolean isMatching = MatchingFloaterView.isMatching();
            setSelected(isMatching);
            setEnabled(!isMatching);
            setText(isMatching ? "正在匹配" : "开始匹配");
        }else{
            // INVISIBLE keeps the button's layout space, unlike GONE, and the hidden button is
            // left enabled.
            setEnabled(true);
            setVisibility(View.INVISIBLE);
        }
    }

    private boolean canStartMatch(){
        // True only when the logged-in uid is the owner of GameStatus.groupInfo.
        return GameStatus.groupInfo.isGroupOwner(LoginHelper.getUid());
    }

    public void setInterrupt(InterruptImpl matchInterrupt) {
        this.mMatchInterrupt = matchInterrupt;
    }
}
