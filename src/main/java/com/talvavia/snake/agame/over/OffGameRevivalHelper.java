/*
 * Handles the rewarded-video revive for a revive view: it decides whether the ad option may be
 * offered, shows the video and reports the outcome back to the view. A watched video is passed to
 * the view through onADSuccess, the revival type is recorded, and the ad's verify string goes to
 * the server, whose reply updates the stored remaining ad-revive count. A failed video resumes the
 * view's countdown and shows the error message.
 */
package com.talvavia.snake.agame.over;

import android.content.Context;

import com.talvavia.ad.base.IAdShowCallback;
import com.talvavia.snake.agame.game.widget.AGameReliveView;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.module.advertisement.ADHelper;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.http.api.ADShowApi;
import com.talvavia.snake.net.http.handler.ad.VerifyRewardHandler;

public class OffGameRevivalHelper {

    private Context context;
    private AGameReliveView gameRevivalView;

    public OffGameRevivalHelper(AGameReliveView revivalOfflineView) {
        this.gameRevivalView = revivalOfflineView;
        // The context comes from the view; each ad call resolves it to an activity with
        // scanActivity.
        this.context = gameRevivalView.getContext();
    }

    /**
     * 获取 是否显示广告复活按钮
     */
    public boolean isAdViewShow() {
        // With no ad revives left the option is hidden before any ad check; otherwise the ad
        // loader decides.
        if (LoginHelper.getRemainAdRelive()<=0) {
            return false;
        }
        return ADHelper.checkLoadVideoAdWithReport(ContextUtil.scanActivity(context), 3);
    }

    /**
     * 看广告失败
     */
    public void onWatchFailure(String errorMsg) {
        gameRevivalView.resumeCountDown();
        ToastUtil.show(errorMsg);
    }

    /**
     * 看广告成功
     */
    private void onWatchSuccess( String verifyStr) {
        // A failed verification is ignored, so the stored remaining count keeps its old value.
        ADShowApi.verifyRewardAD(1, verifyStr, new VerifyRewardHandler.Callback() {
            @Override
            public void onSuccess(int remainAdRevive) {
                LoginHelper.setRemainAdRevive(remainAdRevive);
            }

            @Override
            public void onFailure(String retMsg) {}
        });
    }

    /**
     * 显示广告
     */
    public void showVideo() {
        ADHelper.showVideo(ContextUtil.scanActivity(context), 3, 1, new IAdShowCallback() {
            @Override
            public void onSuccess(String verifyStr) {
                gameRevivalView.onADSuccess();
                // Uses the revival helper from module.game.logic, not this class, despite the
                // shared name.
                com.talvavia.snake.module.game.logic.OffGameRevivalHelper.recordRevivalType(8, 3);
                onWatchSuccess(verifyStr);
            }

            @Override
            public void onFail(String error, String retMsg) {
                onWatchFailure(retMsg);
            }
        }, true);
    }
}
