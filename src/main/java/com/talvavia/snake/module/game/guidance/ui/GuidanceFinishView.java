/*
 * Shows, in a dialog, the rewards granted for finishing the tutorial, and applies them to the
 * player. Construction inflates the layout and reads the pending guide reward list. It equips a
 * skin from the first entry and, when exactly two entries exist, a kill effect from the second,
 * and starts live previews of both. If no skin can be shown, the dialog notifies its listener and
 * closes itself. Otherwise a tap, accepted only after 2 s, notifies the listener and closes either
 * at once or after 5 s with a progress view showing.
 */
package com.talvavia.snake.module.game.guidance.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.other.sound.VoiceUtil;
import com.talvavia.snake.model.converter.type.TypeTokenManager;
import com.talvavia.snake.model.entity.article.good.articleModel.KillStyleModel;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.manager.activity.PromotionManager;
import com.talvavia.snake.model.manager.article.backpack.MyKillStyleManager;
import com.talvavia.snake.model.manager.article.backpack.MySkinManager;
import com.talvavia.snake.model.manager.login.LoginRewardManager;
import com.talvavia.snake.preview.gl.PreviewView;
import com.talvavia.snake.preview.gl.killeffect.KillEffectBuilder;
import com.talvavia.snake.preview.gl.skin.SkinBuilder;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.ui.dialog.base.DialogBuilder;
import com.talvavia.snake.ui.dialog.base.DialogContainerView;
import com.talvavia.snake.ui.dialog.base.DialogMainView;
import com.talvavia.snake.ui.dialog.base.impl.CancelListener;

import java.util.List;

public class GuidanceFinishView extends DialogContainerView {
    private PreviewView viewSkin;
    private PreviewView viewKillEffect;
    private TextView tvSkinName;
    private TextView tvKillEffectName;
    private FrameLayout layProgress;

    /**
     * When true, a tap keeps the dialog open 5 s longer with the progress view visible.
     */
    private final boolean delayClose;
    private final CancelListener closeListener;
    private ConstraintLayout layRoot;
    private FrameLayout layRewardSkin;
    private FrameLayout layRewardKillEffect;
    private Space spaceCenter;

    public GuidanceFinishView(Context context, boolean delayClose, CancelListener listener) {
        super(context);
        this.delayClose = delayClose;
        this.closeListener = listener;
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.guidance_finish_view, this);
        viewSkin = findViewById(R.id.view_guide_reward_skin);
        viewKillEffect = findViewById(R.id.view_guide_reward_kill_effect);
        tvSkinName = findViewById(R.id.tv_guide_reward_skin_name);
        tvKillEffectName = findViewById(R.id.tv_guide_reward_kill_effect_name);
        layRewardSkin = findViewById(R.id.lay_guide_reward_skin);
        layRewardKillEffect = findViewById(R.id.lay_guide_reward_kill_effect);
        layRoot = findViewById(R.id.lay_guide_reward_root);
        spaceCenter = findViewById(R.id.space_center);
        layProgress = findViewById(R.id.lay_guide_reward_progress);

        // The dialog's own click handler is installed only after 2000 ms, so taps in the first two
        // seconds after construction do nothing here.
        postDelayed(() -> {
            setOnClickListener((v) -> {
                // 弹框即将关闭，点击不可用
                setClickable(false);

                if (closeListener != null) {
                    closeListener.onCancel();
                }

                // Both branches notify the listener before closing. setClickable(false) above
                // stops further taps from posting more delayed closes.
                if (delayClose) {
                    layProgress.setVisibility(VISIBLE);
                    postDelayed(GuidanceFinishView.this::close, 5 * 1000);
                } else {
                    close();
                }
            });
        }, 2000);

        fillReward();
    }

    /**
     * The list is passed to PromotionManager and resetGuideReward is called before any check, so
     * saving and resetting happen even when nothing ends up shown.
     */
    private void fillReward() {
        List<RewardInfo> rewardList = LoginRewardManager.getInstance().guideReward;
        PromotionManager.savePromotionReward(LoginRewardManager.getInstance().guideReward);
        LoginRewardManager.getInstance().resetGuideReward();
        // A null list counts as empty; with no entries, the listener is told and the dialog closes
        // without showing anything.
        int count = rewardList != null ? rewardList.size() : 0;
        if (count == 0) {
            if (closeListener != null) {
                closeListener.onCancel();
            }
            close();
            return;
        }
        // Entry 0 is always treated as the skin; if its model is not a SkinModel, it is neither
        // shown nor equipped.
        RewardInfo rewardSkin = rewardList.get(0);
        ArticleBaseModel skinModel = TypeTokenManager.getInstance().getArticleBaseModel(rewardSkin.type, rewardSkin.skinId);
        SkinModel skin = null;
        if (skinModel instanceof SkinModel) {
            skin = (SkinModel) skinModel;
            showSkin(skin.getId(), rewardSkin.name);
            MySkinManager.setUserSkinId(skin.getId());
        }

        KillStyleModel killEffect = null;
        // The kill effect is read only when there are exactly two entries, so a list of three or
        // more shows the skin alone.
        if (count == 2) {
            RewardInfo rewardKill = rewardList.get(1);
            ArticleBaseModel killEffectModel = TypeTokenManager.getInstance().getArticleBaseModel(rewardKill.type, rewardKill.skinId);
            if (killEffectModel instanceof KillStyleModel) {
                killEffect = (KillStyleModel) killEffectModel;
                showKillEffect(killEffect.getId(), rewardKill.name);
                MyKillStyleManager.setKillStyleUsed(true, killEffect.getId());
            }
        }
        // A missing skin closes the dialog even if a kill effect was found and equipped. With a
        // skin but no effect, the layout is recentred before the reward sound plays.
        if (skin == null) {
            if (closeListener != null) {
                closeListener.onCancel();
            }
            close();
        } else {
            if (killEffect == null) {
                adjustLayout();
            }
            VoiceUtil.getConstanceVoice().play(127);
        }
    }

    /**
     * Re-anchors the skin panel's left, right and top to the centre spacer so it sits centred on
     * its own, then drops its right margin and hides the kill-effect panel.
     */
    private void adjustLayout() {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(layRoot);
        int skinId = layRewardSkin.getId();
        int centerId = spaceCenter.getId();
        constraintSet.connect(skinId, ConstraintSet.LEFT, centerId, ConstraintSet.LEFT);
        constraintSet.connect(skinId, ConstraintSet.RIGHT, centerId, ConstraintSet.RIGHT);
        constraintSet.connect(skinId, ConstraintSet.TOP, centerId, ConstraintSet.TOP);
        constraintSet.applyTo(layRoot);

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) layRewardSkin.getLayoutParams();
        layoutParams.rightMargin = 0;

        layRewardKillEffect.setVisibility(GONE);
    }


    /**
     * Builds a five-segment preview of the given skin, with the body radius taken from the
     * qb_px_22 dimension, and renders it continuously.
     */
    private void showSkin(int skinId, String name) {
        SkinBuilder skinBuilder = new SkinBuilder();
        skinBuilder.setBodyCount(5);
        skinBuilder.setBodyRadius(ResHelper.getDimensionPixelSize(R.dimen.qb_px_22));
        skinBuilder.setLastPointY(1);
        skinBuilder.addSkinId(skinId);
        skinBuilder.setCurrentIndex(0);
        viewSkin.setPreviewSnake(skinBuilder);
        viewSkin.setContinuousRender();
        tvSkinName.setText(name);
    }

    /**
     * Builds a square preview area from the qb_px_90 dimension holding one effect at index 0, and
     * renders it continuously.
     */
    private void showKillEffect(int killEffectId, String name) {
        KillEffectBuilder killEffectBuilder = new KillEffectBuilder();
        killEffectBuilder.setWidth(ResHelper.getDimensionPixelSize(R.dimen.qb_px_90));
        killEffectBuilder.setHeight(ResHelper.getDimensionPixelSize(R.dimen.qb_px_90));
        killEffectBuilder.setCurrentIndex(0);
        killEffectBuilder.addKillEffectId(killEffectId);
        viewKillEffect.setPreviewKillEffect(killEffectBuilder);
        viewKillEffect.setContinuousRender();
        tvKillEffectName.setText(name);
    }

    /**
     * Defaults to closing as soon as the player taps.
     */
    public static void show(Context context, CancelListener cancelListener) {
        show(context, false, cancelListener);
    }

    /**
     * Outside taps and Back are disabled, so the dialog ends only through the tap handler or the
     * close in fillReward.
     */
    public static void show(Context context, boolean delayClose, CancelListener cancelListener) {
        GuidanceFinishView guidanceFinishView = new GuidanceFinishView(context, delayClose, cancelListener);
        DialogBuilder.newBuilder()
                .setContentView(guidanceFinishView, true)
                .setAnimType(DialogMainView.ANIM_TYPE_SCALE)
                .setCanceledOnTouchOutside(false)
                .setCanBackClose(false)
                .show();
    }
}
