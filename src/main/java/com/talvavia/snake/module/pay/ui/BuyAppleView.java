/*
 * Shows the apple purchase dialog: a grid of packages from the order config, a service contact
 * line, an optional rebate-card discount line, and banners and bottom tips driven by rebate state.
 * The constructor finds the views and links the FAQ text to BuyAppleNormalQuestionDialog. init
 * then fills the grid adapter from config, creates the BuyAppleViewModel and subscribes to its
 * rebate-state stream. The grid adapter is attached on the first rebate-state emission, and later
 * emissions only refresh it. Each cell is an AppleItem that shares the view model and a wrapped
 * pay callback, and a successful payment refreshes pay state before it is forwarded.
 */
package com.talvavia.snake.module.pay.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.talvavia.cmppay.R;
import com.talvavia.snake.lib.widget.fragmentLib.impl.IFragmentLayoutManager;
import com.talvavia.snake.model.entity.RebateState;
import com.talvavia.snake.model.entity.StoreBanner;
import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.model.entity.article.good.articleInfo.PropInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.model.manager.article.backpack.MyPropManager;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.pay.buy.BuyAppleViewModel;
import com.talvavia.snake.module.pay.callback.PayCallback;
import com.talvavia.snake.report.EventBuilder;
import com.talvavia.snake.ui.dialog.base.impl.CloseListener;
import com.talvavia.snake.ui.dialog.v1.DialogLargeSizeFragment;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModelProvider;
import com.talvavia.snake.utils.ViewUtils;

import java.util.ArrayList;

public class BuyAppleView extends DialogLargeSizeFragment {
    private BuyAppleViewModel viewModel;
    private SKViewModelProvider viewModelProvider;
    private BuyAppleBannerViewBinder buyAppleBannerViewBinder;

    Context mContext;
    GridView gridView;
    TextView helpTx;
    TextView buyAppleDiscount;
    TextView tvNobleTips;
    private GridAdapter gridAdapter;

    private PayCallback payCallback;

    public BuyAppleView(Context context) {
        super(context);
        // A tap outside the dialog does not close it; only the dialog's own controls, a banner
        // click or an item's close request do.
        setOutsideDismiss(false);

        this.mContext = context;
        // These lookups run right after super(context), so the layout from onCreateLayoutId must
        // already be inflated by that point.
        gridView = ViewUtils.find(this, R.id.apple_buy_grid_view);
        helpTx = ViewUtils.find(this, R.id.apple_bug_help_tx);
        buyAppleDiscount = ViewUtils.find(this, R.id.apple_discount);
        tvNobleTips = ViewUtils.find(this, R.id.tv_buy_apple_noble_tips);

        ViewUtils.bind(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                BuyAppleNormalQuestionDialog.show(BuyAppleView.this.getContext());
            }
        }, this, R.id.apple_bug_normal_tx);

        init();
    }

    private void init() {
        new EventBuilder("ShowBuyApple").execute(2);
        getTitle().setText("购买苹果");
        helpTx.setText(ConfigManager.getInstance().getmConfig().orderConfig.service_contact);
        gridAdapter = new GridAdapter();
        // The order matters. showAppleList must run before initViewModel, because initViewModel
        // copies gridAdapter.getCount() into mItemCount and would read 0 if the list were still
        // empty. viewModel must also exist before the noble-tips line reads it.
        showAppleList();
        initViewModel();


        refreshAppleDiscount();
        tvNobleTips.setVisibility(viewModel.showNobleTips() ? VISIBLE : GONE);
    }

    private void initViewModel() {
        viewModelProvider = new SKViewModelProvider(this);
        viewModel = viewModelProvider.get(BuyAppleViewModel.class);
        // This is a one-time snapshot; if showAppleList ran again later, mItemCount would not
        // follow it.
        viewModel.mItemCount = gridAdapter.getCount();

        // The binder is given a callback that re-notifies the grid, so banner changes can trigger
        // a grid redraw.
        buyAppleBannerViewBinder = new BuyAppleBannerViewBinder(this, viewModel, () -> gridAdapter.notifyDataSetChanged());
        // Clicking any banner finishes this dialog, whatever the item or position.
        buyAppleBannerViewBinder.setItemClickListener((StoreBanner item, int position) -> finish());
        // Each emission does three things: it shows or hides the bottom tip using the badge
        // description, pushes the state to the banner binder, and refreshes the grid.
        viewModel.getRebateStateRxLiveData().observer((RebateState rebateState) -> {
            TextView bottomTips = getDialogBaseContainerView().getBottomTips();
            if (viewModel.needShowLuckyBag()) {
                bottomTips.setVisibility(VISIBLE);
                bottomTips.setText(rebateState.getActBadge().getDesc());
            } else {
                bottomTips.setVisibility(GONE);
            }

            buyAppleBannerViewBinder.setData(rebateState);

            // The grid stays empty until the first emission, because that is when the adapter is
            // attached; after that the same adapter is only notified.
            if (gridView.getAdapter() == null) {
                gridView.setAdapter(gridAdapter);
            } else {
                gridAdapter.notifyDataSetChanged();
            }
        });
        // Called after the observer is registered, so any rebate state it publishes reaches the
        // handler above.
        viewModel.refreshPayState();
    }

    private void refreshAppleDiscount() {
        ArticleBaseModel baseModel = MyPropManager.getInstance().getInUseAppleRewardCard();
        if (baseModel != null) {
            // The cast assumes the in-use card's info is a PropInfoModel; for example, an effect
            // of 10 reads as a 10% apple bonus on any amount.
            buyAppleDiscount.setText("充值返利券：任意金额加赠" + ((PropInfoModel) baseModel.getInfo()).getEffect() + "%苹果");
            buyAppleDiscount.setVisibility(View.VISIBLE);
        } else {
            buyAppleDiscount.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRemoved(IFragmentLayoutManager layoutManager) {
        super.onRemoved(layoutManager);
        // The banner binder is cleared whenever this fragment is removed from its layout manager.
        buyAppleBannerViewBinder.clear();
    }

    private void showAppleList() {
        // setData copies the config list, so later changes to that list only reach the grid when
        // this runs again; a null list gives an empty grid.
        gridAdapter.setData(ConfigManager.getInstance().getmConfig().orderConfig.appleInfos);
    }

    @Override
    public int getPriority() {
        return 10;
    }

    @Override
    protected String getScreenUrl() {
        return "snake://AppleStore";
    }

    @Override
    protected int onCreateLayoutId() {
        return R.layout.buy_apple_view;
    }

    /**
     * The wrapper, not the given callback, is what reaches each AppleItem. On success it refreshes
     * pay state even when the given callback is null, then forwards the result. Cells bound before
     * this call pick up the wrapper the next time getView rebinds them.
     */
    public void setPayCallback(PayCallback payCallback) {
        this.payCallback = new PayCallback() {
            @Override
            public void onSuccess(AppleInfo appleInfo) {
                viewModel.refreshPayState();
                if (payCallback != null) {
                    payCallback.onSuccess(appleInfo);
                }
            }

            @Override
            public void onFail(String e) {
                if (payCallback != null) {
                    payCallback.onFail(e);
                }
            }
        };
    }


    private class GridAdapter extends BaseAdapter {
        /**
         * The adapter owns this list and never hands out the caller's list, so clearing it cannot
         * affect the config.
         */
        private ArrayList<AppleInfo> data = new ArrayList<>();

        public void setData(ArrayList<AppleInfo> data) {
            this.data.clear();
            if (data != null) {
                this.data.addAll(data);
            }
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A new AppleItem is built only when there is no recycled view; recycled cells are
                // rebound by the calls below.
                convertView = new AppleItem(mContext, gridView, viewModel);
            }
            AppleItem item = (AppleItem) convertView;
            item.refresh(position, (AppleInfo) getItem(position));
            // The callback and close listener are set again on every bind, so recycled cells
            // always carry the current payCallback and a fresh close hook.
            item.setPayCallback(payCallback);
            item.setCloseListener(new CloseListener() {
                @Override
                public void onClose() {
                    // A close request from any single item closes the whole purchase dialog.
                    close();
                }
            });

            return convertView;
        }
    }

}
