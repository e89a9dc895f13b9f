/*
 * Registers JGPushManager with a handler that records each callback as a line in heard, then
 * checks the order of events. The registration id comes first, after the main looper runs,
 * followed by the alias result, a custom message from JiPushReceiver, and a notification click. A
 * null custom message passed to the receiver must add nothing. UtilConfig is initialised after
 * registration and before the alias is set.
 */
package com.talvavia.JiGuangPush;

import android.app.Application;
import android.os.Looper;

import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.lib.util.push.PushBaseImpl;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push as JiGuangPushProxy registers it: the JPush service registers this device, whose id reaches
 * the app's push handler through the receiver, answers an alias set, and its broadcasts reach the handler.
 */
@RunWith(RobolectricTestRunner.class)
// Push bridge only; the app's start is not part of this.
@Config(application = Application.class)
public class JGPushManagerTest {

    @Test
    public void theDeviceRegistersAndPushEventsFromTheReceiverReachTheAppHandler() {
        List<String> heard = new ArrayList<>();
        Application app = RuntimeEnvironment.getApplication();
        JGPushManager.getInstance().register(app, new PushBaseImpl() {
            @Override
            public void onReceiveCustomMessage(JSONObject s) {
                heard.add("custom:" + s.optString("title") + ":" + s.optString("message"));
            }

            @Override
            public void onReceiveMessage(String title, String content, String jsonExtra, boolean isForeground, Object source) {
                heard.add("message:" + title);
            }

            @Override
            public void onMessageClicked(String messageStr, Object source) {
                heard.add("clicked:" + (source != null));
            }

            @Override
            public void onRegisterSuccess(String regId) {
                heard.add("registered:" + regId);
            }

            @Override
            public void onRegisterFailed(Throwable throwable) {
                heard.add("register failed");
            }
        });
        assertTrue(heard.isEmpty());
        // Nothing is recorded during register itself; the registration line appears only after
        // this idle.
        shadowOf(Looper.getMainLooper()).idle(); // the service's registration reaches the receiver
        // The id the SDK holds for the app must be non-empty, must equal what JGPushManager
        // returns, and is the id expected in the registered line.
        String id = JPushInterface.getRegistrationID(app);
        assertFalse(id.isEmpty());
        assertEquals(id, JGPushManager.getInstance().getPushId());
        UtilConfig.initUtilConfig(app, false); // as the app's start does; the alias is set with its application
        // The expected line has code 0 and the alias that was given.
        JGPushManager.getInstance().setPushAlias("alias-1", (code, alias, error) -> heard.add("alias:" + code + ":" + alias));
        shadowOf(Looper.getMainLooper()).idle();

        JiPushReceiver receiver = new JiPushReceiver();
        CustomMessage custom = new CustomMessage();
        custom.title = "gift";
        // The message is JSON text, yet the handler reads it back unchanged as the string value of
        // the message field.
        custom.message = "{\"id\":3}";
        receiver.onMessage(app, custom);
        // A null message must neither throw nor reach the handler.
        receiver.onMessage(app, null);
        // The clicked line records only that the opened notification arrived with a non-null
        // source object.
        receiver.onNotifyMessageOpened(app, new NotificationMessage());
        assertEquals(Arrays.asList("registered:" + id, "alias:0:alias-1", "custom:gift:{\"id\":3}", "clicked:true"), heard);
    }
}
