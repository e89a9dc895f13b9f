/*
 * Shows a dialog listing last week's friend ranking for the endless or the limit mode chosen at
 * construction. doRefreshRank copies the given list, drops entries whose score for that mode is
 * negative, sorts the rest through FriendRankManage.sortScore and hands them to the inner adapter.
 * The adapter replaces its own list and redraws. For each row it uses the position and the mode's
 * score to choose a medal icon or the rank number, the score or a no-score text, and whether to
 * show a reward icon. The confirm button closes the dialog.
 */
package com.talvavia.snake.module.rank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.model.entity.social.rank.RankFriendInfo;
import com.talvavia.snake.model.manager.social.rank.FriendRankManage;
import com.talvavia.snake.ui.dialog.base.DialogContainerView;
import com.talvavia.snake.ui.widget.HeadIconView;

import java.util.ArrayList;
import java.util.List;

public class LastWeekRankView extends DialogContainerView {
    private ImageView mRankTitleIv;
    private ListView mRankListLv;
    private TextView mSureTv;
    private LastWeekRankAdapter mLastWeekRankAdapter;
    /**
     * Assigned in the constructor before init runs, because init picks the title image from it and
     * the adapter reads it for every row.
     */
    private RankType mRankType;

    public enum RankType {
        ENDLESS,
        LIMIT
    }

    public LastWeekRankView(Context context, RankType rankType) {
        super(context);
        mRankType = rankType;
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.dialog_last_week_rank, this);
        mRankListLv = (ListView) findViewById(R.id.last_week_rank_lv);
        mSureTv = (TextView) findViewById(R.id.last_week_sure_tv);
        mRankTitleIv = (ImageView) findViewById(R.id.last_week_rank_title_iv);
        mRankTitleIv.setImageResource(mRankType == RankType.ENDLESS ? R.drawable.rank_last_week_initer : R.drawable.rank_last_week_limit);
        mLastWeekRankAdapter = new LastWeekRankAdapter();
        mRankListLv.setAdapter(mLastWeekRankAdapter);

        mSureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    /**
     * Null or empty input returns early and leaves the adapter's previous rows on screen. The
     * input is copied first, so removing entries never changes the caller's list.
     */
    public void doRefreshRank(List<RankFriendInfo> rankFriendInfos) {
        if (mLastWeekRankAdapter == null) {
            return;
        }

        if (rankFriendInfos == null || rankFriendInfos.size() <= 0) {
            return;
        }

        // 初始数据放入排序和刷新
        List<RankFriendInfo> list = new ArrayList<>();
        list.addAll(rankFriendInfos);

        List<RankFriendInfo> temp = new ArrayList<>();
        // Only the current mode's score is checked. In ENDLESS mode an entry with pw_end -1 is
        // dropped even if its pw_limit is positive. A score of 0 is kept and later shown with the
        // no-score text.
        for (RankFriendInfo info : list) {
            if (mRankType == RankType.ENDLESS && info.pw_end < 0)
                temp.add(info);
            if (mRankType == RankType.LIMIT && info.pw_limit < 0)
                temp.add(info);
        }
        // Entries are collected first and removed after the loop, because removing from a list
        // while iterating it with for-each throws ConcurrentModificationException.
        list.removeAll(temp);

        // 排序
        if (mRankType == RankType.ENDLESS)
            FriendRankManage.sortScore(list, 3);
        else
            FriendRankManage.sortScore(list, 2);

        mLastWeekRankAdapter.doRefreshFriendRank(list);
    }

    private class LastWeekRankAdapter extends BaseAdapter {
        private final int[] mRankingIcons = {R.drawable.home_rank1, R.drawable.home_rank2, R.drawable.home_rank3};
        private List<RankFriendInfo> rankFriendInfos = new ArrayList<>();

        public void doRefreshFriendRank(List<RankFriendInfo> rankFriendInfos) {
            this.rankFriendInfos.clear();
            this.rankFriendInfos.addAll(rankFriendInfos);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Caps the rows at 50. With 80 ranked friends only ranks 1 to 50 are listed, so
            // getItem and setFriendRank never see a position past the cap.
            return rankFriendInfos.size() <= 50 ? rankFriendInfos.size() : 50;
        }

        @Override
        public Object getItem(int position) {
            return rankFriendInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            View view;
            // Rows are recycled through the ViewHolder kept in the view's tag, so every field set
            // for one position must be set again for any other position.
            if (convertView == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_last_week_rank, null);

                viewHolder = new ViewHolder();

                viewHolder.vRankingIcon = (ImageView) view.findViewById(R.id.last_week_ranking_icon_iv);
                viewHolder.vRankingNum = (TextView) view.findViewById(R.id.last_week_ranking_num_tv);
                viewHolder.vHeadIconView = (HeadIconView) view.findViewById(R.id.last_week_ranking_head);
                viewHolder.vNickName = (TextView) view.findViewById(R.id.last_week_nick_name);
                viewHolder.vSnakeLen = (TextView) view.findViewById(R.id.last_week_snake_len_tv);
                viewHolder.vRankingReward = (ImageView) view.findViewById(R.id.last_week_reward_iv);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }


            // A recycled row may still hold a medal image from an earlier top-three position.
            // setFriendRank hides the icon outside the top three, so that stale image never shows.
            if (position < 3) {
                viewHolder.vRankingIcon.setImageResource(mRankingIcons[position]);
            }

            setFriendRank(viewHolder, position);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            return view;
        }

        private class ViewHolder {
            ImageView vRankingIcon;
            TextView vRankingNum;
            HeadIconView vHeadIconView;
            TextView vNickName;
            TextView vSnakeLen;
            ImageView vRankingReward;

        }

        /**
         * Example: at position 1 with rankLen 120, the medal shows, the number "2" is hidden, the
         * length reads 120 and the reward shows. At position 4 with rankLen 0, the medal is
         * hidden, "5" is shown, the no-score text appears and the reward is hidden. INVISIBLE
         * rather than GONE keeps each hidden view's space in the layout.
         */
        private void setFriendRank(ViewHolder viewHolder, int position) {
            viewHolder.vRankingNum.setText(String.valueOf(position + 1));  // 排名
            RankFriendInfo friendInfo = rankFriendInfos.get(position);      // 对应的排行好友信息
            viewHolder.vNickName.setText(friendInfo.nickname);
            int rankLen = mRankType == RankType.ENDLESS ? friendInfo.pw_end : friendInfo.pw_limit;
            //排名前三使用上面的图标
            viewHolder.vRankingIcon.setVisibility((position < 3 && rankLen > 0) ? View.VISIBLE : View.INVISIBLE);
            //排名图标不显示时，显示排名数子
            viewHolder.vRankingNum.setVisibility(viewHolder.vRankingIcon.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);

            viewHolder.vSnakeLen.setText(rankLen > 0 ? String.valueOf(rankLen) : getContext().getString(R.string.temporary_no_grade));

            // Reward icons go to the first six positions, three more than the medals, and only
            // when the score is positive.
            viewHolder.vRankingReward.setVisibility(position < 6 && (rankLen > 0) ? View.VISIBLE : View.INVISIBLE);

            viewHolder.vHeadIconView.update(friendInfo);
        }

    }

}
