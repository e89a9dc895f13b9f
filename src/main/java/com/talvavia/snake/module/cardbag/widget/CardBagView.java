/*
 * A full-screen card bag shop that shows one bag at a time and lets the user buy it with currency
 * or by watching an ad. initView inflates the layout and creates a CardBagPresenter with this
 * view. The presenter owns the data and calls back through the CardBagContract.View methods. The
 * shared currentItem index picks the bag for every presenter query, and refreshView rebuilds the
 * buttons, bubbles and ad icon from that bag. The price buttons carry their price bean as a tag,
 * and clicks hand that bean to the presenter. A buy then plays a fly-and-light animation that ends
 * by posting PlayDrawCardLottie on EventBus, which this view joins and leaves with its window.
 */
package com.talvavia.snake.module.cardbag.widget;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.talvavia.snake.app.config.cardbag.CardBagRedDotHelper;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.ad.IAdAssembly;
import com.talvavia.snake.assembly.module.comm.ICommAssembly;
import com.talvavia.snake.drawcard.R;
import com.talvavia.snake.lib.animator.AnimatoCompleteCallback;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.lib.util.framework.TouchEffectUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.lib.widget.AllMyCurrencyView;
import com.talvavia.snake.lib.widget.AutoGifImageView;
import com.talvavia.snake.lib.widget.animation.FlyAnimationView;
import com.talvavia.snake.model.entity.article.good.articleInfo.CardBagInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.CardBagModel;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.eventbus.cardbag.CurrencyAdEvent;
import com.talvavia.snake.model.manager.article.CurrencyManager;
import com.talvavia.snake.module.cardbag.CardBagContract;
import com.talvavia.snake.module.cardbag.CardBagPresenter;
import com.talvavia.snake.module.cardbag.PlayDrawCardLottie;
import com.talvavia.snake.module.cardbag.cardbagdetail.CardBagDetailView;
import com.talvavia.snake.module.cardbag.viewpager.InfiniteAdapter;
import com.talvavia.snake.module.cardbag.viewpager.ViewPagerItem;
import com.talvavia.snake.record.ScreenEventBuilder;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.system.screen.IScreenProvider;
import com.talvavia.snake.system.screen.ScreenHelper;
import com.talvavia.snake.ui.widget.svga.SVGABaseView;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CardBagView extends FrameLayout implements CardBagContract.View {


    /**
     * Container for the current bag's page; setCurrentIndex destroys its first child before the
     * adapter adds the page for the new index.
     */
    private FrameLayout pager;

    private ImageView mIvOpenCardBag;

    /**
     * Built in bindView from presenter.getAllDatas(), so it must exist before setCurrentIndex runs
     * or the delayed preload fires.
     */
    private InfiniteAdapter adapter;

    private CurrencyAdPopView adPopView;

    private CardBagButton button1;
    private CardBagButton button2;
    private CardBagButton button3;


    private Button ad;
    private TextView centerBubbleText;
    private TextView leftBubbleText;

    /**
     * Drives the center bubble refresh loop and the left bubble hide timer; onDetachedFromWindow
     * cancels both so neither runs after the view leaves the window.
     */
    private Handler handler = new Handler();

    /**
     * Created first in initView with this view, then queried by currentItem in every refresh.
     */
    private CardBagContract.Presenter presenter;
    private TextView bottomDesc1;
    private TextView bottomDesc2;
    private TextView bottomDesc3;
    private AutoGifImageView skinRewardIv;
    private SVGABaseView cardGuideFinger;
    private AllMyCurrencyView myCurrencyView;
    private FlyAnimationView flyAnimationView;
    private SVGABaseView btLight1;
    private SVGABaseView btLight2;
    private SVGABaseView btLight3;
    private static final  String CARD_FLY_ANIM_LIGHT = "svga/card/card_bt_fly_light.svga";
    private static final String SVGA_TEAM_BATTLE_GUIDE_HAND = "svga/team_battle/team_battle_guide_hand.svga";

    public CardBagView(@NonNull Context context) {
        super(context);
        initView();
    }

    public CardBagView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Index of the bag being shown; only setCurrentIndex changes it, and every presenter call here
     * passes it.
     */
    private int currentItem = 0;
    /**
     * 当前货币类型
     */
    private int currentCurrencyType;

    /**
     * One listener for the open-card-bag image, the three price buttons and the ad button,
     * dispatched by view id.
     */
    private SingleClickListener singleClickListener = new SingleClickListener() {
        @Override
        public void onClicked(View view) {
            int id = view.getId();
            if (id == R.id.iv_open_card_bag) {
                // The anonymous contract captures this model, so the detail view keeps showing the
                // bag that was current at click time.
                CardBagModel model = presenter.getCurrentCardBag(currentItem);

                CardBagDetailView.show(getContext(), new CardBagDetailView.DataContract() {

                    @Override
                    public String getTitle() {
                        return model.getDisplayName();
                    }

                    @Override
                    public List<RewardInfo> getFirstReward() {
                        return model.getInfo().getRare_reward_list();
                    }

                    @Override
                    public String getFirstTitle() {
                        return ResHelper.getString(R.string.sk_draw_card_rare_reward);
                    }

                    @Override
                    public List<RewardInfo> getSecondReward() {
                        return model.getInfo().getGeneral_reward_list();
                    }

                    @Override
                    public String getSecondTitle() {
                        return ResHelper.getString(R.string.sk_draw_card_normal_reward);
                    }
                }, () -> {
                    playCurrentItemAnimation();
                });
                pauseAllAnimation();
            } else {
                // Any click except the open-card-bag image hides the guide finger, ad clicks
                // included.
                hideCardFingerAnim();
                if (id == R.id.card_bag_button1 ||
                        id == R.id.card_bag_button2 ||
                        id == R.id.card_bag_button3) {
                    // The tag comes from refreshButton; the instanceof test also fails on a null
                    // tag, so a slot without a bean does nothing.
                    if (view.getTag() != null && view.getTag() instanceof CardBagInfoModel.MultiBuyPriceBean) {
                        CardBagInfoModel.MultiBuyPriceBean priceBean = (CardBagInfoModel.MultiBuyPriceBean) view.getTag();
                        presenter.buyWithCurrency(view,priceBean, currentItem);
                    }
                } else if (id == R.id.ad_icon) {
                    presenter.buyWithAd(currentItem);
                }
            }
        }
    };

    /**
     * Both constructors call this. The presenter is created before inflation and view lookups, and
     * initViewLogic then needs every field found here to be non-null.
     */
    public void initView() {
        presenter = new CardBagPresenter(this);
        FrameLayout.inflate(getContext(), R.layout.card_bag, this);
        pager = (FrameLayout) findViewById(R.id.card_pager_pager);
        mIvOpenCardBag = (ImageView)findViewById(R.id.iv_open_card_bag);
        button1 = (CardBagButton) findViewById(R.id.card_bag_button1);
        button2 = (CardBagButton) findViewById(R.id.card_bag_button2);
        button3 = (CardBagButton) findViewById(R.id.card_bag_button3);
        centerBubbleText = (TextView) findViewById(R.id.tv_center_bubble_text);
        leftBubbleText = (TextView) findViewById(R.id.left_bubble_text);
        bottomDesc1 = (TextView) findViewById(R.id.card_bag_bottom_text1);
        bottomDesc2 = (TextView) findViewById(R.id.card_bag_bottom_text2);
        bottomDesc3 = (TextView) findViewById(R.id.card_bag_bottom_text3);
        ad = (Button) findViewById(R.id.ad_icon);
        skinRewardIv = (AutoGifImageView) findViewById(R.id.card_reward_skin_iv);
        cardGuideFinger = (SVGABaseView) findViewById(R.id.card_guide_hand);
        myCurrencyView = (AllMyCurrencyView) findViewById(R.id.card_bag_my_currency_view);
        adPopView = (CurrencyAdPopView) findViewById(R.id.card_bag_currency_ad_pop);
        flyAnimationView = (FlyAnimationView) findViewById(R.id.currency_fly_anim_view);
        btLight1 = (SVGABaseView) findViewById(R.id.card_bag_light1);
        btLight2 = (SVGABaseView) findViewById(R.id.card_bag_light2);
        btLight3 = (SVGABaseView) findViewById(R.id.card_bag_light3);
        TouchEffectUtil.addTouchEffect(mIvOpenCardBag);
        TouchEffectUtil.addTouchEffect(button1);
        TouchEffectUtil.addTouchEffect(button2);
        TouchEffectUtil.addTouchEffect(button3);
        initViewLogic();
    }


    /**
     * bindView must come before the presenter calls because it builds the adapter. refreshData
     * follows the first refreshView, and preloading the adapter pages waits 300 ms behind both.
     */
    public void initViewLogic() {
        initCurrencyLayout();
        bindView();
        presenter.initCurrentItem();
        refreshView();
        presenter.refreshData();
        postDelayed(() -> {
            adapter.preload(getContext());
        }, 300);
        fillDisplayCutoutScreen();
    }


    private void bindView() {
        adapter = new InfiniteAdapter(presenter.getAllDatas());
        mIvOpenCardBag.setOnClickListener(singleClickListener);
        button1.setOnClickListener(singleClickListener);
        button2.setOnClickListener(singleClickListener);
        button3.setOnClickListener(singleClickListener);
        ad.setOnClickListener(singleClickListener);
    }

    /**
     * 适配刘海屏
     */
    private void fillDisplayCutoutScreen() {
        // Only screens whose provider reports a hole cutout get adjusted; otherwise the layout
        // margins stay as inflated.
        IScreenProvider iScreenProvider = ScreenHelper.checkIsDisplayCutout();
        if(iScreenProvider != null && iScreenProvider.isHoleCutoutScreen()) {
            ConstraintLayout.LayoutParams topLayoutParams = (ConstraintLayout.LayoutParams)myCurrencyView.getLayoutParams();
            // Keeps the larger of the safe inset and the existing margin; for example, an inset of
            // 80 px and a margin of 24 px gives 80 px.
            topLayoutParams.rightMargin = Math.max(iScreenProvider.getSafeInsetWidth(), topLayoutParams.rightMargin);
            myCurrencyView.setLayoutParams(topLayoutParams);

            ConstraintLayout.LayoutParams cardLayoutParams = (ConstraintLayout.LayoutParams)mIvOpenCardBag.getLayoutParams();
            // The open image's margin follows the currency view's final margin plus the qb_px_10
            // dimension, so the two stay aligned after the cutout shift.
            cardLayoutParams.rightMargin = topLayoutParams.rightMargin + ResHelper.getDimensionPixelSize(R.dimen.qb_px_10);
            mIvOpenCardBag.setLayoutParams(cardLayoutParams);
        }
    }


    /**
     * Starts with only ticket and color bean visible; switchCurrencyView later narrows this to the
     * one matching the current bag's price.
     */
    private void initCurrencyLayout() {
        myCurrencyView.showCrystal(false);
        myCurrencyView.showRobCoin(false);
        myCurrencyView.showHonorCrystal(false);
        myCurrencyView.showApple(false);
        myCurrencyView.showTicket(true);
        myCurrencyView.showColorBean(true);
    }

    /**
     * A null bean gives an empty string, so a hidden third slot gets blank text. Types 1 and 2 use
     * the sk_rose name and types 3 and 4 use sk_four_leaf_clover. Any other type formats with an
     * empty name, and the count fills two placeholders.
     */
    public String getBottomDesc(int type, CardBagInfoModel.MultiBuyPriceBean priceBean,int index) {
        if (priceBean == null) {
            return "";
        }
        String name = "";
        switch (type) {
            case 1:
            case 2:
                name = ResHelper.getString(R.string.sk_rose);
                break;
            case 3:
            case 4:
                name = ResHelper.getString(R.string.sk_four_leaf_clover);
                break;
        }
        String format = ResHelper.getString(R.string.sk_draw_card_buy_send, priceBean.getCount(), name, priceBean.getCount());
        // For type 3 the middle slot always shows the buy-all-left-times text, whatever its count.
        if (type == 3 && index == 1) {
            format = ResHelper.getString(R.string.sk_draw_card_buy_all_left_times);
        }
        return format;
    }

    /**
     * refreshCenterBubble runs before refreshButton, so the type 3 handling in refreshButton can
     * override the bubble's visibility and text.
     */
    @Override
    public void refreshView() {
        refreshReward();
        refreshAd();
        refreshCenterBubble();
        refreshButton();
    }

    private void refreshReward() {
        mIvOpenCardBag.setVisibility(VISIBLE);
    }

    /**
     * Reads the buyable price for slots 0, 1 and 2 of the current bag. Only the third slot may be
     * hidden, when its bean is null; the first two are always shown.
     */
    public void refreshButton() {
        CardBagModel cardBagModel = presenter.getCurrentCardBag(currentItem);

        int type = cardBagModel.getInfo().getType();
        CardBagInfoModel.MultiBuyPriceBean bean1 = presenter.getCanBuyPrice(0, currentItem);
        CardBagInfoModel.MultiBuyPriceBean bean2 = presenter.getCanBuyPrice(1, currentItem);
        CardBagInfoModel.MultiBuyPriceBean bean3 = presenter.getCanBuyPrice(2, currentItem);

        // Type 3 relabels the second button as buy-all and forces the center bubble visible. The
        // bubble text becomes the no-left-times string only when that slot's count is 0; otherwise
        // it keeps what refreshCenterBubble set.
        if (type == 3) {
            bean2.setButtonDesc(ResHelper.getString(R.string.sk_draw_card_buy_all));
            centerBubbleText.setVisibility(VISIBLE);
            if(bean2.getCount() == 0) {
                centerBubbleText.setText(ResHelper.getString(R.string.sk_draw_card_no_left_times_today));
            }
        }

        // Tags are reset on every refresh, so a click always buys with the price shown now.
        button1.setTag(bean1);
        button2.setTag(bean2);
        button3.setTag(bean3);

        button1.setData(bean1);
        button2.setData(bean2);
        button3.setData(bean3);

        button1.setVisibility(VISIBLE);
        button2.setVisibility(VISIBLE);
        button3.setVisibility(bean3 == null ? GONE : VISIBLE);

        bottomDesc1.setText(getBottomDesc(type, bean1, 0));
        bottomDesc2.setText(getBottomDesc(type, bean2, 1));
        bottomDesc3.setText(getBottomDesc(type, bean3, 2));
        bottomDesc1.setVisibility(VISIBLE);
        bottomDesc2.setVisibility(VISIBLE);
        bottomDesc3.setVisibility(bean3 == null ? GONE : VISIBLE);
        // Only the first slot's money type decides the shown currency and the icon used by the buy
        // animation.
        currentCurrencyType = bean1.getMoney_type();
        //切换currency view
        switchCurrencyView(currentCurrencyType);

        // The pop view gets the currency type and bag and decides by itself whether to show.
        adPopView.checkShowPop(currentCurrencyType, cardBagModel);
    }


    public void switchCurrentItem(int index) {
        presenter.switchCurrentItem(index);
    }


    /** 切换货币显示view */
    private void switchCurrencyView(int moneyType){
        switch (moneyType) {
            case 4 :
                myCurrencyView.showColorBean(false);
                myCurrencyView.showTicket(true);
                break;
            case 10 :
                myCurrencyView.showColorBean(true);
                myCurrencyView.showTicket(false);
                break;
        }
    }

    /**
     * Shows the ad button only when the presenter allows an ad purchase for the current bag.
     */
    public void refreshAd() {
        if (presenter.showAd(currentItem)) {
            ad.setVisibility(VISIBLE);

        } else {
            ad.setVisibility(GONE);
        }
    }


    /**
     * The badge shows only when show is true and reward is non-null. Hiding also clears the
     * listener, so a stale reward's skin detail can't be opened.
     */
    @Override
    public void refreshSkinReward(boolean show, RewardInfo reward) {
        if (show && reward != null) {
            skinRewardIv.setVisibility(VISIBLE);
            ImageLoaderUtil.loadNormalImage(reward.badge, skinRewardIv);
            skinRewardIv.setOnClickListener(v -> {
                AssemblyServer.get(ICommAssembly.class).showSkinDetailView(getContext(),reward.skinId);
            });

        } else {
            skinRewardIv.setVisibility(GONE);
            skinRewardIv.setOnClickListener(null);
        }
    }

    /**
     * Reschedules itself every 6000 ms. Removing the pending run first means repeated refreshView
     * calls still leave one timer, and detaching ends the loop.
     */
    private void refreshCenterBubble() {
        handler.removeCallbacks(refreshCenterBubble);
        handler.postDelayed(refreshCenterBubble, 6000);
        CharSequence tips = presenter.getCenterBubbleText(currentItem);
        if (!TextUtils.isEmpty(tips)) {
            centerBubbleText.setText(tips);
            centerBubbleText.setVisibility(VISIBLE);
        } else {
            centerBubbleText.setVisibility(GONE);
        }
    }

    /**
     * New text restarts the 5000 ms hide timer; empty text hides the bubble at once without
     * cancelling a pending hide.
     */
    @Override
    public void refreshLeftBubble() {
        String tips = presenter.getLeftBubbleText(currentItem);
        if (!TextUtils.isEmpty(tips)) {
            leftBubbleText.setText(tips);
            leftBubbleText.setVisibility(VISIBLE);
            handler.removeCallbacks(removeBubble);
            handler.postDelayed(removeBubble, 5000);
        } else {
            leftBubbleText.setVisibility(GONE);
        }
    }

    /**
     * A screen event is recorded only when the index really changes, titled with the new bag's
     * display name. The old page is removed before the new one is added, so the pager holds one
     * page after each switch.
     */
    @Override
    public void setCurrentIndex(int index) {
        int preIndex = currentItem;
        currentItem = index;
        if (preIndex != currentItem) {
            new ScreenEventBuilder()
                    .setUrl("snake://drawCard")
                    .setTitle(presenter.getCurrentCardBag(currentItem).getDisplayName())
                    .execute();
        }

        View oldRender = null;
        if (pager.getChildCount() > 0) {
            oldRender = pager.getChildAt(0);
        }
        if (oldRender != null) {
            adapter.destroyItem(pager, currentItem, oldRender);
        }
        adapter.instantiateItem(pager, index);

        // Marks the new bag read. When the presenter allows an ad for it, a video ad is preloaded
        // for the activity found from this view's context.
        CardBagRedDotHelper.getInstance().setCardBagRead(presenter.getCurrentCardBag(currentItem));
        boolean showAd = presenter.showAd(currentItem);
        if (showAd) {
            //加载广告
            AssemblyServer
                    .get(IAdAssembly.class)
                    .checkLoadVideoAdWithReport(
                            ContextUtil.scanActivity(getContext()),
                            17,
                            null
                    );
        }
        // The page must be instantiated before playCurrentItemAnimation, which finds it by its
        // tag.
        refreshView();
        playCurrentItemAnimation();

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attach can happen more than once, so the isRegistered check prevents a second
        // registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCurrencyAdEvent(CurrencyAdEvent event) {
        // Only watch-video events refresh the screen; EventBus delivers them on the main thread.
        if (event.code == CurrencyAdEvent.CODE_WATCH_VIDEO) {
            refreshView();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(refreshCenterBubble);
        handler.removeCallbacks(removeBubble);
        EventBus.getDefault().unregister(this);
    }


    /**
     * Wraps the method so it can post and remove itself on the handler.
     */
    private Runnable refreshCenterBubble = () -> refreshCenterBubble();

    /**
     * Target of the 5000 ms left bubble timer set in refreshLeftBubble.
     */
    private Runnable removeBubble = new Runnable() {
        @Override
        public void run() {
            leftBubbleText.setVisibility(GONE);
        }
    };

    @Override
    public void showCardFingerAnim() {
        cardGuideFinger.setVisibility(VISIBLE);
        // Shows the guide hand and loads its SVGA asset each time it is called.
        cardGuideFinger.loadFromAsset(SVGA_TEAM_BATTLE_GUIDE_HAND);
    }


    @Override
    public void hideCardFingerAnim() {
        // Only changes visibility when the finger is showing.
        if(cardGuideFinger.getVisibility() == VISIBLE){
            cardGuideFinger.setVisibility(GONE);
        }
    }

    /**
     * Pauses every page in the pager while the detail view is open.
     */
    private void pauseAllAnimation(){
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            ((ViewPagerItem) child).pauseAnimation();
        }
    }

    /**
     * Plays only the page whose tag is the same object as the current bag model and pauses the
     * others. Children that are not ViewPagerItem are skipped.
     */
    private void playCurrentItemAnimation(){
        CardBagModel cardBagModel = presenter.getCurrentCardBag(currentItem);
        for(int i = 0;i <  pager.getChildCount();i++){
            View child = pager.getChildAt(i);
            if(child instanceof ViewPagerItem){
                if(child.getTag() == cardBagModel) {
                    ((ViewPagerItem)child).playAnimation();
                }else{
                    ((ViewPagerItem)child).pauseAnimation();
                }
            }
        }
    }

    @Override
    public void playBuyItemAnimation(View clickView,AnimatoCompleteCallback callback) {

        // The buy result is passed on by posting a PlayDrawCardLottie that wraps the caller's
        // callback.
        Runnable endCallBack = () -> EventBus.getDefault().post(new PlayDrawCardLottie(callback));

        // With no clicked view, the fly and light steps are skipped and the event is posted at
        // once.
        if(clickView == null){
            endCallBack.run();
            return;
        }
        String imageUrl = CurrencyManager.getInstance().getCurrencyUrlWithType(currentCurrencyType);
        // The currency icon flies from the currency bar to the clicked button, then that button's
        // light plays. A view other than the three buttons gets no light and no PlayDrawCardLottie
        // post.
        flyAnimationView.playAnimation(myCurrencyView, clickView, imageUrl, () -> {
            if (clickView == button1) {
                playFlyLightAnim(btLight1, endCallBack);
            } else if (clickView == button2) {
                playFlyLightAnim(btLight2, endCallBack);
            } else if (clickView == button3) {
                playFlyLightAnim(btLight3, endCallBack);
            }
        });
    }

    /**
     * Shows the light, loads its asset, hides it 300 ms later on the main handler, and then runs
     * the callback if one was given.
     */
    private void playFlyLightAnim(SVGABaseView svgaView,Runnable callback){
        svgaView.setVisibility(View.VISIBLE);
        svgaView.loadFromAsset(CARD_FLY_ANIM_LIGHT);
        MainHandlerUtil.postDelay(() -> {
            svgaView.setVisibility(View.GONE);
            if (callback != null) {
                callback.run();
            }
        }, 300);

    }

}
