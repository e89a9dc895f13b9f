/*
 * Shows one currency exchange offer using one of two inflated layouts, the H group or the V group.
 * refreshView shows H when the ad flag is set and V otherwise, then fills the icon, a
 * name-times-amount label and the cost on the button. A click opens a confirm dialog, and
 * confirming runs doConvertCurrency. That method pays the cost through PayApi.checkApple2Pay and,
 * only if payment succeeds, asks CurrencyApi to convert the item. A successful conversion saves
 * the rewards and shows them, while a failure in either step is shown as a toast.
 */
package com.talvavia.snake.module.consume.currency.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.model.entity.article.store.CurrencyModel;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.manager.activity.PromotionManager;
import com.talvavia.snake.model.manager.article.CurrencyManager;
import com.talvavia.snake.module.pay.api.PayApi;
import com.talvavia.snake.module.pay.api.PaySence;
import com.talvavia.snake.module.pay.callback.PayCallback;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;
import com.talvavia.snake.net.http.api.CurrencyApi;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.dialog.v1.DialogTextContentFragment;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import java.util.ArrayList;

public class CurrencyStoreItem extends FrameLayout {
    private ConstraintLayout storeItemGroupH;
    private ImageView itemHIcon;
    private TextView itemHDescTv;
    private View itemHBt;
    private TextView itemHBtTv;

    private ConstraintLayout storeItemGroupV;
    private ImageView itemVIcon;
    private TextView itemVDescTv;
    private View itemVBt;
    private TextView itemVBtTv;

    public CurrencyStoreItem(@NonNull Context context) {
        super(context);
        initView();
    }

    public CurrencyStoreItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Both groups are inflated and looked up once, and each bind only toggles their visibility, so
     * switching layouts never inflates again.
     */
    private void initView() {
        inflate(getContext(), R.layout.currency_store_item, this);
        storeItemGroupH = findViewById(R.id.store_item_group_h);
        itemHIcon = findViewById(R.id.item_h_icon);
        itemHDescTv = findViewById(R.id.item_h_desc_tv);
        itemHBt = findViewById(R.id.item_h_bt);
        itemHBtTv = findViewById(R.id.item_h_bt_tv);

        storeItemGroupV = findViewById(R.id.store_item_group_v);
        itemVIcon = findViewById(R.id.item_v_icon);
        itemVDescTv = findViewById(R.id.item_v_desc_tv);
        itemVBt = findViewById(R.id.item_v_bt);
        itemVBtTv = findViewById(R.id.item_v_bt_tv);
    }

    /**
     * Shows H and hides V; refreshVView does the reverse, so only one group is ever visible after
     * a bind.
     */
    private void refreshHView(CurrencyModel data, final int currencyType) {
        storeItemGroupH.setVisibility(VISIBLE);
        storeItemGroupV.setVisibility(GONE);

        loadItemIcon(currencyType, itemHIcon);
        setItemDesc(currencyType, itemHDescTv, data.num);

        itemHBtTv.setText(String.valueOf(data.cost));
        // The listener is replaced on every bind, so a recycled row always converts the model it
        // currently shows.
        itemHBt.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                checkDoConvertCurrency(currencyType, data);
            }
        });
    }

    /**
     * Mirror of refreshHView for the V group, with the same icon, text, cost and click handling.
     */
    private void refreshVView(CurrencyModel data, final int currencyType) {
        storeItemGroupV.setVisibility(VISIBLE);
        storeItemGroupH.setVisibility(GONE);

        loadItemIcon(currencyType, itemVIcon);
        setItemDesc(currencyType, itemVDescTv, data.num);

        itemVBtTv.setText(String.valueOf(data.cost));
        itemVBt.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                checkDoConvertCurrency(currencyType, data);
            }
        });
    }

    private void setItemDesc(int currencyType, TextView descView, int num) {
        String currencyName = CurrencyManager.getCurrencyName(currencyType);
        // For example, num 100 gives the currency name followed by "x100".
        descView.setText(String.format(currencyName + "x%d", num));
    }

    private void loadItemIcon(int currencyType, ImageView imageView) {
        String urlWithType = CurrencyManager.getInstance().getCurrencyUrlWithType(currencyType);
        ImageLoaderUtil.loadNormalImage(urlWithType, imageView);
    }

    /**
     * The ad flag selects the layout: true uses the H group, false uses the V group.
     */
    public void refreshView(boolean hasCurrencyAd, int currencyType, CurrencyModel data) {
        if (hasCurrencyAd) {
            refreshHView(data, currencyType);
        } else {
            refreshVView(data, currencyType);
        }
    }

    private void checkDoConvertCurrency(final int currencyType, CurrencyModel data) {
        // The title takes the currency name and the content takes the cost from string resources;
        // the conversion starts only from the dialog's confirm button.
        DialogTextContentFragment dialog = new DialogTextContentFragment.Builder()
                .setTitle(ResHelper.getString(R.string.sk_exchange_title, CurrencyManager.getCurrencyName(currencyType)))
                .setContent(ResHelper.getString(R.string.sk_cast_currency_exchange_desc, data.cost))
                .setButton(ResHelper.getString(R.string.sk_confirm_exchange))
                .showBtn(true)
                .setClickListener(new SingleClickListener() {
                    @Override
                    public void onClicked(View v) {
                        doConvertCurrency(currencyType, data);
                    }
                })
                .create(getContext());

        // 更改默认配置
        dialog.setContextCenter();
        // The centering and text size are applied after create and before show, so they override
        // the builder's defaults for this dialog.
        dialog.getDialogBaseContentTextView().setGravity(Gravity.CENTER);

        dialog.setTextSize(ResHelper.getDimensionPixelSize(R.dimen.qb_px_14));
        dialog.show();
    }

    private void doConvertCurrency(final int currencyType, final CurrencyModel data) {
        // Types 10 and 4 map to their own scene strings; any other type keeps the default scene.
        String scene = "unknow";
        if (currencyType == 10) {
            scene = "36";
        } else if (currencyType == 4) {
            scene = "35";
        }
        // Payment comes first; the conversion request is sent only from onSuccess, so a failed
        // payment never reaches the server conversion.
        PayApi.checkApple2Pay(getContext(), data.cost, PaySence.createArticle(data.itemId, currencyType).setSceneV2(scene), new PayCallback() {
            @Override
            public void onFail(String failMsg) {
                ToastUtil.show(failMsg);
            }

            @Override
            public void onSuccess(AppleInfo appleInfo) {
                // 购买成功
                CurrencyApi.ConvertCurrency(currencyType, data.itemId, new BaseHandler.Callback<ArrayList<RewardInfo>>() {
                    @Override
                    public void onSuccess(ArrayList<RewardInfo> reward, String msg) {
                        // Rewards are saved to PromotionManager before the reward view is shown.
                        PromotionManager.savePromotionReward(reward);
                        GeneralRewardView.show(getContext(), reward);
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        ToastUtil.show(errorMsg);
                    }
                });
            }
        });
    }
}
