/*
 * Builds the native, interstitial and reward ad layout from a layout resource and fills it from a
 * NativeAdInfo, or lets callers put in their own ad view, button or outer container. The static
 * showRewardAd path stores a provider callback in InterstitialActivity.provider and starts that
 * activity. When the callback gets an activity, it builds a view, wraps it in a full-screen
 * ScreenDialog and wires the close icon to dismiss the dialog. The dialog's dismiss listener
 * finishes the activity, clears the provider and runs closedCallback. Getters expose the inner
 * views so callers can bind their own content.
 */
package com.talvavia.ad.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.talvavia.ad.activity.InterstitialActivity;
import com.talvavia.ad.utils.NetImageUtil;
import com.talvavia.adbase.entity.NativeAdInfo;
import com.talvavia.libbase.R;

public class NativeContainerView extends FrameLayout {
    private ImageView mIvClose;
    /**
     * Ad content slot. addImageNativeAdView and addCustomNativeAdView replace its children, and
     * addCustomContainer moves it into a caller-owned parent.
     */
    private FrameLayout mFlContainer;

    /**
     * Wraps the source icon or the source text, and is hidden when the ad data has neither.
     */
    private FrameLayout mFlAdSource;

    private TextView mTvAdSource;
    private ImageView mIvAdIcon;
    private TextView mTvAdDesc;
    private TextView mTvCallToAction;

    private ImageView mIvAdLogo;
    private TextView mTvAdLogo;
    /**
     * Per refreshUI, stays visible only when the source block and the description are both shown.
     */
    private View mIvDivider;

    /**
     * Countdown that showRewardAd starts only when the duration is positive.
     */
    private CustomCountDownView mCustomTimerView;

    public NativeContainerView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Holds one caller-supplied button; each addCustomBtnView call replaces the earlier one.
     */
    private FrameLayout mBtnContainer;

    private ConstraintLayout mRootView;
    /**
     * Its id anchors the constraints that addCustomContainer gives a custom container.
     */
    private Space mSpaceContainer;

    /**
     * Single close callback; while it is null, taps on the close icon do nothing.
     */
    private OnClickListener closeListener;

    public NativeContainerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflates into this FrameLayout itself, so every findViewById below depends on these ids
        // existing in native_ad_container_layout.
        inflate(context, R.layout.native_ad_container_layout,this);

        mRootView  = findViewById(R.id.root_view);
        mIvClose = findViewById(R.id.iv_close_native_ad);
        mFlContainer = findViewById(R.id.fl_native_ad_container);
        mBtnContainer = findViewById(R.id.fl_btn_container);

        mFlAdSource = findViewById(R.id.fl_ad_source);
        mTvAdSource = findViewById(R.id.tv_ad_source);
        mIvAdIcon = findViewById(R.id.iv_native_ad_icon);
        mTvAdDesc = findViewById(R.id.tv_native_ad_desc);
        mTvCallToAction = findViewById(R.id.tv_app_download_button);

        mIvAdLogo = findViewById(R.id.iv_ad_logo);
        mTvAdLogo = findViewById(R.id.tv_ad_logo);
        mIvDivider = findViewById(R.id.iv_divider);

        mSpaceContainer = findViewById(R.id.space_container);

        mCustomTimerView = findViewById(R.id.view_custom_timer);

        // Icon taps and external invokeClose calls both go through the same closeListener.
        mIvClose.setOnClickListener(v -> invokeClose());
    }

    /**
     * 添加自定义信息流广告容器
     */
    public void addCustomContainer(ViewGroup containerView) {
        // A null container leaves the layout unchanged.
        if(containerView == null) {
            return;
        }
        // The content slot must leave its current parent first, because Android rejects adding a
        // View that already has a parent.
        mRootView.removeView(mFlContainer);
        containerView.addView(mFlContainer,
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // A size of 0 with all four edges tied to space_container means match-constraints, so the
        // caller's container takes exactly the Space's bounds.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(0,0);
        layoutParams.leftToLeft = R.id.space_container;
        layoutParams.rightToRight = R.id.space_container;
        layoutParams.topToTop = R.id.space_container;
        layoutParams.bottomToBottom = R.id.space_container;
        // From here on, mFlContainer sits inside containerView, so later image or custom ad views
        // fill the caller's container.
        mRootView.addView(containerView,layoutParams);
    }

    /**
     * 关闭按钮点击回调
     */
    public void setCloseClickListener(OnClickListener listener) {
        this.closeListener = listener;
    }

    /**
     * 调用关闭按钮点击回调
     */
    public void invokeClose() {
        if(closeListener != null) {
            // Passes mIvClose as the clicked view, so the listener gets the same argument for a
            // tap and for a programmatic close.
            closeListener.onClick(mIvClose);
        }
    }

    /**
     * 添加自定义广告样式
     */
    public void addCustomNativeAdView(View customNativeAdView) {
        // Clears any image or earlier custom view so only one ad view fills the slot.
        mFlContainer.removeAllViews();
        mFlContainer.addView(customNativeAdView,
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
    }

    /**
     * 添加自定义按钮
     */
    public void addCustomBtnView(View view, FrameLayout.LayoutParams params){
        // Uses the caller's layout params, while the overload below fills the whole button slot.
        mBtnContainer.removeAllViews();
        mBtnContainer.addView(view,params);
    }

    /**
     * 添加自定义按钮
     */
    public void addCustomBtnView(View view){
        mBtnContainer.removeAllViews();
        mBtnContainer.addView(view,
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
    }

    /**
     * 添加图片广告内容容器
     */
    public void addImageNativeAdView(String imageUrl) {
        mFlContainer.removeAllViews();
        RoundCornerImageView imageView = new RoundCornerImageView(getContext(),null);
        // The same dp_8 radius, converted to pixels, goes on all four corners.
        int r = getResources().getDimensionPixelSize(R.dimen.dp_8);
        imageView.leftTopR = r;
        imageView.leftBottomR = r;
        imageView.rightTopR = r;
        imageView.rightBottomR = r;
        mFlContainer.addView(imageView,
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        // The view is already attached when the image is requested, so a loaded image shows in
        // place.
        NetImageUtil.loadImage(imageView,imageUrl);
    }

    /**
     * 设置广告数据，主要用于信息流广告
     */
    public void refreshUI(NativeAdInfo data) {
        // Null data leaves every view as it was.
        if (data == null) {
            return;
        }
        // An empty imageUrl keeps the slot's current contents, such as a custom ad view added
        // earlier.
        if(!TextUtils.isEmpty(data.imageUrl)) {
            addImageNativeAdView(data.imageUrl);
        }
        // The divider is reset to visible first, and either check below may hide it again.
        mIvDivider.setVisibility(VISIBLE);
        // An icon takes priority over source text. Example: iconUrl set and adSource set shows
        // only the icon, while neither set hides the source block and the divider.
        if(!TextUtils.isEmpty(data.iconUrl)) {
            mFlAdSource.setVisibility(VISIBLE);
            mIvAdIcon.setVisibility(VISIBLE);
            mTvAdSource.setVisibility(GONE);
            NetImageUtil.loadImage(mIvAdIcon,data.iconUrl);
        } else if(!TextUtils.isEmpty(data.adSource)) {
            mFlAdSource.setVisibility(VISIBLE);
            mIvAdIcon.setVisibility(GONE);
            mTvAdSource.setVisibility(VISIBLE);
            mTvAdSource.setText(data.adSource);
        } else {
            mFlAdSource.setVisibility(GONE);
            mIvDivider.setVisibility(GONE);
        }


        if(!TextUtils.isEmpty(data.descStr)) {
            mTvAdDesc.setVisibility(VISIBLE);
            mTvAdDesc.setText(data.descStr);
        } else {
            mTvAdDesc.setVisibility(GONE);
            mIvDivider.setVisibility(GONE);
        }
        // Empty button text keeps whatever text the button already has.
        if(!TextUtils.isEmpty(data.clickBtnText)) {
            mTvCallToAction.setText(data.clickBtnText);
        }
        //广告logo
        if(!TextUtils.isEmpty(data.logoText)) {
            mTvAdLogo.setVisibility(VISIBLE);
            // INVISIBLE rather than GONE keeps the logo image's layout space while the text shows.
            mIvAdLogo.setVisibility(INVISIBLE);
            mTvAdLogo.setText(data.logoText);
        }else if(!TextUtils.isEmpty(data.logoUrl)) {
            mTvAdLogo.setVisibility(GONE);
            mIvAdLogo.setVisibility(VISIBLE);
            NetImageUtil.loadImage(mIvAdLogo,data.logoUrl);
        } else {
            // The logo order is logoText, then logoUrl, then adLogoBitmap, then logoRsId, then the
            // built-in label. Example: no text, no URL, a null bitmap and a nonzero logoRsId show
            // that resource as the image view's background.
            if(data.adLogoBitmap == null) {
                if(data.logoRsId != 0) {
                    mTvAdLogo.setVisibility(GONE);
                    mIvAdLogo.setVisibility(VISIBLE);
                    mIvAdLogo.setBackgroundResource(data.logoRsId);
                }
                else {
                    mTvAdLogo.setVisibility(VISIBLE);
                    mIvAdLogo.setVisibility(INVISIBLE);
                    mTvAdLogo.setText("广告");
                }
            } else {
                mTvAdLogo.setVisibility(GONE);
                mIvAdLogo.setVisibility(VISIBLE);
                mIvAdLogo.setImageBitmap(data.adLogoBitmap);
            }
        }
    }

    /**
     * The dialog cannot be cancelled by back or by touches outside, so it closes only through an
     * explicit dismiss, such as the close listener set in showRewardAd.
     */
    private static Dialog getDialog(View view) {
        Dialog dialog = new ScreenDialog(view.getContext());

        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        if(dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return dialog;
    }

    /**
     * 激励视频广告展示
     * @param duration 倒计时时长
     */
    public static void showRewardAd(Context context, int duration, ShowAction action, Runnable timeOutCallback, Runnable closedCallback) {
        // The UI builder is stored in a static field before the activity starts, and the dismiss
        // listener below is the only place that clears it.
        InterstitialActivity.provider = (activity) -> {
            NativeContainerView view = new NativeContainerView(activity);
            Dialog dialog = getDialog(view);
            Window window = dialog.getWindow();
            // Dismissal is the single teardown path: it finishes the host activity, clears the
            // static provider and runs closedCallback when one is given.
            dialog.setOnDismissListener(dialog1 -> {
                activity.finish();
                InterstitialActivity.provider = null;
                if(closedCallback != null){
                    closedCallback.run();
                }
            });
            view.setCloseClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(window != null) {
                        // Removes the non-focusable flag that is added after show, before the
                        // window goes away.
                        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    }
                    dialog.dismiss();
                }
            });
            // ScreenDialog.show returns without displaying when the activity is finishing.
            dialog.show();
            if(window != null) {
                try {
                    // ScreenDialog.show has already posted a task that clears this same flag, and
                    // that task runs after these lines, so the window ends focusable once the
                    // system UI changes are applied.
                    window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    //全屏显示
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
                    // 刘海屏
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                        WindowManager.LayoutParams params = window.getAttributes();
                        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                        window.setAttributes(params);
                    }
                } catch (Exception e) {

                }
            }
            // A non-positive duration skips the countdown. showInterstitialAd passes -1, so
            // interstitials never start the timer or use timeOutCallback.
            if(duration > 0) {
                view.mCustomTimerView.startTimer(duration,timeOutCallback);
            }
            if(action != null) {
                // Runs after the dialog is shown, so the caller fills a view that is already on
                // screen.
                action.onShow(view);
            }
        };
        // Only starts the host activity; the dialog appears once the stored provider runs with
        // that activity.
        Intent intent = new Intent(context, InterstitialActivity.class);
        context.startActivity(intent);
    }

    public static void showInterstitialAd(Context context, ShowAction action,Runnable closedCallback) {
        // The reward flow with duration -1 and no timeout callback, so only closing ends it.
        showRewardAd(context, -1, action,null,closedCallback);
    }

    public interface ShowAction {
        public void onShow(NativeContainerView view);
    }

    public FrameLayout getAdContainer() {
        return mFlContainer;
    }

    public TextView getAdDescView() {
        return mTvAdDesc;
    }

    public ImageView getAdIconView() {
        return mIvAdIcon;
    }

    public ImageView getAdLogoIv() {
        return mIvAdLogo;
    }
    public TextView getAdLogoTv() {
        return mTvAdLogo;
    }

    public TextView getAdSourceView() {
        return mTvAdSource;
    }

    public FrameLayout getBtnContainer() {
        return mBtnContainer;
    }

    public TextView getCallToActionView() {
        return mTvCallToAction;
    }

    public ImageView getCloseIv() {
        return mIvClose;
    }

    public Pair<Float,Float> getFlContainerLocation() {
        // getX and getY are relative to the slot's current parent and include translation, so
        // after addCustomContainer they are relative to the caller's container.
        return Pair.create(mFlContainer.getX(),mFlContainer.getY());
    }
}
