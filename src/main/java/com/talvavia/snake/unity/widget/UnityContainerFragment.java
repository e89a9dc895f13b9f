/*
 * Tracks the current Unity container in the static sFragment and drives it from Unity messages.
 * show hides Unity, finishes any existing container, shows a loading dialog, adds a new container
 * and sends a SubmitJumpByUrl request. The container starts far off-screen, and
 * handleFormLifCycleChange moves it on-screen or off-screen, or finishes it, according to the
 * reported state. checkFinish and onForceFinish send CloseActivityModule, and the finish paths and
 * detachment clear the static field.
 */
package com.talvavia.snake.unity.widget;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.talvavia.snake.json.JsonBuilder;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.ui.widget.progressdialog.ProgressDialogUtil;
import com.talvavia.snake.unity.SKUnityContext;
import com.talvavia.snake.unity.UnityBindPublisher;
import com.talvavia.snake.unity.ipc.internal.UnityIPCMsg;
import com.talvavia.snake.unity.model.DataModel;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class UnityContainerFragment extends BaseUnityContentFragment {

    /**
     * Volatile, and delayed UI tasks compare it with a captured instance to detect that the
     * container was replaced in the meantime.
     */
    private static volatile UnityContainerFragment sFragment;

    private Runnable onOpenAction;

    /**
     * Values of the "state" parameter; any other value, including 0 when the parameter is missing,
     * only produces the reply.
     */
    private static final int FORM_STATE_OPEN = 1;
    private static final int FORM_STATE_PAUSE = 2;
    private static final int FORM_STATE_CLOSE = 3;

    public UnityContainerFragment(@NonNull Context context, Runnable onOpenAction) {
        super(context);
        this.onOpenAction = onOpenAction;
        // Translating by twice the screen height hides the view below the visible area while
        // keeping it attached, e.g. 3840 px on a 1920 px screen.
        setTranslationY(ScreenUtil.getScreenHeight() * 2);
        setClickable(true);
    }

    public static void checkFinish(Runnable afterFinish) {
        if (sFragment != null) {
            new UnityIPCMsg("CloseActivityModule").sendReqData("");
            sFragment.setTranslationY(ScreenUtil.getScreenHeight() * 2);
            UnityContainerFragment fragment = sFragment;
            // After 300 ms the captured container is finished only if it is still current;
            // afterFinish runs in every case.
            RxSchedulers.runUI(() -> {
                if (sFragment == fragment) {
                    fragment.finish();
                    sFragment = null;
                }
                if (afterFinish != null) {
                    afterFinish.run();
                }
            }, 300, TimeUnit.MILLISECONDS);
        } else if (afterFinish != null) {
            afterFinish.run();
        }
    }

    public static void handleFormLifCycleChange(JSONObject params) {
        int state = params.optInt("state");
        DataModel model = UnityBindPublisher.createNativeCallBackModel(params);
        // Unity always gets a status reply, even when no container exists or it was replaced
        // before the UI task ran.
        if (sFragment == null) {
            UnityBindPublisher.sendMessageWithStatus(model, true);
            return;
        }
        UnityContainerFragment fragment = sFragment;
        RxSchedulers.runUI(() -> {
            if (sFragment != fragment) {
                UnityBindPublisher.sendMessageWithStatus(model, true);
                return;
            }
            switch (state) {
                case FORM_STATE_OPEN:
                    // For containers made by show, this is the loading dialog's hideLoading, so
                    // loading stays until Unity reports the open state.
                    if (sFragment.onOpenAction != null) {
                        sFragment.onOpenAction.run();
                    }
                    sFragment.setTranslationY(0);
                    break;
                case FORM_STATE_PAUSE:
                    sFragment.setTranslationY(ScreenUtil.getScreenHeight() * 2);
                    break;
                case FORM_STATE_CLOSE:
                    sFragment.finish();
                    // Closing also hides Unity and drops the static reference.
                    SKUnityContext.hideUnity();
                    sFragment = null;
                    break;
                default:
                    break;
            }
            UnityBindPublisher.sendMessageWithStatus(model, true);
        });
    }

    public static void show(Context context, String url, int source) {
        // A non-Activity context returns before any dialog or message.
        if (!(context instanceof Activity)) {
            return;
        }
        ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil();
        progressDialogUtil.showLoading(context, null, true);
        SKUnityContext.hideUnity();
        if (sFragment != null) {
            sFragment.finish();
            sFragment = null;
        }
        sFragment = FragmentUtil.show(context, new UnityContainerFragment(context, progressDialogUtil::hideLoading));
        new UnityIPCMsg("SubmitJumpByUrl").sendReqData(new JsonBuilder().put("url", url).put("from", source).toJson());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        sFragment = null;
    }

    @Override
    protected void onForceFinish() {
        super.onForceFinish();
        new UnityIPCMsg("CloseActivityModule").sendReqData("");
        sFragment = null;
    }

    @Override
    public boolean isTransparent() {
        return true;
    }
}
