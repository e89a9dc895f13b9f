/*
 * Fills one player cell from a GamerInfo. setData clears the cell to a placeholder and shows the
 * ring and prop, then fetches the Person by uid through UserManager; on success it fills the
 * avatar, name, gender and rank badge. The uid being fetched is kept in boundUserId, so a response
 * that arrives after the cell was rebound to another uid is dropped. Anonymity, set through
 * setAnonymity, replaces the real avatar and nickname with a skin head and a numbered label.
 * Subclasses override init to bind other view ids and refreshUserInfoUI to add extra fields.
 */
package com.talvavia.snake.module.olgame.matching;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.RankConfig;
import com.talvavia.snake.lib.uncertain_class.view.ViewHelper;
import com.talvavia.snake.lib.widget.wedding.RingView;
import com.talvavia.snake.model.entity.article.good.articleModel.RingModel;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.manager.article.store.article.ShopRingManager;
import com.talvavia.snake.model.manager.user.UserManager;
import com.talvavia.snake.model.repo.SkinModelRepo;
import com.talvavia.snake.module.qualifying.QualifyingManage;
import com.talvavia.snake.net.http.handler.user.UserInfoCallback;
import com.talvavia.snake.online.eventbus.entity.GamerInfo;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.widget.HeadIconView;

public class MatchUserInfoItemHolder {
    protected HeadIconView teamMatchMyHeader; //头像
    protected ImageView teamMatchGenderImg;
    protected TextView teamMatchMyNameTv; //名字

    protected View teamMatchBadgeLayout; //段位
    protected ImageView teamMatchBadgeImg;
    protected TextView teamMatchBadgeTv;

    protected RingView teamMatchMyRingView; //装饰
    protected ImageView propView;           //玩法道具

    protected ImageView ivMentor;//师徒标识

    /**
     * -1 means the player is not anonymous; any index of 0 or above turns on the anonymous
     * display.
     */
    private int anonymityIndex = -1; //匿名玩家的index
    private int skinId = 4;
    private boolean isSelfTeamItem = false;
    /**
     * Written on every setUserInfo call, including calls with an empty uid, and compared inside
     * the fetch callback.
     */
    private String boundUserId; //当前行绑定的uid

    protected View teamKillMatchingHeadBg;    //head背景
    protected View teamKillMatchingNameBg;    //名字背景

    public View itemView;

    /**
     * init is called from here, so a subclass override executes before that subclass's own
     * constructor body.
     */
    public MatchUserInfoItemHolder(View itemView) {
        this.itemView = itemView;
        init();
    }

    protected void init() {
        teamMatchMyHeader = (HeadIconView) itemView.findViewById(R.id.team_match_my_header);
        teamMatchMyRingView = (RingView) itemView.findViewById(R.id.team_match_my_ring_view);
        teamMatchGenderImg = (ImageView) itemView.findViewById(R.id.team_match_gender_img);
        teamMatchMyNameTv = (TextView) itemView.findViewById(R.id.team_match_my_name_tv);
        teamMatchBadgeImg = (ImageView) itemView.findViewById(R.id.team_match_badge_img);
        teamMatchBadgeTv = (TextView) itemView.findViewById(R.id.team_match_badge_tv);
        teamMatchBadgeLayout = itemView.findViewById(R.id.team_match_badge_layout);
        teamKillMatchingHeadBg = itemView.findViewById(R.id.team_kill_matching_head_bg);
        teamKillMatchingNameBg = itemView.findViewById(R.id.team_kill_matching_name_bg);

        propView = (ImageView) itemView.findViewById(R.id.team_kill_matching_prop_img);
        ivMentor = (ImageView) itemView.findViewById(R.id.iv_team_mentor);

        teamMatchMyHeader.reset();
        teamMatchMyHeader.setBorderVisible(true);
        teamMatchMyHeader.updateOnlyAvatar(R.drawable.match_head_new_default);
    }

    protected void refreshUserInfoUI(Person info, boolean showGrade) {
        // Example: index 0 shows "玩家1" and index 2 shows "玩家3". The avatar comes from the skin
        // model for skinId rather than from the user.
        if (anonymityIndex >= 0) {
            SkinModel model = SkinModelRepo.getInstance().getDataById(skinId);
            teamMatchMyHeader.updateOnlyAvatar(model.getInfo().getHeadimgurl());
            teamMatchMyNameTv.setText("玩家" + (anonymityIndex + 1));

        } else {
            teamMatchMyHeader.update(
                    info.getUid(),
                    info.getSmallAvatar(),
                    info.getFrameId(),
                    info.verified
            );
            teamMatchMyNameTv.setText(info.nickname);
        }

        // Gender and grade come from the fetched Person even when the cell is anonymous.
        ViewHelper.refreshGenderUI(info.gender, teamMatchGenderImg, View.GONE);
        if (showGrade) {
            teamMatchBadgeLayout.setVisibility(View.VISIBLE);
            // When grade data is present, the badge uses the level that checkReturnMaxChallenger
            // returns for the uid, star count and challenger flag; a null result leaves the badge
            // as setUserInfo cleared it. Without grade data, both badge views are cleared here.
            if (info.grade_info != null) {
                QualifyingManage manage = QualifyingManage.getInstance();
                RankConfig.LevelInfo levelInfo = manage.checkReturnMaxChallenger(info.uid, info.grade_info.star, info.grade_info.isChallenger());
                if (levelInfo != null) {
                    ImageLoaderUtil.loadNormalImage(levelInfo.url, teamMatchBadgeImg);
                    teamMatchBadgeTv.setText(levelInfo.name);
                }
            } else {
                teamMatchBadgeTv.setText("");
                teamMatchBadgeImg.setImageDrawable(null);
            }
        } else {
            teamMatchBadgeLayout.setVisibility(View.GONE);
        }
    }

    public void setAnonymity(int index, int skinId) {
        anonymityIndex = index;
        this.skinId = skinId;
    }

    /**
     * 设置数据
     *
     * @param gamerInfo   对战数据
     * @param matching    正在匹配
     * @param showGrade 显示段位
     */
    public void setData(GamerInfo gamerInfo, boolean showGrade, boolean matching) {
        // gamerInfo must not be null, since it is dereferenced at once. The mentor icon shows only
        // on self-team rows whose player has a mentorship.
        setUserInfo(gamerInfo.uid, gamerInfo.ring_id, gamerInfo.attrPropId, showGrade, matching);
        boolean hasMentor = gamerInfo.hasMentorShip();
        ivMentor.setVisibility(isSelfTeamItem && hasMentor ? View.VISIBLE : View.GONE);
    }

    public void setHeadSize(int headSize) {
        // The cast requires the header's parent to be a FrameLayout.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) teamMatchMyHeader.getLayoutParams();
        lp.width = headSize;
        lp.height = headSize;
        teamMatchMyHeader.setLayoutParams(lp);
    }

    protected void setUserInfo(final String userid, int ringId, int attrPropId, final boolean showGrade, boolean matching) {
        // Recorded first, so that any fetch still pending for a previous uid is ignored when it
        // returns.
        boundUserId = userid;
        if (showGrade) {
            teamMatchBadgeLayout.setVisibility(View.VISIBLE);
        } else {
            teamMatchBadgeLayout.setVisibility(View.GONE);
        }
        // The head, texts, gender and badge image are reset before the fetch, so a reused cell
        // never shows the previous player while the new one loads.
        teamMatchMyHeader.reset();
        teamMatchMyHeader.setBorderVisible(true);
        //默认
        teamMatchMyHeader.updateOnlyAvatar(R.drawable.match_head_new_default);
        ViewHelper.showPropView(propView, attrPropId);
        teamMatchMyNameTv.setText("");
        teamMatchBadgeTv.setText("");
        teamMatchGenderImg.setVisibility(View.GONE);
        teamMatchBadgeImg.setImageDrawable(null);

        showRingView(teamMatchMyRingView, ringId);

        // An empty uid means an unfilled slot: it shows "匹配中" while matching and otherwise stays
        // blank, and no fetch is made.
        if (TextUtils.isEmpty(userid)) {
            if (matching) {
                teamMatchMyNameTv.setText("匹配中");
            } else {
                teamMatchMyNameTv.setText("");
            }
            return;
        }

        teamMatchMyHeader.setBorderVisible(true);

        UserManager.getInstance().getUserInfo(userid, new UserInfoCallback() {
            @Override
            public void onSuccess(Person info) {
                // Example: the cell is bound to uid A, then rebound to B before A's response
                // arrives. Here userid is A and boundUserId is B, so A's data is dropped.
                if (!TextUtils.equals(userid, boundUserId)) {
                    return;
                }
                refreshUserInfoUI(info, showGrade);
            }

            @Override
            public void onFail(String msg) {
            }
        });
    }

    protected void showRingView(RingView myRingView, Integer ringId) {
        // The ring is hidden when ringId is null or 0, or when ShopRingManager has no config for
        // it; otherwise it is shown and updated.
        if (ringId != null && ringId != 0) {
            RingModel ringModel = ShopRingManager.getInstance().getRingConfigById(ringId);
            if (ringModel != null) {
                myRingView.setVisibility(View.VISIBLE);
                myRingView.update(ringModel);
            } else {
                myRingView.setVisibility(View.GONE);
            }
        } else {
            myRingView.setVisibility(View.GONE);
        }

    }

    /**
     * 组队吃鸡设置数据
     *
     * @param gamerInfo
     * @param showGrade
     * @param matching
     * @param isHighlighted 是否高亮显示
     */
    public void setData(GamerInfo gamerInfo, boolean showGrade, boolean matching, boolean isHighlighted) {
        // The highlight backgrounds and name colour are set before delegating. The three-argument
        // setData does not reset the colour, so it stays until this form is called again.
        teamKillMatchingHeadBg.setVisibility(isHighlighted ? View.VISIBLE : View.GONE);
        teamKillMatchingNameBg.setVisibility(isHighlighted ? View.VISIBLE : View.GONE);
        teamMatchMyNameTv.setTextColor(Color.parseColor(isHighlighted ? "#FCCA02" : "#ffffff"));
        setData(gamerInfo, showGrade, matching);
    }

    /**
     * Affects only later setData calls, where it gates the mentor icon.
     */
    public void setIsSelfTeamItem(boolean isSelfTeamItem) {
        this.isSelfTeamItem = isSelfTeamItem;
    }
}
