/*
 * Shows the team scoreboard: up to three rows, each with an icon, a player count, a score and a
 * proportion bar, plus the local player's length. init binds the views. initView then applies the
 * theme, the title, the bar colours and the double-team layout. refresh writes one row per
 * TeamInfo in list order, picks each icon from a suit chosen by one of that team's gamers or from
 * a default drawable, and moves a highlight behind the local team's row. desiredScore, totalScore
 * and teamCount are static, so every instance shares them, and refresh and clear overwrite them.
 */
package com.talvavia.snake.online.main.ui.team;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.model.entity.article.good.articleInfo.TeamSuitInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.TeamSuitModel;
import com.talvavia.snake.model.repo.TeamSuitModelRepo;
import com.talvavia.snake.online.eventbus.entity.GamerInfo;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.controller.OGameConfig;
import com.talvavia.snake.online.main.controller.OTheme;
import com.talvavia.snake.online.main.controller.entity.TeamInfo;
import com.talvavia.snake.online.main.game.OSnakeInfo;
import com.talvavia.snake.system.image.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public class OTeamScoreView extends LinearLayout {
    private Context mContext;

    protected TextView titleTx;

    /**
     * Fallback icons, picked by row index when a team has no suit icon.
     */
    private final int[] Default_Res = {
            R.drawable.ol_team_score_icon_01,
            R.drawable.ol_team_score_icon_02,
            R.drawable.ol_team_score_icon_03
    };

    /**
     * All row arrays hold three entries and refresh indexes them by list position, so a list of
     * more than three teams throws.
     */
    protected CustomProportionView[] proportion = new CustomProportionView[3];

    protected TextView[] playerCount = new TextView[3];
    protected TextView[] teamlengthTx = new TextView[3];

    protected TextView selfLength;

    private View rankLay;
    private View teamScoreBgView;

    /**
     * Reloaded from OGameConfig on every refresh and clear. The initial value only holds until
     * then.
     */
    public static int desiredScore = 60;

    public static int totalScore = 100;

    /**
     * User count of the local team from the last refresh that found one. It is 0 after clear.
     */
    public static int teamCount = 0;

    protected ImageView[] teamImages = new ImageView[3];

    public OTeamScoreView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public OTeamScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    /**
     * Zeroes the texts and bars of all three rows and reloads the score thresholds. Icons and the
     * highlight view are left as they are.
     */
    public void clear() {
        desiredScore = OGameConfig.ol_team_Length_grow_first_node;
        totalScore = OGameConfig.ol_team_length_grow_second_node;
        selfLength.setText("我的长度：0");
        for (int i = 0; i < 3; i++) {
            playerCount[i].setText("(" + 0 + ")");
            teamlengthTx[i].setText("0");
            proportion[i].setProportion(getRate(0));
            teamCount = 0;
        }
    }

    /**
     * 更新队伍成绩
     */
    public void refresh(ArrayList<TeamInfo> list, OSnakeInfo selfSnakeInfo) {
        OTeamScoreView.desiredScore = OGameConfig.ol_team_Length_grow_first_node;
        OTeamScoreView.totalScore = OGameConfig.ol_team_length_grow_second_node;
        // The length is truncated, not rounded, so 123.9 shows as 123.
        selfLength.setText("我的长度：" + (int) selfSnakeInfo.length);
        // The highlight is hidden first and comes back only if a row of this list is the local
        // team in team mode.
        teamScoreBgView.setVisibility(View.GONE);
        for (int i = 0; i < list.size(); i++) {
            TeamInfo team = list.get(i);
            playerCount[i].setText("(" + team.user_count + ")");
            playerCount[i].setTextColor(team.isSelfTeam ? OTheme.teamScoreMineColor : OTheme.teamScoreColor);
            // The score is truncated before display, and the bar uses the truncated value.
            int cur_score = (int) team.total_score;
            teamlengthTx[i].setText(cur_score + "");
            // For example, a score of 450 with a win length of 1000 fills the bar to 0.45.
            proportion[i].setProportion(getRate(cur_score));

            // An empty string from the lookup means no usable suit icon, so this row's default
            // drawable is used.
            String teamIcon = getTeamSuitIcon(team);
            if(TextUtils.isEmpty(teamIcon)) {
                ImageLoaderUtil.loadByGlide(Default_Res[i], teamImages[i]);
            } else {
                ImageLoaderUtil.loadByGlide(teamIcon, teamImages[i]);
            }


            if (team.isSelfTeam) {
                teamCount = team.user_count;
                adjustSelfBgParam(teamImages[i]);
            }
        }
    }

    /**
     * Pins the highlight's top and bottom to the given icon view, so it spans that row's height.
     * It needs the highlight's parent to be a ConstraintLayout. Outside team mode, it leaves the
     * highlight hidden.
     */
    private void adjustSelfBgParam(View refView) {
        if (refView == null) {
            return;
        }
        if (!GameStatus.gameInfo.isGameModeTeam()) {
            return;
        }

        teamScoreBgView.setVisibility(VISIBLE);
        ConstraintLayout.LayoutParams layoutParams =
                (ConstraintLayout.LayoutParams) teamScoreBgView.getLayoutParams();
        layoutParams.topToTop = refView.getId();
        layoutParams.bottomToBottom = refView.getId();
        teamScoreBgView.setLayoutParams(layoutParams);
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.team_score_view, OTeamScoreView.this);
        titleTx = (TextView) findViewById(R.id.team_score_title_tx);
        proportion[0] = (CustomProportionView) findViewById(R.id.team_score_proportion1);
        playerCount[0] = (TextView) findViewById(R.id.team_score_player_count1);
        proportion[1] = (CustomProportionView) findViewById(R.id.team_score_proportion2);
        playerCount[1] = (TextView) findViewById(R.id.team_score_player_count2);
        proportion[2] = (CustomProportionView) findViewById(R.id.team_score_proportion3);
        playerCount[2] = (TextView) findViewById(R.id.team_score_player_count3);
        teamlengthTx[0] = (TextView) findViewById(R.id.team_score_length1);
        teamlengthTx[1] = (TextView) findViewById(R.id.team_score_length2);
        teamlengthTx[2] = (TextView) findViewById(R.id.team_score_length3);
        selfLength = (TextView) findViewById(R.id.team_score_self_length);
        teamImages[0] = (ImageView) findViewById(R.id.team_score_image_01);
        teamImages[1] = (ImageView) findViewById(R.id.team_score_image_02);
        teamImages[2] = (ImageView) findViewById(R.id.team_score_image_03);
        rankLay = findViewById(R.id.team_score_rank_lay);
        teamScoreBgView = findViewById(R.id.team_score_bg_view);
    }

    /**
     * Must run after the theme and game config are set, because it reads both. Theme 2 picks the
     * other background. A third row hidden for double-team games is never shown again by this
     * class.
     */
    public void initView() {
        int bgRes = R.drawable.shape_5099a3ab_corners4;
        if (OTheme.theme == 2) {
            bgRes = R.drawable.shape_50202b55_corners4;
        }
        titleTx.setBackgroundResource(bgRes);
        rankLay.setBackgroundResource(bgRes);
        selfLength.setBackgroundResource(bgRes);
        titleTx.setText("先到" + OGameConfig.ol_team_win_length + "的队伍获胜");
        titleTx.setTextColor(OTheme.teamScoreColor);
        selfLength.setTextColor(OTheme.teamScoreMineColor);
        for (int i = 0; i < playerCount.length; i++) {
            playerCount[i].setTextColor(OTheme.teamScoreColor);
            proportion[i].setBgColor(Color.parseColor("#999999"));
            // Only rows covered by the configured colour list get a bar colour. Other rows keep
            // their default.
            if (OGameConfig.ol_game_team_fore_color.size() > i) {
                proportion[i].setDrawColor(OGameConfig.ol_game_team_fore_color.get(i));
            }
        }
        if (GameStatus.gameInfo.isDoubleTeam()) {
            playerCount[2].setVisibility(View.GONE);
            teamlengthTx[2].setVisibility(View.GONE);
            proportion[2].setVisibility(View.GONE);
            teamImages[2].setVisibility(View.GONE);
        }
    }

    /**
     * Score as a fraction of the win length. It is not clamped, so a score above the win length
     * gives a value over 1.
     */
    private float getRate(float score) {
        return score / OGameConfig.ol_team_win_length;
    }

    /**
     * Uses the first gamer in gamerInfos who is on this team and has chosen a suit. The suit's
     * model is looked up, and the team id selects which game-info entry supplies the icon URL. Any
     * missing step returns an empty string.
     */
    private String getTeamSuitIcon(TeamInfo teamInfo) {
        GamerInfo captainInfo = null;
        for (GamerInfo g : GameStatus.gameInfo.gamerInfos) {
            if (g.team_id == teamInfo.team_id) {
                if (g.suitChosen()) {
                    captainInfo = g;
                    break;
                }
            }
        }

        if (captainInfo == null) {
            return "";
        }

        TeamSuitModel model = (TeamSuitModel) TeamSuitModelRepo.getInstance().getDataById(captainInfo.suit_id);
        if (model != null && model.getInfo() != null) {
            List<TeamSuitInfoModel.GameInfo> gameInfos = ((TeamSuitInfoModel) model.getInfo()).gameInfoList;
            if(gameInfos == null || gameInfos.isEmpty()) {
                return "";
            }

            int gameInfoIndex = ((TeamSuitInfoModel) model.getInfo()).getGameInfoIndex(teamInfo.team_id);
            // An index outside the list, including a negative one, falls through to the empty
            // result.
            if (gameInfoIndex >= 0 && gameInfoIndex < gameInfos.size()) {
                return gameInfos.get(gameInfoIndex).gameIconUrl;
            }
        }

        return "";
    }
}
