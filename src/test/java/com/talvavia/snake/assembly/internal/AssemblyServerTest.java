/*
 * Checks AssemblyServer's lookup of module contracts. Once the app has started, each of four
 * interfaces maps to its implementation class. A contract nobody registered gets a do-nothing
 * dynamic proxy, and the same proxy is returned on each get until register() installs a real
 * object for that interface.
 */
package com.talvavia.snake.assembly.internal;

import com.talvavia.snake.TestSupport;

import com.talvavia.snake.app.assembly.AssemblyNet;
import com.talvavia.snake.app.assembly.AssemblyReport;
import com.talvavia.snake.assembly.RoomAssembly;
import com.talvavia.snake.assembly.StoreAssembly;
import com.talvavia.snake.assembly.module.net.INetAssembly;
import com.talvavia.snake.assembly.module.report.IReportAssembly;
import com.talvavia.snake.assembly.module.room.IRoomAssembly;
import com.talvavia.snake.assembly.module.store.IStoreAssembly;
import com.talvavia.snake.assembly.module.trial.ITrialAssembly;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.lang.reflect.Proxy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AssemblyServerTest extends TestSupport.FreshStart {

    /** Each test starts the app again; its start graph is process-wide (see TestSupport.forgetAppStart). */
    @BeforeClass
    public static void freshStart() {
        TestSupport.forgetAppStart();
    }

    @Test
    public void theAppStartWiresEachModuleContractToItsImplementation() {
        // The test calls no start itself; these registrations must already exist when the test
        // body runs.
        assertTrue(AssemblyServer.get(INetAssembly.class) instanceof AssemblyNet);
        assertTrue(AssemblyServer.get(IReportAssembly.class) instanceof AssemblyReport);
        assertTrue(AssemblyServer.get(IStoreAssembly.class) instanceof StoreAssembly);
        assertTrue(AssemblyServer.get(IRoomAssembly.class) instanceof RoomAssembly);
    }

    @Test
    public void aContractWithoutImplementationGetsOneSilentStandInThatARegistrationReplaces() {
        // Checked before any get, so the interface begins with no registration.
        assertFalse(AssemblyServer.contains(ITrialAssembly.class));

        ITrialAssembly none = AssemblyServer.get(ITrialAssembly.class);
        assertTrue(Proxy.isProxyClass(none.getClass()));
        // Calls with null arguments and a void call both return without effect.
        none.show(null, null); // does nothing
        none.pauseTrialBgm();
        // A second get returns the same proxy, so it is kept, not made anew.
        assertSame(none, AssemblyServer.get(ITrialAssembly.class));

        ITrialAssembly real = (ITrialAssembly) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{ITrialAssembly.class}, (p, m, a) -> m.getReturnType() == boolean.class ? Boolean.TRUE : null);
        AssemblyServer.register(ITrialAssembly.class, real);
        assertSame(real, AssemblyServer.get(ITrialAssembly.class));
        assertTrue(AssemblyServer.get(ITrialAssembly.class).isTrialMainActivityOnTop());
    }
}
