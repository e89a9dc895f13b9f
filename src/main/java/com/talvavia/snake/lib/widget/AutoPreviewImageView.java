/*
 * Shows a remote image that is scaled to cover the view and, when it overflows on one axis, slowly
 * scrolls back and forth along that axis. loadImage resets state, shows a delayed progress dialog
 * and fetches a Bitmap on the main thread. createBitmap then scales it and records the overflow
 * distance maxDis. A ValueAnimator and touch drags both move the left/top offsets that onDraw
 * paints from. All of these share the offsets, the isHorizontal axis and the isPause flag.
 * stopAnim discards the animator, so the next startAnim builds a new one from the current maxDis.
 */
package com.talvavia.snake.lib.widget;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.talvavia.bizcomm.R;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.rxjava.RxLifeDisposeExt;
import com.talvavia.snake.rxjava.SimpleSingleObserver;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.widget.progressdialog.ProgressDialogUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

@SuppressLint("AppCompatCustomView")
public class AutoPreviewImageView extends ImageView {

    /**
     * URL of the latest request; callbacks from older requests compare against it and drop their
     * result.
     */
    private String mCurrentUrl;

    private boolean mForceDisabledAnim = false;
    private boolean mStartOnCenter = false;
    /**
     * Set only by createBitmap, and true only when the image needs rescaling and animation is not
     * force-disabled; startAnim does nothing while it is false.
     */
    private boolean isCanShowAnim = false;


    Bitmap finalBitmap = null;
    /**
     * Overflow in pixels along the scroll axis; the left/top offsets are kept within [-maxDis, 0].
     */
    float maxDis = 0;
    boolean isHorizontal = false;//当前的图片是不是水平的
    private Matrix matrix = getImageMatrix();
    /**
     * Draw offsets used by onDraw; they are negative or zero so the bitmap slides under the view's
     * edges.
     */
    float left = 0;
    float top = 0;
    boolean isLoadSuccess = false;
    boolean isPause = false;//是否暂停动画
    float startX;
    float startY;
    private Bitmap errorBitmap;

    private boolean loading = false;
    ProgressDialogUtil progressDialogUtil;

    public AutoPreviewImageView(Context context) {
        super(context);
    }

    public AutoPreviewImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoPreviewImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns null before the view has been measured, so getErrorBitmap keeps no result and tries
     * again on the next failure. The icon is centred and the text is placed 16dp above the icon's
     * top edge, on a light grey background.
     */
    private Bitmap createLoadingFailPic() {
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        if (width == 0 || height == 0) {
            return null;
        }

        Bitmap iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.box_not_gain_icon);
        Bitmap loadFailBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(loadFailBitmap);

        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#999999"));
        paint.setTextSize(ScreenUtil.dip2px(14));
        float textWidth = paint.measureText("加载失败");
        canvas.drawColor(Color.parseColor("#ebecf4"));
        canvas.drawText("加载失败", 0, "加载失败".length(), (width - textWidth) / 2, (height - iconBitmap.getHeight()) / 2 - ScreenUtil.dip2px(16), paint);
        canvas.drawBitmap(iconBitmap, (width - iconBitmap.getWidth()) / 2, (height - iconBitmap.getHeight()) / 2, null);
        return loadFailBitmap;
    }

    private void reset() {
        stopAnim();
        left = 0;
        top = 0;
        finalBitmap = null;
        isPause = false;
        isLoadSuccess = false;
        invalidate();
    }


    private void setOnMeasure() {
        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        measure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The dialog appears only if the load is still running 500 ms later, because hideProgress sets
     * loading to true first. Fast loads therefore never flash a dialog.
     */
    private void showProgress() {
        loading = false;
        postDelayed(() -> {
            if (loading) {
                return;
            }
            if (progressDialogUtil == null) {
                progressDialogUtil = new ProgressDialogUtil();
            }
            progressDialogUtil.showLoading(getContext(), null, true);
        }, 500);

    }


    /**
     * Chooses the larger of the height and width ratios so the scaled image covers the view on
     * both axes. The axis that overflows becomes the scroll axis. Example: a 1080x600 view with a
     * 2000x1000 image gives ratios 0.6 and 0.54, so the scale is 0.6, the result is 1200x600, the
     * axis is horizontal and maxDis is 120.
     */
    void createBitmap(Bitmap resource) {
        isCanShowAnim = false;
        if (resource == null) {
            return;
        }

        float w = getMeasuredWidth();
        float h = getMeasuredHeight();

        float resource_width = resource.getWidth();
        float resource_height = resource.getHeight();
        // An exact size match is used as is, and isCanShowAnim stays false, so no scrolling
        // happens.
        if (w == resource_width && h == resource_height) {
            finalBitmap = resource;
            return;
        }

        isCanShowAnim = !mForceDisabledAnim;


        float scale;
        if (resource_width > w && resource_height > h) {
            scale = h / resource_height;
            float sW = w / resource_width;
            if (scale > sW) {
                isHorizontal = true;
            } else {
                isHorizontal = false;
                scale = sW;
            }
        } else {
            scale = h / resource_height;
            float sW = w / resource_width;
            if (scale > sW) {
                isHorizontal = true;
            } else {
                isHorizontal = false;
                scale = sW;
            }
        }
        //尺寸最大不允许超过2倍的屏幕宽度
        float scaleWidth = scale * resource_width;
        float scaleHeight = scale * resource_height;
        float max = Math.max(scaleWidth, scaleHeight);
        // Caps the scaled long side at twice the screen width by cropping source pixels. Example:
        // screen width 1080, view 1080x600, image 4000x1000, scale 0.6. The scaled width 2400
        // exceeds 2160, so resource_width becomes 3600 and the output is 2160 wide.
        if (max > ScreenUtil.getScreenWidth() * 2) {
            if (scaleWidth > 1.1f * w) {
                resource_width = ScreenUtil.getScreenWidth() * 2 / scale;
            } else {
                resource_height = ScreenUtil.getScreenWidth() * 2 / scale;
            }
        }

        matrix.reset();
        matrix.setScale(scale, scale);

        // The matrix scales the cropped source region, so the output size is the cropped size
        // times the scale.
        Bitmap bitmap = Bitmap.createBitmap(resource, 0, 0, (int) resource_width, (int) resource_height, matrix, true);


        finalBitmap = bitmap;


        // Takes the larger leftover on either axis; with cover scaling the other axis's leftover
        // is near zero.
        maxDis = Math.abs(finalBitmap.getWidth() - w);
        float absH = Math.abs(finalBitmap.getHeight() - h);
        maxDis = Math.max(maxDis, absH);

        // Starts the view at the middle of the overflow instead of at the top or left edge.
        if (mStartOnCenter) {
            if (isHorizontal) {
                left -= maxDis * 0.5f;
            } else {
                top -= maxDis * 0.5f;
            }
        }
    }

    /**
     * Built lazily and cached, because it needs the measured size and is reused for every later
     * failure.
     */
    Bitmap getErrorBitmap() {
        if (errorBitmap == null) {
            errorBitmap = createLoadingFailPic();
        }
        return errorBitmap;
    }

    void hideProgress() {
        // Marks the load as done so a still-pending delayed showProgress callback returns without
        // showing the dialog.
        loading = true;
        if (progressDialogUtil != null && progressDialogUtil.isShowing()) {
            progressDialogUtil.hideLoading();
        }
    }

    public void loadImage(String imageUrl) {
        // Skips reloading when the same URL is already shown after a successful load.
        if (isLoadSuccess && imageUrl.equals(mCurrentUrl) && finalBitmap != null) {
            return;
        }
        reset();
        mCurrentUrl = imageUrl;
        showProgress();

        ImageLoaderUtil.loadBitmap(imageUrl)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleObserver<Bitmap>(RxLifeDisposeExt.bind(this)) {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A newer loadImage call has changed mCurrentUrl, so this late result is
                        // discarded.
                        if (!imageUrl.equals(mCurrentUrl)) {
                            return;
                        }
                        hideProgress();
                        finalBitmap = getErrorBitmap();
                        postInvalidate();

                    }

                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        super.onSuccess(bitmap);
                        if (!imageUrl.equals(mCurrentUrl)) {
                            return;
                        }
                        hideProgress();
                        // Any failure while scaling falls back to the error bitmap instead of
                        // leaving the view blank.
                        try {
                            if (bitmap == null) {
                                finalBitmap = getErrorBitmap();
                                postInvalidate();
                                return;
                            }
                            createBitmap(bitmap);
                            isLoadSuccess = true;
                            postInvalidate();
                            // Runs after createBitmap so the animator is built with the new maxDis
                            // and the isCanShowAnim flag it set.
                            startAnim();
                        } catch (Throwable e) {
                            e.printStackTrace();
                            finalBitmap = getErrorBitmap();
                            postInvalidate();
                        }
                    }
                });

    }


    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        if (finalBitmap == null) {
            return;
        }
        canvas.drawBitmap(finalBitmap, left, top, null);
    }

    /**
     * Stops animation, closes the dialog and recycles both bitmaps; the view must not draw them
     * again until a new load replaces finalBitmap.
     */
    public void onRecycle() {
        stopAnim();
        hideProgress();
        if (finalBitmap != null) {
            finalBitmap.recycle();
            finalBitmap = null;
        }
        if (errorBitmap != null) {
            errorBitmap.recycle();
            errorBitmap = null;
        }
    }

    public void setStartOnCenter(boolean startOnCenter) {
        mStartOnCenter = startOnCenter;
    }

    public void setForceDisabledAnim(boolean forceDisabledAnim) {
        mForceDisabledAnim = forceDisabledAnim;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A finger down pauses the auto-scroll and a finger up or cancel resumes it. Returning
        // true on every event keeps the move events coming.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                isPause = true;
                startX = event.getX();
                startY = event.getY();
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                // Deltas are taken from the previous event, because the start point is updated
                // after each move. Only the scroll axis moves, clamped to [-maxDis, 0].
                float dx = event.getX() - startX;
                float dy = event.getY() - startY;

                if (isHorizontal) {
                    left += dx;
                    if (left > 0) {
                        left = 0;
                    }
                    if (left < -maxDis) {
                        left = -maxDis;
                    }
                } else {
                    top += dy;
                    if (top > 0) {
                        top = 0;
                    }
                    if (top < -maxDis) {
                        top = -maxDis;
                    }
                }
                invalidate();

                startX = event.getX();
                startY = event.getY();
            }
            break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                isPause = false;
            }
            break;
        }
        return true;
    }

    public void startAnim() {

        if (!isCanShowAnim) {
            return;
        }
        try {
            if (valueAnimator == null) {
                // Moves at about 30 pixels per second: with maxDis 120 one sweep lasts 4000 ms.
                // maxDis is read only here, which is why stopAnim nulls the animator.
                valueAnimator = ValueAnimator.ofFloat(-maxDis, 0).setDuration((long) (maxDis / 30 * 1000));
                valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
                valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
                valueAnimator.setInterpolator(new LinearInterpolator());
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    int direction = 1;
                    float lastValue = -maxDis;

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Float value = (Float) animation.getAnimatedValue();
                        // Only the size of each step is taken from the animator. The sign comes
                        // from direction, which flips at the bounds, so a drag that moved the
                        // offset is followed from its new position.
                        float dis = Math.abs(lastValue - value);
                        lastValue = value;
                        // lastValue is still updated while paused, so resuming does not jump by
                        // the whole paused distance.
                        if (isPause) {
                            return;
                        }

                        if (isHorizontal) {
                            if (left >= 0) {
                                direction = -1;
                            }
                            if (left <= -maxDis) {
                                direction = 1;
                            }
                            left += dis * direction;
                            // Pins the other axis at zero so only one axis ever scrolls.
                            top = 0;
                        } else {
                            if (top >= 0) {
                                direction = -1;
                            }

                            if (top <= -maxDis) {
                                direction = 1;
                            }
                            top += dis * direction;
                            left = 0;
                        }
                        invalidate();
                    }
                });
            }
            valueAnimator.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    ValueAnimator valueAnimator;

    public void stopAnim() {
        if (valueAnimator == null) {
            return;
        }

        // Listeners are removed as well so a discarded animator can no longer move the offsets.
        valueAnimator.cancel();
        valueAnimator.removeAllUpdateListeners();
        valueAnimator.removeAllListeners();
        valueAnimator = null;
    }

}
