/*
 * Sends Unity's native call ShowAgreementDialog with a page type of 3 in its request data. The
 * test checks that the dialog it opens loads the info-sharing list page in a WebView with
 * JavaScript off, and that the agree button closes it. Only a host activity is set up, with no
 * login.
 */
package com.talvavia.snake.module.setting.policy;

import android.app.Dialog;
import android.webkit.WebView;

import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen's policy links, as Unity asks for them ("ShowAgreementDialog" with the page type). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UserAgreementViewTest extends TestSupport.WithServersFreshStart {

    @Test
    public void theInfoSharingListOpensUntilItIsAgreed() throws Exception {
        Robolectric.buildActivity(TestSupport.Host.class).setup();
        // reqData is a JSON string nested inside the JSON request, hence the doubled escaping. The
        // type 3 inside it picks the page that the URL assert checks.
        UnityPlayer.callStatic("com.talvavia.snake.unity.UnityNativeService", "UnityCallNative",
                "{\"uri\":\"ShowAgreementDialog\",\"type\":1,\"reqId\":7,\"reqData\":\"{\\\"type\\\":3}\"}");
        TestSupport.settle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("the policy page is shown", dialog);
        WebView page = dialog.findViewById(R.id.agreement_content);
        // The Robolectric shadow records the URL handed to the WebView; no page is fetched.
        assertEquals("https://www.snakegame.example/info_sharing_list_official.html", shadowOf(page).getLastLoadedUrl());
        assertFalse("no script runs in it", page.getSettings().getJavaScriptEnabled());

        dialog.findViewById(R.id.agree_bt).performClick();
        TestSupport.settle();
        // Agreeing closes the dialog after the looper runs.
        assertFalse(dialog.isShowing());
    }
}
