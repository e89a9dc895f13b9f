/*
 * Renders one upgradeable prop row (icon, name, level, next-level cost and effect description) and
 * runs the upgrade request when its button is tapped. update reads the current level and gold from
 * LoginHelper and compares them with the prop's level table. That decides whether the button is
 * enabled and the bobbing arrow is shown, and it also builds the description. A successful upgrade
 * writes the new gold and level back to LoginHelper and then runs the caller's callback, which in
 * the adapter triggers a rebind that calls update again.
 */
package com.talvavia.snake.agame.game.widget.gameover;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.LifeModeConfig;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.framework.TouchEffectUtil;
import com.talvavia.snake.lib.widget.style.CenterAlignImageSpan;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.http.api.PropApi;
import com.talvavia.snake.net.http.handler.prop.UpgradeExcitePropHandler;
import com.talvavia.snake.ui.widget.progressdialog.ProgressDialogUtil;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

public class AGameOverPropUpgradeItem extends FrameLayout {

    private ImageView agamePropIconIv;
    private TextView agamePropNameTv;
    private TextView agamePropLevelTv;
    private TextView agamePropGoldCountTv;
    private ImageView agamePropUpgradeIconIv;
    private LinearLayout agamePropUpgradeBt;
    private TextView agamePropDescTv;
    private ImageView agameGoldIconIv;
    /**
     * Created once per row and reused for each description; it draws the arrow drawable in place
     * of the arrow character.
     */
    private ImageSpan imageSpan;

    public AGameOverPropUpgradeItem(@NonNull Context context) {
        super(context);
        initView();
    }

    public AGameOverPropUpgradeItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.agame_over_prop_upgrade_item, this);
        agamePropIconIv = findViewById(R.id.agame_prop_icon_iv);
        agamePropNameTv = findViewById(R.id.agame_prop_name_tv);
        agamePropLevelTv = findViewById(R.id.agame_prop_level_tv);
        agamePropGoldCountTv = findViewById(R.id.agame_prop_gold_count_tv);
        agamePropUpgradeIconIv = findViewById(R.id.agame_prop_upgrade_icon_iv);
        agamePropUpgradeBt = findViewById(R.id.agame_prop_upgrade_bt);
        agamePropDescTv = findViewById(R.id.agame_prop_desc_tv);
        agameGoldIconIv = findViewById(R.id.agame_gold_icon);
        imageSpan = new CenterAlignImageSpan(getContext(), R.drawable.agame_prop_arrow_icon);
        TouchEffectUtil.addTouchEffect(agamePropUpgradeBt);
    }

    /**
     * Built lazily on the first show and kept, so later binds restart the same animation instead
     * of allocating a new one.
     */
    private TranslateAnimation translateAnimation;

    /**
     * Hiding also clears the animation, so the gone icon stops its endless loop.
     */
    private void showUpdateIcon(boolean visible) {
        if (!visible) {
            agamePropUpgradeIconIv.setVisibility(GONE);
            agamePropUpgradeIconIv.clearAnimation();
            return;
        }

        agamePropUpgradeIconIv.setVisibility(VISIBLE);

        if (translateAnimation == null) {
            // Moves the icon vertically from 10% of its own height below its resting spot to 10%
            // above it. With reverse mode and infinite repeats it bobs up and down, and each leg
            // takes 500 ms.
            translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0.1f,
                    Animation.RELATIVE_TO_SELF, -.1f);
            translateAnimation.setDuration(500);
            translateAnimation.setRepeatCount(-1);
            translateAnimation.setRepeatMode(Animation.REVERSE);
        }
        agamePropUpgradeIconIv.startAnimation(translateAnimation);

    }

    /**
     * Runs on every bind, so every view setting and the click listener are overwritten here rather
     * than left over from a recycled previous prop.
     */
    public void update(LifeModeConfig.Prop prop, Runnable onPropUpgrade) {
        agamePropIconIv.setImageResource(getPropResId(prop.prop_id));
        agamePropNameTv.setText(prop.name);

        int currentLevel = getLevel(prop.prop_id);
        agamePropLevelTv.setText("（" + currentLevel + "级）");
        LifeModeConfig.Prop.LevelInfo currentLevelInfo = prop.getLevelInfoByLevel(currentLevel);
        LifeModeConfig.Prop.LevelInfo nextLevelInfo = prop.getLevelInfoByLevel(currentLevel + 1);
        LifeModeConfig.Prop.LevelInfo maxLevelInfo = prop.getMaxLevelInfo();

        // 当前金币数足够升级下一级
        boolean available = currentLevel < maxLevelInfo.level && nextLevelInfo.cost_goldcoin <= LoginHelper.getGoldCoin();
        showUpdateIcon(available);

        // 升级所需金币数量
        agameGoldIconIv.setVisibility(currentLevel < maxLevelInfo.level ? VISIBLE : GONE);
        // Below max level this shows the next level's cost; at max level it shows the max-level
        // text with the gold icon hidden.
        agamePropGoldCountTv.setText(currentLevel < maxLevelInfo.level ? ("" + nextLevelInfo.cost_goldcoin) : "已满级");

        // 是否能升级下一等级
        agamePropUpgradeBt.setEnabled(available);

        // 升级按钮监听
        agamePropUpgradeBt.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                updateProp(prop, onPropUpgrade);
            }
        });

        // The last argument selects the single-value form; below max level the text reads current
        // value, arrow, next value.
        String desc = getPropDesc(prop.prop_id, currentLevelInfo, nextLevelInfo,
                currentLevel >= maxLevelInfo.level);
        SpannableString spannableString = new SpannableString(desc);
        // Only the first arrow character is spanned. Descriptions at max level, or for an unlisted
        // id, have no arrow and show as plain text.
        if (desc.contains("→")) {
            int index = desc.indexOf("→");
            spannableString.setSpan(imageSpan, index, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        agamePropDescTv.setText(spannableString);
    }

    private static int getLevel(int propId) {
        return LoginHelper.getLifePropLevel(propId);
    }

    /**
     * Maps each listed prop id to its icon drawable; any other id yields 0.
     */
    private static int getPropResId(int propId) {
        if (propId == 80001) { // 磁铁
            return R.drawable.agame_prop_icon_magnet;
        } else if (propId == 80002) { // 安心药
            return R.drawable.agame_prop_icon_cordial;
        } else if (propId == 80003) { // 可乐
            return R.drawable.agame_prop_icon_cola;
        } else if (propId == 80004) { // 无敌
            return R.drawable.agame_prop_icon_invincible;
        } else if (propId == 80005) { // 翻倍卡
            return R.drawable.agame_prop_icon_double_score;
        } else if (propId == 80006) { // 金币
            return R.drawable.agame_prop_icon_coin;
        } else if (propId == 80007) { // 汉堡
            return R.drawable.agame_prop_icon_hamburger;
        }
        return 0;
    }

    /**
     * Sends the prop id with its current level to the server. The button stays unclickable until a
     * response arrives, so repeated taps cannot send a second request in the meantime.
     */
    private void updateProp(LifeModeConfig.Prop prop, Runnable onPropUpgrade) {
        ProgressDialogUtil progress = new ProgressDialogUtil();
        progress.showLoading(getContext(), null, true);
        agamePropUpgradeBt.setClickable(false);
        int propId = prop.prop_id;
        int level = getLevel(propId);
        PropApi.upgradeExciteProp(propId, level, new UpgradeExcitePropHandler.Callback() {

            @Override
            public void onFailure(String msg) {
                progress.hideLoading();
                ToastUtil.show(msg);
                agamePropUpgradeBt.setClickable(true);
            }

            @Override
            public void onSuccess(int gold) {
                progress.hideLoading();
                LoginHelper.setGoldCoin(gold);
                int upgradedPropId = prop.prop_id;
                LoginHelper.setLifePropLevel(upgradedPropId, getLevel(upgradedPropId) + 1);
                agamePropUpgradeBt.setClickable(true);
                // The callback is optional. With the adapter's callback it redraws all rows, so
                // each one reflects the reduced gold.
                if (null != onPropUpgrade) {
                    onPropUpgrade.run();
                }

            }
        });
    }

    /**
     * Builds the effect text from the level entries' effect values, with a unit chosen per prop
     * id. For example, a duration prop with an effect of 5 now and 7 next gives its label, then
     * 5s, arrow, 7s. Unlisted ids fall through to an empty string.
     */
    private static String getPropDesc(int propId, LifeModeConfig.Prop.LevelInfo currentLevelInfo, LifeModeConfig.Prop.LevelInfo nextLevelInfo, boolean isMaxLevel) {
        if (isMaxLevel) {
            if (propId == 80001) { // 磁铁
                return "持续时间 " + currentLevelInfo.effect + "s";
            } else if (propId == 80002) { // 安心药
                return "持续时间 " + currentLevelInfo.effect + "s";
            } else if (propId == 80003) { // 可乐
                return "获得能量 " + currentLevelInfo.effect;
            } else if (propId == 80004) { // 无敌
                return "持续时间 " + currentLevelInfo.effect + "s";
            } else if (propId == 80005) { // 翻倍卡
                return "持续时间 " + currentLevelInfo.effect + "s";
            } else if (propId == 80006) { // 金币
                return "获得金豆 " + currentLevelInfo.effect + "个";
            } else if (propId == 80007) { // 汉堡
                return "增加长度 " + currentLevelInfo.effect;
            }
        } else {
            if (propId == 80001) { // 磁铁
                return "持续时间 " + currentLevelInfo.effect + "s" + " → " + nextLevelInfo.effect + "s";
            } else if (propId == 80002) { // 安心药
                return "持续时间 " + currentLevelInfo.effect + "s" + " → " + nextLevelInfo.effect + "s";
            } else if (propId == 80003) { // 可乐
                return "获得能量 " + currentLevelInfo.effect + " → " + nextLevelInfo.effect;
            } else if (propId == 80004) { // 无敌
                return "持续时间 " + currentLevelInfo.effect + "s" + " → " + nextLevelInfo.effect + "s";
            } else if (propId == 80005) { // 翻倍卡
                return "持续时间 " + currentLevelInfo.effect + "s" + " → " + nextLevelInfo.effect + "s";
            } else if (propId == 80006) { // 金币
                return "获得金豆 " + currentLevelInfo.effect + "个" + " → " + nextLevelInfo.effect + "个";
            } else if (propId == 80007) { // 汉堡
                return "增加长度 " + currentLevelInfo.effect + " → " + nextLevelInfo.effect;
            }
        }
        return "";
    }

}
