/*
 * Lets a caller host fragments and dialogs in a proxy activity. start either posts the listener's
 * onStart with the caller's own activity (sync) or stores the listener and auto-close flag in
 * static fields and launches this activity, whose onCreate hands itself to that listener. The
 * activity finishes itself when auto-close is on, the fragment records are empty and DialogManager
 * reports no dialogs. That check runs after each fragment removal and whenever this activity's
 * dialog count drops to zero.
 */
package com.talvavia.snake.unity.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.talvavia.snake.bizunity.R;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentManagerBase;
import com.talvavia.snake.lib.widget.fragmentLib.impl.IFragmentManagerProvider;
import com.talvavia.snake.system.policy.PolicyToastHolder;
import com.talvavia.snake.ui.activity.BaseActivity;
import com.talvavia.snake.ui.dialog.DialogManager;
import com.talvavia.snake.ui.fragment.FragmentManagerWrapper;

import java.lang.ref.WeakReference;

public class UnityIPCProxyActivity extends BaseActivity implements IFragmentManagerProvider,
        DialogManager.DialogCountChangedListener{
    private FragmentManagerWrapper fragmentManagerWrapper;
    private static OnProxyListener sProxyListener;
    private static boolean sAutoClose = true;
    //自动关闭页面

    public static void start(Activity activity,boolean sync,OnProxyListener listener){
        // Defaults auto-close to true.
        start(activity,true,sync,listener);
    }

    /**
     * In sync mode no activity is launched and auto is not used; onStart runs on the main thread
     * with the caller's activity. Otherwise the listener and flag stay in statics until the new
     * instance's onCreate reads them.
     */
    public static void start(Activity activity,boolean auto,boolean sync,OnProxyListener listener){
        if(sync){
            MainHandlerUtil.post(()->{
                listener.onStart(new WeakReference<>(activity));
            });
        }else{
            sProxyListener = listener;
            sAutoClose = auto;
            activity.startActivity(new Intent(activity,UnityIPCProxyActivity.class));
            activity.overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
        }
    }
    public void finish(){
        super.finish();
        // Clearing the static listener means a later instance's onCreate won't call a listener
        // left over from an earlier start.
        sProxyListener = null;
        PolicyToastHolder.clearToast(100L);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unity_ipc_proxy);
        FrameLayout container = findViewById(R.id.fragment_proxy_container);
        fragmentManagerWrapper = new FragmentManagerWrapper(container);
        // A click that reaches the container finishes the activity.
        container.setOnClickListener(view -> finish());
        DialogManager.register(this);
        // Each fragment removal re-checks whether the proxy should close.
        fragmentManagerWrapper.setFragmentRemoveListener(()->{
            check2Finish();
        });
        // The listener runs only after the wrapper and its removal listener exist, so fragments it
        // adds are tracked for the auto-close check.
        if(sProxyListener != null){
            sProxyListener.onStart(new WeakReference<>(this));
        }
    }

    @Override
    public FragmentManagerBase getFragmentManagerBase() {
        return fragmentManagerWrapper;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DialogManager.unregister(this);
        // Failures in DialogManager.onDestroy are printed instead of thrown, so teardown does not
        // crash.
        try{
            DialogManager.onDestroy(this);
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
    }

    @Override
    public void onDialogCountChange(Context context, int count) {
        // Only dialog counts for this activity matter; another activity reaching zero dialogs does
        // not close this one.
        if(ContextUtil.scanActivity(context) == this){
            if(count == 0){
                check2Finish();
            }
        }
    }

    /**
     * Finishes only with auto-close on, zero fragment records and no dialogs; the isFinishing
     * check stops a second finish when both triggers fire together.
     */
    private void check2Finish(){
        try{
            if(!sAutoClose){
                return;
            }
            if(fragmentManagerWrapper.getFragmentRecords().size() == 0
                    && DialogManager.isNoDialog(this)){
                if(!isFinishing()){
                    finish();
                }
            }
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
    }

    public interface OnProxyListener{
        void onStart(WeakReference<Activity> activityWeakReference);
    }
}
