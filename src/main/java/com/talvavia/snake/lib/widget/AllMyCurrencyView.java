/*
 * Shows the player's balances as a horizontal row of seven chips: gold coin, happy coin, apple,
 * crystal, purple crystal, colorful bean and ticket. On construction it inflates the layout,
 * caches each chip's views and attaches one shared click listener. Outside the layout editor it
 * then fills every count from LoginHelper. While attached to a window it is registered on the
 * default EventBus, and four subscribers refresh the counts from LoginHelper or from the event
 * itself. Callers choose which chips appear, and how they look, through the show*, set*Style and
 * refreshCurrencyBg methods; a tap opens a buy dialog, a store page, a crystal guide or a hint
 * popup, depending on the chip.
 */
package com.talvavia.snake.lib.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.talvavia.cmppay.R;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.game.IGameAssembly;
import com.talvavia.snake.assembly.module.pay.ICurrencyAssembly;
import com.talvavia.snake.assembly.module.pay.IPayAssembly;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.util.framework.TouchEffectUtil;
import com.talvavia.snake.model.eventbus.CrystalEvent;
import com.talvavia.snake.model.eventbus.HonorCrystalEvent;
import com.talvavia.snake.model.eventbus.RefreshCoinEvent;
import com.talvavia.snake.module.consume.chip.CrystalGuideDialogView;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.online.eventbus.event.RobCoinScoreChangeEvent;
import com.talvavia.snake.rxjava.SimpleSingleObserver;
import com.talvavia.snake.ui.dialog.BasePopupWindow;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

/**
 * 展示各种货币类型view
 */
public class AllMyCurrencyView extends LinearLayout {

    /**
     * Drawable that refreshCurrencyBg(false) puts behind every chip; fill_bg below is used for
     * true.
     */
    private static final int normal_bg = R.drawable.currency_bg;
    private static final int fill_bg = R.drawable.currency_fill_bg;

    private RelativeLayout goldCoinLayout;
    private ImageView goldCoinIconView;
    private TextView goldCoinCountTv;
    private ImageView goldCoinPlusIv;

    private RelativeLayout happyCoinLayout;
    private ImageView happyCoinIconView;
    private TextView happyCoinCountTv;

    private RelativeLayout colorfulBeanLayout;
    private ImageView colorfulBeanIconView;
    private TextView colorfulBeanCountTv;
    private ImageView colorfulBeanPlusIv;

    private RelativeLayout appleLayout;
    private ImageView appleIconView;
    private TextView appleCountTv;
    private ImageView applePlusIv;

    private RelativeLayout honorCrystalLayout;
    private TextView crystalPurpleCountTv;

    private RelativeLayout crystalLayout;
    private ImageView crystalIconView;
    private TextView crystalCountTv;

    private RelativeLayout ticketLayout;
    private TextView ticketText;

    /**
     * Background image views behind each chip. Only refreshCurrencyBg changes them, separately
     * from the chip layouts' own backgrounds that the style methods set.
     */
    private ImageView colorfulBeanBg;
    private ImageView goldCoinBg;
    private ImageView happyCoinBg;
    private ImageView crystalBg;
    private ImageView crystalPurpleBg;
    private ImageView ticketBg;
    private ImageView appleBg;

    /**
     * Code-only constructor; it delegates with null attributes so both paths run init().
     */
    public AllMyCurrencyView(Context context) {
        this(context, null);
    }

    public AllMyCurrencyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // With attachToRoot true the chips become direct children of this LinearLayout, so
        // initView can find them through this view's findViewById right after.
        LayoutInflater.from(getContext()).inflate(R.layout.all_my_currency_layout, this, true);
        setOrientation(HORIZONTAL);
        initView();

        // The layout editor preview stops here, so it never reaches LoginHelper or AssemblyServer.
        if (isInEditMode()) {
            return;
        }

        initData();
    }

    /**
     * Seeds every count from the values LoginHelper holds. After this, counts change only through
     * the event subscribers or direct setter calls.
     */
    private void initData() {
        setGoldCoinCount(LoginHelper.getGoldCoin());
        setAppleCount(LoginHelper.getDiamond());
        setRobCoinCount(LoginHelper.getHappyCoin());
        setCrystalCount(LoginHelper.getCrystal());
        setCrystalPurpleCount(LoginHelper.getHonorCrystal());
        setColorfulBeanCount(LoginHelper.getColorfulBeanNum());
        setTicketCount(LoginHelper.getPropCount(20004));
    }

    /**
     * 只显示金币
     */
    public void justShowGoldCoinStyle() {
        // Hides every chip except gold coin, but leaves the ticket chip's visibility as it was.
        showGoldCoin(true);
        showApple(false);
        showHonorCrystal(false);
        showRobCoin(false);
        showCrystal(false);
        showColorBean(false);

        goldCoinLayout.setBackgroundResource(R.drawable.shape_603376c5_corners12_size);
        goldCoinCountTv.setTextColor(Color.parseColor("#ffffff"));
    }

    /**
     * Must run after inflation. Every chip layout gets the same buyClickListener, which tells the
     * chips apart by view id, and each also gets a touch effect.
     */
    private void initView() {
        goldCoinLayout = findViewById(R.id.gold_coin_layout);
        goldCoinIconView = findViewById(R.id.gold_coin_icon_view);
        goldCoinCountTv = findViewById(R.id.gold_coin_count_tv);
        goldCoinPlusIv = findViewById(R.id.gold_coin_plus_iv);

        happyCoinLayout = findViewById(R.id.happy_coin_layout);
        happyCoinIconView = findViewById(R.id.happy_coin_icon_view);
        happyCoinCountTv = findViewById(R.id.happy_coin_count_tv);

        appleLayout = findViewById(R.id.apple_layout);
        appleIconView = findViewById(R.id.apple_icon_view);
        appleCountTv = findViewById(R.id.apple_count_tv);
        applePlusIv = findViewById(R.id.apple_plus_iv);

        crystalLayout = findViewById(R.id.crystal_layout);
        crystalIconView = findViewById(R.id.crystal_icon_view);
        crystalCountTv = findViewById(R.id.crystal_count_tv);

        honorCrystalLayout = findViewById(R.id.crystal_purple_layout);
        crystalPurpleCountTv = findViewById(R.id.crystal_purple_count_tv);

        ticketLayout = findViewById(R.id.ticket);
        ticketText = findViewById(R.id.ticket_count_tv);

        colorfulBeanLayout = findViewById(R.id.colorful_bean_layout);
        colorfulBeanIconView = findViewById(R.id.colorful_bean_icon_view);
        colorfulBeanCountTv = findViewById(R.id.colorful_bean_count_tv);
        colorfulBeanPlusIv = findViewById(R.id.colorful_bean_plus_iv);

        colorfulBeanBg = findViewById(R.id.colorful_bean_bg);
        goldCoinBg = findViewById(R.id.gold_coin_bg);
        happyCoinBg = findViewById(R.id.happy_coin_bg);
        crystalBg = findViewById(R.id.crystal_bg);
        crystalPurpleBg = findViewById(R.id.crystal_purple_bg);
        ticketBg = findViewById(R.id.ticket_bg);
        appleBg = findViewById(R.id.apple_bg);

        // buyClickListener is already set at this point: its field initializer runs right after
        // super(...), before the constructor body calls init(), so a null listener is never
        // attached.
        goldCoinLayout.setOnClickListener(buyClickListener);
        happyCoinLayout.setOnClickListener(buyClickListener);
        appleLayout.setOnClickListener(buyClickListener);
        crystalLayout.setOnClickListener(buyClickListener);
        honorCrystalLayout.setOnClickListener(buyClickListener);
        colorfulBeanLayout.setOnClickListener(buyClickListener);
        ticketLayout.setOnClickListener(buyClickListener);

        TouchEffectUtil.addTouchEffect(goldCoinLayout);
        TouchEffectUtil.addTouchEffect(happyCoinLayout);
        TouchEffectUtil.addTouchEffect(appleLayout);
        TouchEffectUtil.addTouchEffect(crystalLayout);
        TouchEffectUtil.addTouchEffect(honorCrystalLayout);
        TouchEffectUtil.addTouchEffect(colorfulBeanLayout);
        TouchEffectUtil.addTouchEffect(ticketLayout);
    }

    public RelativeLayout getAppleLayout() {
        return appleLayout;
    }

    public RelativeLayout getHappyCoinLayout() {
        return happyCoinLayout;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registration lasts only while the view is attached. Events posted while it is detached
        // are not received, so after reattaching it shows its old counts until the next event.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Pairs with the register call so the default EventBus stops holding this view once it
        // leaves the window.
        EventBus.getDefault().unregister(this);
    }

    /**
     * lock true gives every chip background fill_bg and false gives normal_bg; count texts, icons
     * and the chip layouts themselves are not touched.
     */
    public void refreshCurrencyBg(boolean lock) {
        colorfulBeanBg.setBackgroundResource(lock ? fill_bg : normal_bg);
        goldCoinBg.setBackgroundResource(lock ? fill_bg : normal_bg);
        happyCoinBg.setBackgroundResource(lock ? fill_bg : normal_bg);
        crystalBg.setBackgroundResource(lock ? fill_bg : normal_bg);
        crystalPurpleBg.setBackgroundResource(lock ? fill_bg : normal_bg);
        ticketBg.setBackgroundResource(lock ? fill_bg : normal_bg);
        appleBg.setBackgroundResource(lock ? fill_bg : normal_bg);
    }

    /**
     * Same as the boolean overload, but with any drawable resource id the caller chooses.
     */
    public void refreshCurrencyBg(int bgResId) {
        colorfulBeanBg.setBackgroundResource(bgResId);
        goldCoinBg.setBackgroundResource(bgResId);
        happyCoinBg.setBackgroundResource(bgResId);
        crystalBg.setBackgroundResource(bgResId);
        crystalPurpleBg.setBackgroundResource(bgResId);
        ticketBg.setBackgroundResource(bgResId);
        appleBg.setBackgroundResource(bgResId);
    }

    /**
     * Hides only the crystal chip and keeps the other chips' visibility, while the apple and happy
     * coin chips get the shape_6b32d8 background and white text.
     */
    public void setRobCoinStyle() {
        showCrystal(false);
        appleLayout.setBackgroundResource(R.drawable.shape_6b32d8_corners12_size);
        appleCountTv.setTextColor(getResources().getColor(R.color.sk_white));
        happyCoinLayout.setBackgroundResource(R.drawable.shape_6b32d8_corners12_size);
        happyCoinCountTv.setTextColor(getResources().getColor(R.color.sk_white));
    }

    /**
     * Shows gold coin and apple and hides crystal, purple crystal and happy coin; the colorful
     * bean and ticket chips keep their current visibility.
     */
    public void setGoldCoinStyle() {
        showGoldCoin(true);
        showApple(true);
        showHonorCrystal(false);
        showRobCoin(false);
        showCrystal(false);

        appleLayout.setBackgroundResource(R.drawable.shape_603376c5_corners12_size);
        appleCountTv.setTextColor(Color.parseColor("#ffffff"));
        applePlusIv.setImageResource(R.drawable.plus_yellow_14x14);

        goldCoinLayout.setBackgroundResource(R.drawable.shape_603376c5_corners12_size);
        goldCoinCountTv.setTextColor(Color.parseColor("#ffffff"));
        goldCoinPlusIv.setImageResource(R.drawable.plus_yellow_14x14);
        // INVISIBLE, unlike GONE, hides the gold plus icon but keeps its space inside the chip;
        // the apple chip's plus stays visible.
        goldCoinPlusIv.setVisibility(INVISIBLE);
    }

    /**
     * The dialog's result is observed on the main thread. On success it posts
     * RobCoinScoreChangeEvent with happyCoin -1, so onScoreChange below skips the happy coin
     * branch and sets only the apple count, taking it from LoginHelper.getDiamond().
     */
    void showBuyAppleDialog() {
        AssemblyServer.get(IPayAssembly.class).showBuyAppleDialog(getContext())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSingleObserver<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);

                EventBus.getDefault().post(RobCoinScoreChangeEvent.newInstance(-1L, LoginHelper.getDiamond()));
            }
        });
    }

    /**
     * Opens the purchase dialog without waiting for a result, so the shown count changes only when
     * a later event arrives.
     */
    public void showBuyHappyCoinDialog() {
        AssemblyServer.get(ICurrencyAssembly.class).showBuyHappyCoinDialog(getContext());
    }

    /**
     * The gold count is formatted by commonConvertNum, while the apple, crystal and bean counts
     * show the raw number.
     */
    public void setGoldCoinCount(int count) {
        goldCoinCountTv.setText(AssemblyServer.get(ICurrencyAssembly.class).commonConvertNum(count));
    }

    public void setAppleCount(int apple) {
        appleCountTv.setText(String.valueOf(apple));
    }

    public void setCrystalCount(int crystal) {
        crystalCountTv.setText(String.valueOf(crystal));
    }

    public void setCrystalPurpleCount(int crystalPurple) {
        crystalPurpleCountTv.setText(String.valueOf(crystalPurple));
    }

    /**
     * Takes a long and formats it with convertHappyCoinUnit; onScoreChange passes event values
     * here unchanged.
     */
    public void setRobCoinCount(long robCoin) {
        happyCoinCountTv.setText(AssemblyServer.get(ICurrencyAssembly.class).convertHappyCoinUnit(robCoin));
    }

    public void setColorfulBeanCount(int count) {
        colorfulBeanCountTv.setText(String.valueOf(count));
    }

    public void showCrystal(boolean show) {
        crystalLayout.setVisibility(convertVisible(show));
    }

    public void showApple(boolean show) {
        appleLayout.setVisibility(convertVisible(show));
    }

    public void showGoldCoin(boolean show) {
        goldCoinLayout.setVisibility(convertVisible(show));
    }

    public void showRobCoin(boolean show) {
        happyCoinLayout.setVisibility(convertVisible(show));
    }

    public void showColorBean(boolean show) {
        colorfulBeanLayout.setVisibility(convertVisible(show));
    }

    /**
     * Shows the bean chip and removes both its click listener and its plus icon. Nothing in this
     * class sets that listener again, so a later showColorBean(true) still shows a chip that
     * ignores taps.
     */
    public void showColorBeanWithNoClick() {
        colorfulBeanLayout.setVisibility(convertVisible(true));
        colorfulBeanLayout.setOnClickListener(null);
        colorfulBeanPlusIv.setVisibility(GONE);
    }

    public void showHonorCrystal(boolean show) {
        honorCrystalLayout.setVisibility(convertVisible(show));
    }

    public void showTicket(boolean show) {
        ticketLayout.setVisibility(convertVisible(show));
    }

    /**
     * Ticket counterpart of showColorBeanWithNoClick. The plus icon has no field, so it is looked
     * up on every call.
     */
    public void showTicketWithNoClick() {
        ticketLayout.setVisibility(convertVisible(true));
        ticketLayout.setOnClickListener(null);
        findViewById(R.id.ticket_plus_iv).setVisibility(GONE);
    }

    /**
     * Hidden chips use GONE, so they take no space and the remaining chips close up in the row.
     */
    private int convertVisible(boolean showView) {
        return showView ? View.VISIBLE : View.GONE;
    }

    /**
     * Private, so the ticket count changes only in initData and onCoinRefreshEvent.
     */
    private void setTicketCount(int count) {
        ticketText.setText(count + "");
    }

    /**
     * Routes taps by the clicked chip's id, and does nothing for any chip while IGameAssembly
     * reports matching. The bean and ticket chips open the currency store with different
     * arguments, and the two crystal chips open the guide with type 1 or 2.
     */
    private SingleClickListener buyClickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            // 正在匹配时不响应点击
            if (AssemblyServer.get(IGameAssembly.class).checkMatching()) return;

            int id = v.getId();
            if (id == R.id.gold_coin_layout) {
                showGoldCoinHint();
            } else if (id == R.id.happy_coin_layout) {
                showBuyHappyCoinDialog();
            } else if (id == R.id.apple_layout) {
                showBuyAppleDialog();
            } else if (id == R.id.crystal_layout) {
                showCrystalGuide(1);
            } else if (id == R.id.crystal_purple_layout) {
                showCrystalGuide(2);
            } else if (id == R.id.colorful_bean_layout) {
                AssemblyServer.get(ICurrencyAssembly.class).showCurrencyStore(getContext(), 10);
            } else if (id == R.id.ticket) {
                AssemblyServer.get(ICurrencyAssembly.class).showCurrencyStore(getContext(), 4);
            }

        }
    };

    /**
     * Protected, so a subclass can replace the crystal guide; the crystal chip passes 1 and the
     * purple crystal chip passes 2.
     */
    protected void showCrystalGuide(int type) {
        CrystalGuideDialogView.show(getContext(), type);
    }

    public void showGoldCoinHint() {
        // 在金币左侧弹出提示图
        int width = ScreenUtil.dip2px(152f);
        // Popup size in pixels. The same width is subtracted below, so the popup's right edge
        // meets the chip's left edge.
        int height = ScreenUtil.dip2px(80f);
        ImageView hintIv = new ImageView(getContext());
        hintIv.setImageResource(R.drawable.currency_goldcoin_hint);
        // Each tap builds a new popup; this method keeps no reference to it.
        PopupWindow popupWindow = new BasePopupWindow(hintIv, width, height);

        // Window coordinates of the chip's top-left corner. For example, with the chip at (500,
        // 40) and a computed width of 456 px, the popup's left edge lands at x 44 and its top 6dp
        // above y 40.
        int[] popupWindowPoint = new int[2];
        goldCoinLayout.getLocationInWindow(popupWindowPoint);
        popupWindow.showAtLocation(goldCoinLayout, Gravity.NO_GRAVITY,
                popupWindowPoint[0] - width, popupWindowPoint[1] - ScreenUtil.dip2px(6f));
    }

    /**
     * 龙珠用于自动刷新显示个数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCrystalUpdate(CrystalEvent event) {
        // Rereads LoginHelper instead of the event, so the display matches what LoginHelper holds
        // at delivery time.
        setCrystalCount(LoginHelper.getCrystal());
    }

    /**
     * 尊享龙珠用于自动刷新显示个数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHonorCrystalUpdate(HonorCrystalEvent event) {
        // Same pattern as onCrystalUpdate, for the purple crystal count.
        setCrystalPurpleCount(LoginHelper.getHonorCrystal());
    }

    /**
     * 更新货币显示信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCoinRefreshEvent(RefreshCoinEvent event) {
        // Full resync from LoginHelper; the happy coin total is also handed to IPayAssembly, as
        // onScoreChange does.
        setGoldCoinCount(LoginHelper.getGoldCoin());
        setAppleCount(LoginHelper.getDiamond());
        setColorfulBeanCount(LoginHelper.getColorfulBeanNum());
        setRobCoinCount(LoginHelper.getHappyCoin());
        AssemblyServer.get(IPayAssembly.class).setTotalHappyCoin(LoginHelper.getHappyCoin());
        setTicketCount(LoginHelper.getPropCount(20004));
        setCrystalPurpleCount(LoginHelper.getHonorCrystal());
        setCrystalCount(LoginHelper.getCrystal());
    }

    /**
     * No thread mode is given, so EventBus delivers on the posting thread; the post from
     * showBuyAppleDialog comes from the main thread. A field equal to -1 means the sender left
     * that currency unchanged.
     */
    @Subscribe
    public void onScoreChange(RobCoinScoreChangeEvent event) {
        // 抢金币分数
        if (event.happyCoin != -1) {
            // The new value is shown, passed to IPayAssembly and written back to LoginHelper, so
            // later reads such as onCoinRefreshEvent see it.
            setRobCoinCount(event.happyCoin);
            AssemblyServer.get(IPayAssembly.class).setTotalHappyCoin(event.happyCoin);
            LoginHelper.setHappyCoin(event.happyCoin);
        }

        // 抢苹果分数
        if (event.diamond != -1) {
            // Example: an event (happyCoin -1, diamond 120) leaves happy coin alone and sets both
            // the apple text and LoginHelper's diamond to 120.
            setAppleCount(event.diamond);
            LoginHelper.setDiamond(event.diamond);
        }

    }
}
