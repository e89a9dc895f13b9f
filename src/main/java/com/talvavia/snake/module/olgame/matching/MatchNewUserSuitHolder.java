/*
 * Fills the suit-style player row. It rebinds the inherited holder fields to the suit layout's
 * view ids, adjusts margins and head size for the owner versus other players, and loads the suit
 * artwork chosen by the player's suit and team. Because init is overridden, both the base
 * constructor and the MatchMineInfoItemHolder constructor run this version, and the row ends up
 * flagged as a self-team item. The inherited showTeamUI tints the background and divider bound
 * here. bindLay dereferences gamerInfo, so it must not be null; MatchNewUserItem checks this
 * before calling.
 */
package com.talvavia.snake.module.olgame.matching;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.wedding.RingView;
import com.talvavia.snake.model.entity.article.good.articleInfo.TeamSuitInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.TeamSuitModel;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.repo.TeamSuitModelRepo;
import com.talvavia.snake.online.eventbus.entity.GamerInfo;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.widget.HeadIconView;
import com.talvavia.snake.ui.widget.UserShowIconView;

public class MatchNewUserSuitHolder extends MatchMineInfoItemHolder {
    private View wearSuitLay, userInfoLay;
    private UserShowIconView showIconView;
    private ImageView suitIv;

    /**
     * Owner rows use the qb_px_8, qb_px_11 and qb_px_9 left margins and a qb_px_34 square head;
     * other rows use qb_px_3 margins and a qb_px_30 head. The divider, the info block and the head
     * get their edited params set back so that they lay out again.
     */
    private void updateLayout(boolean isOwner) {
        ViewGroup.MarginLayoutParams suitLayParams = (ViewGroup.MarginLayoutParams) wearSuitLay.getLayoutParams();
        ViewGroup.MarginLayoutParams ringBgLayParams = (ViewGroup.MarginLayoutParams) teamMatchMineDvdView.getLayoutParams();
        ViewGroup.MarginLayoutParams userInfoLayParams = (ViewGroup.MarginLayoutParams) userInfoLay.getLayoutParams();
        ViewGroup.LayoutParams headParams = teamMatchMyHeader.getLayoutParams();

        suitLayParams.leftMargin = isOwner ? ResHelper.getDimensionPixelSize(R.dimen.qb_px_8) : ResHelper.getDimensionPixelSize(R.dimen.qb_px_3);
        ringBgLayParams.leftMargin = isOwner ? ResHelper.getDimensionPixelSize(R.dimen.qb_px_11) : ResHelper.getDimensionPixelSize(R.dimen.qb_px_3);
        userInfoLayParams.leftMargin = isOwner ? ResHelper.getDimensionPixelSize(R.dimen.qb_px_9) : ResHelper.getDimensionPixelSize(R.dimen.qb_px_3);

        headParams.width = isOwner ? ResHelper.getDimensionPixelSize(R.dimen.qb_px_34) : ResHelper.getDimensionPixelSize(R.dimen.qb_px_30);
        headParams.height = isOwner ? ResHelper.getDimensionPixelSize(R.dimen.qb_px_34) : ResHelper.getDimensionPixelSize(R.dimen.qb_px_30);

        teamMatchMineDvdView.setLayoutParams(ringBgLayParams);
        userInfoLay.setLayoutParams(userInfoLayParams);
        teamMatchMyHeader.setLayoutParams(headParams);
    }

    public void bindLay(GamerInfo gamerInfo, boolean isHighlighted) {
        updateLayout(isHighlighted);
        // The grade is shown and the matching label is off, the same as for the mine row.
        setData(gamerInfo, true, false);

        // 显示套装图片
        suitIv.setImageDrawable(null);
        // The artwork lookup finds the suit by suit_id, then the game-info entry for the player's
        // team_id inside that suit.
        TeamSuitModel suitModel = TeamSuitModelRepo.getInstance().getDataById(gamerInfo.suit_id);
        if (suitModel != null && suitModel.getInfo() != null) {
            int gameInfoIndex = suitModel.getInfo().getGameInfoIndex(gamerInfo.team_id);
            // The range check rejects any index outside 0 to size-1 before get is called, so an
            // out-of-range index leaves the image cleared instead of throwing.
            if (gameInfoIndex >= 0 && gameInfoIndex < suitModel.getInfo().getGameInfoSize()) {
                TeamSuitInfoModel.GameInfo gameInfo = suitModel.getInfo().gameInfoList.get(gameInfoIndex);
                // With no URL, suitIv stays cleared, so a reused row shows no previous suit
                // image.
                if (gameInfo != null && !TextUtils.isEmpty(gameInfo.gameImgUrl)) {
                    ImageLoaderUtil.loadNormalImage(gameInfo.gameImgUrl, suitIv);
                }
            }
        }
    }

    @Override
    protected void init() {
        wearSuitLay = itemView.findViewById(R.id.suit_display_lay);
        teamMatchMyHeader = (HeadIconView) itemView.findViewById(R.id.team_match_header_view);
        teamMatchMyRingView = (RingView) itemView.findViewById(R.id.team_match_ring_view);
        teamMatchGenderImg = (ImageView) itemView.findViewById(R.id.team_match_gender_img);
        teamMatchMyNameTv = (TextView) itemView.findViewById(R.id.team_match_name_tv);
        teamMatchBadgeImg = (ImageView) itemView.findViewById(R.id.team_match_badge_img);
        teamMatchBadgeTv = (TextView) itemView.findViewById(R.id.team_match_badge_tv);
        teamMatchBadgeLayout = itemView.findViewById(R.id.team_match_badge_layout);
        ivMentor = (ImageView) itemView.findViewById(R.id.iv_team_mentor);
        propView = (ImageView) itemView.findViewById(R.id.team_match_prop_img);

        teamMatchMineBgImg = (ImageView) itemView.findViewById(R.id.team_match_bg_img);
        suitIv = (ImageView) itemView.findViewById(R.id.team_match_suit_view);
        teamMatchMineDvdView = itemView.findViewById(R.id.team_match_dvd_view);
        showIconView = itemView.findViewById(R.id.team_match_show_ic);
        userInfoLay = itemView.findViewById(R.id.team_match_user_info_lay);

        teamMatchMyHeader.reset();
        teamMatchMyHeader.setBorderVisible(true);
        teamMatchMyHeader.updateOnlyAvatar(R.drawable.match_head_new_default);
    }

    @Override
    protected void refreshUserInfoUI(Person info, boolean showGrade) {
        super.refreshUserInfoUI(info, showGrade);

        if (info == null) {
            return;
        }
        showIconView.showUI(info.show,info.uid);
    }


    public MatchNewUserSuitHolder(View itemView) {
        super(itemView);
    }

}
