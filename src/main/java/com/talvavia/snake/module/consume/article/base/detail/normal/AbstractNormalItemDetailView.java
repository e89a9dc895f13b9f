/*
 * Shows a transparent detail card for one article and turns its two price buttons into buy,
 * gift-buy, how-to-get, use or sell actions. The constructor gets a presenter from the subclass
 * hook, inflates and wires the views, then fills texts and buttons from that presenter. The
 * integer scene picks the button layout, and each price button carries its action code as an
 * Integer tag that the click listener reads back and routes to a presenter call. A successful
 * purchase switches the scene to 2 and rebuilds the buttons.
 */
package com.talvavia.snake.module.consume.article.base.detail.normal;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.clickaudio.AspectOnClick;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.model.entity.article.good.articleInfo.PropInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.model.entity.article.good.server.PriceInfoModel;
import com.talvavia.snake.model.manager.article.backpack.MyPropManager;
import com.talvavia.snake.module.consume.article.itemdetail.PriceButton;
import com.talvavia.snake.uiframework.fragment.FragmentLayoutWrapper;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * 文章的详情展示页面
 *
 */
public abstract class AbstractNormalItemDetailView<T extends ArticleBaseModel> extends FragmentLayoutWrapper implements NormalItemDetailContract.View {

    protected T model;
    protected NormalItemDetailPresenter presenter;
    /**
     * Button mode read by refreshButton: 1 and 4 show shop prices, 2 and 6 a use button, 5 a sell
     * button; buyItemSuccess rewrites it to 2.
     */
    protected int scene;

    protected TextView achieveWayTv;
    protected ImageView imageView;

    protected TextView mNameTv;
    private TextView mMainDescTv;
    private TextView mSubDescTv;

    protected TextView bottomDesc;
    protected TextView appleDiscount;
    protected TextView normalLtemLimitDesc;

    protected PriceButton priceButton1;
    protected PriceButton priceButton2;
    protected ImageView close;

    public AbstractNormalItemDetailView(Context context, T model, int scene) {
        super(context);
        this.scene = scene;
        this.model = model;
        // The presenter must exist before bindView, which reads every text from it; the subclass's
        // createPresenter runs before that subclass's own field initializers, so it should rely
        // only on its parameters.
        presenter = createPresenter(model, scene);
        initView();
        bindView();
    }

    protected abstract NormalItemDetailPresenter createPresenter(T model, int scene);

    /**
     * A text view becomes visible only when it has text, and the subtitle only for a multi-line
     * description: "a\nb" shows "a" as the main line and "b" as the subtitle.
     */
    protected void bindView() {
        if (!TextUtils.isEmpty(presenter.getTitle())) {
            mNameTv.setText(presenter.getTitle());
            mNameTv.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(presenter.getDesc())) {
            mMainDescTv.setText(presenter.getDesc());
            mMainDescTv.setVisibility(View.VISIBLE);
        }
        if (presenter.hasMultiDesc()) {
            if (!TextUtils.isEmpty(presenter.getSubtitle())) {
                mSubDescTv.setText(presenter.getSubtitle());
                mSubDescTv.setVisibility(View.VISIBLE);
            }
        }
        refreshButton();
    }


    @Override
    public void buyItemSuccess() {
        ToastUtil.show("购买成功");
        // Scene 2 hides the first button and gives the second a use or "我知道了" label with tag 5.
        scene = 2;
        refreshButton();
    }

    @Override
    public void refreshView() {

    }

    /**
     * Field initializers run before the constructor body, so this listener exists when initView
     * attaches it. Price buttons are told apart by their Integer tag, not by which button was hit,
     * and a price button without an Integer tag is ignored.
     */
    private SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            int i = v.getId();
            if (i == R.id.price_btn1 || i == R.id.price_btn2) {
                Object tag = v.getTag();
                if (tag instanceof Integer) {
                    int type = (int) tag;
                    dealWithButtonClick(type);
                }

            } else if (i == R.id.ks_detail_close) {
                close();

            }
        }
    };

    @Override
    public void close() {
        finish();
    }

    @Override
    public void onUseEvent() {

    }

    protected void initView() {
        FrameLayout.inflate(getContext(), R.layout.ring_detail_view, this);
        mNameTv = (TextView) findViewById(R.id.ring_name_tv);
        mMainDescTv = (TextView) findViewById(R.id.main_desc_tv);
        mSubDescTv = (TextView) findViewById(R.id.sub_desc_tv);
        bottomDesc = (TextView) findViewById(R.id.normal_item_preview_desc);
        close = (ImageView) findViewById(R.id.ks_detail_close);
        findViewById(R.id.root_container).setOnClickListener(view -> close());
        // The top container's id matches no branch, but having a listener makes it clickable, so
        // taps on the card stop there instead of reaching root_container, whose tap closes the
        // view.
        findViewById(R.id.top_container).setOnClickListener(clickListener);
        priceButton1 = (PriceButton) findViewById(R.id.price_btn1);
        priceButton2 = (PriceButton) findViewById(R.id.price_btn2);
        achieveWayTv = (TextView) findViewById(R.id.achieve_way_tv);

        priceButton1.setOnClickListener(clickListener);
        priceButton2.setOnClickListener(clickListener);
        priceButton2.setBackgroundType(1);
        close.setOnClickListener(clickListener);
        imageView = (ImageView) findViewById(R.id.item_detail_img);
        appleDiscount = (TextView) findViewById(R.id.ks_discount_bg);
        normalLtemLimitDesc = (TextView) findViewById(R.id.normal_item_limit_desc);
    }


    /**
     * Tags 5 and 7 equal BUTTON_TYPE_USE and BUTTON_TYPE_SELL. A scene other than 1, 2, 4, 5 or 6
     * leaves both buttons unchanged, and the 150×36 dp params apply only where the second button
     * shows alone.
     */
    protected void refreshButton() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtil.dip2px(150), ScreenUtil.dip2px(36.0F));
        switch (scene) {
            case 1:
            case 4:
                // These tags are set before refreshShopButton, which replaces the first button's
                // tag with BUTTON_TYPE_DETAIL when the item can't be bought.
                priceButton1.setTag(BUTTON_TYPE_NORMAL_BUY);
                priceButton2.setTag(BUTTON_TYPE_GIFT_BUY);
                refreshShopButton();
                break;
            case 2:
                priceButton1.setVisibility(View.GONE);
                priceButton2.setVisibility(View.VISIBLE);
                priceButton2.setLayoutParams(layoutParams);
                // canBeUse changes only the label; both labels keep tag 5, so a tap always goes to
                // presenter.use().
                if (canBeUse()) {
                    priceButton2.setBtnText("使用");
                } else {
                    priceButton2.setBtnText("我知道了");
                }
                priceButton2.setTag(5);
                break;
            case 5:
                priceButton1.setVisibility(View.GONE);
                priceButton2.setVisibility(View.VISIBLE);
                priceButton2.setBtnText("出售");
                priceButton2.setTag(7);
                priceButton2.setLayoutParams(layoutParams);
                break;
            case 6:
                priceButton1.setVisibility(View.GONE);
                priceButton2.setVisibility(View.VISIBLE);
                priceButton2.setLayoutParams(layoutParams);
                if (canBeUse()) {
                    priceButton2.setBtnText("使用");
                } else {
                    priceButton2.setBtnText("未获得");
                }
                priceButton2.setTag(5);
                break;
        }
    }

    /**
     * 是否可以使用
     */
    protected abstract boolean canBeUse();


    /**
     * 刷新商店类型的购买按钮
     */
    private void refreshShopButton() {
        // The presenter returns the normal list for scene 1, the happy list for scene 4 and an
        // empty list otherwise.
        List<PriceInfoModel> priceInfoModelList = presenter.getPriceInfoList();

        priceButton1.setVisibility(View.VISIBLE);
        appleDiscount.setVisibility(View.GONE);

        // The discount badge is hidden first and shown again only when an in-use discount card is
        // found for these prices; its text appends the card's effect.
        ArticleBaseModel propModel = MyPropManager.getInstance().getInUseDiscountCard(presenter.model, priceInfoModelList);
        if (propModel != null) {
            appleDiscount.setVisibility(View.VISIBLE);
            appleDiscount.setText("苹果抵扣券立减" + ((PropInfoModel) propModel.getInfo()).getEffect());
        }
        if (presenter.canBuy()) {
            // A list that can be bought but is empty has no price to buy at, so both buttons are
            // hidden.
            if (priceInfoModelList.size() == 1) {
                PriceInfoModel priceInfoModel = priceInfoModelList.get(0);
                // Price type 5 is shown as an RMB price; any other type shows the amount, the
                // discounted price and that currency's icon URL.
                if (priceInfoModel.type == 5) {
                    priceButton1.setRmbPrice(priceInfoModel.getRMBPrice());
                } else {
                    priceButton1.setPriceWithRealPrice(priceInfoModel.num, priceInfoModel.getDiscountPrice(), presenter.getCurrencyUrlWithType(priceInfoModel.type), priceInfoModel.type);
                }
                priceButton2.setVisibility(View.GONE);
            } else if (priceInfoModelList.size() >= 2) {
                priceButton2.setVisibility(View.VISIBLE);
                PriceInfoModel priceInfoModel0 = priceInfoModelList.get(0);
                if (priceInfoModel0.type == 5) {
                    priceButton1.setRmbPrice(priceInfoModel0.getRMBPrice());
                } else {
                    priceButton1.setPriceWithRealPrice(priceInfoModel0.num, priceInfoModel0.getDiscountPrice(), presenter.getCurrencyUrlWithType(priceInfoModel0.type), priceInfoModel0.type);
                }
                PriceInfoModel priceInfoModel1 = priceInfoModelList.get(1);
                if (priceInfoModel1.type == 5) {
                    priceButton2.setRmbPrice(priceInfoModel1.getRMBPrice());
                } else {
                    priceButton2.setPriceWithRealPrice(priceInfoModel1.num, priceInfoModel1.getDiscountPrice(), presenter.getCurrencyUrlWithType(priceInfoModel1.type), priceInfoModel1.type);
                }
            } else {
                priceButton1.setVisibility(View.GONE);
                priceButton2.setVisibility(View.GONE);
            }

        } else {
            // A get method other than 0 turns the first button into a how-to-get link whose label
            // depends on whether a jump URL is set.
            priceButton1.setTag(BUTTON_TYPE_DETAIL);
            priceButton1.setBtnText(presenter.getHowToGetText());
            priceButton2.setVisibility(View.GONE);
        }
    }

    private static final int BUTTON_TYPE_NORMAL_BUY = 0;
    private static final int BUTTON_TYPE_GIFT_BUY = 1;
    private static final int BUTTON_TYPE_DETAIL = 3;//如何获取
    private static final int BUTTON_TYPE_USE = 5;//使用
    private static final int BUTTON_TYPE_SELL = 7;//出售


    // 点击切面使用的方法执行连接点
    private static final JoinPoint.StaticPart joinPoint;

    static {
        // Built once for the class: a method-execution static part describing
        // dealWithButtonClick(int), which each click pairs with this instance and its argument.
        Factory factory = new Factory("AbstractNormalItemDetailView.java", AbstractNormalItemDetailView.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "dealWithButtonClick", "com.talvavia.snake.module.consume.article.base.detail.normal.AbstractNormalItemDetailView", "int", "intention", "", "void"), 234);
    }

    private void dealWithButtonClick(int position) {
        try {
            // The click aspect is called with this join point before the chosen action runs.
            JoinPoint clickJoinPoint = Factory.makeJP(joinPoint, this, this, Conversions.intObject(position));
            AspectOnClick.aspectOf().onClick(clickJoinPoint);
            // Codes 0 and 1 index straight into the price list, so they depend on
            // refreshShopButton tagging only buttons whose prices exist; an unknown code does
            // nothing.
            switch (position) {
                case BUTTON_TYPE_NORMAL_BUY:
                    presenter.buy((PriceInfoModel) presenter.getPriceInfoList().get(0));
                    break;

                case BUTTON_TYPE_GIFT_BUY:
                    presenter.buy((PriceInfoModel) presenter.getPriceInfoList().get(1));
                    break;

                case BUTTON_TYPE_DETAIL:
                    presenter.howToGet();
                    break;

                case BUTTON_TYPE_USE:
                    presenter.use();
                    break;
                case BUTTON_TYPE_SELL:
                    presenter.sell();
            }
        } catch (Throwable throwable) {
            // Any Throwable, checked or not, leaves unchanged and unwrapped; sneakyThrow's return
            // type only lets this line be written as a throw.
            throw sneakyThrow(throwable);
        }
    }

    // 不声明受检异常而原样抛出
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws E {
        throw (E) throwable;
    }

    @Override
    public boolean isTransparent() {
        return true;
    }
}
