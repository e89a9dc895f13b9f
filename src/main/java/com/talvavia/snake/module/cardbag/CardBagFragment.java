/*
 * Shows a full-screen card bag with a two-level tab list of draw-card entries, and swaps a content
 * area for the selected entry: a native card view, a pooled web view, or a plain or scrolling
 * image. The constructor inflates the views, sets up the lottie view and binds the view model,
 * whose selection observer drives refreshContentView. It may then run a delayed highlight guide.
 * The static start methods either reuse an open instance and reselect its tab, or refresh
 * draw-card data first and only then build and show a new one. EventBus events, registered while
 * attached, toggle the tabs, a click-blocking overlay, red dots and the draw animation.
 */
package com.talvavia.snake.module.cardbag;

import android.animation.Animator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;

import com.talvavia.snake.app.config.cardbag.CardBagRedDotHelper;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.comm.ICommAssembly;
import com.talvavia.snake.assembly.module.web.IWebAssembly;
import com.talvavia.snake.drawcard.R;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.lib.widget.VerticalScrollImageView;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.IFragmentLayoutManager;
import com.talvavia.snake.lib.widget.horizontalexpandlistview.secondtab.SecondChildTabModel;
import com.talvavia.snake.lib.widget.horizontalexpandlistview.secondtab.SecondGroupTabModel;
import com.talvavia.snake.lib.widget.horizontalexpandlistview.secondtab.SecondLevelExpandTabView;
import com.talvavia.snake.lib.widget.horizontalexpandlistview.secondtab.SecondLevelExpandTabViewAdapter;
import com.talvavia.snake.lib.widget.multitab.CustomExpandableTabView;
import com.talvavia.snake.model.entity.DrawCardData;
import com.talvavia.snake.model.eventbus.HandleTabMenuEvent;
import com.talvavia.snake.model.eventbus.cardbag.CurrencyAdEvent;
import com.talvavia.snake.module.cardbag.cardguide.CardReflowGuideView;
import com.talvavia.snake.module.cardbag.widget.CardBagView;
import com.talvavia.snake.module.web.WebViewCachePool;
import com.talvavia.snake.report.EventBuilder;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.rxjava.CompositeDisposable;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.rxjava.SimpleSingleObserver;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.system.screen.IScreenProvider;
import com.talvavia.snake.system.screen.ScreenHelper;
import com.talvavia.snake.ui.widget.lottie.LottieBaseView;
import com.talvavia.snake.ui.widget.progressdialog.ProgressDialogUtil;
import com.talvavia.snake.uiframework.fragment.FragmentHelper;
import com.talvavia.snake.uiframework.fragment.FragmentLayoutWrapper;
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModelProvider;
import com.talvavia.snake.uiframework.widget.web.internal.SKWebView;
import com.talvavia.snake.utils.AssertUtils;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CardBagFragment extends FragmentLayoutWrapper {

    private static final String LOTTIE_JSON_DRAW = "lottie/draw_card/buy_item/choujuang.json";
    private static final String LOTTIE_JSON_DRAW_PATH = "lottie/draw_card/buy_item/images";
    /**
     * Sentinel for "no act id" in the constructors and for "no child tab" when a leaf group is
     * selected.
     */
    private static final int UNKNOW = -1;

    /**
     * Extra bottom spacing taken off the guide's lower inset in checkShowGuide.
     */
    private final int qb16 = ResHelper.getDimensionPixelSize(R.dimen.qb_px_16);

    private ImageView mIvBackground;
    private FrameLayout mActContainer;
    private ImageView mIvBack;

    // 引导
    private View mGuideMask;
    private CardReflowGuideView mCardReflowGuideView;

    // tab
    private Group mGpTab;
    private ImageView mIvTabShadow;
    private SecondLevelExpandTabView mSecondLevelExpandTabView;
    private SecondLevelExpandTabViewAdapter mSecondLevelExpandTabViewAdapter;

    // 禁止点击区域
    private View mDisableClickArea;

    private LottieBaseView lottieBaseView;
    // 主界面
    private CardBagView mCardBagView;

    /**
     * Pools SKWebViews by link url. isCached picks between the direct load and the loading-image
     * path, and onRemoved releases the pool.
     */
    private final WebViewCachePool mWebViewCachePool = new WebViewCachePool(); // 数据源

    /**
     * Holds the 15-second auto-hide timers for the disable overlay, and is cleared when an event
     * enables clicks again.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private final SKViewModelProvider mSkViewModelProvider = SKViewModelProvider.of(this);
    private CardBagViewModel mCardBagViewModel;
    private final ProgressDialogUtil mProgressDialogUtil = new ProgressDialogUtil();

    /**
     * Passed to each acquired web view and reported as page_from in view events.
     */
    private String mOpenFrom;


    public CardBagFragment(@NonNull Context context) {
        this(context, UNKNOW, "");
    }

    /**
     * The order matters. The view model must exist before initView reads tab data from it.
     * initLottie needs lottieBaseView found by initView. initViewModel and checkShowGuide both use
     * the tab adapter built in initView.
     */
    public CardBagFragment(@NonNull Context context, int actId, String from) {
        super(context);
        this.mOpenFrom = from;
        mCardBagViewModel = SKViewModelProvider.of(this).get(CardBagViewModel.class);
        initView();
        initLottie();
        initViewModel(actId);
        checkShowGuide();
    }

    private void checkShowGuide() {
        // Returns at once unless DrawCardManager allows the reflow guide; the tab list then stays
        // enabled.
        if (!DrawCardManager.getInstance().canShowReflowGuide()) {
            return;
        }

        // 禁止滑动
        mSecondLevelExpandTabView.setEnabled(false);
        // The block runs on the UI thread 500 ms later, when it reads visible positions and
        // heights from the list. The list stays disabled until the guide's finish callback.
        RxSchedulers.runUI(this, () -> {

            DrawCardManager.onDrawCardReflowGuideEvent("Start");

            // 折叠所有
            for (int i = 0; i < mSecondLevelExpandTabViewAdapter.getGroupCount(); i++) {
                // Collapses every expanded group, so the rows are group rows only, which the
                // highlight range below uses as list positions.
                if (mSecondLevelExpandTabView.isGroupExpanded(i)) {
                    mSecondLevelExpandTabView.collapseGroup(i);
                }
            }

            mGuideMask.setVisibility(View.VISIBLE);
            // showGuide gets a supplier for the highlight insets and a callback run when the guide
            // ends.
            mCardReflowGuideView.showGuide(() -> {
                    final int start = mSecondLevelExpandTabView.getFirstVisiblePosition();
                    final int end = mSecondLevelExpandTabView.getLastVisiblePosition();
                    if (start <= end) {
                        // Clamps the highlight range to the visible rows and makes it relative to
                        // the first one. With visible rows 3..9 and highlight 5..12, the child
                        // indexes are max(3,5)-3 = 2 and min(9,12)-3 = 6. With highlight 0..1 the
                        // end index is -2; getChildAt then returns null and the supplier returns
                        // null.
                        final int highLightStart = Math.max(start, DrawCardManager.getInstance().getDrawCardData().highLightStart) - start;
                        final int highLightEnd = Math.min(end, DrawCardManager.getInstance().getDrawCardData().highLightEnd) - start;
                        View startView = mSecondLevelExpandTabView.getChildAt(highLightStart);
                        View endView = mSecondLevelExpandTabView.getChildAt(highLightEnd);
                        if (null != startView && null != endView) {
                            // The first value is the start row's top. The second is the space
                            // under the end row less qb16: height 1000, bottom 700 and qb16 16
                            // give 284. Both are clamped at 0.
                            return new Pair<>(Math.max(0, startView.getTop()),
                                    Math.max(0, mSecondLevelExpandTabView.getHeight() - endView.getBottom() - qb16));
                        }
                    }
                    // Null when no rows are visible or the highlight rows are not on screen.
                    return null;
            }, () -> {
                // Undoes the setup: the list takes touches again and the click-eating mask goes
                // away.
                mSecondLevelExpandTabView.setEnabled(true);
                mGuideMask.setVisibility(View.GONE);
            });

            // 展示最后一个选中的
            mSecondLevelExpandTabView.smoothScrollToPositionFromTop(DrawCardManager.getInstance().getDrawCardData().highLightEnd, mSecondLevelExpandTabView.getHeight() / 2);
        }, 500, TimeUnit.MILLISECONDS);
    }

    /**
     * 全屏 + 刘海适配
     */
    private void fillDisplayCutoutScreen() {
        // A non-null provider means the screen has a cutout; only then are the margins shifted.
        IScreenProvider iScreenProvider = ScreenHelper.checkIsDisplayCutout();
        if (iScreenProvider != null) {
            int height = iScreenProvider.getDisplayCutoutHeightPx();

            // 返回按钮
            ViewGroup.MarginLayoutParams layoutParamsBack = (ViewGroup.MarginLayoutParams) mIvBack.getLayoutParams();
            // Adds the cutout height to the existing left margin rather than setting it, so the
            // layout margin is kept. initView calls this method once.
            layoutParamsBack.leftMargin += height;
            mIvBack.setLayoutParams(layoutParamsBack);

            // Tab菜单
            ViewGroup.MarginLayoutParams layoutParamsTabView = (ViewGroup.MarginLayoutParams) mSecondLevelExpandTabView.getLayoutParams();
            layoutParamsTabView.leftMargin += height;
            mSecondLevelExpandTabView.setLayoutParams(layoutParamsTabView);
        }
    }

    private void initLottie() {
        // The animation plays once (repeat count 0) over a translucent backdrop, and its images
        // come from the assets folder.
        lottieBaseView.setBackgroundResource(R.color.color_transparent70);
        lottieBaseView.setFitXY(true);
        lottieBaseView.setRepeatCount(0);
        lottieBaseView.setAnimation(LOTTIE_JSON_DRAW);
        lottieBaseView.setImageAssetsFolder(LOTTIE_JSON_DRAW_PATH);
        // Turns off the shared click sound for the animation view.
        AssemblyServer.get(ICommAssembly.class).setClickAudioEnabled(false, lottieBaseView);
    }


    private void initView() {
        // Inflates the layout into this view. Every findViewById below depends on it.
        inflate(getContext(), R.layout.card_bag_fragment, this);

        // Built in code, not from the layout. It is added to the container only for type 1 entries
        // with sub_type 1.
        mCardBagView = new CardBagView(getContext());//主播放界面
        mIvBackground = findViewById(R.id.iv_background);//背景图
        mActContainer = findViewById(R.id.act_container);//展示主体
        mIvTabShadow = findViewById(R.id.iv_tab_shadow);//tab阴影

        mIvBack = findViewById(R.id.back_iv);
        mGuideMask = findViewById(R.id.view_reflow_guide_mask);
        mCardReflowGuideView = findViewById(R.id.view_reflow_guide);

        mSecondLevelExpandTabView = findViewById(R.id.card_expand_tab_view);//tab栏
        lottieBaseView = findViewById(R.id.content_lottie);//抽卡动效
        mDisableClickArea = findViewById(R.id.disabled_click_area);

        mGpTab = findViewById(R.id.gp_tab_view);

        mIvBack.setOnClickListener(v -> finish());
        // An empty listener makes the mask take taps, so views under it get none while the guide
        // is shown.
        mGuideMask.setOnClickListener(v -> {
        });

        // tab
        mSecondLevelExpandTabViewAdapter = new SecondLevelExpandTabViewAdapter(getContext(), ResHelper.getDimensionPixelSize(R.dimen.qb_px_46));
        // Fills the adapter with all tab data before it is attached to the list.
        mSecondLevelExpandTabViewAdapter.updateDataOnly(mCardBagViewModel.getAllTabData());
        mSecondLevelExpandTabViewAdapter.setRedDotState(CardBagRedDotHelper.getInstance().getRedDotViewModel(mSkViewModelProvider));
        mSecondLevelExpandTabView.setExpandableAdapter(mSecondLevelExpandTabViewAdapter);
        // tab点击
        mSecondLevelExpandTabView.setTabSelectListener(new CustomExpandableTabView.OnTabSelectListener() {

            @Override
            public void onGroupTabSelected(int groupTabId) {
                // Only a group with no child tabs selects content here (child UNKNOW). A null
                // model or a group with children changes nothing.
                int groupPosition = mSecondLevelExpandTabViewAdapter.getGroupPositionById(groupTabId);
                SecondGroupTabModel tabModel = (SecondGroupTabModel) mSecondLevelExpandTabViewAdapter.getGroupById(groupTabId);
                if (tabModel == null) {
                    return;
                }
                if (!tabModel.hasChildTab()) {
                    mCardBagViewModel.setSelectedCardEntity(groupPosition, UNKNOW);
                }
            }

            @Override
            public void onChildTabSelected(int groupPosition, int childTabId) {
                // The first argument goes through getGroupPositionById, so it is used as a group
                // tab id. Both ids become positions before the view model is told.
                int groupPosition1 = mSecondLevelExpandTabViewAdapter.getGroupPositionById(groupPosition);
                int childPosition1 = mSecondLevelExpandTabViewAdapter.getChildPositionById(groupPosition1, childTabId);
                mCardBagViewModel.setSelectedCardEntity(groupPosition1, childPosition1);
            }

        });
        // Runs after the back button and tab list are found, since it changes their margins.
        fillDisplayCutoutScreen();
    }

    private void initViewModel(int actId) {
        // Sets the first selection from actId, which is UNKNOW when the page is opened without
        // one.
        mCardBagViewModel.setSelectedCardEntity(actId);
        // 监听切换卡片
        mCardBagViewModel.observerSelectEntity(this::refreshContentView);

        // Any change to the second-level red dot map redraws the whole tab adapter.
        CardBagRedDotHelper.getInstance().getRedDotViewModel(mSkViewModelProvider).secondTabRedDotState.observer(integerIntegerHashMap -> {
            mSecondLevelExpandTabViewAdapter.notifyDataSetChanged();
        });

        // Moves the tab list to the group and child for actId. A negative group leaves the list
        // unchanged.
        selectTab(DrawCardManager.getInstance().getDrawCardEntityPositionByActId(actId));
    }


    /**
     * 在webView二级界面 重新展示
     *
     * @param entity
     * @param pool
     */
    private void loadWebView(
            DrawCardData.DrawCardEntity entity,
            WebViewCachePool pool,
            WebViewCachePool.OnPageLoadFinishListener onPageFinishListener

    ) {

        //预加载的链接
        String actUrl = entity.link_url;

        //是否已经预加载.
        boolean cached = pool.isCached(actUrl);

        //返回一个 SKWebView
        SKWebView webView = pool.acquireWebView(getContext(), actUrl, entity.act_id, mOpenFrom, this::finish);

        //解决全局不同H5的唯一 webView
        mActContainer.addView(webView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // 处理webBaseView
        IWebAssembly assembly = AssemblyServer.get(IWebAssembly.class);
        // Only an uncached url is loaded. Its callback updates the menus again and calls the
        // listener once the page finishes. A cached view gets no load and no listener call. The
        // menu update, show and JS refresh below run at once either way.
        if (!cached) {
            pool.loadUrl(mActContainer, webView, entity, () -> {
                //更新唯一webView的 menus
                assembly.onTabMenuChanged(webView, true);
                if (onPageFinishListener != null) {
                    onPageFinishListener.onFinish();
                }
            });
        }
        //更新唯一webView的 menus
        assembly.onTabMenuChanged(webView, true);
        assembly.onShowWebBaseView(webView);
        // Asks the web side to refresh, which also covers a view reused from the pool.
        assembly.jsRefreshWeb(webView);
    }


    /**
     * A null pageFrom is reported as an empty string.
     */
    private static void onAppViewScreenEvent(int actId, int type, int subType, String pageFrom) {
        new EventBuilder("DrawCardCenterSubView")
                .addParam("activity_id", actId)
                .addParam("type", type)
                .addParam("sub_type", subType)
                .addParam("page_from", pageFrom == null ? "" : pageFrom)
                .execute(4);
    }

    private static void onClickPictureEvent(int actId) {
        new EventBuilder("DrawCardCenterLinkClick")
                .addParam("activity_id", actId)
                .execute(4);
    }

    /**
     * Called by the view model when the selected entry changes. It clears that act's red dot, then
     * has the helper recompute red dots.
     */
    private void refreshContentView(@NonNull DrawCardData.DrawCardEntity entity) {
        // 小红点
        CardBagRedDotHelper.getInstance().setActRedDotState(entity.act_id, 0);
        CardBagRedDotHelper.getInstance().refreshRedDotState();

        // tab颜色
        int type = entity.type;
        // bg_color is a comma-separated list, and at least two colors are built for the gradient.
        // "#FF0000" gives [red, transparent]. An entry that does not parse also falls back to
        // transparent.
        String[] arr = entity.bg_color.split(",");
        int length = Math.max(2, arr.length);
        int[] colorValue = new int[length];
        for (int i = 0; i < length; i++) {
            if (i >= arr.length) {
                colorValue[i] = AssertUtils.convertColor("#00000000");
            } else {
                colorValue[i] = AssertUtils.convertColor(arr[i], "#00000000");
            }
        }

        mIvTabShadow.setImageDrawable(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colorValue));

        // A type other than 1, 2 or 3 updates only the red dots and the tab gradient. The content
        // area is kept and no view event is sent.
        switch (type) {
            case 1://默认抽卡直播
                setPageBackground(mIvBackground, entity.imgurl);

                // Clears the old content. If sub_type is not 1, the container is left visible but
                // empty.
                removeAllChildView();
                mActContainer.setVisibility(VISIBLE);

                int position = entity.sub_id;
                if (entity.sub_type == 1) {
                    mActContainer.addView(mCardBagView);
                    // sub_id picks the item shown in the card view.
                    mCardBagView.switchCurrentItem(position);
                }
                onAppViewScreenEvent(entity.act_id, entity.type, entity.sub_type, mOpenFrom);
                break;
            case 2://活动 webView
                setPageBackground(mIvBackground, entity.imgurl);
                // showWebCacheView clears the container itself, so there is no removeAllChildView
                // here.
                showWebCacheView(entity);
                onAppViewScreenEvent(entity.act_id, entity.type, entity.sub_type, mOpenFrom);
                break;
            case 3://图片
                removeAllChildView();
                // showPictureView sets or hides the page background itself, based on long_pic.
                showPictureView(entity);
                onAppViewScreenEvent(entity.act_id, entity.type, entity.sub_type, mOpenFrom);
                break;
        }
    }

    /**
     * Each child, web or not, is passed to onHideWebBaseView before all are detached.
     */
    private void removeAllChildView() {
        if (mActContainer.getChildCount() == 0) {
            return;
        }

        for (int i = 0; i < mActContainer.getChildCount(); i++) {
            View view = mActContainer.getChildAt(i);
            AssemblyServer.get(IWebAssembly.class).onHideWebBaseView(view);
        }
        mActContainer.removeAllViews();
    }

    /**
     * 选中某个tab
     *
     * @param value
     */
    private void selectTab(int[] value) {
        // value must hold at least two entries, the group and the child position. Either is
        // negative when not found.
        int groupPosition = value[0];
        int childPosition = value[1];
        // 选中指定group
        if (groupPosition >= 0) {
            SecondGroupTabModel groupTabModel = (SecondGroupTabModel) mSecondLevelExpandTabViewAdapter.getGroup(groupPosition);
            // Collapses the target group first, then selects by tab id. The model ids are longs
            // cast to int.
            if (mSecondLevelExpandTabView.isGroupExpanded(groupPosition)) {
                mSecondLevelExpandTabView.collapseGroup(groupPosition);
            }
            // 选中指定child
            if (childPosition >= 0) {
                SecondChildTabModel childTabModel = (SecondChildTabModel) mSecondLevelExpandTabViewAdapter.getChild(groupPosition, childPosition);
                mSecondLevelExpandTabView.selectChildById((int) groupTabModel.getTabId(), (int) childTabModel.getTabId());
            } else {
                // 选中group
                mSecondLevelExpandTabView.selectGroupById((int) groupTabModel.getTabId());
            }
        }

    }

    private void setPageBackground(ImageView ivContainer, String imgUrl) {

        // An empty url hides the view. Otherwise the current drawable is the placeholder and error
        // image, so the old picture stays until the new one loads.
        if (!TextUtils.isEmpty(imgUrl)) {
            ivContainer.setVisibility(VISIBLE);
            ImageLoaderUtil.loadNormalImage(imgUrl, ivContainer, ivContainer.getDrawable(), ivContainer.getDrawable());
        } else {
            ivContainer.setVisibility(GONE);
        }
    }

    /**
     * 展示纯图片
     *
     * @param entity
     */
    private void showPictureView(DrawCardData.DrawCardEntity entity) {
        // A long_pic of 1 shows a scrolling image in the container and hides the page background.
        // Otherwise the image is the page background and the container is hidden. In both cases a
        // tap reports the click and jumps to link_url.
        if (entity.actExtra.long_pic == 1) {
            VerticalScrollImageView verticalScrollImageView = new VerticalScrollImageView(getContext());

            setPageBackground(mIvBackground, "");
            setPageBackground(verticalScrollImageView.getImageView(), entity.imgurl);
            verticalScrollImageView.setOnClickListener(v -> {
                onClickPictureEvent(entity.act_id);
                AssemblyServer.get(ICommAssembly.class).doJump(getContext(), entity.link_url, -1, null);

            });

            mActContainer.addView(verticalScrollImageView);
            mActContainer.setVisibility(VISIBLE);

        } else {
            mActContainer.setVisibility(GONE);
            setPageBackground(mIvBackground, entity.imgurl);
            mIvBackground.setOnClickListener(v -> {
                onClickPictureEvent(entity.act_id);

                AssemblyServer.get(ICommAssembly.class).doJump(getContext(), entity.link_url, -1, null);
            });
        }
    }

    /**
     * 展示入一个webView
     *
     * @param entity
     */
    private void showWebCacheView(DrawCardData.DrawCardEntity entity) {
        removeAllChildView();
        mActContainer.setVisibility(VISIBLE);

        // A cached page is shown at once. Otherwise a loading image fills the container and a
        // progress dialog shows until the page finishes, when both are hidden.
        if (mWebViewCachePool.isCached(entity.link_url)) {
            loadWebView(entity, mWebViewCachePool, null);
        } else {
            ImageView imgLoading = new ImageView(getContext());
            imgLoading.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (TextUtils.isEmpty(entity.actExtra.loading_imgurl)) {
                imgLoading.setImageResource(R.drawable.h5_loading);
            } else {
                ImageLoaderUtil.loadNormalImage(entity.actExtra.loading_imgurl, imgLoading);
            }

            mActContainer.addView(imgLoading, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // 显示loading,防止web内容片尾
            mProgressDialogUtil.showLoading(getContext(), null, true);
            // The load is posted to the main handler, so it runs after this method returns, once
            // the loading image and dialog are in place.
            MainHandlerUtil.post(() -> {
                loadWebView(entity, mWebViewCachePool, () -> {
                    mProgressDialogUtil.hideLoading();
                    imgLoading.setVisibility(GONE);
                });
            });
        }
    }

    public static void start(Context context, int actId) {
        start(context, actId, null, null, "");
    }

    public static void start(Context context) {
        start(context, UNKNOW);
    }

    public static void start(Context context, int actId, Runnable failedTask, Runnable closeTask, String fromOpen) {
        // If an instance is already open, FragmentHelper finishes it and the fragments above it
        // with flag false. Then its tab is reselected and its finish callback replaced. No data
        // refresh happens on this path, and failedTask is never run.
        FragmentLayoutBase fgExist = FragmentHelper.getExistFragment(context, CardBagFragment.class);
        // 界面已经存在
        if (fgExist != null) {
            FragmentHelper.finishTargetAndTopFragment(context, CardBagFragment.class, false);
            int[] value = DrawCardManager.getInstance().getDrawCardEntityPositionByActId(actId);
            ((CardBagFragment) fgExist).selectTab(value);
            ((CardBagFragment) fgExist).setOnFinishCallListener(() -> {
                if (closeTask != null) {
                    closeTask.run();
                }
            });
            return;
        }

        // A new page is built only after the draw-card data refresh succeeds. Null data ends
        // quietly, and an error runs failedTask.
        DrawCardManager.getInstance().refreshDrawCardData().subscribe(new SimpleSingleObserver<DrawCardData>() {
            @Override
            public void onSuccess(DrawCardData drawCardData) {
                super.onSuccess(drawCardData);
                if (drawCardData == null) {
                    return;
                }

                new EventBuilder("drawCard").execute(2);
                FragmentLayoutWrapper cardBagFragment = new CardBagFragment(context, actId, fromOpen);
                cardBagFragment.setOnFinishCallListener(() -> {
                    if (closeTask != null) {
                        closeTask.run();
                    }
                });
                FragmentUtil.show(context, cardBagFragment);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (failedTask != null) {
                    failedTask.run();
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached, so the @Subscribe methods get events only then.
        // onDetachedFromWindow unregisters.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCurrencyAdEvent(CurrencyAdEvent event) {
        // 广告刷新时，更新标签红点
        if (event.code == CurrencyAdEvent.CODE_REFRESH_TAB_DOT) {
            // Only the tab-dot refresh code is handled; other codes are ignored.
            CardBagRedDotHelper.getInstance().refreshRedDotState();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandleTabMenu(HandleTabMenuEvent event) {
        if (event.isShowEvent()) {
            // Each part applies only when the event carries it: show == 1 shows the tab group and
            // any other value hides it.
            mGpTab.setVisibility(event.show == 1 ? View.VISIBLE : View.GONE);
        }
        if (event.isDisableEvent()) {
            mDisableClickArea.setVisibility(event.disabled == 1 ? View.VISIBLE : View.GONE);
            // While the overlay is visible it takes taps and shows the event message as a toast.
            mDisableClickArea.setOnClickListener(v -> ToastUtil.show(event.msg));


            // Disabling also sets a 15-second timer that hides the overlay again. Enabling cancels
            // every pending timer. Repeated disable events each add their own timer.
            if (event.disabled == 1) {
                mCompositeDisposable.add(RxSchedulers.runUI(() -> {
                    mDisableClickArea.setVisibility(View.GONE);
                }, 15, TimeUnit.SECONDS));
            } else {
                mCompositeDisposable.clear();
            }
        }
    }

    @Override
    public void onRemoved(IFragmentLayoutManager frameLayout) {
        // Every child is told it is hidden and then removed, before the pool is released. Red dot
        // state is cleared last.
        super.onRemoved(frameLayout);
        // Every child is notified here, then all children are removed before the pool is
        // released.
        if (mActContainer.getChildCount() > 0) {
            for (int i = 0; i < mActContainer.getChildCount(); i++) {
                View view = mActContainer.getChildAt(i);
                //更新唯一webView的 menus
                AssemblyServer.get(IWebAssembly.class).onHideWebBaseView(view);
            }

            mActContainer.removeAllViews();
        }

        //释放webView
        if (mWebViewCachePool != null) {
            mWebViewCachePool.release();
        }

        CardBagRedDotHelper.getInstance().clear();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playDrawCardAnimation(PlayDrawCardLottie playDrawCardLottie) {
        // Returns if the animation view is missing, and then the completion callback is never run.
        if (null == lottieBaseView) {
            return;
        }

        AssemblyServer.get(ICommAssembly.class).playVoice(141);
        lottieBaseView.setVisibility(VISIBLE);
        lottieBaseView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // On end the view hides and this listener removes itself, so later plays do not
                // stack listeners. Then the caller's callback runs. A cancel does none of this.
                lottieBaseView.setVisibility(GONE);
                lottieBaseView.removeAnimatorListener(this);
                playDrawCardLottie.getCompleteCallback().onComplete(animation);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Plays from the asset set in initLottie, once, since the repeat count is 0.
        lottieBaseView.playAnimation();
    }
}
