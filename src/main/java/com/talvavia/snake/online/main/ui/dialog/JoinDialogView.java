/*
 * Tells the user which mode a friend is in and offers to join the friend's room. init only finds
 * the views; refresh builds the highlighted description and wires all three buttons, so the
 * buttons do nothing until refresh is called.
 */
package com.talvavia.snake.online.main.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.model.entity.user.OnlineDef;
import com.talvavia.snake.net.tcp.api.match.GroupApi;
import com.talvavia.snake.ui.dialog.base.DialogContainerView;

public class JoinDialogView extends DialogContainerView {

    private Context mContext;

    private TextView descTx;
    private ImageView closeBt;
    private TextView sureBt;
    private TextView cancelBt;

    public JoinDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public JoinDialogView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.ol_join_dialog_view, this);

        descTx = findViewById(R.id.ol_join_desc_tx);
        closeBt = findViewById(R.id.ol_join_close_bt);
        sureBt = findViewById(R.id.ol_join_sure_bt);
        cancelBt = findViewById(R.id.ol_join_cancel_bt);
    }

    public void refresh(final String friend_uid, int online_version_type) {
        String descStr = "该好友目前在" + (OnlineDef.isGameModeTeam(online_version_type) ? "团战模式" : "自由模式") + "游戏中,";
        SpannableString desc = new SpannableString(descStr);
        // The prefix is 6 characters and both mode labels are 4, so the span from 6 to 10 colours
        // exactly the label, whichever one is chosen.
        desc.setSpan(new ForegroundColorSpan(Color.parseColor("#69c66d")), 6, 6 + 4, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        descTx.setText(desc);

        closeBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        cancelBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        // Only this button sends a request, joinFriendRoom with the captured uid, before closing;
        // calling refresh again replaces all three listeners, so they use the latest uid.
        sureBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupApi.joinFriendRoom(friend_uid, null);
                close();
            }
        });
    }
}
