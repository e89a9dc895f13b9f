/*
 * Shows a pack's multi-draw purchase dialog: title, countdown subtitle, purchase-limit text, pack
 * image, up to three draw-count choices, a price button and a grid of rewards. The constructor
 * builds the presenter first, and then initView inflates the layout, binds the views and fills
 * them from the presenter, so every presenter getter is read during construction. The `current`
 * field is shared by the choice views, the price button and the buy action: picking a choice sets
 * it, refreshButton prices it, and the buy click hands it to the presenter. Static show sends the
 * view-tracking event and then opens the dialog as a fragment.
 */
package com.talvavia.snake.module.consume.article.itemdetail.pack.continuonsdraw;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.clickaudio.ClickAudioHelper;
import com.talvavia.snake.helper.statictics.AppStaticsUtil;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.util.framework.TouchEffectUtil;
import com.talvavia.snake.lib.widget.adapter.section.SectionedSpanSizeLookup;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.model.entity.article.good.articleModel.PackModel;
import com.talvavia.snake.model.entity.article.good.server.PackMultiPriceInfoModel;
import com.talvavia.snake.model.entity.article.good.server.PriceInfoModel;
import com.talvavia.snake.module.consume.article.itemdetail.PriceButton;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.uiframework.fragment.FragmentLayoutWrapper;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import java.util.ArrayList;
import java.util.List;

import com.talvavia.snake.module.consume.article.itemdetail.DetailTypeUtil;

public class ContinuousLotteryDrawDialog extends FragmentLayoutWrapper implements ContinousDrawContract.View, View.OnClickListener {


    /**
     * Column count for the reward grid; it is also passed to SectionedSpanSizeLookup, which
     * decides how many columns each row takes.
     */
    private static final int SPAN_COUNT = 3;

    /**
     * Handles the close icon, the price button and the two containers. The three choice views get
     * `this` (onClick) from setSelectData instead, and both handlers do the same work for those
     * ids.
     */
    private SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            switch (v.getId()) {
                case R.id.continuous_draw_close:
                    ContinuousLotteryDrawDialog.this.close();
                    break;
                case R.id.price_btn1:
                    // `current` may be null here, when there were no draw choices or more than
                    // three; the presenter then buys one draw.
                    presenter.buy(current);
                    break;
                case R.id.continuous_draw_choose1:
                case R.id.continuous_draw_choose2:
                case R.id.continuous_draw_choose3:
                    setSelectorTextSelected(v.getId());
                    refreshButton();
                    break;
                default:
                    break;
            }
        }
    };
    private TextView title;
    private TextView subTitle;
    private TextView limitSellDesc;
    private ImageView closeIcon;
    private PriceButton priceButton1;
    private TextView choose1;
    private TextView choose2;
    private TextView choose3;
    private RecyclerView recyclerView;
    private ContinuousLotteryAdapter adapter;
    private GridLayoutManager manager;
    private ContinuousLotteryDrawDialogPresenter presenter;
    private ImageView img;
    /**
     * Choice views filled by refreshSelect, in the order choose3, choose2, choose1; only these are
     * restyled when a selection changes.
     */
    private List<TextView> selectorList;
    /**
     * Selected draw option. refreshSelect sets it to the first option, and it stays null when no
     * choice view was filled.
     */
    private PackMultiPriceInfoModel current;

    public ContinuousLotteryDrawDialog(Context context, PackModel model, int scene) {
        super(context);
        presenter = new ContinuousLotteryDrawDialogPresenter(model, this, scene);
        initView();
    }

    /**
     * refreshSelect has to run before refreshButton because it sets `current`, which decides the
     * price shown on the button.
     */
    private void bindData() {
        title.setText(presenter.getTitle());
        subTitle.setText(presenter.getSubtitle());
        // The presenter returns null when the pack has no limit type or a limit of 0 or less, and
        // then the line is hidden.
        if (TextUtils.isEmpty(presenter.getLimitSellDesc())) {
            limitSellDesc.setVisibility(View.GONE);
        } else {
            limitSellDesc.setText(presenter.getLimitSellDesc());
        }
        ImageLoaderUtil.loadNormalImage(presenter.getImgUrl(), img);
        refreshSelect();
        refreshButton();
        refreshAward();
    }

    private void bindView() {
        title = findViewById(R.id.continuous_draw_title_text);
        subTitle = findViewById(R.id.continuous_draw_subtitle);
        limitSellDesc = findViewById(R.id.continuous_draw_limit_desc);
        closeIcon = findViewById(R.id.continuous_draw_close);
        priceButton1 = findViewById(R.id.price_btn1);
        choose1 = findViewById(R.id.continuous_draw_choose1);
        choose2 = findViewById(R.id.continuous_draw_choose2);
        choose3 = findViewById(R.id.continuous_draw_choose3);
        recyclerView = findViewById(R.id.recycler_view);
        // Tapping anywhere on the root closes the dialog.
        findViewById(R.id.root_container).setOnClickListener((v) -> {
            close();
        });
        // Each container gets a listener that falls to the default branch, which makes it
        // clickable, so taps inside it are used up there and never reach the root's close handler.
        // Click sound is turned off on both so those taps are silent.
        ClickAudioHelper.getInstance().disabledClickAudio(findViewById(R.id.bottom_container));
        ClickAudioHelper.getInstance().disabledClickAudio(findViewById(R.id.continuous_draw_center_container));
        findViewById(R.id.bottom_container).setOnClickListener(clickListener);
        findViewById(R.id.continuous_draw_center_container).setOnClickListener(clickListener);
        img = findViewById(R.id.continuous_draw_img);
        TouchEffectUtil.addTouchEffect(closeIcon);
        closeIcon.setOnClickListener(clickListener);
        priceButton1.setOnClickListener(clickListener);
    }

    private void initView() {
        inflate(getContext(), R.layout.continuous_pack_detail, this);
        bindView();
        bindData();
    }

    /**
     * Builds a new adapter and layout manager from the presenter's guaranteed and possible reward
     * lists, sized to SPAN_COUNT columns.
     */
    private void refreshAward() {
        adapter = new ContinuousLotteryAdapter(getContext(), presenter.getSureRewardList(), presenter.getMayRewardList());
        manager = new GridLayoutManager(getContext(), SPAN_COUNT);
        manager.setSpanSizeLookup(new SectionedSpanSizeLookup(adapter, manager));
        // Adds 2dp of space to the right and 4dp below every cell, including the last column and
        // the last row.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.right = ScreenUtil.dip2px(2);
                outRect.bottom = ScreenUtil.dip2px(4);
            }
        });
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * Price info 0 must exist, because the currency type and base amount always come from it. With
     * no choice, an example of num 100 and discount 80 gives value 100 and price 100*80/100 = 80,
     * using integer division. With a choice of count 3, value becomes 300 and price is the
     * choice's own price.
     */
    private void refreshButton() {
        PriceInfoModel priceInfoModel = presenter.getPriceInfoList().get(0);
        int value = priceInfoModel.num;
        int price = priceInfoModel.num * priceInfoModel.discount / 100;
        if (current != null) {
            value = priceInfoModel.num * current.count;
            price = current.price;
        }
        priceButton1.setPriceWithRealPrice(value, price, presenter.getCurrencyUrlWithType(priceInfoModel.type), priceInfoModel.type);
        // Always uses background style 2, whatever the price.
        priceButton1.setBackgroundType(2);
    }

    /**
     * The switch falls through on purpose. For 3 options it fills choose3, then choose2, then
     * choose1. For 2 it fills choose2 and choose1, and for 1 only choose1. A list that is empty or
     * longer than 3 fills nothing and leaves `current` null.
     */
    private void refreshSelect() {
        List<PackMultiPriceInfoModel> priceInfoModel = presenter.getMultiBuyPrice();
        selectorList = new ArrayList<>(priceInfoModel.size());
        switch (priceInfoModel.size()) {
            case 3:
                PackMultiPriceInfoModel model3 = priceInfoModel.get(2);
                setSelectData(choose3, model3);
                selectorList.add(choose3);
            case 2:
                PackMultiPriceInfoModel model2 = priceInfoModel.get(1);
                setSelectData(choose2, model2);
                selectorList.add(choose2);
            case 1:
                PackMultiPriceInfoModel model1 = priceInfoModel.get(0);
                setSelectData(choose1, model1);
                // The first option becomes the default selection, whatever the list size.
                current = model1;
                selectorList.add(choose1);
            default:
                break;
        }
    }


    private void setSelectData(TextView tv, PackMultiPriceInfoModel packMulInfo) {
        // Shows the option's draw count followed by the unit character.
        tv.setText(packMulInfo.count + "次");
        tv.setVisibility(View.VISIBLE);
        tv.setOnClickListener(this);
        // The tag carries the option model, so setSelectorTextSelected can read it back when the
        // view is tapped.
        tv.setTag(packMulInfo);
    }

    /**
     * Gives the view matching `id` the selected background and makes its tagged option `current`,
     * and gives every other listed view the unselected background. An id that is not in the list
     * only clears the others.
     */
    private void setSelectorTextSelected(int id) {
        for (TextView v : selectorList) {
            if (id == v.getId()) {
                v.setBackgroundResource(R.drawable.continuous_draw_choose_select);
                if (v.getTag() instanceof PackMultiPriceInfoModel) {
                    current = (PackMultiPriceInfoModel) v.getTag();
                }
            } else {
                v.setBackgroundResource(R.drawable.continuous_draw_choose_no_select);
            }
        }
    }

    @Override
    public void close() {
        finish();
    }

    /**
     * Shows the dialog with no close callback.
     */
    public static void show(Context context, PackModel model, int scene) {
        show(context, model, scene, null);
    }

    public static void show(Context context, PackModel model, int scene, Runnable closeTask) {
        // A null model returns before the tracking event is sent, so nothing is logged.
        if (model == null)
            return;
//        前置view埋点
        new AppStaticsUtil.EventBuilder(context).eventId("ItemDetailView")
                .addParam("item_id", model.getId())
                .addParam("item_type", 20)
                .addParam("item_name", model.getDisplayName())
                .addParam("detail_type", DetailTypeUtil.getDetailType(scene))
                .sendToSensor();

        // closeTask runs when the fragment reports it has finished, whichever way it was closed.
        FragmentUtil.show(context, new ContinuousLotteryDrawDialog(context, model, scene))
                .setOnFinishCallListener(new OnFinishCallListener() {
                    @Override
                    public void onCall() {
                        if (closeTask != null) {
                            closeTask.run();
                        }
                    }
                });
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

    @Override
    public void refreshLimitTimes() {
        if (TextUtils.isEmpty(presenter.getLimitSellDesc())) {
            limitSellDesc.setVisibility(View.GONE);
        } else {
            limitSellDesc.setText(presenter.getLimitSellDesc());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.continuous_draw_choose1:
            case R.id.continuous_draw_choose2:
            case R.id.continuous_draw_choose3:
                setSelectorTextSelected(view.getId());
                refreshButton();
                break;
            default:
                break;
        }
    }
}
