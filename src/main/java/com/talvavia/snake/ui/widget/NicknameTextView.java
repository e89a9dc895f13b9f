/*
 * Colors a nickname according to a charm level and hands the painting to
 * NicknameUtils.setTextColor. Each refreshTextColor overload funnels into the four-argument form,
 * which remembers the uid and color arguments so the view can repaint itself later. While
 * attached, it listens on the default EventBus for level events about its uid. On attachment it
 * repaints when it shows the logged-in user. For the logged-in user, the locally stored level wins
 * over any level passed in.
 */
package com.talvavia.snake.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;

import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.eventbus.CharmExpLevelEvent;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.utils.NicknameUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NicknameTextView extends TextView {
    private String uid;
    private int originalColor;
    private int[] gradientColor;

    public NicknameTextView(Context context) {
        this(context, null);
    }

    public NicknameTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The layout preview has no EventBus or login state, so registration is skipped there.
        if (isInEditMode()) {
            return;
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // originalColor stays 0 until refreshTextColor has run, so a view that was never
        // configured is left alone. The stored level of the logged-in user may have changed while
        // the view was detached, so it is read again here.
        if (StringUtil.equal(uid, LoginHelper.getUid()) && originalColor != 0) {
            refreshTextColor(uid, LoginHelper.getCharmExpLevel(), originalColor, gradientColor);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCharmExpLevelEvent(CharmExpLevelEvent event) {
        // Events for other users are ignored, and the repaint reuses the colors saved by the last
        // refreshTextColor call.
        if (!StringUtil.equal(uid, event.uid)) {
            return;
        }
        refreshTextColor(uid, event.level, originalColor, gradientColor);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    public void refreshTextColor(Person person, @ColorRes int originalColor) {
        refreshTextColor(person.uid, person.charm_exp_level, originalColor);
    }

    public void refreshTextColor(Person person, @ColorRes int originalColor, int[] gradientColor) {
        refreshTextColor(person.uid, person.charm_exp_level, originalColor, gradientColor);
    }

    public void refreshTextColor(final String uid, final int level, @ColorRes int originalColor) {
        refreshTextColor(uid, level, originalColor, null);
    }

    public void refreshTextColor(final String uid, final int level, @ColorRes int originalColor, int[] gradientColor) {
        this.uid = uid;
        this.originalColor = originalColor;
        this.gradientColor = gradientColor;

        // Example: with the logged-in uid, a passed level of 3 and a stored level of 5, the view
        // paints with 5; for any other uid it paints with 3.
        int viewLevel = StringUtil.equal(uid, LoginHelper.getUid()) ? LoginHelper.getCharmExpLevel() : level;
        NicknameUtils.setTextColor(this, viewLevel, originalColor, gradientColor);
    }

    /**
     * 恢复复用前初始状态
     */
    public void resetView() {
        // Clearing uid stops level events and attachment from repainting a recycled view for its
        // former user; the saved colors are kept.
        uid = null;
        setText(null);
    }
}
