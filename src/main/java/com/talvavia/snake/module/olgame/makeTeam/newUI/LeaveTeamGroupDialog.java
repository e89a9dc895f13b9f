/*
 * Asks the player to confirm leaving the team and reports the choice through a Boolean callback.
 * startShow builds the dialog, stores the callback and shows it through FragmentUtil. The cancel
 * and submit buttons share one listener that records which was pressed and then calls close(), and
 * close() passes that flag to the callback.
 */
package com.talvavia.snake.module.olgame.makeTeam.newUI;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.call.action.Action;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.uiframework.fragment.DialogFragmentBase;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

/**
 * Description : 退出组队窗口
 *
 */

public class LeaveTeamGroupDialog extends DialogFragmentBase {

    private final Button cancelBt;
    private final Button submitBt;
    private Action<Boolean> onSubmitAction;
    /**
     * Holds the answer passed to the callback. It is false unless submit was pressed, so a close
     * that comes from neither button reports false.
     */
    private boolean isSubmitAction = false;

    public LeaveTeamGroupDialog(@NonNull Context context) {
        super(context);
        FrameLayout.inflate(context, R.layout.online_match_new_leave_team_group_layout, this);
        cancelBt = findViewById(R.id.cancel_bt);
        submitBt = findViewById(R.id.submit_bt);
        // The clickListener field initializer has already run at this point, because field
        // initializers execute before the constructor body, so neither button gets a null
        // listener.
        cancelBt.setOnClickListener(clickListener);
        submitBt.setOnClickListener(clickListener);
    }

    public static void startShow(@NonNull Context context, Action<Boolean> onSubmitAction) {
        LeaveTeamGroupDialog dialog = new LeaveTeamGroupDialog(context);
        // Set after construction and before showing. The constructor wires the buttons but never
        // needs the callback.
        dialog.onSubmitAction = onSubmitAction;
        FragmentUtil.show(context, dialog);
    }

    private final SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            if (v == cancelBt) {
                isSubmitAction = false;
                close();
            } else if (v == submitBt) {
                isSubmitAction = true;
                close();
            }
        }
    };

    @Override
    public void close() {
        // The dialog is closed first and the callback runs afterwards, so anything the callback
        // opens is not stacked under this dialog.
        super.close();
        if (onSubmitAction != null) {
            onSubmitAction.onAction(isSubmitAction);
        }
    }
}
