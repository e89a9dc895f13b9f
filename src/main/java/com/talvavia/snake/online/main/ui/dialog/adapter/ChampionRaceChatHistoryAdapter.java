/*
 * Feeds chat messages from the champion race into a RecyclerView, one text row per message. The
 * adapter keeps the list it is given, so the owner must change that list and then notify the
 * adapter for rows to update. Each row shows the sender's nickname and the message text.
 */
package com.talvavia.snake.online.main.ui.dialog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvavia.snake.R;
import com.talvavia.snake.model.db.model.ChatMsg;

import java.util.ArrayList;

/**
 * 冠军赛场聊天历史记录适配器
 */
public class ChampionRaceChatHistoryAdapter
        extends RecyclerView.Adapter<ChampionRaceChatHistoryAdapter.ChampionRaceChatItemHolder> {
    private Context context;
    /**
     * The empty default is replaced by the list passed to the constructor.
     */
    private ArrayList<ChatMsg> msgList = new ArrayList<>();

    public ChampionRaceChatHistoryAdapter(Context context, ArrayList<ChatMsg> msgList) {
        this.context = context;
        this.msgList = msgList;
    }

    @Override
    public ChampionRaceChatItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent for its layout params but not attached, because
        // RecyclerView attaches rows itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.champion_race_chat_item,parent,false);
        return new ChampionRaceChatItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ChampionRaceChatItemHolder holder, int position) {
        ChatMsg chatMsg = msgList.get(position);
        // For nickname "Ann" and content "hi" the row reads "Ann: hi".
        holder.championRaceChatItemContentTv.setText(chatMsg.getNickName() + ": " + chatMsg.getContent());
    }

    @Override
    public int getItemCount() {
        // The item count follows the shared list's current size, so changes to it must be followed
        // by a notify call before the next layout.
        return msgList.size();
    }

    /**
     * Holds the single text view of a row so it is looked up once per holder, not on every bind.
     */
    public static class ChampionRaceChatItemHolder extends RecyclerView.ViewHolder {
        private TextView championRaceChatItemContentTv;

        public ChampionRaceChatItemHolder(View itemView) {
            super(itemView);
            championRaceChatItemContentTv = (TextView) itemView.findViewById(R.id.champion_race_chat_item_content_tv);
        }
    }
}
