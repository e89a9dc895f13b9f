/*
 * Emoji button that opens and closes a GameFaceView panel of game faces, and reports the id the
 * player picks to a listener set from outside. The panel is filled once at construction from
 * LoginHelper.getUsedFaces(). A mask view runs a cooldown: setGfEmojiProgressCD disables the inner
 * button, and the mask's end callback enables it again. checkOperateView moves the button and
 * panel for left-handed play, and disabling the whole widget also hides the panel.
 */
package com.talvavia.snake.lib.widget.gf;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.talvavia.cmpgame.R;
import com.talvavia.snake.call.action.Action;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.online.main.ui.prop.ProgressMaskView;
import com.talvavia.snake.uiframework.motion.CustomMotionWrapper;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;
import com.talvavia.snake.uiframework.motion.internal.IMotionWrapper;

/**
 * 表情按钮
 */
public class GFBtn extends FrameLayout {

    // view
    private ImageView gfEmojiBt;
    /**
     * Child panel that this button shows and hides; a pick on it is passed on through
     * mEmojiSelectListener.
     */
    private GameFaceView emojiPanel;
    /**
     * Cooldown overlay; its progress end is what enables the inner button again.
     */
    private ProgressMaskView gfEmojiMask;


    private IMotionWrapper wrapper;

    /**
     * May be null; picks made before it is set are dropped.
     */
    private Action<Integer> mEmojiSelectListener;

    public GFBtn(@NonNull Context context) {
        this(context, null);
    }

    public GFBtn(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Child lookups depend on the gf_btn_view layout being inflated into this view first.
     */
    private void initView() {
        inflate(getContext(), R.layout.gf_btn_view, this);

        gfEmojiBt = findViewById(R.id.gf_emoji_bt);
        gfEmojiMask = findViewById(R.id.gf_emoji_mask);
        emojiPanel = findViewById(R.id.gf_emoji_panel);

        // The inner button's own enabled flag is separate from this widget's and is used only for
        // the cooldown.
        gfEmojiBt.setEnabled(true);
        gfEmojiBt.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                // Taps are ignored while the widget is disabled; otherwise each tap toggles the
                // panel between VISIBLE and GONE.
                if (!isEnabled()) {
                    return;
                }
                emojiPanel.setVisibility(emojiPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });

        // The panel hides itself before calling back, so the caller receives only the emoji id.
        emojiPanel.setOnEmojiSelect(emojiId -> {
            if (mEmojiSelectListener != null) {
                mEmojiSelectListener.onAction(emojiId);
            }
        });
        gfEmojiMask.setDegree(360);
        gfEmojiMask.registerOnProgressListener(new ProgressMaskView.OnProgressListener() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onProgressEnd() {
                // Ends the cooldown that setGfEmojiProgressCD started.
                gfEmojiBt.setEnabled(true);
            }
        });

        // The list is read once here, so faces changed later are not reflected until a new button
        // is created.
        emojiPanel.setGFData(LoginHelper.getUsedFaces());

        // The wrapper is built only here, so after onDetachedFromWindow releases it a re-attached
        // button has none.
        wrapper = new CustomMotionWrapper(gfEmojiBt);
    }

    /**
     * isRight is inverted into the panel's isLeft flag; for right-handed play only the panel
     * changes, and the button keeps its positions from the XML layout.
     */
    public void checkOperateView(boolean isRight, boolean isOcean){
        emojiPanel.changeOperateDir(!isRight, isOcean);
        // For left-handed play the button is pinned to the parent's left edge and the panel is
        // placed to the right of the button.
        if(!isRight){
            //左手操作
            ConstraintLayout.LayoutParams params1 = (ConstraintLayout.LayoutParams)gfEmojiBt.getLayoutParams();
            params1.rightToRight = ConstraintLayout.LayoutParams.UNSET;
            params1.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)emojiPanel.getLayoutParams();
            params.rightToLeft = ConstraintLayout.LayoutParams.UNSET;
            params.leftToRight = gfEmojiBt.getId();
            emojiPanel.setLayoutParams(params);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the motion wrapper once and clears the field, so a second detach does nothing.
        if (wrapper != null) {
            wrapper.release();
        }
        wrapper = null;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabling hides the panel, but enabling does not reopen it.
        if(!enabled){
            emojiPanel.setVisibility(View.GONE);
        }
    }

    public void setBtImage(Drawable drawable) {
        gfEmojiBt.setImageDrawable(drawable);
    }

    public void setEmojiPanelBg(Drawable drawable) {
        emojiPanel.setEmojiPanelBg(drawable);
    }

    public void setEmojiSelectListener(Action<Integer> action) {
        this.mEmojiSelectListener = action;
    }

    /**
     * Disables the inner button and starts the mask with 5000; the button comes back only through
     * onProgressEnd, even though the widget as a whole stays enabled.
     */
    public void setGfEmojiProgressCD() {
        gfEmojiMask.startAProgress(5000);
        gfEmojiBt.setEnabled(false);
    }
}
