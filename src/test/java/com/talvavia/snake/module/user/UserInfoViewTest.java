/*
 * Drives Unity's profile requests through onUnityEvent, reads the JumpUserHomeForm messages the
 * native side sends to Unity, and replays Unity's answers. UnityUserInfoView stays off screen
 * until a command 109 with state 1 and the request's tag arrives, and state 3 with the same tag
 * removes it. After command 31 reports a certified player aged 15, a request for another uid sends
 * nothing and shows a toast, while a request for the player's own uid still goes through.
 */
package com.talvavia.snake.module.user;

import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.uiframework.fragment.FragmentHelper;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A player's profile as Unity asks for it (command 21): the native layer asks Unity's user-home form
 * for the uid and shows as Unity reports the form (109); a certified minor may open only their own.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UserInfoViewTest extends TestSupport.WithServersFreshStart {

    private static final String SERVICE = "com.talvavia.snake.unity.UnityNativeService";
    /**
     * Settles after each event, so work posted while handling it has run before the next check.
     */
    private static void unity(String json) throws Exception {
        UnityPlayer.callStatic(SERVICE, "onUnityEvent", json);
        TestSupport.settle();
    }

    /** The user-home forms Unity was asked for since the last call. */
    private static JsonObject formAsked() {
        // Takes the latest message with that name; clearing the log means the next call sees only
        // newer messages. null means none was sent, and otherwise the message's reqData object is
        // returned.
        JsonObject asked = TestSupport.lastSentToUnity("JumpUserHomeForm");
        UnityPlayer.clearSentMessages();
        return asked == null ? null : TestSupport.reqData(asked);
    }

    @Test
    public void aProfileOpensInUnitysFormAndAMinorSeesOnlyTheirOwn() throws Exception {
        TestSupport.UnityFrameHost host = Robolectric.buildActivity(TestSupport.UnityFrameHost.class).setup().get();
        TestSupport.loginVisitor();
        // Clears whatever the login sent to Unity, so formAsked starts from an empty log.
        UnityPlayer.clearSentMessages();

        unity("{\"command_type\":21,\"uid\":\"20001\",\"from\":3,\"source\":\"9\"}");
        JsonObject asked = formAsked();
        assertEquals("20001", asked.get("target_uid").getAsString());
        UnityUserInfoView view = (UnityUserInfoView) FragmentHelper.getExistFragment(host, UnityUserInfoView.class);
        // A positive translationY keeps the view below the screen until Unity confirms that its
        // form opened.
        assertTrue("off screen until Unity's form opens", view.getTranslationY() > 0);
        // The reply carries the request's tag, which ties Unity's state report to this view.
        unity("{\"command_type\":109,\"state\":1,\"tag\":\"" + asked.get("tag").getAsString() + "\"}");
        assertEquals(0f, view.getTranslationY(), 0f);
        unity("{\"command_type\":109,\"state\":3,\"tag\":\"" + asked.get("tag").getAsString() + "\"}");
        assertNull(FragmentHelper.getExistFragment(host, UnityUserInfoView.class));

        unity("{\"command_type\":31,\"certified\":1,\"id_age\":15}"); // Unity's real-name result: a minor
        unity("{\"command_type\":21,\"uid\":\"20001\",\"from\":3,\"source\":\"9\"}");
        // null: no form was requested for another player's uid.
        assertNull(formAsked());
        assertEquals("暂时无法查看", ((TextView) ShadowToast.getLatestToast().getView().findViewById(
                com.talvavia.snake.lib.util.R.id.toast_tv)).getText().toString());
        // The minor's own uid still opens the form.
        unity("{\"command_type\":21,\"uid\":\"" + LoginHelper.getUid() + "\",\"from\":3,\"source\":\"9\"}");
        assertEquals(LoginHelper.getUid(), formAsked().get("target_uid").getAsString());
    }
}
