/*
 * AspectJ aspect that runs before any method whose name ends in onClick or onItemClick. It picks
 * the clicked View out of the arguments, has ClickAudioHelper play its click sound for it and logs
 * the view's class and id. The static initializer creates the single instance when the class
 * loads. aspectOf and hasAspect expose that instance to woven code, and aspectOf reports the
 * stored cause if creation failed.
 */
package com.talvavia.snake.helper.clickaudio;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.talvavia.snake.lib.log.InfoLog;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;

@Aspect
public class AspectOnClick {

    /**
     * Set once in the static block; stays null only if createInstance threw.
     */
    public static AspectOnClick instance;
    /**
     * Kept so aspectOf can pass the reason for the missing instance on to NoAspectBoundException.
     */
    private static Throwable initFailureCause;

    static {
        // Catching Throwable keeps class loading from failing; the problem surfaces later as an
        // exception from aspectOf.
        try {
            createInstance();
        } catch (Throwable th) {
            initFailureCause = th;
        }
    }


    // 切面
    @Before("execution(* *onClick(..))")
    public void onClick(JoinPoint joinPoint) {
        // targetView.setOnClickListener(new View.OnClickListener() {}) 1 个参数
        Object[] values = joinPoint.getArgs();
        // The pointcut matches every method ending in onClick with any arguments, so only a call
        // with exactly one View argument counts as a click; anything else is logged and skipped.
        if(values != null
                && values.length == 1
                && values[0] instanceof View
        ) {
            View targetView = (View) values[0];

            ClickAudioHelper.getInstance().onViewClicked(targetView);

            InfoLog.getInstance().d(targetView.getClass().getSimpleName(), "onClick, id: "+targetView.getId());
        } else {
            Log.i("AspectJ", "AspectJ 到无效的 onClick 事件 = " + joinPoint.toString());
        }
    }



    @Before("execution(* *onItemClick(..))")
    public void onItemClick(JoinPoint joinPoint) {
        // AdapterView.OnItemClickListener 4 个参数
        Object[] values = joinPoint.getArgs();
        // Matches the (AdapterView, View, int, long) shape of AdapterView.OnItemClickListener,
        // where the clicked row view is the second argument.
        if(values != null
                && values.length == 4
                && values[0] instanceof AdapterView
                && values[1] instanceof View
                && values[2] instanceof Integer
                && values[3] instanceof Long
        ) {
            View targetView = (View) values[1];

            ClickAudioHelper.getInstance().onViewClicked(targetView);

            InfoLog.getInstance().d(targetView.getClass().getSimpleName(), "onItemClick, id: "+targetView.getId());
        } // (View, Integer) 2 个参数
        else if (values != null
                && values.length == 2
                && values[0] instanceof View
                && values[1] instanceof Integer
        ) {
            View targetView = (View) values[0];

            ClickAudioHelper.getInstance().onViewClicked(targetView);

            InfoLog.getInstance().d(targetView.getClass().getSimpleName(), "onItemClick, id: "+targetView.getId());
        }
        else {
            Log.i("AspectJ", "AspectJ 到无效的 onItemClick 事件 = " + joinPoint.toString());
        }
    }

    private static void createInstance() {
        instance = new AspectOnClick();
    }

    public static AspectOnClick aspectOf() {
        AspectOnClick aspectOnClick = instance;
        if (aspectOnClick != null) {
            return aspectOnClick;
        } else {
            throw new NoAspectBoundException("com.talvavia.snake.helper.clickaudio.AspectOnClick", initFailureCause);
        }
    }

    public static boolean hasAspect() {
        return instance != null;
    }

    /**
     * Creating the helper runs its constructor, which registers the sound callback with
     * SingleClickListener, so those clicks play sound from then on.
     */
    public static void init() {
        ClickAudioHelper.getInstance();
    }
}
