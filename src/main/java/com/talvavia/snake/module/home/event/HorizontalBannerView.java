/*
 * Banner overlay that runs a follow-up Runnable once the banner is dismissed. Binding stores the
 * banner and reports exposure. A click removes the view, runs the follow-up, reports the click and
 * then jumps to the banner's button link if there is one.
 */
package com.talvavia.snake.module.home.event;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.model.entity.activity.startBanner.StartBanner;

public class HorizontalBannerView extends BaseBannerView {

    protected Runnable nextAction;

    public HorizontalBannerView(@NonNull Context context, Runnable nextAction) {
        super(context);
        // init() runs before nextAction is assigned, so subclass init() code sees nextAction as
        // null.
        init();

        this.nextAction = nextAction;

        setBackgroundColor(getResources().getColor(R.color.color_transparent70));
    }

    protected void init() {

    }

    /**
     * 执行 nextAction
     */
    public void doNext() {
        if (nextAction != null) {
            nextAction.run();
        }
    }

    public void bind(StartBanner item) {
        this.startBanner = item;

        exposeEvent();
    }

    /**
     * 执行事件触发
     */
    protected void doAction() {
        // Needs a bound banner: startBanner.btnLink below is read without a null check.
        close();
        doNext();

        clickEvent();

        //跳转解析
        String url = startBanner.btnLink;
        innerJump(url);
    }

    private void innerJump(String url) {
        //跳转解析
        if (TextUtils.isEmpty(url)) {
            return;
        }
        JumpManager.doJumpByUrl(getContext(), url, 1);
    }

    public void close() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    public boolean onBackPress() {
        // Back is never consumed here; subclasses override it to handle it.
        return false;
    }
}
