/*
 * Shows a transparent popup with a pack's title, an optional subtitle and purchase-limit text, a
 * horizontal list of rewards, and up to two price buttons. The static show method logs an
 * analytics event, builds the view and hands it to FragmentUtil. The constructor creates the
 * presenter and only then inflates, binds widgets and fills them from presenter getters. Button
 * taps go through one SingleClickListener, which passes the chosen price to the presenter's buy.
 * Closing finishes the fragment wrapper, which runs any close task given to show.
 */
package com.talvavia.snake.module.consume.article.itemdetail.pack.normaldraw;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.clickaudio.ClickAudioHelper;
import com.talvavia.snake.helper.statictics.AppStaticsUtil;
import com.talvavia.snake.lib.util.framework.TouchEffectUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.lib.widget.recyclerview.ListItemDecoration;
import com.talvavia.snake.model.entity.article.good.articleModel.PackModel;
import com.talvavia.snake.model.entity.article.good.server.PriceInfoModel;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.module.consume.article.itemdetail.PriceButton;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.uiframework.fragment.FragmentLayoutWrapper;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import java.util.List;

import com.talvavia.snake.module.consume.article.itemdetail.DetailTypeUtil;

public class PackDetailView extends FragmentLayoutWrapper implements PackDetailContract.View {

    private PackDetailViewPresenter presenter;

    private TextView title;
    private TextView subTitle;
    private TextView limitSellDesc;
    private ImageView closeIcon;
    private PriceButton priceButton1;
    private PriceButton priceButton2;
    private RecyclerView rvContainer;


    /**
     * Shared by the price buttons, the close icon and two inner containers. The containers match
     * no case, so their clicks do nothing here, but being clickable keeps taps inside the panel
     * from reaching the root's close handler.
     */
    private SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            switch (v.getId()) {
                case R.id.price_btn1:
                    // Index 0 is the first normal price, because getPriceInfoList lists normal
                    // prices before happy prices and rebuilds the list on every click.
                    presenter.buy(presenter.getPriceInfoList().get(0));
                    break;

                case R.id.price_btn2:
                    // refreshButton makes this button visible only when there are at least two
                    // prices and hides it when there is exactly one.
                    presenter.buy(presenter.getPriceInfoList().get(1));
                    break;

                case R.id.ks_detail_close:
                    close();
                    break;
            }
        }
    };

    public PackDetailView(Context context, PackModel mModel, int scene) {
        super(context);
        // The presenter must be assigned before initView, because bindData at once reads title,
        // rewards and prices from it.
        presenter = new PackDetailViewPresenter(mModel,this, scene);
        initView();
    }

    private void bindData() {
        title.setText(presenter.getTitle());

        String subTitleText = presenter.getSubtitle();
        if (TextUtils.isEmpty(subTitleText)) {
            subTitle.setVisibility(GONE);
        } else {
            subTitle.setText(subTitleText);
            subTitle.setVisibility(VISIBLE);
        }

        if (TextUtils.isEmpty(presenter.getLimitSellDesc())) {
            limitSellDesc.setVisibility(GONE);
        } else {
            limitSellDesc.setText(presenter.getLimitSellDesc());
        }


        List<RewardInfo> rewardList = presenter.getRewardList();
        // bindData runs once, from initView, so the adapter, layout manager and item decoration
        // are each added a single time.
        rvContainer.setAdapter(new PackDetailRewardAdapter(rewardList));
        rvContainer.setLayoutManager(new LinearLayoutManager(getContext(),
                RecyclerView.HORIZONTAL, false));
        rvContainer.addItemDecoration(new ListItemDecoration(0,
                ResHelper.getDimensionPixelSize(R.dimen.qb_px_16), 0, 0));

        refreshButton();
    }

    private void bindView() {
        title = findViewById(R.id.promotion_detail_title_text);
        subTitle = findViewById(R.id.promotion_item_detail_subtitle);
        limitSellDesc = findViewById(R.id.promotion_limit_sell_desc);
        closeIcon = findViewById(R.id.ks_detail_close);

        priceButton1 = findViewById(R.id.price_btn1);
        priceButton2 = findViewById(R.id.price_btn2);
        rvContainer = findViewById(R.id.rv_promotion_item_detail_container);

        // Only the second button gets background type 1; the first keeps the PriceButton default.
        priceButton2.setBackgroundType(1);


        // Any tap that reaches the root container closes the popup.
        findViewById(R.id.root_container).setOnClickListener(view -> close());
        // Click sounds are turned off for the two containers, whose listeners exist only to absorb
        // taps.
        ClickAudioHelper.getInstance().disabledClickAudio(findViewById(R.id.bottom_container));
        ClickAudioHelper.getInstance().disabledClickAudio(findViewById(R.id.ks_detail_title_container));

        findViewById(R.id.bottom_container).setOnClickListener(clickListener);
        findViewById(R.id.ks_detail_title_container).setOnClickListener(clickListener);

        closeIcon.setOnClickListener(clickListener);
        TouchEffectUtil.addTouchEffect(closeIcon);

        priceButton1.setOnClickListener(clickListener);
        priceButton2.setOnClickListener(clickListener);


    }

    private void initView() {
        FrameLayout.inflate(getContext(), R.layout.pack_detail, this);
        bindView();
        bindData();
    }

    /**
     * Fills the buttons from the first two prices. With one price the second button is hidden.
     * With two or more, both are shown and any further prices are ignored. With none, neither
     * button is touched. Non-RMB prices pass amount, discount, currency icon URL and type to
     * setPrice.
     */
    private void refreshButton() {
        List<PriceInfoModel> prices = presenter.getPriceInfoList();

        // price type 5 is paid in RMB
        if (prices.size() == 1) {
            PriceInfoModel priceInfo = prices.get(0);
            if (priceInfo.type == 5) {
                priceButton1.setRmbPrice(priceInfo.getRMBPrice());
            } else {
                priceButton1.setPrice(priceInfo.num, priceInfo.discount, presenter.getCurrencyUrlWithType(priceInfo.type), priceInfo.type);
            }
            priceButton2.setVisibility(GONE);
        } else if (prices.size() >= 2) {
            priceButton2.setVisibility(VISIBLE);
            PriceInfoModel priceInfo = prices.get(0);
            if (priceInfo.type == 5) {
                priceButton1.setRmbPrice(priceInfo.getRMBPrice());
            } else {
                priceButton1.setPrice(priceInfo.num, priceInfo.discount, presenter.getCurrencyUrlWithType(priceInfo.type), priceInfo.type);
            }
            PriceInfoModel priceInfo2 = prices.get(1);
            if (priceInfo2.type == 5) {
                priceButton2.setRmbPrice(priceInfo2.getRMBPrice());
            } else {
                priceButton2.setPrice(priceInfo2.num, priceInfo2.discount, presenter.getCurrencyUrlWithType(priceInfo2.type), priceInfo2.type);
            }
        }
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

    public static void show(Context context, PackModel mModel, int scene) {
        show(context, mModel, scene, null);
    }

    public static void show(Context context, PackModel mModel, int scene, final Runnable closeTask) {
        // A null model shows nothing and sends no analytics event.
        if (mModel == null) {
            return;
        }
        // The event records the pack's id, type and display name, plus the detail type derived
        // from scene, before the view is created.
        new AppStaticsUtil.EventBuilder(context)
                .eventId("ItemDetailView")
                .addParam("item_id", mModel.getId())
                .addParam("item_type", mModel.getItemType())
                .addParam("item_name", mModel.getDisplayName())
                .addParam("detail_type", DetailTypeUtil.getDetailType(scene))
                .sendToSensor();


        PackDetailView view = new PackDetailView(context, mModel, scene);
        // closeTask runs from the wrapper's finish callback, which close() reaches through
        // finish(), including the close after a successful purchase. A null task is skipped.
        FragmentUtil.show(context, view)
                .setOnFinishCallListener(new FragmentLayoutWrapper.OnFinishCallListener() {
                    @Override
                    public void onCall() {
                        if (closeTask != null) {
                            closeTask.run();
                        }
                    }
                });
    }

    @Override
    public void close() {
        finish();
    }
}
