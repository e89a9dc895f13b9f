/*
 * Runs the post-game survey flow against the stub servers: the config fetch opens the survey, an
 * endless score of 500 is uploaded, and the player's score info is fetched before checkToShow is
 * called on the host. canShow is still false right after the upload. It turns true only once the
 * score info has been fetched, since checkToShow then shows the fragment. Once the fragment is
 * shown, canShow is false again, so the survey is asked once. The write button starts an activity
 * whose intent carries the configured survey link, and the stub server answers that link with an
 * HTML page.
 */
package com.talvavia.snake.module.questionnaire;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.model.manager.social.rank.FriendRankManage;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.uiframework.fragment.FragmentHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The "where did you hear of us" survey after an endless game (UserSourceQAPopupLogic): asked once,
 * of a player registered lately whose best endless length passes the configured score.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UserSourceQAFragmentTest extends TestSupport.WithServersFreshStart {

    @Test
    public void aNewPlayersLongGameAsksOnceAndTheButtonOpensTheSurvey() throws Exception {
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        TestSupport.afterPermission();
        TestSupport.loginVisitor();
        TestSupport.fetchConfig(); // the survey (user_config.register_survey): best endless length over 300 in the first 7 days
        // The config arrives asynchronously. The score upload and every later survey check rely on
        // userConfig being present and the survey open, so the test blocks here first.
        TestSupport.waitFor(() -> ConfigManager.getInstance().getmConfig().userConfig != null
                && ConfigManager.getInstance().getmConfig().userConfig.registerSurvey.isOpen());
        TestSupport.endlessScore(500);
        // At this point the 500 score has been uploaded, yet the survey still refuses to show.
        assertFalse("no score known yet", UserSourceQAFragment.canShow());

        AtomicBoolean fetched = new AtomicBoolean();
        // onFail is left empty, so a failed fetch shows up only as the 20-second await below
        // timing out.
        FriendRankManage.getInstance().getUserScoreInfo(LoginHelper.getUid(), true, new com.talvavia.snake.net.http.handler.score_api.UserScoreInfoHandler.Callback() {
            @Override
            public void onSuccess(com.talvavia.snake.model.entity.user.UserScoreInfo info, JsonObject json) {
                fetched.set(true);
            }

            @Override
            public void onFail(String error) {
            }
        });
        TestSupport.await("get_user_score_info", 20000, fetched::get);
        // Runs after the score info is known, and settle then lets the fragment transaction finish
        // before the lookups.
        UserSourceQAFragment.checkToShow(host);
        TestSupport.settle();

        assertNotNull(FragmentHelper.getExistFragment(host, UserSourceQAFragment.class));
        // Showing the fragment consumes the one allowed ask.
        assertFalse("asked once", UserSourceQAFragment.canShow());
        host.findViewById(R.id.goto_write_btn).performClick();
        TestSupport.settle();
        Intent web = shadowOf(host).getNextStartedActivity();
        assertNotNull("the survey page is opened", web);
        // The link may sit either in the extras or in the data URI, so both are joined into one
        // string. String.valueOf turns a missing bundle into the text "null" instead of throwing.
        String opened = String.valueOf(web.getExtras()) + web.getDataString();
        assertTrue(opened, opened.contains(ConfigManager.getInstance().getmConfig().userConfig.registerSurvey.qaUrl));
        // The fetched text begins with the content type, which is why the check looks for
        // "text/html" at the start.
        String page = TestSupport.fetched(ConfigManager.getInstance().getmConfig().userConfig.registerSurvey.qaUrl); // the server serves it
        assertTrue(page, page.startsWith("text/html") && page.contains("<html>"));
    }
}
