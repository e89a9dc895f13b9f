/*
 * Shows a list of RewardInfo entries as full-screen dialog content and animates them in one of two
 * ways, picked by the persisted "general_reward_skip" preference. A static show(...) builds the
 * view, fills dataItems, wraps it in a DialogBuilder dialog and, 150 ms later, calls
 * playShowAnimation. In step-by-step mode, play and playNextRewardForStepByStep reveal one item at
 * a time, scrolling row by row. In all-at-once mode, playNextValuableRewardForNotStepByStep only
 * walks the items to open detail popups. Both end in onAllAnimFinish, which enables touch, and
 * every close goes through playCloseAnim, which may fly material items away first.
 */
package com.talvavia.snake.module.reward.generalReward;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.other.sound.VoiceUtil;
import com.talvavia.snake.lib.animator.AnimatoCompleteCallback;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.lib.widget.CenterInsideLayout;
import com.talvavia.snake.lib.widget.RiseNumTextView;
import com.talvavia.snake.lib.widget.animation.FlyAnimationView;
import com.talvavia.snake.lib.widget.animation.GeneralFlyAnimationView;
import com.talvavia.snake.model.converter.type.TypeTokenManager;
import com.talvavia.snake.model.entity.article.good.articleModel.GamePropModel;
import com.talvavia.snake.model.entity.article.good.articleModel.KillStyleModel;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.manager.activity.PromotionManager;
import com.talvavia.snake.model.repo.GamePropModelRepo;
import com.talvavia.snake.module.consume.article.itemdetail.killstyle.KsDetailView;
import com.talvavia.snake.module.consume.article.itemdetail.skin.SkinDetailView;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.reward.valuableDetail.ValuableDetailUtil;
import com.talvavia.snake.module.reward.valuableDetail.ValuableMaterialAnimController;
import com.talvavia.snake.online.eventbus.event.CloseRewardEvent;
import com.talvavia.snake.storage.PrefUtil;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.dialog.base.DialogBuilder;
import com.talvavia.snake.ui.dialog.base.DialogContainerView;
import com.talvavia.snake.ui.dialog.base.impl.CancelListener;
import com.talvavia.snake.ui.widget.lottie.LottieBaseView;
import com.talvavia.snake.ui.widget.svga.SVGABaseView;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Descc: 获得奖励的通用View
 */
public class GeneralRewardView extends DialogContainerView {
    /**
     * Built in initView with this view; its show-animation callbacks start the item sequence in
     * playShowAnimation.
     */
    private GeneralRewardAnimController animController;

    private FrameLayout generalRewardLayout;
    private CenterInsideLayout generalRewardCenterInsideLay;
    private TextView generalRewardToastTv;
    private TextView generalRewardSkipCheckbox;
    public SVGABaseView generalRewardContentBackground;
    public SVGABaseView generalRewardFont;
    public LottieBaseView generalRewardFontLight;
    public LottieBaseView generalRewardLightBackground;
    public LottieBaseView generalRewardMask;
    private TextView generalRewardNextTv;
    public RecyclerView recyclerView;
    private Button generalRewardBt;
    private FrameLayout generalRewardPointValueLay;
    private ImageView generalRewardPointValueIcon;
    private RiseNumTextView generalRewardPointValueTv;

    private GeneralRewardRecyclerViewAdapter adapter;
    private LinearLayoutManager manager;
    /**
     * One DataItem per RewardInfo, in input order, built by the private show(); it is null before
     * that, which needPlayCloseAnim checks.
     */
    private List<GeneralRewardRecyclerViewAdapter.DataItem> dataItems;
    private String totalRewardToast; // 总的奖励提示
    /**
     * Copy of the preference taken once in show(); switchCheckBox never updates it, so the open
     * dialog keeps its mode. True selects the all-at-once path.
     */
    private boolean skipAnim;
    /**
     * Stays false while animations run; it gates both onClickListener and onInterceptTouchEvent,
     * and is set true in onAllAnimFinish or after state restore.
     */
    private boolean canTouchToNext = false;
    private boolean isLucky = false;
    /**
     * Index of the next DataItem to process, shared by both paths. It is advanced before an item's
     * animation or popup finishes, so callbacks resume at the following item.
     */
    private int animIndexForStepByStep = 0;
    /**
     * Optional; null means playPointValueFlyAnim does nothing.
     */
    private PointValue pointValue;

    /**
     * Running count seeded by show(). The step path adds each non-converted item's getShow value,
     * and the current value is passed to ValuableDetailUtil.start.
     */
    private AtomicInteger showStart = new AtomicInteger();
    /**
     * Decides whether onAllAnimFinish shows generalRewardBt or generalRewardNextTv.
     */
    private boolean showRewardBt = false;

    /**
     * Items per row. Five or fewer items are centred in fillAllReward, and the step path may
     * scroll when the index reaches a multiple of five.
     */
    public static final int ColumnSize = 5;

    /**
     * Shared by the background, the content background, the button and the adapter items; clicks
     * before canTouchToNext is set are ignored.
     */
    OnClickListener onClickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            if (canTouchToNext) {
                close();
            }
        }
    };

    /**
     * Last row index the step path scrolled to; it starts at 0.
     */
    private int currentLine = 0;

    /**
     * Set by the first playCloseAnim so that any later close skips the fly animation and closes at
     * once.
     */
    boolean hasPlayClose = false;

    /**
     * Only inflates and wires views; rewards arrive later through the private show().
     */
    public GeneralRewardView(Context context) {
        super(context);
        initView();
    }

    /**
     * Toasts only for converted rewards, naming the duplicate and what
     * RewardInfo.getConvertContent says it became.
     */
    private void checkConvertToToast(RewardInfo rewardInfo) {
        if (rewardInfo.isConverted()) {
            ToastUtil.show("重复的" + rewardInfo.getConvertName() + rewardInfo.name + "已折算成" + RewardInfo.getConvertContent(rewardInfo));
        }
    }

    /**
     * The adapter receives the step flag, so skipAnim must already be set, as show() guarantees.
     * The layout manager is attached after the adapter and asks to prefetch as many items as
     * possible.
     */
    private void fillAllReward() {
        adapter = new GeneralRewardRecyclerViewAdapter(dataItems, isStepShowAllItemAnim());
        recyclerView.setAdapter(adapter);

        // With 3 items the list fits one row, so it gets CENTER gravity and zero margins; with 6
        // items the layout's own gravity and margins stay.
        if (dataItems.size() <= ColumnSize) { // 一行可以显示完, 强行居中
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
            params.gravity = Gravity.CENTER;
            params.bottomMargin = 0;
            params.topMargin = 0;
        }

        manager = new LinearLayoutManager(getContext());
        manager.setItemPrefetchEnabled(true);
        manager.setInitialPrefetchItemCount(Integer.MAX_VALUE);
        recyclerView.setLayoutManager(manager);
        adapter.setOnClickListener(onClickListener);
    }

    /**
     * 获取 cur 对应的 ItemView
     */
    private ItemView getVisibleRecyclerItemViews(GeneralRewardRecyclerViewAdapter.DataItem cur) {

        // 遍历当前屏幕可见的childView
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            // Each RecyclerView child is treated as a row ViewGroup whose children are ItemViews,
            // matched to cur by identity (==). The result is null when that row is not attached,
            // which callers read as "not visible yet" or skip.
            ViewGroup v = (ViewGroup) (recyclerView.getChildAt(i));
            for (int j = 0; j < v.getChildCount(); j++) {
                ItemView view = (ItemView) v.getChildAt(j);
                if (cur == view.getDataItem()) {
                    return (ItemView) v.getChildAt(j);
                }
            }
        }
        return null;
    }

    /**
     * Inflates the layout, looks up every child view, hooks the click listeners and sets the
     * checkbox icon from the stored preference.
     */
    private void initView() {
        inflate(getContext(), R.layout.reward_general_view, this);
        animController = new GeneralRewardAnimController(this);

        generalRewardLayout = findViewById(R.id.general_reward_background);
        generalRewardCenterInsideLay = findViewById(R.id.general_reward_center_inside_lay);
        generalRewardToastTv = findViewById(R.id.general_reward_toast_tv);
        generalRewardSkipCheckbox = findViewById(R.id.general_reward_skip_checkbox);
        generalRewardContentBackground = findViewById(R.id.general_reward_content_background);
        generalRewardFont = findViewById(R.id.general_reward_font);
        generalRewardFontLight = findViewById(R.id.general_reward_font_light);
        generalRewardLightBackground = findViewById(R.id.general_reward_light_background);
        generalRewardMask = findViewById(R.id.general_reward_mask);
        generalRewardNextTv = findViewById(R.id.general_reward_next_tv);
        recyclerView = findViewById(R.id.general_reward_content_recycle_view);
        generalRewardBt = findViewById(R.id.general_reward_bt);
        generalRewardPointValueLay = findViewById(R.id.general_reward_point_value_lay);
        generalRewardPointValueIcon = findViewById(R.id.general_reward_point_value_icon);
        generalRewardPointValueTv = findViewById(R.id.general_reward_point_value_tv);

        // This background is the same view as generalRewardLayout; like the others, it closes only
        // once canTouchToNext is true.
        findViewById(R.id.general_reward_background).setOnClickListener(onClickListener);
        generalRewardContentBackground.setOnClickListener(onClickListener);
        generalRewardBt.setOnClickListener(onClickListener);

        generalRewardSkipCheckbox.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                switchCheckBox();
            }
        });

        refreshCheckBox();

    }

    /**
     * True as soon as any item's type is a material according to TypeTokenManager.
     */
    private boolean needPlayCloseAnim() {
        if (dataItems == null) {return false;}
        for (GeneralRewardRecyclerViewAdapter.DataItem dataItem : dataItems) {
            if (TypeTokenManager.getInstance().isMaterial(dataItem.rewardInfo.type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The shared end point of both animation paths. It plays progress animations, swaps in the
     * button or the next-text, enables touch and shows the skip checkbox.
     */
    private void onAllAnimFinish() {
        playItemProgressAnim();

        // 禁止计算更新
        adapter.setNoFinish(false);

        generalRewardNextTv.setVisibility(showRewardBt ? View.GONE : View.VISIBLE);
        generalRewardBt.setVisibility(showRewardBt ? View.VISIBLE : View.GONE);

        canTouchToNext = true;
        generalRewardSkipCheckbox.setVisibility(VISIBLE);

        // The text may come from processToast (a single prop's description) or from
        // totalRewardToast.
        if (!TextUtils.isEmpty(generalRewardToastTv.getText()) || !TextUtils.isEmpty(totalRewardToast)) {
            generalRewardToastTv.setVisibility(VISIBLE);
        }
    }

    /**
     * Looks up the view for the current index, then advances the index before the animation, so
     * the callbacks below continue with the next item. A null lookup ends the sequence through
     * onAllAnimFinish.
     */
    private void play() {
        final ItemView rewardItemWholeView = getVisibleRecyclerItemViews(dataItems.get(animIndexForStepByStep));

        animIndexForStepByStep++;

        if (rewardItemWholeView != null) {
            // The view is made visible right before its own show animation.
            rewardItemWholeView.setVisibility(VISIBLE);
            rewardItemWholeView.generalRewardItem.playShowAnimationForStepByStep(new AnimatoCompleteCallback() {
                @Override
                public void onComplete(Animator animation) {
                    final RewardInfo rewardInfo = rewardItemWholeView.getRewardInfo();

                    // The show count is added through addShowTask only after the popup or skip, so
                    // ValuableDetailUtil.start receives the count from before this item.
                    checkConvertToToast(rewardInfo);

                    // 显示数量 +
                    Runnable addShowTask = () -> {
                        int show = TypeTokenManager.getInstance().getShow(rewardInfo.type, rewardInfo.skinId, rewardInfo.use_time);
                        if (!rewardInfo.isConverted()) {
                            showStart.addAndGet(show);
                        }
                    };

                    // 检测详情弹窗
                    boolean canShowDetail = rewardInfo.type == 6 || rewardInfo.type == 4;
                    // This path runs only when skipAnim is false, so the ternary always calls
                    // ValuableDetailUtil.start here. If it returns true, a popup is open and
                    // onCancel later adds the count and continues; if it returns false, the block
                    // below continues right away.
                    if ((!canShowDetail || !skipAnim) ? !ValuableDetailUtil.start(getContext(), rewardInfo, showStart.get(), isLucky, new CancelListener() {
                        @Override
                        public void onCancel() {
                            addShowTask.run();
                            playNextRewardForStepByStep();
                        }
                    }) : true) {
                        // 没有弹出详情, 直接播放下一个
                        addShowTask.run();
                        playNextRewardForStepByStep();
                    }
                }
            });
        } else {
            onAllAnimFinish();
        }
    }

    // 关闭的时候 材料类Item飞走
    private void playCloseAnim() {
        // A second call, such as a click or a CloseRewardEvent during the fly, closes immediately.
        if (hasPlayClose) {
            super.close();
            return;
        } else {
            hasPlayClose = true;
        }

        if (!needPlayCloseAnim()) {
            super.close();
            return;
        }
        // Hides the checkbox and reveals the backpack icon while the material views are collected
        // and detached.
        generalRewardSkipCheckbox.setVisibility(GONE);
        View vBackpackIcon = findViewById(R.id.general_reward_backpack);
        vBackpackIcon.setVisibility(VISIBLE);
        ValuableMaterialAnimController.playWholeOtherAppearAnimation(vBackpackIcon);
        List<GeneralFlyAnimationView.FlyItem> flyItems = playItemDisappearWhenClose();
        // No attached material views means nothing to fly, so the view closes now.
        if (flyItems == null || flyItems.size() == 0) {
            closeTask.run();
            return;
        }
        // The fly target is 77 dp in from the right edge and 20 dp up from the bottom of
        // generalRewardLayout. The fly view is added full size, since -1 is MATCH_PARENT.
        int targetX = generalRewardLayout.getWidth() - ScreenUtil.dip2px(77);
        int targetY = generalRewardLayout.getHeight() - ScreenUtil.dip2px(20);

        GeneralFlyAnimationView view = new GeneralFlyAnimationView(getContext(), flyItems);
        generalRewardLayout.addView(view, -1, -1);

        // Timing: the fly starts after 130 ms, lasts 600 ms, and closes 100 ms later, while the
        // list fades for 150 ms. A fallback close at 1800 ms also runs, so closeTask can run
        // twice.
        postDelayed(() -> {
            view.play(targetX, targetY, 600, () -> {
                postDelayed(closeTask, 100);
            });
        }, 130);

        ValuableMaterialAnimController.playMaterialDisappearAnimation(recyclerView, 150, () -> {
            recyclerView.setVisibility(View.GONE);
        });

        postDelayed(closeTask, 1800);

    }

    /**
     * Any Throwable from super.close is swallowed. This covers closeTask running from both the fly
     * callback and the 1800 ms fallback.
     */
    Runnable closeTask = () -> {
        try {
            super.close();
        } catch (Throwable ignored) {

        }
    };

    // 关闭的时候 物体飞走
    private List<GeneralFlyAnimationView.FlyItem> playItemDisappearWhenClose() {
        // For each attached row, it takes every material ItemView's image, records its screen
        // position and detaches it from its parent so GeneralFlyAnimationView can move it.
        List<GeneralFlyAnimationView.FlyItem> flyItems = new ArrayList<>();
        // An empty list makes both positions NO_POSITION (-1). That single pass gets a null view
        // and skips it, leaving an empty result.
        for (int pos = manager.findFirstVisibleItemPosition(); pos <= manager.findLastVisibleItemPosition(); pos++) {
            View viewAtPos = manager.findViewByPosition(pos);
            if (!(viewAtPos instanceof ViewGroup)) {continue;}
            ViewGroup vgList = (ViewGroup) viewAtPos;
            for (int i = 0; i < vgList.getChildCount(); i++) {
                View viewAtChildPos = vgList.getChildAt(i);
                if (!(viewAtChildPos instanceof ItemView)) {continue;}
                ItemView data = (ItemView) viewAtChildPos;
                if (data.getDataItem() != null && TypeTokenManager.getInstance().isMaterial(data.getDataItem().rewardInfo.type)) {
                    View view = data.findViewById(R.id.reward_item_img);
                    GeneralFlyAnimationView.FlyItem flyItem = new GeneralFlyAnimationView.FlyItem();
                    int[] lac = new int[2];
                    view.getLocationOnScreen(lac);
                    int x = lac[0];
                    int y = lac[1];
                    flyItem.screenX = x;
                    flyItem.screenY = y;
                    flyItem.view = view;
                    flyItems.add(flyItem);
                    ViewGroup parent = (ViewGroup) view.getParent();
                    parent.removeView(view);
                }
            }
        }
        return flyItems;
    }

    /**
     * Attached rows play their progress animation directly. Detached positions are only recorded,
     * then rebound after hasPlayAnim is set on every item, so the flag must be set before
     * notifyItemChanged.
     */
    private void playItemProgressAnim() {
        List<Integer> posWithoutChild = new ArrayList<>();
        for (int pos = 0; pos < manager.getItemCount(); pos++) {
            ViewGroup vgList = (ViewGroup) manager.findViewByPosition(pos);
            if (vgList != null) {
                for (int i = 0; i < vgList.getChildCount(); i++) {
                    ItemView data = (ItemView) vgList.getChildAt(i);
                    data.playProgressAnim();
                }
            } else {
                posWithoutChild.add(pos);
            }
        }

        for (int i = 0; i < dataItems.size(); i++) {
            dataItems.get(i).hasPlayAnim = true;
        }

        for (Integer integer : posWithoutChild) {
            adapter.notifyItemChanged(integer);
        }
    }

    /**
     * Scrolls only when the index starts a row beyond currentLine and past row 1. Index 10 gives
     * row 2 (10 % 5 == 0, 2 > 0, 2 > 1), so it scrolls and waits. Index 5 gives row 1, which plays
     * directly.
     */
    private void playNextRewardForStepByStep() {
        if (animIndexForStepByStep < dataItems.size()) {
            int cur = animIndexForStepByStep;
            int needLine = cur / ColumnSize;
            if (cur % ColumnSize == 0 && needLine > currentLine && needLine > 1) {
                currentLine = needLine;
                recyclerView.smoothScrollToPosition(currentLine);
                tryToFindNextItemViewAndPlay(needLine);
            } else {
                play();
            }
        } else {
            onAllAnimFinish();
        }
    }

    /**
     * All items are already shown, and skipAnim is true here, so only types other than 6 and 4 can
     * open a popup. The loop skips items with no attached view and stops at the first popup, whose
     * onCancel re-enters at the next index.
     */
    private void playNextValuableRewardForNotStepByStep() {
        if (animIndexForStepByStep >= dataItems.size()) {
            ValuableMaterialAnimController.playWholeOtherAppearAnimation(generalRewardNextTv);
            onAllAnimFinish();
            return;
        }

        ItemView itemView;
        // 快速向下走开非奖励
        for (; animIndexForStepByStep < dataItems.size(); ) {
            itemView = getVisibleRecyclerItemViews(dataItems.get(animIndexForStepByStep));
            animIndexForStepByStep++;
            if (itemView == null) {
                continue;
            }

            RewardInfo rewardInfo = itemView.getRewardInfo();
            checkConvertToToast(rewardInfo);

            boolean canShowDetail = rewardInfo.type == 6 || rewardInfo.type == 4;
            if ((!canShowDetail || !skipAnim) && ValuableDetailUtil.start(getContext(), rewardInfo, showStart.get(), isLucky, new CancelListener() {
                @Override
                public void onCancel() {
                    playNextValuableRewardForNotStepByStep();
                }
            })) {
                return;
            }
        }

        // Reached once every item has been walked without a popup holding the sequence.
        ValuableMaterialAnimController.playWholeOtherAppearAnimation(generalRewardNextTv);
        onAllAnimFinish();
    }

    /** 点数飞走 **/
    @SuppressLint("SetTextI18n")
    private void playPointValueFlyAnim() {
        // Nothing happens without a point value, without an image URL, or without an increase; for
        // example, oldNum 10 and newNum 10 returns here.
        if (pointValue == null || TextUtils.isEmpty(pointValue.imgUrl)) {return;}
        if (pointValue.newNum <= pointValue.oldNum) {return;}

        generalRewardPointValueLay.setVisibility(VISIBLE);
        ImageLoaderUtil.loadNormalImage(pointValue.imgUrl, generalRewardPointValueIcon);
        // Shows the old number first. After delayMillis, the icon flies from the centre of the
        // content layout to the centre of the number, then the number rises to newNum over 300 ms.
        generalRewardPointValueTv.setText(Integer.toString(pointValue.oldNum));
        MainHandlerUtil.postDelay(() -> {
            ViewGroup vgAnimRoot = (ViewGroup) generalRewardPointValueLay.getParent();
            FlyAnimationView flyAnimationView = new FlyAnimationView(getContext());
            vgAnimRoot.addView(flyAnimationView, -1, -1);
            int sx, sy;
            int[] lac = new int[2];
            generalRewardCenterInsideLay.getLocationOnScreen(lac);
            // Centre in screen coordinates: a layout at x 100 with width 400 gives sx 300.
            sx = (int) (lac[0] + (generalRewardCenterInsideLay.getWidth() * 0.5));
            sy = (int) (lac[1] + (generalRewardCenterInsideLay.getHeight() * 0.5));
            int ex, ey;
            generalRewardPointValueTv.getLocationOnScreen(lac);
            ex = (int) (lac[0] + (generalRewardPointValueTv.getWidth() * 0.5));
            ey = (int) (lac[1] + (generalRewardPointValueTv.getHeight() * 0.5));

            flyAnimationView.playAnimation(sx, sy, ex, ey, pointValue.imgUrl, () -> {
                generalRewardPointValueTv.playRiseAnimation(pointValue.oldNum, pointValue.newNum, 300);
            });
        }, pointValue.delayMillis);
    }

    private void playShowAnimation() {

        // The step flag picks both the sound and the dialog animation. The point fly starts
        // alongside either one, not after it.
        if (isStepShowAllItemAnim()) {
            VoiceUtil.getConstanceVoice().play(124);
            animController.startDialogShowStepByStep(new AnimatoCompleteCallback() {
                @Override
                public void onComplete(Animator animation) {
                    playNextRewardForStepByStep();
                }
            });
        } else {
            VoiceUtil.getConstanceVoice().play(122);
            animController.startDialogShowAllReward(new AnimatoCompleteCallback() {
                @Override
                public void onComplete(Animator animation) {
                    playNextValuableRewardForNotStepByStep();
                }
            });
        }
        playPointValueFlyAnim();
    }

    /**
     * totalRewardToast wins when non-empty. Otherwise a lone reward of type 28 uses its prop's
     * description from GamePropModelRepo, looked up by skinId; in every other case the text is
     * left unchanged.
     */
    private void processToast() {
        if (!TextUtils.isEmpty(totalRewardToast)) {
            generalRewardToastTv.setText(totalRewardToast);
            return;
        }

        // 只有一个道具奖励时显示道具描述
        if (dataItems.size() == 1 && dataItems.get(0).rewardInfo != null && dataItems.get(0).rewardInfo.type == 28) {
            GamePropModel gamePropModel = GamePropModelRepo.getInstance().getDataById(dataItems.get(0).rewardInfo.skinId);
            if (gamePropModel != null && !TextUtils.isEmpty(gamePropModel.getGoodInfoModel().getDesc())) {
                generalRewardToastTv.setText(gamePropModel.getGoodInfoModel().getDesc());
            }
        }
    }

    /**
     * Only syncs the icon; it does not touch the skipAnim field.
     */
    private void refreshCheckBox() {
        boolean skipAnim = PrefUtil.getInstance().getBoolean("general_reward_skip", false);
        generalRewardSkipCheckbox.setCompoundDrawablesWithIntrinsicBounds(skipAnim ? R.drawable.checkbox_checked : R.drawable.checkbox_unchecked, 0, 0, 0);
    }

    /**
     * skipAnim must be read before fillAllReward, because the adapter takes the step flag. In the
     * all-at-once path the list starts INVISIBLE.
     */
    private void show(List<RewardInfo> data, int showStart, boolean isLucky) {
        this.dataItems = new ArrayList<>();
        for (RewardInfo item : data) {
            dataItems.add(new GeneralRewardRecyclerViewAdapter.DataItem(item));
        }
        this.isLucky = isLucky;
        this.showStart.set(showStart);
        skipAnim = PrefUtil.getInstance().getBoolean("general_reward_skip", false);

        fillAllReward();
        if (!isStepShowAllItemAnim()) {
            recyclerView.setVisibility(INVISIBLE);
        }
        processToast();
    }

    /**
     * Flips the stored preference and the icon. The running dialog keeps its skipAnim, so the
     * change applies to the next show.
     */
    private void switchCheckBox() {
        boolean skipAnim = PrefUtil.getInstance().getBoolean("general_reward_skip", false);
        skipAnim = !skipAnim;
        PrefUtil.getInstance().setBoolean("general_reward_skip", skipAnim);
        generalRewardSkipCheckbox.setCompoundDrawablesWithIntrinsicBounds(skipAnim ? R.drawable.checkbox_checked : R.drawable.checkbox_unchecked, 0, 0, 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The guard matters because EventBus throws when an already registered subscriber
        // registers again, for example after a re-attach.
        if (EventBus.getDefault().isRegistered(this)) {
            return;
        }
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Until animations finish, every touch is intercepted, so children such as items and the
        // checkbox receive none.
        if (!canTouchToNext) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemViewEvent(ItemView.ClickEvent event) {
        // Opens the skin or kill-style detail for the clicked item, then calls super.close
        // directly and skips the fly animation. Every registered reward view receives the event.
        if (event.wholeModel instanceof SkinModel) {
            SkinDetailView.show(getContext(), (SkinModel) (event.wholeModel), 1);
        } else if (event.wholeModel instanceof KillStyleModel) {
            KsDetailView.show(getContext(), (KillStyleModel) (event.wholeModel), 1);
        }
        super.close();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        // After a restore there is no animation left to finish, so touch is enabled straight away.
        canTouchToNext = true;
    }

    /** ---------------------------------- 提供给外部方法 --------------------------------- **/

    public static class PointValue {
        /**
         * imgUrl is loaded into the icon and flown; the counter rises from oldNum to newNum;
         * delayMillis is the wait before the fly.
         */
        String imgUrl;
        int oldNum;
        int newNum;
        long delayMillis;

        public PointValue(String imgUrl, int oldNum, int newNum, long delayMillis) {
            this.imgUrl = imgUrl;
            this.oldNum = oldNum;
            this.newNum = newNum;
            this.delayMillis = delayMillis;
        }

        public PointValue(String imgUrl, int oldNum, int newNum) {
            // Uses a 150 ms default delay.
            this(imgUrl, oldNum, newNum, 150);
        }
    }

    /**
     * Must be called before the animations finish, because only onAllAnimFinish reads
     * showRewardBt; the text is applied now.
     */
    public void showRewardBt(boolean isShow, String btText) {
        this.showRewardBt = isShow;
        generalRewardBt.setText(btText);
    }

    /**
     * @param isSaveRecord 是否存盘奖励记录
     */
    public static GeneralRewardView show(Context context, List<RewardInfo> data, String totalRewardToast, PointValue pointVal, int showStart, boolean isSaveRecord, boolean isLucky, CancelListener cancelListener) {
        // Null or empty data shows nothing, invokes cancelListener right away and returns null.
        if (data == null || data.size() == 0) {
            if (cancelListener != null) {cancelListener.onCancel();}
            return null;
        }

        GeneralRewardView view = new GeneralRewardView(context);
        // These fields are set before the private show(), because processToast reads
        // totalRewardToast.
        view.totalRewardToast = totalRewardToast;
        view.pointValue = pointVal;
        view.show(data, showStart, isLucky);

        // Saves the record with PromotionManager.saveShow only when asked.
        if (isSaveRecord) {
            PromotionManager.saveShow(data);
        }
        // Back and outside touches cannot close the dialog. On cancel it posts
        // ReceivePropRewardDialog.checkToShow to the main thread, then calls the caller's
        // listener.
        DialogBuilder.newBuilder().setContentView(view)
            .setAnimType(0)
            .setFullScreen(true)
            .setCanBackClose(false)
            .setCanceledOnTouchOutside(false)
            .setCancelListener(() -> {
                MainHandlerUtil.post(() -> {
                    ReceivePropRewardDialog.checkToShow(context, data);
                });
                if (cancelListener != null) {cancelListener.onCancel();}
            })
            .setStyle(R.style.dialog_full_80_tran).show();
        // The item animation starts 150 ms after the dialog is shown.
        MainHandlerUtil.postDelay(() -> view.playShowAnimation(), 150);
        return view;
    }

    private static GeneralRewardView show(Context context, List<RewardInfo> data, int showStart, boolean isSaveRecord, boolean isLucky, CancelListener cancelListener) {
        // Uses an empty total toast and no point value.
        return GeneralRewardView.show(context, data, "", null, showStart, isSaveRecord, isLucky, cancelListener);
    }

    public static GeneralRewardView show(Context context, List<RewardInfo> data, boolean isLucky, CancelListener cancelListener) {
        // Starts from LoginHelper.getShow() and does not save a record.
        return GeneralRewardView.show(context, data, LoginHelper.getShow(), false, isLucky, cancelListener);
    }

    public static GeneralRewardView show(Context context, List<RewardInfo> data) {
        // Like the overloads below it, this saves the record, uses LoginHelper.getShow() and is
        // not lucky.
        return GeneralRewardView.show(context, data, LoginHelper.getShow(), true, false, null);
    }

    public static GeneralRewardView show(Context context, List<RewardInfo> data, String totalRewardToast) {
        return GeneralRewardView.show(context, data, totalRewardToast, null, LoginHelper.getShow(), true, false, null);
    }

    public static GeneralRewardView show(Context context, List<RewardInfo> data, String totalRewardToast, CancelListener cancelListener) {
        return GeneralRewardView.show(context, data, totalRewardToast, null, LoginHelper.getShow(), true, false, cancelListener);
    }

    public static GeneralRewardView show(Context context, List<RewardInfo> data, CancelListener cancelListener) {
        return GeneralRewardView.show(context, data, LoginHelper.getShow(), true, false, cancelListener);
    }

    public static GeneralRewardView show(Context context, List<RewardInfo> data, PointValue pointValue) {
        return GeneralRewardView.show(context, data, "", pointValue, LoginHelper.getShow(), true, false, null);
    }

    private boolean isStepShowAllItemAnim() {
        // True selects the step-by-step path.
        return !skipAnim;
    }

    public static GeneralRewardView showWithoutSaveShow(Context context, List<RewardInfo> data, int showStart, boolean isLucky, CancelListener cancelListener) {
        // Same as the main show but never calls PromotionManager.saveShow.
        return GeneralRewardView.show(context, data, showStart, false, isLucky, cancelListener);
    }

    @Override
    public void close() {
        // Routes every close, including item clicks through onClickListener, into the fly-away
        // logic.
        playCloseAnim();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseEvent(CloseRewardEvent event) {
        // Lets other code close the dialog over EventBus, still through playCloseAnim.
        close();
    }

    // 等待下一个 Item 可见后再播放
    public void tryToFindNextItemViewAndPlay(int needLine) {
        // Polls every 50 ms for the next item's view, re-issuing the smooth scroll after each
        // miss, and calls play once the view is attached.
        postDelayed(() -> {
            View needChildView = getVisibleRecyclerItemViews(dataItems.get(animIndexForStepByStep));
            if (needChildView != null) {
                GeneralRewardView.this.play();
                return;
            }
            recyclerView.smoothScrollToPosition(needLine);
            tryToFindNextItemViewAndPlay(needLine);
        }, 50);
    }

}
