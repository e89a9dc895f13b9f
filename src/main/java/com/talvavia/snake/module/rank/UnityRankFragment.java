/*
 * Keeps a transparent, clickable fragment in step with a rank page that Unity opens and drives,
 * holding the live instance in the static sFragment. show clears any earlier Unity form and
 * instance, adds a new fragment at alpha 0, and sends an IPC request asking Unity to open the
 * given URL. Unity then reports page state through handleFormLifCycleChange, which shows, hides or
 * finishes the fragment on the UI thread and answers each report. sFragment is cleared when the
 * fragment closes, detaches or is force-finished.
 */
package com.talvavia.snake.module.rank;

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

public class UnityRankFragment extends BaseUnityContentFragment {

    private static final int FORM_STATE_OPEN = 1;       // Unity 窗口打开
    private static final int FORM_STATE_PAUSE = 2;      // Unity 窗口隐藏
    private static final int FORM_STATE_CLOSE = 3;      // Unity 窗口关闭

    /**
     * Marked volatile because handleFormLifCycleChange reads it on the calling thread, while the
     * task it posts to the UI thread can clear it.
     */
    private static volatile UnityRankFragment sFragment;

    public UnityRankFragment(@NonNull Context context) {
        super(context);
        setClickable(true);     // 可以防止点击透传
    }

    // 改变 Unity 页面状态
    public static void handleFormLifCycleChange(JSONObject params) {
        // A missing or unknown state matches no case, since optInt gives 0 when the key is absent.
        // The view is then left unchanged, but the report is still answered with success.
        int state = params.optInt("state");
        DataModel dataModel = UnityBindPublisher.createNativeCallBackModel(params);
        // The field is read once into a local, so the posted task acts on that instance even if
        // sFragment is replaced before the task runs. With no instance, the report is answered at
        // once.
        UnityRankFragment fragment = sFragment;
        if (fragment == null) {
            UnityBindPublisher.sendMessageWithStatus(dataModel, true);
            return;
        }

        RxSchedulers.runUI(fragment, () -> {
            switch (state) {
                case FORM_STATE_OPEN:
                    fragment.setAlpha(1);
                    break;
                case FORM_STATE_PAUSE:
                    fragment.setAlpha(0);
                    break;
                case FORM_STATE_CLOSE:
                    fragment.finish();
                    SKUnityContext.hideUnity();
                    sFragment = null;
                    break;
            }

            UnityBindPublisher.sendMessageWithStatus(dataModel, true);
        });
    }

    public static void show(Context context, String url, int from) {
        // Only an Activity context is accepted. Any other context returns without closing forms or
        // sending the request.
        if (!(context instanceof Activity)) {
            return;
        }
        UnityBindPublisher.closeForm(9, null);
        // Unity 可能占用了 SKUnityContext, 需要回收
        SKUnityContext.hideUnity();

        if (sFragment != null) {
            sFragment.finish();
            sFragment = null;
        }

        sFragment = FragmentUtil.show(context, new UnityRankFragment(context));
        // The fragment starts invisible and becomes visible only when Unity reports state 1.
        sFragment.setAlpha(0);

        // 不应该处理业务, 打开 Unity 页面, 完全交给 Unity 处理
        new UnityIPCMsg("SubmitJumpByUrl").sendReqData(new JsonBuilder()
                .put("url", url)
                .put("from", from)
                .toJson());
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 界面被回收
        sFragment = null;
    }

    @Override
    protected void onForceFinish() {
        super.onForceFinish();
        UnityBindPublisher.closeForm(9, null);
        sFragment = null;
    }
}
