/*
 * Hosts a transparent, clickable native container for a chat screen that Unity renders, keeping
 * the current instance in a static field. show closes a Unity form, finishes any previous
 * container, adds a new hidden one and sends Unity an IPC request to jump to the given url. The
 * lifecycle handler then receives state codes that show, hide or finish the container, and replies
 * to Unity each time. Closing, force-finishing and detaching each clear the static field.
 */
package com.talvavia.snake.module.chat.ui;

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

public class UnityChatFragment extends BaseUnityContentFragment {

    /**
     * volatile so that a write on one thread, such as clearing the field on detach, is seen by a
     * read on another.
     */
    private static volatile UnityChatFragment sChatFragment;

    /**
     * State codes read from the incoming JSON: 1 makes the container visible, 2 hides it but keeps
     * it, and 3 finishes it.
     */
    private static final int CHAT_FORM_STATE_OPEN = 1;

    private static final int CHAT_FORM_STATE_PAUSE = 2;

    private static final int CHAT_FORM_STATE_CLOSE = 3;


    /**
     * Being clickable lets the container consume touches, so they do not reach the views beneath
     * it.
     */
    public UnityChatFragment(@NonNull Context context) {
        super(context);
        setClickable(true);
    }

    /**
     * A missing or non-numeric state field gives 0 through optInt, which matches no case. Unity
     * still gets its reply.
     */
    public static void handleUnityChatFormLifCycleChange(JSONObject json) {
        int state = json.optInt("state");
        DataModel dataModel = UnityBindPublisher.createNativeCallBackModel(json);
        // With no container, Unity is answered at once with status true and nothing else happens.
        if (sChatFragment == null) {
            UnityBindPublisher.sendMessageWithStatus(dataModel,true);
            return;
        }
        RxSchedulers.runUI(sChatFragment, () -> {
            UnityChatFragment fragment = sChatFragment;
            // The field is read again on the UI thread because it may have been cleared between
            // scheduling and running this task.
            if (fragment == null) {
                UnityBindPublisher.sendMessageWithStatus(dataModel, true);
                return;
            }
            switch (state) {
                case CHAT_FORM_STATE_OPEN:
                    fragment.setAlpha(1);
                    break;
                case CHAT_FORM_STATE_PAUSE:
                    fragment.setAlpha(0);
                    break;
                case CHAT_FORM_STATE_CLOSE:
                    fragment.finish();
                    SKUnityContext.hideUnity();
                    // Cleared after finishing so that the next show creates a fresh instance.
                    sChatFragment = null;
                    break;
            }
            // The reply follows the state change on every path, and is sent with status true even
            // for an unknown state.
            UnityBindPublisher.sendMessageWithStatus(dataModel, true);
        });
    }

    /**
     * 展示聊天界面
     */
    public static void show(Context context,String url,int from) {

        // Contexts that are not activities are ignored: nothing is shown and no IPC request is
        // sent.
        boolean isActivity = context instanceof Activity;

        if (!isActivity) {
            return;
        }

        // Form 10 is closed and Unity hidden before the new container is added.
        UnityBindPublisher.closeForm(10,  null);
        SKUnityContext.hideUnity();

        if (sChatFragment != null) {
            sChatFragment.finish();
            sChatFragment = null;
        }

        sChatFragment = FragmentUtil.show(context, new UnityChatFragment(context));
        // The container starts invisible; a later state 1 sets its alpha back to 1.
        sChatFragment.setAlpha(0);
        // Unity receives the url and the from value as JSON, with from boxed as an Integer.
        UnityIPCMsg ipcMsg = new UnityIPCMsg("SubmitJumpByUrl");
        ipcMsg.sendReqData(new JsonBuilder()
                .put("url", url)
                .put("from", Integer.valueOf(from))
                .toJson());

    }


    @Override
    public boolean canShowGiftAnim() {
        return true;
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

    @Override
    protected void onForceFinish() {
        super.onForceFinish();
        // Force-finishing also closes form 10 on the Unity side, whereas detaching only drops the
        // reference.
        UnityBindPublisher.closeForm(10,  null);
        sChatFragment = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the field on detach keeps it from holding a removed view and that view's
        // Context.
        sChatFragment = null;
    }
}
