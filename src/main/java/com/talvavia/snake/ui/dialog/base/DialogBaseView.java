/*
 * Vertical layout inflated from dialog_base_view, with a title, a close icon, a content container
 * and a bottom tip text, whose measured size can be capped. Callers add content to the container
 * through setContentView and set caps with setMaxWidth and setMaxHeight, which take effect at the
 * next measure.
 */
package com.talvavia.snake.ui.dialog.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.bizcomm.R;
import com.talvavia.snake.lib.util.framework.TouchEffectUtil;

/**
 * 带标题、关闭按钮和内容容器的弹窗基础视图，可限制最大宽高
 */
public class DialogBaseView extends LinearLayout {

    private TextView title;
    private ImageView closeIcon;
    private FrameLayout container;
    private TextView bottomTips;

    /**
     * Integer.MAX_VALUE means no cap; onMeasure skips all capping while both limits are left at
     * this value.
     */
    private int maxWidth = Integer.MAX_VALUE;
    private int maxHeight = Integer.MAX_VALUE;


    public DialogBaseView(@NonNull Context context) {
        super(context);
        init();
    }

    public DialogBaseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflates into this view itself, so the layout's children become children of this
        // LinearLayout and the lookups below can find them.
        LinearLayout.inflate(getContext(), R.layout.dialog_base_view, this);
        title = findViewById(R.id.promotion_detail_title_text);
        closeIcon = findViewById(R.id.ks_detail_close);
        container = findViewById(R.id.bottom_container);
        bottomTips = findViewById(R.id.bottom_tips);
        TouchEffectUtil.addTouchEffect(closeIcon);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (this.maxWidth == Integer.MAX_VALUE && this.maxHeight == Integer.MAX_VALUE) {
            return;
        }
        // A second measure pass is needed only when the first result goes over a cap.
        if (this.maxHeight >= this.getMeasuredHeight() && this.maxWidth >= this.getMeasuredWidth()) {
            return;
        }
        // Example: a measured size of 900×1200 with maxHeight 800 becomes 900×800, and both sizes
        // are forced EXACTLY in the second pass.
        int width = Math.min(this.getMeasuredWidth(), this.maxWidth);
        int height = Math.min(this.getMeasuredHeight(), this.maxHeight);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public TextView getBottomTips() {
        return bottomTips;
    }

    public void setContentView(View view, FrameLayout.LayoutParams params) {
        // Views are added to the inner container, not to this layout, and are placed after
        // anything already there.
        container.addView(view, params);
    }

    public void setContentView(int layoutId) {
        // Inflated children are added to the container, after any content already present.
        LinearLayout.inflate(getContext(), layoutId, container);
    }


    public TextView getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    public void hideClose() {
        closeIcon.setVisibility(View.GONE);
    }

    public void setCloseListener(OnClickListener listener) {
        closeIcon.setOnClickListener(listener);
    }

    public void setMaxHeight(int maxHeight) {
        // Setting a cap does not request a new layout, so it applies at the next measure pass.
        this.maxHeight = maxHeight;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }


}
