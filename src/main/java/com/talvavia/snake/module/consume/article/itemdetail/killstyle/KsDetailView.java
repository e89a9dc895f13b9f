/*
 * Shows a kill style's detail popup with one ViewPager page per level. It keeps the title, stars,
 * worth, arrows, material chips and action buttons in step with the page in view. The static show
 * methods send an ItemDetailView statistics event and open the view through FragmentUtil; the
 * constructor stores the scene, builds a KsAppearanceDetailViewPresenter and calls initView, which
 * inflates, binds and refreshes. The presenter supplies levels, prices and ownership, and calls
 * back through refreshView, refreshButton and the progress-dialog methods. Page positions are
 * 0-based while most refresh helpers take 1-based levels, so callers add one; action buttons carry
 * an Integer tag that dealWithButtonClick maps to a presenter action.
 */
package com.talvavia.snake.module.consume.article.itemdetail.killstyle;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.clickaudio.AspectOnClick;
import com.talvavia.snake.helper.clickaudio.ClickAudioHelper;
import com.talvavia.snake.helper.other.sound.VoiceUtil;
import com.talvavia.snake.helper.statictics.AppStaticsUtil;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.lib.widget.progress.ProgressBarWithTextLayout;
import com.talvavia.snake.lib.widget.show.ArticleShowIconView;
import com.talvavia.snake.model.entity.article.good.articleInfo.PropInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.KillStyleModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.CollectProgress;
import com.talvavia.snake.model.entity.article.good.articleModel.base.MaterialBaseModel;
import com.talvavia.snake.model.entity.article.good.server.MaterialComposedModel;
import com.talvavia.snake.model.entity.article.good.server.PriceInfoModel;
import com.talvavia.snake.model.manager.article.backpack.MyPropManager;
import com.talvavia.snake.model.repo.KillStyleModelRepo;
import com.talvavia.snake.module.consume.article.base.detail.appearance.BaseAppearancePreviewContract;
import com.talvavia.snake.module.consume.article.itemdetail.PriceButton;
import com.talvavia.snake.module.consume.article.itemdetail.SkinStarView;
import com.talvavia.snake.module.consume.chip.ChipKSItemDetailView;
import com.talvavia.snake.ui.widget.progressdialog.ProgressDialogUtil;
import com.talvavia.snake.uiframework.fragment.FragmentLayoutWrapper;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import com.talvavia.snake.module.consume.article.itemdetail.DetailTypeUtil;

public class KsDetailView extends FragmentLayoutWrapper implements ViewPager.OnPageChangeListener, BaseAppearancePreviewContract.View {
    // AspectJ join point for the click advice on dealWithButtonClick
    private static JoinPoint.StaticPart dealWithButtonClickJoinPoint;

    private TextView title;
    private ImageView rightArrow;
    private ImageView leftArrow;
    private SkinStarView starView;
    private ViewPager mViewPager;
    private PriceButton priceButton1;
    private PriceButton priceButton2;

    private Button sellChip;
    private ImageView closeIcon;
    private TextView appleDiscount;
    private TextView desc;
    private ArticleShowIconView articleShowIconView;

    private KsAppearanceDetailViewPresenter presenter;

    /**
     * Last state reported by onPageScrollStateChanged; the arrow clicks are ignored while it
     * equals SCROLL_STATE_SETTLING.
     */
    private int scrollState;

    private ProgressDialogUtil progressDialogUtil;

    private ProgressBarWithTextLayout progressBar;

    private ChipKSItemDetailView ksChipItem1;

    private ChipKSItemDetailView ksChipItem2;

    /**
     * Holds ksChipItem1 then ksChipItem2, filled at the end of bindView, so material i of a level
     * goes to entry i.
     */
    private List<ChipKSItemDetailView> ksChipItems = new ArrayList<>();

    private View btnContainer;

    /**
     * Scene passed to show; refreshButton and refreshProgressBar branch on values 1 to 5, and it
     * must be set before initView runs.
     */
    private int scene;

    private SingleClickListener clickListener = null;

    static {
        // Runs once when the class loads, so the join point is set before any click can reach
        // dealWithButtonClick.
        initJoinPoints();
    }

    public KsDetailView(Context context) {
        super(context);
    }

    private void bindView() {
        clickListener = new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                switch (v.getId()) {
                    case R.id.ks_detail_close:
                        close();
                        break;
                    case R.id.ks_left_arrow:
                        // While the pager is still moving to a page, a tap is dropped rather than
                        // stepping from an index that is about to change.
                        if (scrollState == ViewPager.SCROLL_STATE_SETTLING) {
                            return;
                        }
                        mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
                        break;
                    case R.id.ks_right_arrow:
                        if (scrollState == ViewPager.SCROLL_STATE_SETTLING) {
                            return;
                        }
                        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                        break;
                    case R.id.price_btn1:
                    case R.id.price_btn2:
                        // Tags are set in refreshShopButton and refreshButton; a price button
                        // without an Integer tag does nothing on click.
                        Object object = v.getTag();
                        if (object instanceof Integer) {
                            int type = (int) object;
                            dealWithButtonClick(type);
                        }
                        break;
                    case R.id.sell_chip:
                        presenter.sellChip();
                        break;
                }
            }
        };
        title = (TextView) findViewById(R.id.ks_detail_title_text);
        articleShowIconView = (ArticleShowIconView) findViewById(R.id.ks_detail_show_view);
        closeIcon = (ImageView) findViewById(R.id.ks_detail_close);
        starView = (SkinStarView) findViewById(R.id.ks_detail_star);
        progressBar = (ProgressBarWithTextLayout) findViewById(R.id.ks_progress);
        priceButton1 = (PriceButton) findViewById(R.id.price_btn1);
        priceButton2 = (PriceButton) findViewById(R.id.price_btn2);
        leftArrow = (ImageView) findViewById(R.id.ks_left_arrow);
        rightArrow = (ImageView) findViewById(R.id.ks_right_arrow);
        desc = (TextView) findViewById(R.id.ks_desc);
        mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
        btnContainer = findViewById(R.id.ks_preview_btn_container);

        priceButton2.setBackgroundType(1);
        sellChip = (Button) findViewById(R.id.sell_chip);


        // Tapping outside the panel closes it. The top container gets clickListener, whose switch
        // has no case for its id, so taps on the panel are taken there and do not reach this
        // close.
        findViewById(R.id.root_container).setOnClickListener(v -> close());
        ClickAudioHelper.getInstance().disabledClickAudio(findViewById(R.id.top_container));
        findViewById(R.id.top_container).setOnClickListener(clickListener);
        appleDiscount = (TextView) findViewById(R.id.ks_discount_bg);

        closeIcon.setOnClickListener(clickListener);
        priceButton1.setOnClickListener(clickListener);
        priceButton2.setOnClickListener(clickListener);
        leftArrow.setOnClickListener(clickListener);
        rightArrow.setOnClickListener(clickListener);
        sellChip.setOnClickListener(clickListener);

        ksChipItem1 = (ChipKSItemDetailView) findViewById(R.id.ks_chip_item_1);
        ksChipItem2 = (ChipKSItemDetailView) findViewById(R.id.ks_chip_item_2);

        // The order here fixes which chip view shows the first material and which the second.
        ksChipItems.add(ksChipItem1);
        ksChipItems.add(ksChipItem2);
    }

    private void dealWithButtonClick(int type) {
        try {
            // Builds the join point for this call with the type as argument and hands it to
            // AspectOnClick before acting. The switch then maps tags: 0 and 1 buy with the first
            // or second price entry, 2 and 4 assemble, 3 shows how to get, 5 uses the style, and 6
            // stops using it and redraws the button at once.
            JoinPoint joinPoint = Factory.makeJP(dealWithButtonClickJoinPoint, this, this, Conversions.intObject(type));
            AspectOnClick.aspectOf().onClick(joinPoint);
            switch (type) {
                case 0:
                    presenter.buy(presenter.getPriceInfo().get(0));
                    break;
                case 1:
                    presenter.buy(presenter.getPriceInfo().get(1));
                    break;
                case 3:
                    presenter.howToGet();
                    break;
                case 2:
                case 4:
                    presenter.assemble();
                    break;
                case 5:
                    presenter.use();
                    break;
                case 6:
                    presenter.unUse();
                    refreshButton();
                    break;
                default:
                    break;
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, leaves this method unchanged through rethrow.
            throw rethrow(thrown);
        }
    }

    /**
     * Takes a 0-based page index: with getMaxLevel 3, index 2 hides the right arrow and index 0
     * hides the left; with a single level both arrows are hidden.
     */
    private void refreshArrow(int position) {
        if (position == presenter.getMaxLevel() - 1) {
            rightArrow.setVisibility(View.GONE);
        } else {
            rightArrow.setVisibility(View.VISIBLE);
        }

        if (position == 0) {
            leftArrow.setVisibility(View.GONE);
        } else {
            leftArrow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Takes a 1-based level and reads item group entry position - 1. At most two chip views exist,
     * so materials past the second are not shown and missing ones hide their view. Each
     * material's cost is found by its id.
     */
    private void refreshChipDetail(boolean flag, int position) {
        if (flag) {
            // With flag true, position must lie between 1 and the item group size, or get throws.
            List<MaterialBaseModel> materialBaseModels = presenter.getItemGroup().get(position - 1).getMyMaterialList();
            for (int i = 0; i < ksChipItems.size(); i++) {
                if (materialBaseModels.size() > i) {
                    ksChipItems.get(i).setData(materialBaseModels.get(i), presenter.getItemGroup().get(position - 1).getCostMaterial(materialBaseModels.get(i)));
                    ksChipItems.get(i).setVisibility(View.VISIBLE);
                } else {
                    ksChipItems.get(i).setVisibility(View.GONE);
                }
            }
        } else {
            // Without the flag, both chip views are hidden.
            for (int i = 0; i < ksChipItems.size(); i++) {
                ksChipItems.get(i).setVisibility(View.GONE);
            }
        }
    }

    private void refreshPager() {
        // A new adapter over the item group is built on each call; starting on getCurrentLevel
        // minus one puts, say, level 2 on page index 1.
        KsDetailViewAdapter pagerAdapter = new KsDetailViewAdapter(presenter.getItemGroup());
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setCurrentItem(presenter.getCurrentLevel() - 1);
    }

    private void refreshProgressBar(int position) {
        // Chips show only when the style is not owned, the page is the current level, it should be
        // assembled and the scene is 1 or 5. Every branch leaves the progress bar hidden; only
        // that branch also loads the progress text and two numbers, so getProgressNumber must have
        // at least two entries there.
        if (!presenter.hasOwn()) {
            if (position != presenter.getCurrentLevel()) {
                progressBar.setVisibility(View.GONE);
                refreshChipDetail(false, position);
            } else {
                if (presenter.shouldBeAssembled() && (scene == 1 || scene == 5)) {
                    progressBar.setVisibility(View.GONE);
                    refreshChipDetail(true, position);
                    progressBar.setProgressBackgroundWithType(1);
                    CollectProgress collectProgress = presenter.getCollectProgress();
                    progressBar.setProgress(collectProgress.getProgressText(), collectProgress.getProgressNumber()[0], collectProgress.getProgressNumber()[1]);
                    progressBar.setTextSize(12);
                } else {
                    progressBar.setVisibility(View.GONE);
                    refreshChipDetail(false, position);
                }
            }
        } else {
            progressBar.setVisibility(View.GONE);
            refreshChipDetail(false, position);
        }
    }

    private void refreshShopButton() {
        // Uses the presenter's current level, not the page; refreshButton calls this only when the
        // two match.
        int position = presenter.getCurrentLevel();
        LinearLayout.LayoutParams layoutParams;

        // Default size for a single button, 150 by 36 dp.
        layoutParams = new LinearLayout.LayoutParams(ScreenUtil.dip2px(150), ScreenUtil.dip2px(36));

        // The discount label starts hidden on each refresh and shows only when a discount card is
        // in use for these prices.
        appleDiscount.setVisibility(View.GONE);
        // 可以购买商城上架的款式
        if (presenter.canBuy()) {
            List<PriceInfoModel> priceModels = presenter.getPriceInfo();
            ArticleBaseModel discountCard = MyPropManager.getInstance().getInUseDiscountCard(presenter.model, priceModels);

            // 有可用并生效的打折卡，显示打折信息
            if (discountCard != null) {
                appleDiscount.setVisibility(View.VISIBLE);
                appleDiscount.setText("苹果抵扣券立减" + ((PropInfoModel) discountCard.getInfo()).getEffect());
            }
            // One price fills button one at full width. Two or more fill both buttons at 120 dp
            // each, tagged 0 and 1 for the first two entries; later entries are not shown.
            if (priceModels.size() == 1) {
                PriceInfoModel model = priceModels.get(0);
                priceButton1.setPriceWithRealPrice(model.num, model.getDiscountPrice(), presenter.getCurrencyUrlWithType(model.type), model.type);
                priceButton1.setTag(0);
                priceButton1.setVisibility(View.VISIBLE);
                priceButton1.setLayoutParams(layoutParams);
                priceButton2.setVisibility(View.GONE);
            } else if (priceModels.size() >= 2) {
                priceButton2.setVisibility(View.VISIBLE);
                PriceInfoModel model = priceModels.get(0);
                priceButton1.setPriceWithRealPrice(model.num, model.getDiscountPrice(), presenter.getCurrencyUrlWithType(model.type), model.type);
                priceButton1.setTag(0);
                priceButton1.setVisibility(View.VISIBLE);
                PriceInfoModel model1 = priceModels.get(1);
                priceButton2.setPriceWithRealPrice(model1.num, model1.getDiscountPrice(), presenter.getCurrencyUrlWithType(model1.type), model1.type);
                priceButton2.setTag(1);
                priceButton2.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ScreenUtil.dip2px(120), ScreenUtil.dip2px(36));
                LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(ScreenUtil.dip2px(120), ScreenUtil.dip2px(36));
                priceButton1.setLayoutParams(layoutParams2);
                priceButton2.setLayoutParams(layoutParams3);

                // Redraws and asks the grandparent of button one to lay out again, so the changed
                // widths are measured.
                invalidate();
                priceButton1.getParent().getParent().requestLayout();
            }

        } else if (presenter.shouldBeAssembled()) {
            if (scene == 5) {
                layoutParams = new LinearLayout.LayoutParams(ScreenUtil.dip2px(120), ScreenUtil.dip2px(36));
                priceButton1.setLayoutParams(layoutParams);
            }
            if (scene == 5 && presenter.hasOwn()) {

                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ScreenUtil.dip2px(120), ScreenUtil.dip2px(36));
                priceButton1.setLayoutParams(layoutParams2);
                if (presenter.isCurrentItemUsing()) {
                    priceButton1.setVisibility(View.VISIBLE);
                    priceButton1.setBtnText("卸下");
                    priceButton1.setTag(6);
                } else {
                    priceButton1.setVisibility(View.VISIBLE);
                    priceButton1.setBtnText("出场");
                    priceButton1.setTag(5);
                }
            } else if (presenter.canAssemble()) {
                priceButton1.setVisibility(View.VISIBLE);
                priceButton1.setTag(2);
                priceButton1.setBtnText(position == 1 ? "合成" : "升级");
                priceButton1.setLayoutParams(layoutParams);
                priceButton2.setVisibility(View.GONE);
            } else {
                priceButton1.setVisibility(View.VISIBLE);
                priceButton1.setTag(3);
                priceButton1.setLayoutParams(layoutParams);
                priceButton1.setBtnText(presenter.getHowToGetText());
                priceButton2.setVisibility(View.GONE);
            }

        } else if (presenter.isHide()) {
            priceButton2.setVisibility(View.GONE);
            priceButton1.setVisibility(View.GONE);
        } else {
            priceButton2.setVisibility(View.VISIBLE);
            priceButton2.setTag(3);
            priceButton2.setLayoutParams(layoutParams);
            priceButton2.setBtnText(presenter.getHowToGetText());
            priceButton1.setVisibility(View.GONE);
        }
    }

    private void refreshStar(int position) {
        // Stars appear only when there is more than one level.
        if (presenter.getMaxLevel() > 1) {
            starView.setVisibility(VISIBLE);
            starView.setStarCount(position, presenter.getMaxLevel());
        } else {
            starView.setVisibility(GONE);
        }
    }

    private void refreshTitle(int position) {
        title.setText(presenter.getTitleWithLevel(position));
    }

    private void refreshWorth(int position) {
        articleShowIconView.show(presenter.getWorth(position));
    }

    /**
     * True until onPageScrolled sees a nonzero offset, so the page is refreshed once per settle.
     * Starting true means the page set by refreshPager is not refreshed a second time here.
     */
    private boolean settling = true;


    @Override
    public void startRender() {

    }

    @Override
    public void stopRender() {

    }

    /**
     * 展示弹窗
     *
     * @param context
     * @param skinId  击杀样式ID
     */
    public static void show(Context context, int skinId) {
        // Scene 1 is the default.
        show(context, skinId, 1);
    }

    /**
     * 展示弹窗
     *
     * @param context
     * @param skinId  击杀样式ID
     */
    public static void show(Context context, int skinId, int secene) {
        KillStyleModel killStyleModel = KillStyleModelRepo.getInstance().getDataById(skinId);
        // Unknown ids open nothing.
        if (killStyleModel == null) return;
        show(context, killStyleModel, secene);
    }

    public static void show(Context context, KillStyleModel killStyleModel, final int secene) {
        show(context, killStyleModel, secene, null, null);
    }

    public KsDetailView(Context context, KillStyleModel killStyleModel, final int secene) {
        this(context);
        // Scene must be stored before initView, since refreshView reads it through refreshButton
        // and refreshProgressBar.
        this.scene = secene;
        presenter = new KsAppearanceDetailViewPresenter(killStyleModel, this, secene);
        initView();
    }

    public static void show(Context context, KillStyleModel killStyleModel, final int secene, Runnable afterShow, Runnable afterClose) {
        // With no model, afterShow runs at once and nothing is shown.
        if (killStyleModel == null) {
            if (afterShow != null) {
                afterShow.run();
            }
            return;
        }
        new AppStaticsUtil.EventBuilder(context)
                .eventId("ItemDetailView")
                .addParam("item_id", killStyleModel.getId())
                .addParam("item_type", killStyleModel.getItemType())
                .addParam("item_name", killStyleModel.getDisplayName())
                .addParam("detail_type", DetailTypeUtil.getDetailType(secene))
                .sendToSensor();
        // afterClose, when given, runs from the shown fragment's finish callback.
        FragmentUtil.show(context, new KsDetailView(context, killStyleModel, secene))
                .setOnFinishCallListener(new OnFinishCallListener() {
                    @Override
                    public void onCall() {
                        if (afterClose != null) {
                            afterClose.run();
                        }
                    }
                });
    }

    /**
     * Like the three-argument constructor, but also hands materialModel to the presenter.
     */
    public KsDetailView(Context context, KillStyleModel killStyleModel, final int secene, ArticleBaseModel materialModel) {
        super(context);
        this.scene = secene;
        presenter = new KsAppearanceDetailViewPresenter(killStyleModel, this, secene, materialModel);
        initView();
    }

    public static void show(Context context, KillStyleModel killStyleModel, final int secene, ArticleBaseModel materialModel) {
        // Unlike the overload with callbacks, a null model just returns, and no close callback is
        // set.
        if (killStyleModel == null) {
            return;
        }
        new AppStaticsUtil.EventBuilder(context)
                .eventId("ItemDetailView")
                .addParam("item_id", killStyleModel.getId())
                .addParam("item_type", killStyleModel.getItemType())
                .addParam("item_name", killStyleModel.getDisplayName())
                .addParam("detail_type", DetailTypeUtil.getDetailType(secene))
                .sendToSensor();
        FragmentUtil.show(context, new KsDetailView(context, killStyleModel, secene, materialModel));
    }


    @Override
    public void showProgressDialog() {
        // The dialog helper is created on first use and reused after that.
        if (progressDialogUtil == null) {
            progressDialogUtil = new ProgressDialogUtil();
        }
        progressDialogUtil.showLoading(getContext(), null, true);
    }

    @Override
    public void hiddenProgressDialog() {
        // Hiding before any show does nothing.
        if (progressDialogUtil != null) {
            progressDialogUtil.hideLoading();
        }
    }


    @Override
    public boolean isTransparent() {
        return true;
    }

    public void initView() {
        // Inflate first so bindView can find the views, then refresh once they are bound.
        inflate(getContext(), R.layout.ks_preview, this);
        bindView();
        refreshView();
    }

    /**
     * 重置界面，需要刷新的项目在这里
     */
    @Override
    public void refreshView() {
        // The pager must be set first. The other helpers read its current item and add one to get
        // the 1-based level, except refreshArrow, which takes the index.
        refreshPager();
        refreshTitle(mViewPager.getCurrentItem() + 1);
        refreshStar(mViewPager.getCurrentItem() + 1);
        refreshProgressBar(mViewPager.getCurrentItem() + 1);
        refreshWorth(mViewPager.getCurrentItem() + 1);
        refreshArrow(mViewPager.getCurrentItem());
        refreshButton();
    }

    /**
     * 刷新购买区域
     */
    @Override
    public void refreshButton() {
        // Converts the 0-based page to a level.
        refreshButton(mViewPager.getCurrentItem() + 1);
    }

    public void refreshButton(int position) {
        // Buttons appear only on the page of the current level; on other pages both are hidden.
        // Scenes 1 and 5 use the shop logic, 5 also showing the sell-chip button; scene 2 toggles
        // use and unuse; scene 3 shows the description with no buttons; scene 4 uses the shop
        // logic. Any other scene leaves the buttons as they were.
        if (position != presenter.getCurrentLevel()) {
            priceButton1.setVisibility(View.GONE);
            priceButton2.setVisibility(View.GONE);
        } else if (scene == 1 || scene == 5) {
            if (scene == 5) {
                sellChip.setVisibility(VISIBLE);
            }
            refreshShopButton();
        } else if (scene == 2) {
            priceButton2.setVisibility(View.GONE);
            if (presenter.isCurrentItemUsing()) {
                priceButton1.setVisibility(View.VISIBLE);
                priceButton1.setBtnText("卸下");
                priceButton1.setTag(6);
            } else {
                priceButton1.setVisibility(View.VISIBLE);
                priceButton1.setBtnText("出场");
                priceButton1.setTag(5);
            }
        } else if (scene == 3) {
            desc.setVisibility(View.VISIBLE);
            priceButton1.setVisibility(View.GONE);
            priceButton2.setVisibility(View.GONE);
        } else if (scene == 4) {
            refreshShopButton();
        }
    }

    @Override
    public void buyItemSuccess(boolean itemUseNow) {
        // Only a purchase that is put to use at once changes the button state.
        if (itemUseNow) {
            refreshButton();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        float localpagerOffset = positionOffset;

        // Offsets within 0.01 of 0 count as resting on position, and within 0.01 of 1 as resting
        // on the next page: position 2 with offset 0.995 becomes position 3 with offset 0.
        if (Math.abs(positionOffset) < 0.01) {
            localpagerOffset = 0;
        } else if (Math.abs(1 - positionOffset) < 0.01) {
            position++;
            localpagerOffset = 0;
        }

        if (localpagerOffset == 0) {
            // A nonzero offset clears settling; the next resting call refreshes and sets it again,
            // so repeated zero-offset callbacks do nothing.
            if (!settling) {
                VoiceUtil.getConstanceVoice().play(120);
                refreshArrow(position);
                final int finalPosition = position;
                // Stars are set again on a later turn of the message queue, after the direct
                // refresh below.
                post(new Runnable() {
                    @Override
                    public void run() {
                        refreshStar(finalPosition + 1);
                    }
                });
                refreshTitle(position + 1);
                refreshStar(position + 1);
                refreshWorth(position + 1);
                refreshButton(position + 1);
                refreshProgressBar(position + 1);
                settling = true;
            }
        } else {
            settling = false;
        }
    }


    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Read by the arrow clicks in bindView.
        scrollState = state;
    }

    @Override
    public void close() {
        finish();
    }

    private static void initJoinPoints() {
        Factory factory;
        // Registers dealWithButtonClick's signature as a method-execution static part.
        // dealWithButtonClick combines it with the view and its argument on each call.
        dealWithButtonClickJoinPoint = (factory = new Factory("KsDetailView.java", KsDetailView.class))
                .makeSJP("method-execution",
                factory.makeMethodSig("2", "dealWithButtonClick",
                "com.talvavia.snake.module.consume.article.itemdetail.killstyle.KsDetailView", "int", "intention", "",
                "void"), 409);
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked Throwable escape without a throws clause; the
        // RuntimeException return type lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
