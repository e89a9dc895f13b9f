/*
 * Simulates the application starting in the Cocos process and checks that this start sets up the
 * Cocos engine's group view. The test clears the app-start state and the cached process name in
 * ProcessUtils, and names the process after the package with :cocos. It then builds a fresh
 * SkApplication and creates it.
 */
package com.talvavia.snake.app;

import android.app.Application;
import android.app.Instrumentation;

import com.talvavia.skcocos.CocosContext;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.cocos.CocosGroupView;
import com.talvavia.snake.system.policy.ProcessUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The app's start in its other processes: the Cocos process (CocosWebActivity's android:process) gets the Cocos engine's context. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SkApplicationTest extends TestSupport.FreshStart {

    @Test
    public void theCocosProcessStartPreparesTheCocosEngine() throws Exception {
        // In the main process, the test's own start leaves no group view set.
        assertNull("not in the main process", CocosContext.mCocosGroupView);

        // a new process: nothing cached yet, and Android names it after the component's android:process
        TestSupport.forgetAppStart();
        Field cached = ProcessUtils.class.getDeclaredField("currentProcessName");
        cached.setAccessible(true);
        // The private cache is reset through reflection, so that the process name set next is the
        // one that is seen.
        cached.set(null, "");
        ShadowApplication.setProcessName(RuntimeEnvironment.getApplication().getPackageName() + ":cocos");
        // A new SkApplication is built on the existing base context, and onCreate then runs its
        // start as the named process.
        Application app = Instrumentation.newApplication(SkApplication.class, RuntimeEnvironment.getApplication().getBaseContext());
        app.onCreate();

        assertTrue(CocosContext.mCocosGroupView instanceof CocosGroupView);
    }
}
