/*
 * Binds one player's score card on the team game-over ranking screen: it finds the child views
 * once, and each setData call stores the team rank, score entry and the viewer's own team rank,
 * then sets the frame colour, length and kill text, skin image and like/follow controls, and loads
 * nickname, gender and avatar asynchronously. The holder is the view of a GoodFollowPresenter, and
 * like and follow clicks go to that presenter. Results come back through onGoodResult and
 * onFollowResult, which redraw the controls through showActionView. The stored score and ranks are
 * read by every click handler, so setData must run before any click is handled. The follow state
 * in score.goodState is both read and rewritten here.
 */
package com.talvavia.snake.module.olgame.over.rankview;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.game.source.config.GameSkinManager;
import com.talvavia.snake.lib.uncertain_class.view.ViewHelper;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.model.entity.article.good.articleInfo.TeamSuitInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;
import com.talvavia.snake.model.entity.article.good.articleModel.TeamSuitModel;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.entity.game.OlGamerScore;
import com.talvavia.snake.model.entity.game.TeamScoreInfo;
import com.talvavia.snake.model.manager.article.backpack.MySkinManager;
import com.talvavia.snake.model.manager.game.GameSettingManager;
import com.talvavia.snake.model.manager.social.friend.FriendManager;
import com.talvavia.snake.model.manager.user.UserManager;
import com.talvavia.snake.model.repo.SkinModelRepo;
import com.talvavia.snake.model.repo.TeamSuitModelRepo;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.olgame.over.rankview.goodfollow.GoodFollowContract;
import com.talvavia.snake.module.olgame.over.rankview.goodfollow.GoodFollowPresenter;
import com.talvavia.snake.module.user.UserInfoView;
import com.talvavia.snake.net.http.handler.user.UserInfoCallback;
import com.talvavia.snake.online.eventbus.entity.GamerInfo;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.controller.OGameConfig;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.widget.HeadIconView;
import com.talvavia.snake.ui.widget.svga.SVGABaseView;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

/**
 * Holds the bound data between setData and later clicks or callbacks, so one instance serves one
 * card at a time.
 */
public class PlayerViewHolder implements GoodFollowContract.View {


    /**
     * Asset paths passed to SVGABaseView.loadFromAsset for the follow guide, the like icon and the
     * like guide.
     */
    private static final String SVGA_FOLLOW_GUIDE_PATH = "svga/team_top3/team_over_follow_guide.svga";
    private static final String SVGA_GOOD_ICON_PATH = "svga/team_top3/top3_center_good_icon.svga";
    private static final String SVGA_GOOD_ICON_GUIDE_PATH = "svga/team_top3/top3_center_good_tips.svga";

    public View itemView;
    private GoodFollowPresenter presenter;
    /**
     * Card positions that can be passed as rank; in this code only Right is checked, when the
     * follow tip is shown.
     */
    public static final int Left = 2;
    public static final int Center = 1;
    public static final int Right = 3;


    /**
     * Position given at construction; it never changes afterwards.
     */
    private int rank;

    private HeadIconView itemHeadView;
    private ImageView itemGenderView;
    private TextView itemNameView;
    private TextView itemLengthTextView;
    private TextView itemKillTextView;
    private SVGABaseView itemActionGoodView;
    private ImageView itemActionFollowImgView;
    private SVGABaseView itemActionGuideView;
    private DianZanTipsView dianZanTipsView;
    private ImageView skinView;
    private ImageView frameView;

    /**
     * Set on each setData call; the click handlers and callbacks read whatever values were bound
     * last.
     */
    private TeamScoreInfo scoreInfo;
    private OlGamerScore score;
    private int selfTeamRank;
    private int teamRank;

    /**
     * initView runs before the presenter is created, and nothing in it calls the presenter, so
     * that order is enough.
     */
    public PlayerViewHolder(View view, ImageView skinView, ImageView frameView, int rank) {
        this.rank = rank;
        this.itemView = view;
        this.skinView = skinView;
        this.frameView = frameView;
        initView();
        presenter = new GoodFollowPresenter(this);
    }


    /**
     * 初始化
     */
    private void initView() {
        itemHeadView = (HeadIconView) itemView.findViewById(R.id.item_head_view);
        itemGenderView = (ImageView) itemView.findViewById(R.id.item_gender_view);
        itemNameView = (TextView) itemView.findViewById(R.id.item_name_view);
        itemLengthTextView = (TextView) itemView.findViewById(R.id.item_length_text_view);
        itemKillTextView = (TextView) itemView.findViewById(R.id.item_kill_text_view);
        itemActionGoodView = (SVGABaseView) itemView.findViewById(R.id.item_action_view);
        itemActionFollowImgView = (ImageView) itemView.findViewById(R.id.item_action_img_view);
        itemActionGuideView = (SVGABaseView) itemView.findViewById(R.id.item_action_guide_view);
        dianZanTipsView = (DianZanTipsView) itemView.findViewById(R.id.dianzan_tips_view);

        initViewClick();
    }

    private void initViewClick() {
        // scanActivity can return null; the head view then gets no click listener.
        Activity activity = ContextUtil.scanActivity(itemView.getContext());
        if (activity != null) {
            // This listener lives only in this block and opens the player's profile, choosing the
            // source id by whether the card's team is the viewer's team.
            OTeamCheckLeaveSingleClickListener singleClickListener = new OTeamCheckLeaveSingleClickListener(activity, view -> {
                boolean isSelfTeam = selfTeamRank == teamRank;
                String fromId = isSelfTeam ? "43" : "44";

                // In team melee mode one id replaces both same-team and other-team ids.
                final String exitFollowPageFromId = GameStatus.gameInfo.isGameModeTeamMelee() ? "58" : fromId;
                // score.uid is read when the click happens, so it always matches the last bound
                // player.
                UserInfoView.start(itemView.getContext(), 6, score.uid, exitFollowPageFromId);
            });
            itemHeadView.setOnClickListener(singleClickListener);
        }
        // These lines use the singleClickListener field declared further down, not the local
        // above; it is already set here because field initializers run before the constructor
        // body.
        itemActionGoodView.setOnClickListener(singleClickListener);
        itemActionFollowImgView.setOnClickListener(singleClickListener);
        itemNameView.setOnClickListener(singleClickListener);
    }

    /**
     * showGuide shows the like guide and tip only while the like action is still undone for this
     * score.
     */
    public void setData(int teamRank, TeamScoreInfo scoreInfo, OlGamerScore score, final int selfTeamRank, boolean showGuide) {
        this.teamRank = teamRank;
        this.scoreInfo = scoreInfo;
        this.selfTeamRank = selfTeamRank;
        this.score = score;

        // score and its goodState must be non-null; nothing checks for null here.
        if (showGuide && score.goodState.isGoodStateUndone()) {
            itemActionGuideView.loadFromAsset(SVGA_GOOD_ICON_GUIDE_PATH);
            itemActionGuideView.setVisibility(View.VISIBLE);
            dianZanTipsView.setVisibility(View.VISIBLE);
        } else {
            itemActionGuideView.setVisibility(View.GONE);
            dianZanTipsView.setVisibility(View.GONE);
        }


        // The like icon animation loads on every bind, even when showActionView hides it right
        // after.
        itemActionGoodView.loadFromAsset(SVGA_GOOD_ICON_PATH);

        // 刷新界面
        refershTeamFrameBg(scoreInfo.team_index);
        // Plain String.format is used, so numbers follow the device's default locale.
        itemLengthTextView.setText(String.format("长度: %d", score.length));
        itemKillTextView.setText(String.format("击杀: %d", score.kill));

        showSkinView(score.uid);
        showActionView();

        // 刷新头像和性别
        getUserInfo(score.uid);
    }

    /**
     * Team indices other than 0, 1 and 2 leave the previous frame background unchanged.
     */
    private void refershTeamFrameBg(int team_index) {
        switch (team_index) {
            case 0:
                frameView.setBackgroundResource(R.drawable.team_over_top3_green_frame);
                break;
            case 1:
                frameView.setBackgroundResource(R.drawable.team_over_top3_red_frame);
                break;
            case 2:
                frameView.setBackgroundResource(R.drawable.team_over_top3_yellow_frame);
                break;
        }
    }


    /**
     * Redraws the like/follow controls from score.goodState; it runs on bind and again after
     * successful like or follow results.
     */
    public void showActionView() {
        // 展示状态按钮
        String scoreUid = score.uid;

        // A player's own card has no like or follow controls, so the whole action layout is hidden
        // and the animation stopped.
        if (StringUtil.equal(scoreUid, LoginHelper.getUid())) {
            itemView.findViewById(R.id.item_action_layout).setVisibility(View.GONE);
            itemActionGoodView.stopAnimation();
            return;
        }

        boolean isFollow = FriendManager.getInstance().isFocus(scoreUid);

        // An invalid follow state is seeded from the local friend list: followed gives 3, not
        // followed gives 4.
        if (score.goodState.isInvalidFollowState()) {
            score.goodState.stateFollow = isFollow ? 3 : 4;
        }

        // Makes the state agree with the friend list. If the list says followed but the state
        // reads as unfollowed, it becomes 3. If the list says not followed but the state does not
        // read as unfollowed, it becomes 4.
        if (isFollow && score.goodState.isUnFollowed()) {
            score.goodState.stateFollow = 3;
        } else if (!isFollow && !score.goodState.isUnFollowed()) {
            score.goodState.stateFollow = 4;
        }

        // The follow image starts disabled, and only case 4 below enables it, so only that state
        // takes follow clicks.
        itemActionFollowImgView.setEnabled(false);

        // While the like is undone, only the like icon shows and the follow image stays hidden.
        if (score.goodState.isGoodStateUndone()) {
            itemActionGoodView.setVisibility(View.VISIBLE);
            itemActionFollowImgView.setVisibility(View.GONE);
        } else {
            itemActionGuideView.setVisibility(View.GONE);
            itemActionGoodView.stopAnimation();
            itemActionGoodView.setVisibility(View.GONE);
            // stateFollow values outside 1 to 4 leave the follow image's icon and visibility
            // unchanged.
            switch (score.goodState.stateFollow) {
                case 1:
                case 2:
                    itemActionFollowImgView.setImageResource(R.drawable.team_over_top3_followed_icon);
                    itemActionFollowImgView.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    itemActionFollowImgView.setVisibility(View.GONE);
                    break;
                case 4:
                    itemActionGuideView.loadFromAsset(SVGA_FOLLOW_GUIDE_PATH);

                    // The guide view is resized to 44dp for the follow guide; nothing here
                    // restores the size on later binds.
                    ViewGroup.LayoutParams layoutParams = itemActionGuideView.getLayoutParams();
                    layoutParams.width = ScreenUtil.dip2px(44.0F);
                    layoutParams.height = ScreenUtil.dip2px(44.0F);
                    itemActionGuideView.requestLayout();

                    itemActionGuideView.setVisibility(View.VISIBLE);
                    itemActionFollowImgView.setImageResource(R.drawable.team_over_top3_follow_icon);
                    itemActionFollowImgView.setVisibility(View.VISIBLE);
                    itemActionFollowImgView.setEnabled(true);
                    break;
            }
        }
    }

    /**
     * The callback writes into the views directly, so a reply that arrives after a rebind shows
     * the earlier player's details.
     */
    private void getUserInfo(String scoreUid) {
        UserManager.getInstance().getUserInfo(scoreUid, new UserInfoCallback() {
            @Override
            public void onSuccess(Person data) {
                showUserUI(data);
            }

            @Override
            public void onFail(String errorMsg) {

            }
        });
    }

    /**
     * Shared by the like icon, follow image and name view, and it acts on a click by checking
     * which view it came from.
     */
    SingleClickListener singleClickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            boolean isSelfTeam = selfTeamRank == teamRank;

            if (v == itemActionGoodView) {
                // Stays disabled until onGoodResult re-enables it, which blocks repeat like
                // requests while one is pending.
                itemActionGoodView.setEnabled(false);
                // Like requests take int source ids, while follow and profile requests take
                // strings; team melee again overrides both choices.
                int fromId = isSelfTeam ? 16 : 17;

                final int exitGoodFromIdForTeamMelee = GameStatus.gameInfo.isGameModeTeamMelee() ? 20 : fromId;

                presenter.onDoGood(itemView.getContext(), score.uid, score.goodState, isSelfTeam, exitGoodFromIdForTeamMelee);
            } else if (v == itemActionFollowImgView) {
                doFollow(false);
            }
        }
    };

    /**
     * isForceFollow is true only for the automatic follow after a like, and it picks its own
     * source id before the team check.
     */
    private void doFollow(boolean isForceFollow) {
        boolean isSelfTeam = selfTeamRank == teamRank;
        String fromId = isForceFollow ? "33" : (isSelfTeam ? "43" : "44");

        // In team melee mode this id replaces even the forced-follow id.
        final String exitFollowFromIdForTeamMelee = GameStatus.gameInfo.isGameModeTeamMelee() ? "58" : fromId;

        presenter.onDoFollow(itemView.getContext(), score.uid, score.goodState, isForceFollow, exitFollowFromIdForTeamMelee);
    }

    /**
     * [关注]Model Result回调
     *
     * @param isSuccess
     */
    @Override
    public void onFollowResult(boolean isSuccess) {
        // On failure the controls stay as they were, and the follow image stays enabled if it was.
        if (isSuccess) {
            showActionView();
        }
    }


    /**
     * [点赞]Model Result回调
     *
     * @param isSuccess
     */
    @Override
    public void onGoodResult(boolean isSuccess) {
        // Re-enabled whether or not the like succeeded, so the user can retry after a failure.
        itemActionGoodView.setEnabled(true);
        if (isSuccess) {
            itemActionGuideView.setVisibility(View.GONE);
            dianZanTipsView.setVisibility(View.GONE);
            itemActionGoodView.setVisibility(View.GONE);
            // After a like, the follow state is reset from the friend list: 3 redraws without a
            // follow button, 4 leads to an automatic follow or to the follow button.
            boolean isFollow = FriendManager.getInstance().isFocus(score.uid);
            if (isFollow) {
                score.goodState.stateFollow = 3;
                showActionView();
            } else {
                score.goodState.stateFollow = 4;

                // When the like-auto-follow setting is on, doFollow(true) runs, and showActionView
                // is called only once onFollowResult reports success.
                final boolean isAutoFollow = GameSettingManager.isGameSettingOpen(GameSettingManager.GameSettingType.LIKE_AUTO_FOLLOW);
                if (isAutoFollow) {
                    doFollow(true);
                } else {
                    // 显示关注按钮
                    showActionView();
                    // Posted so the tip is placed after the just-shown follow button is laid out.
                    // The flag is false only for the Right holder.
                    itemActionFollowImgView.post(() -> FollowTipsViewController.checkToShowFollowTip(itemActionFollowImgView, rank != Right));
                }
            }
        }
    }


    /**
     * 更新昵称、头像和性别
     *
     * @param user
     */
    private void showUserUI(Person user) {
        // Called from the user info callback with the fetched Person.
        itemNameView.setText(user.nickname);
        ViewHelper.refreshGenderUI(user.gender, itemGenderView, View.GONE);
        itemHeadView.update(user);
    }


    /**
     * Picks the skin image in this order: the team suit's game image for this team, then the
     * player's own skin, then the team's default skin.
     */
    private void showSkinView(String scoreUid) {

        String suitImgUrl = "";
        SkinModel skinModel = null;

        try {
            GamerInfo gamerInfo = GameStatus.lastGameInfo.getGamerInfoByUid(scoreUid);
            int skinId = 0;
            if (gamerInfo != null) {
                // 判断是否使用套装的默认头像
                if (useDefaultSuitHead(gamerInfo)) {
                    TeamSuitModel compenSuitModel = TeamSuitModelRepo.getInstance().getDataById(gamerInfo.suit_id);
                    if (compenSuitModel != null && compenSuitModel.getInfo() != null) {

                        int teamIndexForBid = compenSuitModel.getInfo().getGameInfoIndex(gamerInfo.team_id);
                        // getGameInfoIndex can return an index outside the list, so it is
                        // bounds-checked before get.
                        boolean isValid = teamIndexForBid >= 0 && teamIndexForBid < compenSuitModel.getInfo().getGameInfoSize();

                        TeamSuitInfoModel.GameInfo gameInfo = isValid ? compenSuitModel.getInfo().gameInfoList.get(teamIndexForBid) : null;
                        if (gameInfo != null) {
                            suitImgUrl = gameInfo.gameImgUrl;
                        }
                    }
                }

                skinId = gamerInfo.getSkin_id();
            } else {
                if (StringUtil.equal(scoreUid, LoginHelper.getUid())) {
                    // Without match data for the player, the viewer's own card falls back to the
                    // viewer's in-use skin for this team index; other players keep skinId 0.
                    skinId = MySkinManager.getInUserSkinIdsForTeam().get(scoreInfo.team_index);
                }
            }

            skinModel = SkinModelRepo.getInstance().getDataById(skinId);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        // A suit image wins; otherwise a found skin model is loaded and the method returns early.
        if (!TextUtils.isEmpty(suitImgUrl)) {
            ImageLoaderUtil.loadNormalImage(suitImgUrl, skinView);
        } else {
            if (skinModel != null) {
                ImageLoaderUtil.loadNormalImage(skinModel.getGoodInfoModel().getImgurl(), skinView);
                return;
            }

            // Last resort: the team's default skin, skipped silently if the repo has no model for
            // it.
            int teamSkinId = getSkinIdByTeamIndex(scoreInfo.team_index);
            skinModel = SkinModelRepo.getInstance().getDataById(teamSkinId);
            if (skinModel == null) return;

            ImageLoaderUtil.loadNormalImage(skinModel.getGoodInfoModel().getImgurl(), skinView);
        }
    }

    /**
     * True only in team mode when the resolved head id is one of the configured team skin ids.
     */
    private boolean useDefaultSuitHead(GamerInfo gamerInfo) {
        if (!GameStatus.gameInfo.isGameModeTeam()) return false;
        int skinId = getHeadId(gamerInfo);
        return OGameConfig.ol_team_skin_ids.contains(skinId);
    }


    /**
     * Returns the player's own skin only when the game is in team mode, the skin is not a default
     * skin, and GameSkinManager both contains it and reports it loaded; otherwise returns the
     * default skin for the player's team, found from team_id.
     */
    private int getHeadId(GamerInfo gamerInfo) {
        int bid = gamerInfo.team_id;
        int skinId = gamerInfo.getSkin_id();

        LogUtils.i("skinId", "user skin id= " + skinId);

        if (GameStatus.gameInfo.isGameModeTeam()
                && !MySkinManager.getInstance().isDefaultSkin(skinId)
                && GameSkinManager.containsSkinId(skinId)
                && GameSkinManager.checkSkinIsLoad(skinId)) {
            return skinId;
        }

        LogUtils.i("skinId", "use default skin id= ");
        return OGameConfig.getSkinByTeamIndex(GameStatus.gameInfo.getTeamIndexByBid(bid));
    }

    /**
     * Uses the configured team skin when it is positive; otherwise a fixed id by index. For
     * example, index 1 with a configured value of 0 matches neither case and returns 4.
     */
    private static int getSkinIdByTeamIndex(int team_index) {
        int skinId = OGameConfig.getSkinByTeamIndex(team_index);
        if (skinId > 0) {
            return skinId;
        }
        switch (team_index) {
            case 0:
                return 21;
            case 2:
                return 2;
        }
        return 4;
    }

}
