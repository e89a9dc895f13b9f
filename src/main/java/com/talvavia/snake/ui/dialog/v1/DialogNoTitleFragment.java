/*
 * Shows a message dialog with no title and up to two buttons, configured through the nested
 * Builder. Builder.show(Context) wraps a new DialogNoTitleFragment in a BaseFullScreenDialog that
 * back and outside taps cannot cancel, and returns that Dialog. Builder.showFragment(Context)
 * instead hands the fragment to FragmentUtil with a translucent background and the builder's
 * priority. Both call setBuilder straight after the constructor, and it uses the views that
 * bindView assigns. A click on either button runs the stored listener and then close(), which
 * fires the finish listener; in show(Context) that listener dismisses the wrapping Dialog.
 */
package com.talvavia.snake.ui.dialog.v1;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.talvavia.bizcomm.R;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.ui.dialog.base.BaseFullScreenDialog;
import com.talvavia.snake.uiframework.fragment.AutoBindDialogFragmentBase;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;
import com.talvavia.snake.utils.ViewUtils;

/**
 * 无标题的弹框
 */
public class DialogNoTitleFragment extends AutoBindDialogFragmentBase
{
    TextView leftBt;
    TextView rightBt;
    TextView tips;
    TextView msgTv;
    View contentView;

    private View.OnClickListener leftClick;
    private View.OnClickListener rightClick;
    /**
     * Stays 30 when shown through Builder.show(Context). showFragment overwrites it with the
     * builder's priority, which is 0 unless setPriority was called.
     */
    private int priority = 30;

    public DialogNoTitleFragment(@NonNull Context context)
    {
        super(context);
    }

    /**
     * Copies the builder onto the views. A button is shown, and its listener kept, only when its
     * label is non-empty, so a listener given without a label never runs. For background, text
     * size and text colour, 0 means keep the layout's own value; gravity, spacing and typeface are
     * always applied.
     */
    private void setBuilder(Builder builder)
    {
        msgTv.setText(builder.msg);
        msgTv.setGravity(builder.msgGravity);
        // Lets a message longer than the view scroll inside the TextView instead of being cut off.
        msgTv.setMovementMethod(ScrollingMovementMethod.getInstance());

        if (!TextUtils.isEmpty(builder.tips))
        {
            tips.setText(builder.tips);
            tips.setVisibility(View.VISIBLE);
        } else
        {
            tips.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(builder.leftBtn))
        {
            leftBt.setText(builder.leftBtn);
            leftBt.setVisibility(View.VISIBLE);
            leftClick = builder.leftClick;
            // Only positive drawable ids are applied; 0 keeps the button background from the
            // layout.
            if (builder.leftBtnBg > 0)
            {
                leftBt.setBackgroundResource(builder.leftBtnBg);
            }

        } else
        {
            leftBt.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(builder.rightBtn))
        {
            rightBt.setText(builder.rightBtn);
            rightBt.setVisibility(View.VISIBLE);
            rightClick = builder.rightClick;
            if (builder.rightBtnBg > 0)
            {
                rightBt.setBackgroundResource(builder.rightBtnBg);
            }
        } else
        {
            rightBt.setVisibility(View.GONE);
        }

        // 弹框宽高
        setContentSize(builder.width, builder.height);
        setContentBackground(builder.bgResId);
        setMsgSize(builder.msgSize);
        setMsgColor(builder.msgColor);
        setMsgLineSpaceMult(builder.msgSpaceMult);
        setMsgTypeface(builder.msgTypeface);
    }

    // 弹框宽高
    private void setContentSize(int width, int height)
    {
        // Both values must be non-zero. For example, (300, 0) leaves the layout size unchanged.
        // The values go straight into the layout params, so they are pixels or the
        // MATCH_PARENT/WRAP_CONTENT constants.
        if (width != 0 && height != 0)
        {
            // The cast requires contentView to sit directly inside a ConstraintLayout; any other
            // parent throws ClassCastException.
            ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) (contentView.getLayoutParams());
            layoutParams.width = width;
            layoutParams.height = height;
            contentView.setLayoutParams(layoutParams);
        }
    }


    @Override
    protected void bindView()
    {
        super.bindView();

        // Keeps both button ids in one array so that find and bind use the same ids.
        int[] sBtn = {
                R.id.dialog_left_bt,
                R.id.dialog_right_bt};
        leftBt = find(sBtn[0]);
        rightBt = find(sBtn[1]);
        tips = find(R.id.dialog_tips);
        msgTv = find(R.id.dialog_msg_content);
        contentView = find(R.id.content_bg);
        // Routes taps on the left button to onClickLeft, which runs the caller's listener and then
        // closes.
        ViewUtils.bind(new SingleClickListener()
        {
            @Override
            public void onClicked(View v)
            {
                onClickLeft();
            }
        }, this, sBtn[0]);

        ViewUtils.bind(new SingleClickListener()
        {
            @Override
            public void onClicked(View v)
            {
                onClickRight();
            }
        }, this, sBtn[1]);
    }


    /**
     * After the base close, notifies the finish listener. show(Context) sets that listener only
     * after dialog.show(), so a close before that point dismisses nothing.
     */
    @Override
    public void close()
    {
        super.close();
        if (onFinishListener != null)
        {
            onFinishListener.onFinish();
        }
    }

    /**
     * 左按钮点击后
     * 默认行为 ： 调用点击事件， 弹框消失
     */
    void onClickLeft()
    {
        // The caller's listener runs before close(), while the dialog is still showing. The dialog
        // closes even when no listener was given.
        if (leftClick != null)
        {
            leftClick.onClick(leftBt);
        }
        this.close();
    }

    /**
     * 右按钮点击后
     * 默认行为 ： 调用点击事件， 弹框消失
     */
    void onClickRight()
    {
        if (rightClick != null)
        {
            rightClick.onClick(rightBt);
        }
        this.close();
    }

    /**
     * Holds dialog settings until show or showFragment applies them. Unset numbers stay 0, which
     * setBuilder treats as keeping the layout default.
     */
    public static class Builder
    {
        private String leftBtn;
        private String rightBtn;
        private View.OnClickListener leftClick;
        private View.OnClickListener rightClick;
        private String msg;
        private String tips;
        // 背景图片id
        @DrawableRes private int bgResId;
        // 左按钮 背景图片id
        private int leftBtnBg;
        // 右按钮 背景图片id
        private int rightBtnBg;
        private int width;
        private int height;
        private int msgSize;
        private int msgColor;
        /**
         * Always applied, so the message is centred unless another gravity is set.
         */
        private int msgGravity = Gravity.CENTER;
        private float msgSpaceMult;
        /**
         * Typeface and spacing have no "unset" check in the fragment, so the constructor gives
         * them the neutral values DEFAULT and 1.
         */
        private Typeface msgTypeface;
        // 优先级
        private int priority = 0;

        public Builder()
        {
            msgTypeface = Typeface.DEFAULT;
            msgSpaceMult = 1;
        }


        public Builder setMsgGravity(int msgGravity)
        {
            this.msgGravity = msgGravity;
            return this;
        }

        public Builder setMsg(String msg)
        {
            this.msg = msg;
            return this;
        }

        public Builder setTips(String tips)
        {
            this.tips = tips;
            return this;
        }

        public Builder setLeftBtn(String btnText)
        {
            this.leftBtn = btnText;
            return this;
        }

        public Builder setRightBtn(String btnText)
        {
            this.rightBtn = btnText;
            return this;
        }

        public Builder setBgResId(@DrawableRes int bgResId)
        {
            this.bgResId = bgResId;
            return this;
        }

        public Builder setLeftBtnBg(int leftBtnBg)
        {
            this.leftBtnBg = leftBtnBg;
            return this;
        }

        public Builder setRightBtnBg(int rightBtnBg)
        {
            this.rightBtnBg = rightBtnBg;
            return this;
        }

        public Builder setLeftClick(View.OnClickListener leftClick)
        {
            this.leftClick = leftClick;
            return this;
        }

        public Builder setPriority(int priority)
        {
            this.priority = priority;
            return this;
        }

        public Builder setRightClick(View.OnClickListener rightClick)
        {
            this.rightClick = rightClick;
            return this;
        }

        public Builder setContentSize(int width, int height)
        {
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * Takes an ARGB colour int. 0 counts as unset and keeps the layout colour, so colour value
         * 0 itself cannot be chosen.
         */
        public Builder setMsgColor(int msgColor)
        {
            this.msgColor = msgColor;
            return this;
        }

        /**
         * Applied as raw pixels (COMPLEX_UNIT_PX), not sp; 0 keeps the layout size.
         */
        public Builder setMsgSize(int msgSize)
        {
            this.msgSize = msgSize;
            return this;
        }

        public Builder setMsgSpaceMult(float msgSpaceMult)
        {
            this.msgSpaceMult = msgSpaceMult;
            return this;
        }

        public Builder setMsgTypeface(Typeface msgTypeface)
        {
            this.msgTypeface = msgTypeface;
            return this;
        }

        /**
         * Builds a fresh fragment and dialog on each call. The builder's priority is not used on
         * this path; the fragment keeps 30.
         */
        public Dialog show(Context context)
        {
            DialogNoTitleFragment dialogFragment = new DialogNoTitleFragment(context);
            BaseFullScreenDialog dialog = new BaseFullScreenDialog(context, R.style.dialog_style);
            dialogFragment.setBuilder(this);
            dialog.setContentView(dialogFragment);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.initY();
            dialog.show();
            dialogFragment.setOnFinishListener(dialog::dismiss);
            return dialog;
        }

        /**
         * Shows the fragment through FragmentUtil with the builder's priority. Nothing is
         * returned, so the caller gets no handle to close it.
         */
        public void showFragment(Context context)
        {
            DialogNoTitleFragment dialogFragment = new DialogNoTitleFragment(context);
            dialogFragment.setBackgroundResource(R.color.color_transparent70);
            dialogFragment.setBuilder(this);
            dialogFragment.priority = priority;
            FragmentUtil.show(context, dialogFragment);
        }
    }

    @Override
    public int getPriority()
    {
        return priority;
    }

    public static Builder newBuilder()
    {
        return new Builder();
    }


    @Override
    public int inflateId()
    {
        return R.layout.dialog_smaller_view;
    }

    private void setContentBackground(@DrawableRes int bgResId)
    {
        if (bgResId == 0)
        {
            return;
        }
        contentView.setBackgroundResource(bgResId);
    }

    private void setMsgColor(int msgColor)
    {
        if (msgColor == 0)
        {
            return;
        }
        msgTv.setTextColor(msgColor);
    }

    private void setMsgLineSpaceMult(float spaceMult)
    {
        msgTv.setLineSpacing(0f, spaceMult);
    }

    private void setMsgSize(int msgSize)
    {
        if (msgSize == 0)
        {
            return;
        }
        // COMPLEX_UNIT_PX means msgSize is in pixels; 48 gives 48px text whatever the screen
        // density.
        msgTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, msgSize);
    }

    private void setMsgTypeface(Typeface msgTypeface)
    {
        msgTv.setTypeface(msgTypeface);
    }
}
