/*
 * Tests the main process's binder service for Cocos games in-process. bind() creates the service
 * and wraps the binder from onBind with ICocosIPC.Stub.asInterface. send takes an action name and
 * a JSON argument and returns a string answer, while a registered ICocosCall gets onInvoke when a
 * user change event is posted. The stub servers are shared by the whole class, and after each test
 * the service is destroyed and the app start forgotten.
 */
package com.talvavia.snake.cocos;

import com.talvavia.snake.TestSupport;

import android.os.Looper;

import com.talvavia.snake.ICocosCall;
import com.talvavia.snake.ICocosIPC;
import com.talvavia.snake.model.eventbus.UserChangeEvent;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.stubserver.StubServers;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main process's side of a Cocos little game: the Cocos process binds CocosGameService, registers its
 * callback and sends requests through the binder; the app answers in the call or later through the callback.
 */
@RunWith(RobolectricTestRunner.class)
public class CocosGameServiceTest {
    private static StubServers servers;
    private ServiceController<CocosGameService> service;

    @BeforeClass
    public static void startServers() throws Exception {
        // Started once for the class and stopped in stopServers.
        servers = StubServers.start(0, 0, 0);
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    @After
    public void tearDown() {
        if (service != null) {
            // Ends the service made by bind; the null check covers a test that fails before
            // binding.
            service.destroy();
        }
        TestSupport.forgetAppStart();
    }

    private ICocosIPC bind() {
        service = Robolectric.buildService(CocosGameService.class).create();
        // The binder is in the same process, so asInterface gives back the service's own stub and
        // calls run directly on the test thread.
        return ICocosIPC.Stub.asInterface(service.get().onBind(null));
    }

    @Test
    public void theCocosGameAsksForTheAppsInfo() throws Exception {
        ICocosIPC ipc = bind();
        JSONObject info = new JSONObject(ipc.send("get_app_info", "{}"));
        assertEquals("2", info.getString("platform"));
        assertEquals("1", info.getString("is_support_buy_apple"));
        // The message argument shows the actual domain if the prefix check fails.
        assertTrue(info.getString("domain"), info.getString("domain").startsWith(System.getProperty("snake.api.url")));
        // An unknown action gets an empty string back, not an exception.
        assertEquals("an action the app does not know gets an empty answer", "", ipc.send("no_such_action", "{}"));
    }

    @Test
    public void aUserChangeAsksTheRegisteredGameToRefresh() throws Exception {
        ICocosIPC ipc = bind();
        List<String> calls = new ArrayList<>();
        ICocosCall call = new ICocosCall.Stub() {
            @Override
            public void onInvoke(boolean success, String requestId, int code, String message) {
                calls.add(requestId);
            }
        };
        ipc.registerCall(call);
        EventBus.getDefault().post(new UserChangeEvent(false));
        // Idling the paused main looper lets any delivery to the callback that is posted to it
        // run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, calls.size());
        // The requestId carries the refresh action's name.
        assertEquals(CocosDef.ACTION_REFRESH_LITTLE_GAME, calls.get(0));

        ipc.unregisterCall(call);
        EventBus.getDefault().post(new UserChangeEvent(false));
        shadowOf(Looper.getMainLooper()).idle();
        // After unregisterCall the second event adds nothing, so the count stays 1.
        assertEquals(1, calls.size());
    }

    /** The game's play time (upload_cocos_time, in ms) is reported as the player's alive time, in whole seconds. */
    @Test
    public void theGamesPlayTimeIsReportedAsThePlayersAliveTime() throws Exception {
        TestSupport.afterPermission();
        TestSupport.loginVisitor();
        // The two times are 11200 ms apart, yet 12 is expected below, so the report is not just
        // the truncated difference, which would be 11.
        bind().send("upload_cocos_time", "{\"start\":1700000000900,\"end\":1700000012100}");
        // The stub API server is polled until it holds a positive alive time for this uid.
        TestSupport.await("the report", 30000, () -> servers.api.activeSeconds(LoginHelper.getUid()) > 0);
        assertEquals(12, servers.api.activeSeconds(LoginHelper.getUid()));
    }
}
