/*
 * Shows one team's block of the end-of-game ranking: five OTeamItemCell rows, mode-specific column
 * headers and a rules button. refresh picks the headers by mode and finds the team's highest kill
 * and length. It then gives each of the first five players a row with its list index as rank and
 * hides the remaining rows. The rules dialog reads the gameMode stored by the last refresh.
 */
package com.talvavia.snake.module.olgame.over.rankview.teamrank;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.game.OlGameConfig;
import com.talvavia.snake.model.entity.game.OlGamerScore;
import com.talvavia.snake.model.entity.game.TeamScoreInfo;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.ui.dialog.v1.DialogTextContentFragment;

import java.util.ArrayList;
import java.util.List;

import gamemode.GameModeChecks;

public class OTeamListItem extends LinearLayout {
    /**
     * Fixed at five slots bound to layout children in init; players beyond the fifth are never
     * shown.
     */
    private OTeamItemCell[] cellArray=new OTeamItemCell[5];
    private TextView oldTeamCooperTv;
    private TextView mushTv;
    private TextView mushCooperTv;
    private ImageView salutationIcon;
    private int gameMode;

    public OTeamListItem(Context context) {
        super(context);
        init();
    }

    public OTeamListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.group_game_over_item,this);
        oldTeamCooperTv = findViewById(R.id.old_team_cooper_tv);
        mushTv = findViewById(R.id.mush_tv);
        mushCooperTv = findViewById(R.id.mush_cooper_tv);
        cellArray[0]=findViewById(R.id.group_over_child1);
        cellArray[1]=findViewById(R.id.group_over_child2);
        cellArray[2]=findViewById(R.id.group_over_child3);
        cellArray[3]=findViewById(R.id.group_over_child4);
        cellArray[4]=findViewById(R.id.group_over_child5);
        salutationIcon = findViewById(R.id.group_over_salutation_icon);
        // Title and content are chosen at tap time from the latest gameMode. Chaos mode shows the
        // melee rule, and every other mode shows the qualifying rule from config.
        salutationIcon.setOnClickListener(view -> new DialogTextContentFragment.Builder()
                .setTitle(getTitle())
                .setButton("好的")
                .setContent(GameModeChecks.isChaosMode(gameMode) ? OlGameConfig.getMeleeRule() : ConfigManager.getInstance().getmConfig().olGameConfig.qualifying.game_rule)
                .create(getContext()).show());

        // Any failure while setting the background is ignored, and the block keeps its default
        // look.
        try {
            setBackgroundResource(R.drawable.team_over_team_content_bg);
        } catch (Throwable throwable) {

        }
    }

    /**
     * Chaos is checked first, so it wins over the competition check.
     */
    private String getTitle() {
        if (GameModeChecks.isChaosMode(gameMode)) {
            return "团队大乱斗相关规则说明";
        } else if (GameModeChecks.isCompetitionModes(gameMode)) {
            return "团战竞技相关规则说明";
        } else {
            return "团战相关规则说明";
        }
    }

    public void refresh(TeamScoreInfo teamInfo, String myUid, boolean isMyTeam, int openFrom,int gameMode){
        this.gameMode = gameMode;
        List<OlGamerScore> infoList =new ArrayList<>();
        // A null team or null user list leaves the list empty, and all five cells are hidden
        // without reading team_index.
        if(teamInfo!=null&&teamInfo.userInfos!=null){
            infoList=teamInfo.userInfos;
        }
        if (GameModeChecks.isChaosMode(gameMode)) {
            oldTeamCooperTv.setVisibility(View.GONE);
            mushTv.setVisibility(View.VISIBLE);
            mushCooperTv.setVisibility(View.VISIBLE);
        } else {
            oldTeamCooperTv.setVisibility(View.VISIBLE);
            mushTv.setVisibility(View.GONE);
            mushCooperTv.setVisibility(View.GONE);
        }
        // Both maxima start at 0, so an all-zero team stays 0 and its cells skip the highlight.
        // Example: kills 3, 5, 5 give maxKill 5, and both players with 5 are highlighted.
        int maxKill=0;
        int maxLength=0;
        for (int i = 0; i <infoList.size() ; i++) {
            OlGamerScore user=infoList.get(i);
            int kill = user.kill;
            if(kill>maxKill){//同分时取排序靠前的
                maxKill=kill;
            }
            int length = user.length;
            if(length>maxLength){//同分时取排序靠前的
                maxLength=length;
            }
        }
        // List order is display order, and the index is passed as the zero-based rank.
        for(int index=0;index<5;index++){
            if(index<infoList.size()){
                OlGamerScore userInUI = infoList.get(index);
                cellArray[index].refresh(userInUI,maxLength,maxKill,teamInfo.team_index,teamInfo.total_score,index,myUid,isMyTeam,openFrom,gameMode);
            }else {
                cellArray[index].doHide();
            }
        }
    }



    //icon闪动相关
    public void refreshAnimation() {
        for(int i=0;i<cellArray.length;i++){
            cellArray[i].refreshAnimation();
        }
    }
}
