/*
 * Builds and drives a club page made of a row of task tabs, the selected tab's task cards and
 * reward box, and a banner with the chosen skin, its stars, two chip views and an assemble button.
 * The constructor inflates the layout, wires click handling, widens the layout for a display
 * cutout, then draws everything from the club data held by EatClubManager, while the presenter
 * supplies derived values and claims box rewards. selectedTabIndex is the shared state:
 * setTabSelected writes it, refreshView and the box click read it, and
 * saveInstanceState/restoreInstanceState carry it across recreation. EventBus events received
 * while attached redraw the page or remove it. The static start methods fetch club data from the
 * server first when none is cached.
 */
package com.talvavia.snake.module.eatclub.main;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.statictics.AppStaticsUtil;
import com.talvavia.snake.helper.statictics.part.ScreenStaticsUtil;
import com.talvavia.snake.lib.animator.AnimatoCompleteCallback;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.util.framework.TouchEffectUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.lib.widget.progress.ProgressBarWithTextLayout;
import com.talvavia.snake.model.entity.article.good.articleModel.base.CollectProgress;
import com.talvavia.snake.model.entity.article.good.articleModel.base.MaterialBaseModel;
import com.talvavia.snake.model.entity.eatclub.EatClub;
import com.talvavia.snake.model.eventbus.RefreshChipEvent;
import com.talvavia.snake.model.eventbus.UserChangeEvent;
import com.talvavia.snake.model.eventbus.home.eatclub.UpdateEatClubEvent;
import com.talvavia.snake.module.consume.article.SmallItemDetailView;
import com.talvavia.snake.module.consume.article.assemble.AssembleView;
import com.talvavia.snake.module.consume.article.itemdetail.SkinStarView;
import com.talvavia.snake.module.consume.chip.ChipItemView;
import com.talvavia.snake.module.eatclub.EatClubManager;
import com.talvavia.snake.module.eatclub.box.EatClubBoxRewardPreview;
import com.talvavia.snake.module.eatclub.box.EatClubChooseSkinFragment;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.system.screen.IScreenProvider;
import com.talvavia.snake.system.screen.ScreenHelper;
import com.talvavia.snake.ui.dialog.v1.DialogTextContentFragment;
import com.talvavia.snake.ui.widget.BackBtn;
import com.talvavia.snake.ui.widget.LargeMemoryImageView;
import com.talvavia.snake.ui.widget.lottie.LottieBaseView;
import com.talvavia.snake.uiframework.fragment.FragmentLayoutWrapper;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EatClubFragment extends FragmentLayoutWrapper implements EatClubContract.View {
    /**
     * Bundle key under which saveInstanceState stores selectedTabIndex and restoreInstanceState
     * reads it back.
     */
    private static final String EAT_CLUB_RESTORE_INDEX = "EAT_CLUB_RESTORE_INDEX";
    //盒子未打开动画
    private static final String LOTTIE_BOX_NORMAL = "lottie/eat_club/box_normal/7rxh.json";
    /**
     * Each Lottie animation comes as a pair: the JSON file and the image folder its frames load
     * from, and both are set together before playing.
     */
    private static final String LOTTIE_BOX_NORMAL_PATH = "lottie/eat_club/box_normal/images";
    //盒子打开动画
    private static final String LOTTIE_BOX_OPEN = "lottie/eat_club/box_open/7rdk.json";
    private static final String LOTTIE_BOX_OPEN_PATH = "lottie/eat_club/box_open/images";
    //吃俱乐部成就达成庆祝动画
    private static final String LOTTIE_FINISH_CLUB = "lottie/eat_club/finish_eat_club/yanh01.json";
    private static final String LOTTIE_FINISH_CLUB_PATH = "lottie/eat_club/finish_eat_club/images";
    //进入页面的统计事件
    private static final String ENTER = "sevendaymission_exposure";
    //刘海屏宽度
    private int displayCutoutHeightPx = 0;

    /**
     * Banner progress bar; refreshBanner hides it once the skin is at max level.
     */
    private ProgressBarWithTextLayout progressBarWithTextLayout;

    //吃俱乐部布局
    private LinearLayout taskTabContainer;
    private LinearLayout taskDetainContainer;
    private BackBtn backBt;
    private ImageView question;

    // 箱子状态组件
    private TextView eatClubBoxText;
    private ImageView eatClubBox;
    private ImageView eatClubBoxOpen, eatClubRedDot;
    private View eatClubBoxContainer;

    // 皮肤展示
    private TextView bubbleText;
    private LargeMemoryImageView skin;
    private SkinStarView skinStarView;

    // 碎片展示
    private ChipItemView chipItemView1;
    private ChipItemView chipItemView2;
    private Button assembleButton;

    // 当前选中
    private int selectedTabIndex = 0;

    /**
     * refreshBanner keeps exactly one of these visible: the locked one while no skin is chosen,
     * the unlocked one otherwise.
     */
    private View lockContainer;
    private View unLockedContainer;

    /**
     * boxLottie loops the idle box while a reward is claimable (state 2) and plays the opening
     * animation once on click; finishLottie is the full-page celebration overlay.
     */
    private LottieBaseView boxLottie;
    private LottieBaseView finishLottie;

    /**
     * Both are built in initView: clickListener serves the fixed views and boxLottie, and
     * tabClickListener is attached to every tab view that refreshTaskTabContainer creates.
     */
    private SingleClickListener clickListener = null;
    private OnClickListener tabClickListener = null;

    /**
     * The presenter is created before refreshView runs in the constructor, because the banner code
     * reads all its derived values from the presenter.
     */
    private EatClubPresenter presenter;

    /**
     * Order matters: the statistics event is sent, the presenter is made, initView binds every
     * view field, and only then refreshView draws; start constructs this page only after the
     * manager holds club data.
     */
    public EatClubFragment(@NonNull Context context) {
        super(context);
        AppStaticsUtil.onNormalEvent(context,ENTER);
        presenter = new EatClubPresenter(this);
        initView();
        refreshView(EatClubManager.getInstance().getEatClub());
    }

    @Override
    public boolean canRecord() {
        return true;
    }

    //刘海屏适配
    private void fillDisplayCutoutScreen() {
        // A null provider means no cutout handling, so all sizes stay as inflated and
        // displayCutoutHeightPx stays 0, which later gives tabs zero left padding.
        IScreenProvider screenProvider = ScreenHelper.checkIsDisplayCutout();
        if (screenProvider != null) {
            //刘海屏宽度
            displayCutoutHeightPx = screenProvider.getDisplayCutoutHeightPx();
            //挖孔屏
            if (screenProvider.isHoleCutoutScreen()) {
                // On hole-punch screens the inset is the larger of the cutout height and width,
                // capped at 120dp; e.g. height 80px, width 100px, cap 360px at density 3, gives
                // 100px.
                displayCutoutHeightPx = Math.min(ScreenUtil.dip2px(120),
                        Math.max(displayCutoutHeightPx, screenProvider.getCutoutWidth()));
            }
            //修改 Tab 栏宽度 适配刘海宽度
            FrameLayout.LayoutParams taskTabContainerLp = (FrameLayout.LayoutParams) taskTabContainer.getLayoutParams();
            // The tab strip, its background image and the content's left margin all grow by the
            // same inset, so the content still starts right where the widened tab column ends.
            taskTabContainerLp.width = taskTabContainerLp.width + displayCutoutHeightPx;
            taskTabContainer.setLayoutParams(taskTabContainerLp);
            //修改主体内容区域 向内缩进 刘海区域宽度
            FrameLayout taskCenterContainer = (FrameLayout) findViewById(R.id.task_center_container);
            FrameLayout.LayoutParams taskCenterContainerLp = (FrameLayout.LayoutParams) taskCenterContainer.getLayoutParams();
            taskCenterContainerLp.leftMargin = taskCenterContainerLp.leftMargin + displayCutoutHeightPx;
            taskCenterContainer.setLayoutParams(taskCenterContainerLp);
            //修改 Tab 背景宽度 适配刘海宽度
            ImageView tabBg = (ImageView) findViewById(R.id.tab_bg);
            FrameLayout.LayoutParams tabBgLp = (FrameLayout.LayoutParams) tabBg.getLayoutParams();
            tabBgLp.width = tabBgLp.width + displayCutoutHeightPx;
            tabBg.setLayoutParams(tabBgLp);


        }
    }

    private void initView() {
        // Inflates the page layout into this view itself, so every findViewById below searches
        // that inflated tree.
        FrameLayout.inflate(getContext(), R.layout.eat_club, this);

        backBt = (BackBtn) findViewById(R.id.consume_back_bt);
        question = (ImageView) findViewById(R.id.eat_club_question);
        taskTabContainer = (LinearLayout) findViewById(R.id.task_tab_container);
        taskDetainContainer = (LinearLayout) findViewById(R.id.task_container);
        eatClubBoxText = (TextView) findViewById(R.id.eat_club_box_text);

        lockContainer = (View) findViewById(R.id.locked_container);
        unLockedContainer = (View) findViewById(R.id.unlocked_container);

        skin = (LargeMemoryImageView) findViewById(R.id.eat_club_skin);
        skinStarView = (SkinStarView) findViewById(R.id.eat_club_skin_star);

        progressBarWithTextLayout = (ProgressBarWithTextLayout) findViewById(R.id.eat_club_progress);

        skin = (LargeMemoryImageView) findViewById(R.id.eat_club_skin);
        bubbleText = (TextView) findViewById(R.id.eat_club_bubble);

        chipItemView1 = (ChipItemView) findViewById(R.id.eat_club_chip1);
        chipItemView2 = (ChipItemView) findViewById(R.id.eat_club_chip2);
        assembleButton = (Button) findViewById(R.id.eat_club_assemble);

        eatClubBox = (ImageView) findViewById(R.id.eat_club_box);
        eatClubBoxContainer = findViewById(R.id.eat_club_box_container);
        eatClubBoxOpen = (ImageView) findViewById(R.id.eat_club_box_open);
        eatClubRedDot = (ImageView) findViewById(R.id.eat_club_box_red_dot);

        boxLottie = (LottieBaseView) findViewById(R.id.eat_club_box_lottie);
        finishLottie = (LottieBaseView) findViewById(R.id.eat_club_finish);

        backBt.init();

        // Dispatches by view id; ids not listed, such as the dynamically created tab views, fall
        // to the default branch.
        clickListener = new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                switch (v.getId()) {
                    case R.id.eat_club_assemble:
                        // Opens the assemble view for the presenter's target skin; when it reports
                        // back, only the banner is redrawn from the presenter's club data.
                        AssembleView.show(getContext(), presenter.getTargetSkin(), () -> refreshBanner(presenter.getEatClub()));
                        break;
                    case R.id.consume_back_bt:
                        finish();
                        break;
                    case R.id.eat_club_chip1:
                    case R.id.eat_club_chip2:
                        // Each chip view carries its material model as a tag; with no tag, or a
                        // tag of another type, a tap does nothing.
                        Object chipTag = v.getTag();
                        if (chipTag instanceof MaterialBaseModel) {
                            SmallItemDetailView.show(getContext(), ((MaterialBaseModel) chipTag).getGoodInfoModel(), ((MaterialBaseModel) chipTag).getItemType(), ((MaterialBaseModel) chipTag).getId());
                        }

                        break;
                    case R.id.eat_club_box_container:
                    case R.id.eat_club_box_lottie:
                        // The tab is looked up by selectedTabIndex, so the index must be inside
                        // the tab list.
                        EatClub.TabListBean selectedTask = presenter.getEatClub().getTab_list().get(selectedTabIndex);

                        // A chosen skin of 0 means none is chosen yet, so a box tap leads to skin
                        // selection instead of a reward.
                        if (presenter.getEatClub().getChosen_skin() == 0) {
                            //尚未选择皮肤 先去选择
                            EatClubChooseSkinFragment.start(getContext(), selectedTask);
                            break;
                        }
                        // State 2 is the state refreshBox animates with a red dot; tapping it
                        // opens the box, any other state only shows a reward preview.
                        int boxState = selectedTask.getBoxStateConsiderComplete();
                        if (boxState == 2) {
                            // Stops the infinite idle loop set by refreshBox, so the opening
                            // animation runs once and its completion callback fires.
                            boxLottie.setRepeatCount(0);
                            boxLottie.pauseAnimation();
                            boxLottie.setAnimation(LOTTIE_BOX_OPEN);
                            boxLottie.setImageAssetsFolder(LOTTIE_BOX_OPEN_PATH);
                            // The index is captured now so the reward is claimed for the tab that
                            // was opened, even if another tab is selected while the animation
                            // plays.
                            final int openedTabIndex = selectedTabIndex;
                            boxLottie.addAnimatorListener(new AnimatoCompleteCallback() {
                                @Override
                                public void onComplete(Animator animation) {
                                    presenter.receiveBoxReward(openedTabIndex);
                                    // The listener removes itself after the first completion, so
                                    // later plays on boxLottie do not claim the reward again.
                                    boxLottie.removeAnimatorListener(this);
                                }
                            });
                            boxLottie.playAnimation();
                        } else {
                            EatClubBoxRewardPreview.start(getContext(), selectedTask);
                        }

                        break;
                    // Shows the club's rule text from the presenter in a titled dialog.
                    case R.id.eat_club_question:
                        (new DialogTextContentFragment.Builder())
                                .setTitle("规则说明")
                                .setContent(presenter.getEatClub().getRule())
                                .create(getContext()).show();
                        break;
                    default:
                        // Tab views are identified by type and by the bean stored in their tag,
                        // which refreshTaskTabContainer sets.
                        if (v instanceof EatClubTabTaskView) {
                            if (v.getTag() instanceof EatClub.TabListBean) {
                                EatClub.TabListBean bean = (EatClub.TabListBean) v.getTag();
                                setTabSelected(bean);
                                refreshCurrentTab(bean, selectedTabIndex);
                            }
                        }
                        break;
                }
            }
        };
        // setTabSelected runs first because it updates selectedTabIndex, which refreshCurrentTab
        // then uses to pick the box style.
        tabClickListener = v -> {
            if (v instanceof EatClubTabTaskView) {
                if (v.getTag() instanceof EatClub.TabListBean) {
                    EatClub.TabListBean bean = (EatClub.TabListBean) v.getTag();
                    setTabSelected(bean);
                    refreshCurrentTab(bean, selectedTabIndex);
                }
            }
        };
        // boxLottie gets the same listener later, in refreshBox, when the box enters state 2.
        eatClubBoxContainer.setOnClickListener(clickListener);
        assembleButton.setOnClickListener(clickListener);
        chipItemView1.setOnClickListener(clickListener);
        chipItemView2.setOnClickListener(clickListener);
        backBt.setOnClickListener(clickListener);
        question.setOnClickListener(clickListener);

        // Touch feedback goes only on the back and question buttons; the cutout adjustment after
        // it needs taskTabContainer, so it runs once every field is bound.
        TouchEffectUtil.addTouchEffect(backBt);
        TouchEffectUtil.addTouchEffect(question);
        //刘海屏配置
        fillDisplayCutoutScreen();

    }

    /**
     * Gives each tab view left padding equal to the cutout inset so labels clear the cutout; with
     * no cutout the padding is 0, and children that are not tab views are skipped.
     */
    private void refreshTaskTabContainerLeftPadding(int displayCutoutWidth) {
        for (int i = 0; i < taskTabContainer.getChildCount(); i++) {
            if (taskTabContainer.getChildAt(i) instanceof EatClubTabTaskView) {
                EatClubTabTaskView taskView = (EatClubTabTaskView) taskTabContainer.getChildAt(i);
                taskView.setLeftPadding(displayCutoutWidth);
            }

        }
    }

    private void refreshBanner(EatClub eatClub) {


        // Chosen skin 0 shows the locked banner and skips all the skin, chip, progress and button
        // updates below.
        if (eatClub.getChosen_skin() == 0) {
            lockContainer.setVisibility(VISIBLE);
            unLockedContainer.setVisibility(GONE);
        } else {
            // Stars show the next level capped at the max, e.g. level 2 of 5 shows 3 of 5, while
            // level 5 of 5 shows 5 of 5.
            int myLevel = presenter.getMySkinLevel();
            int nextLevel = myLevel + 1;
            int maxLevel = presenter.getMaxSkinLevel();

            lockContainer.setVisibility(GONE);
            unLockedContainer.setVisibility(VISIBLE);

            ImageLoaderUtil.loadNormalImage(presenter.getSelectedSkinUrl(), skin);
            // The bubble is hidden when the presenter has no bubble text (null or empty).
            if (TextUtils.isEmpty(presenter.getCurrentBubbleText())) {
                bubbleText.setVisibility(GONE);
            } else {
                bubbleText.setVisibility(VISIBLE);
                bubbleText.setText(presenter.getCurrentBubbleText());
            }
            skinStarView.setStarCount(nextLevel >= maxLevel ? maxLevel : nextLevel, maxLevel);
            chipItemView1.setSizeForEatClub();
            chipItemView2.setSizeForEatClub();
            // The two chip views show slots 0 and 1 of the presenter's target skin.
            chipItemView1.refreshView(presenter.getTargetSkin().getId(), 0);
            chipItemView2.refreshView(presenter.getTargetSkin().getId(), 1);
            progressBarWithTextLayout.setProgressBackgroundWithType(1);
            progressBarWithTextLayout.setTextSize(10);
            CollectProgress progress = presenter.getCollectProgress();
            // At max level there is nothing left to collect, so the progress bar is hidden.
            if (myLevel != maxLevel) {
                progressBarWithTextLayout.setVisibility(VISIBLE);
                progressBarWithTextLayout.setProgress(progress.getProgressText(), progress.getProgressNumber()[0], progress.getProgressNumber()[1]);
            } else {
                progressBarWithTextLayout.setVisibility(GONE);
            }

            // The button appears only when the first progress number has reached the second: level
            // 0 reads as compose, below max as upgrade, and at max it is hidden with empty text.
            if (progress.getProgressNumber()[0] >= progress.getProgressNumber()[1]) {
                String buttonText = "";
                if (myLevel == 0) {
                    assembleButton.setVisibility(VISIBLE);
                    buttonText = "前往合成";
                } else if (myLevel < maxLevel) {
                    assembleButton.setVisibility(VISIBLE);
                    buttonText = "前往升级";
                } else {
                    assembleButton.setVisibility(GONE);
                }
                assembleButton.setText(buttonText);
            } else {
                assembleButton.setVisibility(GONE);
            }
        }
    }

    private void refreshBox(EatClub.TabListBean tabListBean, int position) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        String num0 = "任务进度";
        // Builds text of the form "任务进度 3/5" from completed tasks over the total task count.
        spannableStringBuilder.append(num0).append(" ").append(String.valueOf(tabListBean.getCompleteTaskCount())).append("/").append(String.valueOf(tabListBean.getTask_list().size()));
        String num1 = String.valueOf(tabListBean.getCompleteTaskCount());
        String num2 = String.valueOf(tabListBean.getTask_list().size());
        // The span starts right after the label and its space and covers the whole count; for
        // "任务进度 3/5" it runs from index 5 to 8, the end of the text.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFE337")), num0.length() + 1, num0.length() + 1 + num1.length() + 1 + num2.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        eatClubBoxText.setText(spannableStringBuilder);
        int boxNormalResId;
        int boxOpenResId;

        // Tabs at positions 1, 3 and 6 use the style2 box images; every other position uses
        // style1.
        if (position == 1 || position == 3 || position == 6) {
            boxNormalResId = R.drawable.eat_club_normal_style2;
            boxOpenResId = R.drawable.eat_club_open_style2;
        } else {
            boxNormalResId = R.drawable.eat_club_normal_style1;
            boxOpenResId = R.drawable.eat_club_open_style1;
        }

        // State 0 shows the closed image, 1 the opened image, 2 the looping animation with a red
        // dot; any other value leaves the box views as they were.
        switch (tabListBean.getBoxStateConsiderComplete()) {
            case 0:
                eatClubRedDot.setVisibility(GONE);
                eatClubBoxOpen.setVisibility(GONE);
                boxLottie.setVisibility(GONE);
                eatClubBox.setVisibility(VISIBLE);
                eatClubBox.setImageResource(boxNormalResId);
                break;
            case 1:
                boxLottie.setVisibility(GONE);
                eatClubRedDot.setVisibility(GONE);
                eatClubBoxOpen.setVisibility(VISIBLE);
                eatClubBox.setVisibility(GONE);
                eatClubBoxOpen.setImageResource(boxOpenResId);
                break;
            case 2:
                eatClubBoxOpen.setVisibility(GONE);
                eatClubBox.setVisibility(GONE);
                eatClubRedDot.setVisibility(VISIBLE);
                boxLottie.setAnimation(LOTTIE_BOX_NORMAL);
                boxLottie.setImageAssetsFolder(LOTTIE_BOX_NORMAL_PATH);
                boxLottie.setVisibility(VISIBLE);
                boxLottie.setRepeatCount(ValueAnimator.INFINITE);
                boxLottie.playAnimation();
                // boxLottie is only made clickable once it is shown for state 2.
                boxLottie.setOnClickListener(clickListener);
                break;
        }
    }

    //刷新 任务Item
    private void refreshTaskDetainContainer(EatClub.TabListBean selectedTaskTab) {
        // The task cards are rebuilt from scratch on every tab change, with equal widths by
        // weight.
        taskDetainContainer.removeAllViews();
        for (int i = 0; i < selectedTaskTab.getTask_list().size(); i++) {
            EatClubTaskDetailView view = new EatClubTaskDetailView(getContext(), selectedTaskTab.getTask_list().get(i), selectedTaskTab);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.weight = 1;
            // An 8dp gap goes after every card but the last, so the row ends flush with the
            // container.
            if (i != selectedTaskTab.getTask_list().size() - 1) {
                lp.rightMargin = ScreenUtil.dip2px(8);
            } else {
                lp.rightMargin = 0;
            }
            taskDetainContainer.addView(view, lp);

        }

    }

    //刷新 任务 Tab列表
    private void refreshTaskTabContainer(EatClub eatClub) {
        // Tabs are rebuilt from the club data; names come from EatClubTabName by position, so that
        // array needs an entry for every tab.
        taskTabContainer.removeAllViews();
        for (int i = 0; i < eatClub.getTab_list().size(); i++) {
            EatClub.TabListBean tab = eatClub.getTab_list().get(i);
            EatClubTabTaskView taskTabView = new EatClubTabTaskView(getContext(), tab);
            taskTabView.setItemName(EatClubManager.EatClubTabName[i]);
            taskTabView.setOnClickListener(tabClickListener);
            taskTabView.setTag(tab);
            taskTabContainer.addView(taskTabView);
            // Only the tab at the current selectedTabIndex is marked selected; the rest keep their
            // default state.
            if (i == selectedTabIndex) {
                taskTabView.setItemSelected(true, tab);
            }
        }
        // The new tab views need the cutout padding again, since they replaced the padded ones.
        refreshTaskTabContainerLeftPadding(displayCutoutHeightPx);
    }


    public void refreshCurrentTab(EatClub.TabListBean tabListBean, int position) {
        // Updates only the lower part for one tab: task cards, then box text and state; position
        // picks the box style.
        refreshTaskDetainContainer(tabListBean);
        refreshBox(tabListBean, position);
    }

    @Override
    public void refreshView(EatClub eatClub) {
        // Redraws tabs, banner and the current tab in that order, keeping selectedTabIndex, which
        // must still be inside the new tab list.
        refreshTaskTabContainer(eatClub);
        refreshBanner(eatClub);
        refreshCurrentTab(eatClub.getTab_list().get(selectedTabIndex), selectedTabIndex);
    }

    @Override
    public void restoreInstanceState(Object bundleObj) {
        if (bundleObj instanceof Bundle) {
            // getInt returns 0 when the key is missing, so a bundle without the key restores the
            // first tab.
            int last_selected = ((Bundle) bundleObj).getInt(EAT_CLUB_RESTORE_INDEX);
            View view = taskTabContainer.getChildAt(last_selected);
            // If no tab view exists at that index, getChildAt gives null and nothing changes.
            if (view instanceof EatClubTabTaskView) {
                EatClub.TabListBean bean = (EatClub.TabListBean) ((EatClubTabTaskView) view).getTag();
                setTabSelected(bean);
                refreshCurrentTab(bean, last_selected);
            }
        }

    }

    @Override
    public void saveInstanceState(Object bundleObj) {
        // Only the selected tab index is saved; the club data itself is read again from the
        // manager.
        if (bundleObj instanceof Bundle) {
            ((Bundle) bundleObj).putInt(EAT_CLUB_RESTORE_INDEX, selectedTabIndex);
        }
    }

    @Override
    public void showFinishClub() {
        // The overlay is shown and set to fit the page, hidden again when the animation completes,
        // and started 200ms after the call.
        finishLottie.setFitXY(true);
        finishLottie.setVisibility(VISIBLE);
        finishLottie.setAnimation(LOTTIE_FINISH_CLUB);
        finishLottie.setImageAssetsFolder(LOTTIE_FINISH_CLUB_PATH);
        finishLottie.addAnimatorListener(new AnimatoCompleteCallback() {
            @Override
            public void onComplete(Animator animation) {
                finishLottie.setVisibility(GONE);
            }
        });
        finishLottie.postDelayed(() -> finishLottie.playAnimation(), 200);
    }

    /**
     * Matches by reference to the tag bean, sets selectedTabIndex to that child's position and
     * deselects all others; with no match the index is kept.
     */
    private void setTabSelected(EatClub.TabListBean tab_list) {
        for (int i = 0; i < taskTabContainer.getChildCount(); i++) {
            View view = taskTabContainer.getChildAt(i);
            if (view instanceof EatClubTabTaskView) {
                // Scanning stops at the first tab view whose tag is not a tab bean, leaving later
                // tabs unchanged.
                if (!(((EatClubTabTaskView) view).getTag() instanceof EatClub.TabListBean)) {
                    break;
                } else {
                    if (((EatClubTabTaskView) view).getTag() == tab_list) {
                        selectedTabIndex = i;
                        ((EatClubTabTaskView) view).setItemSelected(true, (EatClub.TabListBean) ((EatClubTabTaskView) view).getTag());
                    } else {
                        ((EatClubTabTaskView) view).setItemSelected(false, (EatClub.TabListBean) ((EatClubTabTaskView) view).getTag());
                    }
                }

            }

        }

    }

    /**
     * With no cached club data the page opens only after a successful server fetch, and failedTask
     * runs on failure; closeTask runs when the page reports finish. Either task may be null.
     */
    public static void start(Context context, Runnable failedTask, Runnable closeTask) {
        if (EatClubManager.getInstance().getEatClub() == null) {
            EatClubManager.getInstance().updateEatClubFromServer(new EatClubManager.UpdateEatClubCallback() {
                @Override
                public void onSuccess(EatClub eatClub) {
                    FragmentLayoutWrapper eatClubMainFragment = new EatClubFragment(context);
                    eatClubMainFragment.setOnFinishCallListener(new OnFinishCallListener() {
                        @Override
                        public void onCall() {
                            if (closeTask != null) {
                                closeTask.run();
                            }
                        }
                    });
                    FragmentUtil.show(context, eatClubMainFragment);
                }

                @Override
                public void onFail(String reason) {
                    if (failedTask != null) {
                        failedTask.run();
                    }
                }
            });
        } else {
            FragmentLayoutWrapper eatClubMainFragment = new EatClubFragment(context);
            eatClubMainFragment.setOnFinishCallListener(new OnFinishCallListener() {
                @Override
                public void onCall() {
                    if (closeTask != null) {
                        closeTask.run();
                    }
                }
            });
            FragmentUtil.show(context, eatClubMainFragment);
        }
    }

    /**
     * Opens the page with no failure or close callbacks.
     */
    public static void start(Context context) {
        start(context, null, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserChangerEvent(UserChangeEvent event) {
        // A user change removes this page from its manager, since its data belongs to the previous
        // user.
        getFragmentManager().remove(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshChipProgress(RefreshChipEvent event) {
        // Redraws only the banner from the manager's data after chip counts change; anything
        // thrown here is caught and leaves the banner as it was.
        try {
            refreshBanner(EatClubManager.getInstance().getEatClub());
        } catch (Throwable throwable) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshRedDot(UpdateEatClubEvent event) {
        // Redraws the whole page from the presenter's data and keeps the current tab.
        refreshView(presenter.getEatClub());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows attach and detach, so events only reach the page while it is on
        // screen.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setSelectedIndex(int selectedTabIndex) {
        // Only stores the index; nothing is redrawn until the next refreshView or tab refresh.
        this.selectedTabIndex = selectedTabIndex;
    }

    @Override
    protected String getScreenUrl() {
        // Screen name reported to the statistics helper for this page.
        return ScreenStaticsUtil.Screen_eatClub;
    }
}
