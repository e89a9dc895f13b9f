/*
 * Shows a scrollable game leaderboard with two pairs of toggle tabs (world or friend, week or
 * history) and a separate row for the logged-in user. Tab clicks update the selected states and
 * call refreshLeaderBoard. That method reads the matching cached list from LifeWorldRankManager or
 * FriendRankManage, turns it into ItemData rows, hands them to RecyclerAdapter and works out the
 * user's own rank. The ItemData converters also reconcile the user's cached best scores with the
 * user's own entry in the list, so building rows can change that shared cache.
 */
package com.talvavia.snake.agame.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.widget.SemiCircleRectDrawable;
import com.talvavia.snake.lib.widget.adapter.recycleview.CommonAdapter;
import com.talvavia.snake.lib.widget.adapter.recycleview.DividerListItemDecoration;
import com.talvavia.snake.lib.widget.adapter.recycleview.MultiItemTypeAdapter;
import com.talvavia.snake.lib.widget.adapter.recycleview.ViewHolder;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.entity.game.ScoreInfo;
import com.talvavia.snake.model.entity.social.LifeWorldRankInfo;
import com.talvavia.snake.model.entity.social.rank.RankFriendInfo;
import com.talvavia.snake.model.manager.social.rank.FriendRankManage;
import com.talvavia.snake.model.manager.social.rank.LifeWorldRankManager;
import com.talvavia.snake.model.manager.user.UserManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.user.UserInfoView;
import com.talvavia.snake.ui.widget.HeadIconView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps exactly one of weekBt/historyBt and one of worldBt/friendBt selected; refreshLeaderBoard
 * reads only those selected states to decide which list to show.
 */
public class ALifeLeaderBoardView extends FrameLayout {
    private View               weekBt;
    private View               historyBt;
    private View               worldBt;
    private View               friendBt;
    private View               selfRankBg;
    private TextView           selfRankNum;
    private HeadIconView       selfHeadIcon;
    private TextView           selfName;
    private TextView           selfScore;
    private RecyclerView       recyclerView;
    private RecyclerAdapter    recyclerAdapter;

    /**
     * The three top-rank backgrounds, shared by list rows at positions 0 to 2 and by the self row
     * when the user's rank is one of those.
     */
    public Drawable rankBg1;
    public Drawable rankBg2;
    public Drawable rankBg3;

    /**
     * Each constructor ends in init, so outside edit mode the views exist and a first refresh has
     * run by the time construction returns.
     */
    public ALifeLeaderBoardView(@NonNull Context context) {
        super(context);
        init(context);
    }


    public ALifeLeaderBoardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public ALifeLeaderBoardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * Needs API 21 because the four-argument FrameLayout constructor exists only from that level.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ALifeLeaderBoardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // In the layout editor nothing is inflated, every view field stays null and the first
        // refresh is skipped.
        if (isInEditMode()) return;
        LayoutInflater.from(context).inflate(R.layout.agame_life_leader_board_view, this);
        weekBt = findViewById(R.id.agame_life_leader_board_rank_week);
        historyBt = findViewById(R.id.agame_life_leader_board_rank_history);
        worldBt = findViewById(R.id.agame_life_leader_board_world);
        friendBt = findViewById(R.id.agame_life_leader_board_friend);

        selfRankBg = findViewById(R.id.agame_life_leader_board_self_rank_bg);
        selfRankNum = (TextView) findViewById(R.id.agame_life_leader_board_self_rank);
        selfHeadIcon = (HeadIconView) findViewById(R.id.agame_life_leader_board_self_icon);
        selfName = (TextView) findViewById(R.id.agame_life_leader_board_self_name);
        selfScore = (TextView) findViewById(R.id.agame_life_leader_board_self_score);

        findViewById(R.id.agame_life_leader_board_rank_bg)
                .setBackgroundDrawable(new SemiCircleRectDrawable(Color.parseColor("#CDA487")));

        rankBg1 = getResources().getDrawable(R.drawable.shape_ff262c_corners4);
        rankBg2 = getResources().getDrawable(R.drawable.shape_fe7a1d_corners4);
        rankBg3 = getResources().getDrawable(R.drawable.shape_faa900_corners4);

        recyclerView = (RecyclerView) findViewById(R.id.agame_life_leader_board_recycler);
        // Starts with an empty list; the refreshLeaderBoard call at the end of init replaces it
        // via setDatas.
        recyclerAdapter = new RecyclerAdapter(context, R.layout.agame_life_leader_board_item, new ArrayList<ItemData>());
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerListItemDecoration(Color.parseColor("#00000000"), 0, ScreenUtil.dip2px(0), 1));
        recyclerView.setAdapter(recyclerAdapter);

        recyclerAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // -1 is RecyclerView.NO_POSITION, reported when the holder is no longer bound to
                // an item; indexing the list with it would throw.
                if (position == -1) return;
                // The position indexes the adapter's current list, which refreshLeaderBoard
                // replaces wholesale on every tab change, so the uid always belongs to the row
                // that is shown.
                UserInfoView.start(getContext(), 16, recyclerAdapter.getDatas().get(position).uid, "25");
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        // All four tabs share one listener, which tells them apart by view identity.
        weekBt.setOnClickListener(tabListener);
        historyBt.setOnClickListener(tabListener);
        worldBt.setOnClickListener(tabListener);
        friendBt.setOnClickListener(tabListener);

        // Default view is the world weekly board; without these two selections no branch of
        // refreshLeaderBoard would run and the list would stay empty.
        worldBt.setSelected(true);
        weekBt.setSelected(true);

        refreshLeaderBoard();
    }

    /**
     * position is the zero-based rank computed by refreshLeaderBoard, or -1 when the user is not
     * found; every caller passes the cached best from LifeWorldRankManager as score, not the score
     * from the matched row.
     */
    private void updateSelfRankItem(int position, int score) {
        if (position == 0) {
            selfRankBg.setBackgroundDrawable(rankBg1.mutate());
        } else if (position == 1) {
            selfRankBg.setBackgroundDrawable(rankBg2.mutate());
        } else if (position == 2) {
            selfRankBg.setBackgroundDrawable(rankBg3.mutate());
        } else {
            // Ranks from 4 down, and -1, clear the background so no medal colour lingers from an
            // earlier refresh.
            selfRankBg.setBackgroundDrawable(null);
        }

        if (position == -1) {
            selfRankNum.setText("未上榜");
        } else {
            // Shown one-based, so index 0 displays 1.
            selfRankNum.setText("" + (position + 1));
        }

        // Avatar, name and score come from the logged-in user, not from the matched list row.
        selfHeadIcon.updateMine();
        selfName.setText(LoginHelper.getNickname());
        selfScore.setText("" + score);
    }

    /**
     * Picks one of four branches from the tab states, and exactly one runs while each pair holds
     * one selection. The adapter list is replaced, notifyDataSetChanged redraws every row, and
     * then the self row is recomputed.
     */
    public void refreshLeaderBoard() {
        // 世界排行榜
        if (worldBt.isSelected()) {
            // 本周排行榜
            if (weekBt.isSelected()) {
                // Passing false makes convertFromScore use week scores and weekBest; it may also
                // append and sort, so the shown order can differ from cacheRank's order.
                List<ScoreInfo> cacheRank = LifeWorldRankManager.getInstance().getCacheData().weekTopList;
                ArrayList<ItemData> datas = ItemData.convertFromScore(cacheRank, false);
                recyclerAdapter.setDatas(datas);
                recyclerAdapter.notifyDataSetChanged();

                // Read after convertFromScore because that call can raise weekBest to the user's
                // listed score, so the self row matches the list.
                int cacheBestScore = LifeWorldRankManager.getInstance().getCacheData().weekBest;
                // Self index is the first row whose score does not exceed the best score, i.e.
                // where that score would slot in, and ties place the user at the tied row.
                // Example: weekBest 450 against 900, 500, 400 stops at index 2, shown as rank 3. A
                // best of 100 against those rows, or an empty list, leaves -1.
                int selfItemIndex = -1;
                for (int i = 0; i < datas.size(); i++) {
                    if (cacheBestScore >= datas.get(i).score) {
                        selfItemIndex = i;
                        break;
                    }
                }
                updateSelfRankItem(selfItemIndex, cacheBestScore);
            }
            // 历史排行榜
            else if (historyBt.isSelected()) {
                // Same steps as the week branch, but with the history list, history scores and
                // historyBest.
                List<ScoreInfo> cacheRank = LifeWorldRankManager.getInstance().getCacheData().historyTopList;
                ArrayList<ItemData> datas = ItemData.convertFromScore(cacheRank, true);
                recyclerAdapter.setDatas(datas);
                recyclerAdapter.notifyDataSetChanged();

                int cacheBestScore = LifeWorldRankManager.getInstance().getCacheData().historyBest;
                int selfItemIndex = -1;
                for (int i = 0; i < datas.size(); i++) {
                    if (cacheBestScore >= datas.get(i).score) {
                        selfItemIndex = i;
                        break;
                    }
                }
                updateSelfRankItem(selfItemIndex, cacheBestScore);
            }
        }

        // 好友排行榜
        if (friendBt.isSelected()) {
            // 本周排行榜
            if (weekBt.isSelected()) {
                // Both friend branches start from the same cached friend list; only the score
                // copied into each row differs.
                List<RankFriendInfo> cacheRank = FriendRankManage.getInstance().getCacheRank();
                // Rows without a positive week score are dropped inside covertFromFriend, so a
                // friend can appear on one period's board and not the other.
                ArrayList<ItemData> datas = ItemData.covertFromFriend(cacheRank, ItemData.FRIEND_WEEK, false);
                // Sorted descending here because covertFromFriend keeps the input order and the
                // adapter numbers rows by position.
                Collections.sort(datas, (o1, o2) -> o2.score - o1.score);
                recyclerAdapter.setDatas(datas);
                recyclerAdapter.notifyDataSetChanged();

                // Read after covertFromFriend, which can raise weekBest to the user's own listed
                // week_best.
                int cacheBestScore = LifeWorldRankManager.getInstance().getCacheData().weekBest;
                // Unlike the world board, the self rank here is the row whose uid equals the
                // logged-in uid; if the user has no row the rank stays -1 even when weekBest is
                // positive.
                int selfItemIndex = -1;
                for (int i = 0; i < datas.size(); i++) {
                    if (LoginHelper.getUid().equals(datas.get(i).uid)) {
                        selfItemIndex = i;
                        break;
                    }
                }
                updateSelfRankItem(selfItemIndex, cacheBestScore);
            }
            // 历史排行榜
            else if (historyBt.isSelected()) {
                List<RankFriendInfo> cacheRank = FriendRankManage.getInstance().getCacheRank();
                // History counterpart of the branch above, using history_best and historyBest.
                ArrayList<ItemData> datas = ItemData.covertFromFriend(cacheRank, ItemData.FRIEND_HISTORY, true);
                Collections.sort(datas, (o1, o2) -> o2.score - o1.score);
                recyclerAdapter.setDatas(datas);
                recyclerAdapter.notifyDataSetChanged();

                int cacheBestScore = LifeWorldRankManager.getInstance().getCacheData().historyBest;
                int selfItemIndex = -1;
                for (int i = 0; i < datas.size(); i++) {
                    if (LoginHelper.getUid().equals(datas.get(i).uid)) {
                        selfItemIndex = i;
                        break;
                    }
                }
                updateSelfRankItem(selfItemIndex, cacheBestScore);
            }
        }
    }

    /**
     * Clicking an already selected tab returns early without refreshing; otherwise the clicked tab
     * is selected, its partner in the same pair is cleared, and the list is rebuilt. Field
     * initialisers run before the constructor body, so this listener exists when init attaches it.
     */
    private OnClickListener tabListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (weekBt == v) {
                if (weekBt.isSelected()) return;
                weekBt.setSelected(true);
                historyBt.setSelected(false);
            } else if (historyBt == v) {
                if (historyBt.isSelected()) return;
                historyBt.setSelected(true);
                weekBt.setSelected(false);
            } else if (worldBt == v) {
                if (worldBt.isSelected()) return;
                worldBt.setSelected(true);
                friendBt.setSelected(false);
            } else if (friendBt == v) {
                if (friendBt.isSelected()) return;
                friendBt.setSelected(true);
                worldBt.setSelected(false);
            }

            refreshLeaderBoard();
        }
    };

    /**
     * One display row, filled from either a world ScoreInfo or a friend RankFriendInfo; frameId is
     * looked up through UserManager by uid instead of being taken from the source entry.
     */
    public static class ItemData {
        public String uid;
        public String avatar;
        public String name;
        public int gender;
        public int score;
        public int frameId;
        public int verified;

        /**
         * insertSelf selects the history (true) or week (false) data. A visitor's own score may be
         * appended temporarily. After sorting, the last row is dropped, so the list keeps its
         * original length. For example, [900, 500, 300] plus 400 sorts to [900, 500, 400, 300],
         * which trims to [900, 500, 400]. The appended entry is removed from top again before
         * returning, so the cached list keeps its original contents.
         */
        public static ArrayList<ItemData> convertFromScore(List<ScoreInfo> top, boolean insertSelf) {
            // Runs before the loop so an appended visitor entry is converted like the others;
            // remove is true only when an entry was actually added.
            boolean remove = ItemData.insertVisitorSelfScore(top, insertSelf);
            ArrayList<ItemData> datas = new ArrayList<>();
            for (int i = 0; i < top.size(); i++) {
                ScoreInfo scoreInfo = top.get(i);
                ItemData itemData = new ItemData();
                // Called for every entry but changes only the logged-in user's one, rewriting that
                // ScoreInfo in place inside the cached list before its fields are copied below.
                collectWordSelfMaxScore(insertSelf, scoreInfo);

                itemData.uid = scoreInfo.uid;
                itemData.avatar = scoreInfo.avatar;
                itemData.name = scoreInfo.nickname;
                itemData.gender = scoreInfo.gender;
                itemData.score = scoreInfo.score;
                itemData.frameId = UserManager.getInstance().getLocalUser(itemData.uid).getFrameId();
                itemData.verified = scoreInfo.verified;
                datas.add(itemData);
            }

            // Descending by score; this is the order the adapter shows and the rank badges follow.
            Collections.sort(datas, (o1, o2) -> o2.score - o1.score);
            if (remove) {
                // top was never sorted, so its last element is the entry insertVisitorSelfScore
                // appended. datas is sorted and loses its lowest row instead, which is the
                // visitor's own row when the visitor scored lowest: [900, 500, 300] plus 200 ends
                // as [900, 500, 300].
                top.remove(top.size() - 1);
                datas.remove(datas.size() - 1);
            }
            return datas;
        }

        /**
         * friendType picks week_best (FRIEND_WEEK) or history_best (FRIEND_HISTORY); any other
         * value leaves score at 0, so every row is dropped and the result is empty. isHistory only
         * steers which cached best is reconciled for the user's own entry, so it has to agree with
         * friendType.
         */
        public static ArrayList<ItemData> covertFromFriend(List<RankFriendInfo> top, int friendType, boolean isHistory) {
            ArrayList<ItemData> datas = new ArrayList<>();
            for (int i = 0; i < top.size(); i++) {
                RankFriendInfo rankFriendInfo = top.get(i);
                ItemData itemData = new ItemData();
                collectFriendRankSelfMaxScore(isHistory, rankFriendInfo);

                itemData.uid = rankFriendInfo.uid;

                itemData.avatar = rankFriendInfo.avatar;
                itemData.name = rankFriendInfo.nickname;
                itemData.gender = rankFriendInfo.gender;

                itemData.frameId = UserManager.getInstance().getLocalUser(itemData.uid).getFrameId();
                itemData.verified = rankFriendInfo.verified;

                if (friendType == FRIEND_WEEK) {
                    itemData.score = rankFriendInfo.getExciteInfo().week_best;
                }
                if (friendType == FRIEND_HISTORY) {
                    itemData.score = rankFriendInfo.getExciteInfo().history_best;
                }
                // Friends without a positive score for the chosen period are left out entirely.
                if (itemData.score > 0) {
                    datas.add(itemData);
                }
            }
            return datas;
        }

        /**
         * Appends the logged-in user's cached best as an extra ScoreInfo at the end of top only
         * when LoginHelper.notBindAccount() is true, the uid is not already listed and that best
         * is above zero. The return value says whether it appended, and the caller uses it to undo
         * the insertion.
         */
        private static boolean insertVisitorSelfScore(List<ScoreInfo> top, boolean insertSelf) {
            if (!LoginHelper.notBindAccount()) return false;
            // Matching is by uid only.
            for (Person person : top) {
                if (LoginHelper.getUid().equals(person.uid)) {
                    // 如果用户已经上榜，那么不再插入
                    return false;
                }
            }
            LifeWorldRankInfo cacheData = LifeWorldRankManager.getInstance().getCacheData();
            int selfMaxScore = insertSelf ? cacheData.historyBest : cacheData.weekBest;
            if (selfMaxScore <= 0) {
                // 访客没有成绩
                return false;
            }
            ScoreInfo info = new ScoreInfo();
            info.uid = LoginHelper.getUid();
            info.avatar = LoginHelper.getAvatar();
            info.nickname = LoginHelper.getNickname();
            info.gender = LoginHelper.getGender();
            info.score = selfMaxScore;
            info.verified = LoginHelper.getVerified();
            top.add(info);
            return true;
        }

        /**
         * Reconciles the user's own world entry with the cached best, and the larger value wins on
         * both sides. Example with insertSelf false: weekBest 700 and row 650 makes the row 700.
         * weekBest 600 and row 650 makes weekBest 650. Equal values leave both unchanged.
         */
        private static void collectWordSelfMaxScore(boolean insertSelf, ScoreInfo scoreInfo) {
            if (!TextUtils.equals(scoreInfo.uid, LoginHelper.getUid())) return;

            // Profile fields are overwritten with the current login values so the row shows the
            // latest avatar and name.
            scoreInfo.avatar = LoginHelper.getAvatar();
            scoreInfo.nickname = LoginHelper.getNickname();
            scoreInfo.gender = LoginHelper.getGender();

            if (insertSelf) {
                int cacheBestScore = LifeWorldRankManager.getInstance().getCacheData().historyBest;
                if (cacheBestScore > scoreInfo.score) {
                    scoreInfo.score = cacheBestScore;
                } else {
                    LifeWorldRankManager.getInstance().getCacheData().historyBest = scoreInfo.score;
                }
            } else {
                int cacheBestScore = LifeWorldRankManager.getInstance().getCacheData().weekBest;
                if (cacheBestScore > scoreInfo.score) {
                    scoreInfo.score = cacheBestScore;
                } else {
                    LifeWorldRankManager.getInstance().getCacheData().weekBest = scoreInfo.score;
                }
            }
        }

        /**
         * Same reconciliation as collectWordSelfMaxScore, applied to the user's own friend entry:
         * history_best when isHistory is true, week_best otherwise, with the larger value written
         * to whichever side is lower.
         */
        private static void collectFriendRankSelfMaxScore(boolean isHistory, RankFriendInfo rankFriendInfo) {
            if (!TextUtils.equals(rankFriendInfo.uid, LoginHelper.getUid())) return;

            rankFriendInfo.avatar = LoginHelper.getAvatar();
            rankFriendInfo.nickname = LoginHelper.getNickname();
            rankFriendInfo.gender = LoginHelper.getGender();

            if (isHistory) {
                int cacheBestScore = LifeWorldRankManager.getInstance().getCacheData().historyBest;
                if (cacheBestScore > rankFriendInfo.getExciteInfo().history_best) {
                    rankFriendInfo.getExciteInfo().history_best = cacheBestScore;
                } else {
                    LifeWorldRankManager.getInstance().getCacheData().historyBest = rankFriendInfo.getExciteInfo().history_best;
                }
            } else {
                int cacheBestScore = LifeWorldRankManager.getInstance().getCacheData().weekBest;
                if (cacheBestScore > rankFriendInfo.getExciteInfo().week_best) {
                    rankFriendInfo.getExciteInfo().week_best = cacheBestScore;
                } else {
                    LifeWorldRankManager.getInstance().getCacheData().weekBest = rankFriendInfo.getExciteInfo().week_best;
                }
            }
        }

        /**
         * The values covertFromFriend accepts as friendType.
         */
        public static final int FRIEND_WEEK = 1;
        public static final int FRIEND_HISTORY = 2;

    }

    /**
     * Non-static inner class so convert can reach the outer view's rankBg1 to rankBg3.
     */
    public class RecyclerAdapter extends CommonAdapter<ItemData> {

        public RecyclerAdapter(Context context, int layoutId, List<ItemData> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder holder, ItemData itemData, int position) {
            // Every branch sets a background, null past the top three, because holders are reused
            // and would otherwise keep a medal from another row.
            View rankBg = holder.getView(R.id.agame_life_leader_board_item_rank_bg);
            if (position == 0) {
                rankBg.setBackgroundDrawable(rankBg1.mutate());
            } else if (position == 1) {
                rankBg.setBackgroundDrawable(rankBg2.mutate());
            } else if (position == 2) {
                rankBg.setBackgroundDrawable(rankBg3.mutate());
            } else {
                rankBg.setBackgroundDrawable(null);
            }
            TextView rankNum = (TextView) holder.getView(R.id.agame_life_leader_board_item_rank);
            // The rank comes from the adapter position, so it relies on the list already being in
            // descending score order.
            rankNum.setText("" + (position + 1));
            // White numbers on the three coloured badges, grey for the rest.
            if (position < 3) {
                rankNum.setTextColor(Color.parseColor("#ffffff"));
            } else {
                rankNum.setTextColor(Color.parseColor("#616161"));
            }

            // 头像
            HeadIconView headIcon = (HeadIconView) holder.getView(R.id.agame_life_leader_board_item_icon);
            headIcon.update(itemData.uid, itemData.avatar, itemData.frameId, itemData.verified);

            // 名字
            TextView name = (TextView) holder.getView(R.id.agame_life_leader_board_item_name);
            name.setText(itemData.name);

            // 分数
            TextView score = (TextView) holder.getView(R.id.agame_life_leader_board_item_score);
            score.setText("" + itemData.score);
            // The score colour follows the same top-three split as the badge.
            if (position == 0) {
                score.setTextColor(Color.parseColor("#EE2727"));
            } else if (position == 1) {
                score.setTextColor(Color.parseColor("#FF9900"));
            } else if (position == 2) {
                score.setTextColor(Color.parseColor("#F7BE1A"));
            } else {
                score.setTextColor(Color.parseColor("#906850"));
            }

        }
    }
}
