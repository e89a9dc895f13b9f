/*
 * Shows a live leaderboard: refresh() turns an array of OSnakeInfo into RankInfo rows, skips temp
 * snakes, sorts the rows by score from high to low, fills a separate row for the player's own
 * snake and tells the list adapter to redraw. The adapter shows at most the first ten sorted rows,
 * marks the top three with icons and colours the own snake's row apart from the rest. Rows come
 * from rankArray, a pool reused across refreshes that only grows, so a refresh does not allocate
 * new rows once the pool is large enough. rankInfos is shared state: refresh() rebuilds it and the
 * adapter reads it directly.
 */
package com.talvavia.snake.online.main.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.online.main.game.OSnakeInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class OGameRankView extends LinearLayout {

    /**
     * One leaderboard row; score holds the snake length truncated to int.
     */
    class RankInfo {
        public String name = "";
        public int score;
        public boolean isSelf;
    }

    private ListView listView;
    private TextView selfNumTx;
    private TextView selfNickTx;
    private TextView selfScoreTx;

    private GameRankAdapter gameRankAdapter;
    private Context mContext;

    /**
     * The sorted rows for the latest refresh, drawn from rankArray; cleared and refilled on each
     * refresh.
     */
    private ArrayList<RankInfo> rankInfos = new ArrayList<RankInfo>();
    /**
     * Pool indexed by position in the incoming array; replaced only when a refresh brings more
     * snakes than it holds.
     */
    private RankInfo[] rankArray;

    private RankComparator rankComparator = new RankComparator();

    /**
     * Orders by score descending; equal scores compare as 0, and since Collections.sort is stable,
     * tied rows keep the order of the incoming array.
     */
    class RankComparator implements Comparator<RankInfo> {
        @Override
        public int compare(RankInfo rankInfo, RankInfo t1) {
            if (rankInfo.score == t1.score) {
                return 0;
            }
            return rankInfo.score > t1.score ? -1 : 1;
        }
    }

    public OGameRankView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public OGameRankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.online_game_rank, this);
        listView = (ListView) findViewById(R.id.game_rank_listview);
        selfNumTx = (TextView) findViewById(R.id.online_grank_self_num);
        selfNickTx = (TextView) findViewById(R.id.online_grank_self_name);
        selfScoreTx = (TextView) findViewById(R.id.online_grank_self_score);


        gameRankAdapter = new GameRankAdapter();
        listView.setAdapter(gameRankAdapter);
    }

    /**
     * Fills every slot so refresh() can reuse rankArray[i] without null checks.
     */
    private void initRankArray(int count) {
        // 初始化原型.
        rankArray = new RankInfo[count];

        for (int i = 0; i < count; i++) {
            RankInfo info = new RankInfo();
            rankArray[i] = info;
        }

    }

    /**
     * 刷新自己.
     */
    private void refreshSelf(RankInfo info, int rankNumb) {
        // A null info blanks all three self fields; otherwise rankNumb is shown as given, counted
        // from 1.
        if (info == null) {
            selfNumTx.setText("");
            selfNickTx.setText("");
            selfScoreTx.setText("");
            return;
        }

        selfNumTx.setText("" + rankNumb);
        selfNickTx.setText(info.name);
        selfScoreTx.setText("" + info.score);
    }

    /**
     * 根据蛇的信息刷新排行榜.
     */
    public void refresh(OSnakeInfo[] rankInfos) {
        // A null array empties the list and the self row. Any exception during the rebuild is
        // printed and swallowed, so it never reaches the caller.
        try {
            if (rankInfos == null) {
                this.rankInfos.clear();
                refreshSelf(null, 0);
                gameRankAdapter.notifyDataSetChanged();
                return;
            }
            RankInfo selfInfo = null;
            int count = rankInfos.length;

            // Example: a pool of 8 and 12 incoming snakes makes a new pool of 12; a later refresh
            // with 5 snakes reuses the first five slots.
            if (rankArray == null || rankArray.length < count) {
                initRankArray(count);
            }

            this.rankInfos.clear();

            for (int i = 0; i < count; i++) {
                OSnakeInfo rankInfo = rankInfos[i];
                // A temp snake is skipped, and its pool slot is left untouched for this pass.
                if (rankInfo.isTempSnake()) {
                    continue;
                }

                RankInfo info = rankArray[i];
                info.name = rankInfo.name;
                info.score = (int) rankInfo.length;
                info.isSelf = rankInfo.isSnakeSelf;

                this.rankInfos.add(info);

                if (rankInfo.isSnakeSelf) {
                    selfInfo = info;
                }
            }


            Collections.sort(this.rankInfos, rankComparator);

            // No own snake among the rows leaves the self row blank.
            if (selfInfo == null) {
                refreshSelf(null, 0);
            } else {
                // Example: lengths 30 (self), 50 and 10 sort to 50, 30, 10; indexOf finds self at
                // index 1, so the self row reads rank 2. RankInfo keeps Object's identity equals,
                // so the exact pooled row is found even among tied scores. The rank counts the
                // whole list, so it can exceed 10 while only ten rows are listed.
                int i = this.rankInfos.indexOf(selfInfo);
                refreshSelf(selfInfo, i + 1);
            }
            gameRankAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class GameRankAdapter extends BaseAdapter {
        /**
         * Text colours for the own snake's row and for every other row.
         */
        int colorSelf = Color.parseColor("#ff5758");
        int colorAi = Color.parseColor("#566069");

        @Override
        public int getCount() {

            // Caps the list at ten rows; fewer snakes give fewer rows.
            return rankInfos.size() < 10 ? rankInfos.size() : 10;
        }

        /**
         * Returns null and 0; getView reads rankInfos by position instead.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        class Holder {
            TextView numb;
            TextView name;
            TextView socre;
            ImageView rankIcon;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled through the Holder tag, so findViewById runs only when a row is
            // first inflated.
            Holder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.game_rank_item, null);
                holder = new Holder();
                holder.numb = (TextView) convertView.findViewById(R.id.game_rank_item_numb);
                holder.name = (TextView) convertView.findViewById(R.id.game_rank_item_name);
                holder.socre = (TextView) convertView.findViewById(R.id.game_rank_item_score);
                holder.rankIcon = (ImageView) convertView.findViewById(R.id.game_rank_item_icon);

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }


            int rankNu = position + 1;
            // Gravity is reset on every bind because a recycled row may still carry the bottom
            // gravity set for position 0.
            holder.numb.setGravity(Gravity.CENTER);
            if (position == 0) {
                holder.rankIcon.setVisibility(View.VISIBLE);
                holder.rankIcon.setImageResource(R.drawable.winner_icon);
                holder.numb.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

            } else if (position == 1) {
                holder.rankIcon.setVisibility(View.VISIBLE);
                holder.rankIcon.setImageResource(R.drawable.secend_icon);

            } else if (position == 2) {
                holder.rankIcon.setVisibility(View.VISIBLE);
                holder.rankIcon.setImageResource(R.drawable.third_icon);
            } else {
                // A recycled row from the top three would otherwise keep its icon.
                holder.rankIcon.setVisibility(View.GONE);

            }
            holder.numb.setText(rankNu + "");


            RankInfo info = rankInfos.get(position);

            // The same isSelf test colours number, name and score together, so the own snake
            // stands out if it is in the top ten.
            holder.numb.setTextColor(info.isSelf ? colorSelf : colorAi);
            holder.name.setTextColor(info.isSelf ? colorSelf : colorAi);
            holder.socre.setTextColor(info.isSelf ? colorSelf : colorAi);

            holder.name.setText(info.name);
            holder.socre.setText("" + info.score);
            return convertView;
        }
    }
}
