/*
 * Posts a push notification through NotificationUtil and inspects it with Robolectric's
 * notification shadow: its title, its text, its channel and the screen its tap opens. A second
 * post with the same id must replace the first one rather than add another.
 */
package com.talvavia.snake.helper.push;

import com.talvavia.snake.TestSupport;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.talvavia.snake.app.activity.StartActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class NotificationUtilTest extends TestSupport.FreshStart {

    /** Each test starts the app again; its start graph is process-wide (see TestSupport.forgetAppStart). */
    @BeforeClass
    public static void freshStart() {
        TestSupport.forgetAppStart();
    }

    @Test
    public void aPushMessageIsShownOnItsChannelAndOpensTheLauncherScreen() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow records each posted notification under the id that was passed in, which is
        // how the next lines find it.
        ShadowNotificationManager shadow = shadowOf(nm);

        NotificationUtil.showNotification(app, 7, "Clan", "You have a new message");

        Notification n = shadow.getNotification(7);
        assertNotNull(n);
        assertEquals("Clan", shadowOf(n).getContentTitle().toString());
        assertEquals("You have a new message", shadowOf(n).getContentText().toString());
        // A null channel here would mean that the notification names a channel that was never
        // created.
        assertNotNull("its channel exists", nm.getNotificationChannel(n.getChannelId()));
        // getSavedIntent returns the intent that the PendingIntent wraps, so the tap target can be
        // checked without firing it.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(StartActivity.class.getName(), open.getComponent().getClassName());

        NotificationUtil.showNotification(app, 7, "Clan", "Second message");
        // The id is again 7, so the count stays at one and the shown text is the newer one.
        assertEquals(1, shadow.size());
        assertEquals("Second message", shadowOf(shadow.getNotification(7)).getContentText().toString());
    }
}
