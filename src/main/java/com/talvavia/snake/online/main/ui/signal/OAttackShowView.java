/*
 * Renders one team-signal bubble: a sender name, an icon or player head, a message line, and a
 * background and text colors. The background and colors come from the sender's bubble model when
 * it has them. Each show method fills in the name, icon and text for its kind of signal, then
 * calls updateTargetBubbleStyle to pick the background and colors. init must inflate the layout
 * and bind the child views before any show method runs, and both constructors call it.
 */
package com.talvavia.snake.online.main.ui.signal;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.model.entity.article.good.articleInfo.OGameBubbleInfoModel;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.manager.user.UserManager;
import com.talvavia.snake.online.main.controller.TeamUtil;
import com.talvavia.snake.online.main.game.OSnakeInfo;
import com.talvavia.snake.online.main.ui.team.ShotMsgInfo;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.widget.HeadIconView;
import com.talvavia.snake.utils.AssertUtils;

public class OAttackShowView extends IShowHideView {
    private Context mContext;

    private ImageView iconImage;
    private HeadIconView headImage;
    private TextView nameTx;
    private TextView contentTx;
    private RelativeLayout bgLay;
    private View bgRootLay;

    public OAttackShowView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.ol_attack_show_view, this);
        bgLay = (RelativeLayout) findViewById(R.id.ol_attack_show_bg_lay);
        bgRootLay = findViewById(R.id.ol_attack_bg_root_lay);
        iconImage = (ImageView) findViewById(R.id.ol_attack_show_icon);
        headImage = (HeadIconView) findViewById(R.id.ol_attack_user_icon);
        nameTx = (TextView) findViewById(R.id.ol_attack_show_name_tx);
        contentTx = (TextView) findViewById(R.id.ol_attack_show_content_tx);
    }

    private void updateTargetBubbleStyle(OGameBubbleInfoModel model, boolean isTeamProtect, int teamIndex) {
        int defaultBg = R.drawable.shape_292448_broder999999_corners14;
        // Attack signals swap the neutral default background for the target team's drawable.
        if (isTeamProtect) {
            defaultBg = TeamUtil.getAttackShowResByTeamIndex(teamIndex);
        }

        // Without a model or animUrl, the drawable goes on bgLay and bgRootLay is cleared;
        // otherwise bgLay is cleared and the URL is loaded onto bgRootLay with defaultBg passed
        // along. Clearing the other layer each time keeps the previous bubble's style from showing
        // through when the same view shows a new signal.
        if (model == null || TextUtils.isEmpty(model.animUrl)) {
            bgLay.setBackgroundResource(defaultBg);
            bgRootLay.setBackgroundResource(0);
        } else {
            bgLay.setBackgroundResource(0);
            ImageLoaderUtil.loadNinePatch2Bg(model.animUrl, bgRootLay, defaultBg);
        }

        // The name color falls back to white in every case. The message color falls back to the
        // team color for attacks and to white otherwise. A model color is used only when
        // AssertUtils.assertColor accepts the string.
        int defaultTextColor = isTeamProtect ? TeamUtil.getColorByTeamIndex(teamIndex) : ResHelper.getColor(R.color.sk_white);
        nameTx.setTextColor(model != null && AssertUtils.assertColor(model.nicknameColor) ? Color.parseColor(model.nicknameColor) : ResHelper.getColor(R.color.sk_white));
        contentTx.setTextColor(model != null && AssertUtils.assertColor(model.textColor) ? Color.parseColor(model.textColor) : defaultTextColor);
    }

    public void showAttach(String name, int signalId, OGameBubbleInfoModel model) {
        nameTx.setText(String.format("%s:", name));
        // The signal id decides the target team, which then picks the icon, the team name in the
        // text and the bubble style.
        int teamIndex = TeamUtil.getTeamIndexBySignalId(signalId);

        iconImage.setBackgroundResource(TeamUtil.getAttackBtResByTeamIndex(teamIndex));
        // INVISIBLE rather than GONE keeps the head's slot in the layout; showShotMsg makes it
        // visible again.
        headImage.setVisibility(INVISIBLE);
        contentTx.setText(String.format("攻击%s", TeamUtil.getNameByTeamIndex(teamIndex)));

        updateTargetBubbleStyle(model, true, teamIndex);
    }

    /**
     * Gather uses a fixed icon and tip string and has no team, so the style falls back to neutral
     * defaults. Team index 0 is ignored because isTeamProtect is false.
     */
    public void showGather(String name, OGameBubbleInfoModel model) {
        nameTx.setText(String.format("%s:", name));
        iconImage.setBackgroundResource(R.drawable.ol_signal_bt_gather);
        headImage.setVisibility(INVISIBLE);
        contentTx.setText(ResHelper.getString(R.string.sk_gather_tip));

        updateTargetBubbleStyle(model, false, 0);
    }

    public void showShotMsg(OSnakeInfo snakeInfo, int signalId, OGameBubbleInfoModel model) {
        ShotMsgInfo shotMsgInfo = TeamUtil.getShotMsgBySignalId(signalId);

        nameTx.setText(String.format("%s:", snakeInfo.name));
        Person user = UserManager.getInstance().getLocalUser(snakeInfo.uid);
        // The icon background is cleared so that an attack or gather icon from an earlier signal
        // doesn't stay under the player's head.
        iconImage.setBackgroundDrawable(null);
        headImage.setVisibility(VISIBLE);
        headImage.update(user);

        // The message text comes from TeamUtil's lookup for this signal id.
        contentTx.setText(shotMsgInfo.show_tx);
        updateTargetBubbleStyle(model, false, 0);
    }

    public OAttackShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }
}
