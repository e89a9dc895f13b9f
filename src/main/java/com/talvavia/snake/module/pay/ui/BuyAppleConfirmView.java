/*
 * Builds the payment-confirmation dialog for buying an item: it shows the goods name and price,
 * plus up to two payment-method rows. show() creates the view, registers the callback, fills it
 * through refresh and then opens it with DialogBuilder. Tapping a row updates currentPayWay, and
 * confirming passes that value to PayWayCallback.onPayWaySelected; the close button reports
 * onCancel instead. When the login charge flag is 0, the second method starts hidden behind an
 * expand switch, and the open field tracks whether that section is expanded.
 */
package com.talvavia.snake.module.pay.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.talvavia.cmppay.R;
import com.talvavia.snake.app.config.AlipayDiscountConfig;
import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.ui.dialog.base.DialogBuilder;
import com.talvavia.snake.ui.dialog.base.DialogContainerView;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class BuyAppleConfirmView extends DialogContainerView {

    /**
     * Source-retention marker that limits PayWayInfo.payWay to the three constants below, checked
     * by lint only.
     */
    @IntDef({ALI_PAY, WECHAT_PAY, THIRD_WAY_PAY})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PayWay {

    }

    public static final int ALI_PAY = 0;
    public static final int WECHAT_PAY = 1;
    public static final int THIRD_WAY_PAY = 3;

    /**
     * Whether the other-pay-ways section is expanded; it starts collapsed, matching the collapsed
     * height set in refreshPayWaysUI.
     */
    private boolean open;
    private ImageView ivClose;
    private ImageView ivRecommend;
    private ImageView ivOtherPayWaysOpen;
    private ImageView ivOtherPayWaysClose;
    private TextView tvConfirmOrder;
    private TextView tvBuyAppleMoney;
    private TextView tvBuyAppleCount;
    private TextView tvPayDiscountDesc;
    private LinearLayout layOtherPayWaysSwitch;
    private ConstraintLayout layOtherPayWays;
    private List<View> buyApplePayLays;
    private List<ImageView> buyApplePayImgs;
    private List<ImageView> buyAppleSelectImgs;
    private List<TextView> buyApplePayTvs;

    /**
     * Defaults to ALI_PAY until refreshPayWaysUI copies in the first entry of payWays.
     */
    private PayWayInfo currentPayWay = new PayWayInfo(ALI_PAY);
    /**
     * True when LoginHelper.getChargeFlag() returns 0. It is set after initView, but before
     * refresh reads it in show().
     */
    private boolean chargeFlag;

    public BuyAppleConfirmView(Context context) {
        super(context);
        open = false;
        initView();
        chargeFlag = LoginHelper.getChargeFlag() == 0;
    }

    /**
     * Initialised as a field, so it already exists when the constructor's initView attaches it to
     * the views.
     */
    SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            if (v == ivClose) {
                close();
                if (payWayCallback != null) {
                    payWayCallback.onCancel(ResHelper.getString(R.string.sk_pay_cancel));
                }

            } else if (v == layOtherPayWaysSwitch) {
                // Toggling switches the section height between the qb_px_88 and qb_px_42
                // dimensions, swaps the arrow icons and shows or hides every row after the first.
                open = !open;
                layOtherPayWays.getLayoutParams().height = ResHelper.getDimensionPixelSize(open ? R.dimen.qb_px_88 : R.dimen.qb_px_42);
                ivOtherPayWaysOpen.setVisibility(open ? VISIBLE : GONE);
                ivOtherPayWaysClose.setVisibility(open ? GONE : VISIBLE);
                for (int i = 1; i < buyApplePayLays.size(); i++) {
                    buyApplePayLays.get(i).setVisibility(open ? VISIBLE : GONE);
                }

            } else if (v == tvConfirmOrder) {
                if (payWayCallback != null) {
                    payWayCallback.onPayWaySelected(BuyAppleConfirmView.this, currentPayWay.payWay);
                }

            }else {
                // A tapped row only changes the selection if a PayWayInfo exists at that index.
                // The tick moves to that row alone, and the loop stops at the first match.
                for (int i = 0; i < buyApplePayLays.size(); i++) {
                    if (v == buyApplePayLays.get(i)) {
                        if (i < payWays.size()) {
                            clearSelected();
                            buyAppleSelectImgs.get(i).setSelected(true);
                            currentPayWay.payWay = payWays.get(i).payWay;
                        }
                        return;
                    }
                }
            }
        }
    };

    private void initView() {
        inflate(getContext(), R.layout.buy_apple_confirm_view, this);

        ivClose = findViewById(R.id.buy_apple_confirm_dialog_close);
        ivRecommend = findViewById(R.id.iv_buy_apple_recommend);
        ivOtherPayWaysOpen = findViewById(R.id.iv_buy_apple_other_pay_ways_open);
        ivOtherPayWaysClose = findViewById(R.id.iv_buy_apple_other_pay_ways_close);
        tvConfirmOrder = findViewById(R.id.tv_buy_apple_confirm_order);
        tvBuyAppleMoney = findViewById(R.id.tv_buy_apple_money);
        tvBuyAppleCount = findViewById(R.id.tv_buy_apple_count);
        tvPayDiscountDesc = findViewById(R.id.tv_buy_apple_first_pay_way_discount_desc);
        layOtherPayWaysSwitch = findViewById(R.id.lay_buy_apple_other_pay_ways_switch);
        layOtherPayWays = findViewById(R.id.lay_buy_apple_other_pay_ways);


        // The four lists are parallel: index 0 holds the first pay-way row's views and index 1 the
        // second's.
        buyApplePayLays = new ArrayList<>();
        buyApplePayLays.add(findViewById(R.id.lay_buy_apple_first_pay_way));
        buyApplePayLays.add(findViewById(R.id.lay_buy_apple_second_pay_way));

        buyApplePayImgs = new ArrayList<>();
        buyApplePayImgs.add(findViewById(R.id.iv_buy_apple_first_pay_way));
        buyApplePayImgs.add(findViewById(R.id.iv_buy_apple_second_pay_way));

        buyAppleSelectImgs = new ArrayList<>();
        buyAppleSelectImgs.add(findViewById(R.id.iv_buy_apple_first_pay_way_select));
        buyAppleSelectImgs.add(findViewById(R.id.iv_buy_apple_second_pay_way_select));
        // The first row starts ticked, matching currentPayWay's default of index 0.
        buyAppleSelectImgs.get(0).setSelected(true);

        buyApplePayTvs =  new ArrayList<>();
        buyApplePayTvs.add((TextView) findViewById(R.id.tv_buy_apple_first_pay_way));
        buyApplePayTvs.add((TextView) findViewById(R.id.tv_buy_apple_second_pay_way));

        ivClose.setOnClickListener(clickListener);
        layOtherPayWaysSwitch.setOnClickListener(clickListener);
        tvConfirmOrder.setOnClickListener(clickListener);
        for (View view : buyApplePayLays) {
            view.setOnClickListener(clickListener);
        }
    }

    /**
     * Copies the caller's list into this.payWays rather than keeping a reference; a null list ends
     * up empty and triggers onCancel in refreshPayWaysUI.
     */
    private void refresh(List<PayWayInfo> payWays, AppleInfo appleInfo) {
        tvBuyAppleCount.setText(appleInfo.goods_name);
        // The price is always shown with two decimals, e.g. 6.0 becomes "6.00".
        tvBuyAppleMoney.setText(String.format("%.2f", appleInfo.goods_price));
        this.payWays.clear();
        if (payWays != null) {
            this.payWays.addAll(payWays);
        }
        refreshPayWaysUI();
    }

    private void refreshPayWaysUI() {
        // Selects the first available method by default; with an empty list the ALI_PAY default
        // remains.
        if (payWays.size() > 0) {
            currentPayWay.payWay = payWays.get(0).payWay;
        }

        // 标记第一支付方式：
        // 展示[推荐图标]和[折扣文案]
        if (payWays.size() > 1 && payWays.get(0).payWay == ALI_PAY) {
            // The recommend badge and discount copy appear only when there is more than one method
            // and Alipay comes first.
            ivRecommend.setVisibility(VISIBLE);
            AlipayDiscountConfig alipayDiscountConfig = ConfigManager.getInstance().getmConfig().alipayDiscountConfig;
            tvPayDiscountDesc.setText(alipayDiscountConfig.copy_writing);
            // The discount text shows only while the current time in epoch seconds lies within
            // start_time to end_time, both ends inclusive.
            long now = System.currentTimeMillis() / 1000;
            tvPayDiscountDesc.setVisibility(alipayDiscountConfig.start_time <= now && now <= alipayDiscountConfig.end_time ? VISIBLE : GONE);
        } else {
            ivRecommend.setVisibility(GONE);
            tvPayDiscountDesc.setVisibility(GONE);
        }
        // The expand switch is only needed when the second method starts hidden, i.e. the charge
        // flag is set and there are two or more methods.
        layOtherPayWaysSwitch.setVisibility(chargeFlag && payWays.size() > 1 ? VISIBLE : GONE);
        // 从左至右，依次写入各支付方式
        layOtherPayWays.setVisibility(payWays.size() > 1 ? VISIBLE : GONE);
        // Rows with no matching PayWayInfo are hidden; filled rows get the icon and name for their
        // method.
        for (int i = 0; i < buyApplePayLays.size(); i++) {
            View payLay = buyApplePayLays.get(i);
            if (i < payWays.size()) {
                buyApplePayImgs.get(i).setImageResource(getIconByPayWay(payWays.get(i).payWay));
                buyApplePayTvs.get(i).setText(getNameByPayWay(payWays.get(i).payWay));
                payLay.setVisibility(VISIBLE);
                if (i == 1) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) payLay.getLayoutParams();
                    // With the charge flag set, the second row is collapsed: hidden, with a
                    // qb_px_14 top margin, inside a qb_px_42-high container. Otherwise it is shown
                    // directly with no margin in a qb_px_80 container.
                    if (chargeFlag) {
                        payLay.setVisibility(View.GONE);
                        marginLayoutParams.topMargin = ResHelper.getDimensionPixelSize(R.dimen.qb_px_14);
                        layOtherPayWays.getLayoutParams().height = ResHelper.getDimensionPixelSize(R.dimen.qb_px_42);
                    } else {
                        marginLayoutParams.topMargin = 0;
                        layOtherPayWays.getLayoutParams().height = ResHelper.getDimensionPixelSize(R.dimen.qb_px_80);
                    }
                }
            } else {
                payLay.setVisibility(GONE);
            }
        }

        // Runs after the view is built, and relies on registerPayWayCall having been called first,
        // as show() does.
        if (payWays.size() == 0) {
            payWayCallback.onCancel("支付异常：找不到支付方式");
        }
    }

    /**
     * The methods currently offered, in display order; a row's index maps to the entry at the same
     * index.
     */
    List<PayWayInfo> payWays = new ArrayList<>();

    /**
     * 展示支付方式确认弹窗
     */
    public static void show(
            Context context,
            List<PayWayInfo> payWays,
            AppleInfo appleInfo,
            PayWayCallback payWayCallback) {
        // The order matters: the callback must be registered before refresh, because refresh can
        // call onCancel.
        BuyAppleConfirmView buyApplePayWayView = new BuyAppleConfirmView(context);
        buyApplePayWayView.registerPayWayCall(payWayCallback);
        buyApplePayWayView.refresh(payWays, appleInfo);
        // The dialog can't be dismissed with Back or by touching outside, so the close button is
        // the only way to cancel.
        DialogBuilder.newBuilder()
                .setContentView(buyApplePayWayView)
                .setAnimType(1)
                .setCanBackClose(false)
                .setCanceledOnTouchOutside(false)
                .showFragment(10);
    }

    /**
     * onPayWaySelected receives this view, so the caller decides when to close the dialog;
     * onCancel carries a message describing the reason.
     */
    public interface PayWayCallback {
        void onPayWaySelected(BuyAppleConfirmView view, int payWay);
        void onCancel(String error);
    }

    private PayWayCallback payWayCallback;

    public void registerPayWayCall(PayWayCallback payWayCallback) {
        this.payWayCallback = payWayCallback;
    }

    /**
     * Unknown values return 0, meaning no drawable resource.
     */
    public static int getIconByPayWay(int payWay) {
        int imgId = 0;
        switch (payWay) {
            case WECHAT_PAY:
                imgId = R.drawable.icon_buy_apple_wx_pay;
                break;

            case THIRD_WAY_PAY:
                imgId = R.drawable.buy_apple_third_way;
                break;

            case ALI_PAY:
                imgId = R.drawable.icon_buy_apple_ali_pay;
                break;

            default:
                break;
        }
        return imgId;
    }

    /**
     * Unknown values return an empty string.
     */
    public static String getNameByPayWay(int payWay){
        String name = "";
        switch (payWay){
            case WECHAT_PAY:
                name = "微信支付";
                break;

            case ALI_PAY:
                name = "支付宝";
                break;

            case THIRD_WAY_PAY:
                name = "三方支付";

        }
        return name;
    }

    /**
     * Unticks every row; the click handler then ticks only the row that was chosen.
     */
    public void clearSelected() {
        for (ImageView imageView : buyAppleSelectImgs) {
            imageView.setSelected(false);
        }
    }

    /**
     * A mutable holder: the click handler and refreshPayWaysUI overwrite the payWay of the shared
     * currentPayWay instance in place.
     */
    public static class PayWayInfo {
        public @PayWay int payWay;

        public PayWayInfo(int payWay) {
            this.payWay = payWay;
        }
    }
}
