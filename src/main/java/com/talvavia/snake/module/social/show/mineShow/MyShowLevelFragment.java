/*
 * Shows a user's Show level in a fixed-size dialog. The constructor sets the size and wires up
 * views and click handlers, but the level data is filled in only when the fragment is shown. Every
 * figure is read from ShowConfigManager using the showValue passed in. That covers progress within
 * the current level, the reward of a later level, and the current and next-level game skills.
 * isMine compares the logged-in uid with the stored uid. On the viewer's own profile the dialog
 * shows the reward grid; on someone else's it shows a skin link instead.
 */
package com.talvavia.snake.module.social.show.mineShow;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.show.ShowLevelConfig;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.lib.widget.CustomRecycleView;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.IFragmentLayoutManager;
import com.talvavia.snake.lib.widget.progress.ProgressBarWithTextLayout;
import com.talvavia.snake.model.manager.social.show.ShowConfigManager;
import com.talvavia.snake.module.cardbag.CardBagFragment;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.social.show.mineShow.showRewardAdapter.ShowRewardAdapter;
import com.talvavia.snake.module.social.show.mineShow.showSkillAdapter.ShowSkillAdapter;
import com.talvavia.snake.module.user.UserInfoView;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.ui.dialog.v1.DialogCustomSizeFragment;
import com.talvavia.snake.ui.dialog.v1.DialogTextContentFragment;
import com.talvavia.snake.ui.widget.UserShowIconView;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

public class MyShowLevelFragment extends DialogCustomSizeFragment {
    private UserShowIconView mineShowLevelIcon;
    private TextView mineShowLevelLefTv;
    private ProgressBarWithTextLayout mineShowLevelPgb;
    private TextView mineShowNextLevelTv;
    private CustomRecycleView mineShowRewardContainer;
    private CustomRecycleView mineShowSkillContainer;
    private ShowRewardAdapter showRewardAdapter;
    private ShowSkillAdapter showSkillAdapter;
    /**
     * The Show value the dialog was opened with. Every section is computed from this stored
     * number.
     */
    private int showValue;
    /**
     * The uid of the profile being viewed. isMine compares it with the logged-in uid, and it is
     * passed on to the skin page.
     */
    private String uid;

    public MyShowLevelFragment(@NonNull Context context, String uid, int showValue) {
        super(context);
        this.uid = uid;
        this.showValue = showValue;
        // The content size is set before initView, so the views and click handlers are set up
        // inside a dialog whose size is already fixed.
        setContentSize(ResHelper.getDimensionPixelSize(R.dimen.qb_px_598), ResHelper.getDimensionPixelSize(R.dimen.qb_px_328));
        initView();
    }

    @Override
    public void onShowed(IFragmentLayoutManager iFragmentLayoutManager) {
        // The super call runs first, and then show() looks up the level configs and fills in the
        // views that initView found.
        super.onShowed(iFragmentLayoutManager);
        show();
    }

    private void show() {
        // The current level config is looked up once here and shared by the progress and skill
        // sections; showReward does its own lookup.
        ShowLevelConfig userShowLevelConfig = ShowConfigManager.getInstance().getUserShowLevelConfig(this.showValue);
        showProgress(this.showValue, userShowLevelConfig);
        showReward(this.showValue);
        showSkill(this.showValue, userShowLevelConfig);
    }

    private void showProgress(int showValue, ShowLevelConfig showLevelConfig) {
        ShowLevelConfig userShowPreviousLevelConfig = ShowConfigManager.getInstance().getUserShowPreviousLevelConfig(showValue);
        // At the top level, progress is measured between the previous config's total and the total
        // of the level below it. The bar is forced full at 100 of 100. For example, with totals of
        // 700 and 900 and a showValue of 850, the label reads 150/200 and the bar is drawn full.
        if (ShowConfigManager.getInstance().isTopLevel(showValue)) {
            int levelStartShow = ShowConfigManager.getInstance().getLevel(userShowPreviousLevelConfig.level - 1).totalShow;
            int levelRange = userShowPreviousLevelConfig.totalShow - levelStartShow;
            this.mineShowLevelPgb.setProgress(String.format("%s/%s", Integer.valueOf(showValue - levelStartShow), Integer.valueOf(levelRange)), 100, 100);
            this.mineShowLevelLefTv.setText("您已经满级");
        } else {
            // Below the top level, progress counts from the previous level's total toward the
            // current config's total. For example, with a previous total of 300, a current total
            // of 500 and a showValue of 380, progress is 80 and the range is 200. The label reads
            // 80/200 and the text says 120 more points are needed.
            int levelStartShow = userShowPreviousLevelConfig.totalShow;
            int progress = showValue - levelStartShow;
            int levelRange = showLevelConfig.totalShow - levelStartShow;
            this.mineShowLevelPgb.setProgress(String.format("%s/%s", Integer.valueOf(progress), Integer.valueOf(levelRange)), progress, levelRange);
            this.mineShowLevelLefTv.setText(String.format("收集皮肤可提升Show等级，再获取%s点Show值可升级", Integer.valueOf(levelRange - progress)));
        }
        // The level icon is always refreshed from the raw showValue, whichever progress branch
        // ran.
        this.mineShowLevelIcon.showUI(showValue, null);
    }

    private void showReward(int showValue) {
        // On the viewer's own profile, the skin link is hidden and the reward grid is filled,
        // three columns wide, from the config returned by getNextLevelWithReward. The heading
        // shows that config's level.
        if (isMine()) {
            findViewById(R.id.mine_show_level_nav_skin).setVisibility(View.GONE);
            findViewById(R.id.mine_show_level_nav_space).setVisibility(View.GONE);
            ShowLevelConfig nextLevelWithReward = ShowConfigManager.getInstance().getNextLevelWithReward(showValue);
            this.mineShowNextLevelTv.setText(String.format("升至%s级可获得", Integer.valueOf(nextLevelWithReward.level)));
            ShowRewardAdapter rewardAdapter = new ShowRewardAdapter();
            this.showRewardAdapter = rewardAdapter;
            rewardAdapter.setData(nextLevelWithReward.reward);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
            this.mineShowRewardContainer.setLayoutManager(gridLayoutManager);
            this.mineShowRewardContainer.setAdapter(this.showRewardAdapter);
            // This return stops the other-user branch below from hiding the reward grid that was
            // just filled.
            return;
        }
        // On another user's profile, every reward view is hidden and the skin link and its spacer
        // are shown in their place.
        findViewById(R.id.reward_first_layout).setVisibility(View.GONE);
        findViewById(R.id.reward_first_space).setVisibility(View.GONE);
        findViewById(R.id.reward_second_space).setVisibility(View.GONE);
        findViewById(R.id.mine_show_reward_container).setVisibility(View.GONE);
        findViewById(R.id.mine_show_level_nav_skin).setVisibility(View.VISIBLE);
        findViewById(R.id.mine_show_level_nav_space).setVisibility(View.VISIBLE);
    }

    private void showSkill(int showValue, ShowLevelConfig showLevelConfig) {
        // The skill adapter gets two lists: the current level's game skills and those of the
        // config from getUserShowNextLevelConfig.
        ShowLevelConfig userShowNextLevelConfig = ShowConfigManager.getInstance().getUserShowNextLevelConfig(showValue);
        ShowSkillAdapter skillAdapter = new ShowSkillAdapter();
        this.showSkillAdapter = skillAdapter;
        skillAdapter.setData(showLevelConfig.getGameSkill(), userShowNextLevelConfig.getGameSkill());
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        this.mineShowSkillContainer.setLayoutManager(gridLayoutManager);
        this.mineShowSkillContainer.setAdapter(this.showSkillAdapter);
    }

    /**
     * This runs once, from the constructor. It caches the views and attaches every click handler
     * and decoration before any data is bound.
     */
    protected void initView() {
        this.mineShowLevelIcon = (UserShowIconView) findViewById(R.id.mine_show_level_icon);
        this.mineShowLevelLefTv = (TextView) findViewById(R.id.mine_show_level_lef_tv);
        this.mineShowLevelPgb = (ProgressBarWithTextLayout) findViewById(R.id.mine_show_level_pgb);
        this.mineShowNextLevelTv = (TextView) findViewById(R.id.mine_show_next_level_tv);
        this.mineShowRewardContainer = (CustomRecycleView) findViewById(R.id.mine_show_reward_container);
        this.mineShowSkillContainer = (CustomRecycleView) findViewById(R.id.mine_show_skill_container);
        // A question icon is placed to the right of the title, and clicking the title opens the
        // Show value explanation set up below.
        getTitle().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_question, 0);
        getTitle().setCompoundDrawablePadding(ScreenUtil.dip2px(4.0f));
        // The title reads "my Show level" for the viewer's own profile and "their Show level" for
        // anyone else's.
        if (isMine()) {
            getTitle().setText("我的Show等级");
        } else {
            getTitle().setText("TA的Show等级");
        }
        this.mineShowLevelIcon.setStyle(1);
        this.mineShowLevelPgb.setVisibility(View.VISIBLE);
        this.mineShowLevelPgb.setProgressBackgroundWithType(2);
        this.mineShowLevelPgb.setTextSize(12);
        getTitle().setOnClickListener(new SingleClickListener() {

            @Override // com.talvavia.snake.uiframework.motion.click.SingleClickListener
            public void onClicked(View view) {
                // The explanation text comes from ShowConfigManager when the title is clicked, not
                // when the dialog is built.
                new DialogTextContentFragment.Builder().setTitle("外观Show值说明").setContent(ShowConfigManager.getInstance().getShowIntroConfig()).setButton("我知道了").create(MyShowLevelFragment.this.getContext()).show();
            }
        });
        findViewById(R.id.skill_title_tv).setOnClickListener(new SingleClickListener() {

            @Override // com.talvavia.snake.uiframework.motion.click.SingleClickListener
            public void onClicked(View view) {
                // Clicking the skill heading opens an explanation of the game attribute bonuses,
                // which is also fetched at click time.
                new DialogTextContentFragment.Builder().setTitle("游戏属性加成说明").setContent(ShowConfigManager.getInstance().getShowSkillIntroConfig()).setButton("我知道了").create(MyShowLevelFragment.this.getContext()).show();
            }
        });
        this.mineShowSkillContainer.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
            public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
                // Positions 2, 5, 8 and so on end a row of the three-column grid, so they get no
                // right gap. Every other item gets a 10dp right gap, and all items get a 4dp
                // bottom gap.
                if ((((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition() + 1) % 3 == 0) {
                    rect.set(0, 0, 0, ScreenUtil.dip2px(4.0f));
                } else {
                    rect.set(0, 0, ScreenUtil.dip2px(10.0f), ScreenUtil.dip2px(4.0f));
                }
            }
        });
        this.mineShowRewardContainer.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
            public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
                // Both branches give every reward item zero offsets.
                if ((((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition() + 1) % 3 == 0) {
                    rect.set(0, 0, 0, 0);
                } else {
                    rect.set(0, 0, ScreenUtil.dip2px(0.0f), 0);
                }
            }
        });
        // This button opens the card bag with the argument -1.
        findViewById(R.id.mine_show_level_goto).setOnClickListener(new SingleClickListener() {

            @Override // com.talvavia.snake.uiframework.motion.click.SingleClickListener
            public void onClicked(View view) {
                CardBagFragment.start(MyShowLevelFragment.this.getContext(), -1);
            }
        });
        findViewById(R.id.mine_show_level_nav_skin).setOnClickListener(new SingleClickListener() {

            @Override // com.talvavia.snake.uiframework.motion.click.SingleClickListener
            public void onClicked(View view) {
                // Opens the skin page of the uid being viewed; this link is visible only on
                // another user's profile.
                UserInfoView.start(MyShowLevelFragment.this.getContext(), "skin", 43, MyShowLevelFragment.this.uid, "47");
            }
        });
    }

    public static void show(Context context, String uid, int showValue) {
        // Creates a new dialog for each call and shows it through FragmentUtil.
        FragmentUtil.show(context, new MyShowLevelFragment(context, uid, showValue));
    }

    /**
     * True when the viewed uid matches the logged-in uid. It decides both the title and which
     * reward views are shown.
     */
    private boolean isMine() {
        return StringUtil.equal(LoginHelper.getUid(), this.uid);
    }

    @Override
    protected int onCreateLayoutId() {
        return R.layout.show_mine_level_fragment;
    }
}
