/*
 * Builds a transparent store screen, opened through FragmentUtil, for buying one currency type.
 * The constructor stores the type, and initView inflates the layout, wires the close button to
 * finish, and creates the adapter and one item decoration. It then calls refreshView, which sets
 * the title and the balances shown in AllMyCurrencyView, then calls refreshStoreContent, then
 * widens a margin on hole-cutout screens. refreshStoreContent chooses the layout from whether an
 * ad can show: a vertical list with the ad view, or a horizontal list without it. It also passes
 * itself to the ad view as the callback after an ad, so the whole content is recomputed after each
 * video. show opens the screen only when the repository reports the type as visible.
 */
package com.talvavia.snake.module.consume.currency;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.TouchEffectUtil;
import com.talvavia.snake.lib.widget.AllMyCurrencyView;
import com.talvavia.snake.lib.widget.CustomRecycleView;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.lib.widget.recyclerview.ListItemDecoration;
import com.talvavia.snake.model.manager.ad.CurrencyAdManager;
import com.talvavia.snake.model.repo.CurrencyStoreRepo;
import com.talvavia.snake.module.consume.currency.adapter.CurrencyStoreAdapter;
import com.talvavia.snake.system.screen.IScreenProvider;
import com.talvavia.snake.system.screen.ScreenHelper;
import com.talvavia.snake.uiframework.fragment.FragmentLayoutWrapper;

public class CurrencyStoreView extends FragmentLayoutWrapper {
    /**
     * Fixed at construction and shared by the adapter, the ad view and every refresh.
     */
    private int currencyType;
    private AllMyCurrencyView currencyStoreMyCurrency;
    private TextView storeTitleText;
    private ImageView storeClose;

    private CustomRecycleView currencyStoreList;
    private CurrencyAdView currencyStoreAd;
    private CurrencyStoreAdapter storeAdapter;
    private ListItemDecoration itemDecoration;

    public CurrencyStoreView(@NonNull Context context, int currencyType) {
        super(context);
        this.currencyType = currencyType;
        initView();
    }


    /**
     * Acts only on hole-cutout screens. The right margin of the balance bar becomes the larger of
     * the safe inset width and its current margin; for example, an inset of 80 and a margin of 24
     * give 80. The cast requires the bar's layout params to be FrameLayout params.
     */
    private void fillDisplayCutoutScreen() {
        IScreenProvider screenProvider = ScreenHelper.checkIsDisplayCutout();
        if (screenProvider != null && screenProvider.isHoleCutoutScreen()) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) currencyStoreMyCurrency.getLayoutParams();
            params.rightMargin = Math.max(screenProvider.getSafeInsetWidth(), params.rightMargin);
            currencyStoreMyCurrency.setLayoutParams(params);
        }
    }

    private void initView() {
        setClickable(true);
        inflate(getContext(), R.layout.currency_store_view, this);

        currencyStoreMyCurrency = findViewById(R.id.currency_store_my_currency);
        storeTitleText = findViewById(R.id.store_title_text);
        storeClose = findViewById(R.id.store_close);
        currencyStoreList = findViewById(R.id.currency_store_list);
        currencyStoreAd = findViewById(R.id.currency_store_ad);

        TouchEffectUtil.addTouchEffect(storeClose);
        storeClose.setOnClickListener(view -> finish());

        storeAdapter = new CurrencyStoreAdapter(currencyType);
        // The single decoration is added once here and only reconfigured in refreshStoreContent,
        // so repeated refreshes do not stack extra spacing.
        itemDecoration = new ListItemDecoration(Color.parseColor("#36768FEB"));
        currencyStoreList.addItemDecoration(itemDecoration);
        currencyStoreList.setAdapter(storeAdapter);
        refreshView();
    }

    private void refreshStoreContent() {
        boolean hasCurrencyAd = CurrencyAdManager.checkAdCanShow(currencyType);
        // The same one-unit spacing is used in both orientations; only the argument it is placed
        // in changes with the list direction.
        int itemSpace = getResources().getDimensionPixelOffset(R.dimen.qb_px_1);
        if (hasCurrencyAd) {
            currencyStoreAd.setVisibility(VISIBLE);
            // Passing this method as the ad view's callback means a finished video reruns the ad
            // check, layout choice and data load.
            currencyStoreAd.refreshView(currencyType, this::refreshStoreContent);
            // A new LinearLayoutManager is set on every refresh, so the list direction follows the
            // latest ad check.
            currencyStoreList.setLayoutManager(new LinearLayoutManager(this.getContext(), RecyclerView.VERTICAL, false));

            itemDecoration.setListItemDecoration(0, itemSpace, RecyclerView.VERTICAL);
        } else {
            currencyStoreAd.setVisibility(GONE);
            currencyStoreList.setLayoutManager(new LinearLayoutManager(this.getContext(), RecyclerView.HORIZONTAL, false));

            itemDecoration.setListItemDecoration(itemSpace, 0, RecyclerView.HORIZONTAL);
        }

        // setHasCurrencyAd runs after setData and calls notifyDataSetChanged, so every row is
        // rebound with the new flag and switches its layout to match.
        storeAdapter.setData(CurrencyStoreRepo.getInstance().getCurrencyModel(currencyType));
        storeAdapter.setHasCurrencyAd(hasCurrencyAd);
    }

    private void refreshView() {
        currencyStoreMyCurrency.refreshCurrencyBg(true);
        currencyStoreMyCurrency.showApple(true);
        currencyStoreMyCurrency.showCrystal(false);
        currencyStoreMyCurrency.showHonorCrystal(false);
        currencyStoreMyCurrency.showRobCoin(false);
        // Only types 4 and 10 set a title and change the displayed currencies; any other type
        // keeps the inflated title and only the toggles made above.
        if (currencyType == 4) {
            storeTitleText.setText("获得奖券");
            currencyStoreMyCurrency.showColorBean(false);
            currencyStoreMyCurrency.showTicketWithNoClick();
        } else if (currencyType == 10) {
            storeTitleText.setText("获得银币");
            currencyStoreMyCurrency.showTicket(false);
            currencyStoreMyCurrency.showColorBeanWithNoClick();
        }

        refreshStoreContent();
        // Runs after the content refresh, so the cutout margin is applied last on every refresh.
        fillDisplayCutoutScreen();
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

    public static void show(Context context, int currencyType) {
        // If the repository reports the type as not visible, no screen is built or shown.
        if (!CurrencyStoreRepo.getInstance().isAvisible(currencyType)) {
            return;
        }
        FragmentUtil.show(context, new CurrencyStoreView(context, currencyType));
    }
}
