package com.talvavia.snake.module.questionnaire;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.app.config.UserConfig;
import com.talvavia.snake.app.config.user.RegisterSurvey;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.model.manager.social.rank.FriendRankManage;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.uiframework.fragment.FragmentHelper;
import com.talvavia.stubserver.ApiStubServer;
import com.talvavia.stubserver.StubServers;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.Map;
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
public class UserSourceQAFragmentTest {

    private static final String QA_URL = "https://www.snakegame.example/qa";
    private static StubServers servers;
    private static ApiStubServer api;

    /** The stand-in, with the account's registration time and a best endless length of 500. */
    @BeforeClass
    public static void startServers() throws Exception {
        servers = TestSupport.startServers();
        int port = servers.api.getPort();
        servers.api.stop();
        api = new ApiStubServer(servers.accounts) {
            @Override
            public String answer(String p, Map<String, String> params) {
                JsonObject rsp = JsonParser.parseString(super.answer(p, params)).getAsJsonObject();
                if (p.endsWith("login_api/visitor_login")) {
                    rsp.getAsJsonObject("data").getAsJsonObject("user_info")
                            .addProperty("register_time", System.currentTimeMillis() / 1000 - 3600);
                } else if (p.endsWith("score_api/get_user_score_info")) {
                    rsp.getAsJsonObject("data").addProperty("end_len", 500);
                }
                return rsp.toString();
            }
        };
        api.start(port);
    }

    @AfterClass
    public static void stopServers() {
        api.stop();
        servers.stop();
    }

    @After
    public void tearDown() {
        TestSupport.forgetAppStart();
    }

    @Test
    public void aNewPlayersLongGameAsksOnceAndTheButtonOpensTheSurvey() {
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        TestSupport.loginVisitor();
        RegisterSurvey survey = new RegisterSurvey();
        survey.switchFlag = 1;
        survey.score = 300;
        survey.newUserDay = 7;
        survey.qaUrl = QA_URL;
        ConfigManager.getInstance().getmConfig().userConfig = new UserConfig();
        ConfigManager.getInstance().getmConfig().userConfig.registerSurvey = survey;
        assertFalse("no score known yet", UserSourceQAFragment.canShow());

        AtomicBoolean fetched = new AtomicBoolean();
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
        UserSourceQAFragment.checkToShow(host);
        TestSupport.settle();

        assertNotNull(FragmentHelper.getExistFragment(host, UserSourceQAFragment.class));
        assertFalse("asked once", UserSourceQAFragment.canShow());
        host.findViewById(R.id.goto_write_btn).performClick();
        TestSupport.settle();
        Intent web = shadowOf(host).getNextStartedActivity();
        assertNotNull("the survey page is opened", web);
        String opened = String.valueOf(web.getExtras()) + web.getDataString();
        assertTrue(opened, opened.contains(QA_URL));
    }
}
