/*
 * A player row in the team matching list that holds three alternative layouts and shows exactly
 * one of them. These are a plain row backed by MatchUserInfoItem, the local player's row backed by
 * MatchMineInfoItemHolder, and a suit row backed by a MatchNewUserSuitHolder that is created
 * lazily. Each bind method first switches the layout and resizes the row through setStyle, then
 * fills the chosen holder from the GamerInfo. The row must sit in a LinearLayout and already have
 * layout params, because the resize casts them.
 */
package com.talvavia.snake.module.olgame.matching;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.online.eventbus.entity.GamerInfo;
import com.talvavia.snake.resource.ResHelper;

public class MatchNewUserItem extends FrameLayout {
    private MatchUserInfoItem userInfoItem;

    private View normalLay, mineNormalLay, wearSuitLay;
    private MatchMineInfoItemHolder matchMineInfoItemHolder;
    private MatchNewUserSuitHolder matchNewUserSuitHolder;

    public MatchNewUserItem(@NonNull Context context) {
        this(context, null);
    }

    public MatchNewUserItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MatchNewUserItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflating with this view as the root attaches the layout's children directly to it, so
        // the findViewById calls below search inside that layout.
        LayoutInflater.from(getContext()).inflate(R.layout.online_team_matching_new_style_player_item, this);
        normalLay = findViewById(R.id.normal_lay);
        userInfoItem = findViewById(R.id.team_match_info_item);
        mineNormalLay = findViewById(R.id.mine_normal_lay);
        matchMineInfoItemHolder = new MatchMineInfoItemHolder(mineNormalLay);
        wearSuitLay = findViewById(R.id.wear_suit_lay);
    }


    /**
     * isShowWearSuitLay takes precedence over isMine: when both are true, the suit layout shows
     * and the mine layout stays hidden.
     */
    private void setStyle(boolean isShowWearSuitLay, boolean isMine){
        updateLayoutStyle(isShowWearSuitLay, isMine);

        if(isShowWearSuitLay){
            wearSuitLay.setVisibility(VISIBLE);
            normalLay.setVisibility(GONE);
            mineNormalLay.setVisibility(GONE);
        } else if(isMine){
            wearSuitLay.setVisibility(GONE);
            normalLay.setVisibility(GONE);
            mineNormalLay.setVisibility(VISIBLE);
        } else {
            wearSuitLay.setVisibility(GONE);
            normalLay.setVisibility(VISIBLE);
            mineNormalLay.setVisibility(GONE);
        }
    }

    private void updateLayoutStyle(boolean isShowWearSuitLay, boolean isMine){
        // Suit and mine rows get weight 0 and a fixed qb_px_66 height. Plain rows get height 0 and
        // weight 1, so they split whatever vertical space the parent LinearLayout has left.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
        params.weight = isShowWearSuitLay || isMine ? 0 : 1;
        params.height = isShowWearSuitLay || isMine ? ResHelper.getDimensionPixelSize(R.dimen.qb_px_66) : 0;
        this.setLayoutParams(params);
    }

    public void bindMineNormalLay(GamerInfo gamerInfo, int teamIndex){
        // The layout is switched before the null check, so a bind with null data still changes
        // which section is visible.
        setStyle(false, true);
        if(gamerInfo == null){
            return;
        }
        if(matchMineInfoItemHolder == null){
            matchMineInfoItemHolder = new MatchMineInfoItemHolder(mineNormalLay);
        }
        // Mine rows always use the large team background and show the grade without the matching
        // label.
        matchMineInfoItemHolder.showTeamUI(teamIndex, true);
        matchMineInfoItemHolder.setData(gamerInfo, true, false);
    }

    public void bindNormalLay(GamerInfo gamerInfo, boolean showAnonymity, int anonymityIndex, boolean showGrade){
        setStyle(false, false);
        if(gamerInfo == null){
            return;
        }
        // Anonymity is pushed to the holder only when it is requested; otherwise the holder keeps
        // whatever index it held before.
        if(showAnonymity){
            userInfoItem.setAnonymity(anonymityIndex, gamerInfo.getSkin_id());
        }
        userInfoItem.setData(gamerInfo, showGrade, false);
    }


    public void bindWearSuitLay(GamerInfo gamerInfo, int teamIndex, boolean isMine){
        setStyle(true, isMine);
        if(gamerInfo == null){
            return;
        }
        if(matchNewUserSuitHolder == null){
            matchNewUserSuitHolder = new MatchNewUserSuitHolder(wearSuitLay);
        }
        matchNewUserSuitHolder.showTeamUI(teamIndex, isMine);
        matchNewUserSuitHolder.bindLay(gamerInfo, isMine);
    }

}
