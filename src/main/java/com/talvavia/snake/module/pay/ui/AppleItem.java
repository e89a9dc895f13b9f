/*
 * One cell of the apple purchase grid. It shows an AppleInfo's name, price, icon, an optional
 * lucky bag badge and an optional rebate image, and starts a payment when tapped. refresh binds
 * the data and records the cell's grid position, because GridView reuses cells. The constructor's
 * observer uses that position to play the rebate animation only on the matching visible cell. A
 * tap sends an order through IPayAssembly with the in-use reward card's id. Results return on the
 * main thread to payCallback, and a success also goes to buyAppleSuccess with closeListener, both
 * of which are read at result time.
 */
package com.talvavia.snake.module.pay.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.cmppay.R;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.pay.IPayAssembly;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.model.entity.article.good.articleModel.PropModel;
import com.talvavia.snake.model.manager.article.backpack.MyPropManager;
import com.talvavia.snake.module.pay.buy.BuyAppleAnimationHelper;
import com.talvavia.snake.module.pay.buy.BuyAppleViewModel;
import com.talvavia.snake.module.pay.callback.PayCallback;
import com.talvavia.snake.module.pay.order.OrderCheckResult;
import com.talvavia.snake.module.pay.order.OrderCreateBuilder;
import com.talvavia.snake.rxjava.SimpleSingleObserver;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.dialog.base.impl.CloseListener;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;
import com.talvavia.snake.utils.ViewUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Item of the apple purchase grid
 */

public class AppleItem extends LinearLayout {
    Context mContext;
    TextView nameTx;
    ImageView iconImage;
    ImageView appleItemLuckyBag;
    TextView priceTx;
    ImageView rebateIv;

    private CloseListener closeListener;
    private PayCallback payCallback;

    /**
     * Grid position from the latest refresh; the animation observer compares against it.
     */
    private AtomicInteger position = new AtomicInteger();
    private BuyAppleViewModel viewModel;

    public AppleItem(Context context, final GridView gridView, BuyAppleViewModel viewModel) {
        super(context);
        this.mContext = context;
        this.viewModel = viewModel;
        init();

        // Example: with visible positions 3 to 8 and pos 5, only the cell last bound to 5 that
        // shows a rebate image animates. A reused cell now bound to 11 returns early.
        viewModel.getAnimationItem().observer(pos -> {
            if (gridView.getFirstVisiblePosition() > pos || pos > gridView.getLastVisiblePosition()) {
                return;
            }

            if (rebateIv.getVisibility() != View.VISIBLE) {
                return;
            }

            // Needed because a reused cell may still be inside the visible range but bound to
            // another position.
            if (position.get() != pos) {
                return;
            }


            BuyAppleAnimationHelper.playAnimation(rebateIv);
        });
    }

    private void doPay(final AppleInfo appleInfo) {
        PropModel useAppleRewardCard = MyPropManager.getInstance().getInUseAppleRewardCard();
        // -1 is sent as the coupon id when no apple reward card is in use.
        int cpmId = useAppleRewardCard != null ? useAppleRewardCard.getId() : -1;

        IPayAssembly payAssembly = AssemblyServer.get(IPayAssembly.class);
        payAssembly
                .doPay(mContext, OrderCreateBuilder.newBuilder(appleInfo).setAsFirstCharge(true).setSourceV2("1").setCoupId(cpmId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleObserver<Object>() {
                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (payCallback != null) {
                            payCallback.onFail(e.getMessage());
                        }

                        // The error toast appears even when no payCallback is set.
                        ToastUtil.show(e.getMessage());
                    }

                    @Override
                    public void onSuccess(@NonNull Object result) {
                        if (payCallback != null) {
                            payCallback.onSuccess(appleInfo);
                        }
                        // The result is cast to OrderCheckResult. The reward card captured before
                        // paying is passed along, even if the in-use card changed meanwhile.
                        payAssembly.buyAppleSuccess(mContext, (OrderCheckResult) result, closeListener, useAppleRewardCard);
                    }
                });
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.buy_apple_item, this);

        // Unclipped so the rebate image can animate beyond this cell's bounds.
        setClipChildren(false);
        setClipToPadding(false);

        nameTx = (TextView) ViewUtils.find(this, R.id.apple_item_count_tx);
        iconImage = (ImageView) ViewUtils.find(this, R.id.apple_item_icon_image);
        appleItemLuckyBag = (ImageView) ViewUtils.find(this, R.id.apple_item_lucky_bag);
        priceTx = (TextView) ViewUtils.find(this, R.id.apple_item_price_tx);
        rebateIv = (ImageView) ViewUtils.find(this, R.id.apple_item_rebate_iv);

        // Pivot at the top-left corner, so any scale or rotation on the rebate image is anchored
        // there.
        rebateIv.setPivotX(0);
        rebateIv.setPivotY(0);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a running rebate animation when the cell leaves the window.
        rebateIv.clearAnimation();
    }

    /**
     * Called on every bind. It replaces the click listener, so a tap always pays for the most
     * recently bound item.
     */
    public void refresh(int pos, final AppleInfo appleInfo) {
        position.set(pos);

        // The badge is shown even when the URL is empty, in which case the image loader is simply
        // not called.
        if (viewModel.needShowLuckyBag()) {
            appleItemLuckyBag.setVisibility(View.VISIBLE);
            String luckyBagUrl = viewModel.getLuckyBagUrl(appleInfo.goods_id);
            if (!TextUtils.isEmpty(luckyBagUrl)) {
                ImageLoaderUtil.loadNormalImage(luckyBagUrl, appleItemLuckyBag);
            }
        } else {
            appleItemLuckyBag.setVisibility(View.GONE);
        }

        String rebateIvUrl = viewModel.getRebateIvUrl(appleInfo.goods_id);
        // A null or empty URL hides the rebate image, which also disables the observer's animation
        // for this cell.
        if (TextUtils.isEmpty(rebateIvUrl)) {
            rebateIv.setVisibility(View.GONE);
        } else {
            rebateIv.setVisibility(View.VISIBLE);
            ImageLoaderUtil.loadNormalImage(rebateIvUrl, rebateIv);
        }

        nameTx.setText(appleInfo.goods_name);
        // The price is shown as the raw goods_price with a ¥ prefix, with no formatting.
        priceTx.setText("¥" + appleInfo.goods_price);

        if (TextUtils.isEmpty(appleInfo.imgurl)) {
            // An empty image URL falls back to the bundled apple drawable.
            iconImage.setImageResource(R.drawable.apple_buy_80);
        } else {
            ImageLoaderUtil.loadNormalImage(appleInfo.imgurl, iconImage);
        }

        this.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                doPay(appleInfo);
            }
        });

    }

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setPayCallback(PayCallback payCallback) {
        this.payCallback = payCallback;
    }
}
