/*
 * Sells happy-coin packages for diamonds from a grid built from the rob-coin config. Tapping a
 * package opens a confirmation dialog, and confirming sends the purchase with a loading indicator
 * shown. On success the stored coin and diamond balances are updated, a RobCoinScoreChangeEvent is
 * posted, and a prompt shows the coins received over a falling-coin animation. On failure the
 * message is toasted and, when the package costs more diamonds than the user holds, the diamond
 * purchase flow starts and posts a balance event if it succeeds.
 */
package com.talvavia.snake.online.robcoin.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.robcoin.HappyCoinCate;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.model.manager.article.CurrencyManager;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.model.manager.game.RobCoinManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.pay.api.PayApi;
import com.talvavia.snake.module.pay.api.PaySence;
import com.talvavia.snake.module.pay.callback.PayCallback;
import com.talvavia.snake.net.http.handler.robcoin.RobCoinBuyCoinHandler;
import com.talvavia.snake.online.eventbus.event.RobCoinScoreChangeEvent;
import com.talvavia.snake.online.robcoin.ui.adapter.RobCoinBuyCoinAdapter;
import com.talvavia.snake.online.robcoin.ui.fallview.RobCoinFallSurfaceView;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.ui.dialog.base.DialogBuilder;
import com.talvavia.snake.ui.dialog.base.DialogContainerView;
import com.talvavia.snake.ui.dialog.v1.DialogTextContentFragment;
import com.talvavia.snake.ui.widget.progressdialog.ProgressDialogUtil;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 抢分币购买界面
 */

public class RobCoinBuyHappyCoinDialog extends DialogContainerView {

    private ImageView ivClose;

    private GridView gvHappyCoin;

    /**
     * The same list backs the grid adapter and the click lookups, so a grid position indexes
     * straight into it.
     */
    private List<HappyCoinCate> happyCoinCateList;

    public RobCoinBuyHappyCoinDialog(Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(
                R.layout.robcoin_buy_happycoin_dialog, this, true
        );

        ivClose = findViewById(R.id.iv_close);
        gvHappyCoin = findViewById(R.id.gv_happy_coin);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        // Read once when the dialog is built; later config changes do not reach an open dialog.
        happyCoinCateList = ConfigManager.getInstance().getRobCoinConfig().happyCoinCateList;

        RobCoinBuyCoinAdapter adapter = new RobCoinBuyCoinAdapter(getContext(), happyCoinCateList);
        gvHappyCoin.setAdapter(adapter);

        gvHappyCoin.setOnItemClickListener(new BuyHappyCoinListener());
    }

    /**
     * Builds a fresh dialog each call and shows it through DialogBuilder with animation type 1.
     */
    public static void show(Context context) {
        RobCoinBuyHappyCoinDialog view = new RobCoinBuyHappyCoinDialog(context);
        DialogBuilder.newBuilder().setContentView(view).setAnimType(1).show();
    }

    private class BuyHappyCoinListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

            // Package is looked up from the tapped grid position and its diamond cost goes into
            // the confirmation text.
            final HappyCoinCate coinCate = happyCoinCateList.get(position);

            //只支持钻石
            DialogTextContentFragment fragment = new DialogTextContentFragment.Builder()
                    .setTitle(ResHelper.getString(R.string.sk_exchange_title, CurrencyManager.getCurrencyName(3)))
                    .setContent(ResHelper.getString(R.string.sk_cast_currency_exchange_desc, coinCate.costDiamond))
                    .setButton(ResHelper.getString(R.string.sk_confirm_exchange))
                    .showBtn(true)
                    .setClickListener(new SingleClickListener() {
                        @Override
                        public void onClicked(View v) {
                            // Runs only when the user confirms; both the position and the package
                            // are passed so the success path can re-read the package.
                            doBuyHappyCoin(position, coinCate);
                        }
                    }).create(getContext());
            fragment.setContextCenter();
            fragment.getDialogBaseContentTextView().setGravity(Gravity.CENTER);
            fragment.setTextSize(ResHelper.getDimensionPixelSize(R.dimen.qb_px_14));
            fragment.show(true);
        }
    }

    /**
     * 兑换分币请求
     */
    private void doBuyHappyCoin(final int position, HappyCoinCate coinCate) {
        //弹loading
        final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil();
        // The loading indicator is hidden in both the success and the failure callbacks.
        progressDialogUtil.showLoading(getContext(), null, true);


        // Payment is always in diamonds, matching the confirmation text.
        RobCoinManager.getInstance().buyHappyCoin(coinCate.coinId, RobCoinFragment.TYPE_MONEY_DIAMOND,
                new RobCoinBuyCoinHandler.Callback() {
                    @Override
                    public void onSuccess(int diamond, long coinCount) {
                        //取消loading
                        progressDialogUtil.hideLoading();

                        //更新 苹果和欢乐币
                        LoginHelper.setHappyCoin(coinCount);
                        // The server's new balances overwrite the stored ones before the event is
                        // posted, so listeners reading LoginHelper see current values.
                        LoginHelper.setDiamond(diamond);

                        //发送通知
                        RobCoinScoreChangeEvent event = RobCoinScoreChangeEvent.newInstance(coinCount, diamond);
                        // Other screens, such as the balance panels, can refresh from the new coin
                        // count and diamond balance carried by this event.
                        EventBus.getDefault().post(event);

                        HappyCoinCate coinCate = happyCoinCateList.get(position);
                        // The amount shown is base plus bonus coins, e.g. 100 base and 20 free
                        // show "x120".
                        int all = coinCate.coinValule + coinCate.freeCoin;
                        //弹出 购买成功界面
                        showSuccessDialog(all);
                    }

                    @Override
                    public void onFail(String msg) {
                        progressDialogUtil.hideLoading();
                        ToastUtil.show(msg);

                        //钻石不足 弹窗
                        if (coinCate.costDiamond > LoginHelper.getDiamond()) {
                            showBuyAppleDialog(coinCate.costDiamond);
                        }
                    }
                });
    }

    void showBuyAppleDialog(int needDiamond) {
        int from = 22;
        PaySence paySence = PaySence.create(from).setSceneV2("6");
        PayApi.checkApple2Pay(getContext(), needDiamond, paySence, new PayCallback() {
            @Override
            public void onSuccess(AppleInfo appleInfo) {
                //发送苹果更新通知
                RobCoinScoreChangeEvent event = RobCoinScoreChangeEvent.newInstance(-1, LoginHelper.getDiamond());
                EventBus.getDefault().post(event);
            }

            @Override
            public void onFail(String msg) {
                ToastUtil.show(msg);
            }
        });
    }

    void showCoinFallAnima(RobCoinPromptDialog promoptDialog) {
        //添加 欢乐币降落实例
        RobCoinFallSurfaceView robCoinFallSurfaceView = new RobCoinFallSurfaceView(getContext());
        // -1 is MATCH_PARENT, so the falling coins cover the whole prompt.
        promoptDialog.addView(robCoinFallSurfaceView, new FrameLayout.LayoutParams(-1, -1));
        // Starting is delayed 20 ms and posted on this dialog, after the view has been added to
        // the prompt.
        postDelayed(() -> {
            robCoinFallSurfaceView.start();
        }, 20);
    }

    void showSuccessDialog(int coinCount) {

        RobCoinPromptDialog promoptDialog = new RobCoinPromptDialog.Builder(getContext())
                .setTitle("购买成功")
                .setSubIcon(R.drawable.robcoin_prompt_happy_coin)
                .setSubText("x" + coinCount)
                .setNegativeButton("确定", new RobCoinPromptDialog.OnRobCoinClickListener() {
                    @Override
                    public void onClicked(RobCoinPromptDialog promoptDialog) {
                        promoptDialog.close();
                    }
                })
                .show();
        // The animation is attached after show() returns the prompt it is drawn into.
        showCoinFallAnima(promoptDialog);
    }
}
