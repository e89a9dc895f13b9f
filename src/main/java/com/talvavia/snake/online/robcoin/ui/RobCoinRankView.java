/*
 * Shows two leaderboards, today's income and total wealth, plus a header row for the logged-in
 * user, with two tabs to switch between them. Data arrives through setRobCoinRankInfo, which first
 * merges the user's own score into both lists and then passes the selected list to
 * inflateRankData; that method refreshes the header row and creates or reuses the list adapter.
 * While attached to a window, the view listens on the default EventBus for score changes, re-ranks
 * the visible list and redraws it. robCoinRankInfo is shared by all these paths and its lists are
 * changed in place.
 */
package com.talvavia.snake.online.robcoin.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.entity.game.robcoin.RobCoinRankDeatils;
import com.talvavia.snake.model.entity.game.robcoin.RobCoinRankInfo;
import com.talvavia.snake.model.manager.game.RobCoinManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.user.UserInfoView;
import com.talvavia.snake.online.eventbus.event.RobCoinScoreChangeEvent;
import com.talvavia.snake.online.robcoin.ui.adapter.RobCoinRankAdapter;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.widget.HeadIconView;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 功能:抢金豆调整榜单页面
 */

public class RobCoinRankView extends FrameLayout {

    public RobCoinRankView(Context context) {
        this(context, null);
    }

    /**
     * init runs after super so getContext() is ready; both constructors end up here.
     */
    public RobCoinRankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Null until setRobCoinRankInfo; the tab listener and the event handler return early while it
     * is null, and the other paths need it set.
     */
    private RobCoinRankInfo robCoinRankInfo;
    private RobCoinRankAdapter robCoinRankAdapter;

    public static final int TYPE_INCOME_RANK = 1; // 收益榜单
    public static final int TYPE_WEALTH_RANK = 2; // 财富榜单
    /**
     * Replaced only by inflateRankData, so it always names the list the adapter currently shows.
     */
    private int rankType = TYPE_INCOME_RANK; //默认为收益排行榜

    private TextView tvIncomeRank;
    private TextView tvWealthRank;

    private TextView tvRankIndex;
    private ImageView ivRankIndex; // 排名图标
    private ImageView ivTitleBg; // 当前头衔背景

    private HeadIconView iconRankHeader;
    private TextView tvRankTitle; // 当前头衔
    private TextView tvUesrName; // 当前用户名
    private TextView tvHappyCoinCount; // 当前总和

    private ListView lvRank;
    private FrameLayout frameSelfRank;
    private View.OnClickListener switchRankListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Acts only when the tapped tab is not already selected; tapping the current tab does
            // nothing.
            if (robCoinRankInfo == null) return;
            if (v == tvIncomeRank && rankType == TYPE_WEALTH_RANK) { //收益榜
                tvWealthRank.setBackgroundResource(0); // 原财富榜 取消选中
                tvIncomeRank.setBackgroundResource(R.drawable.robcoin_home_rank_tab_checked);
                updateIncomeRankListByCurrIncome();
                // The list is re-ranked against the latest score before it is shown, so switching
                // tabs never shows a stale entry for the user.
                inflateRankData(robCoinRankInfo.totayIncomeRank, TYPE_INCOME_RANK);

            } else if (v == tvWealthRank && rankType == TYPE_INCOME_RANK) { //财富榜
                tvWealthRank.setBackgroundResource(R.drawable.robcoin_home_rank_tab_checked);
                tvIncomeRank.setBackgroundResource(0);
                updateWealthListByTotalHappyCoin();
                inflateRankData(robCoinRankInfo.wealthList, TYPE_WEALTH_RANK);
            }
        }
    };

    private void init() {
        // Attaching to this view as root lets the findViewById calls below find the inflated
        // children.
        LayoutInflater.from(getContext()).inflate(R.layout.robcoin_rank_layout, this, true);
        tvIncomeRank = (TextView) findViewById(R.id.tv_income_rank);
        tvWealthRank = (TextView) findViewById(R.id.tv_wealth_rank);
        lvRank = (ListView) findViewById(R.id.lv_rank);
        tvRankIndex = (TextView) findViewById(R.id.tv_rank_index);
        ivRankIndex = (ImageView) findViewById(R.id.iv_rank_index);
        ivTitleBg = (ImageView) findViewById(R.id.iv_title_bg);
        iconRankHeader = (HeadIconView) findViewById(R.id.icon_rank_header);
        tvRankTitle = (TextView) findViewById(R.id.tv_rank_title);
        tvUesrName = (TextView) findViewById(R.id.tv_uesr_name);
        tvHappyCoinCount = (TextView) findViewById(R.id.tv_income);
        frameSelfRank = (FrameLayout) findViewById(R.id.frame_self_rank);

        tvIncomeRank.setOnClickListener(switchRankListener);
        tvWealthRank.setOnClickListener(switchRankListener);
        lvRank.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is used directly as an index into the adapter's current list, so it
                // follows whichever tab was shown last.
                UserInfoView.start(getContext(), 12, robCoinRankAdapter.getDatas().get(position).uid, "26");
            }
        });
        frameSelfRank.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RobCoinProfitDescriptionView.show(getContext());
            }
        });
    }

    /**
     * 显示排行数据
     *
     * @param datas 数据
     * @param type  排行类型
     */
    void inflateRankData(List<RobCoinRankDeatils> datas, int type) {
        // Set before inflateMineRankData, which reads rankType to choose which rank and score to
        // show.
        this.rankType = type;
        inflateMineRankData();
        // The adapter is built once, on the first call; later calls swap its data and type and
        // notify it instead of building a new one.
        if (robCoinRankAdapter == null) {
            robCoinRankAdapter = new RobCoinRankAdapter(getContext(), datas);
            robCoinRankAdapter.setRankType(type);
            lvRank.setAdapter(robCoinRankAdapter);
        } else {
            robCoinRankAdapter.setDatas(datas);
            robCoinRankAdapter.setRankType(type);
            robCoinRankAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 显示个人的当前排行数据
     */
    private void inflateMineRankData() {
        int rankIndex;
        long rankValue;
        // 设置排行榜
        RobCoinRankDeatils wealthMine = findMyRankData(robCoinRankInfo.wealthList);
        if (rankType == TYPE_INCOME_RANK) {
            RobCoinRankDeatils myRank = findMyRankData(robCoinRankInfo.totayIncomeRank);
            // An index of -1 (user not in the list) becomes Integer.MAX_VALUE, so a user who is
            // not ranked is passed on as the largest possible index.
            rankIndex = robCoinRankInfo.totayIncomeRank.indexOf(myRank) == -1 ? Integer.MAX_VALUE : robCoinRankInfo.totayIncomeRank.indexOf(myRank);
            RobCoinTool.displayRankIndexLabel(rankIndex, tvRankIndex, ivRankIndex);
            RobCoinTool.displayCurrentTypeScore(rankType, robCoinRankInfo.todayWin, tvHappyCoinCount);
        } else {
            rankIndex = robCoinRankInfo.wealthList.indexOf(wealthMine); //从财富榜算出排名
            rankIndex = rankIndex == -1 ? Integer.MAX_VALUE : rankIndex;
            RobCoinTool.displayRankIndexLabel(rankIndex, tvRankIndex, ivRankIndex);
            RobCoinTool.displayCurrentTypeScore(rankType, robCoinRankInfo.totalHappyCoin, tvHappyCoinCount);
        }
        // 显示称号
        iconRankHeader.updateMine();
        tvUesrName.setText(LoginHelper.getNickname());
        // The title and its background always come from the wealth rank and totalHappyCoin, not
        // from the income tab's values.
        rankValue = robCoinRankInfo.totalHappyCoin;
        rankIndex = robCoinRankInfo.wealthList.indexOf(wealthMine) == -1 ? Integer.MAX_VALUE : robCoinRankInfo.wealthList.indexOf(wealthMine);
        tvRankTitle.setText(RobCoinTool.converTitle(rankIndex, rankValue));
        ImageLoaderUtil.loadNormalImage(RobCoinTool.convertTitleBgUrl(rankIndex, rankValue), ivTitleBg);
    }


    // ------------------------------------- 事件监听：判断当前的排行榜单排行 ---------------------------------------------

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Pairs with the unregister in onDetachedFromWindow, so the bus holds this view only while
        // it is on screen.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }


    /**
     * No thread mode is given, so EventBus calls this on the thread that posted the event.
     */
    @Subscribe
    public void onScoreChange(RobCoinScoreChangeEvent scoreChangeEvent) {
        // -1 marks a field the event does not change; each real value is stored in RobCoinManager
        // even before any rank data exists.
        if (scoreChangeEvent.happyCoin != -1) { // 金豆改变数据
            RobCoinManager.getInstance().setTotalHappyCoin(scoreChangeEvent.happyCoin);
        }
        if (scoreChangeEvent.income != -1) { // 收益改变
            RobCoinManager.getInstance().setTodayInComeCoin(scoreChangeEvent.income);
        }
        if (robCoinRankInfo == null) return;
        // 财富榜的对比
        if (scoreChangeEvent.happyCoin != -1 && rankType == TYPE_WEALTH_RANK) {
            // Only the visible list is refreshed; a change to the hidden list is picked up when
            // its tab is next selected, because the tab listener re-ranks first.
            RobCoinTool.displayCurrentTypeScore(rankType, scoreChangeEvent.happyCoin, tvHappyCoinCount);
            updateWealthListByTotalHappyCoin();
            inflateRankData(robCoinRankInfo.wealthList, rankType);
        }

        // 今日收益榜的对比
        if (scoreChangeEvent.income != -1 && rankType == TYPE_INCOME_RANK) {
            RobCoinTool.displayCurrentTypeScore(rankType, scoreChangeEvent.income, tvHappyCoinCount);
            updateIncomeRankListByCurrIncome();
            inflateRankData(robCoinRankInfo.totayIncomeRank, rankType);
        }

    }


    /**
     * 根据当前的totalHappyCoin 更新数据：可能需要插入你
     */
    void updateWealthListByTotalHappyCoin() {
        long curHappyCoin = robCoinRankInfo.totalHappyCoin;
        List<RobCoinRankDeatils> rankList = robCoinRankInfo.wealthList;
        RobCoinRankDeatils myRank = findMyRankData(rankList);

        // 说明列表中已经有你，更新当前的数据，重新进行排序
        if (!myRank.isEmpty()) {
            // When the user is already in the list, the score is updated in place and the list is
            // re-sorted in the element type's natural order.
            myRank.score = robCoinRankInfo.totalHappyCoin;
            Collections.sort(rankList);
        } else if (curHappyCoin > 0) { // 还没有进入排行，需要进行判断加入排行
            // The board holds at most 50 entries; below that size, any positive score gets the
            // user added.
            if (rankList.size() < 50) { // 不足50人，将你加入到排行榜单并排序
                rankList.add(createMyRankData(robCoinRankInfo.totalHappyCoin));
                Collections.sort(rankList);
            } else {
                long lastTotalHappyCoin = rankList.get(rankList.size() - 1).score;
                // Example: with 50 entries and the last one at 120, a score of 150 drops that last
                // entry and adds the user, so the size stays 50; a score of 120 or less leaves the
                // list as it is.
                if (curHappyCoin > lastTotalHappyCoin) { // 大于最后一名则需要插入
                    rankList.remove(rankList.size() - 1);
                    rankList.add(createMyRankData(robCoinRankInfo.totalHappyCoin));
                    Collections.sort(rankList);
                }
            }
        }

    }

    /**
     * 根据当前金豆收益情况更新数据，可能需要插入：如果已经上榜更新数据，如果没有上榜，判断当前的收益是否能够上榜，是则加入到列表中，否则忽略
     */
    void updateIncomeRankListByCurrIncome() {
        // Same merge as the wealth list, except that a listed user whose income is no longer
        // positive is removed.
        List<RobCoinRankDeatils> incomeRankList = robCoinRankInfo.totayIncomeRank; //已上榜的收益奖励
        RobCoinRankDeatils myRank = findMyRankData(incomeRankList);
        int currIncome = robCoinRankInfo.todayWin; // 今日收益

        // 己上榜，更新数据然后排序
        if (!myRank.isEmpty()) {
            // Example: if today's income falls to 0, the user's row is removed; the others keep
            // their order, so no sort is needed.
            if (currIncome <= 0) {// 没有收益，直接删除你这条数据
                incomeRankList.remove(myRank);
            } else {
                myRank.score = robCoinRankInfo.todayWin;
                Collections.sort(incomeRankList);
            }
        } else if (currIncome > 0) {
            if (incomeRankList.size() < 50) { // 还没有达到50条数据，直接插入到数据中
                incomeRankList.add(createMyRankData(robCoinRankInfo.todayWin));
                Collections.sort(incomeRankList);
            } else { // 已超过排行榜，则需要判断当前的currIncome 是否能达到入榜的标准
                // The last entry is taken as the lowest score; the user must beat it strictly to
                // enter a full board.
                long leastIncome = incomeRankList.get(incomeRankList.size() - 1).score;
                if (currIncome > leastIncome) {
                    incomeRankList.remove(incomeRankList.size() - 1);
                    incomeRankList.add(createMyRankData(robCoinRankInfo.todayWin));
                    Collections.sort(incomeRankList);
                }
            }
        }
    }


    /**
     * 根据指定的list 查找当前用户并返回对象
     *
     * @param rankDeatilsList 用户数据列表
     * @return RobCoinRankDeatils 当前用户组成的用对象
     */
    private RobCoinRankDeatils findMyRankData(List<RobCoinRankDeatils> rankDeatilsList) {
        // Returns the matching list entry itself, so callers that change its score change the
        // list. When nothing matches, it returns a new blank entry that is not in the list;
        // callers tell these apart with isEmpty().
        RobCoinRankDeatils myDeatils = new RobCoinRankDeatils();
        String uid = LoginHelper.getUid();
        if (rankDeatilsList != null && !rankDeatilsList.isEmpty()) {
            for (RobCoinRankDeatils rankDeatils : rankDeatilsList) {
                // uid is the receiver here, so a list entry with a null uid is simply skipped.
                if (uid.equals(rankDeatils.uid)) {
                    return rankDeatils;
                }
            }
        }
        return myDeatils;
    }


    /**
     * 根据当前用户数据，创建一个前用户的排行榜数据对象
     *
     * @param score 当前用户的数据
     * @return 当前用户对象
     */
    private RobCoinRankDeatils createMyRankData(long score) {
        RobCoinRankDeatils rankInfo = new RobCoinRankDeatils();
        // The new entry copies the logged-in person's uid, avatar, gender and nickname, so a later
        // findMyRankData call matches it by uid.
        Person myPerson = LoginHelper.getLoginPerson();
        rankInfo.score = score;
        rankInfo.uid = myPerson.uid;
        rankInfo.avatar = myPerson.avatar;
        rankInfo.gender = myPerson.gender;
        rankInfo.nickname = myPerson.nickname;
        return rankInfo;
    }

    public void setRobCoinRankInfo(RobCoinRankInfo robCoinRankInfo) {
        this.robCoinRankInfo = robCoinRankInfo;
        // Both lists are merged before anything is drawn, because inflateMineRankData reads the
        // wealth list even when the income tab is shown.
        updateWealthListByTotalHappyCoin(); //先更新数据
        updateIncomeRankListByCurrIncome();
        // 加载显示排行榜列表
        if (rankType == TYPE_INCOME_RANK) {
            // rankType keeps the last tab chosen, so new data arriving later keeps the user on
            // that tab.
            inflateRankData(robCoinRankInfo.totayIncomeRank, TYPE_INCOME_RANK);
        } else {
            inflateRankData(robCoinRankInfo.wealthList, TYPE_WEALTH_RANK);
        }
    }


}
