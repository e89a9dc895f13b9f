/*
 * Shows one player's rank: the icon and name from QualifyingManage.checkReturnMaxChallenger, three
 * lines with the stars gained or lost for first to third place, an MVP line, and star progress
 * drawn by StarAngleView. Every constructor inflates the layout, binds the views and calls
 * refresh() at once. Without a grade, refresh falls back to the logged-in user's grade and uid.
 */
package com.talvavia.snake.module.qualifying;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.RankConfig;
import com.talvavia.snake.model.entity.user.GradeInfo;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.system.image.ImageLoaderUtil;

/**
 * 段位详情界面:创建TX、星星变化界面
 */

public class QualilyingDetailView extends LinearLayout {

    private Context mContext;
    private ImageView qualilyingImg;
    private TextView qualilyingNameTx;
    /**
     * Slots 0 to 2 hold the place rules and slot 3 holds the MVP rule.
     */
    private TextView[] qualilyRules = new TextView[4];
    private StarAngleView starAngleView;
    private GradeInfo gradeInfo;
    private String uid;

    public QualilyingDetailView(Context context) {
        super(context);
        mContext = context;
        init();
    }       //创建段位详情界面

    public QualilyingDetailView(Context context, GradeInfo info, String uId) {
        super(context);
        mContext = context;
        gradeInfo = info;
        uid = uId;
        init();
    }

    /**
     * Leaves gradeInfo null, so refresh shows the logged-in user.
     */
    public QualilyingDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.qualilying_detail_view, this);
        qualilyingImg = (ImageView) findViewById(R.id.qualilying_img);
        qualilyingNameTx = (TextView) findViewById(R.id.qualilying_name_tx);
        qualilyRules[0] = (TextView) findViewById(R.id.qualilying_tx1);
        qualilyRules[1] = (TextView) findViewById(R.id.qualilying_tx2);
        qualilyRules[2] = (TextView) findViewById(R.id.qualilying_tx3);
        qualilyRules[3] = (TextView) findViewById(R.id.qualilying_tx4);
        starAngleView = (StarAngleView) findViewById(R.id.qualilying_star_angle_view);
        refresh();
    }

    public void refresh() {

        if (gradeInfo == null) {
            // The fallback is stored in the fields, so later refresh calls keep this grade instead
            // of reading the login state again.
            gradeInfo = LoginHelper.getLoginPerson().grade_info;
            uid = LoginHelper.getUid();
        }
        RankConfig.LevelInfo info = QualifyingManage.getInstance().checkReturnMaxChallenger(uid, gradeInfo.star, gradeInfo.isChallenger());
        ImageLoaderUtil.loadNormalImage(info.url, qualilyingImg);
        qualilyingNameTx.setText(info.name);

        // With fewer than three rule entries the method stops here, leaving the rule texts, the
        // MVP line and the star view as the layout set them.
        if (info.rule.size() < 3) {
            return;
        }
        String text = "";
        for (int index = 0; index < 3; index++) {
            //每个名次的加减星数
            TextView qualilyRuleTx = qualilyRules[index];
            int star = info.rule.get(index);
            text = "";
            if (index == 0) {
                text = "第一名：";
            } else if (index == 1) {
                text = "第二名：";
            } else if (index == 2) {
                text = "第三名：";
            }
            // The wording follows the sign: rule values [2, 0, -1] give "第一名：加2星", "第二名：不加星" and
            // "第三名：减1星".
            if (star > 0) {
                text += "加" + star + "星";
                qualilyRuleTx.setText(text);
            } else if (star == 0) {
                text += "不加星";
                qualilyRuleTx.setText(text);
            } else if (star < 0) {
                text += "减" + (Math.abs(star)) + "星";
                qualilyRuleTx.setText(text);
            }
        }

        int mvp = info.mvp;
        text = "";
        // mvp 1 gives "MVP：额外加1星", 0 gives "不加星" and -2 gives "减2星".
        if (mvp > 0) {
            text += "MVP：额外加" + mvp + "星";
            qualilyRules[3].setText(text);
        } else if (mvp == 0) {
            text += "不加星";
            qualilyRules[3].setText(text);
        } else if (mvp < 0) {
            text += "减" + (Math.abs(mvp)) + "星";
            qualilyRules[3].setText(text);
        }

        // Passes the same level object and star count used above, so the progress matches the name
        // and icon shown.
        starAngleView.refresh(info, gradeInfo.star, gradeInfo.isChallenger(), true);
    }
}
