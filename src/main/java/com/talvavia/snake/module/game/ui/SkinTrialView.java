/*
 * Shows a dialog that offers a trial skin in exchange for watching a rewarded video. show reads
 * two colon-separated lists from preferences, a skin id list and a duration list. It picks the
 * entry at a static rotating index, fills in the icon and name, and opens the dialog. The video
 * button calls showAd. A successful ad hands its ticket to showADSuccess, which has the server
 * verify the reward and then stores the trial skin and its expiry, later checked by
 * trialSkinIsExpired. Every exit path calls the callback and then close().
 */
package com.talvavia.snake.module.game.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.ad.base.IAdShowCallback;
import com.talvavia.snake.R;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.ad.IAdAssembly;
import com.talvavia.snake.helper.statictics.CrashHelper;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;
import com.talvavia.snake.model.manager.article.backpack.MySkinManager;
import com.talvavia.snake.module.advertisement.ADHelper;
import com.talvavia.snake.module.game.logic.OffGameUserAdHelper;
import com.talvavia.snake.net.http.api.ADShowApi;
import com.talvavia.snake.net.http.handler.ad.VerifyRewardHandler;
import com.talvavia.snake.storage.PrefUtil;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.dialog.base.DialogBuilder;
import com.talvavia.snake.ui.dialog.base.DialogContainerView;
import com.talvavia.snake.ui.dialog.base.DialogMainView;

/**
 * 皮肤试用
 */
public class SkinTrialView extends DialogContainerView implements View.OnClickListener {


    public static final int FROM_BEGIN = 1;                 //开始
    public static final int FROM_RESTART = 2;               //再来一局

    /**
     * Added to the real skin id when the trial skin is stored, so skin 7 is saved as 100007.
     */
    public static final int RECONIZE_SKIN_TRIAL_NUM = 100000;  //客户端识别试用皮肤标志

    /**
     * Static, so the rotation position carries over between dialog instances. show advances it
     * after each successful display and resets it to 0 once it runs past the last configured
     * entry.
     */
    private static int SKIN_TRIAL_INDEX = 0;

    //广告观看最大次数
    private int maxClickAD = 4;
    private Context mContext;
    //试用位置
    private int fromWhere;

    private ImageView mSkin;                    //皮肤icon
    private TextView mSkinName;                 //皮肤名称
    private Button videoButton;                 //观看广告按钮
    private ImageView trialClose;               //试用界面的关闭按钮

    private int skinId;                         //试用的皮肤id
    /**
     * Treated as seconds: showADSuccess adds it to the current time in seconds to form the stored
     * expiry.
     */
    private int useTime;                        //试用的时限

    //关闭皮肤试用的回调
    private volatile TrialSkinCallback mTrialSkinCallback;


    /**
     * Called just before close() on every way the dialog ends: close button, click limit reached,
     * ad failure, or reward verification success or failure.
     */
    public interface TrialSkinCallback {
        void onAction();
    }

    /**
     * init inflates the layout and wires the buttons at once, but nothing appears until show is
     * called.
     */
    public SkinTrialView(Context context, int from, TrialSkinCallback finishAction) {
        super(context);
        mContext = context;
        this.fromWhere = from;
        this.mTrialSkinCallback = finishAction;
        init();
    }

    private void init() {
        FrameLayout.inflate(getContext(), R.layout.dialog_trial_skin, this);
        videoButton = (Button) findViewById(R.id.watch_video);
        trialClose = (ImageView) findViewById(R.id.trial_close);
        mSkin = (ImageView) findViewById(R.id.skin);
        mSkinName = (TextView) findViewById(R.id.skin_name);

        trialClose.setOnClickListener(this);
        IAdAssembly iAdAssembly = AssemblyServer.get(IAdAssembly.class);
        // When the ad assembly reports no video ad support, the video button is hidden and only
        // the close button remains.
        findViewById(R.id.watch_video).setVisibility(iAdAssembly.isSupportVideoAd() ? View.VISIBLE : View.GONE);
        videoButton.setOnClickListener(this);
    }

    /**
     * 判断皮肤试用是否过期
     */
    public static boolean trialSkinIsExpired() {
        // -1 means no trial is recorded. The stored value is an expiry in seconds since the epoch.
        long trialExpire = PrefUtil.getInstance().getLong("trial_skin_expire_time", -1);
        if (trialExpire != -1) {
            long nowTime = System.currentTimeMillis();
            // Compared in seconds. With a stored expiry of 8600 and a current time of 8601 s, the
            // key is cleared and true is returned. Later calls then return false, so expiry is
            // reported only once.
            if (nowTime / 1000L > trialExpire) {
                PrefUtil.getInstance().clear("trial_skin_expire_time");
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.trial_close:
                if (mTrialSkinCallback != null) {
                    mTrialSkinCallback.onAction();
                }
                this.close();
                break;
            case R.id.watch_video:
                //限制点击广告的次数
                --this.maxClickAD;
                // The counter starts at 4 and is decremented before the check. Four presses each
                // start an ad; the fifth shows a toast, fires the callback and closes.
                if (this.maxClickAD < 0) {
                    ToastUtil.show("广告异常，请稍后重试");
                    if (mTrialSkinCallback != null) {
                        mTrialSkinCallback.onAction();
                    }
                    this.close();
                } else {
                    this.showAd(this.getContext());
                }
                break;
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the callback here means an ad or verification result that arrives after detach
        // no longer triggers onAction.
        mTrialSkinCallback = null;
    }

    /**
     * 显示皮肤试用的view
     */
    public boolean show(SkinTrialView trialView) {
        // Both preferences hold lists aligned by position, e.g. "5:9" and "3600:7200", so index 0
        // gives skin 5 for 3600. The method returns false without showing anything if either list
        // is empty, a number fails to parse, or the skin is not found locally.
        String skinTrialStr = PrefUtil.getInstance().getString("trial_skin_id", "");
        String skinUseTimeStr = PrefUtil.getInstance().getString("trial_skin_use_time", "");
        if (TextUtils.isEmpty(skinTrialStr) || TextUtils.isEmpty(skinUseTimeStr)) {
            return false;
        }
        String[] skinTrialArray = skinTrialStr.split(":");
        String[] useTimeArray = skinUseTimeStr.split(":");

        //超出范围时从第一个试用皮肤重新轮换
        if (SkinTrialView.SKIN_TRIAL_INDEX > skinTrialArray.length - 1) {
            SkinTrialView.SKIN_TRIAL_INDEX = 0;
        }

        try {
            // A non-numeric entry is logged and the dialog is not shown; the index is not advanced
            // in that case.
            skinId = Integer.valueOf(skinTrialArray[SkinTrialView.SKIN_TRIAL_INDEX]);
            useTime = Integer.valueOf(useTimeArray[SkinTrialView.SKIN_TRIAL_INDEX]);
        } catch (NumberFormatException e) {
            CrashHelper.logException(e);
            return false;
        }
        // The skin must be known to the local skin manager and have belong info, otherwise no
        // dialog is shown.
        SkinModel skinModel = MySkinManager.getInstance().getDataById(skinId);
        if (skinModel == null || skinModel.getBelongInfo() == null) {
            return false;
        }

        String skinIcon = skinModel.getGoodInfoModel().getThumnailOrImgUrl();
        String skinNameText = skinModel.getGoodInfoModel().getName();
        ImageLoaderUtil.loadNormalSkinImage(skinIcon, mSkin);
        mSkinName.setText(skinNameText);
        //显示dialog
        DialogBuilder.newBuilder()
                .setContentView(trialView)
                .setAnimType(DialogMainView.ANIM_TYPE_SCALE)
                .setCanceledOnTouchOutside(false)
                .setCanBackClose(false)
                .show();
        // The show counter and rotation index change only after the dialog is displayed, so a
        // failed show leaves the same entry for next time.
        OffGameUserAdHelper.getInstance().addTrialSkinShowTimes();
        SkinTrialView.SKIN_TRIAL_INDEX += 1;
        return true;
    }


    //广告成功回调
    private void showADSuccess(String ticket) {
        // The video's reward ticket is sent for server verification. The trial skin is applied
        // only in onSuccess.
        ADShowApi.verifyRewardAD(10, ticket, new VerifyRewardHandler.Callback() {
            @Override
            public void onSuccess(int newTodayTime) {
                //本地更新皮肤信息
                MySkinManager.setUserSkinId(skinId + RECONIZE_SKIN_TRIAL_NUM, useTime);
                // For example, a current time of 5000 s and a useTime of 3600 store an expiry of
                // 8600, which trialSkinIsExpired compares against.
                long expireTime = System.currentTimeMillis() / 1000L + useTime;
                PrefUtil.getInstance().setLong("trial_skin_expire_time", expireTime);

                if (mTrialSkinCallback != null) {
                    mTrialSkinCallback.onAction();
                }
                close();
            }

            @Override
            public void onFailure(String errorMessage) {
                ToastUtil.show(errorMessage);

                if (mTrialSkinCallback != null) {
                    mTrialSkinCallback.onAction();
                }
                close();
            }
        });
    }

    //显示广告
    private void showAd(Context context) {
        // The video is shown against the activity resolved from this view's context.
        ADHelper.showVideo(ContextUtil.scanActivity(context), 12, 10, new IAdShowCallback() {
            @Override
            public void onSuccess(String ticket) {
                showADSuccess(ticket);
            }

            @Override
            public void onFail(String errCode, String errMsg) {
                // On ad failure the error is shown, then the same callback-then-close exit runs as
                // on every other path.
                ToastUtil.show(errMsg);
                if (mTrialSkinCallback != null) {
                    mTrialSkinCallback.onAction();
                }
                close();
            }
        }, true);
    }
}
