/*
 * Plays an entrance animation above the team suit preview each time the view model publishes a
 * current model that carries an entrance animation link, and hides its host view when the
 * animation ends, fails or is absent. It tells its listeners whether the entrance is running
 * (false) or done (true), and TeamSuitPreviewComp uses this to hide its GL preview while the
 * animation plays. In the other direction, it listens to TeamSuitPreviewComp for the pager's
 * on-screen center and moves the host view so the animation is centered there. The volatile
 * isFinished flag is shared by the playback callbacks so a later onFinished or onFailed skips work
 * already done.
 */
package com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.teamsuit;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.tencent.qgame.animplayer.AnimConfig;
import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.model.entity.article.good.articleModel.TeamSuitModel;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.teamsuit.vm.TeamSuitPreviewVM;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.comp.BaseComponent;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.comp.IComp;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.listener.IListener;
import com.talvavia.snake.ui.widget.anim.AnimationView;
import com.talvavia.snake.ui.widget.anim.IAnimPlayCallback;

public class TeamSuitAnimComp extends BaseComponent<TeamSuitPreviewVM> implements IListener {

    private View hostView;
    private AnimationView entryAnimView;
    /**
     * Reset to false for each new playback and set once the last frame is reached or playback
     * fails. It is volatile because the render and failure callbacks post their UI work to the
     * main handler, so they may run off the main thread.
     */
    private volatile boolean isFinished;

    @Override
    public void initSubject(IComp.ISubject subject) {
        super.initSubject(subject);
        // Registers on the preview component so that its onPreviewContentLoc calls reach this
        // component.
        subject.component(TeamSuitPreviewComp.class).addListener(this);
    }

    @Override
    public void initView(@NonNull View view) {
        hostView = view;
        entryAnimView = view.findViewById(R.id.entry_anim_view);
        // Stays hidden until a model with an entrance animation link arrives.
        hostView.setVisibility(View.GONE);
    }

    @Override
    public int layoutRes() {
        return R.layout.sk_res_preview_anim_layout;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (entryAnimView != null) {
            // Releases the player on pause; nothing here restarts it until the next model
            // emission.
            entryAnimView.release();
        }
    }

    @Override
    public void initData(int articleId) {
        subject.viewModel().observeCurrModel(model -> {
            if (entryAnimView == null || hostView == null) {
                return;
            }
            // Stops any playback left from a previous model before handling the new one.
            entryAnimView.stopAnimation();

            // A null model or an empty link counts as a finished entrance, so listeners show their
            // content right away. This check assumes getInfo() is non-null whenever the model is.
            if (model == null || TextUtils.isEmpty(model.getInfo().getEntranceAnimLink())) {
                notifyEntranceAnim(true);
                hostView.setVisibility(View.GONE);
                return;
            }

            // Cleared so the callbacks of this new playback are not suppressed by a previous run.
            isFinished = false;

            hostView.setVisibility(View.VISIBLE);
            // Sent before playback starts, so TeamSuitPreviewComp makes its GL preview invisible
            // during the entrance.
            notifyEntranceAnim(false);
            entryAnimView.updateAnimViewType(model.getInfo().getEntranceAnimType());
            entryAnimView.playFromUrl(model.getInfo().getEntranceAnimLink(), new IAnimPlayCallback() {
                // Stays -1 until the config arrives; while it is not positive, the last-frame
                // check never fires and only onFinished or onFailed hide the view.
                private int totalFrame = -1;

                @Override
                public void onVapConfigReady(AnimConfig config) {
                    this.totalFrame = config.getTotalFrames();
                }

                @Override
                public void onVapVideoRender(int frameIndex, AnimConfig config) {
                    // Stop on the last frame so the final frame stays shown, then hide on the main thread
                    if (totalFrame > 0 && frameIndex == totalFrame - 1) {
                        // With 60 total frames, index 59 lands here. The flag is set first so a
                        // following onFinished does not notify and hide a second time.
                        isFinished = true;
                        entryAnimView.stopAnimation();
                        MainHandlerUtil.post(() -> {
                            notifyEntranceAnim(true);
                            hostView.setVisibility(View.GONE);
                        });
                    }
                }

                @Override
                public void onFinished() {
                    // Runs only if neither the last-frame path nor a failure already handled the
                    // end; unlike those paths, it touches the view directly without posting.
                    if (!isFinished) {
                        notifyEntranceAnim(true);
                        hostView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailed(int errorType, String errorMsg) {
                    // Marks the run finished so onFinished will not repeat the notification, then
                    // hides on the main thread.
                    if (!isFinished) {
                        isFinished = true;
                        MainHandlerUtil.post(() -> {
                            notifyEntranceAnim(true);
                            hostView.setVisibility(View.GONE);
                        });
                    }
                }
            });
        });
    }

    /**
     * Intentionally empty: this component produces entrance events and only consumes location
     * events.
     */
    @Override
    public void onEntranceAnim(boolean isFinished) {

    }

    @Override
    public void onPreviewContentLoc(int x, int y) {
        adjustAnimParam(x, y);
    }

    /**
     * Centers the host view on the given point by setting margins from its own measured size. The
     * work is posted so it runs after layout, when measured sizes are set. For example, x=540 with
     * width 400 gives leftMargin 340 and rightMargin -340, so each pair of opposite margins sums
     * to zero. Nothing happens unless the layout params support margins.
     */
    private void adjustAnimParam(int x, int y) {
        if (hostView != null && hostView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            hostView.post(() -> {
                int measuredWidth = hostView.getMeasuredWidth();
                int measuredHeight = hostView.getMeasuredHeight();

                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) hostView.getLayoutParams();
                layoutParams.leftMargin = x - measuredWidth / 2;
                layoutParams.rightMargin = -layoutParams.leftMargin;
                layoutParams.topMargin = y - measuredHeight / 2;
                layoutParams.bottomMargin = -layoutParams.topMargin;
                hostView.setLayoutParams(layoutParams);
            });
        }
    }

    /**
     * listeners is inherited from BaseComponent; when it is null or empty this is a no-op.
     */
    private void notifyEntranceAnim(boolean isFinished) {
        if (listeners == null || listeners.isEmpty()) {
            return;
        }
        for (IListener listener : listeners) {
            listener.onEntranceAnim(isFinished);
        }
    }
}
