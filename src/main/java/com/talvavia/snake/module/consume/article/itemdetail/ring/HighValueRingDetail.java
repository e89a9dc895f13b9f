/*
 * Shows a ring's detail screen with a background image, an animated ring, a close icon and one
 * action button placed from a coordinate string. The constructor builds the presenter, then
 * inflates the views, then binds the data. Binding plays an intro animation through
 * RingShowAnimViewController and shows the ring view only when that animation ends or is skipped.
 * The button's integer tag, set from the scene by refreshPriceButton, decides which presenter
 * action a tap runs. After a successful purchase the scene becomes 2, so the next tap runs the use
 * action.
 */
package com.talvavia.snake.module.consume.article.itemdetail.ring;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.clickaudio.AspectOnClick;
import com.talvavia.snake.helper.statictics.CrashHelper;
import com.talvavia.snake.lib.util.framework.PacketUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.IFragmentLayoutManager;
import com.talvavia.snake.lib.widget.wedding.RingView;
import com.talvavia.snake.model.entity.article.good.articleInfo.RingInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.RingModel;
import com.talvavia.snake.module.consume.article.base.detail.normal.NormalItemDetailContract;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.uiframework.fragment.FragmentLayoutWrapper;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class HighValueRingDetail extends FragmentLayoutWrapper implements NormalItemDetailContract.View {

    // Join point passed to the click aspect whenever dealWithButtonClick runs.
    private static final JoinPoint.StaticPart BUTTON_CLICK_PART = createButtonClickPart();

    private ImageView ringBgIv;
    private RingView ringView;
    private ImageView ringCloseIv;
    private ImageView ringBtn;
    /**
     * Picks the button tag and whether the bag or store button image is loaded; buyItemSuccess
     * changes it to 2.
     */
    private int scene;

    private RingShowAnimViewController animViewController;

    private final RingModel model;
    private RingDetailViewPresenterNormal presenter;

    public HighValueRingDetail(@NonNull Context context, @NonNull RingModel model, int scene) {
        super(context);
        this.scene = scene;
        this.model = model;
        // The presenter must exist before initView, because initView calls refreshPriceButton,
        // which calls presenter.canBuy().
        presenter = new RingDetailViewPresenterNormal(model, this, scene);
        initView();
        initData();
    }

    /**
     * Describes dealWithButtonClick(int intention) as a method-execution join point, so the click
     * aspect receives the method name and its int argument.
     */
    private static JoinPoint.StaticPart createButtonClickPart() {
        Factory factory = new Factory("HighValueRingDetail.java", HighValueRingDetail.class);
        return factory.makeSJP("method-execution", factory.makeMethodSig("2", "dealWithButtonClick",
                "com.talvavia.snake.module.consume.article.itemdetail.ring.HighValueRingDetail", "int", "intention", "",
                "void"), 110);
    }

    /**
     * The intention is the button tag: 5 use, 7 sell, 0 and 1 buy with the first or second price,
     * 3 how to get; any other value does nothing. Case 1 needs at least two entries in the price
     * list. For example, scene 1 with canBuy true gives tag 0, which buys at the first price.
     */
    private void dealWithButtonClick(int intention) {
        // The aspect is told about the click, with the intention boxed, before any action runs.
        AspectOnClick.aspectOf().onClick(Factory.makeJP(BUTTON_CLICK_PART, this, this, Conversions.intObject(intention)));
        switch (intention) {
            case 5:
                presenter.use();
                break;
            case 7:
                presenter.sell();
                break;
            case 0:
                presenter.buy(presenter.getPriceInfoList().get(0));
                break;
            case 1:
                presenter.buy(presenter.getPriceInfoList().get(1));
                break;
            case 3:
                presenter.howToGet();
                break;
            default:
        }
    }

    /**
     * Needs initView to have run, since it uses ringBtn, ringView and animViewController.
     */
    private void initData() {
        RingInfoModel infoModel = model.getInfo();

        String detailBg = infoModel.getDetailBg();
        if (!TextUtils.isEmpty(detailBg)) {
            ImageLoaderUtil.loadNormalImage(detailBg, ringBgIv);
        }

        String buttonCoordinate = infoModel.getButtonCoordinate();
        // The string is expected as "x,y,width,height" in design units; any other number of parts
        // hides the button.
        String[] split = buttonCoordinate.split(",");
        if (split.length == 4) {
            try {
                int x = Integer.parseInt(split[0]);
                int y = Integer.parseInt(split[1]);
                int width = Integer.parseInt(split[2]);
                int height = Integer.parseInt(split[3]);

                Resources res = getResources();
                int top;
                int bottom;
                int left;
                int right;
                int buttonWidth;
                int buttonHeight;

                // Each number becomes the dimen resource named qb_px_<n>. Bottom and right are the
                // space left in a 582 by 362 design frame: with x=230, width=120, y=292,
                // height=35, right is qb_px_232 and bottom is qb_px_35.
                try {
                    top = res.getDimensionPixelSize(getDimenIdByName("qb_px_" + y));
                    left = res.getDimensionPixelSize(getDimenIdByName("qb_px_" + x));
                    buttonWidth = res.getDimensionPixelSize(getDimenIdByName("qb_px_" + width));
                    buttonHeight = res.getDimensionPixelSize(getDimenIdByName("qb_px_" + height));
                    bottom = res.getDimensionPixelSize(getDimenIdByName("qb_px_" + (362 - height - y)));
                    right = res.getDimensionPixelSize(getDimenIdByName("qb_px_" + (582 - width - x)));
                } catch (Resources.NotFoundException e) {
                    top = res.getDimensionPixelSize(R.dimen.qb_px_292);
                    bottom = res.getDimensionPixelSize(R.dimen.qb_px_33);
                    left = res.getDimensionPixelSize(R.dimen.qb_px_230);
                    right = left;
                    buttonWidth = res.getDimensionPixelSize(R.dimen.qb_px_120);
                    buttonHeight = res.getDimensionPixelSize(R.dimen.qb_px_35);
                    CrashHelper.logException(e);
                }

                // The cast needs the button's parent to give it margin layout params.
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) ringBtn.getLayoutParams();
                lp.rightMargin = right;
                lp.leftMargin = left;

                lp.width = buttonWidth;
                lp.height = buttonHeight;

                lp.topMargin = top;
                lp.bottomMargin = bottom;

                ringBtn.setLayoutParams(lp);

                if (scene == 2) {
                    ImageLoaderUtil.loadNormalImage(infoModel.getButtonBagUrl(), ringBtn);
                } else {
                    ImageLoaderUtil.loadNormalImage(infoModel.getButtonStoreUrl(), ringBtn);
                }
                ringBtn.setVisibility(VISIBLE);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                ringBtn.setVisibility(GONE);
            }
        } else {
            ringBtn.setVisibility(GONE);
        }

        // The ring stays hidden while the intro plays; the runnable below resumes its animation
        // and shows it.
        ringView.setVisibility(INVISIBLE);
        ringView.updateCanPlayAnim(false);//播放动画时，绑定的是static图。
        ringView.update(model);

        RingShowAnimModel showAnimModel = new RingShowAnimModel(infoModel.getEffectsType(), infoModel.getShowEffects());

        // The runnable may run at once when the controller skips playback.
        animViewController.setupAndPlay(showAnimModel, new Runnable() {
            @Override
            public void run() {
                ringView.resumeAnimation();
                ringView.setVisibility(VISIBLE);
            }
        });
    }

    /**
     * The layout is inflated before any lookup, and the controller is built after it because it
     * finds its views inside this layout.
     */
    private void initView() {
        inflate(getContext(), R.layout.view_high_value_ring, this);
        ringBgIv = (ImageView) findViewById(R.id.ring_bg_iv);
        ringView = (RingView) findViewById(R.id.ring_view);
        animViewController = new RingShowAnimViewController(this);
        ringBtn = (ImageView) findViewById(R.id.ring_btn);
        ringCloseIv = (ImageView) findViewById(R.id.ring_close_iv);
        ringCloseIv.setOnClickListener(clickListener);
        ringBtn.setOnClickListener(clickListener);
        refreshPriceButton();
    }

    /**
     * Scenes 1 and 4 give tag 0, or 3 when the item can't be bought; 2 and 6 give 5; 5 gives 7.
     * Other scenes set no tag, so tapping the button does nothing.
     */
    private void refreshPriceButton() {
        switch (scene) {
            case 1:
            case 4:
                ringBtn.setTag(0);
                if (!presenter.canBuy()) {
                    ringBtn.setTag(3);
                }
                break;

            case 2:
            case 6:
                ringBtn.setTag(5);
                break;
            case 5:
                ringBtn.setTag(7);
                break;
            default:
        }
    }

    @Override
    public void buyItemSuccess() {
        ToastUtil.show("购买成功");
        // Only the tag changes to 5 (use); the button image loaded for the old scene stays.
        scene = 2;
        refreshPriceButton();
    }

    @Override
    public void refreshView() {

    }

    @Override
    public void onUseEvent() {

    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

    @Override
    public void onRemoved(IFragmentLayoutManager layoutManager) {
        super.onRemoved(layoutManager);
        // Stops and releases the intro animation when the screen is removed.
        if (animViewController != null) {
            animViewController.clearAnim();
        }
    }

    /**
     * Field initializers run after super(context) and before the constructor body, so the listener
     * exists when initView attaches it.
     */
    private final OnClickListener clickListener = new OnClickListener() {
        // Join point passed to the click aspect on every click.
        private final JoinPoint.StaticPart clickPart = createClickPart();

        private JoinPoint.StaticPart createClickPart() {
            Factory factory = new Factory("HighValueRingDetail.java", getClass());
            return factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                    "com.talvavia.snake.module.consume.article.itemdetail.ring.HighValueRingDetail$1",
                    "android.view.View", "v", "", "void"), 97);
        }

        @Override
        public void onClick(View v) {
            AspectOnClick.aspectOf().onClick(Factory.makeJP(clickPart, this, this, v));
            if (v == ringCloseIv) {
                close();
            } else if (v == ringBtn) {
                // A button without an Integer tag ignores taps.
                Object tag = v.getTag();
                if (tag instanceof Integer) {
                    dealWithButtonClick((int) tag);
                }
            }
        }
    };

    /**
     * getIdentifier returns 0 for an unknown name, and the dimension lookup then throws the
     * NotFoundException handled in initData.
     */
    private int getDimenIdByName(final String name) {
        return getResources().getIdentifier(name, "dimen", PacketUtil.getPacketName());
    }
}
