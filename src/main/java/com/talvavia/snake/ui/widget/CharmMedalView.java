/*
 * Shows a charm medal icon, and optionally a medal-name image, for the rank that the app config
 * maps to a level, and hides itself when no rank matches. The uid passed to refreshView is stored
 * so that CharmExpLevelEvent posts on the EventBus are applied only to that uid, using the current
 * visibility of the name image. The view registers on attach and unregisters on detach. On attach
 * it also refreshes from the logged-in user's level when the stored uid matches the logged-in uid.
 */
package com.talvavia.snake.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.talvavia.snake.app.config.CharmExpConfig;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.model.eventbus.CharmExpLevelEvent;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.user.R;
import com.talvavia.snake.utils.ViewUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 魅力勋章展示
 */
public class CharmMedalView extends ConstraintLayout {

    ImageView ivCharmMedal;
    ImageView ivCharmMedalName;

    /**
     * 记录view对应的uid信息
     * 避免接收到和自己无关的事件
     */
    private String uid;

    public CharmMedalView(Context context) {
        this(context, null);
    }

    public CharmMedalView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Inflates the layout into this view, so the two image views are its children and can be
        // found by id.
        ViewGroup.inflate(context, R.layout.user_charm_medal_view, this);
        ivCharmMedal = ViewUtils.find(this, R.id.iv_charm_medal);
        ivCharmMedalName = ViewUtils.find(this, R.id.iv_charm_medal_name);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 为防止xml中布局预览渲染问题, 此处忽略预览界面处理
        if (isInEditMode()) {
            return;
        }

        // Checking first avoids EventBus's error when the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // 只刷新当前登录用户的信息
        if (!StringUtil.equal(uid, LoginHelper.getUid())) {
            return;
        }

        // 刷新的时候, 沿用自己之前设定的特殊显示策略
        refreshView(uid, LoginHelper.getCharmExpLevel(), ivCharmMedalName.getVisibility() == VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCharmExpLevelEvent(CharmExpLevelEvent event) {
        if (!StringUtil.equal(uid, event.uid)) {
            return;
        }

        refreshView(uid, event.level, ivCharmMedalName.getVisibility() == VISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Stops events for a view that is no longer on screen; the next attach registers again.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 展示魅力勋章
     *
     * @param uid   uid
     * @param level level
     */
    public void refreshView(String uid, int level) {
        refreshView(uid, level, false);
    }

    /**
     * 重置视图
     */
    public void resetView() {
        // The view stays hidden until refreshView sets a uid and finds a rank.
        uid = null;
        setVisibility(GONE);
    }

    /**
     * 展示魅力勋章
     * 是否展示勋章名称图片
     *
     * @param uid           uid
     * @param level         level
     * @param showExtraText showExtraText
     */
    public void refreshView(final String uid, int level, boolean showExtraText) {
        // Stored before the rank lookup, so events for this uid are still tracked when no rank
        // exists and the view is hidden.
        this.uid = uid;

        // Later refreshes from attach and from events read this visibility back, so the
        // showExtraText choice persists.
        ivCharmMedalName.setVisibility(showExtraText ? VISIBLE : GONE);

        CharmExpConfig config = ConfigManager.getInstance().getmConfig().charmExpConfig;
        CharmExpConfig.CharmExpRank rank = config.findCharmExpRankByLevel(level);

        // 没有对应的魅力等级，不展示
        if (rank != null) {
            setVisibility(VISIBLE);
            ImageLoaderUtil.loadByGlide(rank.icon, ivCharmMedal);
            // When showExtraText is false, the name image stays hidden and is not loaded.
            if (showExtraText) {
                ImageLoaderUtil.loadByGlide(rank.text_bg_url, ivCharmMedalName);
            }
        } else {
            setVisibility(GONE);
        }
    }
}
