/*
 * Opens the debug panel through the Unity native-call route, then checks that toggling its
 * file-log switch changes the settings Unity reads back. The settings are fetched with command 2
 * through the same bridge Unity uses and parsed as JSON, once before and once after the switch is
 * clicked. The test also checks that the abnormal switch stays off after the tap.
 */
package com.talvavia.snake.module.debug.debugInfo;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.uiframework.fragment.FragmentHelper;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The debug panel as Unity opens it ("openPaintEggView"): its file-log switch reaches the settings Unity reads. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppInfoFragmentTest extends TestSupport.WithServersFreshStart {

    /**
     * Each call queries the bridge anew, so the values reflect the state at that moment. The
     * bridge must return a JSON object string, or the parse throws.
     */
    private static JsonObject unitySettings() throws Exception {
        return JsonParser.parseString((String) UnityPlayer.callStatic("com.talvavia.snake.unity.UnityNativeService",
                "onUnityEvent", "{\"command_type\":2}")).getAsJsonObject();
    }

    @Test
    public void unityOpensThePanelWhoseFileLogSwitchUnityThenReads() throws Exception {
        TestSupport.loadConfig(servers, "{}"); // home has loaded the server's config when Unity shows
        TestSupport.UnityFrameHost host = Robolectric.buildActivity(TestSupport.UnityFrameHost.class).setup().get();
        // The openPaintEggView uri is the route that opens the panel; type 1 and reqId 9 are
        // passed as given.
        UnityPlayer.callStatic("com.talvavia.snake.unity.UnityNativeService", "UnityCallNative",
                "{\"uri\":\"openPaintEggView\",\"type\":1,\"reqId\":9}");
        TestSupport.settle();
        assertNotNull(FragmentHelper.getExistFragment(host, AppInfoFragment.class));
        TabLayout tabs = host.findViewById(R.id.tl_debug_tab);
        assertEquals("Net, User, Debug, Switch", 4, tabs.getTabCount());
        assertFalse(unitySettings().get("openFileLog").getAsBoolean());

        // Index 3 is the fourth tab, which is the Switch tab in the order named by the tab-count
        // check.
        tabs.getTabAt(3).select();
        TestSupport.settle();
        // The switch is looked up inside the btn_open_file_log row, because the switch_st id alone
        // does not say which row's switch is meant.
        host.findViewById(R.id.btn_open_file_log).findViewById(R.id.switch_st).performClick();

        assertTrue(unitySettings().get("openFileLog").getAsBoolean());
        assertFalse("only the switch tapped", unitySettings().get("openAbnormal").getAsBoolean());
    }
}
