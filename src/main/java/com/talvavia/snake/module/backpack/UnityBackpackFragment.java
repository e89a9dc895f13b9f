/*
 * Shows the backpack as a transparent fragment over Unity content and lets the Unity form drive
 * its visibility. show closes any outer form, hides Unity, replaces any existing fragment with a
 * new one, and sends a SubmitJumpByUrl request carrying url and from. handleFormLifCycleChange
 * then shows, hides or closes the fragment on the UI thread and acknowledges each callback through
 * sendMessageWithStatus. The static sFragment is the one shared handle, cleared on close, detach
 * and forced finish.
 */
package com.talvavia.snake.module.backpack;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.talvavia.snake.json.JsonBuilder;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.unity.SKUnityContext;
import com.talvavia.snake.unity.UnityBindPublisher;
import com.talvavia.snake.unity.ipc.internal.UnityIPCMsg;
import com.talvavia.snake.unity.model.DataModel;
import com.talvavia.snake.unity.widget.BaseUnityContentFragment;

import org.json.JSONObject;

/**
 * 背包Fragment
 */
public class UnityBackpackFragment extends BaseUnityContentFragment {

    private static final int FORM_STATE_OPEN = 1;             //form 打开
    private static final int FORM_STATE_PAUSE = 2;             //form 不可见
    private static final int FORM_STATE_CLOSE = 3;             //form 关闭

    /**
     * Volatile so that a write on one thread is visible to a callback that reads it before
     * switching to the UI thread.
     */
    private static volatile UnityBackpackFragment sFragment; //当前背包展示的fragment
    public UnityBackpackFragment(@NonNull Context context) {
        super(context);
        setClickable(true);
    }

    /**
     * 控制来自form回调的生命周期
     * @param jsonObject 参数
     */
    public static void handleFormLifCycleChange(JSONObject jsonObject) {
        // A missing state key reads as 0, which matches no case, so the fragment is left unchanged
        // but the callback is still acknowledged.
        int state = jsonObject.optInt("state");
        DataModel nativeCallBackModel = UnityBindPublisher.createNativeCallBackModel(jsonObject);
        if (sFragment == null) {
            UnityBindPublisher.sendMessageWithStatus(nativeCallBackModel,true);
            return ;
        }

        RxSchedulers.runUI(sFragment, () -> {
            switch (state) {
                case FORM_STATE_OPEN:
                    //显示
                    sFragment.setAlpha(1.0f);
                    break;
                case FORM_STATE_PAUSE:
                    //暂停
                    sFragment.setAlpha(0.0f);
                    break;
                case FORM_STATE_CLOSE:
                    // Close drops the static handle after finishing, so any later callback takes
                    // the null branch and is only acknowledged.
                    sFragment.finish();
                    SKUnityContext.hideUnity();
                    sFragment = null;
                    break;
            }

            UnityBindPublisher.sendMessageWithStatus(nativeCallBackModel,true);
        });
    }

    public static void show(Context context, String url, int from) {
        if (!(context instanceof Activity)) {
            return;
        }
        //先关闭外部的form
        UnityBindPublisher.closeForm(5,null);
        SKUnityContext.hideUnity();

        // Only one backpack fragment is kept: the previous one is finished before a new one is
        // shown.
        if (sFragment != null) {
            sFragment.finish();
            sFragment = null;
        }

        sFragment = FragmentUtil.show(context, new UnityBackpackFragment(context));
        // Starts fully transparent and becomes visible once the form reports state 1 (open).
        sFragment.setAlpha(0.0f);

        new UnityIPCMsg("SubmitJumpByUrl").sendReqData(new JsonBuilder().put("url", url).put("from", from).toJson());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        sFragment = null;
    }

    @Override
    protected void onForceFinish() {
        super.onForceFinish();

        UnityBindPublisher.closeForm(5,null);
        sFragment = null;
    }

    @Override
    public boolean isTransparent() {
        return true;
    }
}
