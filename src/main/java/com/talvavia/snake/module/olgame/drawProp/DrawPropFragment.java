/*
 * Shows a transparent prop-draw overlay with six item slots and a draw button. Opening plays an
 * SVGA intro and then a looping SVGA, and the slots fill from the prop config with the current
 * prop marked. Pressing draw disables the button and asks the server for a result. It then spins
 * the highlight with DrawAnimUtil from the current prop to the drawn one, shows the rewards and
 * redraws. While attached the view listens on EventBus and closes when a ClosePropDrawDialog with
 * its tag arrives.
 */
package com.talvavia.snake.module.olgame.drawProp;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.talvavia.snake.R;
import com.talvavia.snake.app.config.game.GamePropConfig;
import com.talvavia.snake.lib.util.framework.TouchEffectUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.IFragmentLayoutManager;
import com.talvavia.snake.model.entity.article.good.articleModel.GamePropModel;
import com.talvavia.snake.model.entity.game.GamePropResult;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.eventbus.match.ClosePropDrawDialog;
import com.talvavia.snake.model.eventbus.match.GamePropChangeEvent;
import com.talvavia.snake.model.manager.article.CurrencyManager;
import com.talvavia.snake.model.manager.game.GamePropManager;
import com.talvavia.snake.model.repo.GamePropModelRepo;
import com.talvavia.snake.module.consume.article.SmallItemDetailView;
import com.talvavia.snake.module.olgame.internal.match.MatchUIStatus;
import com.talvavia.snake.module.olgame.matching.MatchingFloaterView;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.widget.svga.SVGABaseView;
import com.talvavia.snake.ui.widget.svga.SVGAUtil;
import com.talvavia.snake.uiframework.fragment.FragmentLayoutWrapper;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DrawPropFragment extends FragmentLayoutWrapper {

    /**
     * Slot views in layout order; a slot's list index is the prop index used with GamePropManager.
     */
    private List<DrawPropItemView> itemViews = new ArrayList<>();
    private SVGABaseView svgaOpenAnimView;
    private SVGABaseView svgaLoopAnimView;
    private View itemViewContainer;
    private View propDrawButton;
    private ImageView propDrawImg;
    private TextView propDrawTv;
    /**
     * Milliseconds after which the loop animation starts even if the intro has not reported
     * finishing.
     */
    private int OpenAnimTimeOut = 4000;
    /**
     * Guards showData so the loop animation starts once, whichever of the intro callback or the
     * timeout comes first.
     */
    private boolean hasFinishOpenAnim = false;
    /**
     * Compared by reference with ClosePropDrawDialog.tag to decide whether an event targets this
     * instance.
     */
    private Object belongTag = null;

    public DrawPropFragment(Context context, Object tag) {
        super(context);
        this.belongTag = tag;
        initView();
    }

    /**
     * Shows the overlay only when prop access is on, the draw price index is -1 and
     * shownGuidePropToday is false. The show runs 500 ms later, is skipped if matching has begun,
     * records the time through saveGuidePropTime and swallows any error.
     */
    public static void checkAutoShow(Context context, Object tag) {
        if (GamePropManager.getInstance().isGamePropAccess()) {
            if(GamePropManager.getInstance().getDrawPriceIndex() == -1 && !GamePropManager.getInstance().shownGuidePropToday()){
                MainHandlerUtil.postDelay(() -> {
                    try {
                        if (MatchUIStatus.isMatching()) {
                            return;
                        }
                        show(context, tag);
                        GamePropManager.getInstance().saveGuidePropTime();
                    } catch (Throwable t) {

                    }
                }, 500);
            }
        }
    }

    /**
     * Opens the item detail for a slot's prop when the repo holds a model for its id.
     */
    SingleClickListener clickProp = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            // Ignores views that are not one of the six slots.
            if (!itemViews.contains(v)) {
                return;
            }
            int propId = getPropIdByPropView(v);
            GamePropModel gamePropModel = GamePropModelRepo.getInstance().getDataById(propId);
            if (gamePropModel != null) {
                SmallItemDetailView.show(getContext(), gamePropModel.getGoodInfoModel(), gamePropModel.getItemType(), gamePropModel.getId());
            }
        }
    };

    private void drawProp() {
        if (MatchingFloaterView.checkMatching()) {
            return;
        }
        // Disabled to block repeat draws while the request runs; only the failure path and
        // onShowed enable it again.
        propDrawButton.setEnabled(false);
        // Captured before the request, so the spin starts from the prop that was current when the
        // button was pressed.
        final int startIndex = GamePropManager.getInstance().getCurrentPropIndex(0);
        GamePropManager.getInstance().drawPropFromServer(getContext(), new BaseHandler.Callback<GamePropResult>() {
            @Override
            public void onSuccess(GamePropResult m, String tip) {
                final int propId = m.getPropId();
                // The drawn prop's slot index becomes the spin target.
                int shakeIndex = GamePropManager.getInstance().getPropIndex(propId);
                playDrawAnim(propId, startIndex, shakeIndex, m.list);
            }

            @Override
            public void onFail(String tip) {
                propDrawButton.setEnabled(true);
            }
        });
    }

    SingleClickListener singleClickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            drawProp();
        }
    };

    /**
     * Makes the pressed slot's prop current, redraws the selection and broadcasts a
     * GamePropChangeEvent.
     */
    View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            int propId = DrawPropFragment.this.getPropIdByPropView(view);
            GamePropManager.getInstance().saveCurrentPropId(propId);
            refreshUI();
            EventBus.getDefault().post(new GamePropChangeEvent());
            return true;
        }
    };

    private void initView() {
        inflate(getContext(), R.layout.game_draw_prop_view, this);
        svgaOpenAnimView = (SVGABaseView) findViewById(R.id.svga_open_anim_view);
        svgaLoopAnimView = findViewById(R.id.svga_loop_anim_view);
        itemViews.add((DrawPropItemView) findViewById(R.id.first_item_view));
        itemViews.add((DrawPropItemView) findViewById(R.id.second_item_view));
        itemViews.add((DrawPropItemView) findViewById(R.id.third_item_view));
        itemViews.add((DrawPropItemView) findViewById(R.id.forth_item_view));
        itemViews.add((DrawPropItemView) findViewById(R.id.fifth_item_view));
        itemViews.add((DrawPropItemView) findViewById(R.id.sixth_item_view));
        itemViewContainer = findViewById(R.id.item_view_container);
        propDrawButton = findViewById(R.id.prop_draw_button);
        propDrawImg = (ImageView) findViewById(R.id.prop_draw_img);
        propDrawTv = (TextView) findViewById(R.id.prop_draw_tv);
        refreshUI();

        setCloseButtonEnable(R.id.prop_close_button);
        propDrawButton.setOnClickListener(singleClickListener);
        for (View v : itemViews) {
            v.setOnClickListener(clickProp);
        }
        TouchEffectUtil.addTouchEffect(propDrawButton);

        postDelayed(() -> playAnim(), 50);
    }

    /**
     * Grows a view from 30% to full size about its centre while fading it from half to full alpha;
     * the overshoot makes it briefly pass full size.
     */
    public static void playAlphaShowAnim(View view, int duration) {
        AlphaAnimation alpha = new AlphaAnimation(0.5f, 1.0f);
        alpha.setDuration(duration);
        ScaleAnimation scale = new ScaleAnimation(0.3f, 1f, 0.3f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(duration);
        AnimationSet anim = new AnimationSet(true);
        anim.addAnimation(alpha);
        anim.addAnimation(scale);
        anim.setInterpolator(new OvershootInterpolator());
        view.startAnimation(anim);
    }

    private void playAnim() {
        final Runnable showData = new Runnable() {
            @Override
            public void run() {
                if (hasFinishOpenAnim) {
                    return;
                }
                hasFinishOpenAnim = true;
                svgaLoopAnimView.setVisibility(VISIBLE);
                svgaLoopAnimView.startAnimation();
            }
        };

        svgaOpenAnimView.loadFromAsset("svga/drawprop/dj_open.svga", new SVGAUtil.OnCompleteCallback() {
            @Override
            public void onEntityPrepared(SVGAVideoEntity svgaVideoEntity) {
                // The slots pop in 10 ms after the intro is prepared.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        itemViewContainer.setVisibility(VISIBLE);
                        playAlphaShowAnim(itemViewContainer, 220);
                    }
                }, 10);

                svgaOpenAnimView.setVisibility(VISIBLE);
                svgaOpenAnimView.setImageDrawable(new SVGADrawable(svgaVideoEntity));
                svgaOpenAnimView.startAnimation();
            }

            @Override
            public void onFailed() {
                // On a failed load only the slots appear; the loop animation still starts from the
                // timeout.
                itemViewContainer.setVisibility(VISIBLE);
            }
        });
        svgaOpenAnimView.setCallback(new SVGABaseView.Callback() {
            @Override
            public void onFinished() {
                showData.run();
            }
        });
        // Fallback for when onFinished never fires, for example after a failed load.
        postDelayed(() -> showData.run(), OpenAnimTimeOut);
    }

    private void refreshUI() {
        int propId = GamePropManager.getInstance().getCurrentPropId();
        List<GamePropConfig.Prop> propList = GamePropManager.getInstance().getConfig().propList;
        // Without a prop list the overlay closes itself.
        if (propList == null) {
            finish();
            return;
        }
        // Slots beyond the list length become INVISIBLE and keep their layout space; a slot is
        // marked when its skinId equals the current prop id.
        for (int i = 0; i < itemViews.size(); i++) {
            if (i < propList.size()) {
                int skinId = propList.get(i).skinId;
                itemViews.get(i).setData(propList.get(i), skinId == propId);
                itemViews.get(i).setVisibility(VISIBLE);
            } else {
                itemViews.get(i).setVisibility(INVISIBLE);
            }
        }

        //刷新按钮
        GamePropConfig.Price price = GamePropManager.getInstance().getDrawPrice();
        // A missing price or a zero amount means the draw is free: the currency icon is hidden and
        // the label depends on whether the last draw was today.
        if (price == null || price.num == 0) {
            propDrawImg.setVisibility(GONE);
            if (!GamePropManager.getInstance().lastDrawIsToday()) {
                propDrawTv.setText("免费抽取");
            } else {
                propDrawTv.setText("限时免费抽取");
            }
        } else {
            propDrawImg.setVisibility(VISIBLE);
            try {
                // Image-loading errors are printed and ignored, so the label below is still set.
                ImageLoaderUtil.loadNormalImage(CurrencyManager.getInstance().getCurrencyThumbnailUrlWithType(price.type), propDrawImg);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // The first draw and repeat draws get different labels, both prefixed with the amount,
            // e.g. a price of 50 gives "x50 " before the text.
            if (GamePropManager.getInstance().getDrawCount() == 0) {
                propDrawTv.setText("x" + price.num + " 抽取");
            } else {
                propDrawTv.setText("x" + price.num + " 再抽一次");

            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached; onDetachedFromWindow unregisters, so no events reach a
        // detached view.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClosePropDrawDialog(ClosePropDrawDialog e) {
        // Reference comparison: only the exact tag object passed to the constructor matches.
        if (belongTag == e.tag) {
            finish();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onShowed(IFragmentLayoutManager fragmentManager) {
        super.onShowed(fragmentManager);
        // Each time the overlay is shown, the draw button is enabled again.
        propDrawButton.setEnabled(true);
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

    /**
     * Returns -1 when the lookup throws; a view not in the list yields index -1, which is still
     * passed to getPropId.
     */
    private int getPropIdByPropView(View view) {
        try {
            int index = itemViews.indexOf(view);
            return GamePropManager.getInstance().getPropId(index);
        } catch (Throwable t) {

        }
        return -1;
    }

    private void playDrawAnim(final int propId, int startIndex, int shakeIndex, final List<RewardInfo> list) {
        DrawAnimUtil.playDrawAnim(startIndex, shakeIndex, itemViews, new Runnable() {
            @Override
            public void run() {
                // Skips the rewards and the redraw if the overlay is no longer shown when the spin
                // ends.
                if (!isShown()) {
                    return;
                }
                GeneralRewardView.show(DrawPropFragment.this.getContext(), list);
                refreshUI();
            }
        });
    }

    /**
     * Creates a new overlay bound to the tag and hands it to FragmentUtil.
     */
    public static void show(Context ctx, Object tag) {
        FragmentUtil.show(ctx, new DrawPropFragment(ctx, tag));
    }
}
