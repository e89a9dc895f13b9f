/*
 * Checks that WeChat's entry activity passes each intent it gets to the static handler on
 * WXEntryBaseActivity. Agreeing to the policy and setting up sharing must come first, because only
 * then is that handler set. The test swaps in a wrapper that records each intent's action and then
 * forwards to the app's own handler. The activity is then launched with one intent and given a
 * second through newIntent.
 */
package com.talvavia.snake;

import android.content.Intent;

import com.talvavia.snake.jrtt.wxapi.WXEntryActivity;
import com.talvavia.snake.helper.policy.PolicyUtils;
import com.talvavia.snake.lib.plugin.ShareUtil;
import com.talvavia.snake.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** WeChat's answers reach the app through its entry activity, which hands each intent to the handler the app's start set. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WXEntryBaseActivityTest extends TestSupport.FreshStart {

    @Test
    public void eachAnswerWeChatSendsIsHandedToTheAppsHandler() {
        // the player agreed on the permission page; the start then sets up sharing (AfterPermissionThreadTask)
        PolicyUtils.passPolicy();
        ShareUtil.check2Init();
        // The handler is a static field, so it is read before being replaced; the wrapper forwards
        // to it, so the app's real handling still runs for both intents.
        WXEntryBaseActivity.WXEntryCallback appHandler = WXEntryBaseActivity.wxEntryCallback;
        assertNotNull("the app's start sets the handler (ChannelWXManager)", appHandler);
        List<String> seen = new ArrayList<>();
        WXEntryBaseActivity.wxEntryCallback = activity -> {
            seen.add(activity.getIntent().getAction());
            appHandler.onHandleWXResp(activity);
        };

        // setup() creates, starts and resumes the activity, and the first record must come from
        // that launch.
        ActivityController<WXEntryActivity> entry = Robolectric.buildActivity(WXEntryActivity.class,
                new Intent("auth-answer")).setup();
        entry.newIntent(new Intent("share-answer"));

        // Exactly two records, in arrival order: each intent is handed over once.
        assertEquals(2, seen.size());
        assertEquals("auth-answer", seen.get(0));
        assertEquals("share-answer", seen.get(1));
    }
}
