/*
 * Holds static state shared across the process for the Cocos screen: the current activity, the
 * resource path, the group view and a vibrator taken from the activity. invokeActivity and
 * initCocos fill this state, invokeCocosData routes script calls to whichever activity type is
 * current, and release tears it down. exitCocos and terminateProcess both finish the activity,
 * release, start CocosProcessService through ProcessBroadcastReceiver and then kill the current
 * process.
 */
package com.talvavia.skcocos;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Vibrator;
import android.util.Log;
import android.view.ViewGroup;

import com.talvavia.snake.service.ProcessBroadcastReceiver;

import java.lang.reflect.Method;

import org.cocos2dx.lib.Cocos2dxReflectionHelper;

public class CocosContext
{
	public volatile static Activity mCocosActivity;
	public volatile static String mResPath;
	public volatile static ICocosGroupView mCocosGroupView;

	/**
	 * Cached by invokeActivity and cleared by release, so vibrate does nothing before an activity
	 * is set or after release.
	 */
	private static Vibrator sVibrateService;

	public static void exitCocos(){
		if(mCocosActivity != null){
			mCocosActivity.finish();
		}
		release();

		Log.e("CocosContext","exitCocos");
		ProcessBroadcastReceiver.startService(CocosProcessService.class, 20);
		// Killing our own pid ends the process, so nothing after this call runs in the caller.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public static void initCocos(ICocosGroupView groupView){
		mCocosGroupView = groupView;
		Log.e("CocosContext","cocos init");
	}

	public static void invokeActivity(Activity activity){
		mCocosActivity = activity;

        sVibrateService = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);

	}

	/**
	 * Silently ignored when no activity is set, or when the activity is neither a
	 * CocosRuntimeActivity nor a CocosWebActivity.
	 */
	public static void invokeCocosData(String fun, String data){
	    if(mCocosActivity == null){
	        return;
        }

        Activity activity = mCocosActivity;

	    if(activity instanceof CocosRuntimeActivity){
            ((CocosRuntimeActivity) activity).invokeData(fun, data);
        }else if(activity instanceof CocosWebActivity){
            ((CocosWebActivity)activity).invokeData(fun, data);
        }
    }

    public static void release(){
        Log.e("CocosContext","release");

	    // CocosRuntimeActivity.onDestroy also calls the group view's onDestroy before it calls
	    // release.
	    if(mCocosGroupView != null){
	        mCocosGroupView.onDestroy();
        }
	    mCocosGroupView = null;
	    mCocosActivity = null;
        sVibrateService = null;

    }

    /**
     * Performs the same steps as exitCocos; only the log tag differs.
     */
    public static void terminateProcess(){
	    if(mCocosActivity != null){
	        mCocosActivity.finish();
        }
        release();

        Log.e("CocosContext","terminateProcess");
        ProcessBroadcastReceiver.startService(CocosProcessService.class, 20);
	    android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static void vibrate(float sec) {
        try {
            if (sVibrateService != null && sVibrateService.hasVibrator()) {
                // On Android O and above, VibrationEffect is reached by reflection; sec is
                // converted to milliseconds with the fraction truncated, for example 0.5 becomes
                // 500 and 0.0015 becomes 1.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // oreo
                        Class<?> vibrationEffectClass = Class.forName("android.os.VibrationEffect");
                        int defaultAmplitude = (int) Cocos2dxReflectionHelper.getConstantValue(vibrationEffectClass, "DEFAULT_AMPLITUDE");
                        Method createOneShot = vibrationEffectClass.getMethod("createOneShot", long.class, int.class);
                        Class<?> vibrationEffectClazz = createOneShot.getReturnType();

                        // createOneShot is static, so Method.invoke ignores the class passed as
                        // the receiver.
                        Object vibrationEffect = createOneShot.invoke(vibrationEffectClass, (long) (sec * 1000), defaultAmplitude);
                        Cocos2dxReflectionHelper.invokeInstanceMethod(sVibrateService, "vibrate", new Class[] { vibrationEffectClazz }, new Object[] { vibrationEffect });

                } else {
                    sVibrateService.vibrate((long) (sec * 1000));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ViewGroup getCocosGroup(){
        // Returns null until initCocos has set a group view, and again after release.
        if(mCocosGroupView != null){
            return mCocosGroupView.getCocosGroup(mCocosActivity);
        }
        return null;
    }

    public static void hideLoading() {
        if(mCocosGroupView != null){
            mCocosGroupView.hideLoading();
        }
    }

}
