/*
 * Shows a ranking-tier upgrade panel in one of two layouts, chosen by whether the GradeInfo is a
 * challenger. Construction inflates the layout, caches its child views and then calls refresh, so
 * the grade data must be set before init runs. refresh fills the challenger layout from
 * QualifyingManage's challenger level and the RankConfig held by ConfigManager. Otherwise it fills
 * the normal layout with the current tier, the next tier and a StarAngleView for each.
 */
package com.talvavia.snake.module.qualifying;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.RankConfig;
import com.talvavia.snake.model.entity.user.GradeInfo;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.system.image.ImageLoaderUtil;

import java.util.ArrayList;

/**
 * 段位升级示意图
 */
public class QualilyingUpgradeView extends LinearLayout {
    private Context mContext;
    /**
     * Set only by the three-argument constructor; otherwise the first refresh copies the logged-in
     * person's grade_info here, and later refreshes reuse that same object.
     */
    private GradeInfo gradeInfo;

    private ImageView qualilyingImg1;//第一个当前段位图标
    private TextView qualilyingNameTx1;//第一个当前名称
    private ImageView qualilyingArrows;//当前段位与下个段位的箭头

    private ImageView qualilyingImg2;//第二个下个段位图标
    private TextView qualilyingNameTx2;//第二个下个段位名称

    private StarAngleView starAngleView1;//第一个星角布局
    private StarAngleView starAngleView2;//第二个星星布局

    /**
     * 挑战者UI布局
     */
    private RelativeLayout mNoChallengerLay;
    private RelativeLayout mChallengerLay;
    private ImageView mChallengerIcon;
    private ImageView mMaxChallengerIcon;
    private TextView mMaxChallenerDescTv;

    public QualilyingUpgradeView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mContext = context;
        init();
    }

    public QualilyingUpgradeView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public QualilyingUpgradeView(Context context, GradeInfo gradeInfo) {
        super(context);
        mContext = context;
        // Assigned before init because init ends by calling refresh, which would otherwise fall
        // back to the logged-in person's grade.
        this.gradeInfo = gradeInfo;
        init();
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.qualilying_upgrade_view, this);
        qualilyingImg1 = (ImageView) findViewById(R.id.qualilying_img1);
        qualilyingNameTx1 = (TextView) findViewById(R.id.qualilying_name_tx1);
        qualilyingArrows = (ImageView) findViewById(R.id.qualilying_arrows);
        qualilyingImg2 = (ImageView) findViewById(R.id.qualilying_img2);
        qualilyingNameTx2 = (TextView) findViewById(R.id.qualilying_name_tx2);
        starAngleView1 = (StarAngleView) findViewById(R.id.qualilying_star1);
        starAngleView2 = (StarAngleView) findViewById(R.id.qualilying_star2);

        mNoChallengerLay = (RelativeLayout) findViewById(R.id.not_challenger_lay);
        mChallengerLay = (RelativeLayout) findViewById(R.id.challenger_lay);
        mChallengerIcon = (ImageView) findViewById(R.id.challenger_icon);
        mMaxChallengerIcon = (ImageView) findViewById(R.id.max_challenger_icon);
        mMaxChallenerDescTv = (TextView) findViewById(R.id.max_challenger_desc_tv);

        refresh();
    }

    /**
     * Each call sets the visibility of both layouts, so a repeated call never leaves the other
     * layout showing.
     */
    public void refresh() {
        if (gradeInfo == null) {
            gradeInfo = LoginHelper.getLoginPerson().grade_info;
        }

        if (gradeInfo.isChallenger()) {
            mNoChallengerLay.setVisibility(View.GONE);
            mChallengerLay.setVisibility(View.VISIBLE);

            RankConfig.LevelInfo levelInfo = QualifyingManage.getInstance().getChallenger();
            ImageLoaderUtil.loadNormalImage(levelInfo.url, mChallengerIcon);

            RankConfig rankConfig = ConfigManager.getInstance().getRankConfig();
            ArrayList<String> urlList = rankConfig.king_urls;
            // The fourth king URL is used only when king_urls has at least four entries; with
            // fewer, for example three, the challenger icon's URL is loaded instead, so no missing
            // index is read.
            String kingUrl = urlList.size() >= 4 ? urlList.get(3) : levelInfo.url;
            ImageLoaderUtil.loadNormalImage(kingUrl, mMaxChallengerIcon);

            // prime_king_range fills the %d placeholder, so the text shows the configured ranking
            // cutoff.
            String descStr = String.format("世界排名前%d可获得“最强王者”称号", rankConfig.prime_king_range);
            mMaxChallenerDescTv.setText(descStr);
            // Returns early so the non-challenger layout stays hidden and its views keep their
            // previous content.
            return;
        } else {
            mNoChallengerLay.setVisibility(View.VISIBLE);
            mChallengerLay.setVisibility(View.GONE);

            // Looked up from the current star count; a null result means there is no higher tier
            // and selects the fallback display further down.
            RankConfig.LevelInfo nextLevelInfo = QualifyingManage.getInstance().findNextRankConfig(gradeInfo.star);
            RankConfig.LevelInfo curLevelInfo = null;

            if (gradeInfo.isChallenger()) {
                curLevelInfo = QualifyingManage.getInstance().getChallenger();
                starAngleView1.setVisibility(INVISIBLE);
            } else {
                // The current tier is found from the star count, and the first star view is drawn
                // in its large style because the last argument is false.
                curLevelInfo = QualifyingManage.getInstance().findRankConfig(gradeInfo.star);
                starAngleView1.setVisibility(VISIBLE);
                starAngleView1.refresh(curLevelInfo, gradeInfo.star, gradeInfo.isChallenger(), false);
            }

            //第一个段位的信息
            ImageLoaderUtil.loadNormalImage(curLevelInfo.url, qualilyingImg1);
            qualilyingNameTx1.setText(curLevelInfo.name);

            //第二个段位
            if (!gradeInfo.isChallenger() && nextLevelInfo != null) {
                ImageLoaderUtil.loadNormalImage(nextLevelInfo.url, qualilyingImg2);
                qualilyingNameTx2.setText(nextLevelInfo.name);
                starAngleView2.setVisibility(VISIBLE);
                // Passing star_start_num - 1 makes the next tier show no lit stars. Example: for a
                // range of 4 to 6, the star count is 3 and light is 3 - 4 + 1 = 0, so all three
                // stars are grey. The third argument is true only when nextLevelInfo is the same
                // object that getChallenger returns, and then StarAngleView shows no stars at all.
                starAngleView2.refresh(nextLevelInfo, nextLevelInfo.star_start_num - 1, nextLevelInfo == QualifyingManage.getInstance().getChallenger(), false);
            } else {
                // A local drawable replaces the remote image because there is no next tier to load
                // a URL from.
                qualilyingImg2.setImageResource(R.drawable.qualilying_most_ic);
                qualilyingNameTx2.setText("你已经是最强啦");
                starAngleView2.setVisibility(INVISIBLE);
            }
        }
    }

}
