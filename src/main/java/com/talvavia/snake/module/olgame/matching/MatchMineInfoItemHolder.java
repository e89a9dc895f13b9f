/*
 * Binds the local player's row to its own set of view ids and tints it by team. The inherited
 * holder logic fills the avatar, name, badge and ring, while showTeamUI picks the background image
 * and divider for a team index. The base constructor calls init before this class's constructor
 * body runs, and the row is always flagged as a self-team item, so the mentor icon may show.
 */
package com.talvavia.snake.module.olgame.matching;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.wedding.RingView;
import com.talvavia.snake.ui.widget.HeadIconView;

public class MatchMineInfoItemHolder extends MatchUserInfoItemHolder{

    protected ImageView teamMatchMineBgImg;
    protected View teamMatchMineDvdView;

    /**
     * teamMatchMineBgImg and teamMatchMineDvdView have no field initializers, so the values init
     * sets during the base constructor are not wiped when this class's fields are initialized.
     */
    public MatchMineInfoItemHolder(View itemView) {
        super(itemView);

        this.itemView = itemView;
        init();
        // Turns on the mentor-icon check that setData performs for this row.
        setIsSelfTeamItem(true);
    }

    @Override
    protected void init() {
        teamMatchMyHeader = (HeadIconView) itemView.findViewById(R.id.team_match_mine_header_view);
        teamMatchMyRingView = (RingView) itemView.findViewById(R.id.team_match_mine_ring_view);
        teamMatchGenderImg = (ImageView) itemView.findViewById(R.id.team_match_gender_mine_img);
        teamMatchMyNameTv = (TextView) itemView.findViewById(R.id.team_match_mine_name_tv);
        teamMatchBadgeImg = (ImageView) itemView.findViewById(R.id.team_match_mine_badge_img);
        teamMatchBadgeTv = (TextView) itemView.findViewById(R.id.team_match_mine_badge_tv);
        teamMatchBadgeLayout = itemView.findViewById(R.id.team_match_mine_badge_layout);
        teamMatchMineDvdView = itemView.findViewById(R.id.team_match_mine_dvd_view);
        teamMatchMineBgImg = (ImageView) itemView.findViewById(R.id.team_match_mine_bg_img);
        propView = (ImageView) itemView.findViewById(R.id.team_match_mine_prop_img);
        ivMentor = (ImageView) itemView.findViewById(R.id.iv_team_mine_mentor);
    }

    /**
     * 设置UI（背景色、分割线）
     */
    public void showTeamUI(int teamIndex, boolean isHudong){
        boolean isLarge  = isHudong;

        // Index -1 gives the unknown background with a blue divider, 0 green, 1 red and 2 yellow;
        // any other index leaves both views as they were. isHudong picks the large or small
        // background only, and the divider ignores it.
        switch (teamIndex){
            case -1:
                teamMatchMineBgImg.setImageResource(isLarge ? R.drawable.match_caption_unknown_bg : R.drawable.match_caption_small_unknown_bg);
                teamMatchMineDvdView.setBackgroundResource(R.drawable.match_caption_blue_dvd);
                break;
            case 0:
                teamMatchMineBgImg.setImageResource(isLarge ? R.drawable.match_caption_green_bg : R.drawable.match_caption_small_green_bg);
                teamMatchMineDvdView.setBackgroundResource(R.drawable.match_caption_green_dvd);
                break;
            case 1:
                teamMatchMineBgImg.setImageResource(isLarge ? R.drawable.match_caption_red_bg : R.drawable.match_caption_small_red_bg);
                teamMatchMineDvdView.setBackgroundResource(R.drawable.match_caption_red_dvd);
                break;
            case 2:
                teamMatchMineBgImg.setImageResource(isLarge ? R.drawable.match_caption_yellow_bg : R.drawable.match_caption_small_yellow_bg);
                teamMatchMineDvdView.setBackgroundResource(R.drawable.match_caption_yellow_dvd);
                break;
        }
    }

}
