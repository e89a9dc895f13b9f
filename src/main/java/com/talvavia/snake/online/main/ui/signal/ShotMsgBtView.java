/*
 * Shows a list of quick signal messages taken from TeamUtil.shotMsgInfos, one text row per entry,
 * inside a list whose background bubble faces left or right. Tapping a row first closes the popup
 * of the OSignalBtView set through setCommandBtView, if there is one. It then sends that entry's
 * signal_id through GameConnect.re_rq_signal. setSignalBtOrientation swaps the background and also
 * picks the left margin used for rows inflated after the call.
 */
package com.talvavia.snake.online.main.ui.signal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.clickaudio.ClickAudioHelper;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.online.main.controller.GameConnect;
import com.talvavia.snake.online.main.controller.TeamUtil;
import com.talvavia.snake.online.main.ui.team.ShotMsgInfo;

import java.util.ArrayList;

public class ShotMsgBtView extends RelativeLayout {

    /**
     * Holds the same list object that TeamUtil.shotMsgInfos refers to at construction, so the row
     * count follows changes made to that list. If the static field is later pointed at a new list,
     * this view keeps reading the old one.
     */
    private ArrayList<ShotMsgInfo> shotMsgInfos = TeamUtil.shotMsgInfos;

    private Context mContext;

    private boolean isSignalBtRight;
    /**
     * Sets the bubble background and the margin flag together; rows that already exist keep the
     * margin they got when they were created.
     */
    public void setSignalBtOrientation(boolean isSignalBtRight){
        this.isSignalBtRight = isSignalBtRight;
        mListView.setBackgroundResource(isSignalBtRight?R.drawable.ol_shot_msg_bg_right:R.drawable.ol_shot_msg_bg_left);
    }

    private ListView mListView;
    private MsgAdapter mAdapter;

    private OSignalBtView commandBtView;

    public void setCommandBtView(OSignalBtView commandBtView){
        this.commandBtView = commandBtView;
    }

    public ShotMsgBtView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public ShotMsgBtView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init(){
        LayoutInflater.from(mContext).inflate(R.layout.ol_shot_msg_bt_view,this);
        mListView = (ListView) findViewById(R.id.ol_shot_msg_list);
        mAdapter = new MsgAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setDivider(null);
        // The right-facing bubble is the default until setSignalBtOrientation is called.
        mListView.setBackgroundResource(R.drawable.ol_shot_msg_bg_right);
    }

    class MsgAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return shotMsgInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Layout params and margin are applied only when a row is first inflated, so a
            // recycled row keeps its original margin even if the orientation changed since.
            if (convertView==null){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.ol_shot_msg_item,null);
                TextView tx = (TextView) convertView.findViewById(R.id.ol_shot_msg_item_tx);
                // Each label is fixed at 80 by 24 dip. Its left margin is 6 dip for a right-facing
                // bubble and 11 dip otherwise.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ScreenUtil.dip2px(80),ScreenUtil.dip2px(24));
                lp.leftMargin = ScreenUtil.dip2px(isSignalBtRight?6:11);
                tx.setLayoutParams(lp);
            }
            TextView tx = (TextView) convertView.findViewById(R.id.ol_shot_msg_item_tx);
            final ShotMsgInfo shotMsgInfo = shotMsgInfos.get(position);
            tx.setText(shotMsgInfo.bt_tx);
            // A new listener is attached on every bind, so a recycled row sends the signal for its
            // current position, not the one it was first built for.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commandBtView!=null){
                        commandBtView.hideShotMsgPop();
                    }
                    GameConnect.re_rq_signal(shotMsgInfo.signal_id);
                }
            });
            ClickAudioHelper.getInstance().disabledClickAudio(convertView);
            return convertView;
        }
    }

}
