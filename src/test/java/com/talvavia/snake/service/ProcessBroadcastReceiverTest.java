/*
 * Calls CocosContext.exitCocos and checks, with Robolectric's shadows, that the current process is
 * recorded as killed. It also checks that a start of CocosProcessService appears only after the
 * main looper's clock has moved on.
 */
package com.talvavia.snake.service;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.talvavia.skcocos.CocosContext;
import com.talvavia.skcocos.CocosProcessService;
import com.talvavia.snake.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A game process that ends itself asks, through ProcessBroadcastReceiver, for its keep-alive service to start again. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ProcessBroadcastReceiverTest {

    /**
     * The record of killed processes and the app's start graph both live for the whole test JVM,
     * so both are cleared after each test.
     */
    @After
    public void newProcessNextTime() {
        TestSupport.forgetAppStart();
        ShadowProcess.clearKilledProcesses();
    }

    @Test
    public void anEndingCocosProcessHasItsServiceStartedAfterTheDelay() {
        Application app = RuntimeEnvironment.getApplication();

        CocosContext.exitCocos();

        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // Running only the tasks already due shows that the start is delayed. Moving the looper
        // clock on by 20 ms then lets the delayed start run, so the delay is at most 20 ms.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("not before the delay", shadowOf(app).peekNextStartedService());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CocosProcessService.class.getName(), started.getComponent().getClassName());
    }
}
