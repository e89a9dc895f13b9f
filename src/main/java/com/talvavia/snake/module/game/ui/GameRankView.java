/*
 * Shows an in-game leaderboard: a list of up to ten entries sorted by score, plus a banner with
 * today's best name and score that is requested when the view is built. In worms-zone mode, when
 * the player is below ninth, a separate player row shows a scaled rank of at least 11. Callers
 * push fresh entries through refresh, which sorts them, decides whether the player row is shown,
 * sizes the list to nine or ten rows and redraws. The rank fields keep state between refresh calls
 * so the shown rank moves smoothly, and a GameRankEvent is posted when the recorded rank number
 * drops, outside seine mode.
 */
package com.talvavia.snake.module.game.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.model.entity.game.OfflineTodayRank;
import com.talvavia.snake.model.eventbus.gameend.GameRankEvent;
import com.talvavia.snake.model.manager.social.rank.RankTodayManager;
import com.talvavia.snake.module.game.GameTypeUtil;
import com.talvavia.snake.module.game.snake.GameConfig;
import com.talvavia.snake.module.gameSingle.gameController.gameObjectManager.logicProcessor.GameLogicProcessProxy;
import com.talvavia.snake.module.gameSingle.theme.EndlessThemeUILoader;
import com.talvavia.snake.module.gameSingle.theme.EndlessThemes;
import com.talvavia.snake.net.http.handler.TodayRankHandler;
import com.talvavia.snake.storage.sp.DebugPreUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class GameRankView extends FrameLayout {
    /**
     * Both constructors inflate the layout and start the today-rank request, so data loading
     * begins as soon as the view exists.
     */
    public GameRankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private Context mContext;
    private ListView listView;
    private TextView todayNickTx;
    private TextView todayScoreTx;

    private View selfRankLay;
    private TextView selfRankTv;
    private TextView selfNameTv;
    private TextView selfScoreTv;

    private View todayBg;
    private View rankBg;


    /**
     * Sorted copy of the last list given to refresh; the adapter reads its rows from here by
     * position.
     */
    private ArrayList<RankInfo> rankInfos = new ArrayList<>();

    private RankComparator rankComparator = new RankComparator();

    private GameRankAdapter gameRankAdapter;

    /**
     * Virtual rank last shown in the player row; it is returned unchanged between drift steps and
     * copied into lastTempRank.
     */
    private int lastRank;

    /**
     * Real position seen by the previous getSelfRank call, used to tell whether the player moved.
     */
    private int lastRealRank;
    /**
     * Virtual rank computed at the last real-rank change; drift steps offset from this rather than
     * from lastRank, so repeated drifts stay within two below it.
     */
    private int lastVirtualRank;
    /**
     * Counts calls with an unchanged real rank; only the drift step resets it, a rank change does
     * not.
     */
    private int rankCheckFrame;

    /**
     * Rank number recorded by the last refresh: the real position (0 if the player is absent) when
     * the player row is hidden, or the virtual rank when it is shown.
     */
    private int lastTempRank;

    private Random random = new Random();

    /**
     * Rows the list may show: nine leaves room for the player row, ten otherwise.
     */
    private int rankLimitCount = 9;

    private boolean isGuideRank = false;
    /**
     * Read once at construction; when true, scores show as bodyCount|score and the player row name
     * adds its real position.
     */
    private boolean showDebug = DebugPreUtil.getBoolean("endless_debug_info", false);

    public GameRankView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    /**
     * Takes the first entry flagged isSelf in the already sorted list; its position is 1-based and
     * stays 0 when no entry is the player.
     */
    private void checkShowSelfRank(List<RankInfo> rankInfos) {
        int n = rankInfos.size();
        RankInfo self = null;
        int selfRank = 0;
        for (int i = 0; i < n; i++) {
            RankInfo item = rankInfos.get(i);
            if (item.isSelf) {
                self = item;
                selfRank = i + 1;
                break;
            }
        }

        // The list shows only nine rows while this row is up, so a player in tenth place or lower
        // would otherwise be off screen.
        if (selfRank > 9 && GameLogicProcessProxy.useWormsZone) {
            selfRankLay.setVisibility(VISIBLE);
            if (self != null) {
                if (showDebug) {
                    selfNameTv.setText(self.name + "|" + selfRank);
                    selfScoreTv.setText(self.bodyCount + "|" + self.score);
                } else {
                    selfNameTv.setText(self.name);
                    selfScoreTv.setText("" + self.score);
                }

                // Real positions from 11 to n are spread over 11 to 100, so a player 15th of 30
                // shows somewhere from 31 to 34.
                selfRank = getSelfRank(selfRank, 11, n, 100);
                selfRankTv.setText("" + selfRank);
            }
            lastTempRank = lastRank;
        } else {
            selfRankLay.setVisibility(GONE);
            lastTempRank = selfRank;
        }

    }

    /**
     * Maps a real position onto a wider range, keeping the result steady between calls: a new real
     * position gets a fresh jittered value, while an unchanged one keeps the last value and drifts
     * slightly upward every sixth such call.
     */
    private int getSelfRank(int rank, int offset, int n, int scope) {
        int virtualRank;

        // A missing player (0) or one in last place is pinned at 100 without jitter.
        if (rank == 0 || rank == n) {
            virtualRank = 100;
            lastRank = virtualRank;
            lastRealRank = rank;
            return virtualRank;
        }
        // Scale factor from real positions to the target range; for offset 11, scope 100 and n 30
        // it is 90 / 20 = 4.5.
        float ratio = 1.0f * (scope - offset + 1) / (n - offset + 1);

        if (lastRealRank == rank) {
            rankCheckFrame++;
            // On the sixth unchanged call the value becomes lastVirtualRank minus 2 or 1, never
            // below offset; lastVirtualRank itself is left as is.
            if (rankCheckFrame > 5) {
                rankCheckFrame = 0;
                virtualRank = Math.max(offset, lastVirtualRank - 2 + random.nextInt(2));
                lastRank = virtualRank;
            } else {
                virtualRank = lastRank;
            }
        } else {
            lastRealRank = rank;
            // Example with rank 15, n 30: (int)(5 * 4.5) = 22, plus 11 - 2 gives 31, plus 0 to 3
            // of jitter.
            lastVirtualRank = (int) ((rank - offset + 1) * ratio) + offset - 2 + random.nextInt(4);
            virtualRank = Math.max(offset, lastVirtualRank);
            lastRank = virtualRank;
        }


        return virtualRank;
    }


    /**
     * Theme backgrounds and text styles are applied once here; the player row starts hidden until
     * a refresh needs it.
     */
    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.game_rank, this);
        listView = findViewById(R.id.game_rank_listview);
        todayNickTx = findViewById(R.id.game_rank_today_nick_tx);
        todayScoreTx = findViewById(R.id.game_rank_today_score_tx);

        selfRankLay = findViewById(R.id.self_rank_lay);
        selfRankTv = findViewById(R.id.game_rank_self_numb);
        selfNameTv = findViewById(R.id.game_rank_self_name);
        selfScoreTv = findViewById(R.id.game_rank_self_score);

        todayBg = findViewById(R.id.rank_today_bg);
        rankBg = findViewById(R.id.rank_bg);

        EndlessThemeUILoader.setRankBg(todayBg, EndlessThemes.mCurrentTheme);
        EndlessThemeUILoader.setRankBg(rankBg, EndlessThemes.mCurrentTheme);

        EndlessThemeUILoader.setRankToday(EndlessThemes.mCurrentTheme, todayNickTx, todayScoreTx);
        EndlessThemeUILoader.setRankItem(EndlessThemes.mCurrentTheme, true, selfRankTv, selfNameTv, selfScoreTv);
        selfRankLay.setVisibility(GONE);

        gameRankAdapter = new GameRankAdapter();
        listView.setAdapter(gameRankAdapter);

        initData();
    }


    private void initData() {
        final int gameType = GameTypeUtil.getGameType();
        RankTodayManager.getInstance().getTodayRankInfo(new TodayRankHandler.TodayRankCallback() {
            @Override
            public void onSuccess(OfflineTodayRank offlineTodayRank) {
                String name;
                int score;

                // In guide mode the worms-zone record is used whatever the game type.
                if (gameType == GameTypeUtil.GAME_TYPE_ENDLESS || isGuideRank) {
                    // 无尽模式
                    if (GameLogicProcessProxy.useWormsZone || isGuideRank) {
                        //异虫来袭
                        OfflineTodayRank.RankInfo rankInfo = offlineTodayRank.endless_top_info_v3;
                        name = rankInfo.name;
                        score = rankInfo.score;
                    } else {
                        OfflineTodayRank.RankInfo rankInfo = offlineTodayRank.endless_top_info;
                        name = rankInfo.name;
                        score = rankInfo.score;
                    }
                } else {
                    //挑战模式
                    OfflineTodayRank.RankInfo rankInfo = offlineTodayRank.challenge_top_info;
                    name = rankInfo.name;
                    score = rankInfo.score;
                }

                todayNickTx.setText(name + "");
                // A score of zero or less leaves the score text blank.
                todayScoreTx.setText(score > 0 ? score + "" : "");
            }

            @Override
            public void onFail(String msg) {
            }
        });

        // Only when neither emoji nor revenge mode is on does the list get its fixed vertical
        // padding and height.
        if (!GameLogicProcessProxy.useEmoji && !GameLogicProcessProxy.useRevenge) {
            int y = getResources().getDimensionPixelSize(R.dimen.qb_px_4);
            listView.setPadding(0, y, 0, y);
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = getResources().getDimensionPixelOffset(R.dimen.qb_px_134);
            listView.setLayoutParams(params);
        }
    }


    /**
     * Sorting has to come before checkShowSelfRank, because the player's position is its index in
     * the sorted list.
     */
    public void refresh(List<RankInfo> data) {
        rankInfos.clear();
        rankInfos.addAll(data);

        Collections.sort(rankInfos, rankComparator);
        // This local shadows the field lastRank and holds the rank number recorded before this
        // refresh.
        int lastRank = lastTempRank;

        GameRankView.this.checkShowSelfRank(rankInfos);
        // Set after checkShowSelfRank toggles the player row and before notifyDataSetChanged, so
        // the adapter count matches what is on screen.
        rankLimitCount = selfRankLay.getVisibility() == View.VISIBLE ? 9 : 10;
        gameRankAdapter.notifyDataSetChanged();

        // Posts only when the new recorded number is smaller than the old one, for example a
        // player row going from 14 to 12.
        if (lastTempRank < lastRank && !GameConfig.seine_mode) {
            GameRankEvent.post();
        }
    }

    public void setGuideRank() {
        isGuideRank = true;
    }


    private class GameRankAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Shows all entries when fewer than the limit, otherwise just the first
            // rankLimitCount.
            if (rankInfos.size() < rankLimitCount) {
                return rankInfos.size();
            } else {
                return rankLimitCount;
            }
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            Holder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.game_rank_item, null);
                holder = new Holder();
                holder.numb = (TextView) convertView.findViewById(R.id.game_rank_item_numb);
                holder.name = (TextView) convertView.findViewById(R.id.game_rank_item_name);
                holder.socre = (TextView) convertView.findViewById(R.id.game_rank_item_score);
                holder.rankIcon = (ImageView) convertView.findViewById(R.id.game_rank_item_icon);
                convertView.setTag(holder);
            } else holder = (Holder) convertView.getTag();

            int rank = position + 1;
            // Gravity is reset on every bind because a recycled row may still carry the bottom
            // gravity set for the first place.
            holder.numb.setGravity(Gravity.CENTER);
            if (position == 0) {
                holder.rankIcon.setVisibility(VISIBLE);
                holder.rankIcon.setImageResource(R.drawable.winner_icon);
                holder.numb.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            } else if (position == 1) {
                holder.rankIcon.setVisibility(VISIBLE);
                holder.rankIcon.setImageResource(R.drawable.secend_icon);
            } else if (position == 2) {
                holder.rankIcon.setVisibility(VISIBLE);
                holder.rankIcon.setImageResource(R.drawable.third_icon);
            } else {
                holder.rankIcon.setVisibility(GONE);
            }

            holder.numb.setText("" + rank);

            // Position is below getCount, which never exceeds the list size, so this index is in
            // range.
            RankInfo rankInfo = rankInfos.get(position);

            // The theme styles the player's own row differently from the others.
            EndlessThemeUILoader.setRankItem(EndlessThemes.mCurrentTheme, rankInfo.isSelf, holder.numb, holder.name, holder.socre);
            holder.name.setText(rankInfo.name);
            if (showDebug) {
                holder.socre.setText(rankInfo.bodyCount + "|" + rankInfo.score);
            } else {
                holder.socre.setText(rankInfo.score + "");
            }
            return convertView;
        }


        class Holder {
            TextView numb;
            TextView name;
            TextView socre;

            ImageView rankIcon;
        }
    }

    public static class RankInfo {
        public boolean isSelf;
        public String name = "";
        public int score;
        public int bodyCount;
    }

    class RankComparator implements Comparator<RankInfo> {
        @Override
        public int compare(RankInfo item1, RankInfo item2) {
            int first = item1.score;
            int second = item2.score;
            // Orders by score from high to low; equal scores compare as 0, so the stable
            // Collections.sort keeps their input order.
            return first == second ? 0 : first > second ? -1 : 1;
        }
    }
}
