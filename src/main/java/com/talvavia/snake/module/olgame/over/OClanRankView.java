/*
 * Displays the end-of-match clan ranking: a title with the player's clan rank, then up to three
 * clan rows with rank image, clan icon, name, kill total and length total. showRank reads
 * positions 0 to 2 from the result and fills each row through setDataToClanLayout. It also makes a
 * tap anywhere on the view post a ShowNextEvent on the default EventBus. When the result reports
 * exactly two clans, the third row is hidden and the title is moved down.
 */
package com.talvavia.snake.module.olgame.over;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.widget.ClanIconView;
import com.talvavia.snake.model.entity.game.OlCupClanInfo;
import com.talvavia.snake.model.entity.game.OlGameResultInfo;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import org.greenrobot.eventbus.EventBus;

/**
 * 战队排名页面
 */
public class OClanRankView extends LinearLayout {

    /**
     * Views are grouped by row, and setDataToClanLayout always receives views from the same row
     * (first, second or third).
     */
    private ImageView firstRankView, secondRankView, thirdRankView;
    private ClanIconView firstAvatarView, secondAvatarView, thirdAvatarView;
    private TextView firstNameTv, firstKillTv, firstLengthTv;
    private TextView secondNameTv, secondKillTv, secondLengthTv;
    private TextView thirdNameTv, thirdKillTv, thirdLengthTv;
    TextView clanRankTitle;
    /**
     * Container of the whole third row; a two-clan result hides it as one unit, separately from
     * the per-view hiding in setDataToClanLayout.
     */
    private View thirdLay;

    public OClanRankView(Context context) {
        super(context);
        initView();
    }

    /**
     * Looks up every row view once at construction, so showRank and setDataToClanLayout can use
     * the fields directly.
     */
    private void initView() {
        inflate(getContext(), R.layout.game_over_clan_rank_view, this);
        clanRankTitle = findViewById(R.id.clan_rank_title);
        firstAvatarView = (ClanIconView) findViewById(R.id.first_avatar_img);
        firstRankView = (ImageView) findViewById(R.id.first_rank_img);
        firstNameTv = (TextView) findViewById(R.id.first_name_tv);
        firstKillTv =  (TextView) findViewById(R.id.first_kill_tv);
        firstLengthTv =  (TextView) findViewById(R.id.first_length_tv);
        secondAvatarView = (ClanIconView) findViewById(R.id.second_avatar_img);
        secondRankView =  (ImageView) findViewById(R.id.second_rank_img);
        secondNameTv =  (TextView) findViewById(R.id.second_name_tv);
        secondKillTv =  (TextView) findViewById(R.id.second_kill_tv);
        secondLengthTv =  (TextView) findViewById(R.id.second_length_tv);
        thirdAvatarView = (ClanIconView) findViewById(R.id.third_avatar_img);
        thirdRankView =  (ImageView) findViewById(R.id.third_rank_img);
        thirdNameTv =  (TextView) findViewById(R.id.third_name_tv);
        thirdKillTv =  (TextView) findViewById(R.id.third_kill_tv);
        thirdLengthTv =  (TextView) findViewById(R.id.third_length_tv);
        thirdLay = findViewById(R.id.third_clan_layout);
    }

    /**
     * A null clan hides all five views of its row with GONE; otherwise all five are made visible
     * again, so a later call restores a row hidden by an earlier one.
     */
    private void setDataToClanLayout(OlCupClanInfo clanInfo, ImageView rankView, ClanIconView avatarView,
                                     TextView nameTv, TextView killTv, TextView lengthTv) {
        if (clanInfo == null) {
            rankView.setVisibility(GONE);
            avatarView.setVisibility(GONE);
            nameTv.setVisibility(GONE);
            killTv.setVisibility(GONE);
            lengthTv.setVisibility(GONE);
            return;
        }
        rankView.setVisibility(VISIBLE);
        avatarView.setVisibility(VISIBLE);
        nameTv.setVisibility(VISIBLE);
        killTv.setVisibility(VISIBLE);
        lengthTv.setVisibility(VISIBLE);
        // The clan icon depends on both the logo id and the reward id.
        avatarView.setAvatarByReward(clanInfo.logo_id, clanInfo.rewardId);
        nameTv.setText(clanInfo.name);
        killTv.setText(clanInfo.total_kill);
        lengthTv.setText(clanInfo.total_length);
    }

    public void showRank(OlGameResultInfo resultInfo) {
        // The rank is joined into the title as is, so rank 1 reads "战队获得第1名".
        clanRankTitle.setText("战队获得第"+ resultInfo.getClanRank() +"名");
        setDataToClanLayout(getClanInfo(resultInfo, 0), firstRankView, firstAvatarView, firstNameTv, firstKillTv, firstLengthTv);
        setDataToClanLayout(getClanInfo(resultInfo, 1), secondRankView, secondAvatarView, secondNameTv, secondKillTv, secondLengthTv);
        setDataToClanLayout(getClanInfo(resultInfo, 2), thirdRankView, thirdAvatarView, thirdNameTv, thirdKillTv, thirdLengthTv);
        // Each call replaces the previous listener, so repeated showRank calls still post one
        // event per tap.
        setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                EventBus.getDefault().post(new ShowNextEvent());
            }
        });
        // Only a size of exactly 2 takes this path; ScreenUtil converts 40 dp to pixels before it
        // is set as the title's top margin.
        if (resultInfo.getClanSize() == 2){
            thirdLay.setVisibility(GONE);
            LinearLayout.LayoutParams layoutParams = (LayoutParams) clanRankTitle.getLayoutParams();
            layoutParams.topMargin = ScreenUtil.dip2px(40);
            clanRankTitle.setLayoutParams(layoutParams);
        }
    }

    /**
     * Delegates to the result's own lookup; showRank calls it with 0, 1 and 2, and a null return
     * hides that row.
     */
    public OlCupClanInfo getClanInfo(OlGameResultInfo res, int pos){
        return res.getClanInfo(pos);
    }
}
