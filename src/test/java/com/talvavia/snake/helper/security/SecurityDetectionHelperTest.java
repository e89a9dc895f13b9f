/*
 * Fakes one enabled accessibility service, passes the permission step and logs in a visitor. It
 * then polls the analytics log tag for the A11yServiceReport event. The JSON payload of that line
 * is parsed to check the event name and the reported package names.
 */
package com.talvavia.snake.helper.security;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import com.talvavia.snake.TestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The accessibility report (J29): the services switched on are reported to analytics when the player logs in. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SecurityDetectionHelperTest extends TestSupport.WithServersFreshStart {

    @Test
    public void aLoginReportsTheAccessibilityServicesSwitchedOn() throws Exception {
        AccessibilityServiceInfo clicker = new AccessibilityServiceInfo();
        clicker.packageNames = new String[]{"com.example.clicker"};
        AccessibilityManager a11y = (AccessibilityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACCESSIBILITY_SERVICE);
        // The service is enabled before the login, because the report is expected to be sent when
        // the login happens.
        shadowOf(a11y).setEnabledAccessibilityServiceList(Collections.singletonList(clicker));
        TestSupport.afterPermission();
        TestSupport.loginVisitor();

        // A one-element array lets the lambda store the payload it finds.
        String[] report = {null};
        TestSupport.await("the report", 30000, () -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SensorsDataStandIn")) {
                // A line such as "track A11yServiceReport {...}" leaves "{...}" after the prefix
                // is cut off; a later matching line overwrites an earlier one.
                if (item.msg.startsWith("track A11yServiceReport ")) {
                    report[0] = item.msg.substring("track A11yServiceReport ".length());
                }
            }
            return report[0] != null;
        });
        JSONObject sent = new JSONObject(report[0]);
        assertEquals("登录", sent.getString("name"));
        // One enabled service gives one package name, and it is sent as a plain string field.
        assertEquals("com.example.clicker", sent.getString("a11y_pkg_names"));
    }
}
