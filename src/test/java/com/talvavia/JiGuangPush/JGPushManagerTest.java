package com.talvavia.JiGuangPush;

import android.app.Application;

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
import cn.jpush.android.api.NotificationMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Push as JiGuangPushProxy registers it: the JPush broadcasts (receiver) reach the app's push
 * handler. The JPush stand-in has no service, so no id is known at registration.
 */
@RunWith(RobolectricTestRunner.class)
// Push bridge only; the app's start is not part of this.
@Config(application = Application.class)
public class JGPushManagerTest {

    @Test
    public void pushEventsFromTheReceiverReachTheAppHandler() {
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

        JiPushReceiver receiver = new JiPushReceiver();
        receiver.onRegister(app, "reg-1");
        assertEquals("reg-1", JGPushManager.getInstance().getPushId());
        CustomMessage custom = new CustomMessage();
        custom.title = "gift";
        custom.message = "{\"id\":3}";
        receiver.onMessage(app, custom);
        receiver.onMessage(app, null);
        receiver.onNotifyMessageOpened(app, new NotificationMessage());
        assertEquals(Arrays.asList("registered:reg-1", "custom:gift:{\"id\":3}", "clicked:true"), heard);
    }
}
