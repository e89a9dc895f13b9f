/*
 * Shows a detail page for a team suit, with a pager of suit pages, a GL snake preview (or a static
 * image when GL preview isn't available), Lottie stage animations, price or how-to-get buttons,
 * and a worth badge with a team color marker. The constructors create a presenter that supplies
 * the data, then initView inflates the layout, binds views and runs refreshView. Paging drives
 * most updates: onPageScrolled moves the preview's current index, and when the pager comes to rest
 * it refreshes arrows, title, worth and buttons once, while scrolling hides the decoration and
 * stops the stage animations. Rendering follows the fragment stack and the activity lifecycle, and
 * the static show methods log a statistics event before pushing the page.
 */
package com.talvavia.snake.module.consume.article.itemdetail.teamsuit;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.clickaudio.AspectOnClick;
import com.talvavia.snake.helper.other.sound.VoiceUtil;
import com.talvavia.snake.helper.statictics.AppStaticsUtil;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.util.framework.TouchEffectUtil;
import com.talvavia.snake.lib.widget.AllMyCurrencyView;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.lib.widget.show.ArticleShowIconView;
import com.talvavia.snake.model.entity.article.good.articleInfo.PropInfoModel;
import com.talvavia.snake.model.entity.article.good.articleInfo.TeamSuitInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.TeamSuitModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.model.entity.article.good.server.PriceInfoModel;
import com.talvavia.snake.model.manager.article.backpack.MyPropManager;
import com.talvavia.snake.model.repo.TeamSuitModelRepo;
import com.talvavia.snake.module.consume.article.base.detail.appearance.BaseAppearancePreviewContract;
import com.talvavia.snake.module.consume.article.itemdetail.PriceButton;
import com.talvavia.snake.module.consume.article.itemdetail.teamsuit.viewpager.TeamSuitPreviewViewPagerAdapter;
import com.talvavia.snake.preview.gl.GlPreviewDowngraderHelper;
import com.talvavia.snake.preview.gl.PreviewView;
import com.talvavia.snake.preview.gl.TeamSuitMaskView;
import com.talvavia.snake.preview.gl.teamsuit.TeamSuitBuilder;
import com.talvavia.snake.system.screen.IScreenProvider;
import com.talvavia.snake.system.screen.ScreenHelper;
import com.talvavia.snake.ui.widget.BackBtn;
import com.talvavia.snake.ui.widget.lottie.LottieBaseView;
import com.talvavia.snake.ui.widget.progressdialog.ProgressDialogUtil;
import com.talvavia.snake.uiframework.fragment.FragmentLayoutWrapper;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import com.talvavia.snake.module.consume.article.itemdetail.DetailTypeUtil;

/**
 * 团队套装详情页
 *
 */
public class TeamSuitDetailView extends FragmentLayoutWrapper implements ViewPager.OnPageChangeListener, BaseAppearancePreviewContract.View {
    /**
     * Each animation below pairs a JSON file with the asset folder its images load from, and
     * initLottie sets each pair together, so a JSON path and its folder must be changed as a pair.
     */
    private static final String LOTTIE_JSON_BG_PATH = "lottie/skin_bg/images";
    private static final String LOTTIE_JSON_BG = "lottie/skin_bg/lizi.json";
    private static final String LOTTIE_JSON_SHOW = "lottie/get_skin/wt03.json";
    private static final String LOTTIE_JSON_SHOW_PATH = "lottie/get_skin/images";
    private static final String LOTTIE_IMG = "lottie/general_reward/reward_valuable_show_dialog/images";
    private static final String LOTTIE_JSON_NORMAL = "lottie/general_reward/reward_valuable_show_dialog/wt02.json";
    private static final String LOTTIE_JSON_ARROW_PATH = "lottie/arrow/images";
    private static final String LOTTIE_JSON_ARROW = "lottie/arrow/jt.json";
    /**
     * Built once by the static initializer and passed, with this view and the intention, to
     * AspectOnClick each time dealWithButtonClick runs.
     */
    private static JoinPoint.StaticPart dealWithButtonClickJoinPoint;

    /**
     * Created in the constructor before initView, since every refresh reads titles, prices, worth
     * and the item group from it.
     */
    private TeamSuitAppearanceDetailViewPresenter presenter;

    /**
     * Stays null until refreshPager finds a non-empty item group; the arrow and button logic read
     * its page count.
     */
    private TeamSuitPreviewViewPagerAdapter mPagerAdapter;
    private ViewPager mViewPager;
    private TextView title;
    private PriceButton priceButton1;
    private PriceButton priceButton2;
    private LottieBaseView leftArrow;
    private LottieBaseView rightArrow;
    private SingleClickListener clickListener = null;
    private View btnContainer;
    private PreviewView previewView;
    private TeamSuitBuilder teamSuitBuilder;
    private ImageView teamSuitImgMask;
    private TeamSuitMaskView teamSuitMaskView;
    private LottieBaseView lottieAnimationViewNormal, lottieAnimationViewSHOW, lottieBg;
    private AllMyCurrencyView currencyView;
    private View teamSuitDecoLayout;
    private ImageView teamSuitDetailTeamRedImg, teamSuitDetailTeamYellowImg, teamSuitDetailTeamGreenImg;
    private ArticleShowIconView articleShowIconView;
    /**
     * Last state reported by onPageScrollStateChanged; arrow clicks are ignored while the pager is
     * settling, so a second tap can't start another page change mid-animation.
     */
    private int scrollState;
    /**
     * Set once the pager has come to rest and the page-dependent views were refreshed, and cleared
     * as soon as it moves again, so repeated zero-offset callbacks at the same rest refresh only
     * once.
     */
    private boolean settling = false;

    private TextView appleDiscountView;
    /**
     * Picks which button layout refreshButton shows, and sets the detail type sent with the
     * statistics event.
     */
    private int scene;
    private ProgressDialogUtil progressDialogUtil;

    /**
     * The presenter must exist before initView, because binding and refreshing read from it.
     */
    public TeamSuitDetailView(Context context, TeamSuitModel model, int scene) {
        super(context);
        this.scene = scene;
        presenter = new TeamSuitAppearanceDetailViewPresenter(model, this, scene);
        initView();
    }

    /**
     * Same as the other constructor, but hands the extra point model to the presenter.
     */
    public TeamSuitDetailView(Context context, TeamSuitModel model, int scene, ArticleBaseModel point) {
        super(context);
        this.scene = scene;
        presenter = new TeamSuitAppearanceDetailViewPresenter(model, this, scene, point);
        initView();
    }

    public void initView() {
        // Inflates into this view itself, so findViewById in bindView finds the layout's children
        // directly.
        inflate(getContext(), R.layout.team_suit_preview, this);
        bindView();
        refreshView();
    }

    private void bindView() {
        // One listener serves both price buttons, the back button and both arrows, dispatching by
        // view id.
        clickListener = new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                switch (view.getId()) {
                    case R.id.price_btn1:
                    case R.id.price_btn2:
                        // Price buttons carry their intention as an Integer tag set by
                        // refreshShopButton (0, 1 or 3); a button that was never tagged is
                        // ignored.
                        Object tag = view.getTag();
                        if (tag instanceof Integer) {
                            dealWithButtonClick(((Integer) tag).intValue());
                        }
                        break;
                    case R.id.team_suit_preview_back_button:
                        close();
                        break;
                    case R.id.team_suit_preview_left_arrow: {
                        if (scrollState == ViewPager.SCROLL_STATE_SETTLING) {
                            return;
                        }
                        // count is the last valid page index, e.g. 3 pages give 2; with one page
                        // it is 0 and neither arrow moves.
                        int count = mPagerAdapter.getCount() - 1;
                        int index = mViewPager.getCurrentItem();
                        //边界问题
                        if (count > 0 && index > 0) {
                            mViewPager.setCurrentItem(--index);
                        }
                        break;
                    }
                    case R.id.team_suit_preview_right_arrow: {
                        if (scrollState == ViewPager.SCROLL_STATE_SETTLING) {
                            return;
                        }
                        int count = mPagerAdapter.getCount() - 1;
                        int index = mViewPager.getCurrentItem();
                        //边界问题
                        if (count > 0 && index < count) {
                            mViewPager.setCurrentItem(++index);
                        }
                        break;
                    }
                }
            }

        };
        teamSuitDecoLayout = findViewById(R.id.team_suit_deco_layout);
        teamSuitDetailTeamRedImg = (ImageView) findViewById(R.id.team_suit_detail_team_red_img);
        teamSuitDetailTeamYellowImg = (ImageView) findViewById(R.id.team_suit_detail_team_yellow_img);
        teamSuitDetailTeamGreenImg = (ImageView) findViewById(R.id.team_suit_detail_team_green_img);

        mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
        articleShowIconView = (ArticleShowIconView) findViewById(R.id.team_suit_detail_show_view);
        BackBtn backButton = findViewById(R.id.team_suit_preview_back_button);
        backButton.init();
        backButton.setOnClickListener(clickListener);
        priceButton1 = findViewById(R.id.price_btn1);
        priceButton2 = findViewById(R.id.price_btn2);
        leftArrow = findViewById(R.id.team_suit_preview_left_arrow);
        rightArrow = findViewById(R.id.team_suit_preview_right_arrow);
        title = findViewById(R.id.team_suit_preview_title);
        btnContainer = findViewById(R.id.team_suit_preview_btn_container);
        priceButton1.setOnClickListener(clickListener);
        priceButton2.setOnClickListener(clickListener);
        leftArrow.setOnClickListener(clickListener);
        rightArrow.setOnClickListener(clickListener);
        currencyView = findViewById(R.id.team_suit_preview_currency);
        previewView = findViewById(R.id.team_suit_preview);
        lottieAnimationViewNormal = findViewById(R.id.team_suit_stage_lottie);
        lottieAnimationViewSHOW = findViewById(R.id.team_suit_stage_lottie1);
        lottieBg = findViewById(R.id.team_suit_lottie_bg);
        teamSuitMaskView = findViewById(R.id.team_suit_mask);
        teamSuitImgMask = findViewById(R.id.team_suit_img_mask);
        TouchEffectUtil.addTouchEffect(backButton);
        priceButton2.setBackgroundType(1);
        this.appleDiscountView = (TextView) findViewById(R.id.apple_discount_bg);
        // Runs last because it pads currencyView, which must already be bound.
        fillDisplayCutoutScreen();
    }

    private void fillDisplayCutoutScreen() {
        // Only hole cutouts get padding: the currency view is inset on its right by the safe inset
        // width, and other cutouts and normal screens leave it unchanged.
        IScreenProvider screenProvider = ScreenHelper.checkIsDisplayCutout();
        if (screenProvider != null) {
            if (screenProvider.isHoleCutoutScreen()) {
                currencyView.setPadding(0, 0, screenProvider.getSafeInsetWidth(), 0);
            }
        }
    }

    @Override
    public void refreshView() {
        // refreshPager must run first: it creates mPagerAdapter and sets page 0, which the arrow,
        // button and worth refreshes then read through getCurrentItem.
        refreshPager();
        refreshPreview();
        refreshButton();
        refreshTitle();
        refreshArrow(mViewPager.getCurrentItem());
        refreshWorth(mViewPager.getCurrentItem());
        refreshCurrency();
    }

    private void refreshCurrency() {
        // Hides all four currency kinds, so the currency bar shows none of them on this page.
        currencyView.showCrystal(false);
        currencyView.showGoldCoin(false);
        currencyView.showHonorCrystal(false);
        currencyView.showRobCoin(false);
    }

    /**
     * intention comes from the price button tags: 0 buys with the first price option, 1 with the
     * second, 3 opens how-to-get, and any other value does nothing.
     */
    private void dealWithButtonClick(int intention) {
        try {
            // Builds the join point from the static part, this view and the boxed intention, so
            // AspectOnClick sees each button press before the purchase logic runs.
            AspectOnClick.aspectOf().onClick(Factory.makeJP(dealWithButtonClickJoinPoint, this, this, Conversions.intObject(intention)));
            switch (intention) {
                case 0: {
                    presenter.buy(presenter.getPriceInfo().get(0));

                    break;
                }
                case 1: {

                    // Index 1 exists here because tag 1 is only set when the price list holds at
                    // least two entries.
                    presenter.buy(presenter.getPriceInfo().get(1));
                    break;
                }
                case 3: {
                    presenter.howToGet();
                    break;
                }
                default: {
                    break;
                }
            }
        } catch (Throwable thrown) {
            // Any throwable, checked or not, leaves through sneakyThrow unchanged rather than
            // wrapped.
            throw sneakyThrow(thrown);
        }
    }


    /**
     * ************************************************
     * 动画效果
     **************************************************
     */

    private void initLottie() {
        //显示lottie
        lottieAnimationViewNormal.setAnimation(LOTTIE_JSON_NORMAL);
        lottieAnimationViewNormal.setImageAssetsFolder(LOTTIE_IMG);
        // A repeat count of -1 loops indefinitely; the background and arrows loop and start right
        // away, while the normal stage animation only starts when the show animation ends.
        lottieAnimationViewNormal.setRepeatCount(-1);


        lottieBg.setAnimation(LOTTIE_JSON_BG);
        lottieBg.setImageAssetsFolder(LOTTIE_JSON_BG_PATH);
        lottieBg.setRepeatCount(-1);
        leftArrow.setAnimation(LOTTIE_JSON_ARROW);
        leftArrow.setImageAssetsFolder(LOTTIE_JSON_ARROW_PATH);
        leftArrow.setRepeatCount(-1);

        rightArrow.setAnimation(LOTTIE_JSON_ARROW);
        rightArrow.setImageAssetsFolder(LOTTIE_JSON_ARROW_PATH);
        rightArrow.setRepeatCount(-1);

        leftArrow.playAnimation();
        rightArrow.playAnimation();
        lottieBg.playAnimation();

        // The show animation plays once (repeat count 0); its end listener hides it and swaps in
        // the looping normal animation, so the stage runs intro first, then loop.
        lottieAnimationViewSHOW.setAnimation(LOTTIE_JSON_SHOW);
        lottieAnimationViewSHOW.setImageAssetsFolder(LOTTIE_JSON_SHOW_PATH);
        lottieAnimationViewSHOW.setRepeatCount(0);
        lottieAnimationViewSHOW.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                lottieAnimationViewSHOW.setVisibility(View.GONE);
                lottieAnimationViewNormal.playAnimation();
                lottieAnimationViewNormal.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    /**
     * Hides the right arrow on the last page and the left arrow on the first; with a single page
     * both are hidden. Example: with 3 pages, index 2 hides the right arrow and shows the left.
     */
    private void refreshArrow(int index) {
        if (index == mPagerAdapter.getCount() - 1) {
            rightArrow.setVisibility(View.GONE);
        } else {
            rightArrow.setVisibility(View.VISIBLE);
        }
        if (index == 0) {
            leftArrow.setVisibility(View.GONE);
        } else {
            leftArrow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Restarts the one-shot intro; the normal animation then follows through the end listener set
     * in initLottie.
     */
    public void playLottieAnim() {
        lottieAnimationViewSHOW.playAnimation();
        lottieAnimationViewSHOW.setVisibility(View.VISIBLE);
    }

    /**
     * Cancels and hides both stage animations; onPageScrolled treats both being hidden as the
     * signal to replay the intro when the pager stops.
     */
    public void stopLottieAnim() {
        lottieAnimationViewSHOW.cancelAnimation();
        lottieAnimationViewSHOW.setVisibility(View.GONE);

        lottieAnimationViewNormal.cancelAnimation();
        lottieAnimationViewNormal.setVisibility(View.GONE);


    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stage animations stop when the page leaves the window.
        stopLottieAnim();
    }

    private void refreshPager() {
        // Only the first model of the group feeds the adapter; an empty group leaves mPagerAdapter
        // null.
        List<TeamSuitModel> group = presenter.getItemGroup();
        if (group.size() > 0) {
            TeamSuitModel captainSuitModel = group.get(0);
            mPagerAdapter = new TeamSuitPreviewViewPagerAdapter(captainSuitModel);
            mViewPager.setAdapter(mPagerAdapter);
            // This view receives the scroll callbacks that drive the preview index and the
            // page-dependent refreshes.
            mViewPager.addOnPageChangeListener(this);
            if (mPagerAdapter.getCount() > 0) {
                // Starting at page 0 matches the preview builder's current index 0 set in
                // refreshPreview.
                mViewPager.setCurrentItem(0);
            }
        }
    }


    private void refreshTitle() {
        title.setText(presenter.getTitleText());
    }

    @Override
    public void refreshButton() {
        refreshButton(mViewPager.getCurrentItem());
    }

    /**
     * Buttons only show on the first page, and on any later page both price buttons are hidden. On
     * page 0 (or with an empty adapter), scene 1 builds shop buttons, scenes 3 and 10 hide the
     * whole button container, and other scenes leave the buttons as they are.
     */
    public void refreshButton(int index) {
        if (mPagerAdapter.getCount() > 0 && index != 0) {
            priceButton1.setVisibility(View.GONE);
            priceButton2.setVisibility(View.GONE);
        } else {
            switch (scene) {
                case 1:
                    refreshShopButton();
                    break;
                case 3:
                case 10:
                    btnContainer.setVisibility(View.GONE);
                    break;
            }
        }


    }

    private void refreshShopButton() {
        // Each price button defaults to 150dp by 36dp; a lone price button and the how-to-get
        // button keep 150dp.
        float width = 150;
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ScreenUtil.dip2px(width), ScreenUtil.dip2px(36));
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ScreenUtil.dip2px(width), ScreenUtil.dip2px(36));
        appleDiscountView.setVisibility(View.GONE);
        if (presenter.canBuy()) {
            List<PriceInfoModel> priceInfoModelList = presenter.getPriceInfo();
            // Looks up the discount card in use for this item and price list; when one exists, the
            // discount label shows its effect value.
            ArticleBaseModel discountCard = MyPropManager.getInstance().getInUseDiscountCard(presenter.model, priceInfoModelList);
            if (discountCard != null) {
                appleDiscountView.setVisibility(View.VISIBLE);
                appleDiscountView.setText("苹果抵扣券立减" + ((PropInfoModel) discountCard.getInfo()).getEffect());
            }
            // One price option fills the first button with tag 0; two or more fill both buttons
            // with tags 0 and 1, ignoring any beyond the second; none hides both.
            if (priceInfoModelList.size() == 1) {
                PriceInfoModel priceInfoModel = priceInfoModelList.get(0);
                priceButton1.setPriceWithRealPrice(priceInfoModel.num, priceInfoModel.getDiscountPrice(), presenter.getCurrencyUrlWithType(priceInfoModel.type), priceInfoModel.type);
                priceButton1.setTag(0);
                priceButton1.setVisibility(View.VISIBLE);
                priceButton1.setLayoutParams(params1);
                priceButton2.setVisibility(View.GONE);
            } else if (priceInfoModelList.size() >= 2) {
                priceButton2.setVisibility(View.VISIBLE);
                PriceInfoModel priceInfoModel = priceInfoModelList.get(0);
                priceButton1.setPriceWithRealPrice(priceInfoModel.num, priceInfoModel.getDiscountPrice(), presenter.getCurrencyUrlWithType(priceInfoModel.type), priceInfoModel.type);
                priceButton1.setTag(0);
                priceButton1.setVisibility(View.VISIBLE);
                PriceInfoModel priceInfoModel1 = priceInfoModelList.get(1);
                priceButton2.setPriceWithRealPrice(priceInfoModel1.num, priceInfoModel1.getDiscountPrice(), presenter.getCurrencyUrlWithType(priceInfoModel1.type), priceInfoModel1.type);
                priceButton2.setTag(1);
                priceButton2.setVisibility(View.VISIBLE);
                // 两个按钮并排时，无折扣则使用较窄的宽度
                float pairWidth = priceInfoModel.isDiscount() || priceInfoModel1.isDiscount() ? width : 120;
                params1 = new LinearLayout.LayoutParams(ScreenUtil.dip2px(pairWidth), ScreenUtil.dip2px(36));
                params2 = new LinearLayout.LayoutParams(ScreenUtil.dip2px(pairWidth), ScreenUtil.dip2px(36));
                priceButton1.setLayoutParams(params1);
                priceButton2.setLayoutParams(params2);
            } else {
                priceButton1.setVisibility(View.GONE);
                priceButton2.setVisibility(View.GONE);
            }
        } else {
            // When the item can't be bought and isn't hidden, the second button becomes the
            // how-to-get button with tag 3 at 150dp, and the first is hidden.
            if (presenter.isHide()) {
                priceButton1.setVisibility(View.GONE);
                priceButton2.setVisibility(View.GONE);
            } else {
                priceButton2.setVisibility(View.VISIBLE);
                priceButton2.setTag(3);
                priceButton2.setLayoutParams(params2);
                priceButton2.setBtnText(presenter.getHowToGetText());
                priceButton1.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置商品价值
     *
     * @param index
     */
    private void refreshWorth(int index) {
        // The worth badge doesn't depend on index: it shows whenever the presenter's worth is
        // positive, and is otherwise invisible while still taking its space.
        int worth = presenter.getWorth();
        if (worth > 0) {
            articleShowIconView.setVisibility(VISIBLE);
            articleShowIconView.show(worth);
        } else {
            articleShowIconView.setVisibility(INVISIBLE);
        }
        TeamSuitInfoModel info = ((TeamSuitModel) presenter.model).getInfo();
        TeamSuitInfoModel.GameInfo selectedInfo = null;
        if (info != null && info.gameInfoList != null) {
            // The loop is a bounds-checked lookup of entry index, e.g. with three entries, index 5
            // leaves selectedInfo null and all three team images are hidden.
            for (int i = 0; i < info.gameInfoList.size(); i++) {
                if (index == i) {
                    selectedInfo = info.gameInfoList.get(i);
                    break;
                }
            }
        }
        if (selectedInfo != null) {
            // colorId selects one team image, and unknown ids hide all three.
            switch (selectedInfo.colorId) {
                case 1: //绿色
                    teamSuitDetailTeamRedImg.setVisibility(GONE);
                    teamSuitDetailTeamYellowImg.setVisibility(GONE);
                    teamSuitDetailTeamGreenImg.setVisibility(VISIBLE);
                    break;
                case 2: //红色
                    teamSuitDetailTeamRedImg.setVisibility(VISIBLE);
                    teamSuitDetailTeamYellowImg.setVisibility(GONE);
                    teamSuitDetailTeamGreenImg.setVisibility(GONE);
                    break;
                case 3: //黄色
                    teamSuitDetailTeamRedImg.setVisibility(GONE);
                    teamSuitDetailTeamYellowImg.setVisibility(VISIBLE);
                    teamSuitDetailTeamGreenImg.setVisibility(GONE);
                    break;
                default:
                    teamSuitDetailTeamRedImg.setVisibility(GONE);
                    teamSuitDetailTeamYellowImg.setVisibility(GONE);
                    teamSuitDetailTeamGreenImg.setVisibility(GONE);
                    break;
            }
        } else {
            teamSuitDetailTeamRedImg.setVisibility(GONE);
            teamSuitDetailTeamYellowImg.setVisibility(GONE);
            teamSuitDetailTeamGreenImg.setVisibility(GONE);
        }
    }

    @Override
    public void close() {
        finish();
    }

    private void refreshPreview() {
        initLottie();
        // On the GL path the preview and mask views are shown and a builder with six bodies is
        // configured; otherwise only the static image mask is shown. The stage animations play in
        // both cases.
        if (GlPreviewDowngraderHelper.getInstance().canUseGlPreview()) {
            previewView.setVisibility(VISIBLE);
            teamSuitMaskView.setVisibility(VISIBLE);
            teamSuitBuilder = new TeamSuitBuilder();
            teamSuitBuilder.setBodyCount(6);
            //设置半径
            teamSuitBuilder.setBodyRadius(ScreenUtil.dip2px(22));
            //设置是上下间距
            teamSuitBuilder.setSubWidth(ScreenUtil.getScreenWidth() / 3);
            //设置后退部分最后一个点的位置
            teamSuitBuilder.setLastPointY(0.77956986f);

            List<TeamSuitModel> list = presenter.getItemGroup();
            if (list != null && list.size() > 0) {
                TeamSuitModel model = list.get(0);
                teamSuitBuilder.setSuitId(model.getId());
                // Adds one color id per game info, in the same order refreshWorth indexes
                // gameInfoList.
                if (model.getInfo() != null && model.getInfo().gameInfoList != null) {
                    for (TeamSuitInfoModel.GameInfo gameInfo : model.getInfo().gameInfoList) {
                        teamSuitBuilder.addSuitColorId(gameInfo.colorId);
                    }
                }
            }
            // The preview starts on the first suit to match the pager's initial page, and
            // onPageScrolled moves it afterwards.
            teamSuitBuilder.setCurrentIndex(0);
            previewView.setPreviewTeamSuit(teamSuitBuilder);
            // Rendering starts straight away; the lifecycle callbacks pause and resume it later.
            startRender();
        } else {
            teamSuitImgMask.setVisibility(VISIBLE);
        }
        playLottieAnim();
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        // Continuous rendering pauses while the activity is paused.
        stopRender();
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        // Only the top fragment resumes rendering, so a detail page covered by another page stays
        // paused when the activity returns.
        if (this == getFragmentManager().getTopFragmentBase()) {
            startRender();
        }
    }

    @Override
    public void onTopFragmentChange(FragmentLayoutBase last, FragmentLayoutBase current) {
        // Rendering follows the fragment stack: this view renders while it is on top and pauses
        // when another page covers it.
        if (this == current) {
            startRender();
        } else {
            stopRender();
        }
    }

    @Override
    public void startRender() {
        // Both render methods do nothing without GL preview, the case where refreshPreview never
        // set up the preview and builder.
        if (GlPreviewDowngraderHelper.getInstance().canUseGlPreview()) {
            previewView.setContinuousRender();
            teamSuitMaskView.resumeRender();
        }
    }

    @Override
    public void stopRender() {
        if (GlPreviewDowngraderHelper.getInstance().canUseGlPreview()) {
            previewView.pauseContinuousRender();
            teamSuitMaskView.pauseRender();
        }
    }

    @Override
    public void showProgressDialog() {
        // The dialog helper is created on first use and then reused; hiddenProgressDialog does
        // nothing if it was never created.
        if (progressDialogUtil == null) {
            progressDialogUtil = new ProgressDialogUtil();
        }
        progressDialogUtil.showLoading(getContext(), null, true);
    }

    @Override
    public void hiddenProgressDialog() {
        if (progressDialogUtil != null) {
            progressDialogUtil.hideLoading();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Offsets within 0.01 of a whole page are snapped, e.g. position 1 with offset 0.995
        // becomes position 2 with offset 0, so a nearly finished swipe counts as resting on the
        // next page.
        if (Math.abs(positionOffset) < 0.01) {
            positionOffset = 0;
        } else if (Math.abs(1 - positionOffset) < 0.01) {
            position++;
            positionOffset = 0;
        }
        if (GlPreviewDowngraderHelper.getInstance().canUseGlPreview()) {
            // teamSuitBuilder exists only on the GL path, hence the same check; during a drag the
            // preview follows the integer position.
            teamSuitBuilder.setCurrentIndex(position);
        }

        // At rest, the intro replays with a sound if both stage animations are hidden (as they are
        // after a scroll), the page-dependent views refresh once per stop, and the decoration
        // shows; while moving, the stage animations stop and the decoration is hidden.
        if (positionOffset == 0) {
            if (lottieAnimationViewNormal.getVisibility() != View.VISIBLE && lottieAnimationViewSHOW.getVisibility() != View.VISIBLE) {
                playLottieAnim();
                VoiceUtil.getConstanceVoice().play(120);
            }
            if (!settling) {
                refreshArrow(position);
                refreshTitle();
                refreshWorth(position);
                refreshButton(position);
                settling = true;
            }
            onViewPagerStop();
        } else {
            settling = false;
            if (lottieAnimationViewNormal.getVisibility() == View.VISIBLE || lottieAnimationViewSHOW.getVisibility() == View.VISIBLE) {
                stopLottieAnim();
            }
            onViewPagerScroll();
        }
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Stored for the arrow click handler.
        scrollState = state;
    }

    /**
     * Defaults to scene 1, the scene whose buttons refreshShopButton builds.
     */
    public static void show(Context context, int teamSuitId) {
        show(context, teamSuitId, 1);
    }

    /**
     * Changing the scene after construction only affects later refreshButton calls.
     */
    public void setScene(int scene) {
        this.scene = scene;
    }

    @Override
    public void buyItemSuccess(boolean isPropAttached) {
        // Buttons are rebuilt only when the purchase attached a prop; otherwise they stay as they
        // were.
        if (isPropAttached) {
            refreshButton();
        }
    }

    public static void show(Context context, int teamSuitId, int scene) {
        // Looks the suit up by id; an unknown id shows nothing.
        TeamSuitModel model = TeamSuitModelRepo.getInstance().getDataById(teamSuitId);
        if (model == null) {
            return;
        }
        show(context, model, scene);
    }

    /**
     * 显示通用弹窗
     */
    public static void show(Context context, TeamSuitModel model, int scene) {
        show(context, model, scene, null, null);
    }

    /**
     * Unlike the five-argument show, this passes point to the presenter and registers no finish
     * callback; a null model shows and logs nothing.
     */
    public static void show(Context context, TeamSuitModel model, int scene, ArticleBaseModel point) {
        if (model == null) {
            return;
        }
        // Logs an ItemDetailView event with the item's id, type, name and the scene's detail type
        // before the page is pushed.
        new AppStaticsUtil
                .EventBuilder(context)
                .eventId("ItemDetailView")
                .addParam("item_id", model.getId())
                .addParam("item_type", model.getItemType())
                .addParam("item_name", model.getDisplayName())
                .addParam("detail_type", DetailTypeUtil.getDetailType(scene))
                .sendToSensor();
        FragmentUtil.show(context, new TeamSuitDetailView(context, model, scene, point));
    }

    /**
     * 显示通用弹窗
     */
    public static void show(Context context, TeamSuitModel model, int scene, Runnable onHideCallback, final Runnable closeTask) {
        // A null model skips the page but still runs onHideCallback; with a model, onHideCallback
        // isn't used, and closeTask runs when the page finishes.
        if (model == null) {
            if (onHideCallback != null) {
                onHideCallback.run();
            }
            return;
        }
        new AppStaticsUtil
                .EventBuilder(context)
                .eventId("ItemDetailView")
                .addParam("item_id", model.getId())
                .addParam("item_type", model.getItemType())
                .addParam("item_name", model.getDisplayName())
                .addParam("detail_type", DetailTypeUtil.getDetailType(scene))
                .sendToSensor();
        FragmentUtil.show(context, new TeamSuitDetailView(context, model, scene))
                .setOnFinishCallListener(new FragmentLayoutWrapper.OnFinishCallListener() {
                    @Override
                    public void onCall() {
                        if (closeTask != null) {
                            closeTask.run();
                        }
                    }
                });
    }

    private void onViewPagerScroll() {
        // Decoration is hidden while pages move and shown again by onViewPagerStop once the pager
        // rests.
        teamSuitDecoLayout.setVisibility(GONE);
    }


    private void onViewPagerStop() {
        teamSuitDecoLayout.setVisibility(VISIBLE);
    }


    static {
        // Fills dealWithButtonClickJoinPoint when the class loads, before any button can be
        // clicked.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("TeamSuitDetailView.java", TeamSuitDetailView.class);
        // Describes dealWithButtonClick's signature (its name, declaring class, int parameter
        // named intention and void return) for the join point passed on each click.
        dealWithButtonClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "dealWithButtonClick", "com.talvavia.snake.module.consume.article.itemdetail.teamsuit.TeamSuitDetailView", "int", "intention", "", "void"), 543);
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so thrown is rethrown as is; the RuntimeException
        // return type lets callers write throw sneakyThrow(...) with no throws clause.
        throw (T) thrown;
    }
}
