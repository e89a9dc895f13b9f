/*
 * Renders a custom ad inside this LinearLayout. The layout and child view ids come through
 * CustomLayoutId, so setLayoutIds must run before the ad is shown. The two-argument showCustomAd
 * fetches a SplashAdType from WeCustomManager, registers actionListener on it and calls showAd.
 * When a SplashInfo later arrives through refreshSplashUI, the view stores the button and close
 * permissions and calls refreshUI. refreshUI picks one of two renderers by info.extDesc, which
 * switch which layout sections are visible and fill in their text and logo. It then wires the
 * click view to report clicks and posts an exposure report. The other showCustomAd overloads hand
 * this view to WeCustomManager.showCustom instead and only make it visible.
 */
package com.talvavia.ad.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.ad.WeCustomManager;
import com.talvavia.ad.base.IAdShowCallback;
import com.talvavia.ad.utils.AQuery;
import com.talvavia.ad.utils.CustomADUtil;
import com.talvavia.ad.utils.NetImageUtil;
import com.talvavia.adbase.SplashAdType;
import com.talvavia.adbase.entity.SplashInfo;
import com.talvavia.adbase.intef.IAdDisplayCallback;
import com.talvavia.adbase.intef.ISplashActionListener;
import com.talvavia.libbase.R;

/**
 * 自定义广告渲染容器
 */
public class CustomContainerView extends LinearLayout {

    /**
     * Holds the layout resource to inflate and the view ids inside it that the renderers look up.
     * Every field stays 0 until the caller fills it in. The ids form three groups: the icon
     * section (firstTypeLayId and its children), the large-image section (secondTypeLayId and the
     * large ids) and the mid-image section (midTypeLayId and the mid ids).
     */
    public static class CustomLayoutId {
        @LayoutRes
        public int layoutId;
        @IdRes
        public int rootId;
        @IdRes
        public int firstTypeLayId;
        @IdRes
        public int iconId;
        @LayoutRes
        public int titleId;
        @LayoutRes
        public int descId;
        @LayoutRes
        public int logoId;
        @LayoutRes
        public int logoTextId;
        @LayoutRes
        public int clickId;

        @IdRes
        public int secondTypeLayId;
        //大图部分文字描述
        @LayoutRes
        public int largeDescId;
        //大图部分素材id
        @IdRes
        public int largeLogoId;
        //大图部分广告标识
        @LayoutRes
        public int largeAdLogoId;
        @IdRes
        public int largeTextLogoId;
        //大图广告容器
        @IdRes
        public int largeAdContainerId;

        @IdRes
        public int midTypeLayId;
        //中图部分文字描述
        @LayoutRes
        public int midDescId;
        //中图部分素材id
        @IdRes
        public int midLogoId;
        //中图部分广告标识
        @LayoutRes
        public int midAdLogoId;
        @IdRes
        public int midTextLogoId;

        //应用市场类型广告判断标签
        @IdRes
        public int label_large;
        @IdRes
        public int label_small;

        //大图部分点击buttonID
        @IdRes
        public int largeClickBtnId;
    }

    /**
     * Set by setLayoutIds. The two-argument showCustomAd returns early while it is null, and
     * refreshUI and both renderers read ids from it.
     */
    public CustomLayoutId customLayoutId;
    /**
     * View lookup helper bound to this container. It is created in setLayoutIds after inflation,
     * so it is null before that call.
     */
    public AQuery aQuery;
    /**
     * Ad source for the current show, assigned by either showCustomAd path. refreshUI uses it to
     * report clicks and exposure, and reLoadAd uses it to load again.
     */
    public SplashAdType splashAdType;

    /**
     * Both flags start true and are overwritten from each non-null SplashInfo received in
     * refreshSplashUI. They are read back through canShowBtn() and canShowClose().
     */
    private boolean canShowBtn = true;
    private boolean canShowClose = true;

    /**
     * Registered on the SplashAdType by the two-argument showCustomAd. Only refreshSplashUI acts;
     * a null info is ignored, so the previous flags and UI stay as they were.
     */
    private ISplashActionListener actionListener = new ISplashActionListener() {
        @Override
        public void onSuccess(String thirdTag) {

        }

        @Override
        public void refreshSplashUI(SplashInfo info) {
            if (info == null) {
                return;
            }

            CustomContainerView.this.canShowBtn = info.canUseBtn;
            CustomContainerView.this.canShowClose = info.canUseClose;

            refreshUI(info);
        }

        @Override
        public void onFail(String errorCode, String errorMsg) {

        }
    };

    public CustomContainerView(@NonNull Context context) {
        super(context);
    }

    public CustomContainerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must be called before any show or refresh, because refreshUI and both renderers find their
     * views by these ids. The layout is inflated directly into this view, and AQuery is then bound
     * to the result.
     */
    public void setLayoutIds(@NonNull CustomLayoutId customLayoutId) {
        this.customLayoutId = customLayoutId;
        inflate(getContext(), this.customLayoutId.layoutId, this);
        aQuery = new AQuery(this);
    }

    /**
     * Delegates with no parent, so only this view is made visible when the UI refresh arrives.
     */
    public void showCustomAd(Activity activity, String tag, IAdShowCallback showCallBack) {
        showCustomAd(activity, null, tag, showCallBack);
    }

    /**
     * 判断自定义广告是否可用, 不加载广告
     *
     * @param activity
     * @return
     */
    public boolean checkCustomAdWithoutLoad(Activity activity) {
        return WeCustomManager.getInstance().checkCustomAdWithoutLoad(activity);
    }

    /**
     * 判断自定义广告是否可用
     *
     * @param activity
     * @return
     */
    public boolean checkCustomAd(Activity activity) {
        return WeCustomManager.getInstance().checkCustomAd(activity);
    }

    /**
     * 显示自定义广告
     *
     * @param activity
     * @param parent
     * @param showCallBack
     */
    public void showCustomAd(final Activity activity, final ViewGroup parent, String tag, final IAdShowCallback showCallBack) {
        // Lets WeCustomManager drive the show with this view as the target. The listener here
        // never calls refreshUI. On refreshSplashUI it only makes parent (when given) and this
        // view visible. Success and failure reach showCallBack through the manager, not through
        // this listener.
        this.splashAdType = WeCustomManager.getInstance().showCustom(activity, this,
                tag, new ISplashActionListener() {
                    @Override
                    public void onSuccess(String thirdTag) {

                    }

                    @Override
                    public void refreshSplashUI(SplashInfo info) {
                        if (parent != null) {
                            parent.setVisibility(VISIBLE);
                        }
                        setVisibility(VISIBLE);
                    }

                    @Override
                    public void onFail(String errorCode, String errorMsg) {

                    }
                }, showCallBack);
    }

    /**
     * 显示自定义广告
     *
     * @param activity
     * @param showCallBack
     */
    public void showCustomAd(final Activity activity, final IAdShowCallback showCallBack) {
        // Without layout ids the renderers could not find their views, so the method returns
        // without calling showCallBack at all.
        if (customLayoutId == null) {
            return;
        }

        // Fetched fresh on each call and kept in splashAdType for later clicks, exposure and
        // reLoadAd.
        splashAdType = WeCustomManager.getInstance().getSplashAdType(activity);
        if (splashAdType != null) {
            // The listener is attached before showAd so that a refreshSplashUI triggered by the
            // show reaches refreshUI.
            splashAdType.setSplashActionListener(actionListener);

            if (showCallBack != null) {
                // onStartShow fires before showAd and carries the config tag. The display callback
                // then forwards its onSuccess or onFail to showCallBack.
                showCallBack.onStartShow(splashAdType.getConfig().tag);
            }

            splashAdType.showAd(activity, false, null, new IAdDisplayCallback() {
                @Override
                public void onSuccess(String thirdTag) {
                    if (showCallBack != null) {
                        showCallBack.onSuccess(thirdTag);
                    }
                }

                @Override
                public void onFail(String errorCode, String errorMsg) {
                    if (showCallBack != null) {
                        showCallBack.onFail(errorCode, errorMsg);
                    }
                }
            });
        } else {
            if (showCallBack != null) {
                // A missing ad source is reported as a failure with an empty error code.
                showCallBack.onFail("", "splashAdType is null");
            }
        }
    }

    /**
     * 重新加载广告
     *
     * @param activity
     */
    public void reLoadAd(Activity activity) {
        // Does nothing until a showCustomAd call has assigned splashAdType.
        if (splashAdType != null) {
            splashAdType.loadAd(activity);
        }
    }

    /**
     * Called from actionListener with a non-null info. It shows the view, renders content, sets
     * the action button, wires clicks and schedules exposure. The four extDesc values listed below
     * go to showOppoCustomView; any other value, including null, goes to showOtherCustomView.
     */
    protected void refreshUI(SplashInfo info) {
        setVisibility(VISIBLE);
        if ("oppo_custom_large".equals(info.extDesc)
                || "oppo_custom".equals(info.extDesc)
                || "oppo_custom320".equals(info.extDesc)
                || "oppo_nativecollect".equals(info.extDesc)) {
            showOppoCustomView(info);
        } else {
            showOtherCustomView(info);
        }

        //显示按钮
        if (TextUtils.isEmpty(info.clickBtnText)) {
            aQuery.id(customLayoutId.largeClickBtnId).view.setVisibility(GONE);
        } else {
            aQuery.id(customLayoutId.largeClickBtnId).view.setVisibility(VISIBLE);
            aQuery.id(customLayoutId.largeClickBtnId).text(info.clickBtnText);
        }

        // When splashAdType asks for confirmation, the click is reported only if the user accepts
        // the dialog, and cancelling drops it. Without that request the click is reported at once,
        // with the tapped view.
        aQuery.id(customLayoutId.clickId).clicked(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (splashAdType.checkConfirmDialog(getContext())) {
                    showDownloadDialog(new Runnable() {
                        @Override
                        public void run() {
                            splashAdType.setClick(v);
                        }
                    });
                } else {
                    splashAdType.setClick(v);
                }
            }
        });

        // Posted so that exposure is reported on a later main-thread pass, after this update, with
        // the whole container as the exposed view.
        post(new Runnable() {
            @Override
            public void run() {
                splashAdType.setExposure(CustomContainerView.this);
            }
        });
    }

    /**
     * Three of the four extDesc values force a type whatever info.showType says: the
     * large-suffixed one gives 2, the 320-suffixed one gives 3 and the bare one gives 1. The
     * fourth value keeps showType, so only it can reach type 4. For example, showType 4 with the
     * bare value renders the icon section.
     */
    private void showOppoCustomView(SplashInfo info) {
        // 1:图素材广告 2:大图片广告 3:中图广告 4:应用市场信息流广告(ViewGroup广告容器)
        int actType = info.showType;
        if ("oppo_custom_large".equals(info.extDesc)) {
            //大图
            actType = 2;
        } else if ("oppo_custom320".equals(info.extDesc)) {
            actType = 3;
        } else if ("oppo_custom".equals(info.extDesc)) {
            actType = 1;
        }

        // Each branch shows one of the three sections and hides the other two.
        if (actType == 2) {
            findViewById(customLayoutId.firstTypeLayId).setVisibility(GONE);
            findViewById(customLayoutId.midTypeLayId).setVisibility(GONE);
            findViewById(customLayoutId.secondTypeLayId).setVisibility(VISIBLE);

            // 大图
            aQuery.id(customLayoutId.largeLogoId).image(info.largeLogoUrl);
            //自定义广告简介
            if (!TextUtils.isEmpty(info.descStr)) {
                aQuery.id(customLayoutId.largeDescId).text(info.descStr);
            }

            // Ad badge precedence, repeated in every branch: a non-empty logoUrl first, then
            // adLogoBitmap, then logoRsId when it is non-zero. If none of them is set, the badge
            // view keeps what it showed before.
            if (TextUtils.isEmpty(info.logoUrl)) {
                if (info.adLogoBitmap == null) {
                    if (info.logoRsId != 0) {
                        aQuery.id(customLayoutId.largeAdLogoId).image(info.logoRsId);
                    }
                } else {
                    aQuery.id(customLayoutId.largeAdLogoId).image(info.adLogoBitmap);
                }
            } else {
                aQuery.id(customLayoutId.largeAdLogoId).image(info.logoUrl);
            }

        } else if (actType == 3) {
            findViewById(customLayoutId.firstTypeLayId).setVisibility(GONE);
            findViewById(customLayoutId.secondTypeLayId).setVisibility(GONE);
            findViewById(customLayoutId.midTypeLayId).setVisibility(VISIBLE);

            //中图
            aQuery.id(customLayoutId.midLogoId).image(info.largeLogoUrl);
            //自定义广告简介
            if (!TextUtils.isEmpty(info.descStr)) {
                aQuery.id(customLayoutId.midDescId).text(info.descStr);
            }
            if (TextUtils.isEmpty(info.logoUrl)) {
                if (info.adLogoBitmap == null) {
                    if (info.logoRsId != 0) {
                        aQuery.id(customLayoutId.midAdLogoId).image(info.logoRsId);
                    }
                } else {
                    aQuery.id(customLayoutId.midAdLogoId).image(info.adLogoBitmap);
                }
            } else {
                aQuery.id(customLayoutId.midAdLogoId).image(info.logoUrl);
            }
        } else if (actType == 4) {
            findViewById(customLayoutId.firstTypeLayId).setVisibility(GONE);
            findViewById(customLayoutId.midTypeLayId).setVisibility(GONE);
            findViewById(customLayoutId.secondTypeLayId).setVisibility(VISIBLE);

            ((ViewGroup) findViewById(customLayoutId.largeAdContainerId)).removeViewAt(0);

            //自定义广告简介
            if (!TextUtils.isEmpty(info.descStr)) {
                aQuery.id(customLayoutId.largeDescId).text(info.descStr);
            }

            if (TextUtils.isEmpty(info.logoUrl)) {
                if (info.adLogoBitmap == null) {
                    if (info.logoRsId != 0) {
                        aQuery.id(customLayoutId.largeAdLogoId).image(info.logoRsId);
                    }
                } else {
                    aQuery.id(customLayoutId.largeAdLogoId).image(info.adLogoBitmap);
                }
            } else {
                aQuery.id(customLayoutId.largeAdLogoId).image(info.logoUrl);
            }

        } else {
            findViewById(customLayoutId.secondTypeLayId).setVisibility(GONE);
            findViewById(customLayoutId.midTypeLayId).setVisibility(GONE);
            findViewById(customLayoutId.firstTypeLayId).setVisibility(VISIBLE);

            //icon
            aQuery.id(customLayoutId.iconId).image(info.iconUrl);
            //广告标识
            if (TextUtils.isEmpty(info.logoUrl)) {
                if (info.adLogoBitmap == null) {
                    if (info.logoRsId != 0) {
                        aQuery.id(customLayoutId.logoId).image(info.logoRsId);
                    }
                } else {
                    aQuery.id(customLayoutId.logoId).image(info.adLogoBitmap);
                }
            } else {
                aQuery.id(customLayoutId.logoId).image(info.logoUrl);
            }
            // The icon section sets title and description with no emptiness check, unlike the
            // large and mid sections, which skip an empty description.
            aQuery.id(customLayoutId.titleId).text(info.titleStr);
            aQuery.id(customLayoutId.descId).text(info.descStr);
        }
    }

    /**
     * Renders every other ad source. Unless showType is 4, the type comes from which images exist:
     * a non-empty largeLogoUrl gives 2, otherwise a non-empty iconUrl gives 1, otherwise showType
     * is kept. For example, showType 1 with both URLs set renders the large section. This renderer
     * never touches the mid section. A type other than 1, 2 or 4 changes no section visibility,
     * but still updates the badge in the icon section's views.
     */
    private void showOtherCustomView(SplashInfo info) {
        // The badge targets default to the icon section's ids; the large-section branches redirect
        // them to largeAdLogoId and largeTextLogoId.
        int logoId = customLayoutId.logoId;
        int logoTextId = customLayoutId.logoTextId;

        int actType = info.showType;
        if (actType != 4) {
            if (!TextUtils.isEmpty(info.largeLogoUrl)) {
                actType = 2;
            } else if (!TextUtils.isEmpty(info.iconUrl)) {
                actType = 1;
            }
        }

        if (actType == 2) {
            findViewById(customLayoutId.firstTypeLayId).setVisibility(GONE);
            findViewById(customLayoutId.secondTypeLayId).setVisibility(VISIBLE);
            //image
            ImageView largeLogoView = (ImageView) findViewById(customLayoutId.largeLogoId);
            // This image goes through NetImageUtil, whereas the other images go through AQuery.
            NetImageUtil.loadImage(largeLogoView, info.largeLogoUrl);

            //自定义广告简介
            if (!TextUtils.isEmpty(info.descStr)) {
                aQuery.id(customLayoutId.largeDescId).text(info.descStr);
            }
            logoId = customLayoutId.largeAdLogoId;
            logoTextId = customLayoutId.largeTextLogoId;
        } else if (actType == 1) {
            findViewById(customLayoutId.firstTypeLayId).setVisibility(VISIBLE);
            findViewById(customLayoutId.secondTypeLayId).setVisibility(GONE);

            //icon
            aQuery.id(customLayoutId.iconId).image(info.iconUrl);
            //title
            aQuery.id(customLayoutId.titleId).text(info.titleStr);
            aQuery.id(customLayoutId.descId).text(info.descStr);

            logoId = customLayoutId.logoId;
            logoTextId = customLayoutId.logoTextId;
        } else if (actType == 4) {
            findViewById(customLayoutId.firstTypeLayId).setVisibility(GONE);
            findViewById(customLayoutId.secondTypeLayId).setVisibility(VISIBLE);

            // 移除大图容器中的第一个子View
            ((ViewGroup) findViewById(customLayoutId.largeAdContainerId)).removeViewAt(0);

            //自定义广告简介
            if (!TextUtils.isEmpty(info.descStr)) {
                aQuery.id(customLayoutId.largeDescId).text(info.descStr);
            }
            logoId = customLayoutId.largeAdLogoId;
            logoTextId = customLayoutId.largeTextLogoId;
        }

        // A non-empty logoText wins over any badge image: the text view is shown and the image
        // view hidden. Otherwise the image view is shown with logoUrl, or else adLogoBitmap, or
        // else a non-zero logoRsId.
        if (!TextUtils.isEmpty(info.logoText)) {
            aQuery.id(logoTextId).view.setVisibility(VISIBLE);
            aQuery.id(logoId).view.setVisibility(GONE);
            aQuery.id(logoTextId).text(info.logoText);
        } else {
            if (TextUtils.isEmpty(info.logoUrl)) {
                aQuery.id(logoTextId).view.setVisibility(GONE);
                aQuery.id(logoId).view.setVisibility(VISIBLE);
                if (info.adLogoBitmap == null) {
                    if (info.logoRsId != 0) {
                        aQuery.id(logoId).image(info.logoRsId);
                    }
                } else {
                    aQuery.id(logoId).image(info.adLogoBitmap);
                }
            } else {
                aQuery.id(logoTextId).view.setVisibility(GONE);
                aQuery.id(logoId).view.setVisibility(VISIBLE);
                aQuery.id(logoId).image(info.logoUrl);
            }
        }
    }

    /**
     * Reflects the latest SplashInfo; true until one arrives.
     */
    public boolean canShowBtn() {
        return canShowBtn;
    }

    public boolean canShowClose() {
        return canShowClose;
    }

    /**
     * Every touch event that reaches this container, including events later handled by its
     * children, is passed to CustomADUtil before normal dispatch. The dispatch result is returned
     * unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        CustomADUtil.onTouchUp(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 弹出网络提示框
     *
     * @param runnable
     */
    private void showDownloadDialog(final Runnable runnable) {
        // A non-cancelable dialog that asks whether to install over mobile data while not on WiFi.
        // Only the positive button runs the runnable; the negative button and dismissal do
        // nothing.
        final AlertDialog alertDialog = new AlertDialog.Builder(getContext(), R.style.Splash_Dialog)
                .setTitle("温馨提示").setMessage("当前处于非WiFi环境下，是否使用流量安装应用？")
                .setCancelable(false).create();
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        // Styling is applied in onShow because AlertDialog creates its buttons only when it is
        // shown, and getButton returns null before that.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button btnPositive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                btnPositive.setTypeface(Typeface.DEFAULT_BOLD);

                Button btnNegative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                btnNegative.setTypeface(Typeface.DEFAULT_BOLD);
                btnNegative.setTextColor(Color.parseColor("#999999"));
            }
        });
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

            }
        });
        alertDialog.show();
    }
}
