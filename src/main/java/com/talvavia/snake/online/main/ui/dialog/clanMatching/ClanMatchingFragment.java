/*
 * A full-screen matching view that shows the player's own clan beside one or two opponent clans,
 * then closes itself through the event bus. When shown, it clears the opponent slots and asks
 * ClanManager for the player's own clan, which it caches as a ClanMatchInfo. When the match
 * succeeds, refreshLayout reads GameStatus.gameInfo.clanInfos to choose a two-clan or three-clan
 * layout and reorders the slot arrays. startMatchAnim then plays the opponent reveal animations.
 * Each animation view calls back to this view, which finds the view's slot index and fills that
 * slot from getData.
 */
package com.talvavia.snake.online.main.ui.dialog.clanMatching;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.IFragmentLayoutManager;
import com.talvavia.snake.model.entity.social.clan.ClanInfo;
import com.talvavia.snake.model.manager.social.clan.ClanManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.olgame.matching.IMatchSuccessView;
import com.talvavia.snake.online.eventbus.entity.ClanMatchInfo;
import com.talvavia.snake.online.eventbus.event.fragmentRefreshEvents.CloseClanMatchingEvent;
import com.talvavia.snake.online.main.GameStatus;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ClanMatchingFragment extends IMatchSuccessView implements ClanMatchingClanAnimView.OnLoadClanAvatarListener {
    TextView matchTimeTx;

    private ClanMatchingClanView myClanView, secondClanView, thirdClanView;//3个战队的头像view
    private ClanMatchingClanAnimView myClanAnimView, secondClanAnimView, thirdClanAnimView;
    /**
     * Indexed by slot: 0 is the own clan, 1 the first opponent, 2 the second opponent. These
     * arrays start in layout order, and refreshLayout swaps slots 1 and 2 for two-clan matches.
     */
    private ClanMatchingClanView[] clanViews = new ClanMatchingClanView[3];
    private ClanMatchingClanAnimView[] clanAnimViews = new ClanMatchingClanAnimView[3];

    /**
     * Own clan fetched from ClanManager. It is null until a fetch succeeds, and getData(0) prefers
     * it over the shared list.
     */
    ClanMatchInfo myClanInfo;

    /**
     * Set by refreshLayout and read by startMatchAnim, so refreshLayout must run first.
     */
    private boolean is2Clan = false;

    public ClanMatchingFragment(Context context) {
        super(context);
        init();
    }

    /**
     * 获取相应位置的战队的数据
     *
     * @param position 0.自己的位置, 1.自己第一随机位置, 2.自己第二随机位置
     */
    private ClanMatchInfo getData(int position) {
        // Works on a copy, so removing the own clan below leaves GameStatus.gameInfo.clanInfos
        // untouched.
        List<ClanMatchInfo> allInfos = new ArrayList<>();
        ArrayList<ClanMatchInfo> clanInfos = GameStatus.gameInfo.clanInfos;
        if (clanInfos != null) allInfos.addAll(clanInfos);

        ClanMatchInfo myClanInfo = null;
        if (position == 0 && this.myClanInfo != null) {
            //读取的是本地的我的战队信息
            myClanInfo = this.myClanInfo;
        } else {
            // Takes the entry matching the logged-in clan id out of the copy, so opponents shift
            // down. For example, [mine, B, C] becomes [B, C], giving B for slot 1 and C for slot
            // 2.
            String myClanId = LoginHelper.getClanId();
            for (int i = 0; i < allInfos.size(); i++) {
                if (StringUtil.equal(myClanId, allInfos.get(i).clan_id)) {
                    myClanInfo = allInfos.remove(i);
                }
            }
        }
        switch (position) {
            case 0:
                return myClanInfo;
            case 1:
                if (allInfos.size() != 0) return allInfos.get(0);
                break;
            case 2:
                if (allInfos.size() >= 2) return allInfos.get(1);
        }
        return null;
    }

    private void init() {
        // Inflates into this view itself, so the findViewById calls below search the inflated
        // layout.
        LayoutInflater.from(getContext()).inflate(R.layout.online_clan_matching_view, this);
        matchTimeTx = (TextView) findViewById(R.id.matching_tv);

        myClanView = (ClanMatchingClanView) findViewById(R.id.my_clan_view);
        secondClanView = (ClanMatchingClanView) findViewById(R.id.second_clan_view);
        thirdClanView = (ClanMatchingClanView) findViewById(R.id.third_clan_view);

        myClanAnimView = (ClanMatchingClanAnimView) findViewById(R.id.first_clan_anim_view);
        secondClanAnimView = (ClanMatchingClanAnimView) findViewById(R.id.second_clan_anim_view);
        thirdClanAnimView = (ClanMatchingClanAnimView) findViewById(R.id.third_clan_anim_view);

        // All three animation views report back through onLoadClanAvatar and onLoadClanDetail,
        // which map the view to its slot index.
        myClanAnimView.setOnLoadClanAvatarListener(this);
        secondClanAnimView.setOnLoadClanAvatarListener(this);
        thirdClanAnimView.setOnLoadClanAvatarListener(this);

        myClanView.setDefaultAvatar();
        secondClanView.setDefaultAvatar();
        thirdClanView.setDefaultAvatar();

        setClickable(true);

        clanViews[0] = myClanView;
        clanViews[1] = secondClanView;
        clanViews[2] = thirdClanView;

        clanAnimViews[0] = myClanAnimView;
        clanAnimViews[1] = secondClanAnimView;
        clanAnimViews[2] = thirdClanAnimView;
    }

    /**
     * 根据返回的数据, 调整"自己的战队"的显示位置, 如果是两两匹配, 调整 第一战队和第三战队的布局
     */
    private void refreshLayout() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) myClanView.getLayoutParams();
        layoutParams.gravity = Gravity.LEFT;
        myClanView.setLayoutParams(layoutParams);

        ArrayList<ClanMatchInfo> clanInfos = GameStatus.gameInfo.clanInfos;
        // Exactly two entries means the own clan plus one opponent. Any other size, including a
        // null list, keeps the three-clan layout.
        is2Clan = clanInfos != null && clanInfos.size() == 2;

        if (is2Clan) {
            clanViews[0] = myClanView;
            // In a two-clan match the single opponent goes into the third view, and the content
            // area is resized to 398dp to fit the own view and that one.
            clanViews[1] = thirdClanView;
            clanViews[2] = secondClanView;

            clanAnimViews[0] = myClanAnimView;
            clanAnimViews[1] = thirdClanAnimView;
            clanAnimViews[2] = secondClanAnimView;

            thirdClanView.setVisibility(VISIBLE);
            View clanContentLay = findViewById(R.id.clan_content_lay);
            ViewGroup.LayoutParams params = clanContentLay.getLayoutParams();
            params.width = ScreenUtil.dip2px(398);
            clanContentLay.setLayoutParams(params);
        } else {
            secondClanView.setVisibility(VISIBLE);
            thirdClanView.setVisibility(VISIBLE);
        }
    }

    private void showOtherClanAvatar(int index) {
        // The index is a slot, so after refreshLayout index 1 may point at the third view.
        ClanMatchingClanView clanView = getClanView(index);
        ClanMatchInfo clanInfo = getData(index);
        if (clanInfo != null) clanView.setAvatar(clanInfo.logo, clanInfo.reward_id);
        else clanView.setDefaultAvatar();
    }

    private void showOtherClanInfo(int index) {
        ClanMatchingClanView clanView = getClanView(index);
        ClanMatchInfo clanInfo = getData(index);
        if (clanInfo != null) {
            clanView.showDetail(true);
            clanView.setCups(clanInfo.total_cup);
            clanView.setName(clanInfo.clan_name);
        } else {
            clanView.showDetail(false);
        }
    }

    private void startMatchAnim() {
        // The own clan is shown directly. Opponents are filled only when their animation views ask
        // for them.
        showMyClanInfo();
        startAnim(1);
        // With one opponent only slot 1 animates. Otherwise slot 2 starts 1200 ms after slot 1.
        if (is2Clan) return;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startAnim(2);
            }
        }, 1200);
    }

    ClanMatchInfo convertClanInfo(ClanInfo clanInfo) {
        // Returns null for null input, which makes getData fall back to the shared match list.
        if (clanInfo == null) return null;
        ClanMatchInfo matchClanInfo = new ClanMatchInfo();
        matchClanInfo.clan_id = clanInfo.id;
        matchClanInfo.clan_name = clanInfo.name;
        matchClanInfo.total_cup = clanInfo.seasonCup;
        matchClanInfo.logo = clanInfo.logoId;
        matchClanInfo.reward_id = clanInfo.rewardId;
        return matchClanInfo;
    }

    @Override
    public void onAnimUpdate(float rate, ClanMatchingClanAnimView view) {

    }

    @Override
    public void onAnimFinish(ClanMatchingClanAnimView view) {
        //置anim的view的visibility
        view.setVisibility(GONE);
        // In both layouts the last animation started runs on thirdClanAnimView: slot 2 in a
        // three-clan match, slot 1 after the two-clan swap. So the close event is posted 2000 ms
        // after the final reveal.
        if (view == thirdClanAnimView) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new CloseClanMatchingEvent());
                }
            }, 2000);
        }
    }

    @Override
    public void onGameMatchSuccessEvent() {
        matchTimeTx.setText("比赛即将开始");
        // Must come before startMatchAnim, which needs is2Clan and the reordered arrays.
        refreshLayout();
        startMatchAnim();
    }

    @Override
    public void onLoadClanAvatar(ClanMatchingClanAnimView view) {
        // Matches by identity against the current slot order, so a view that is no longer in the
        // array is ignored.
        for (int i = 0; i < clanAnimViews.length; i++) {
            if (view == clanAnimViews[i]) {
                showOtherClanAvatar(i);
                return;
            }
        }
    }

    @Override
    public void onLoadClanDetail(ClanMatchingClanAnimView view) {
        for (int i = 0; i < clanAnimViews.length; i++) {
            if (view == clanAnimViews[i]) {
                showOtherClanInfo(i);
                return;
            }
        }
    }

    @Override
    public int getPriority() {
        // A fixed priority handed to the fragment layout manager.
        return 10;
    }

    @Override
    public boolean onBackPress() {
        // Returns true for every back press.
        return true;
    }

    @Override
    public void onRemoved(IFragmentLayoutManager mgr) {
        //释放资源
        myClanView.clear();
        secondClanView.clear();
        thirdClanView.clear();
    }

    @Override
    public void onShowed(IFragmentLayoutManager mgr) {
        super.onShowed(mgr);
        // Only the opponent slots are reset here. The own slot keeps what it shows until
        // showClanInfo refreshes it.
        secondClanView.clear();
        thirdClanView.clear();

        showClanInfo();
    }

    public void showMyClanInfo() {
        ClanMatchInfo clanInfo = getData(0);
        if (clanInfo != null) {
            myClanView.showDetail(true);
            myClanView.setCups(clanInfo.total_cup);
            myClanView.setName(clanInfo.clan_name);
            myClanView.setAvatar(clanInfo.logo, clanInfo.reward_id);
        }
    }

    public void startAnim(int index) {
        clanAnimViews[index].setVisibility(VISIBLE);
        clanAnimViews[index].startAnim();
    }

    private ClanMatchingClanView getClanView(int index) {
        return clanViews[index];
    }

    /**
     * 刷新自己的战队信息
     */
    private void showClanInfo() {
        ClanManager.getInstance().getSelfClan(new ClanManager.GetClanCallback() {
            @Override
            public void onSuccessful(ClanInfo clanInfo) {
                myClanInfo = convertClanInfo(clanInfo);
                showMyClanInfo();
            }

            @Override
            public void onFailure(String message) {
                // On failure the cached myClanInfo is left as it was. If it is null,
                // showMyClanInfo looks up the own clan id in the shared match list instead.
                showMyClanInfo();
            }
        });
    }
}
