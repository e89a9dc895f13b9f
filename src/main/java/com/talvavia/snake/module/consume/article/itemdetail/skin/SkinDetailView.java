/*
 * Shows a skin's detail popup around a ViewPager with one page per level, and redraws the title,
 * stars, worth, chip progress and buttons for whichever page the pager comes to rest on. The
 * constructor builds a SkinAppearanceDetailViewPresenter that holds the model and performs every
 * action; the view only reads from it, and the presenter calls back through the contract methods
 * (refreshView, refreshButton, buyItemSuccess, the progress dialog, close). The static show
 * methods log a statistics event and hand a new view to FragmentUtil; initView then inflates,
 * binds and runs a first refreshView. After that, pager callbacks drive refreshPage, which runs
 * refreshProgressBar and refreshButton. Button clicks read the intention tag that the last refresh
 * stored on the button and route it to the presenter.
 */
package com.talvavia.snake.module.consume.article.itemdetail.skin;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.clickaudio.ClickAudioHelper;
import com.talvavia.snake.helper.other.sound.VoiceUtil;
import com.talvavia.snake.helper.statictics.AppStaticsUtil;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.lib.widget.progress.ProgressBarWithTextLayout;
import com.talvavia.snake.lib.widget.show.ArticleShowIconView;
import com.talvavia.snake.model.entity.article.good.articleInfo.PropInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.CollectProgress;
import com.talvavia.snake.model.entity.article.good.articleModel.base.MaterialBaseModel;
import com.talvavia.snake.model.entity.article.good.server.MaterialComposedModel;
import com.talvavia.snake.model.entity.article.good.server.PriceInfoModel;
import com.talvavia.snake.model.manager.article.backpack.MyPropManager;
import com.talvavia.snake.model.manager.article.store.article.ShopSkinManager;
import com.talvavia.snake.module.consume.article.base.detail.appearance.BaseAppearancePreviewContract;
import com.talvavia.snake.module.consume.article.itemdetail.DetailTypeUtil;
import com.talvavia.snake.module.consume.article.itemdetail.PriceButton;
import com.talvavia.snake.module.consume.article.itemdetail.SkinStarView;
import com.talvavia.snake.module.consume.article.itemdetail.skin.viewpager.SkinPreviewViewPagerAdapter;
import com.talvavia.snake.module.consume.chip.ChipItemDetailView;
import com.talvavia.snake.ui.widget.progressdialog.ProgressDialogUtil;
import com.talvavia.snake.uiframework.fragment.FragmentLayoutWrapper;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Detail popup for a skin: a pager with one page per level, plus title, stars, worth, chip
 * progress and one or two action buttons. It mirrors KsDetailView with the skin presenter; pages
 * are 0-based and levels 1-based. Scenes: 1 and 4 shop, 5 chip (adds sell), 2 backpack (use),
 * 3 preview (description only); any other scene shows the shop buttons too.
 */
public class SkinDetailView extends FragmentLayoutWrapper implements ViewPager.OnPageChangeListener, BaseAppearancePreviewContract.View {

    private TextView title;
    private ImageView rightArrow;
    private ImageView leftArrow;
    private SkinStarView starView;
    private ViewPager mViewPager;
    private PriceButton priceButton1;
    private PriceButton priceButton2;
    private Button sellChip;
    private TextView appleDiscount;
    private TextView desc;
    private ArticleShowIconView articleShowIconView;
    private ProgressBarWithTextLayout progressBar;
    /**
     * Filled in layout order by bindView, so it always holds two chip views; refreshProgressBar
     * shows at most these two, however many materials a level has.
     */
    private final List<ChipItemDetailView> chipItems = new ArrayList<>();

    private SkinAppearanceDetailViewPresenter presenter;
    private ProgressDialogUtil progressDialogUtil;
    /**
     * Last state reported by onPageScrollStateChanged; the arrow handlers read it and ignore
     * clicks while the pager is settling, so quick taps do not stack page moves.
     */
    private int scrollState;
    private int scene;
    /**
     * Starts true so that the offset-0 callback for the initial page does nothing, because
     * refreshView has already drawn that page; it turns false while the pager is between pages and
     * true again once it lands.
     */
    private boolean settling = true;

    public SkinDetailView(Context context, SkinModel model, int scene) {
        this(context, model, scene, null);
    }

    public SkinDetailView(Context context, SkinModel model, int scene, ArticleBaseModel jumpModel) {
        super(context);
        this.scene = scene;
        // Only the presenter constructor chosen here differs; without a jumpModel the
        // three-argument overload is used.
        presenter = jumpModel == null ? new SkinAppearanceDetailViewPresenter(model, this, scene)
                : new SkinAppearanceDetailViewPresenter(model, this, scene, jumpModel);
        // Must come after the presenter is assigned, because refreshView reads from it.
        initView();
    }

    /**
     * Opens in the shop scene.
     */
    public static void show(Context context, int skinId) {
        show(context, skinId, BaseAppearancePreviewContract.View.SCENE_SHOP);
    }

    public static void show(Context context, int skinId, int scene) {
        // Looks the skin up in the shop config; an unknown id returns quietly, with no popup and
        // no statistics event.
        SkinModel model = ShopSkinManager.getInstance().getConfigById(skinId);
        if (model == null) {
            return;
        }
        show(context, model, scene);
    }

    public static void show(Context context, SkinModel model, int scene) {
        show(context, model, scene, null, null);
    }

    /**
     * emptyTask runs only when there is no skin to show; closeTask runs when the popup closes.
     */
    public static void show(Context context, SkinModel model, int scene, Runnable emptyTask, Runnable closeTask) {
        // A null model runs only emptyTask: no event is sent and no view is created.
        if (model == null) {
            if (emptyTask != null) {
                emptyTask.run();
            }
            return;
        }
        // The statistics event is sent before the view is built, once per show call that has a
        // model.
        new AppStaticsUtil.EventBuilder(context)
                .eventId("ItemDetailView")
                .addParam("item_id", model.getId())
                .addParam("item_type", model.getItemType())
                .addParam("item_name", model.getDisplayName())
                .addParam("detail_type", DetailTypeUtil.getDetailType(scene))
                .sendToSensor();
        // closeTask is wrapped in the finish callback of the shown fragment, so it runs on close
        // instead of right away.
        FragmentUtil.show(context, new SkinDetailView(context, model, scene))
                .setOnFinishCallListener(new OnFinishCallListener() {
                    @Override
                    public void onCall() {
                        if (closeTask != null) {
                            closeTask.run();
                        }
                    }
                });
    }

    private void initView() {
        // Inflates the layout into this view; bindView has to run before refreshView because
        // refreshView uses the fields it looks up.
        inflate(getContext(), R.layout.skin_preview, this);
        bindView();
        refreshView();
    }

    private void bindView() {
        // One listener serves every clickable part and dispatches on the view id.
        SingleClickListener clickListener = new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                int id = v.getId();
                if (id == R.id.skin_detail_close) {
                    close();
                } else if (id == R.id.skin_left_arrow) {
                    if (scrollState != ViewPager.SCROLL_STATE_SETTLING) {
                        // refreshPage hides the left arrow on page 0, so in normal use this does
                        // not go below the first page.
                        mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
                    }
                } else if (id == R.id.skin_right_arrow) {
                    if (scrollState != ViewPager.SCROLL_STATE_SETTLING) {
                        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                    }
                } else if (id == R.id.price_btn1 || id == R.id.price_btn2) {
                    // The tag is an intention constant stored by setPrice, showUseButton or
                    // refreshShopButton; a button without an Integer tag does nothing.
                    Object tag = v.getTag();
                    if (tag instanceof Integer) {
                        dealWithButtonClick((int) tag);
                    }
                } else if (id == R.id.sell_chip) {
                    presenter.sellChip();
                }
            }
        };
        title = (TextView) findViewById(R.id.skin_detail_title_text);
        articleShowIconView = (ArticleShowIconView) findViewById(R.id.skin_detail_show_view);
        starView = (SkinStarView) findViewById(R.id.skin_detail_star);
        progressBar = (ProgressBarWithTextLayout) findViewById(R.id.skin_progress);
        priceButton1 = (PriceButton) findViewById(R.id.price_btn1);
        priceButton2 = (PriceButton) findViewById(R.id.price_btn2);
        // The second button uses a different background type from the first.
        priceButton2.setBackgroundType(1);
        leftArrow = (ImageView) findViewById(R.id.skin_left_arrow);
        rightArrow = (ImageView) findViewById(R.id.skin_right_arrow);
        desc = (TextView) findViewById(R.id.skin_desc);
        mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
        sellChip = (Button) findViewById(R.id.sell_chip);
        appleDiscount = (TextView) findViewById(R.id.skin_discount_bg);

        // A tap on the outer container closes the popup.
        findViewById(R.id.root_container).setOnClickListener(v -> close());
        ClickAudioHelper.getInstance().disabledClickAudio(findViewById(R.id.top_container));
        // top_container's id matches no branch of the listener, so its clicks do nothing, but
        // registering the listener makes it consume taps that would otherwise reach root_container
        // and close the popup; its click sound is turned off just above.
        findViewById(R.id.top_container).setOnClickListener(clickListener);
        findViewById(R.id.skin_detail_close).setOnClickListener(clickListener);
        priceButton1.setOnClickListener(clickListener);
        priceButton2.setOnClickListener(clickListener);
        leftArrow.setOnClickListener(clickListener);
        rightArrow.setOnClickListener(clickListener);
        sellChip.setOnClickListener(clickListener);

        // The add order sets the chip index that refreshProgressBar matches against the material
        // list.
        chipItems.add((ChipItemDetailView) findViewById(R.id.skin_chip_item_1));
        chipItems.add((ChipItemDetailView) findViewById(R.id.skin_chip_item_2));
    }

    /**
     * Same button tags as KsDetailView: 0/1 buy with that price, 2/4 assemble, 3 how to get,
     * 5 use, 6 unuse.
     */
    private void dealWithButtonClick(int intention) {
        // BUY1 and BUY2 buy with the first and second price entry, the same indices setPrice used
        // for each button.
        switch (intention) {
            case INTENTION_BUY1:
                presenter.buy(presenter.getPriceInfo().get(0));
                break;
            case INTENTION_BUY2:
                presenter.buy(presenter.getPriceInfo().get(1));
                break;
            case INTENTION_GET:
                presenter.howToGet();
                break;
            case INTENTION_ASSEMBLE:
            case INTENTION_UPGRADE:
                presenter.assemble();
                break;
            case INTENTION_USE:
                presenter.use();
                break;
            case INTENTION_NO_USE:
                // After unUse the button is redrawn right away, so its text and tag switch back to
                // use.
                presenter.unUse();
                refreshButton();
                break;
            default:
                break;
        }
    }

    @Override
    public void refreshView() {
        // Each refresh builds a new adapter from the presenter's current item group, so pages
        // follow any change to the levels.
        SkinPreviewViewPagerAdapter pagerAdapter = new SkinPreviewViewPagerAdapter(presenter.getItemGroup());
        mViewPager.setAdapter(pagerAdapter);
        // Removing first keeps repeated refreshView calls from adding this listener more than
        // once.
        mViewPager.removeOnPageChangeListener(this);
        mViewPager.addOnPageChangeListener(this);
        // Levels are 1-based and pages 0-based: current level 3 opens on page 2.
        mViewPager.setCurrentItem(presenter.getCurrentLevel() - 1);
        // Passes the index the pager actually holds, so the drawn page matches what is shown.
        refreshPage(mViewPager.getCurrentItem());
    }

    private void refreshPage(int position) {
        // Page 0 is level 1, page 1 is level 2, and so on.
        int level = position + 1;
        title.setText(presenter.getTitleWithLevel(level));
        // A single-level skin shows no stars.
        if (presenter.getMaxLevel() > 1) {
            starView.setVisibility(VISIBLE);
            starView.setStarCount(level, presenter.getMaxLevel());
        } else {
            starView.setVisibility(GONE);
        }
        articleShowIconView.show(presenter.getWorth(level));
        // The right arrow is hidden on the last page: with max level 3 it disappears at position
        // 2.
        rightArrow.setVisibility(position >= presenter.getMaxLevel() - 1 ? View.GONE : View.VISIBLE);
        leftArrow.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        refreshProgressBar(level);
        refreshButton(level);
    }

    private void refreshProgressBar(int level) {
        // Starts hidden; it is shown only when every condition below holds.
        progressBar.setVisibility(View.GONE);
        // Chips appear only for a skin the user does not own yet, only on the page of the current
        // level, only if the skin is assembled from chips, and only in the shop or chip scene.
        boolean showChips = !presenter.hasOwn() && level == presenter.getCurrentLevel()
                && presenter.shouldBeAssembled() && (scene == SCENE_SHOP || scene == SCENE_CHIP);
        if (showChips) {
            CollectProgress collectProgress = presenter.getCollectProgress();
            progressBar.setProgressBackgroundWithType(1);
            // The first two entries of getProgressNumber go to the bar with the presenter's
            // progress text.
            progressBar.setProgress(collectProgress.getProgressText(), collectProgress.getProgressNumber()[0], collectProgress.getProgressNumber()[1]);
            progressBar.setTextSize(12);
            progressBar.setVisibility(View.VISIBLE);
            // Both lists come from the level being shown, at index level - 1.
            List<MaterialBaseModel> materials = presenter.getItemGroup().get(level - 1).getMyMaterialList();
            List<MaterialComposedModel> costs = presenter.getItemGroup().get(level - 1).getCostMaterialList();
            for (int i = 0; i < chipItems.size(); i++) {
                // A slot is shown only if both lists have an entry at that index; with one
                // material and two costs, only the first slot is visible.
                if (materials.size() > i && costs.size() > i) {
                    // The cost is looked up by the material itself, not by index i.
                    chipItems.get(i).setData(materials.get(i), presenter.getItemGroup().get(level - 1).getCostMaterial(materials.get(i)));
                    chipItems.get(i).setVisibility(View.VISIBLE);
                } else {
                    chipItems.get(i).setVisibility(View.GONE);
                }
            }
        } else {
            for (ChipItemDetailView chipItem : chipItems) {
                chipItem.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void refreshButton() {
        // Uses the page the pager is on, turned into a 1-based level.
        refreshButton(mViewPager.getCurrentItem() + 1);
    }

    private void refreshButton(int level) {
        // Pages other than the current level show no price buttons at all.
        if (level != presenter.getCurrentLevel()) {
            priceButton1.setVisibility(View.GONE);
            priceButton2.setVisibility(View.GONE);
        } else if (scene == SCENE_BACKPACK) {
            priceButton2.setVisibility(View.GONE);
            showUseButton();
        } else if (scene == SCENE_PREVIEW) {
            desc.setVisibility(View.VISIBLE);
            priceButton1.setVisibility(View.GONE);
            priceButton2.setVisibility(View.GONE);
        } else {
            // The chip scene adds the sell button and then shows the same buttons as the shop.
            if (scene == SCENE_CHIP) {
                sellChip.setVisibility(VISIBLE);
            }
            refreshShopButton();
        }
    }

    private void showUseButton() {
        priceButton1.setVisibility(View.VISIBLE);
        // The same button switches between unuse and use, depending on whether this skin is in use
        // now.
        if (presenter.isCurrentItemUsing()) {
            priceButton1.setBtnText("卸下");
            priceButton1.setTag(INTENTION_NO_USE);
        } else {
            priceButton1.setBtnText("出场");
            priceButton1.setTag(INTENTION_USE);
        }
    }

    private void refreshShopButton() {
        // A button alone is 150 x 36 dp; when there are two prices each one is 120 x 36 dp.
        LinearLayout.LayoutParams single = new LinearLayout.LayoutParams(ScreenUtil.dip2px(150), ScreenUtil.dip2px(36));
        // The discount label is hidden unless an in-use discount card applies to this skin and its
        // prices.
        appleDiscount.setVisibility(View.GONE);
        if (presenter.canBuy()) {
            List<PriceInfoModel> priceModels = presenter.getPriceInfo();
            ArticleBaseModel discountCard = MyPropManager.getInstance().getInUseDiscountCard(presenter.model, priceModels);
            if (discountCard != null) {
                appleDiscount.setVisibility(View.VISIBLE);
                // Expects the card's info to be a PropInfoModel and shows its effect after the
                // label text.
                appleDiscount.setText("苹果抵扣券立减" + ((PropInfoModel) discountCard.getInfo()).getEffect());
            }
            // With one price only the first button shows, at single width; with two or more, the
            // first two prices fill both buttons and any further price is not shown.
            if (priceModels.size() == 1) {
                setPrice(priceButton1, priceModels.get(0), INTENTION_BUY1);
                priceButton1.setLayoutParams(single);
                priceButton2.setVisibility(View.GONE);
            } else if (priceModels.size() >= 2) {
                setPrice(priceButton1, priceModels.get(0), INTENTION_BUY1);
                setPrice(priceButton2, priceModels.get(1), INTENTION_BUY2);
                priceButton1.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtil.dip2px(120), ScreenUtil.dip2px(36)));
                priceButton2.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtil.dip2px(120), ScreenUtil.dip2px(36)));
                // Asks the buttons' grandparent for a new layout so the changed widths are
                // measured.
                priceButton1.getParent().getParent().requestLayout();
            }
        } else if (presenter.shouldBeAssembled()) {
            priceButton2.setVisibility(View.GONE);
            if (scene == SCENE_CHIP && presenter.hasOwn()) {
                showUseButton();
            } else if (presenter.canAssemble()) {
                priceButton1.setVisibility(View.VISIBLE);
                priceButton1.setTag(INTENTION_ASSEMBLE);
                // The text reads "合成" at level 1 and "升级" above it, but the tag is always
                // INTENTION_ASSEMBLE, and dealWithButtonClick handles assemble and upgrade the
                // same way.
                priceButton1.setBtnText(presenter.getCurrentLevel() == 1 ? "合成" : "升级");
                priceButton1.setLayoutParams(single);
            } else {
                priceButton1.setVisibility(View.VISIBLE);
                priceButton1.setTag(INTENTION_GET);
                priceButton1.setLayoutParams(single);
                priceButton1.setBtnText(presenter.getHowToGetText());
            }
        } else if (presenter.isHide()) {
            priceButton1.setVisibility(View.GONE);
            priceButton2.setVisibility(View.GONE);
        } else {
            // Any other skin offers only how-to-get, on the second button with that button's
            // background type.
            priceButton1.setVisibility(View.GONE);
            priceButton2.setVisibility(View.VISIBLE);
            priceButton2.setTag(INTENTION_GET);
            priceButton2.setLayoutParams(single);
            priceButton2.setBtnText(presenter.getHowToGetText());
        }
    }

    private void setPrice(PriceButton button, PriceInfoModel model, int tag) {
        // Passes both the base number and the discounted price, with the currency icon chosen by
        // the price type.
        button.setPriceWithRealPrice(model.num, model.getDiscountPrice(), presenter.getCurrencyUrlWithType(model.type), model.type);
        button.setTag(tag);
        button.setVisibility(View.VISIBLE);
    }

    @Override
    public void buyItemSuccess(boolean itemUseNow) {
        // The buttons are redrawn only when the bought skin is put into use right away.
        if (itemUseNow) {
            refreshButton();
        }
    }

    @Override
    public void showProgressDialog() {
        // Created on first use and reused by later calls.
        if (progressDialogUtil == null) {
            progressDialogUtil = new ProgressDialogUtil();
        }
        progressDialogUtil.showLoading(getContext(), null, true);
    }

    @Override
    public void hiddenProgressDialog() {
        // Does nothing if the dialog was never shown.
        if (progressDialogUtil != null) {
            progressDialogUtil.hideLoading();
        }
    }

    @Override
    public void startRender() {
    }

    @Override
    public void stopRender() {
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

    @Override
    public void close() {
        finish();
    }

    /**
     * Refreshes once the pager has landed on a page, like KsDetailView.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // An offset within 0.01 of 0 or 1 counts as landed; near 1 the pager is really on the next
        // page, so position 2 with offset 0.995 is treated as page 3.
        float offset = positionOffset;
        if (Math.abs(positionOffset) < 0.01) {
            offset = 0;
        } else if (Math.abs(1 - positionOffset) < 0.01) {
            position++;
            offset = 0;
        }
        if (offset == 0) {
            // The settling flag limits each landing to one sound and one refreshPage, however many
            // offset-0 callbacks arrive.
            if (!settling) {
                VoiceUtil.getConstanceVoice().play(120);
                refreshPage(position);
                settling = true;
            }
        } else {
            // Any visible offset marks the pager as moving, so the next landing refreshes again.
            settling = false;
        }
    }

    /**
     * Nothing happens on selection; the page is redrawn only when onPageScrolled sees it land.
     */
    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Stored so the arrow click handlers can skip taps while the pager is settling.
        scrollState = state;
    }
}
