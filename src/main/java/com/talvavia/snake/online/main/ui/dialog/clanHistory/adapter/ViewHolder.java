/*
 * Binds one clan-history row: time, cup count, up to five member avatars and a more-icon. Taps
 * anywhere on the row go to an OnHistoryClickListener along with the record last bound, so setData
 * has to run before a tap carries a record.
 */
package com.talvavia.snake.online.main.ui.dialog.clanHistory.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.string.TimeUtil;
import com.talvavia.snake.model.entity.social.clan.ClanHistoryModel;
import com.talvavia.snake.ui.widget.HeadIconView;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

public class ViewHolder {
    TextView tvTime;
    HeadIconView head1;
    HeadIconView head2;
    HeadIconView head3;
    HeadIconView head4;
    HeadIconView head5;
    TextView tvCups;
    ImageView imgMore;

    /**
     * The record last passed to setData; a tap reports this one, so a reused holder reports its
     * newest record.
     */
    ClanHistoryModel.Record data;

    OnHistoryClickListener onHistoryClickListener;

    ViewHolder(View view) {
        tvTime = view.findViewById(R.id.time_tv);
        head1 = view.findViewById(R.id.head1);
        head2 = view.findViewById(R.id.head2);
        head3 = view.findViewById(R.id.head3);
        head4 = view.findViewById(R.id.head4);
        head5 = view.findViewById(R.id.head5);
        tvCups = view.findViewById(R.id.rank_cups_tv);
        imgMore = (ImageView) view.findViewById(R.id.img_more);
        // singleClickListener is a field initializer, so it is already set when the constructor
        // body registers it here, even though it is declared further down.
        view.setOnClickListener(singleClickListener);
    }

    public void setData(ClanHistoryModel.Record data) {
        this.data = data;

        // record.time is read as seconds; multiplying by 1000L gives milliseconds in long
        // arithmetic.
        tvTime.setText(TimeUtil.longToMMDDHHmmString(data.time * 1000L));
        tvCups.setText(String.valueOf(data.cup));
        // Avatar slots 0 to 4 map to head1 to head5; slots without an avatar are hidden.
        fillOrGoneAvatar(head1, data.getAvatar(0));
        fillOrGoneAvatar(head2, data.getAvatar(1));
        fillOrGoneAvatar(head3, data.getAvatar(2));
        fillOrGoneAvatar(head4, data.getAvatar(3));
        fillOrGoneAvatar(head5, data.getAvatar(4));
        // INVISIBLE rather than GONE keeps the icon's space in the row layout.
        if (data.isAccessable()) {
            imgMore.setVisibility(View.VISIBLE);
        } else {
            imgMore.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A null or empty avatar hides the view but keeps its space; otherwise reset is called before
     * the new avatar is set.
     */
    private void fillOrGoneAvatar(HeadIconView headIconView, String avatar) {
        if (TextUtils.isEmpty(avatar)) {
            headIconView.setVisibility(View.INVISIBLE);
        } else {
            headIconView.setVisibility(View.VISIBLE);
            headIconView.reset();
            headIconView.updateOnlyAvatar(avatar);
        }
    }

    SingleClickListener singleClickListener = new SingleClickListener() {
        @Override
        public void onClicked(View view) {
            // With no listener set, taps are ignored.
            if (onHistoryClickListener != null)
                onHistoryClickListener.onHistoryClick(data);
        }
    };

    public void setOnHistoryClickListener(OnHistoryClickListener onHistoryClickListener) {
        this.onHistoryClickListener = onHistoryClickListener;
    }

    public interface OnHistoryClickListener {
        void onHistoryClick(ClanHistoryModel.Record clickData);
    }
}
