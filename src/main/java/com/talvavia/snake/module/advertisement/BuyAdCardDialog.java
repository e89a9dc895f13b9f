/*
 * Floating prompt, pinned to the top of the current activity, that offers an ad-skip card or a
 * month card and pulses while it is shown. The public start fetches an optional button image and
 * link from the server. The private start then builds the dialog on the top activity and shows it
 * with whatever was fetched. refreshUI picks the icon and link from the player's props, the
 * show-ad config and the month-card state, and it runs again when the player returns from a jump.
 * The dialog registers on the default EventBus when constructed and closes when a
 * CloseBuyAdCardEvent is posted; dismiss and window detach both unregister it and stop the
 * animation.
 */
package com.talvavia.snake.module.advertisement;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.talvavia.bizprovider.NetAssemblyExt;
import com.talvavia.net.internal.HttpResult;
import com.talvavia.net.internal.HttpRqBody;
import com.talvavia.snake.R;
import com.talvavia.snake.app.config.ShowAdConfig;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.comm.ICommAssembly;
import com.talvavia.snake.helper.jump.internal.IJumpChain;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.lib.crashlog.CrashLog;
import com.talvavia.snake.model.entity.article.good.articleModel.base.BelongCountableBaseModel;
import com.talvavia.snake.model.manager.article.backpack.MyPropManager;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.net.oknet.api.SKServerApi;
import com.talvavia.snake.report.EventBuilder;
import com.talvavia.snake.rxjava.SimpleSingleObserver;
import com.talvavia.snake.store.model.define.MonthCardResult;
import com.talvavia.snake.ui.widget.svga.SVGABaseView;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BuyAdCardDialog extends Dialog {
    private View mContent;
    /**
     * Created lazily by startAnimation and set to null by stopAnimation, so each restart after a
     * stop builds a fresh animator.
     */
    private ValueAnimator mValueAnimator;
    private SVGABaseView mAvBuyIcon;
    private ImageView mIvBuyIcon;
    /**
     * May be null, which counts as having no active month card.
     */
    private MonthCardResult.MonthCardInfo mMonthCardInfo;
    /**
     * Button image URL from the server. A URL ending in .svga is played as an animation; any other
     * value falls back to the bundled icon.
     */
    private String mBtnUrl;
    /**
     * Ad card link from the server. When it is empty, the config link is used instead.
     */
    private String mLink;

    public BuyAdCardDialog(@NonNull Context context, MonthCardResult.MonthCardInfo monthCardInfo, String btnUrl, String link) {
        super(context, R.style.buy_ad_card_dialog);
        mMonthCardInfo = monthCardInfo;
        mBtnUrl = btnUrl;
        mLink = link;
        initView();

        // dismiss and window detach unregister, so the bus holds this dialog until it is
        // dismissed or its window goes away.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void initView() {
        mContent = LayoutInflater.from(getContext()).inflate(R.layout.layout_buy_ad_card_view, null, false);
        setContentView(mContent);
        mAvBuyIcon = mContent.findViewById(R.id.svga_buy_icon);
        mIvBuyIcon = mContent.findViewById(R.id.iv_buy_icon);

        // The first build reports a toast_show event; later refreshes after a jump pass false.
        refreshUI(true);
    }

    /**
     * Both outcomes show the dialog, with a null button and link on failure. onShow runs
     * afterwards in both cases, even when no top activity was found.
     */
    public static void start(MonthCardResult.MonthCardInfo monthCardInfo, Runnable onShow) {
        NetAssemblyExt.getApi(SKServerApi.class)
                .getAdToastBtn(HttpRqBody.create().build())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleObserver<HttpResult<JsonObject>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        start(monthCardInfo, null, null);
                        if (onShow != null) {
                            onShow.run();
                        }
                    }

                    @Override
                    public void onSuccess(HttpResult<JsonObject> httpResult) {
                        super.onSuccess(httpResult);
                        JsonObject serverData = httpResult.getData();
                        // A missing or null key yields null, and start falls back to the defaults.
                        String btnUrl = optString(serverData, "btn_toast");
                        String link = optString(serverData, "link");
                        start(monthCardInfo, btnUrl, link);
                        if (onShow != null) {
                            onShow.run();
                        }
                    }
                });
    }

    /**
     * Returns null for a null object, an absent key or a JSON null; otherwise returns the value as
     * a string.
     */
    private static String optString(JsonObject data, String key) {
        if (data == null || data.get(key) == null || data.get(key).isJsonNull()) {
            return null;
        }
        return data.get(key).getAsString();
    }

    private void startAnimation() {
        if (mValueAnimator == null) {
            // Scales the whole content from full size down to 83% and back each second, repeating
            // until cancelled.
            mValueAnimator = ValueAnimator.ofFloat(1f, 0.83f, 1f);
            mValueAnimator.setDuration(1000);
            mValueAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mValueAnimator.addUpdateListener(animation -> {
                float value = (float) animation.getAnimatedValue();
                mContent.setScaleX(value);
                mContent.setScaleY(value);
            });
        }
        mValueAnimator.start();
    }

    private void stopAnimation() {
        if (mValueAnimator != null) {
            // Cancelling and removing the listeners before clearing the field stops any further
            // scale updates on the content.
            mValueAnimator.cancel();
            mValueAnimator.removeAllUpdateListeners();
            mValueAnimator = null;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        stopAnimation();
        // The isRegistered checks let dismiss and onDetachedFromWindow both run this cleanup
        // without unregistering twice.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on the main thread, because dismiss works on the dialog window.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseEvent(CloseBuyAdCardEvent event) {
        dismiss();
        // Only a successful close reports the finished view to the server. Its result is ignored,
        // and errors are only logged.
        if (event.mSuccess) {
            NetAssemblyExt.getApi(SKServerApi.class).reportAdFinishView(HttpRqBody.create().build()).subscribe(result -> { }, e -> CrashLog.logException(e));
        }
    }

    public void refreshUI(boolean reportSHow) {
        View icon;
        boolean isShowMonthCard;
        String link;
        // An in-use super ad card with a nonzero count takes priority. It gets a static owned icon
        // with no click handler, no pulse and no show event.
        BelongCountableBaseModel superAdCard = MyPropManager.getInstance().getInUseSuperAdCard();
        if (superAdCard != null && superAdCard.getBelongInfo().getCount() != 0) {
            stopAnimation();
            mAvBuyIcon.setVisibility(View.GONE);
            mIvBuyIcon.setVisibility(View.VISIBLE);
            mIvBuyIcon.setImageResource(R.drawable.have_ad_card_icon);
            mIvBuyIcon.setOnClickListener(null);
            return;
        } else {
            ShowAdConfig config = ConfigManager.getInstance().getmConfig().showAdConfig;
            String cardLink = config.buy_ad_card_link;
            String monthCardLink = config.buy_month_card_link;
            // The month card is offered when its link is configured and the player has no active
            // month card. For example, a set link with null info gives the month card, while an
            // empty link always gives the ad card.
            isShowMonthCard = !TextUtils.isEmpty(monthCardLink) && (mMonthCardInfo == null || !mMonthCardInfo.isMonthCardActive());
            if (isShowMonthCard) {
                mAvBuyIcon.setVisibility(View.GONE);
                mIvBuyIcon.setVisibility(View.VISIBLE);
                mIvBuyIcon.setImageResource(R.drawable.buy_month_card_icon);
                icon = mIvBuyIcon;
                link = monthCardLink;
            } else {
                link = TextUtils.isEmpty(mLink) ? cardLink : mLink;
                // Only a non-empty URL ending in .svga is played; any other value shows the static
                // ad card icon.
                if (!TextUtils.isEmpty(mBtnUrl) && mBtnUrl.endsWith(".svga")) {
                    mAvBuyIcon.setVisibility(View.VISIBLE);
                    mIvBuyIcon.setVisibility(View.GONE);
                    mAvBuyIcon.loadFromUrl(mBtnUrl);
                    icon = mAvBuyIcon;
                } else {
                    mAvBuyIcon.setVisibility(View.GONE);
                    mIvBuyIcon.setVisibility(View.VISIBLE);
                    mIvBuyIcon.setImageResource(R.drawable.buy_ad_card_icon);
                    icon = mIvBuyIcon;
                }
            }
            // The show event detail is member_toast for the month card and ad_toast otherwise.
            if (reportSHow) {
                new EventBuilder("GameAction")
                        .addParam("event_name", "toast_show")
                        .addParam("detail", isShowMonthCard ? "member_toast" : "ad_toast")
                        .addParam("source", "skip_ad_toast")
                        .execute(4);
            }

            // Captured as final copies for the listener, so a click uses the choice made in this
            // refresh; each refresh installs a new listener.
            String finalLink = link;
            boolean finalIsShowMonthCard = isShowMonthCard;
            icon.setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    // An empty link makes the click do nothing, not even send the click event.
                    if (TextUtils.isEmpty(finalLink)) {
                        return;
                    }
                    new EventBuilder("GameAction")
                            .addParam("event_name", "toast_click")
                            .addParam("detail", finalIsShowMonthCard ? "member_toast" : "ad_toast")
                            .addParam("source", "skip_ad_toast")
                            .execute(4);

                    JumpManager.doJumpByUrl(BuyAdCardDialog.this.getContext(), finalLink, 0, new IJumpChain.IJumpCallback() {
                        @Override
                        public void onJumpBack() {
                            // Reads props and config again on return, without another show event,
                            // so the icon reflects any change made during the jump.
                            BuyAdCardDialog.this.refreshUI(false);
                        }

                        @Override
                        public void onJumpFailed() {

                        }
                    });
                }
            });
        }
        // The pulse is skipped whenever the SVGA icon is shown.
        if (icon != mAvBuyIcon) {
            startAnimation();
        }
    }

    private static void start(MonthCardResult.MonthCardInfo monthCardInfo, String btnUrl, String link) {
        BuyAdCardDialog dialog = null;
        try {
            // Without a top activity, nothing is shown.
            Activity topActivity = AssemblyServer.get(ICommAssembly.class).getTopActivity();
            if (topActivity == null) {
                return;
            }
            dialog = new BuyAdCardDialog(topActivity, monthCardInfo, btnUrl, link);
            // Not cancellable, so back presses and outside taps leave it open.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                // Wraps its content and sits at the top center over a transparent background.
                dialogWindow.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialogWindow.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
                dialogWindow.getDecorView().setBackgroundResource(R.color.color_transparent);
                // The decor view is made non-focusable and non-clickable, and the window gets
                // FLAG_NOT_FOCUSABLE. The window therefore never takes input focus, and key input
                // stays with the activity beneath it.
                dialogWindow.getDecorView().setOnTouchListener(
                        (v, event) -> false
                );
                dialogWindow.getDecorView().setFocusable(false);
                dialogWindow.getDecorView().setFocusableInTouchMode(false);
                dialogWindow.getDecorView().setClickable(false);
                dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
            dialog.show();
        } catch (Throwable e) {
            if (dialog != null) {
                dialog.dismiss();
            }
            CrashLog.logException(e);
        }
    }
}
