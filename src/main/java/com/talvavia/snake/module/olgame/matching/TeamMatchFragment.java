/*
 * Shows a three-column team match screen: the local user's team in the center and two opposing
 * teams left and right, each column with four member slots and one special slot. The constructor
 * inflates the layout, shifts it clear of a display cutout and fills the center column from the
 * group uids in GameStatus.groupInfo. When onGameMatchSuccessEvent runs, it finds the user's team
 * among the three ids in GameStatus.gameInfo, colors the columns, splits players by team, pads
 * each team to five entries and binds them into the slots. mineTeamIndex, set there, drives
 * inflateTeamBackground and getTeamIndex, so it must be assigned before either runs.
 */
package com.talvavia.snake.module.olgame.matching;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.game.source.config.GameTeamSuitManager;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.util.framework.TouchEffectUtil;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.online.eventbus.entity.GamerInfo;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.system.screen.IScreenProvider;
import com.talvavia.snake.system.screen.ScreenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class TeamMatchFragment extends IMatchSuccessView {
    /**
     * Each team list is padded to this many entries, matching the four MatchUserInfoItem slots
     * plus one MatchNewUserItem per column.
     */
    private static final int MAX_HOLDER_SIZE = 5;

    private TextView teamMatchCancelTv;
    private TextView teamMatchTitleTv;
    private TextView teamMatchSearchDescTv;
    private LinearLayout teamMatchLeftTeamLayout;
    private MatchUserInfoItem teamMatchLeft1Layout;
    private MatchUserInfoItem teamMatchLeft2Layout;
    private MatchUserInfoItem teamMatchLeft3Layout;
    private MatchUserInfoItem teamMatchLeft4Layout;
    private MatchNewUserItem teamMatchLeft5Layout;

    private LinearLayout teamMatchMyTeamLayout;
    private MatchUserInfoItem teamMatchMine1Layout;
    private MatchUserInfoItem teamMatchMine2Layout;
    private MatchUserInfoItem teamMatchMine3Layout;
    private MatchUserInfoItem teamMatchMine4Layout;
    private MatchNewUserItem teamMatchMine5Layout;

    private LinearLayout teamMatchRightTeamLayout;
    private MatchUserInfoItem teamMatchRight1Layout;
    private MatchUserInfoItem teamMatchRight2Layout;
    private MatchUserInfoItem teamMatchRight3Layout;
    private MatchUserInfoItem teamMatchRight4Layout;
    private MatchNewUserItem teamMatchRight5Layout;

    /**
     * Filled in init with the four regular slots of each column in top-to-bottom order;
     * refreshTeamUi may reserve index 0 of the center array for the local user.
     */
    private MatchUserInfoItem[] centerTeamMembersLayout;
    private MatchUserInfoItem[] leftTeamMembersLayout;
    private MatchUserInfoItem[] rightTeamMembersLayout;

    /**
     * Stays -1 until onGameMatchSuccessEvent finds the user; otherwise 0 to 2, the position of the
     * user's team in teamIdArray, which picks the column colors and the opponents' indexes.
     */
    private int mineTeamIndex = -1;
    private int mineTeamId = -1;

    /**
     * Returns a copy ordered by the group uid list, with members not in the group appended in
     * their original order; for example list [C, A, B] with uids [A, B] gives [A, B, C]. A null or
     * empty list is returned unchanged.
     */
    private List<GamerInfo> adjustOrder(List<GamerInfo> list) {
        List<GamerInfo> ret = list == null ? null : new ArrayList<>(list);
        if (ret == null || ret.isEmpty())
            return ret;

        List<String> uids = GameStatus.groupInfo.getGroupUids();
        if (uids == null || uids.isEmpty())
            return ret;

        List<GamerInfo> result = new ArrayList<>();
        for (String uid : uids) {
            // Removing the matched entry means each player is placed at most once, even when a uid
            // repeats in the group list.
            for (Iterator<GamerInfo> it = ret.iterator(); it.hasNext(); ) {
                GamerInfo item = it.next();
                if (uid.equals(item.uid)) {
                    result.add(item);
                    it.remove();
                    break;
                }
            }
        }
        if (!ret.isEmpty()) {
            result.addAll(ret);
        }
        return result;
    }

    /**
     * Returns the position of the local user's team_id within teamIds, or -1 if the user or the
     * team is absent; the outer loop does not stop, so a later entry for the same uid overrides an
     * earlier one.
     */
    private int getMineTeamIndex(List<GamerInfo> gamerInfos, List<Integer> teamIds) {
        int ret = -1;
        String uid = LoginHelper.getUid();
        for (GamerInfo gamerInfo : gamerInfos) {
            if (uid.equals(gamerInfo.uid)) {
                for (int i = 0; i < teamIds.size(); i++) {
                    if (gamerInfo.team_id == teamIds.get(i)) {
                        ret = i;
                        break;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Picks the first member who has chosen a suit and has a non-empty uid; that member is shown
     * in the column's special slot.
     */
    private GamerInfo getSuitChosenInfo(List<GamerInfo> gamerInfos) {
        if (gamerInfos == null || gamerInfos.isEmpty())
            return null;

        for (GamerInfo item : gamerInfos) {
            if (item.suitChosen() && !TextUtils.isEmpty(item.uid))
                return item;
        }
        return null;
    }

    /**
     * setClickable makes this view consume touches, and init must run before initTeamUI because
     * the slot arrays are built there.
     */
    public TeamMatchFragment(Context context) {
        super(context);

        setClickable(true);
        init();
        initTeamUI();
    }

    /**
     * The user's column takes the color of its own team position (0 green, 1 red, 2 yellow), and
     * left and right take the remaining two in index order, matching getTeamIndex. For -1, no case
     * matches and the backgrounds are left as they are.
     */
    private void inflateTeamBackground() {
        switch (mineTeamIndex) {
            case 0:
                teamMatchMyTeamLayout.setBackgroundResource(R.drawable.match_green_bg);
                teamMatchLeftTeamLayout.setBackgroundResource(R.drawable.match_red_bg);
                teamMatchRightTeamLayout.setBackgroundResource(R.drawable.match_yellow_bg);
                break;
            case 1:
                teamMatchMyTeamLayout.setBackgroundResource(R.drawable.match_red_bg);
                teamMatchLeftTeamLayout.setBackgroundResource(R.drawable.match_green_bg);
                teamMatchRightTeamLayout.setBackgroundResource(R.drawable.match_yellow_bg);
                break;
            case 2:
                teamMatchMyTeamLayout.setBackgroundResource(R.drawable.match_yellow_bg);
                teamMatchLeftTeamLayout.setBackgroundResource(R.drawable.match_green_bg);
                teamMatchRightTeamLayout.setBackgroundResource(R.drawable.match_red_bg);
                break;
        }
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.online_team_matching_new_view, this, true);
        teamMatchCancelTv = (TextView) findViewById(R.id.team_match_cancel_tv);
        teamMatchTitleTv = (TextView) findViewById(R.id.team_match_title_tv);
        teamMatchSearchDescTv = (TextView) findViewById(R.id.team_match_search_desc_tv);
        teamMatchLeftTeamLayout = (LinearLayout) findViewById(R.id.team_match_left_team_layout);
        teamMatchLeft1Layout = (MatchUserInfoItem) findViewById(R.id.team_match_left1_layout);
        teamMatchLeft2Layout = (MatchUserInfoItem) findViewById(R.id.team_match_left2_layout);
        teamMatchLeft3Layout = (MatchUserInfoItem) findViewById(R.id.team_match_left3_layout);
        teamMatchLeft4Layout = (MatchUserInfoItem) findViewById(R.id.team_match_left4_layout);
        teamMatchLeft5Layout = (MatchNewUserItem) findViewById(R.id.team_match_left5_lay);

        teamMatchMyTeamLayout = (LinearLayout) findViewById(R.id.team_match_my_team_layout);
        teamMatchMine1Layout = (MatchUserInfoItem) findViewById(R.id.team_match_mine1_layout);
        teamMatchMine2Layout = (MatchUserInfoItem) findViewById(R.id.team_match_mine2_layout);
        teamMatchMine3Layout = (MatchUserInfoItem) findViewById(R.id.team_match_mine3_layout);
        teamMatchMine4Layout = (MatchUserInfoItem) findViewById(R.id.team_match_mine4_layout);
        teamMatchMine5Layout = (MatchNewUserItem) findViewById(R.id.team_match_mine5_layout);

        teamMatchRightTeamLayout = (LinearLayout) findViewById(R.id.team_match_right_team_layout);
        teamMatchRight1Layout = (MatchUserInfoItem) findViewById(R.id.team_match_right1_layout);
        teamMatchRight2Layout = (MatchUserInfoItem) findViewById(R.id.team_match_right2_layout);
        teamMatchRight3Layout = (MatchUserInfoItem) findViewById(R.id.team_match_right3_layout);
        teamMatchRight4Layout = (MatchUserInfoItem) findViewById(R.id.team_match_right4_layout);
        teamMatchRight5Layout = (MatchNewUserItem) findViewById(R.id.team_match_right5_layout);

        // These arrays are what refreshTeamUi iterates; the fifth slot of each column is passed
        // separately as a MatchNewUserItem.
        centerTeamMembersLayout = new MatchUserInfoItem[4];
        centerTeamMembersLayout[0] = teamMatchMine1Layout;
        centerTeamMembersLayout[1] = teamMatchMine2Layout;
        centerTeamMembersLayout[2] = teamMatchMine3Layout;
        centerTeamMembersLayout[3] = teamMatchMine4Layout;

        leftTeamMembersLayout = new MatchUserInfoItem[4];
        leftTeamMembersLayout[0] = teamMatchLeft1Layout;
        leftTeamMembersLayout[1] = teamMatchLeft2Layout;
        leftTeamMembersLayout[2] = teamMatchLeft3Layout;
        leftTeamMembersLayout[3] = teamMatchLeft4Layout;

        rightTeamMembersLayout = new MatchUserInfoItem[4];
        rightTeamMembersLayout[0] = teamMatchRight1Layout;
        rightTeamMembersLayout[1] = teamMatchRight2Layout;
        rightTeamMembersLayout[2] = teamMatchRight3Layout;
        rightTeamMembersLayout[3] = teamMatchRight4Layout;


        TouchEffectUtil.addTouchEffect(teamMatchCancelTv);


        fillDisplayCutoutScreen();

        // Until a match succeeds, the search description and the cancel button are hidden and the
        // title is fixed.
        teamMatchSearchDescTv.setVisibility(View.INVISIBLE);
        teamMatchTitleTv.setText("比赛即将开始");

        teamMatchCancelTv.setVisibility(View.INVISIBLE);
    }

    /**
     * When a cutout is reported, its height plus 10dp is added to both side margins of the teams
     * container, so the columns stay centered in either orientation; with an 80px cutout and 10dp
     * = 30px, both margins become 110px. The cast requires the container's parent to be a
     * RelativeLayout.
     */
    private void fillDisplayCutoutScreen() {
        IScreenProvider provider = ScreenHelper.checkIsDisplayCutout();
        if (provider != null) {
            int offsetW = provider.getDisplayCutoutHeightPx();
            View v = findViewById(R.id.team_match_teams_layout);
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) v.getLayoutParams();
            param.rightMargin = offsetW + ScreenUtil.dip2px(10);
            param.leftMargin = offsetW + ScreenUtil.dip2px(10);
            v.setLayoutParams(param);
        }
    }

    /**
     * Builds a preliminary center column before any match result exists, pairing rings and props
     * with uids by position; if a list is shorter, the missing values default to 0. At this point
     * mineTeamIndex is still -1.
     */
    private void initTeamUI() {
        List<String> uids = new ArrayList<>(GameStatus.groupInfo.getGroupUids());
        List<Integer> rings = new ArrayList<>(GameStatus.groupInfo.getRings());
        List<Integer> props = new ArrayList<>(GameStatus.groupInfo.getProps());
        List<GamerInfo> members = new ArrayList<>();

        for (int i = 0; i < uids.size(); i++) {
            int ring = 0, prop = 0;
            if (i < rings.size()) ring = rings.get(i);
            if (i < props.size()) prop = props.get(i);
            members.add(createInitGamerInfo(uids.get(i), ring, prop));
        }
        refreshTeamUi(centerTeamMembersLayout, teamMatchMine5Layout, fillEmptyGameInfo(members), mineTeamIndex, true, true);
    }

    /**
     * Copies suit_chosen and suit_id from the first running entry with the same uid, so a suit
     * wearer is already routed to the special slot in the preliminary view.
     */
    private GamerInfo createInitGamerInfo(String uid, int ring, int prop) {
        GamerInfo gamerInfo = new GamerInfo(uid, ring, prop);
        ArrayList<GamerInfo> gamerRunInfos = GameStatus.gameInfo.gamerInfos;
        if (gamerRunInfos == null || gamerRunInfos.isEmpty())
            return gamerInfo;

        for (GamerInfo item : gamerRunInfos) {
            if (uid.equals(item.uid)) {
                gamerInfo.suit_chosen = item.suit_chosen;
                gamerInfo.suit_id = item.suit_id;
                break;
            }
        }
        return gamerInfo;
    }

    /**
     * True only in race athletics mode at race stage 1 when the local user is not in the given
     * members; refreshTeamUi then shows those slots anonymously.
     */
    private boolean checkFillRaceMember(List<GamerInfo> members) {
        if (!GameStatus.gameInfo.isGameRaceAthletics())
            return false;

        if (GameStatus.gameInfo.raceStage == 1) {
            boolean ret = false;
            String uid = LoginHelper.getUid();
            for (GamerInfo member : members) {
                if (StringUtil.equal(member.uid, uid)) {
                    ret = true;
                    break;
                }
            }
            return !ret;
        }
        return false;
    }

    /**
     * A suit wearer goes to the special slot via bindWearSuitLay. Without one, the local user goes
     * there via bindMineNormalLay, and any member left over after the four slots fill goes there
     * via bindNormalLay. With a suit wearer, a member who finds no free slot is not shown. Trace
     * for the user's team [A(me), B(suit), C, D, placeholder]: startIndex 1, so A takes items[0],
     * B the special slot, and C, D and the placeholder take items[1..3].
     */
    private void refreshTeamUi(MatchUserInfoItem[] items, MatchNewUserItem newItem, List<GamerInfo> members, int teamIndex, boolean isRightItem, boolean isMineTeam) {
        boolean isFillRace = checkFillRaceMember(members);
        GamerInfo suitGamer = getSuitChosenInfo(members);

        // Any exception is printed and swallowed, leaving the slots not yet reached with whatever
        // they showed before.
        try {
            int startIndex = 0;
            // 我的队伍中由其他人穿戴套装时，第一个位置留给自己
            if (isMineTeam && suitGamer != null && !StringUtil.equal(LoginHelper.getUid(), suitGamer.uid))
                startIndex = 1;

            // 其余队员可使用的位置
            List<MatchUserInfoItem> itemList = new ArrayList<>(Arrays.asList(items).subList(startIndex, items.length));
            Iterator<MatchUserInfoItem> it = itemList.iterator();

            // Counts only members placed in regular slots, so anonymous labels are numbered 0, 1,
            // 2 in slot order.
            int anonymityIndex = 0;
            for (int i = 0; i < members.size(); i++) {
                GamerInfo gamerInfo = members.get(i);
                boolean isMine = StringUtil.equal(LoginHelper.getUid(), gamerInfo.uid);

                // Identity comparison, so only the exact instance returned by getSuitChosenInfo
                // takes the special slot.
                if (suitGamer != null && gamerInfo == suitGamer) {
                    newItem.bindWearSuitLay(gamerInfo, teamIndex, isMineTeam);
                    continue;
                } else if (suitGamer == null && isMine) {
                    newItem.bindMineNormalLay(gamerInfo, teamIndex);
                    continue;
                }

                MatchUserInfoItem item;
                // The reserved first slot is not in itemList, so taking it here does not consume
                // the iterator.
                if (startIndex != 0 && isMine) {
                    item = items[0];
                } else {
                    if (!it.hasNext()) {
                        if (suitGamer == null)
                            newItem.bindNormalLay(gamerInfo, isFillRace, teamIndex, false);
                        continue;
                    }
                    item = it.next();
                    it.remove();
                }
                anonymityIndex++;
                if (isFillRace)
                    item.setAnonymity(anonymityIndex - 1, gamerInfo.getSkin_id());

                item.setData(gamerInfo, isRightItem, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The back press is always reported as handled.
     */
    @Override
    public boolean onBackPress() {
        return true;
    }

    /**
     * The event is ignored unless there are players and exactly three team ids. After the user's
     * id is removed, the other two keep their order, with the lower position on the left; for
     * example ids [7, 9, 4] with the user in 9 give mineTeamIndex 1, left 7 and right 4. If the
     * user is not found, nothing is removed, the center groups by -1, and the left and right
     * columns use the first two ids.
     */
    @Override
    public void onGameMatchSuccessEvent() {
        ArrayList<GamerInfo> gamerInfos = GameStatus.gameInfo.gamerInfos;
        ArrayList<Integer> teamIds = new ArrayList<>(GameStatus.gameInfo.teamIdArray);

        if (gamerInfos == null || gamerInfos.isEmpty() || teamIds.isEmpty() || teamIds.size() != 3)
            return;

        mineTeamIndex = getMineTeamIndex(gamerInfos, teamIds);
        if (mineTeamIndex >= 0 && teamIds.size() > mineTeamIndex)
            mineTeamId = teamIds.remove(mineTeamIndex);
        // Background failures are caught separately so that binding the teams still runs.
        try {
            inflateTeamBackground();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // Only the user's team is reordered by group order below; opposing teams keep their order
        // from gamerInfos.
        List<GamerInfo> mineTeamGamers = groupByTeamId(gamerInfos, mineTeamId);
        List<GamerInfo> leftTeamGamers = groupByTeamId(gamerInfos, teamIds.get(0));
        List<GamerInfo> rightTeamGamers = groupByTeamId(gamerInfos, teamIds.get(1));

        // 对队员进行排序
        refreshTeamUi(centerTeamMembersLayout,
                teamMatchMine5Layout,
                fillEmptyGameInfo(adjustOrder(mineTeamGamers)),
                mineTeamIndex, true, true);
        refreshTeamUi(leftTeamMembersLayout,
                teamMatchLeft5Layout,
                fillEmptyGameInfo(leftTeamGamers),
                getTeamIndex(true), false, false);
        refreshTeamUi(rightTeamMembersLayout,
                teamMatchRight5Layout,
                fillEmptyGameInfo(rightTeamGamers),
                getTeamIndex(false), false, false);

        // fillEmptyGameInfo appended placeholders to leftTeamGamers and rightTeamGamers in place,
        // so those two are never empty here, while mineTeamGamers was copied by adjustOrder and
        // holds only real players.
        if (mineTeamGamers.size() > 0)
            GameTeamSuitManager.checkSuitIsLoad(mineTeamGamers.get(0).suit_id);
        if (leftTeamGamers.size() > 0)
            GameTeamSuitManager.checkSuitIsLoad(leftTeamGamers.get(0).suit_id);
        if (rightTeamGamers.size() > 0)
            GameTeamSuitManager.checkSuitIsLoad(rightTeamGamers.get(0).suit_id);
    }

    /**
     * Keeps the players in their order from gamerInfos.
     */
    private List<GamerInfo> groupByTeamId(List<GamerInfo> gamerInfos, int teamId) {
        List<GamerInfo> ret = new ArrayList<>();
        for (GamerInfo item : gamerInfos) {
            if (item.team_id == teamId) {
                ret.add(item);
            }
        }
        return ret;
    }

    /**
     * 队伍成员不足的地方，置空
     */
    private List<GamerInfo> fillEmptyGameInfo(List<GamerInfo> list) {
        // Mutates and returns the same list; three members get two placeholders, and at five or
        // more the requested size is zero or negative, so nothing is added.
        list.addAll(createPlaceHolderList(MAX_HOLDER_SIZE - list.size()));
        return list;
    }

    private List<GamerInfo> createPlaceHolderList(int size) {
        List<GamerInfo> placeholderList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            placeholderList.add(new GamerInfo());
        }

        return placeholderList;
    }

    /**
     * Returns the other two team positions, the lower one for the left column, or -1 when
     * mineTeamIndex is outside 0 to 2.
     */
    private int getTeamIndex(boolean isLeft) {
        int index = -1;
        switch (mineTeamIndex) {
            case 0:
                index = isLeft ? 1 : 2;
                break;
            case 1:
                index = isLeft ? 0 : 2;
                break;
            case 2:
                index = isLeft ? 0 : 1;
                break;
        }
        return index;
    }
}
