/*
 * Shows the user's silver coin, happy coin and apple balances in three clickable rows, each of
 * which opens its own purchase flow. The views are inflated and bound once in the constructor.
 * refreshCoin then recomputes the counts and row visibility. It runs at construction, after the
 * apple dialog reports success, and on each RefreshCoinEvent while the view is attached. EventBus
 * registration follows the window attach and detach callbacks, so events reach this view only
 * between them.
 */
package com.talvavia.snake.module.gift.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.pay.ICurrencyAssembly;
import com.talvavia.snake.assembly.module.pay.IPayAssembly;
import com.talvavia.snake.cmpgift.R;
import com.talvavia.snake.lib.util.framework.TouchEffectUtil;
import com.talvavia.snake.model.eventbus.RefreshCoinEvent;
import com.talvavia.snake.model.manager.article.CurrencyManager;
import com.talvavia.snake.model.manager.article.giftManager.GiftConfigManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.rxjava.SimpleSingleObserver;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SendGiftCoinView extends FrameLayout {

    /**
     * Each row layout is a click target and touch-effect host. Its paired TextView receives the
     * count written by refreshCoin.
     */
    private LinearLayout mHappyCoinLay;
    private TextView mHappyCoinCountTv;
    private LinearLayout mSilverCoinLay;
    private TextView mSilverCoinCountTv;
    private LinearLayout mAppleLay;
    private TextView mAppleCountTv;

    /**
     * This is the only constructor, so the view is built with an attribute set. initView runs here
     * so every field is bound before any listener or event can fire.
     */
    public SendGiftCoinView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // The layout is inflated with this view as parent, and every findViewById below depends on
        // that.
        SendGiftCoinView.inflate(getContext(), R.layout.send_gift_coin_view, this);
        mHappyCoinLay = (LinearLayout) findViewById(R.id.happy_coin_lay);
        mHappyCoinCountTv = (TextView) findViewById(R.id.happy_icon_count_tx);
        mSilverCoinLay = (LinearLayout) findViewById(R.id.silver_coin_lay);
        mSilverCoinCountTv = (TextView) findViewById(R.id.silver_icon_count_tx);
        mAppleLay = (LinearLayout) findViewById(R.id.apple_lay);
        mAppleCountTv = (TextView) findViewById(R.id.apple_count_tx);

        // The purchase component is looked up from AssemblyServer at click time rather than held
        // in a field. The argument 10 is passed through as it stands.
        mSilverCoinLay.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                ICurrencyAssembly currencyAssembly = AssemblyServer.get(ICurrencyAssembly.class);
                currencyAssembly.showCurrencyStore(getContext(), 10);
            }
        });
        mHappyCoinLay.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                AssemblyServer.get(ICurrencyAssembly.class).showBuyHappyCoinDialog(getContext());
            }
        });
        mAppleLay.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                // Only the apple flow refreshes directly. Its result is observed on the main
                // thread because refreshCoin writes to views.
                AssemblyServer.get(IPayAssembly.class).showBuyAppleDialog(getContext())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SimpleSingleObserver<Object>() {
                            @Override
                            public void onSuccess(@NonNull Object o) {
                                super.onSuccess(o);
                                refreshCoin();
                            }
                        });
            }
        });

        TouchEffectUtil.addTouchEffect(mSilverCoinLay);
        TouchEffectUtil.addTouchEffect(mHappyCoinLay);
        TouchEffectUtil.addTouchEffect(mAppleLay);
        // The first fill happens before attachment, so the counts are shown even before any event
        // can arrive.
        refreshCoin();
    }


    /**
     * The apple and happy rows are shown only when the gift config has a gift of cost type 2 or 3
     * respectively. The silver row's visibility is never changed here. Happy coins are formatted
     * through converHappyCoinUnit, while the other two counts are printed as plain numbers.
     */
    private void refreshCoin() {
        //是否显示苹果入口
        if (GiftConfigManager.getInstance().containGiftByCostType(2)) {
            mAppleLay.setVisibility(VISIBLE);
        } else {
            mAppleLay.setVisibility(GONE);
        }
        //是否显示喜悦币入口
        if (GiftConfigManager.getInstance().containGiftByCostType(3)) {
            mHappyCoinLay.setVisibility(VISIBLE);
        } else {
            mHappyCoinLay.setVisibility(GONE);
        }
        //刷新数量
        mSilverCoinCountTv.setText(String.valueOf(LoginHelper.getColorfulBeanNum()));
        mHappyCoinCountTv.setText(CurrencyManager.converHappyCoinUnit(LoginHelper.getHappyCoin()));
        mAppleCountTv.setText(String.valueOf(LoginHelper.getDiamond()));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach, paired with unregistering on detach, keeps the bus from holding a
        // detached view. Re-attaching registers again.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }


    /**
     * ThreadMode.MAIN delivers on the UI thread whatever thread posted the event, so refreshCoin
     * can touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCoinRefreshEvent(RefreshCoinEvent event) {
        refreshCoin();
    }
}
