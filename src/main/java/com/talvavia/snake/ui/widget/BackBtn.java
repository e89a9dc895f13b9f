/*
 * Image button for going back. It gets a touch effect when created and sizes itself from two
 * dimension resources, widening by the display-cutout height when ScreenHelper reports a cutout.
 * init sets the normal background, switches to the long background on cutout screens, and applies
 * the size. setLayoutParams also applies the size the first time layout params appear, so a button
 * that never calls init still gets the size.
 */
package com.talvavia.snake.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;

import com.talvavia.bizcomm.R;
import com.talvavia.snake.lib.util.framework.TouchEffectUtil;
import com.talvavia.snake.system.screen.IScreenProvider;
import com.talvavia.snake.system.screen.ScreenHelper;

/**
 * 返回按钮, 缺口屏时加宽并使用长背景图
 */
public class BackBtn extends AppCompatImageView {

    public BackBtn(Context context) {
        this(context, null);
    }

    public BackBtn(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BackBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TouchEffectUtil.addTouchEffect(this);
    }


    private void justResize() {
        try {
            // With no params there is nothing to size; the setLayoutParams override runs this
            // again once params arrive.
            ViewGroup.LayoutParams lp = getLayoutParams();
            if (lp == null) return;

            IScreenProvider display = ScreenHelper.checkIsDisplayCutout();
            if (display != null) {
                int pixel = display.getDisplayCutoutHeightPx();
                // Width is the qb_px_87 size plus the cutout height, so a 100 px cutout adds 100
                // px; the height does not depend on the cutout.
                lp.width = getResources().getDimensionPixelSize(R.dimen.qb_px_87) + pixel;
            } else {
                lp.width = getResources().getDimensionPixelSize(R.dimen.qb_px_87);
            }
            lp.height = getResources().getDimensionPixelSize(R.dimen.qb_px_39);
            // This re-enters the override below, but origin is then non-null, so justResize is not
            // run a second time.
            setLayoutParams(lp);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    private void resize(int longImg) {
        IScreenProvider display = ScreenHelper.checkIsDisplayCutout();
        if (display != null) {
            // On a cutout screen this replaces the background that init set; otherwise the normal
            // image stays.
            setBackgroundResource(longImg);
        }
        justResize();
    }

    public void init() {
        init(R.drawable.btn_back_blue, R.drawable.btn_back_blue_long);
    }

    public void init(@DrawableRes int img) {
        init(img, img);
    }

    public void init(@DrawableRes int img, @DrawableRes int longImg) {
        setBackgroundResource(img);
        resize(longImg);
    }


    /**
     * 首次设置布局参数时调整布局大小
     *
     * @param params params
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        ViewGroup.LayoutParams origin = getLayoutParams();
        super.setLayoutParams(params);
        // 如果第一次设置, 就自定义调整
        if (origin == null && getLayoutParams() != null) {
            justResize();
        }
    }
}
