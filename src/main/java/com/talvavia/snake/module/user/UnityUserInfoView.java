/*
 * Opens a user's profile form, rendered by Unity, inside a transparent fragment and keeps the
 * fragment in step with that form's lifecycle. show checks a minor-feature limit, shows the
 * fragment off-screen, then sends a JumpUserHomeForm request tagged with the shown fragment's
 * hashCode. While attached, the fragment listens on EventBus for UserHomeFormLifecycleChangeEvent
 * and uses a matching tag to slide itself in, hide or finish. On finish or removal it asks Unity
 * to close the form bound to the same tag.
 */
package com.talvavia.snake.module.user;

import android.content.Context;

import androidx.annotation.NonNull;

import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.comm.ICommAssembly;
import com.talvavia.snake.json.JsonBuilder;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.IFragmentLayoutManager;
import com.talvavia.snake.model.eventbus.UserHomeFormLifecycleChangeEvent;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.unity.UnityBindPublisher;
import com.talvavia.snake.unity.ipc.internal.UnityIPCMsg;
import com.talvavia.snake.unity.widget.BaseUnityContentFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UnityUserInfoView extends BaseUnityContentFragment {
    /**
     * States carried in UserHomeFormLifecycleChangeEvent.state: open moves the view on-screen,
     * pause moves it off-screen, close finishes it.
     */
    public static final int StateOpen = 1;
    public static final int StatePause = 2;
    public static final int StateClose = 3;

    public UnityUserInfoView(@NonNull Context context) {
        super(context);
        // Starts two screen heights down, so nothing is visible until the Unity form reports
        // StateOpen.
        setTranslationY(ScreenUtil.getScreenHeight() * 2);
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

    public static void show(Context context, String target, int from, String targetUid, String source, String targetForm) {
        // While minor features are limited, only the logged-in user's own profile may open;
        // another uid gets a toast and returns before any fragment is created.
        if (AssemblyServer.get(ICommAssembly.class).isMinorFeaturesLimit() && !StringUtil.equal(LoginHelper.getUid(), targetUid)) {
            ToastUtil.show("暂时无法查看");
            return;
        }
        UnityUserInfoView userInfoView = new UnityUserInfoView(context);
        UnityUserInfoView showView = FragmentUtil.show(context, userInfoView);
        UnityIPCMsg unityIPCMsg = new UnityIPCMsg("JumpUserHomeForm");
        // Null arguments are sent as empty strings so every key is present; tag ties later
        // lifecycle events and close requests to this fragment.
        unityIPCMsg.sendReqData(new JsonBuilder().
                put("target_uid", targetUid == null ? "" : targetUid).
                put("tab", target == null ? "" : target).
                put("from", from).
                put("source", source == null ? "" : source).
                put("target_form", targetForm == null ? "" : targetForm).
                put("tag", "" + showView.hashCode()).
                toJson());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseUnityUserInfoView(UserHomeFormLifecycleChangeEvent event) {
        // Only events whose tag equals this fragment's hashCode change its state, so several open
        // profiles stay independent; states other than the three constants fall through the switch
        // with no change.
        if (String.valueOf(hashCode()).equals(event.tag)) {
            switch (event.state) {
                case StatePause:
                    setTranslationY(ScreenUtil.getScreenHeight() * 2);
                    break;
                case StateClose:
                    finish();
                    break;
                case StateOpen:
                    setTranslationY(0);
                    break;
            }
        }
        // Runs for every event, matching tag or not, forwarding the event's dataModel to Unity
        // with status true.
        UnityBindPublisher.sendMessageWithStatus(event.dataModel, true);
    }

    /**
     * 重写父类ui事件
     */
    @Override
    public void finish() {
        setTranslationY(ScreenUtil.getScreenHeight() * 2);
        // Sends close event 100028 with this fragment's tag so Unity closes the bound form, and
        // moves the view off-screen before the base finish runs.
        UnityBindPublisher.closeFormByEvent(100028, String.valueOf(hashCode()));
        super.finish();
    }

    @Override
    public boolean canShowGiftAnim() {
        return true;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isRegistered guard keeps a second attach from registering again, which EventBus
        // would reject with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach stops the bus from holding and calling a view that is no longer
        // shown.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onRemoved(IFragmentLayoutManager manager) {
        super.onRemoved(manager);
        // Removal by the fragment manager sends the same close request, so the Unity form is
        // closed even when the view is removed without finish.
        UnityBindPublisher.closeFormByEvent(100028, String.valueOf(hashCode()));
    }
}
