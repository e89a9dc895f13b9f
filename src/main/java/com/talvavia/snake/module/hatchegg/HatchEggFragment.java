/*
 * Shows an egg-hatching event popup: a title image, the event's date range, one showcase skin
 * reward, a list of the other rewards and three egg slots, all read from HatchEggManager's config
 * and reward list. The static show overloads build the view, call refresh, attach the optional
 * close task as the finish callback and pass the view to FragmentUtil. refresh fills each part in
 * turn. The egg slots are filled only once HatchEggConfigHelper reports that progress loading
 * succeeded or failed, and each EggInfo.pos value of 1, 2 or 3 maps to the left, center or right
 * slot. While the view is attached it listens on the default EventBus: a close event finishes it,
 * and a status change on one egg can flip the "immediately hatch" buttons of the other two.
 */
package com.talvavia.snake.module.hatchegg;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.talvavia.snake.R;
import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.app.config.activity.HatchEggConfig;
import com.talvavia.snake.helper.statictics.AppStaticsUtil;
import com.talvavia.snake.helper.statictics.part.ScreenStaticsUtil;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.widget.CustomRecycleView;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.lib.widget.recyclerview.ListItemDecoration;
import com.talvavia.snake.model.converter.type.TypeTokenManager;
import com.talvavia.snake.model.entity.activity.hatchagg.EggInfo;
import com.talvavia.snake.model.entity.activity.hatchagg.HatchEggProgress;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.manager.activity.HatchEggManager;
import com.talvavia.snake.module.consume.article.PreViewHelper;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.ResDetailView;
import com.talvavia.snake.module.hatchegg.event.HatchFragmentCloseEvent;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.dialog.v1.DialogTextContentFragment;
import com.talvavia.snake.uiframework.fragment.FragmentLayoutWrapper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HatchEggFragment extends FragmentLayoutWrapper implements View.OnClickListener{

    protected ConstraintLayout rootView;
    protected ImageView mCloseBtnImg;
    private ImageView mOpenEggTitleImg;
    private TextView mActivityDisplayTimeTv;
    private ImageView mSkinRewardRewardImg;
    private CustomRecycleView mRewardReviewRv;
    private RewardReviewAdapter mRewardReviewAdapter;

    private HatchEggView mLeftHatchEggView;
    private HatchEggView mCenterHatchEggView;
    private HatchEggView mRightHatchEggView;
    private TextView mHatchEggTitleDesc;
    private ImageView mIvHatchEggBg;


    private boolean isOpenActive;
    /**
     * Set by refresh. It chooses which page appViewStatics reports, and when true it lets a
     * To_Collect event at position 0 close the popup.
     */
    private boolean isFromHome;




    public static void show(@NonNull Context parent) {
        show(parent, false, false);
    }

    public static void show(@NonNull Context parent, boolean isFromHome) {
        show(parent, false, isFromHome);
    }

    public static void show(@NonNull Context parent, boolean isOpenActive, boolean isFromHome) {
        show(parent, isOpenActive, isFromHome, null);
    }

    /**
     * closeTask may be null; it only runs when the finish callback fires. refresh runs before
     * FragmentUtil.show, so the content is filled in before display. Event subscriptions begin
     * later, when the view is attached to a window.
     */
    public static void show(@NonNull Context parent, boolean isOpenActive, boolean isFromHome, final Runnable closeTask) {
        HatchEggFragment layout = new HatchEggFragment(parent);
        layout.refresh(isOpenActive, isFromHome);
        layout.setOnFinishCallListener(new OnFinishCallListener() {
            @Override
            public void onCall() {
                if(closeTask != null){
                    closeTask.run();
                }
            }
        });
        FragmentUtil.show(parent, layout);
    }

    /**
     * initView must run first, because refresh, the click handlers and the event handlers all use
     * the view fields it binds. The constructor also records with HatchEggManager that the hatch
     * dialog has been opened.
     */
    public HatchEggFragment(@NonNull Context context) {
        super(context);
        initView();
        HatchEggManager.getInstance().setOpenHatchEggDialogTag();
    }

    /**
     * The two flags are stored before the refresh steps run, because appViewStatics reads
     * isFromHome from the field. The egg slots may fill in later than the rest, since they wait
     * for the progress-load callback.
     */
    public void refresh(boolean isOpenActive, boolean isFromHome) {
        this.isOpenActive = isOpenActive;
        this.isFromHome = isFromHome;
        refreshTitle(isOpenActive);
        refreshRewardRv();
        refreshActivityTime();
        refreshEggStatus(isFromHome);
        appViewStatics();
        refreshBg();
    }

    /**
     * Hook for subclasses. When it returns true and ResDetailView supports the reward type,
     * tapping the showcase opens ResDetailView instead of PreViewHelper. The reward list below
     * always uses PreViewHelper.
     */
    protected boolean useNewPreview() {
        return false;
    }

    /**
     * A non-empty bg_url is loaded from the network as the background. An empty or null one falls
     * back to the bundled dialog drawable.
     */
    private void refreshBg() {
        HatchEggConfig mHatchEggConfig = HatchEggManager.getConfig();
        if (!TextUtils.isEmpty(mHatchEggConfig.bg_url)) {
            ImageLoaderUtil.loadDrawable2Background(mHatchEggConfig.bg_url, mIvHatchEggBg);
        } else {
            Drawable drawable = ResHelper.getDrawable(R.drawable.hatch_egg_view_dialog);
            mIvHatchEggBg.setBackground(drawable);
        }
    }

    /**
     * Sends one view event per refresh. isFromHome chooses between the home page and the
     * endless-mode end page for both page_url and page_title.
     */
    private void appViewStatics() {
        new AppStaticsUtil.EventBuilder(SkApplication.getInstance())
                .eventId("AppViewElement")
                .addParam("element_id", "eggAlert")
                .addParam("element_type", "alert")
                .addParam("element_content", "无尽彩蛋活动")
                .addParam("page_url", isFromHome ? ScreenStaticsUtil.Screen_HomePage : ScreenStaticsUtil.Screen_Endless_GameEnd_Page)
                .addParam("page_title", isFromHome ? "游戏首页" : "无尽模式结束页")
                .sendToSensor();
    }


    /**
     * The from-home flag is set on every egg view before loading, so the views already have it
     * when showEggDetail refreshes them. Both callbacks call showEggDetail, so after a failed load
     * the slots are still filled from whatever getAllEggInfo returns.
     */
    private void refreshEggStatus(boolean isFromHome) {
        mLeftHatchEggView.setFromHome(isFromHome);
        mCenterHatchEggView.setFromHome(isFromHome);
        mRightHatchEggView.setFromHome(isFromHome);
        HatchEggConfigHelper.getInstance().loadEggProgressConfig(new HatchEggConfigHelper.OnEggProgressLoadListener() {
            @Override
            public void onLoaded(HatchEggProgress progress) {
                showEggDetail();
            }

            @Override
            public void onLoadFail() {
                showEggDetail();
            }
        });
    }

    /**
     * 显示各个彩蛋孵化的详细信息
     */
    private void showEggDetail() {

        // Entries whose pos is not 1, 2 or 3 are skipped. If two entries share a pos, both refresh
        // the same view and the later one decides its final state.
        List<EggInfo> mEggInfoList = HatchEggConfigHelper.getInstance().getAllEggInfo();
        for (int i = 0; i < mEggInfoList.size(); i++) {
            EggInfo eggInfo = mEggInfoList.get(i);
            switch (eggInfo.pos) {
                //左
                case 1:
                    mLeftHatchEggView.refreshEggViewStatus(eggInfo);
                    mLeftHatchEggView.firstCheckAdWithReport();
                    break;
                //中
                case 2:
                    mCenterHatchEggView.refreshEggViewStatus(eggInfo);
                    mCenterHatchEggView.firstCheckAdWithReport();
                    break;
                //右
                case 3:
                    mRightHatchEggView.refreshEggViewStatus(eggInfo);
                    mRightHatchEggView.firstCheckAdWithReport();
                    break;
            }
        }
        // Reported only after all three views have been refreshed, so the count sees every
        // button's final state.
        immediatelyHatchButtonViewStatics();
    }

    /**
     * Counts the buttons that are enabled and in Immediately_Hatch, and reports at most once per
     * call. For example, if only the left egg is hatching, hatchingNum ends at 1 and one report is
     * sent; if none are, nothing is sent.
     */
    private void immediatelyHatchButtonViewStatics() {
        boolean isLeftHatching = isHatchingStatus(mLeftHatchEggView.getHatchEggButton());
        boolean isCenterHatching = isHatchingStatus(mCenterHatchEggView.getHatchEggButton());
        boolean isRightHatching = isHatchingStatus(mRightHatchEggView.getHatchEggButton());

        int hatchingNum = 0;
        hatchingNum = isLeftHatching ? hatchingNum + 1 : hatchingNum;
        hatchingNum = isCenterHatching ? hatchingNum + 1 : hatchingNum;
        hatchingNum = isRightHatching ? hatchingNum + 1 : hatchingNum;

        if(hatchingNum >0){
            HatchEggManager.immediatelyHatchButtonStatics();
        }
    }

    /**
     * @return true:正在孵化中，按钮状态为立即孵化
     */
    private boolean isHatchingStatus(HatchEggButton hatchEggButton){
        // A view with no button counts as not hatching.
        return hatchEggButton != null && hatchEggButton.isEnable() && hatchEggButton.getStatus() == HatchEggButton.ButtonStatus.Immediately_Hatch;
    }

    /**
     * The title image comes from title_url when it is set, otherwise from the bundled title
     * drawable. The description text is always taken straight from the config.
     */
    private void refreshTitle(boolean isOpenActive) {
        HatchEggConfig mHatchEggConfig = HatchEggManager.getConfig();
        // 兼容
        if (!TextUtils.isEmpty(mHatchEggConfig.title_url)) {
            ImageLoaderUtil.loadNormalImage(mHatchEggConfig.title_url, mOpenEggTitleImg);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.ic_hatch_egg_view_title);
            mOpenEggTitleImg.setImageDrawable(drawable);
        }
        mHatchEggTitleDesc.setText(HatchEggManager.getConfig().title_desc);
    }

    /**
     * startTime and endTime are treated as epoch seconds and multiplied by 1000 to get
     * milliseconds. They are shown as month and day in GMT+8, whatever the device time zone. For
     * example, startTime 0 is 08:00 on the first of January in GMT+8, so it is shown as "01月01日".
     */
    private void refreshActivityTime() {
        HatchEggConfig config = HatchEggManager.getConfig();

        long startTime = config.startTime, endTime = config.endTime;
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        String displayTime = "活动时间：";
        displayTime += dateFormat.format(startTime * 1000L)+ "-";
        displayTime += dateFormat.format(endTime * 1000L);
        mActivityDisplayTimeTv.setText(displayTime);
    }

    /**
     * The first non-null reward of type 3 becomes the showcase. It is stored as the image's tag so
     * onClick can open its preview later. With no such reward, the tag is null and the image is
     * hidden.
     */
    private void refreshRewardRv() {
        List<RewardInfo> rewardList = HatchEggManager.getInstance().getRewardReviewList();
        RewardInfo rewardInfo = null;
        for (RewardInfo reward : rewardList) {
            if(reward != null && reward.type == 3){
                rewardInfo = reward;
                break;
            }
        }
        mSkinRewardRewardImg.setTag(rewardInfo);
        if(rewardInfo != null){
            // Glide puts the reward image into the view's background, which leaves the foreground
            // drawable free for the "obtained" cover set below.
            Glide.with(this).asDrawable()
                    .load(rewardInfo.imgUrl)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            mSkinRewardRewardImg.setBackground(resource);
                        }
                    });
            boolean isBag = false;
            // Ownership is looked up through the type's repository. Any exception along this chain
            // leaves isBag false, so the cover is simply not shown.
            try {
                isBag = TypeTokenManager.getInstance().get(rewardInfo.type).getRepo().getDataById(rewardInfo.skinId).getBelongInfo().belongMe();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(isBag && rewardInfo.type == 3){
                mSkinRewardRewardImg.setImageDrawable(getResources().getDrawable(R.drawable.reward_item_obtain_large_cover));
            }
        }else{
            mSkinRewardRewardImg.setVisibility(GONE);
        }
        //添加历史界面滚动显示的数据
        List<RewardInfo> historyRewards = new ArrayList<>();
        //移除滚动显示的数据
        for (RewardInfo reward : rewardList){
            // Only rewards whose skinId differs from the showcase go into the list. With no type-3
            // showcase, every reward goes into the list.
            if(rewardInfo == null || reward.skinId != rewardInfo.skinId){
                historyRewards.add(reward);
            }
        }
        // A new adapter is built on every refresh. Tapping an item opens its preview by skinId and
        // type.
        mRewardReviewAdapter = new RewardReviewAdapter(getContext(), historyRewards);
        mRewardReviewRv.setAdapter(mRewardReviewAdapter);
        mRewardReviewAdapter.setOnItemClickListener((v, itemData) -> PreViewHelper.showPreviewWithIdAndType(itemData.skinId, itemData.type, getContext()));
    }

    /**
     * Inflates the layout into this view and binds the fields. The reward list scrolls vertically,
     * with an item decoration given 4dp converted to pixels. The three clickable images all go to
     * onClick.
     */
    private void initView() {
        FrameLayout.inflate(getContext(), R.layout.hatch_egg_fragment, this);
        rootView = findViewById(R.id.root_view);
        mOpenEggTitleImg = findViewById(R.id.hatch_egg_fragment_title_open_agg_iv);
        mCloseBtnImg = findViewById(R.id.hatch_egg_fragment_close_iv);
        mActivityDisplayTimeTv = findViewById(R.id.hatch_egg_fragment_time_tv);
        mSkinRewardRewardImg = findViewById(R.id.hatch_egg_fragment_skin_reward_review_img);
        mRewardReviewRv = findViewById(R.id.hatch_egg_fragment_reward_review_rv);
        mRewardReviewRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRewardReviewRv.addItemDecoration(new ListItemDecoration(0, 0, ScreenUtil.dip2px(4), 1));

        mLeftHatchEggView = findViewById(R.id.hatch_egg_fragment_left_egg);
        mCenterHatchEggView = findViewById(R.id.hatch_egg_fragment_center_egg);
        mRightHatchEggView = findViewById(R.id.hatch_egg_fragment_right_egg);
        mHatchEggTitleDesc = findViewById(R.id.hatch_egg_title_desc);
        mIvHatchEggBg = findViewById(R.id.hatch_egg_fragment_dialog_bg);

        mSkinRewardRewardImg.setOnClickListener(this);
        mOpenEggTitleImg.setOnClickListener(this);
        mCloseBtnImg.setOnClickListener(this);
    }

    /**
     * Delivered on the main thread, so finishing the view here is done on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFragmentCloseResult(HatchFragmentCloseEvent event) {
        closeFragment();
    }

    /**
     * A To_Collect event at position 0 closes the popup only when it was opened from home.
     * Otherwise every egg's guide is cleared first, and then only the egg named by the event gets
     * its guide back, based on isFirstHatchOver; the other two eggs become controller1 and
     * controller2. Any other position returns after the guides have been cleared.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshHatchViewButtonStatus(EggViewStatusChangeEvent event) {
        if(event == null){
            return;
        }
        if(event.position == 0 && event.status == HatchEggButton.ButtonStatus.To_Collect && isFromHome){
            closeFragment();
            return;
        }
        HatchEggView controller1, controller2;
        mLeftHatchEggView.setGuideViewStatus(false);
        mCenterHatchEggView.setGuideViewStatus(false);
        mRightHatchEggView.setGuideViewStatus(false);
        if (event.position == 1) {
            mLeftHatchEggView.setGuideViewStatus(event.isFirstHatchOver);
            controller1 = mCenterHatchEggView;
            controller2 = mRightHatchEggView;

        } else if (event.position == 2) {
            mCenterHatchEggView.setGuideViewStatus(event.isFirstHatchOver);
            controller1 = mLeftHatchEggView;
            controller2 = mRightHatchEggView;
        } else if(event.position == 3){
            mRightHatchEggView.setGuideViewStatus(event.isFirstHatchOver);
            controller1 = mLeftHatchEggView;
            controller2 = mCenterHatchEggView;
        } else{
            return;
        }
        if(controller1 == null || controller2 == null){
            return;
        }
        // When one egg finishes hatching, the other two eggs' Immediately_Hatch buttons switch to
        // collect mode and the button statistics are reported again. Accelerating_Hatch and
        // Receive_Reward switch them back. Any other status leaves them unchanged.
        if (event.status == HatchEggButton.ButtonStatus.To_Collect) {
            //已经孵化完成
            //一个孵化完成，其他孵化中的彩蛋，立即孵化按钮全部变成 一键领取
            updateImmediatelyHatchStatus(controller1, true);
            updateImmediatelyHatchStatus(controller2, true);
            immediatelyHatchButtonViewStatics();
        } else if (event.status == HatchEggButton.ButtonStatus.Accelerating_Hatch) {
            updateImmediatelyHatchStatus(controller1, false);
            updateImmediatelyHatchStatus(controller2, false);
        } else if(event.status == HatchEggButton.ButtonStatus.Receive_Reward){
            updateImmediatelyHatchStatus(controller1, false);
            updateImmediatelyHatchStatus(controller2, false);
        }

    }

    /**
     * 立即孵化
     */
    private void updateImmediatelyHatchStatus(HatchEggView hatchEggView, boolean isToCollect){
        // Only buttons currently in Immediately_Hatch are changed. Their status stays the same and
        // only the collect flag changes. For example, after a To_Collect event on the left egg, a
        // center button in Immediately_Hatch gets the flag true, while a right button in
        // Accelerating_Hatch is left alone.
        if(hatchEggView.getHatchEggButton().getStatus() == HatchEggButton.ButtonStatus.Immediately_Hatch) {
            //领取
            hatchEggView.getHatchEggButton().updateStatus(HatchEggButton.ButtonStatus.Immediately_Hatch, isToCollect);
        }
    }

    /**
     * EventBus throws if the same subscriber is registered twice, so the check lets the view be
     * attached again without an error.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Unregistering on detach stops events from reaching a view that is no longer shown.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is null when refreshRewardRv found no type-3 reward, and then a tap does
        // nothing.
        if(v == mSkinRewardRewardImg){
            Object object = mSkinRewardRewardImg.getTag();
            if(object == null){
                return;
            }
            RewardInfo rewardInfo = (RewardInfo) object;

            if (rewardInfo != null) {
                if(useNewPreview() && ResDetailView.isTypeSupported(rewardInfo.type)){
                    ResDetailView.showPreview(getContext(), rewardInfo.skinId, rewardInfo.type, null, null);
                }else{
                    PreViewHelper.showPreviewWithIdAndType(rewardInfo.skinId, rewardInfo.type, getContext());
                }
            }
        } else if(v == mCloseBtnImg){
            closeFragment();
        } else if(v == mOpenEggTitleImg){

            // Shows the event description from config.desc, rendered as HTML, in a dialog with the
            // title "活动说明" and no buttons.
            HatchEggConfig config = HatchEggManager.getConfig();
            DialogTextContentFragment.Builder builder = new DialogTextContentFragment.Builder();
            builder.setTitle("活动说明")
                    .showBtn(false)
                    .setContent(Html.fromHtml(config.desc))
                    .create(getContext()).show();
        }
    }


    @Override
    public boolean isTransparent() {
        return true;
    }

    /**
     * Every close path in this view (the close button, the close event, and a collect event from
     * home) goes through here to finish.
     */
    private void closeFragment() {
        finish();
    }

}
