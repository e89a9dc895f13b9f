/*
 * One reward cell: a preview of the reward and, for material rewards, a bar showing the owned
 * count against the count the belonging item's assemble recipe needs. When that item can be
 * assembled, the bar's completion swaps it for an assemble button through a short scale animation,
 * and clicking the button posts a ClickEvent on EventBus. The data item's hasPlayAnim flag picks
 * between an animated first showing and the final state at once. bindData must run before
 * playProgressAnim or getRewardInfo, as both read the stored item.
 */
package com.talvavia.snake.module.reward.generalReward;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.animator.AnimatoCompleteCallback;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.widget.progress.ProgressBarWithTextLayout;
import com.talvavia.snake.model.converter.type.TypeTokenManager;
import com.talvavia.snake.model.entity.article.good.articleModel.KSMaterialModel;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinMaterialModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.AppearanceArticleBaseModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.BelongCountableBaseModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.MaterialBaseModel;
import com.talvavia.snake.model.entity.article.good.server.MaterialComposedModel;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.manager.article.backpack.MyKillStyleManager;
import com.talvavia.snake.model.manager.article.backpack.MySkinManager;
import com.talvavia.snake.module.reward.base.RewardItemWholeView;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ItemView extends FrameLayout {


    //进度条
    private ProgressBarWithTextLayout generalRewardProgress;
    // assemble按钮
    private ImageView generalRewardAssemble;
    //挂饰预览
    public RewardItemWholeView generalRewardItem;

    /**
     * Set by bindData; every later method reads it without a null check.
     */
    private GeneralRewardRecyclerViewAdapter.DataItem dataItem;

    public ItemView(@NonNull Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.reward_reneral_item_view, this);
        initView();

    }

    private void initView() {
        generalRewardProgress = findViewById(R.id.general_reward_progress);
        generalRewardAssemble = findViewById(R.id.general_reward_assemble);
        generalRewardItem = findViewById(R.id.general_reward_item);
        generalRewardProgress.setProgressBackgroundWithType(3);
        generalRewardProgress.needAnimation(true);
        // Text size is given in raw pixels, converted from 10 dp, to match the COMPLEX_UNIT_PX
        // unit.
        generalRewardProgress.getProgressbarWithTextTv().setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dip2px(10.0f));
    }


    // 展示 碎片合成 动画
    ValueAnimator valueAnimator;

    private void playAssembleAnim(boolean hasPlay) {
        if (valueAnimator != null) {
            try {
                // Anything thrown by cancel is swallowed so a new animation can still start.
                valueAnimator.cancel();
            } catch (Throwable e) {
            }
        }
        // Already played: jump to the final state, button shown at normal width and bar hidden.
        if(hasPlay){
            generalRewardAssemble.setVisibility(View.VISIBLE);
            generalRewardProgress.setVisibility(View.INVISIBLE);
            generalRewardAssemble.setScaleX(1);
            return;
        }



        int duration = 400;
        // With a single value the animator runs from 0 to 400 linearly over 400 ms, so t tracks
        // elapsed milliseconds.
        valueAnimator = ValueAnimator.ofInt(duration);
        valueAnimator.setDuration(duration);
        int finalDuration = duration;
        generalRewardProgress.setVisibility(View.VISIBLE);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int t = (int) animation.getAnimatedValue();

                // First 40% (0 to 160 ms): the bar shrinks around its centre from full width to
                // zero while the button stays hidden.
                if (t <= finalDuration * 0.4f) {
                    generalRewardAssemble.setVisibility(View.INVISIBLE);
                    generalRewardProgress.setVisibility(View.VISIBLE);
                    generalRewardProgress.setPivotX(generalRewardProgress.getWidth() / 2);
                    float scale = (finalDuration * 0.4f - t) / (finalDuration * 0.4f);
                    generalRewardProgress.setScaleX(scale);
                } else if (t <= finalDuration * 0.6f) {
                    generalRewardAssemble.setVisibility(View.VISIBLE);
                    generalRewardProgress.setVisibility(View.INVISIBLE);
                    generalRewardAssemble.setPivotX(generalRewardAssemble.getWidth() / 2);
                    // From 160 to 240 ms the button grows from 0 to 1.1 width, e.g. t = 200 gives
                    // 40 * 1.1 / 80 = 0.55.
                    float scale = (t - finalDuration * 0.4f) * 1.1f / (0.6f * finalDuration - 0.4f * finalDuration);
                    generalRewardAssemble.setScaleX(scale);
                } else if (t <= finalDuration) {
                    generalRewardAssemble.setVisibility(View.VISIBLE);
                    generalRewardProgress.setVisibility(View.INVISIBLE);
                    generalRewardAssemble.setPivotX(generalRewardAssemble.getWidth() / 2);
                    // From 240 to 400 ms it settles from 1.1 back to 1, e.g. t = 320 gives 1.1 -
                    // 80 * 0.1 / 160 = 1.05.
                    float scale = 1.1f - (t - finalDuration * 0.6f) * 0.1f / (duration - finalDuration * 0.6f);
                    generalRewardAssemble.setScaleX(scale);
                } else {
                    generalRewardAssemble.setVisibility(VISIBLE);
                    generalRewardProgress.setVisibility(View.INVISIBLE);
                    generalRewardAssemble.setScaleX(1);
                }

            }

        });
        valueAnimator.addListener(new AnimatoCompleteCallback() {
            @Override
            public void onComplete(Animator animation) {
                // On completion the final state is set whatever the last frame's value was.
                generalRewardAssemble.setVisibility(VISIBLE);
                generalRewardProgress.setVisibility(View.INVISIBLE);
                generalRewardAssemble.setScaleX(1);
            }
        });
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.start();
    }


    public void bindData(GeneralRewardRecyclerViewAdapter.DataItem dataItem) {
        this.dataItem = dataItem;
        // The preview always updates; the bar is only set here for items whose animation already
        // played, and then without animation.
        generalRewardItem.setData(dataItem.rewardInfo, true);
        if (dataItem.hasPlayAnim) {
            playProgressAnim();
        }
    }


    public void playProgressAnim() {

        generalRewardProgress.cancelAnim();
        // An item that already played shows its bar's final value instead of animating again.
        generalRewardProgress.needAnimation(!dataItem.hasPlayAnim);

        // Copied so the completion callback uses the flag's value at this call, even if the item's
        // flag changes later.
        boolean hasPlayAnim = dataItem.hasPlayAnim;
        RewardInfo rewardInfo = dataItem.rewardInfo;
        // No amount to show, so the bar and the button are both hidden.
        if (rewardInfo == null || rewardInfo.num <= 0) {
            generalRewardAssemble.setVisibility(View.INVISIBLE);
            generalRewardProgress.setVisibility(View.INVISIBLE);
            return;
        }

        //如果是材料的话...
        if (TypeTokenManager.getInstance().isMaterial(rewardInfo.type)) {
            // Both start hidden so every early return below leaves them hidden.
            generalRewardAssemble.setVisibility(View.INVISIBLE);
            generalRewardProgress.setVisibility(View.INVISIBLE);

            ArticleBaseModel model = TypeTokenManager.getInstance().getArticleBaseModel(rewardInfo.type, rewardInfo.skinId);

            // Unknown model: returns with both the bar and the button hidden.
            if (model == null) return;

            AppearanceArticleBaseModel wholeModel = null;
            BelongCountableBaseModel materialModel = null;
            // The whole item is looked up by chip id in the manager matching the material's class;
            // other material classes leave it null and return below.
            if(model instanceof KSMaterialModel){
               wholeModel = MyKillStyleManager.getInstance().getUniqueModelByChipId(rewardInfo.skinId);
            }else if(model instanceof SkinMaterialModel){
                wholeModel = MySkinManager.getInstance().getUniqueModelByChipId(rewardInfo.skinId);
            }

            materialModel = (MaterialBaseModel) model;

            //该挂饰不可以合成...
            if (wholeModel == null) return;

            boolean assemble = wholeModel.canAssemble();
            List<MaterialComposedModel> composeMaterialList = wholeModel.getCostMaterialList();
            int nowSameMatrialNum = materialModel.getBelongInfo().getCount();
            //获取在合成表里面 该碎片的需求个数
            int nowShouldNum = -1;
            // Scans the recipe for the entry matching both this reward's id and type; a later
            // match overwrites an earlier one.
            if (composeMaterialList != null) {
                for (MaterialComposedModel info : composeMaterialList) {
                    if (info.getItemId() == rewardInfo.skinId && info.getType() == rewardInfo.type) {
                        nowShouldNum = info.getNum();
                    }
                }
            }

            //不应该是-1
            if (nowShouldNum <= 0) {
                return;
            }

            //这次材料的数量 在数据库里面减少
            int dataBaseReduceNum = rewardInfo.num;

            // Effectively final copy so the anonymous listener below can capture it.
            ArticleBaseModel finalWholeModel = wholeModel;
            if (assemble) {
                // The assemble animation and the button's click handler are set up only once the
                // bar finishes.
                generalRewardProgress.setAnimatoCompleteCallback(new AnimatoCompleteCallback() {
                    @Override
                    public void onComplete(Animator animation) {
                        playAssembleAnim(hasPlayAnim);
                        generalRewardAssemble.setOnClickListener(new SingleClickListener() {
                            @Override
                            public void onClicked(View v) {
                                EventBus.getDefault().post(new ClickEvent(ItemView.this, finalWholeModel));
                            }
                        });
                    }
                });
            } else {
                // When the item cannot be assembled, a no-op callback is set instead of the
                // assemble one.
                generalRewardProgress.setAnimatoCompleteCallback(new AnimatoCompleteCallback() {
                    @Override
                    public void onComplete(Animator animation) {
                    }
                });
            }
            generalRewardProgress.setVisibility(VISIBLE);
            // The label reads owned/required, e.g. 7/10; required, owned minus this reward and
            // owned are passed as the remaining arguments.
            generalRewardProgress.setProgress(String.format("%s/%s", nowSameMatrialNum, nowShouldNum), nowShouldNum, nowSameMatrialNum - dataBaseReduceNum, nowSameMatrialNum);
        } else {
            // Non-material rewards show neither the bar nor the button.
            generalRewardAssemble.setVisibility(View.INVISIBLE);
            generalRewardProgress.setVisibility(View.INVISIBLE);
        }
    }

    public GeneralRewardRecyclerViewAdapter.DataItem getDataItem(){
        return dataItem;
    }

    public RewardInfo getRewardInfo() {
        return dataItem.rewardInfo;
    }

    /**
     * Event posted on the default EventBus when the assemble button is clicked; it carries the
     * clicked cell and the whole item it would assemble.
     */
    public static class ClickEvent {
        public ClickEvent(ItemView i, ArticleBaseModel m) {
            itemView = i;
            wholeModel = m;
        }

        public ItemView itemView;
        public ArticleBaseModel wholeModel;

    }


}
