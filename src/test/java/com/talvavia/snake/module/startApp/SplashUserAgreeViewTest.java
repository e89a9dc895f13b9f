/*
 * Launches StartActivity from a fresh start and works the first-run agreement view in three ways:
 * tapping each of its three policy links, tapping its left button, and withdrawing consent later
 * through Unity's logoutPolicy call. Robolectric's ShadowProcess records a process kill instead of
 * ending the JVM. The tests therefore read wasKilled, and the stored flag through
 * PolicyUtils.isPassPolicy, after the fact.
 */
package com.talvavia.snake.module.startApp;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Process;

import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.app.activity.StartActivity;
import com.talvavia.snake.helper.policy.PolicyUtils;
import com.talvavia.snake.module.setting.policy.UserAgreementView;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first run's agreement: its policy links open the pages in the browser (this is not the in-app huaweicar channel); refusing it ends the app, and so does withdrawing it later. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SplashUserAgreeViewTest extends TestSupport.FreshStart {

    @Test
    public void theAgreementsPolicyLinksOpenTheBrowser() throws Exception {
        // Registers a browser component with an https VIEW filter, so an ACTION_VIEW intent for a
        // web URL resolves to an activity in the shadow package manager.
        ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.Main");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, web);
        StartActivity start = TestSupport.launch();
        TestSupport.settle();

        // pages and links are parallel arrays: the link at index i must open pages[i], so their
        // order has to match.
        String[] pages = {UserAgreementView.URL, UserAgreementView.getPrivacyUrl(), UserAgreementView.CHILD_PRIVACY_URL};
        int[] links = {R.id.user_agreement, R.id.user_pravicy, R.id.user_child_pravicy};
        for (int i = 0; i < links.length; i++) {
            // Each link is looked up inside user_agree_view, so only a view with that id in the
            // agreement is clicked.
            start.findViewById(R.id.user_agree_view).findViewById(links[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each loop pass reads only
            // the intent that its own click produced.
            Intent opened = shadowOf(start).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(pages[i], opened.getDataString());
        }
    }

    @Test
    public void refusingTheAgreementEndsTheApp() {
        StartActivity start = TestSupport.launch();
        TestSupport.settle();

        // dialog_left_btn is the refusing button here, as the checks that follow show.
        start.findViewById(R.id.user_agree_view).findViewById(R.id.dialog_left_btn).performClick();
        TestSupport.settle();
        assertTrue("the process was ended", ShadowProcess.wasKilled(Process.myPid()));
        // Ending the app starts no next screen, and the policy flag stays unset.
        assertNull(shadowOf(start).getNextStartedActivity());
        assertFalse(PolicyUtils.isPassPolicy());
    }

    /** Unity's settings withdraw the consent (IPC logoutPolicy): the app ends, and the next start asks for the agreement again. */
    @Test
    public void withdrawingTheConsentEndsTheAppAndTheNextStartAsksAgain() throws Exception {
        StartActivity start = TestSupport.passStart();
        // peek rather than get leaves the home intent queued; the wait allows up to 30 s for the
        // start sequence.
        TestSupport.await("home opened", 30000, () -> shadowOf(start).peekNextStartedActivity() != null);
        assertTrue(PolicyUtils.isPassPolicy());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        // No settle follows this call, yet the kill and the cleared flag are asserted at once, so
        // both happen inside the call itself.
        UnityPlayer.callStatic("com.talvavia.snake.unity.UnityNativeService", "UnityCallNative", "{\"uri\":\"logoutPolicy\",\"type\":1,\"reqId\":1}");
        assertTrue("the process was ended", ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(PolicyUtils.isPassPolicy());
        // A new launch in the same JVM acts as the next start; with the flag cleared, the
        // agreement view is built again.
        StartActivity next = TestSupport.launch();
        TestSupport.settle();
        assertNotNull("the agreement again", next.findViewById(R.id.user_agree_view));
    }
}
