/*
 * Shows the recharge page's promotional banner from a RebateState. It also shows a countdown to
 * the banner's finish date, two looping SVGA animations and a line with the rebate chances used
 * out of the limit. setData is the entry point: it fills the single-item banner adapter and calls
 * refresh, which sets every related view to visible or gone and then starts the countdown.
 * formatTime reschedules itself on a main-thread Handler, so the countdown keeps running until
 * refresh clears the handler or the finish time passes. When the finish time passes, the countdown
 * stops the clock animation, hides the charge text and runs the overtime callback supplied by the
 * caller.
 */
package com.talvavia.snake.module.pay.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvavia.cmppay.R;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.comm.ICommAssembly;
import com.talvavia.snake.model.entity.RebateState;
import com.talvavia.snake.model.entity.StoreBanner;
import com.talvavia.snake.module.pay.buy.BuyAppleViewModel;
import com.talvavia.snake.net.ServerTimeHelper;
import com.talvavia.snake.report.EventBuilder;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.banner.AbsBannerAdapter;
import com.talvavia.snake.ui.banner.AbsBannerViewBinder;
import com.talvavia.snake.ui.widget.svga.SVGABaseView;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import java.text.SimpleDateFormat;
import java.util.Collections;

/**
 * 描述：[充值页面]活动 banner 展示
 */
public class BuyAppleBannerViewBinder extends AbsBannerViewBinder<StoreBanner> {

    /**
     * Asset paths handed to SVGABaseView.loadFromAsset in refresh: a ticking clock beside the
     * countdown and a light sweep over the banner.
     */
    private static final String SVGA_TIME_TICK = "svga/store_banner_time.svga";
    private static final String SVGA_BANNER_LIGHT = "svga/store_banner_light.svga";

    GridView gridView;
    TextView leftTimeTv;
    TextView chargeTv;
    SVGABaseView timeSvgaView;
    SVGABaseView bannerLightSvgaView;

    private BuyAppleViewModel viewModel;
    /**
     * Caller-supplied action, run from formatTime each time it finds the finish date already
     * reached.
     */
    private Runnable bannerOvertimeRunnable;

    /**
     * Bound to the main looper so the delayed countdown lambdas touch leftTimeTv on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public BuyAppleBannerViewBinder(View parent, BuyAppleViewModel viewModel, Runnable bannerOvertimeRunnable) {
        super(parent);
        this.viewModel = viewModel;
        this.bannerOvertimeRunnable = bannerOvertimeRunnable;
    }

    @Override
    protected void bindView(View parent) {
        super.bindView(parent);
        timeSvgaView = find(R.id.banner_left_time_anim_view);
        leftTimeTv = find(R.id.banner_left_time_tv);
        chargeTv = find(R.id.banner_charge_tv);
        bannerLightSvgaView = find(R.id.banner_light_view);
        gridView = find(R.id.apple_buy_grid_view);
    }

    @Override
    public AbsBannerAdapter<StoreBanner> createBannerAdapter() {
        return new BuyAppleBannerAdapter(getContext());
    }


    /**
     * Stops and frees both SVGA animations; call it when the host screen goes away, because
     * refresh only stops them.
     */
    public void clear(){
        mHandler.removeMessages(0);
        timeSvgaView.release();
        bannerLightSvgaView.release();
    }

    /**
     * rebateState must not be null. The banner shows only when the adapter exists, the state
     * carries a storeBanner and the view model allows it; every other case takes the GONE path,
     * which also cancels any running countdown.
     */
    public void setData(RebateState rebateState){
        // 展示banner
        if (bannerAdapter != null && rebateState.storeBanner != null && viewModel.showBanner()){
            // The adapter always gets exactly one banner, wrapped in an immutable single-element
            // list.
            bannerAdapter.setData(Collections.singletonList(rebateState.storeBanner));
            refresh(rebateState, View.VISIBLE);
        }else {
            refresh(rebateState, View.GONE);
        }
    }

    @Override
    public int getBannerViewId() {
        return R.id.buy_apple_banner_view;
    }

    @Override
    public int getViewPagerBackgroundDrawableId() {
        return 0;
    }

    @Override
    public int getViewPagerForegroundDrawableId() {
        return 0;
    }

    @Override
    public int getViewPagerMargin() {
        return 0;
    }

    /********* Banner ***********/

    static class BuyAppleBannerAdapter extends AbsBannerAdapter<StoreBanner> {
        public BuyAppleBannerAdapter(Context context) {
            super(context);
        }

        @Override
        public void onBindViewHolder(@NonNull BannerViewHolder holder, final int position) {
            // The adapter only ever holds the one banner from setData, so position is 0 in
            // practice.
            final StoreBanner banner = mBannerList.get(position);

            if(banner == null){
                return;
            }

            // Corner radius comes from the qb_px_14 dimension, whatever the local variable's name
            // says.
            int dp8 = ResHelper.getDimensionPixelSize(R.dimen.qb_px_14);
            ImageLoaderUtil.loadRoundCornerImage(holder.imageView, dp8, banner.imgurl);

            holder.imageView.setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    // With no link the tap does nothing at all: no jump, no click report and no
                    // item listener call.
                    if (TextUtils.isEmpty(banner.link_url)) {
                        return;
                    }

                    // The jump runs first, then the analytics event, then the external item
                    // listener.
                    AssemblyServer.get(ICommAssembly.class).doJump(v.getContext(), banner.link_url, -1, null);
                    onBannerClickEvent();

                    if (itemClickListener != null){
                        itemClickListener.onItemClicked(banner, position);
                    }
                }
            });
        }

        private void onBannerClickEvent(){
            new EventBuilder("$AppClick")
                    .addParam("element_content", "充值页面活动banner")
                    .addParam("page_title", "充值页面活动banner")
                    .addParam("page_url", "snake://AppleStore")
                    .execute(4);
        }
    }

    /********* Update ***********/

    private void refresh(RebateState rebateState, int visible){
        // Drops every pending countdown tick before anything else, so repeated setData calls never
        // leave two timers updating the same text view.
        mHandler.removeCallbacksAndMessages(null);
        bannerView.setVisibility(visible);
        timeSvgaView.setVisibility(visible);
        leftTimeTv.setVisibility(visible);
        // The charge text also needs the view model's permission, so it can stay gone while the
        // banner is visible.
        chargeTv.setVisibility(viewModel.showChargeTv() ? visible : View.GONE);
        bannerLightSvgaView.setVisibility(visible);

        if (visible == View.VISIBLE){
            // The grid uses three columns while the banner is showing and four once it is gone.
            gridView.setNumColumns(3);
            timeSvgaView.loadFromAsset(SVGA_TIME_TICK);
            bannerLightSvgaView.loadFromAsset(SVGA_BANNER_LIGHT);
            leftTimeTv.setText(rebateState.storeBanner.finish_date);
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            final long nowTime = ServerTimeHelper.getCorrectTime();
            // Replaces the raw finish_date text set just above with the formatted remaining time,
            // and starts the self-rescheduling countdown.
            leftTimeTv.setText(formatTime(sdf, nowTime, rebateState.storeBanner));

            // Runs after formatTime on purpose: if the banner has already expired, formatTime has
            // hidden chargeTv, and refreshChargeTv then returns early.
            refreshChargeTv(rebateState);
        }else {
            gridView.setNumColumns(4);
            timeSvgaView.stopAnimation();
            bannerLightSvgaView.stopAnimation();
        }
    }

    private void refreshChargeTv(RebateState rebateState){
        if (chargeTv.getVisibility() != View.VISIBLE){
            return;
        }

        // Once the used count reaches or passes the limit, the whole text is a fixed message in
        // default_color.
        if (rebateState.used >= rebateState.chance_limit){
            chargeTv.setText(R.string.sk_store_charge_no_rebate_chance);
            chargeTv.setTextColor(Color.parseColor(rebateState.storeBanner.default_color));
        }else {
            // Builds the "used / limit" message and gives the used number its own style. For
            // example, used=2 and limit=5 puts "2" in highlight_color at the qb_px_16 size, and
            // everything else in default_color.
            SpannableString spannableString = new SpannableString(String.format(getContext().getString(R.string.sk_store_banner_already_charge), rebateState.used, rebateState.chance_limit));
            // Finds the first occurrence of the used number's digits in the formatted text; the
            // three colour spans below split the text at that point.
            int start = spannableString.toString().indexOf(String.valueOf(rebateState.used));
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(rebateState.storeBanner.default_color)), 0, start, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(rebateState.storeBanner.default_color)), start + String.valueOf(rebateState.used).length(), spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(rebateState.storeBanner.highlight_color)), start, start + String.valueOf(rebateState.used).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.qb_px_16)), start, start + String.valueOf(rebateState.used).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            chargeTv.setText(spannableString);
        }
    }

    /**
     * Returns the remaining-time text and, as a side effect, posts its own next refresh on
     * mHandler. The lambda reuses the same sdf and advances nowTime by the delay, instead of
     * reading the server clock again. A parse failure is logged and yields an empty text with no
     * further ticks.
     */
    private CharSequence formatTime(SimpleDateFormat sdf, long nowTime, StoreBanner storeBanner){
        try {
            // Remaining time in whole seconds between the corrected server time and finish_date,
            // parsed with the "yyyy-MM-dd HH:mm:ss" pattern.
            long leftTs = (sdf.parse(storeBanner.finish_date).getTime() - nowTime) / 1000;
            if (leftTs <= 0) {
                timeSvgaView.stopAnimation();
                chargeTv.setVisibility(View.GONE);
                bannerOvertimeRunnable.run();
                return getContext().getString(R.string.sk_store_banner_already_finish);
            }
            // Splits the seconds into days, hours, minutes and seconds. For example, leftTs=93784
            // gives day=1, hour=2, min=3, sec=4.
            long day = leftTs / (60*60*24);
            long hour = (leftTs - (day * 24 * 60 * 60)) / (60 * 60);
            long min = (leftTs - (day * 24 * 60 * 60) - (hour * 60 * 60)) / 60;
            long sec = (leftTs - (day * 24 * 60 * 60) - (hour * 60 * 60) - (min * 60));

            if (day > 0){
                // With a day or more left, the text shows no seconds. The next tick is one minute
                // plus the current sec value away; in the example above that is 64000 ms.
                long timeInterval = 60000;
                mHandler.postDelayed(() -> {
                    leftTimeTv.setText(formatTime(sdf, nowTime + timeInterval + sec * 1000, storeBanner));
                }, timeInterval + sec * 1000);
                return Html.fromHtml(String.format(getContext().getString(R.string.sk_store_left_time_day), day, hour, min));
            }else {
                // Under a day left, the text shows hours, minutes and seconds and refreshes every
                // 1000 ms.
                long timeInterval = 1000;
                mHandler.postDelayed(() -> {
                    leftTimeTv.setText(formatTime(sdf, nowTime + timeInterval, storeBanner));
                }, timeInterval);
                return Html.fromHtml(String.format(getContext().getString(R.string.sk_store_left_time_hour), hour, min, sec));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";

    }
}
