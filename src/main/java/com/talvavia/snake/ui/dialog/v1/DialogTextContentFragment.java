/*
 * Builds a single-button text dialog. The Builder collects the title, content, button text, size
 * resources and listeners, and create() constructs the view and pushes all of them in through
 * setBuilder. The confirm button runs the caller's click listener and then close(). show() hands
 * the view to FragmentUtil, while show(true) wraps it in a DialogBuilder window and keeps that
 * window's dismiss as closeTask, so close() also tears the window down. The public setters can
 * restyle the content text after creation.
 */
package com.talvavia.snake.ui.dialog.v1;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.talvavia.bizcomm.R;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.ui.dialog.base.DialogBuilder;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

/**
 * 文本弹窗快速创建类
 */
public class DialogTextContentFragment extends DialogCustomSizeFragment {
    /**
     * Content text view found in the constructor; every content setter writes to it, so it must
     * exist in the layout returned by onCreateLayoutId.
     */
    private TextView dialogBaseContentTextView;
    private TextView confirmBtn;

    /**
     * Read at click time rather than captured when the button listener is installed, so the value
     * setBuilder assigns later still takes effect.
     */
    private View.OnClickListener clickListener;

    /**
     * Set only by show(true), to the dismiss of the window it opened; it stays null after show()
     * or show(false).
     */
    private Runnable closeTask;

    /**
     * Collects settings without touching any views; nothing is applied until create() hands the
     * builder to setBuilder.
     */
    public static class Builder {
        private String button;
        private CharSequence content;
        private String title;
        private OnClickCloseCallBack cancelListener;
        private View.OnClickListener clickListener;
        private boolean showBtn = true;
        /**
         * Width and height hold dimension resource ids, not pixels; they default to qb_px_460 by
         * qb_px_280 and are passed on unresolved to setContentSizeRes.
         */
        @DimenRes
        private int width = R.dimen.qb_px_460;
        @DimenRes
        private int height = R.dimen.qb_px_280;
        private Typeface contentTypeface = Typeface.DEFAULT;
        /**
         * Stays 0 unless setContentSize is called, and 0 tells the fragment to keep the layout's
         * own text size.
         */
        private int contentSize;/*文本大小*/
        private boolean isContentCenter=false;

        public Builder setSizeStyle(@DimenRes int width, @DimenRes int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setButton(String button) {
            this.button = button;
            return this;
        }

        public Builder setCancelListener(OnClickCloseCallBack cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public Builder setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        public Builder setContent(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder setContentCenter() {
            isContentCenter = true;
            return this;
        }

        /**
         * Resolves the resource to pixels at once, so a dimension of 24px is stored as 24 and
         * later applied as setTextSize(COMPLEX_UNIT_PX, 24).
         */
        public Builder setContentSize(@DimenRes int resId) {
            this.contentSize = ResHelper.getDimensionPixelSize(resId);
            return this;
        }

        public Builder setContentTypeface(Typeface contentTypeface) {
            this.contentTypeface = contentTypeface;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder showBtn(boolean showBtn) {
            this.showBtn = showBtn;
            return this;
        }


        /**
         * The fragment constructor is private, so callers get instances here; the returned dialog
         * is fully configured but not yet shown.
         */
        public DialogTextContentFragment create(Context context) {
            DialogTextContentFragment dialogTextContentFragment = new DialogTextContentFragment(context);
            dialogTextContentFragment.setBuilder(this);
            return dialogTextContentFragment;
        }
    }

    /**
     * Applies every builder field in one pass and relies on the constructor having already found
     * confirmBtn and the content view.
     */
    private void setBuilder(Builder b) {
        setOnClickCloseCallBack(b.cancelListener);
        setContentSizeRes(b.width, b.height);
        clickListener = b.clickListener;
        // A null or empty label leaves the button with the text the layout gives it.
        if (!TextUtils.isEmpty(b.button)) {
            confirmBtn.setText(b.button);
        }
        // GONE rather than INVISIBLE, so a hidden button takes no space.
        confirmBtn.setVisibility(b.showBtn ? View.VISIBLE : View.GONE);
        setTextTitle(b.title);
        setTextContent(b.content);
        setContentSize(b.contentSize);
        setContentTypeface(b.contentTypeface);

        // Centring sets both the view's position inside its parent and the alignment of the text
        // lines within it.
        if(b.isContentCenter){
            setContextCenter();
            dialogBaseContentTextView.setGravity(Gravity.CENTER);
        }
    }
    /**
     * Runs the parent close first, then closeTask when show(true) opened a DialogBuilder window,
     * so that window is dismissed too.
     */
    @Override
    public void close() {
        super.close();
        if (closeTask != null) {
            closeTask.run();
        }
    }

    /**
     * The cast requires the content view's parent to be a FrameLayout; any other parent makes this
     * throw ClassCastException.
     */
    public void setContextCenter(){
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) dialogBaseContentTextView.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        dialogBaseContentTextView.setLayoutParams(layoutParams);
    }

    public void show() {
        FragmentUtil.show(getContext(), this);
    }

    /**
     * With true, the view becomes the content of a DialogBuilder window. Back closes it only when
     * onBackPress() returns false, outside taps follow outsideDismiss, and a cancel fires
     * onFinishListener.
     */
    public void show(boolean isUseD1Dialog) {
        if (isUseD1Dialog) {
            // The method reference binds to the object show() returns, so closeTask dismisses
            // exactly the window opened here.
            closeTask = DialogBuilder.newBuilder()
                    .setStyle(R.style.dialog_full_0_trans).setContentView(this, true)
                    .setCanBackClose(!onBackPress())
                    .setCanceledOnTouchOutside(outsideDismiss)
                    .setCancelListener(() -> {
                        if (onFinishListener != null) {
                            onFinishListener.onFinish();
                        }
                    })
                    .show()::dismiss;
        } else {
            show();
        }
    }

    private DialogTextContentFragment(@NonNull Context context) {
        super(context);
        dialogBaseContentTextView = (TextView) findViewById(R.id.dialog_base_content_text_view);
        confirmBtn = (TextView) findViewById(R.id.dialog_confirm_btn);
        // The caller's listener runs before close(), so it still sees the dialog open.
        confirmBtn.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                if (clickListener != null) clickListener.onClick(view);
                close();
            }
        });
    }

    public TextView getDialogBaseContentTextView() {
        return dialogBaseContentTextView;
    }

    @Override
    protected int onCreateLayoutId() {
        return R.layout.dialog_base_text_content_one_btn_layout;
    }

    public void setConfirmBtmBackground(@DrawableRes int resId) {
        confirmBtn.setBackgroundResource(resId);
    }

    /**
     * Zero is a no-op, which is how an unset builder contentSize keeps the layout's size; any
     * other value is taken as pixels.
     */
    public void setContentSize(int size) {
        if (size == 0) return;
        dialogBaseContentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setContentTypeface(Typeface typeface) {
        dialogBaseContentTextView.setTypeface(typeface);
    }

    public void setContextGravity(int gravity) {
        dialogBaseContentTextView.setGravity(gravity);
    }

    public void setTextColor(int color) {
        dialogBaseContentTextView.setTextColor(color);
    }

    public void setTextContent(CharSequence content) {
        dialogBaseContentTextView.setText(content);
    }

    /**
     * Unlike setContentSize, this has no zero guard, so passing 0 sets a text size of zero pixels.
     */
    public void setTextSize(float mTextSize) {
        dialogBaseContentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
    }

    /**
     * Null leaves the current title. Other strings are parsed as HTML, so "<b>Hi</b>" shows a bold
     * Hi, and an empty string clears the title.
     */
    public void setTextTitle(String title) {
        if (title == null) return;
        getTitle().setText(Html.fromHtml(title));
    }

    public void setTextTypeface(Typeface typeface) {
        dialogBaseContentTextView.setTypeface(typeface);
    }

}
