/*
 * Implements the verification API by opening VerifyDialog and turning the dialog's close into a
 * success or failure callback. Before each dialog it registers itself on the default EventBus and
 * clears isVerifiedSuccess. A VerifyIDSuccessEvent received while the dialog is open sets the
 * flag. The close listener then unregisters and reports either success with the age stored in
 * LoginHelper or failure with code 0. On the "huaweicar" channel the dialog is skipped and success
 * is reported at once.
 */
package com.talvavia.snake.module.setting.verifyID.base;

import android.content.Context;

import com.talvavia.snake.lib.util.framework.PacketUtil;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.model.eventbus.verify.VerifyIDSuccessEvent;
import com.talvavia.snake.module.login.LoginHelper;

import com.talvavia.snake.module.setting.verifyID.view.VerifyDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VerifyApi implements IVerifyApi {


    /**
     * Reset before each dialog and set only by onVerifyIDSuccessEvent, so a success from an
     * earlier dialog cannot carry into the next result.
     */
    private boolean isVerifiedSuccess = false;

    @Override
    public void showVerifyDialog(Context context, VerifyCallback callback) {
        if (StringUtil.equal(PacketUtil.getChannel(), "huaweicar")) {
            if (callback != null) {
                callback.onSuccess(LoginHelper.getIdAge());
            }
            return;
        }
        // The guard stops a second dialog request, made while one is still open, from registering
        // this instance twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        isVerifiedSuccess = false;
        // The two-argument VerifyDialog.show passes canClose true and isRealNameLimit false to the
        // full variant.
        VerifyDialog.show(context, () -> {
            EventBus.getDefault().unregister(this);
            if (callback != null) {
                if (isVerifiedSuccess) {
                    callback.onSuccess(LoginHelper.getIdAge());
                } else {
                    callback.onFail(0, "实名认证失败");
                }
            }
        });
    }


    @Override
    public void showVerifyDialog(Context context, boolean canClose,boolean isRealNameLimit, VerifyCallback callback) {
        if (StringUtil.equal(PacketUtil.getChannel(), "huaweicar")) {
            if (callback != null) {
                callback.onSuccess(LoginHelper.getIdAge());
            }
            return;
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        isVerifiedSuccess = false;
        VerifyDialog.show(context, canClose, isRealNameLimit, () -> {
            EventBus.getDefault().unregister(this);
            if (callback != null) {
                if (isVerifiedSuccess) {
                    callback.onSuccess(LoginHelper.getIdAge());
                } else {
                    callback.onFail(0, "实名认证失败");
                }
            }
        });
    }

    @Override
    public int getVerifyAge() {
        return LoginHelper.getIdAge();
    }

    @Override
    public boolean isVerifyId() {

        // Only status 1 counts as verified; VerifyDialog treats 2 as under review and 3 as
        // rejected, so both return false here.
        return LoginHelper.getCertified() == 1;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVerifyIDSuccessEvent(VerifyIDSuccessEvent event) {
        isVerifiedSuccess = true;
    }


}
