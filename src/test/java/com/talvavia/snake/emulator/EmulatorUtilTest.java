/*
 * Exercises the emulator section of the server config through the harness's fake servers and Unity
 * bridge. One test sends Unity's command 44 with a pid key through
 * UnityNativeService.onUnityEvent. It reads the reply posted back for that pid twice: first with
 * no listed cheat app installed, then with one installed. The other test adds an app_check entry
 * to the config answer and installs that package. It then starts the home so the config loads,
 * waits for EmulatorUtil to record a type, and checks the device_id sent by the next config
 * request.
 */
package com.talvavia.snake.emulator;

import android.content.pm.PackageInfo;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.module.homev2.HomeMainControllerTest;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The server config's emulator section: cheat apps named to Unity's check (command 44), emulators marked in the device id. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class EmulatorUtilTest extends TestSupport.WithServersFreshStart {
    /**
     * Sends command 44 tagged with the pid and drains the paused main looper so the handler runs.
     * It returns the msg field of the reply that TestSupport.callbackToUnity finds for that pid,
     * or null when none came. Different pids keep the two calls' replies apart.
     */
    private static String cheatCheck(int pid) throws Exception {
        UnityPlayer.callStatic("com.talvavia.snake.unity.UnityNativeService", "onUnityEvent", "{\"command_type\":44,\"pid_key\":" + pid + "}");
        shadowOf(Looper.getMainLooper()).idle();
        JsonObject reply = TestSupport.callbackToUnity(pid);
        return reply == null ? null : reply.get("msg").getAsString();
    }

    @Test
    public void anInstalledCheatAppIsNamedToUnityAndNoneGivesAnEmptyMessage() throws Exception {
        // Permission and the config holding one cheat_app_check entry are set before the host
        // activity starts, so the emulator section is loaded before Unity asks.
        TestSupport.afterPermission();
        TestSupport.configWith(servers, "emulator",
                "{\"cheat_app_check\":[{\"cheat_type\":\"speeder\",\"package_names\":[\"com.example.gear\",\"com.example.speeder\"]}]}");
        TestSupport.UnityHost host = Robolectric.buildActivity(TestSupport.UnityHost.class).setup().get();
        // Starts from no sent Unity messages, so whatever is read afterwards comes from the checks
        // below.
        UnityPlayer.clearSentMessages();
        // Neither listed package is installed yet, so the reply's msg is the empty string.
        assertEquals("", cheatCheck(61));

        PackageInfo cheat = new PackageInfo();
        cheat.packageName = "com.example.speeder";
        shadowOf(host.getPackageManager()).installPackage(cheat);
        // With com.example.speeder installed the entry matches. The expected text is the
        // sk_check_cheat_app resource with the entry's cheat_type filled into both placeholders.
        assertEquals(host.getString(R.string.sk_check_cheat_app, "speeder", "speeder"), cheatCheck(62));
    }

    /** The config names emulators by an installed package (app_check, checked once the home's config loads): on one, the requests' device id carries its type. */
    @Test
    public void onAnEmulatorTheConfigNamesTheRequestsDeviceIdCarriesItsType() throws Exception {
        // Takes the data object the fake API server answers for this path by default and adds only
        // the emulator section, so the rest of the config stays as the home expects it.
        JsonObject data = JsonParser.parseString(servers.api.answer("config/config_v4_android", new HashMap<>())).getAsJsonObject().getAsJsonObject("data");
        data.add("emulator", JsonParser.parseString("{\"app_check\":[{\"emulator_type\":\"nox\",\"packege_names\":[\"com.bignox.app\"]}]}"));
        PackageInfo nox = new PackageInfo();
        nox.packageName = "com.bignox.app";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(nox);
        Map<String, String> seen = new ConcurrentHashMap<>();
        // While the block is open, the fake server answers config_v4_android with the edited data
        // and records the request's parameters in seen.
        try (AutoCloseable config = TestSupport.answering(servers, "config/config_v4_android", data.toString(), seen)) {
            HomeMainControllerTest.startHome("{}");
            // The check finishes asynchronously after the home's config loads. getType stays empty
            // until it records a type, so the wait ends once the installed package is matched.
            TestSupport.await("the emulator check", 20000, () -> !EmulatorUtil.getType().isEmpty());
            // A config request made after the type is set is the one whose parameters end up in
            // seen and whose device_id the assertion reads.
            TestSupport.fetchConfig();
        }
        // The device id must begin with the matched emulator type followed by an underscore; on
        // failure the message shows the actual id.
        assertTrue(seen.get("device_id"), seen.get("device_id").startsWith("nox_"));
    }
}
