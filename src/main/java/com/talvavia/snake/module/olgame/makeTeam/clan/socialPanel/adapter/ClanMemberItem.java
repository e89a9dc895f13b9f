/*
 * A recycled list row for one clan member with two layouts. Rank mode shows a medal or position
 * number plus a cup count. Invite mode shows the grade, state text and an invite button. refresh
 * binds a row from the model by position and keeps the person, the mode flags and the model's own
 * invitedUids list. A click on the invite button goes through clickInvite to sendInviteRequest,
 * which applies clan-mode checks and a 5 s per-uid throttle held in a static map shared by every
 * row.
 */
package com.talvavia.snake.module.olgame.makeTeam.clan.socialPanel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.uncertain_class.view.ViewHelper;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.entity.social.clan.ClanMember;
import com.talvavia.snake.model.entity.social.clan.ClanRaceInfo;
import com.talvavia.snake.model.entity.user.GradeInfo;
import com.talvavia.snake.model.manager.social.clan.ClanMatchInfoManager;
import com.talvavia.snake.model.manager.social.rank.FriendRankManage;
import com.talvavia.snake.module.olgame.makeTeam.clan.socialPanel.SocialPanelDataModel;
import com.talvavia.snake.module.olgame.matching.MatchingFloaterView;
import com.talvavia.snake.net.tcp.api.match.InviteApi;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.widget.HeadIconView;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;
import com.talvavia.snake.utils.NicknameUtils;

import java.util.HashMap;
import java.util.List;

public class ClanMemberItem extends FrameLayout {

    Person userInfo;
    /**
     * This is the model's list object itself, so uids added here show up for other rows and for
     * the adapter's cleanup.
     */
    List<String> invitedUids;

    private HeadIconView headIv;

    private View rankLayout; //排行布局
    private TextView rankTv;
    private ImageView rankIv;

    private View rankCupsLayout; //奖杯布局
    private TextView rankCupsTv; //奖杯数

    private TextView nickNameTv;
    private TextView inviteTv;

    private View graderLayout;  // 等级布局
    private ImageView graderImg;
    private TextView graderTx;
    private TextView stateTv;
    private View topDivider;

    // data
    boolean rankMode;
    /**
     * true selects weekly cups and false season cups in showClanRankCup.
     */
    boolean weekOrSeason;

    public ClanMemberItem(@NonNull Context context) {
        super(context);
        init();
    }

    public ClanMemberItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    // 在线时点击邀请
    private SingleClickListener singleClickListener = new SingleClickListener() {
        @Override
        public void onClicked(View view) {
            if (userInfo.online_friend_state == 2) {
                clickInvite();
            }
        }
    };

    private void clickInvite() {
        // In clan game mode an invite is blocked outside the open period and when remain_chance is
        // 0, each with a toast. A null raceInfo aborts without a message.
        if (GameStatus.gameInfo.isGameModeClan()) {
            if (!ClanMatchInfoManager.inClanOpenDuration()) {
                ToastUtil.show(ResHelper.getString(R.string.sk_FriendItem_9));
                return;
            } else {
                // 检查是否有剩余次数
                ClanRaceInfo raceInfo = ClanMatchInfoManager.getInstance().getData(false, null);
                if (raceInfo == null) return;
                else if (raceInfo.remain_chance == 0) {
                    ToastUtil.show(ResHelper.getString(R.string.sk_FriendItem_10));
                    return;
                }
            }
        }

        // The invited label is set at once instead of waiting for the next rebind, and the uid is
        // recorded only once.
        if (sendInviteRequest(userInfo, 1)) {
            if (invitedUids != null) {
                if (!invitedUids.contains(userInfo.uid)) {
                    invitedUids.add(userInfo.uid);
                }
            }

            // 显示已邀请状态
            stateTv.setText(ResHelper.getString(R.string.sk_FriendItem_0));
        }
    }


    // 每个用户上次发送邀请的时间
    private static HashMap<String, Long> uidTimeMap = new HashMap<>();

    private boolean sendInviteRequest(Person userInfo, int fromUseLocation) {
        // 邀请间隔限制
        String uid = userInfo.uid;

        if (uidTimeMap.containsKey(uid)) {
            long lastTime = uidTimeMap.get(uid);
            long duration = System.currentTimeMillis() - lastTime;
            // Only a gap strictly between 0 and 5000 ms blocks. Example: last send at t, click at
            // t+2300 gives duration 2300, and the toast shows 5 - 2 = 3 seconds. A zero or
            // negative gap, for example after a clock change, does not block.
            if (duration < 5 * 1000 && duration > 0) {
                ToastUtil.show(ResHelper.getString(R.string.sk_FriendItem_11, (5 - duration / 1000)));
                return false;
            }
        }

        // The send time is stored only when the observable emits, not at the click. The method
        // returns true as soon as it subscribes, whatever the result.
        InviteApi.sendInvite(GameStatus.gameInfo.game_mode, uid, fromUseLocation)
                .map(aBoolean -> {
                    uidTimeMap.put(uid, System.currentTimeMillis());
                    return aBoolean;
                })
                .subscribe();

        return true;
    }

    private void init() {
        // Inflates into this FrameLayout, so the ids below are looked up once and reused for every
        // rebind.
        LayoutInflater.from(getContext()).inflate(R.layout.online_clan_member_item, this);

        topDivider = findViewById(R.id.clan_item_divider);
        headIv = (HeadIconView) findViewById(R.id.match_item_head_iv);
        nickNameTv = (TextView) findViewById(R.id.match_item_nike_tv);
        stateTv = (TextView) findViewById(R.id.match_item_state_tv);
        inviteTv = (TextView) findViewById(R.id.match_item_invite_tv);

        // 邀请状态时显示
        graderLayout = findViewById(R.id.grade_lay);
        graderImg = (ImageView) findViewById(R.id.match_itam_grader_img);
        graderTx = (TextView) findViewById(R.id.match_itam_grader_tx);

        // 排行时显示
        rankLayout = findViewById(R.id.match_item_rank_layout);
        rankTv = (TextView) findViewById(R.id.match_item_rank_tv);
        rankIv = (ImageView) findViewById(R.id.match_item_rank_iv);

        rankCupsLayout = findViewById(R.id.rank_cups_layout);
        rankCupsTv = (TextView) findViewById(R.id.rank_cups_tv);
    }


    // 展示基础用户信息
    private void showBaseInfoUI() {
        headIv.update(userInfo);

        // In rank mode the head is always drawn online; in invite mode it follows isOnline.
        boolean offline = !rankMode && !userInfo.isOnline();
        headIv.setRaceOnlineState(!offline);

        NicknameUtils.setTextColor(nickNameTv, userInfo.charm_exp_level, R.color.blue_5365b4);
        nickNameTv.setText(userInfo.nickname);
    }


    /***************************************
     * 展示排行榜信息
     */
    private void showClanRankCup() {
        // A person that is not a ClanMember shows 0 cups.
        int cups = 0;

        if (userInfo instanceof ClanMember) {
            ClanMember member = (ClanMember) userInfo;
            cups = weekOrSeason ? member.getWeekRaceCup() : member.getSeasonRaceCup();
        }

        rankCupsTv.setText(StringUtil.convertIntToKUint(cups));
    }

    private void showClanRankPosition() {
        // index is zero-based: 0, 1 and 2 get the gold, silver and bronze icons, and others show
        // index + 1, for example index 3 shows "4".
        int position = ((ClanMember) userInfo).index;
        if (position < 3) { // 前三名
            switch (position) {
                case 0:
                    ImageLoaderUtil.loadNormalImage(R.drawable.icon_team_gold, rankIv);
                    break;
                case 1:
                    ImageLoaderUtil.loadNormalImage(R.drawable.icon_team_silver, rankIv);
                    break;
                case 2:
                    ImageLoaderUtil.loadNormalImage(R.drawable.icon_team_bronze, rankIv);
                    break;
            }

            rankIv.setVisibility(VISIBLE);
            rankTv.setVisibility(GONE);
        } else {
            rankIv.setVisibility(GONE);
            rankTv.setVisibility(VISIBLE);
            rankTv.setText(String.valueOf(position + 1));
        }
    }

    private void showClanRankUI() {
        // Rows are recycled across modes, so each mode sets every section's visibility both ways.
        rankCupsLayout.setVisibility(VISIBLE);
        rankLayout.setVisibility(VISIBLE);

        inviteTv.setVisibility(GONE);
        graderLayout.setVisibility(GONE);
        stateTv.setVisibility(GONE);

        // 排名部分
        showClanRankCup();
        showClanRankPosition();
    }

    /**
     * 显示段位信息
     */
    private void showGradeUI() {
        Person p = userInfo;
        GradeInfo grader = null;
        // The person's own grade_info is used only for a ClanMember. Otherwise, or when it is
        // null, the grade is looked up in FriendRankManage by uid.
        if (p.grade_info != null && p instanceof ClanMember) {
            grader = p.grade_info;
        }

        if (grader == null) {
            grader = FriendRankManage.getInstance().findRankFriendInfo(userInfo.uid).grade_info;
        }

        ViewHelper.fillRankToView(userInfo.uid, grader, null, graderTx, graderImg);
    }


    private void showInviteUI() {
        rankCupsLayout.setVisibility(GONE);
        rankLayout.setVisibility(GONE);

        // showOnlineUI hides inviteTv again and shows it only for state 2 when no match is
        // running, so this VISIBLE is never the final state.
        inviteTv.setVisibility(VISIBLE);
        graderLayout.setVisibility(VISIBLE);
        stateTv.setVisibility(VISIBLE);

        showGradeUI();
        inviteTv.setOnClickListener(singleClickListener);
        showOnlineUI(userInfo.online_friend_state);
    }


    /**
     * Every branch sets both text and color so a recycled row carries nothing over. Unknown states
     * get empty text.
     */
    private void showOnlineUI(int onlineState) {
        inviteTv.setVisibility(GONE);

        boolean matching = MatchingFloaterView.isMatching();
        if (onlineState == 2) {
            // An online person already in invitedUids gets the invited label instead of the
            // available one.
            boolean invited = invitedUids != null && invitedUids.contains(userInfo.uid);
            if (invited) {
                // 邀请过并且在线状态时直接展示已邀请
                stateTv.setText(ResHelper.getString(R.string.sk_FriendItem_0));
            } else {
                stateTv.setText(ResHelper.getString(R.string.sk_FriendItem_1));
            }
            stateTv.setTextColor(Color.parseColor("#3AAF3F"));

            // 只有在没有撮合时才显示邀请按钮, 其他情况显示文字
            if (!matching) {
                inviteTv.setText(ResHelper.getString(R.string.sk_FriendItem_2));
                inviteTv.setVisibility(VISIBLE);

            }
        } else if (onlineState == 5) {
            stateTv.setTextColor(Color.parseColor("#eebe00"));
            stateTv.setText("游戏中");
        } else if (onlineState == 1) {
            stateTv.setText(ResHelper.getString(R.string.sk_FriendItem_7));
            stateTv.setTextColor(Color.parseColor("#6793BC"));
        } else if (onlineState == 51) {
            stateTv.setText(ResHelper.getString(R.string.sk_FriendItem_8));
            stateTv.setTextColor(ResHelper.getColor(R.color.yellow_ff870c));
        } else if (onlineState == 4) {
            stateTv.setText(ResHelper.getString(R.string.sk_MatchUserInfoItemHolder_0));
            stateTv.setTextColor(Color.parseColor("#eebe00"));
        } else { // 其他状态
            stateTv.setText("");
            stateTv.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * The fields must be set before the show methods, which read them. The top divider is hidden
     * only on the first row in invite mode.
     */
    public void refresh(int position, SocialPanelDataModel socialDataModel) {
        userInfo = socialDataModel.getData(position);
        rankMode = socialDataModel.isRankMode();
        weekOrSeason = socialDataModel.isRankWeek();
        invitedUids = socialDataModel.invitedUids;

        topDivider.setVisibility((position == 0 && !rankMode) ? GONE : VISIBLE);

        showBaseInfoUI();
        if (rankMode) {
            showClanRankUI();
        } else {
            showInviteUI();
        }
    }
}
