/*
 * Shows a queue of start banners one at a time in a transparent, full-screen fragment layout,
 * timing each load with an APM transaction. show starts checkAndShowBanner, which takes banners
 * from the head of bannerList and skips any that BannerManager rejects. For each accepted banner
 * it adds a web or image view, whose completion callback calls checkAndShowBanner again. When the
 * list runs out, the end listener fires and the container finishes. reportId is the single open
 * transaction shared by this loop, the state listener and the report method.
 */
package com.talvavia.snake.module.home.main.banner;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.talvavia.apm.APMConfigure;
import com.talvavia.snake.helper.jump.internal.view.WebBannerJump;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.IFragmentLayoutManager;
import com.talvavia.snake.model.entity.activity.startBanner.StartBanner;
import com.talvavia.snake.model.manager.activity.BannerManager;
import com.talvavia.snake.module.home.event.BannerWebView;
import com.talvavia.snake.module.home.event.HorizontalBannerView;
import com.talvavia.snake.module.home.event.StartBannerView;
import com.talvavia.snake.uiframework.fragment.FragmentLayoutWrapper;

import java.util.List;

public class StartBannerContainer  extends FragmentLayoutWrapper {

    /**
     * Consumed in place: each banner is removed as it is taken, and setBannerList stores the
     * caller's list reference, so that list shrinks too.
     */
    public List<StartBanner> bannerList;
    private HorizontalBannerView bannerView;


    public StartBannerContainer(Context context) {
        this(context, null);
    }

    public StartBannerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    private void checkAndShowBanner() {

        // A new transaction starts on every call, including recursive ones, and overwrites
        // reportId.
        reportId = APMConfigure.perf().reportDu().startTransaction("Banner_UI_Load");

        if (bannerList.isEmpty()) {
            if (showBannerEndListener != null) {
                showBannerEndListener.showBannerEnd();
            }
            processDuReport(null, false, true);
            finish();
        } else {
            // Removal guarantees progress: each skip recurses on a list one shorter, so the loop
            // ends in the empty branch. Example: for [A, B] with A rejected, A's transaction is
            // cancelled and B is shown.
            final StartBanner banner = bannerList.remove(0);
            if(BannerManager.getInstance().canShowBanner(banner)) {
                BannerManager.getInstance().setBannerShowed(banner);
            } else {
                processDuReport(null, false, true);
                checkAndShowBanner();
                return;
            }

            // The link decides both the view type and which URL is reported: btnLink for web
            // banners, imgurl otherwise.
            boolean isWebBanner = WebBannerJump.checkIsWebBanner(banner.btnLink);

            if (isWebBanner) {
                bannerView = new BannerWebView(getContext(), () -> {
                    checkAndShowBanner();
                }, getStateListener(banner, isWebBanner));
            } else {
                bannerView = new StartBannerView(getContext(), () -> {
                    checkAndShowBanner();
                }, getStateListener(banner, isWebBanner));
            }

            bannerView.bind(banner);
            // -1 is MATCH_PARENT, so the banner view fills the container.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
            params.gravity = Gravity.CENTER;
            addView(bannerView, params);
        }
    }


    /**
     * Null or empty means no transaction is open, which makes processDuReport a no-op.
     */
    private volatile String reportId;
    private BannerShowStateListener stateListener;
    private StartBanner listenerBanner;

    private BannerShowStateListener getStateListener(@NonNull StartBanner banner, boolean isWebBanner) {
        // Reuses the listener while the same banner instance is passed, compared by reference, and
        // builds a new one for a different banner.
        if (stateListener == null || listenerBanner != banner) {
            listenerBanner = banner;
            stateListener = new BannerShowStateListener() {
                @Override
                public void onClosed() {
                    processDuReport(banner, isWebBanner, true);
                }

                @Override
                public void onContentShowed() {
                    processDuReport(banner, isWebBanner, false);
                }
            };
        }
        return stateListener;
    }

    private void processDuReport(StartBanner banner, boolean isWebBanner, boolean closed) {
        // Each report or cancel clears reportId, so only the first of onContentShowed or onClosed
        // counts per transaction. For example, content shown and then closed reports once, and the
        // later close is ignored.
        if (TextUtils.isEmpty(reportId)) return;

        // A close before content appears, or a call without a banner, cancels the timing instead
        // of reporting it.
        if (closed || banner == null) {
            APMConfigure.perf().reportDu().cancel(reportId);
            reportId = "";
            return;
        }
        String bannerUrl = isWebBanner ? banner.btnLink : banner.imgurl;
        APMConfigure.perf().reportDu()
                .addLabel(reportId, "isWebBanner", isWebBanner)
                .addLabel(reportId, "bannerId", banner.banner_id)
                .addLabel(reportId, "banner_url", bannerUrl)
                .report(reportId);
        reportId = "";
    }



    public void setBannerList(List<StartBanner> bannerList) {
        this.bannerList = bannerList;
    }

    public interface OnShowBannerEndListener {
        void showBannerEnd();
    }

    private OnShowBannerEndListener showBannerEndListener;


    /**
     * banner展示状态监听
     */
    public interface BannerShowStateListener {
        void onClosed();
        void onContentShowed();
    }

    public void setShowBannerEndListener(OnShowBannerEndListener showBannerEndListener) {
        this.showBannerEndListener = showBannerEndListener;
    }

    /**
     * An empty list calls the listener right away without showing anything.
     */
    public static void start(Context context, List<StartBanner> bannerList, OnShowBannerEndListener listener) {
        if (bannerList.isEmpty()) {
            if (listener != null) {
                listener.showBannerEnd();
            }
            return;
        }

        try {
            StartBannerContainer container = new StartBannerContainer(context);
            container.setBannerList(bannerList);
            container.setShowBannerEndListener(listener);
            FragmentUtil.show(context, container);
        } catch (Exception e) {
            if (bannerList.size() > 0) {
                bannerList.remove(0);
            }
            StartBannerContainer.start(context, bannerList, listener);
        }
    }


    @Override
    public boolean isTransparent() {
        return true;
    }

    @Override
    public void show(IFragmentLayoutManager iFragmentLayoutManager) {
        super.show(iFragmentLayoutManager);
        checkAndShowBanner();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            requestLayout();
        }
    }


    @Override
    public void onActivityPause() {
        super.onActivityPause();
        if (bannerView != null) {
            bannerView.onActivityPause();
        }
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        if (bannerView != null) {
            bannerView.onActivityResume();
        }
    }

    @Override
    public boolean onBackPress() {
        // While a banner view exists, back is always consumed. The view either handles it itself
        // or is closed and has doNext called.
        if (bannerView != null) {
            if (bannerView.onBackPress()) {
                return true;
            } else {
                bannerView.close();
                bannerView.doNext();
            }
            return true;
        } else {
            return false;
        }
    }

}
