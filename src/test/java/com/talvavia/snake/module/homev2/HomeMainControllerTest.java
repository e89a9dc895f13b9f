/*
 * Gives other tests a shared way to reach a shown home: start the app, act as Unity entering its
 * home page, and log in as a visitor with a chosen back_info. Events reach the app through the
 * Unity service's onUnityEvent, picked by command_type. The test puts a returning player into the
 * back guide through an endless-game link. It then checks that leaving that scene sends Unity a
 * request for the back camp's form.
 */
package com.talvavia.snake.module.homev2;


import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.app.activity.HomeActivity;
import com.talvavia.snake.app.activity.StartActivity;
import com.talvavia.snake.module.back.BackGuideManager;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.Collections;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's controller once the app has started (as HomeLoadTest starts it): the returning player's guide (H10). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HomeMainControllerTest extends TestSupport.WithServersFreshStart {
    /**
     * The native service class that UnityPlayer.callStatic delivers Unity's events to.
     */
    private static final String UNITY_SERVICE = "com.talvavia.snake.unity.UnityNativeService";

    /**
     * Delivers a JSON event as if Unity had called the native service; its command_type picks how
     * the app handles it.
     */
    public static void unity(String event) throws Exception {
        UnityPlayer.callStatic(UNITY_SERVICE, "onUnityEvent", event);
    }

    /** StartActivity (agreement, permission page), home; Unity enters its home and logs in as a visitor (the server's login answer with back_info). */
    public static HomeActivity startHome(String backInfo) throws Exception {
        StartActivity start = TestSupport.launch();
        TestSupport.settle();
        // the first start in a process asks for the agreement and the permission page
        if (start.findViewById(R.id.user_agree_view) != null) {
            start.findViewById(R.id.user_agree_view).findViewById(R.id.dialog_right_btn).performClick();
            TestSupport.settle();
            // Later starts in the same process skip both pages, so the wait below serves either
            // path.
            start.findViewById(R.id.start_permission_btn).performClick();
        }
        // The start's tasks run on IO threads, so the wait polls rather than idling the looper
        // once.
        TestSupport.await("HomeActivity started", 30000, () -> shadowOf(start).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent it returns, so a caller checking started
        // activities later sees only those the home opens.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        TestSupport.settle();
        // Command 228 tells the app that Unity has entered its home page, which comes before the
        // login.
        unity("{\"command_type\":228}");
        JsonObject login = new JsonObject();
        login.addProperty("command_type", 30);
        login.addProperty("success", true);
        // The server's visitor login answer is fetched directly; its data object stands for what
        // Unity would pass on.
        JsonObject answer = JsonParser.parseString(servers.api.answer("login_api/visitor_login",
                Collections.singletonMap("device_id", "home-test"))).getAsJsonObject().getAsJsonObject("data");
        // The caller's JSON becomes back_info, so each test chooses the player's returning state.
        answer.add("back_info", JsonParser.parseString(backInfo));
        // The data goes in as a JSON string, not as a nested object.
        login.addProperty("data", answer.toString());
        unity(login.toString());
        TestSupport.await("home shown", 30000, () -> home.homeMainController != null);
        return home;
    }

    @Test
    public void aReturningPlayersGuidedEndlessGameEndsOnTheBackCampForm() throws Exception {
        // back_open and is_backer set to true mark the player as returning.
        startHome("{\"back_open\":true,\"is_backer\":true,\"back_end_time\":4102444800}");
        // Unity's back guide opens the endless game (link from the back guide, 100001)
        unity("{\"command_type\":801,\"url\":\"snake://InfiniteUnityTab\",\"from\":100001}");
        TestSupport.settle();
        // The 801 link with from 100001 has put the app into the back guide.
        assertTrue(BackGuideManager.getInstance().isInBackGuide());

        // Cleared so the scan below sees only what the app sends after the scene is left.
        UnityPlayer.clearSentMessages();
        unity("{\"command_type\":4}"); // Unity leaves the endless scene
        TestSupport.settle();
        // The test passes if any sent message names scene Launcher_Main and TargetFormId 200002;
        // messages without either key are skipped, and |= keeps the result true once a match is
        // found.
        boolean backCampForm = false;
        for (UnityPlayer.UnityMessage m : UnityPlayer.getSentMessages()) {
            JsonObject o = JsonParser.parseString(m.message).getAsJsonObject();
            backCampForm |= o.has("scene_name") && "Launcher_Main".equals(o.get("scene_name").getAsString())
                    && o.has("TargetFormId") && o.get("TargetFormId").getAsInt() == 200002;
        }
        assertTrue("Unity opens the back camp's form", backCampForm);
    }
}
