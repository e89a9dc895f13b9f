/*
 * Renders one player's row in the team end-of-game ranking and handles that row's actions. refresh
 * stores the player, the team-wide maxima and the mode in fields. It then fills the rank, length,
 * kill, the score share or mushroom and cooperation counts, the salutation icons and the follow
 * state. Nickname, avatar and gender arrive later through an asynchronous UserManager lookup. Row
 * clicks open a user-info page, and taps on the follow button and zanImv go through
 * GoodFollowPresenter, which answers through onFollowResult and onGoodResult. The click handlers
 * read userInfo, uid and the mode fields that refresh sets, so refresh has to run first.
 */
package com.talvavia.snake.module.olgame.over.rankview.teamrank;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.lib.util.framework.ClipboardUtil;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.widget.adapter.recycleview.CommonAdapter;
import com.talvavia.snake.lib.widget.adapter.recycleview.DividerListItemDecoration;
import com.talvavia.snake.lib.widget.adapter.recycleview.MultiItemTypeAdapter;
import com.talvavia.snake.lib.widget.adapter.recycleview.ViewHolder;
import com.talvavia.snake.model.entity.baseEntity.IAvatarSource;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.entity.game.OlGamerScore;
import com.talvavia.snake.model.entity.game.SalutationInfo;
import com.talvavia.snake.model.manager.game.GameSettingManager;
import com.talvavia.snake.model.manager.game.SalutationManager;
import com.talvavia.snake.model.manager.social.friend.FriendManager;
import com.talvavia.snake.model.manager.user.UserManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.olgame.matching.MatchingFloaterView;
import com.talvavia.snake.module.olgame.over.rankview.FollowTipsViewController;
import com.talvavia.snake.module.olgame.over.rankview.OTeamCheckLeaveSingleClickListener;
import com.talvavia.snake.module.olgame.over.rankview.goodfollow.GoodFollowContract;
import com.talvavia.snake.module.olgame.over.rankview.goodfollow.GoodFollowPresenter;
import com.talvavia.snake.module.user.UserInfoView;
import com.talvavia.snake.module.user.score.SalutationStateView;
import com.talvavia.snake.net.http.handler.user.UserInfoCallback;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.controller.OGameConfig;
import com.talvavia.snake.online.main.ui.team.CustomProportionView;
import com.talvavia.snake.ui.widget.HeadIconView;
import com.talvavia.snake.ui.widget.UserShowIconView;
import com.talvavia.snake.ui.widget.svga.SVGABaseView;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;
import com.talvavia.snake.utils.NicknameUtils;

import java.math.BigDecimal;
import java.util.ArrayList;

import gamemode.GameModeChecks;

/**
 * Implements GoodFollowContract.View so that the presenter created in init can report follow and
 * good results back to this cell.
 */
public class OTeamItemCell extends LinearLayout implements GoodFollowContract.View {
    private static final String SVGA_FOLLOW_PATH = "svga/team_top3/team_over_follow_guide.svga";
    public HeadIconView headIcon;
    private UserShowIconView userShowIconView;
    public ImageView genderImg;
    public TextView nameTx;
    public TextView lendthTx;
    public TextView killTx;
    public TextView mushTx;
    public TextView cooperTx;
    public CustomProportionView proportion;
    private TextView proportionTx;
    private View proportionLay;
    public ImageView addfriendBt;
    public SVGABaseView addfriendSvga;
    private ImageView zanImv;
    private TextView rankTx;
    private ImageView mvpImg;
    public int openFrom;
    public int gameMode;
    public boolean isTeamMate = false;
    /**
     * Starts as gray, but refresh replaces it with the team's color before setProportion uses it
     * as the bar's draw color.
     */
    private int textColor = Color.parseColor("#999999");
    private GoodFollowPresenter presenter;
    /**
     * Holds the score from the last refresh and stays null before then; the watch checks in the
     * click paths test it for null.
     */
    private OlGamerScore userInfo;
    private String uid;
    /**
     * Kept from the last refresh; the yellow highlight in refresh uses the parameter values
     * directly.
     */
    private int maxLength;
    private int maxKill;

    private RecyclerView salutationRc;

    public OTeamItemCell(Context context) {
        super(context);
        init();
    }

    public OTeamItemCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Created before inflation and bound to this cell as the callback target for follow and
        // good requests.
        presenter = new GoodFollowPresenter(this);
        LayoutInflater.from(getContext()).inflate(R.layout.group_over_child_view, this);
        headIcon = findViewById(R.id.gruop_over_child_head_icon);
        userShowIconView = findViewById(R.id.gruop_over_child_show_icon);
        genderImg = findViewById(R.id.gruop_over_child_gender);
        nameTx = findViewById(R.id.group_over_chile_name);
        lendthTx = findViewById(R.id.group_over_child_lendth);
        killTx = findViewById(R.id.group_over_child_kill);
        mushTx = findViewById(R.id.group_over_child_mush);
        cooperTx = findViewById(R.id.group_over_child_cooper);

        proportion = findViewById(R.id.group_cell_proportion);
        proportionTx = findViewById(R.id.group_cell_proportion_tx);
        proportionLay = findViewById(R.id.group_cell_proportion_lay);

        addfriendBt = findViewById(R.id.group_over_chile_addedfriend);
        addfriendSvga = findViewById(R.id.group_over_chile_addfriend);

        zanImv = findViewById(R.id.group_over_zan_imv);
        rankTx = findViewById(R.id.gruop_over_child_rank);
        mvpImg = findViewById(R.id.group_mvp_img);

        salutationRc = findViewById(R.id.group_over_child_salutation_rc);
        // Salutation icons run in one horizontal row, separated by a divider decoration whose only
        // nonzero argument is 5 dp.
        salutationRc.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        salutationRc.addItemDecoration(new DividerListItemDecoration(0, ScreenUtil.dip2px(5), 0, 0));

        // Runs last because it dereferences addfriendBt and zanImv, which must already be found.
        initViewClick();
    }

    private void initViewClick() {
        // If no Activity is found from the context, the row itself gets no click listener, but the
        // follow and zanImv listeners below are still attached.
        Activity activity = ContextUtil.scanActivity(getContext());
        if (activity != null) {
            setOnClickListener(new OTeamCheckLeaveSingleClickListener(activity, view -> {
                // For watch entries, a tap copies the uid to the clipboard and shows a toast
                // instead of opening the profile.
                if (userInfo != null && userInfo.isWtach) {
                    ToastUtil.show("复制成功");
                    ClipboardUtil.put(SkApplication.getInstance(), userInfo.uid);
                    return;
                }
                // While matching is in progress the tap does nothing.
                if (MatchingFloaterView.checkMatching()) {
                    return;
                }
                String fromId = "";
                // Clan mode gives "38", otherwise teammates get "45" and opponents "46"; chaos
                // mode then overrides with "58". Example: rank mode, opponent, not chaos gives
                // "46".
                String q = GameStatus.gameInfo.isGameModeClan() ? "38" : isTeamMate ? "45" : "46";
                if (GameModeChecks.isChaosMode(gameMode)) {
                    fromId = "58";
                } else {
                    fromId = q;
                }
                UserInfoView.start(getContext(), 6, uid, fromId);
            }));
        }
        addfriendBt.setOnClickListener(singleClickListener);
        zanImv.setOnClickListener(singleClickListener);
    }

    /**
     * One listener serves both addfriendBt and zanImv and tells them apart by view identity; watch
     * entries again only copy the uid.
     */
    private final SingleClickListener singleClickListener = new SingleClickListener() {
        @Override
        public void onClicked(View view) {
            if (userInfo != null && userInfo.isWtach) {
                ToastUtil.show("复制成功");
                ClipboardUtil.put(SkApplication.getInstance(), userInfo.uid);
                return;
            }
            if (view == addfriendBt) {
                doFollow(false);
            } else if (view == zanImv) {
                // Stays disabled until onGoodResult re-enables it, so a second request cannot
                // start while one is pending.
                zanImv.setEnabled(false);
                // 18 for teammates and 19 for opponents, replaced by 20 in chaos mode.
                int good_from_type;
                if (isTeamMate) {
                    good_from_type = 18;
                } else {
                    good_from_type = 19;
                }
                if (GameModeChecks.isChaosMode(gameMode)) {
                    good_from_type = 20;
                }
                presenter.onDoGood(getContext(), userInfo.uid, userInfo.goodState, isTeamMate, good_from_type);
            }
        }
    };

    /**
     * afterGood is true only on the auto-follow path from refreshUIAfterGood. pageid stays empty
     * whenever openFrom is nonzero, and the chaos override applies only to manual follows.
     * Example: rank mode, opponent, manual gives "46", while the same player followed after a good
     * gives "34".
     */
    private void doFollow(boolean afterGood) {
        String pageid = "";

        if (openFrom != 0) {
            pageid = "";
        } else if (afterGood) {
            if (GameStatus.gameInfo.isGameModeClan()) {
                pageid = "37";
            } else if (GameStatus.gameInfo.isGameModeRank()) {
                pageid = "34";
            }
        } else {
            if (GameStatus.gameInfo.isGameModeClan()) {
                pageid = "38";
            } else if (GameStatus.gameInfo.isGameModeRank()) {
                pageid = isTeamMate ? "45" : "46";
            }
            if (GameModeChecks.isChaosMode(gameMode)) {
                pageid = "58";
            }
        }
        presenter.onDoFollow(getContext(), userInfo.uid, userInfo.goodState, afterGood, pageid);
    }

    /**
     * rank is zero-based. All fields are assigned before the empty-uid check, so the async
     * user-info callback compares against the newest uid.
     */
    public void refresh(OlGamerScore userInfo, int maxLength, int maxKill, int teamcolorIndex, int teamScore, int rank, String myUid
            , boolean isMyTeam, int openFrom, int gameMode) {
        this.gameMode = gameMode;
        this.uid = userInfo.uid;
        this.maxLength = maxLength;
        this.maxKill = maxKill;
        this.openFrom = openFrom;
        this.isTeamMate = isMyTeam;
        this.userInfo = userInfo;
        // An empty uid hides the whole cell and skips every view update below.
        if (TextUtils.isEmpty(uid)) {
            setVisibility(View.GONE);
            return;
        }

        refreshSalutation(userInfo.salutationTag);
        setVisibility(View.VISIBLE);
        mvpImg.setVisibility(userInfo.isMvp ? View.VISIBLE : View.GONE);

        // Integer addition happens before string concatenation, so rank 0 displays as "1".
        rankTx.setText(rank + 1 + "");
        // The team color is looked up by teamcolorIndex and reused by setProportion.
        textColor = OGameConfig.ol_game_team_fore_color.get(teamcolorIndex);

        // Yellow marks any player whose value equals the team maximum, so tied players are all
        // highlighted. The maxKill > 0 check keeps an all-zero team unhighlighted.
        killTx.setTextColor(userInfo.kill == maxKill && maxKill > 0 ? getResources().getColor(R.color.yellow_FFC53F) : Color.WHITE);
        lendthTx.setTextColor(userInfo.length == maxLength && maxLength > 0 ? getResources().getColor(R.color.yellow_FFC53F) : Color.WHITE);
        // zanImv is shown only for other players, only when openFrom is 0, and only while the good
        // state is undone. INVISIBLE keeps its layout space.
        if (!uid.equals(LoginHelper.getUid()) && openFrom == 0 && userInfo.goodState.isGoodStateUndone()) {
            zanImv.setVisibility(VISIBLE);
        } else {
            zanImv.setVisibility(INVISIBLE);
        }
        //自己背景
        if (uid.equals(myUid)) {
            // The background compares against the passed myUid, whereas zanImv and follow
            // visibility compare against LoginHelper's logged-in uid.
            setBackgroundResource(R.drawable.team_over_mine_bg);

        } else {
            setBackgroundResource(R.color.color_transparent);
        }
        // Resets the icon each refresh because cells are rebound; refreshFollowUI may then replace
        // it.
        addfriendBt.setImageResource(R.drawable.team_over_follow_icon);
        //用户
        refreshUserInfoUI(userInfo);
        lendthTx.setText(userInfo.length + "");
        killTx.setText(userInfo.kill + "");
        //百分比
        if (GameModeChecks.isChaosMode(gameMode)) {
            proportionLay.setVisibility(View.GONE);
            mushTx.setVisibility(View.VISIBLE);
            cooperTx.setVisibility(View.VISIBLE);
            mushTx.setText(userInfo.mushroom + "");
            cooperTx.setText(userInfo.cooperation + "");
        } else {
            // Outside chaos mode the share bar replaces the mushroom and cooperation columns.
            proportionLay.setVisibility(View.VISIBLE);
            mushTx.setVisibility(View.GONE);
            cooperTx.setVisibility(View.GONE);
            setProportion(teamScore);
        }

        if (userInfo.isWtach) {
            // The uid follows the nickname; fillUserInfoToView adds it again when the nickname arrives.
            String uidText = "uid: " + userInfo.uid;
            // Skips the write when the callback has already set the nickname followed by the uid
            // text; otherwise the name shows only the uid until the nickname arrives.
            if (!nameTx.getText().toString().endsWith(uidText)) {
                nameTx.setText(uidText);
            }
            // Selectable so that a watcher can copy the uid from the name field.
            nameTx.setTextIsSelectable(true);
        }
        // Runs last because it reads uid and userInfo.goodState, which are set above.
        refreshFollowUI();
    }

    private void hideZanImv() {
        zanImv.setVisibility(View.INVISIBLE);
    }

    private void refreshUserInfoUI(OlGamerScore userInfo) {
        // The lookup is asynchronous, and its result may arrive after this cell has been refreshed
        // for another player.
        UserManager.getInstance().getUserInfo(userInfo.uid, new UserInfoCallback() {
            @Override
            public void onSuccess(Person user) {
                // Drops a stale result whose uid no longer matches the cell's current uid.
                if (!TextUtils.equals(userInfo.uid, OTeamItemCell.this.uid)) {
                    return;
                }
                fillUserInfoToView(user.show, user, user.nickname,
                        user.isMale(), user.hasGender(), user.charm_exp_level);
            }

            @Override
            public void onFail(String msg) {
            }
        });
    }

    private void fillUserInfoToView(int show, IAvatarSource iAvatarResource, String nickname,
                                    boolean isMale, boolean hasGender, int charm_exp_level) {
        // A negative show value hides the show icon but keeps its space.
        if (show < 0) {
            userShowIconView.setVisibility(View.INVISIBLE);
        } else {
            userShowIconView.setVisibility(View.VISIBLE);
            userShowIconView.showUI(show, iAvatarResource.getUid());
        }
        headIcon.update(iAvatarResource);
        // The gender image is always set, and hasGender decides only whether it is visible.
        genderImg.setImageResource(isMale ? R.drawable.gender_boy_with_background : R.drawable.gender_girl_with_background);
        if (hasGender) {
            genderImg.setVisibility(VISIBLE);
        } else {
            genderImg.setVisibility(INVISIBLE);
        }
        // The name color follows the charm level, with white as the fallback color.
        NicknameUtils.setTextColor(nameTx, charm_exp_level, R.color.sk_white);
        nameTx.setText(nickname);
        if (userInfo != null && userInfo.isWtach) {
            nameTx.append("uid: " + userInfo.uid);
        }
    }

    /**
     * The share is the player's length divided by the given total, or 0 when the total is 0.
     * Example: length 300 of 1200 gives 0.25, 25.0 after half-up rounding to one decimal, and
     * "25%". 0.2549 becomes 25.5, and intValue then drops the fraction, giving "25%".
     */
    private void setProportion(int allScore) {
        float result = 0;
        if (allScore != 0) {
            result = userInfo.length * 1.0f / allScore;
        }
        proportion.setDrawColor(textColor);
        proportion.setBgColor(Color.parseColor("#2F2D78"));
        proportion.setProportion(result);
        BigDecimal big = new BigDecimal(result * 100).setScale(1, BigDecimal.ROUND_HALF_UP);
        proportionTx.setText(big.intValue() + "%");
    }

    //关注相关
    private void refreshFollowUI() {
        // The logged-in player's own row never shows the follow button.
        if (uid.equals(LoginHelper.getUid())) {
            addfriendBt.setVisibility(View.INVISIBLE);
            return;
        }
        // FriendManager's current focus flag corrects the stored stateFollow. An invalid state is
        // replaced outright, an unfollowed state becomes 3 when focus exists, and any other state
        // becomes 4 when focus is gone.
        boolean isFocus = FriendManager.getInstance().isFocus(uid);
        if (userInfo.goodState.isInvalidFollowState()) {
            userInfo.goodState.stateFollow = isFocus ? 3 : 4;
        }
        if (isFocus && userInfo.goodState.isUnFollowed()) {
            userInfo.goodState.stateFollow = 3;
        } else if (!isFocus && !userInfo.goodState.isUnFollowed()) {
            userInfo.goodState.stateFollow = 4;
        }

        if (userInfo.goodState.isFollowedBefore()) {//之前关注过
            addfriendSvga.setVisibility(GONE);
            addfriendBt.setVisibility(INVISIBLE);
            addfriendBt.setEnabled(false);
        } else if (userInfo.goodState.isUnFollowed()) {//没有关注
            addfriendSvga.setVisibility(VISIBLE);
            // The follow guide animation restarts on every refresh for players who are not yet
            // followed.
            addfriendSvga.loadFromAsset(SVGA_FOLLOW_PATH);
            addfriendBt.setImageResource(R.drawable.team_over_follow_icon);
            addfriendBt.setVisibility(VISIBLE);
            addfriendBt.setEnabled(true);
        } else if (userInfo.goodState.isFollowedPress() || userInfo.goodState.isFollowedAuto()) {//本局关注
            addfriendSvga.setVisibility(GONE);
            addfriendBt.setImageResource(R.drawable.team_over_followed_icon);
            addfriendBt.setVisibility(VISIBLE);
            addfriendBt.setEnabled(false);
        }
    }

    @Override
    public void onFollowResult(boolean result) {
        // Only success changes the button; a failed follow leaves it enabled for another try.
        if (result) {
            addfriendSvga.setVisibility(GONE);
            addfriendBt.setImageResource(R.drawable.team_over_followed_icon);
            addfriendBt.setEnabled(false);
        }
    }

    @Override
    public void onGoodResult(boolean result) {
        // Re-enabled on both outcomes, which pairs with the disable in the click handler.
        zanImv.setEnabled(true);
        if (result) {
            refreshUIAfterGood();
            // Posted so that the tip check runs after the current UI work, once refreshUIAfterGood
            // has updated the follow button.
            addfriendBt.post(() -> FollowTipsViewController.checkToShowFollowTip(addfriendBt, false));
        }
    }

    /**
     * After a successful good, auto-follow happens only when the LIKE_AUTO_FOLLOW setting is open
     * and FriendManager does not already report a focus.
     */
    private void refreshUIAfterGood() {
        hideZanImv();
        boolean isAutoFollow = GameSettingManager.isGameSettingOpen(GameSettingManager.GameSettingType.LIKE_AUTO_FOLLOW);
        if (!isAutoFollow) {
            return;
        }
        //已经关注过了，不再关注
        if (FriendManager.getInstance().isFocus(uid)) {
            return;
        }

        doFollow(true);
    }

    /**
     * The list calls this for slots that have no player.
     */
    public void doHide() {
        setVisibility(GONE);
    }

    /**
     * Replays the follow animation only while both the cell and its follow button are visible.
     */
    public void refreshAnimation() {
        if (getVisibility() == VISIBLE && addfriendBt.getVisibility() == VISIBLE) {
            addfriendSvga.loadFromAsset(SVGA_FOLLOW_PATH);
        }
    }

    /**
     * Each tag is mapped through SalutationManager, and unknown tags are skipped. A null list, an
     * empty list or all-unknown tags hide the row. Example: tags with one unknown out of three
     * give two icons. A new adapter is built on each refresh.
     */
    private void refreshSalutation(ArrayList<String> allTag) {
        if (allTag == null || allTag.size() == 0) {
            salutationRc.setVisibility(GONE);
            return;
        }
        ArrayList<Integer> iconIds = new ArrayList<>();
        for (String tag : allTag) {
            SalutationInfo info = SalutationManager.getSalutationInfo(tag);
            if (info != null) {
                iconIds.add(info.smallDrawableId);
            }
        }
        if (iconIds.size() == 0) {
            salutationRc.setVisibility(GONE);
            return;
        }

        salutationRc.setVisibility(VISIBLE);
        MultiItemTypeAdapter adapter = new CommonAdapter<Integer>(getContext(), R.layout.ogame_over_child_salutation_item, iconIds) {
            @Override
            protected void convert(ViewHolder holder, Integer iconId, int position) {
                // The item layout's root view is the ImageView itself, hence the cast.
                ImageView imageView = (ImageView) holder.getConvertView();
                imageView.setImageResource(iconId);
            }
        };
        salutationRc.setAdapter(adapter);
        adapter.setOnItemClickListener(onItemClickListener);
    }

    /**
     * A tap on any icon opens SalutationStateView regardless of position. Long clicks return false
     * and are not consumed.
     */
    MultiItemTypeAdapter.OnItemClickListener onItemClickListener = new MultiItemTypeAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
            SalutationStateView.show(getContext());
        }

        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
            return false;
        }
    };
}
