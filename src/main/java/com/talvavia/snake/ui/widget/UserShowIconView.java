/*
 * Shows a user's show level as a background animation or static icon, with the level number drawn
 * over it in digit drawables. showUI looks up the level config for a show value, picks a URL by
 * style and loads it into the AnimationView. The view becomes clickable to open the level page
 * only when a uid is given. While attached, it listens for show refresh events and redraws when it
 * belongs to the logged-in user. canPlayAnim decides whether a loaded animation starts, and
 * resumeAnimation reloads everything.
 */
package com.talvavia.snake.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.talvavia.snake.app.config.show.ShowLevelConfig;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.game.IGameAssembly;
import com.talvavia.snake.assembly.module.user.IUserAssembly;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.model.eventbus.RefreshShowEvent;
import com.talvavia.snake.model.manager.social.show.ShowConfigManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.ui.widget.anim.AnimLoadCallbackStubs;
import com.talvavia.snake.ui.widget.anim.AnimType;
import com.talvavia.snake.ui.widget.anim.AnimationView;
import com.talvavia.snake.ui.widget.anim.IAnimLoadCallback;
import com.talvavia.snake.ui.widget.numText.NumberTextView;
import com.talvavia.snake.ui.widget.recyclerview.anim.IBaseAnimView;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;
import com.talvavia.snake.user.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserShowIconView extends FrameLayout implements IBaseAnimView {
    public static final int Style_Small = 0;
    public static final int Style_Big = 1;

    // 数字
    public static final int[] NUM_RES_IDS = {
            R.drawable.show_user_0, R.drawable.show_user_1, R.drawable.show_user_2, R.drawable.show_user_3,
            R.drawable.show_user_4, R.drawable.show_user_5, R.drawable.show_user_6, R.drawable.show_user_7,
            R.drawable.show_user_8, R.drawable.show_user_9
    };

    private int style = Style_Small;

    private OnJumpInterceptor onJumpInterceptor;
    private AnimationView avShowUserBg;
    private NumberTextView showArticleNumView;

    private int show;
    private int level;
    private String uid;

    /**
     * This is read only inside the load callback, so changing it affects later loads, not one
     * already finished.
     */
    private boolean canPlayAnim;

    public void showEmpty() {
        showUI(0);
    }

    @Override
    public void updateCanPlayAnim(boolean canPlayAnim) {
        this.canPlayAnim = canPlayAnim;
    }

    public interface OnJumpInterceptor {
        /**
         * 能否跳转
         */
        boolean canJump();
    }

    public UserShowIconView(Context context) {
        this(context, null);
    }

    public UserShowIconView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Animations may play until a caller turns them off through updateCanPlayAnim.
        canPlayAnim = true;

        inflate(getContext(), R.layout.user_show_icon_view, this);
        avShowUserBg = (AnimationView) findViewById(R.id.av_show_user_bg);
        showArticleNumView = (NumberTextView) findViewById(R.id.show_user_num_view);
        showArticleNumView.setNumbersRes(NUM_RES_IDS);

        // Applies the scale of the default small style.
        setStyle(style);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowChange(RefreshShowEvent event) {
        // Only the logged-in user's icon refreshes, and both the show value and the uid are taken
        // from the login state.
        if (StringUtil.equal(LoginHelper.getUid(), uid)) {
            showUI(LoginHelper.getShow(), LoginHelper.getUid());
        }
    }

    public void setStyle(int style) {
        this.style = style;
        // The scale applies to the whole view. Only Style_Small gets 1.25; any other style value
        // gets 1.
        float scale = style == Style_Small ? 1.25f : 1f;
        setScaleX(scale);
        setScaleY(scale);
        requestLayout();
        invalidate();
    }

    /**
     * 不带 uid 的头像icon，不可点击跳转
     */
    public void showUI(int show) {
        showUI(show, null);
    }

    // 可跳转他人的头像
    public void showUI(int show, String uid) {
        this.show = show;
        this.uid = uid;
        final ShowLevelConfig showLevelConfig = ShowConfigManager.getInstance().getUserShowLevelConfig(show);
        level = showLevelConfig.level;
        showArticleNumView.setNumber(level);

        // A level above 99 has at least three digits, and it is shrunk to 0.9 only outside the
        // small style. Example: level 120 in big style gets 0.9, while in small style it stays at
        // 1.
        if (style != Style_Small && level > 99) {
            showArticleNumView.setScaleX(0.9f);
            showArticleNumView.setScaleY(0.9f);
        } else {
            showArticleNumView.setScaleX(1.0f);
            showArticleNumView.setScaleY(1.0f);
        }

        String animUrl;
        final AnimType type;
        // Only Style_Big uses the big URLs; any other style value falls through to the small ones.
        // In each case, a non-empty SVGA URL is preferred over the static icon URL.
        if (style == Style_Big) {
            if (!TextUtils.isEmpty(showLevelConfig.animBigUrl)) {
                type = AnimType.ANIM_TYPE_SVGA;
                animUrl = showLevelConfig.animBigUrl;
            } else {
                type = AnimType.ANIM_TYPE_STATIC_IMG;
                animUrl = showLevelConfig.iconBigUrl;
            }
        } else {
            if (!TextUtils.isEmpty(showLevelConfig.animUrl)) {
                type = AnimType.ANIM_TYPE_SVGA;
                animUrl = showLevelConfig.animUrl;
            } else {
                type = AnimType.ANIM_TYPE_STATIC_IMG;
                animUrl = showLevelConfig.iconUrl;
            }
        }

        avShowUserBg.updateAnimViewType(type);
        avShowUserBg.loadFromUrl(animUrl, new IAnimLoadCallback() {
            @Override
            public void onLoadSuccess() {
                AnimLoadCallbackStubs.ignoreLoadSuccess(this);
                // A static image always starts. An SVGA animation starts only if canPlayAnim is
                // still true when loading finishes.
                if (type == AnimType.ANIM_TYPE_STATIC_IMG || canPlayAnim) {
                    avShowUserBg.startAnimation();
                }
            }

            @Override
            public void onLoadFail() {
                AnimLoadCallbackStubs.ignoreLoadFail(this);
            }
        });

        // A disabled view does not dispatch clicks, so an empty uid blocks the jump even if a
        // listener from an earlier call remains.
        if (TextUtils.isEmpty(uid)) {
            setEnabled(false);
        } else {
            setEnabled(true);
            setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    if (canJump()) {
                        // The listener uses the uid and show passed to this call.
                        AssemblyServer.get(IUserAssembly.class).showShowLevel(getContext(), uid, show);
                    }
                }
            });
        }
    }

    private boolean canJump() {
        // A set interceptor replaces the default check entirely. Without one, jumping is blocked
        // while the game module reports gaming or matching.
        if (onJumpInterceptor != null) {
            return onJumpInterceptor.canJump();
        }
        return !AssemblyServer.get(IGameAssembly.class).isGamingOrMatching();
    }

    public void setOnJumpInterceptor(OnJumpInterceptor onJumpInterceptor) {
        this.onJumpInterceptor = onJumpInterceptor;
    }

    @Override
    public void pauseAnimation() {
        // Pausing does not clear canPlayAnim, so a later reload can start the animation again.
        avShowUserBg.pauseAnimation();
    }

    @Override
    public void resumeAnimation() {
        // Resuming re-runs showUI with the saved show and uid, which reloads the URL rather than
        // continuing the paused animation.
        canPlayAnim = true;
        showUI(show, uid);
    }
}
