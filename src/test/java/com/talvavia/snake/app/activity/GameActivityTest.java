package com.talvavia.snake.app.activity;

import com.talvavia.snake.TestSupport;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.game.widght.GOperateView;
import com.talvavia.snake.module.gameSingle.gameController.gameFlowLogic.gameHandle.state.GameLifeCycleState;
import com.talvavia.snake.module.game.GameTypeUtil;
import com.talvavia.snake.module.gameSingle.gameController.gameObjectManager.GameObjectManager;
import com.talvavia.snake.module.gameSingle.gameController.other.CollisionUtil;
import com.talvavia.snake.module.gameSingle.gameController.other.bonus.BonusManager;
import com.talvavia.snake.module.gameSingle.gameController.other.boss.BossManager;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.SnakeGObj;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.PointInfo;
import com.talvavia.snake.module.gameSingle.gameController.gameObjectManager.GameObjectReporter;
import com.talvavia.snake.module.game.logic.entity.GameReportData;
import com.talvavia.snake.module.home.recover.EndlessRecoverDialog;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.SnakeInfo;
import com.talvavia.snake.game.glbase.GLThreadPlayer;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.talvavia.snake.app.config.activity.ActivityConfig;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.model.manager.game.ChestDataManager;
import com.talvavia.snake.module.gameSingle.gameController.other.chest.ChestDataModel;
import com.talvavia.snake.module.gameSingle.gameController.other.chest.ChestManager;
import com.talvavia.snake.net.tcp.SocketServerManager;
import com.talvavia.snake.online.main.controller.GameConnect;
import com.talvavia.snake.net.tcp.packet.SGoatGame;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.game.snake.GameConfig;
import com.talvavia.snake.module.game.ui.foodfloater.FoodFloaterRepo;
import com.talvavia.snake.module.gameSingle.animInfo.foodfloater.FoodFloaterInfo;
import com.talvavia.snake.module.gameSingle.gameController.other.AroundTag;
import com.talvavia.snake.module.gameSingle.gameController.other.ThroughWallUtil;
import com.talvavia.snake.module.gameSingle.gameObject.util.mesh.MeshInfo;
import com.talvavia.snake.module.gameSingle.gameObject.util.mesh.MeshUtil;
import androidx.recyclerview.widget.RecyclerView;
import com.talvavia.stubserver.ApiStubServer;
import com.talvavia.stubserver.StubAccounts;
import com.talvavia.snake.module.game.logic.prop.OffPropManager;
import com.unity3d.player.UnityPlayer;
import com.talvavia.snake.model.entity.user.UserScoreInfo;
import com.talvavia.snake.model.manager.social.rank.FriendRankManage;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.module.feedback.FeedbackFragment;
import com.talvavia.snake.module.hatchegg.HatchEggFragment;
import com.talvavia.snake.module.questionnaire.UserSourceQAFragment;
import com.talvavia.snake.module.reward.newplayerreward.NewPlayerRewardView;
import com.talvavia.snake.net.http.handler.score_api.UserScoreInfoHandler;
import com.talvavia.snake.uiframework.fragment.FragmentHelper;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Endless match (game type 1) in the real GameActivity. Robolectric has no GPU, so the test plays
 * Android's GL thread: it calls the activity's GameGLRender surface callbacks and then one
 * onDrawFrame per frame; each frame posts the game step to the activity's logic thread.
 * Config: the stand-in server's config answer parsed by the app's Config parser, with its own offline_game_config (three AI snakes, one
 * revive) or one a test gives ("{}": every rule runs with the code's defaults).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class GameActivityTest extends TestSupport.WithServers {

    /** Server config: a 2-second bonus round, its progress shown from the start, its door at length 200. */
    static final String BONUS_ROUND = "\"ai_config_v3\":{\"endless_bonus_new\":{\"open_bonus\":1,\"map_border\":{\"door_width\":0.3,"
            + "\"door_open_animation_duration\":30,\"door_close_animation_duration\":30,\"door_close_warning_time\":60,"
            + "\"map_invisible_duration\":30},\"bonus_trigger_condition\":[{\"score_show_progress\":1,\"score_show_door\":200,"
            + "\"bonus_duration\":120,\"open_door_type\":1}]}}";

    @Rule
    public final TestSupport.OfflineGame game = new TestSupport.OfflineGame();
    private GLThreadPlayer gl;
    private static StubAccounts.Account bestOfToday;

    /** The day's best, which a match's HUD fetches once a process: another player's endless length uploaded today, above this class's matches. */
    @BeforeClass
    public static void aBestOfToday() throws InterruptedException {
        TestSupport.keepOutOfDaysEnd(TimeZone.getTimeZone("UTC"), 300000);
        bestOfToday = servers.accounts.login("visitor:best-of-today", 1);
        bestOfToday.submitScore(1, 90000);
    }
    private ActivityController<GameActivity> controller;

    @Test
    public void playerSteersEatsGrowsAndBoostsWhileAiSnakesMoveAndBackTwiceLeaves() throws Exception {
        GameActivity activity = startEndlessMatch(null);
        GameObjectManager manager = activity.getGameObjectManager();
        SnakeInfo mine = manager.getMineSnakeInfo();
        SnakeInfo ai = manager.getSnakeGOGroup().getAiSnakeGObj().get(0).getSnakeInfo();
        assertEquals("3 AI snakes at the start, as the server's config has them", 3, manager.getSnakeGOGroup().getAiSnakeGObj().size());

        // steer up-right (45 degrees) on the joystick
        float x0 = mine.bodyInfo.getHeadPoint().x, y0 = mine.bodyInfo.getHeadPoint().y;
        float ax = ai.bodyInfo.getHeadPoint().x, ay = ai.bodyInfo.getHeadPoint().y;
        int startLength = mine.getLength();
        GOperateView joystick = activity.findViewById(R.id.main_operate_view);
        View roulette = joystick.findViewById(R.id.operate_roulette);
        touch(joystick, MotionEvent.ACTION_DOWN, roulette.getX() + radius(activity) + 30, roulette.getY() + radius(activity) - 30);
        gl.frames(20);
        // a frame posts one game step to the logic thread, which a busy machine may skip: frames until it has turned
        assertTrue("turned up-right", gl.framesUntil(300, () -> Math.abs(mine.moveInfo.cur_direction - Math.PI / 4) < 1e-3));
        assertTrue("the player's head moved up-right",
                mine.bodyInfo.getHeadPoint().x > x0 && mine.bodyInfo.getHeadPoint().y > y0);
        assertTrue("an AI head moved", moved(ai, ax, ay));
        touch(joystick, MotionEvent.ACTION_UP, 0, 0);

        // the map is strewn with food: moving on, the snake eats and grows
        assertTrue("the player ate and grew", gl.framesUntil(300, () -> mine.getLength() > startLength + 5));

        // hold the speed button: two steps a frame
        float step = stepOverFrames(mine, 5);
        View speed = joystick.findViewById(R.id.operate_speedup);
        touch(joystick, MotionEvent.ACTION_DOWN, speed.getX() + radius(activity), speed.getY() + radius(activity));
        assertTrue("boosting", gl.framesUntil(60, () -> mine.snakeStatus.isSpeedup()));
        assertEquals(2 * step, stepOverFrames(mine, 5), step * 0.2);
        touch(joystick, MotionEvent.ACTION_UP, 0, 0);
        assertTrue("boost off", gl.framesUntil(60, () -> !mine.snakeStatus.isSpeedup()));

        // back once warns, back again within 2 s leaves the match
        activity.onBackPressed();
        assertEquals("再按一次退出游戏", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void hittingTheWallEndsTheMatchOnTheResultsScreenWhoseRestartStartsAgain() throws Exception {
        GameActivity activity = startEndlessMatch("{}");
        SnakeInfo mine = activity.getGameObjectManager().getMineSnakeInfo();
        intoTheWall(activity);
        assertTrue(mine.bodyInfo.getHeadPoint().x > CollisionUtil.getRightBorder() - mine.bodyInfo.bodyGlWith);
        int length = mine.getLength();

        // no revive is configured (endless_revive_config is empty): the score goes to the server
        // and the results screen shows length, kills and the server's rank
        toResults(activity);
        assertEquals(String.valueOf(servers.accounts.rank(servers.accounts.get(LoginHelper.getUid()), 1)),
                ((TextView) activity.findViewById(R.id.off_game_over_rank_tv)).getText().toString());
        assertEquals(String.valueOf(length), ((TextView) activity.findViewById(R.id.off_game_over_length_tv)).getText().toString());
        assertEquals("0", ((TextView) activity.findViewById(R.id.off_game_over_kill_tv)).getText().toString());

        // 再来一局 fades in, its picture drawn; restart: the results close and the player is born again
        ImageView restart = activity.findViewById(R.id.off_game_over_third_restart_bt);
        assertTrue("再来一局 shown", gl.framesUntil(600, () -> {
            // after the results' prompt, if any, which is closed: the survey (by a player an earlier test left), or the
            // feedback prompt when the profile that the score's upload refreshes (its game count) comes after the results
            for (Class<? extends FragmentLayoutBase> c : List.of(UserSourceQAFragment.class, FeedbackFragment.class)) {
                FragmentLayoutBase prompt = FragmentHelper.getExistFragment(activity, c);
                if (prompt != null) prompt.finish();
            }
            return restart.getAlpha() == 1f && restart.getImageAlpha() == 255;
        }));
        restart.performClick();
        assertTrue("born again", gl.framesUntil(300, () -> activity.findViewById(R.id.off_game_over_rank_tv) == null
                && activity.getGameObjectManager().getMineSnakeInfo().snakeStatus.isAlive()));
    }

    @Test
    public void withARevivePlaceLeftDeathOffersTheReviveScreenAndARevivedSnakeIsShielded() throws Exception {
        GameActivity activity = startEndlessMatch(null); // the server's one revive
        SnakeInfo mine = activity.getGameObjectManager().getMineSnakeInfo();
        intoTheWall(activity);
        assertTrue("the revive screen", gl.framesUntil(300, () -> activity.findViewById(R.id.game_revive_continue_btn) != null));
        assertNull("no results yet", activity.findViewById(R.id.off_game_over_rank_tv));

        // what the revive buttons call once a revive is granted
        activity.doReviveSelf();
        assertTrue("revived", gl.framesUntil(300, () -> mine.snakeStatus.isAlive()));
        assertTrue(mine.snakeStatus.hasShield());
        // the match goes on: the revived snake moves and eats
        float x = mine.bodyInfo.getHeadPoint().x, y = mine.bodyInfo.getHeadPoint().y;
        int length = mine.getLength();
        // steered up-left, off the line it ate clean on its way to the wall
        GOperateView joystick = activity.findViewById(R.id.main_operate_view);
        View roulette = joystick.findViewById(R.id.operate_roulette);
        touch(joystick, MotionEvent.ACTION_DOWN, roulette.getX() + radius(activity) - 30, roulette.getY() + radius(activity) - 30);
        assertTrue("the match goes on", gl.framesUntil(600, () -> moved(mine, x, y) && mine.getLength() != length));
        touch(joystick, MotionEvent.ACTION_UP, 0, 0);
    }

    @Test
    public void theAppleButtonRevivesForTheConfiguredDiamondsWhichTheServerTakes() throws Exception {
        TestSupport.afterPermission();
        TestSupport.loginVisitor();
        StubAccounts.Account me = servers.accounts.get(LoginHelper.getUid());
        me.diamond = 30;
        // the server's one revive, for 10 apples (diamonds); the match's login brings the balance
        GameActivity activity = startEndlessMatch(null);
        SnakeInfo mine = activity.getGameObjectManager().getMineSnakeInfo();
        intoTheWall(activity);
        assertTrue("the revive screen", gl.framesUntil(300, () -> activity.findViewById(R.id.apple_revival_bt) != null));
        assertEquals("X10 复活", ((TextView) activity.findViewById(R.id.apple_revival_count_tv)).getText().toString());

        activity.findViewById(R.id.apple_revival_bt).performClick();
        boolean revived = false; // once the server has taken the diamonds
        for (long end = System.currentTimeMillis() + 30000; !revived && System.currentTimeMillis() < end; ) {
            revived = gl.framesUntil(10, () -> mine.snakeStatus.isAlive());
        }
        assertTrue("revived", revived);
        assertEquals(20, me.diamond);
        assertEquals(20, LoginHelper.getDiamond());
    }

    @Test
    public void aMatchCutShortIsRecoveredAndItsScoreSent() throws Exception {
        Map<String, String> sent = new HashMap<>();
        try (AutoCloseable score = TestSupport.seeing(servers, "top_list_v2/update_score", sent)) {
            // recover 1: the match saves its score every 600 game steps
            GameActivity activity = startEndlessMatch("{\"recover\":1}");
            SnakeInfo mine = activity.getGameObjectManager().getMineSnakeInfo();
            GOperateView joystick = activity.findViewById(R.id.main_operate_view);
            for (int i = 0; i < 150 && GameObjectReporter.getReportData() == null; i++) {
                steerToCentre(activity, joystick, mine);
                gl.frames(20);
            }
            assertNotNull("a snapshot was saved", GameObjectReporter.getReportData());
            GameReportData saved = GameObjectReporter.getReportData();
            assertEquals(GameTypeUtil.GAME_TYPE_ENDLESS, saved.gameType);
            assertTrue(saved.length >= 100 && saved.length <= mine.getLength());

            // the match never ended (the app was killed); the next check offers and uploads it
            Runnable[] closed = {null};
            EndlessRecoverDialog.checkShow(activity, () -> closed[0] = () -> { });
            TestSupport.await("the recovered score sent", 30000, () -> !sent.isEmpty());
            assertEquals(String.valueOf(saved.length), sent.get("length"));
            assertEquals("1", sent.get("recover"));
            assertNull("the snapshot is offered once", GameObjectReporter.getReportData());
            TestSupport.await("the recovered score shown", 30000, () -> activity.getString(R.string.sk_endless_confirm)
                    .contentEquals(((TextView) activity.findViewById(R.id.tv_update)).getText()));
            assertEquals(String.valueOf(saved.length), ((TextView) activity.findViewById(R.id.tv_len)).getText().toString());
            activity.findViewById(R.id.tv_update).performClick();
            assertNotNull("confirm closes the dialog and goes on", closed[0]);
        }
    }
    @Test
    public void runningIntoAnotherSnakeKillsUnlessShieldedInvincibilityTurnsItRoundAndADeadAiComesBack() throws Exception {
        GameActivity activity = startEndlessMatch(null);
        SnakeInfo mine = activity.getGameObjectManager().getMineSnakeInfo();
        assertEquals("heading right, as the snake is laid out", 0, mine.moveInfo.cur_direction, 1e-6);

        // invincible: the other snake dies and the player gets the kill
        SnakeInfo ai0 = inPath(activity, mine, () -> mine.snakeStatus.snakeBuff.setInvincible(30));
        assertTrue("the AI died", gl.framesUntil(30, () -> !ai0.snakeStatus.isAlive()));
        onLogic(() -> { }); // the rest of that step (the kill counted) is done once the logic thread has finished it
        assertTrue(mine.snakeStatus.isAlive());
        assertEquals(1, mine.snakeStatus.getKillNum());
        TextView kills = activity.findViewById(R.id.snake_kill_tx);
        assertTrue("the HUD counts the kill", gl.framesUntil(30, () -> "击杀：1".contentEquals(kills.getText())));
        // a dead AI is placed again after 100 steps, shielded
        gl.frames(60); // with the HUD's wait, under 100 steps since the death
        assertFalse(ai0.snakeStatus.isAlive());
        assertTrue("the AI is back", playUntil(activity, 1000, () -> ai0.snakeStatus.isAlive()));
        onLogic(() -> { });
        assertTrue(ai0.snakeStatus.hasShield());

        // shielded (as after a revive): the head crosses an AI's body unharmed
        SnakeInfo ai1 = inPath(activity, mine, () -> {
            mine.snakeStatus.snakeBuff.setInvincible(0);
            mine.snakeStatus.superFrameCount = 30;
        });
        gl.frames(3);
        assertTrue(mine.snakeStatus.isAlive());
        assertTrue(ai1.snakeStatus.isAlive());

        // unprotected: the player dies on the body of a living AI
        SnakeInfo ai2 = inPath(activity, mine, () -> mine.snakeStatus.superFrameCount = 0);
        assertTrue("the player died", gl.framesUntil(30, () -> !mine.snakeStatus.isAlive()));
        assertTrue(ai2.snakeStatus.isAlive());
        assertEquals(1, mine.snakeStatus.getKillNum());
    }

    /**
     * On the logic thread, between steps: lays an AI that is alive at that step out anew (unshielded,
     * heading on along the player's heading, 0 as at the start) with its tail just ahead of the
     * player's head, and returns it.
     */
    private static SnakeInfo inPath(GameActivity activity, SnakeInfo mine, Runnable alsoSet) throws InterruptedException {
        SnakeInfo[] laid = {null};
        CountDownLatch done = new CountDownLatch(1);
        activity.getGameLifeCycleHandle().runOnLogicThread(() -> {
            alsoSet.run();
            PointInfo head = mine.bodyInfo.getHeadPoint();
            SnakeInfo ai = laid[0] = activity.getGameObjectManager().getSnakeGOGroup().getAiSnakeGObj().stream()
                    .map(SnakeGObj::getSnakeInfo).filter(a -> a.snakeStatus.isAlive()).findFirst().get();
            ai.initSnakeByLength(ai.getLength(), 0, 0);
            ai.moveInfo.cur_direction = ai.moveInfo.target_rad = 0;
            ai.snakeStatus.superFrameCount = 0;
            PointInfo tail = ai.bodyInfo.getTailPoint();
            ai.bodyInfo.translateSnakeBody(head.x + mine.bodyInfo.bodyGlWith * 0.5f - tail.x, head.y - tail.y);
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return laid[0];
    }

    @Test
    public void theHudShowsThePlayersLengthAndTheSnakesRankedByLength() throws Exception {
        GameActivity activity = startEndlessMatch(null);
        SnakeInfo mine = activity.getGameObjectManager().getMineSnakeInfo();
        GOperateView joystick = activity.findViewById(R.id.main_operate_view);
        TextView length = activity.findViewById(R.id.snake_length_tx);
        int start = mine.getLength();
        steerToCentre(activity, joystick, mine);
        assertTrue("the length shown grows as the snake eats", gl.framesUntil(300,
                () -> mine.getLength() > start && ("长度：" + mine.getLength()).contentEquals(length.getText())));

        // the rank list: every snake, longest first, the player's among them
        ListView ranks = activity.findViewById(R.id.game_rank_listview);
        assertTrue(gl.framesUntil(120, () -> ranks.getAdapter().getCount() == 4));
        int previous = Integer.MAX_VALUE;
        boolean self = false;
        for (int i = 0; i < 4; i++) {
            View row = ranks.getAdapter().getView(i, null, ranks);
            assertEquals(String.valueOf(i + 1), ((TextView) row.findViewById(R.id.game_rank_item_numb)).getText().toString());
            int score = Integer.parseInt(((TextView) row.findViewById(R.id.game_rank_item_score)).getText().toString());
            assertTrue(score <= previous);
            previous = score;
            self |= mine.name.contentEquals(((TextView) row.findViewById(R.id.game_rank_item_name)).getText());
        }
        assertTrue(self);
        // above it, the server's best endless length of today and its player's name
        TextView todaysName = activity.findViewById(R.id.game_rank_today_nick_tx);
        assertTrue(gl.framesUntil(300, () -> bestOfToday.nickname.contentEquals(todaysName.getText())));
        assertEquals("90000", ((TextView) activity.findViewById(R.id.game_rank_today_score_tx)).getText().toString());
    }

    @Test
    public void theMinimapMarksWhereThePlayerIs() throws Exception {
        GameActivity activity = startEndlessMatch("{}");
        View self = activity.findViewById(R.id.self_pos_ic);
        assertTrue("the player's marker", gl.framesUntil(3000, () -> self.getVisibility() == View.VISIBLE));
        // refreshed every 60 steps (a frame posts at most one); heading right, as laid out, the marker goes right from one refresh to the next
        float[] last = {Float.NaN};
        assertTrue("the marker goes right", gl.framesUntil(3000, () -> {
            boolean right = self.getX() > last[0];
            last[0] = self.getX();
            return right;
        }));

        // pushed straight up: the marker goes up the map
        GOperateView joystick = activity.findViewById(R.id.main_operate_view);
        View roulette = joystick.findViewById(R.id.operate_roulette);
        float y0 = self.getY();
        touch(joystick, MotionEvent.ACTION_DOWN, roulette.getX() + radius(activity), roulette.getY() + radius(activity) - 40);
        assertTrue("the marker goes up", gl.framesUntil(3000, () -> self.getY() < y0));
        touch(joystick, MotionEvent.ACTION_UP, 0, 0);
    }

    @Test
    public void thePostMatchPopupsTheServerOrdersComeBeforeTheResults() throws Exception {
        // the score answer orders a web banner (none this time: skipped) and the area-rank popup
        try (AutoCloseable score = TestSupport.answering(servers, "top_list_v2/update_score", "{\"rank\":\"9\","
                + "\"new_end_popup_order1\":[\"webBanner\",\"snake_area\"],\"snake_area_resp\":{\"province_name\":\"Zhejiang\","
                + "\"national_ranking\":4,\"progress\":1,\"target\":2}}")) {
            GameActivity activity = startEndlessMatch("{}");
            intoTheWall(activity);
            assertTrue("the area-rank popup", gl.framesUntil(300, () -> activity.findViewById(R.id.area_rank_province_tv) != null));
            assertEquals("Zhejiang", ((TextView) activity.findViewById(R.id.area_rank_province_tv)).getText().toString());
            assertEquals("4", ((TextView) activity.findViewById(R.id.area_rank_national_tv)).getText().toString());
            assertNull("the results wait for the popup", activity.findViewById(R.id.off_game_over_rank_tv));

            activity.findViewById(R.id.area_rank_close_bt).performClick();
            assertTrue("results screen", gl.framesUntil(300, () -> activity.findViewById(R.id.off_game_over_rank_tv) != null
                    && "9".contentEquals(((TextView) activity.findViewById(R.id.off_game_over_rank_tv)).getText())));
        }
    }

    @Test
    public void theServersPopupComesBeforeTheResultsAndTheSurveyOrFeedbackAfterThem() throws Exception {
        GameActivity activity = startEndlessMatch("{}");
        // a player new today (its own prompts' counts), whose profile the home has fetched: an earlier best endless length of 500 (over the survey's 300)
        TestSupport.loginQQ("popups-" + System.nanoTime());
        servers.accounts.get(LoginHelper.getUid()).submitScore(1, 500);
        AtomicBoolean fetched = new AtomicBoolean();
        FriendRankManage.getInstance().getUserScoreInfo(LoginHelper.getUid(), true, new UserScoreInfoHandler.Callback() {
            @Override
            public void onSuccess(UserScoreInfo info, JsonObject json) {
                fetched.set(true);
            }

            @Override
            public void onFail(String error) {
            }
        });
        TestSupport.await("the profile", 20000, fetched::get);

        // a first game of the day: of the server's order (new-player meetup, egg), the meetup's page comes before the results;
        // after them, the survey (registered today, best over 300)
        intoTheWall(activity);
        assertEquals(List.of("newMeetup"), toResults(activity));
        assertTrue("the survey", gl.framesUntil(300, () -> FragmentHelper.getExistFragment(activity, UserSourceQAFragment.class) != null));
        // on top of the results: a finger's tap at its close reaches it
        View close = activity.findViewById(R.id.close_img);
        assertTrue("the survey laid out", gl.framesUntil(30, () -> close.getWidth() > 0));
        com.talvavia.snake.Launch.tap(close);
        assertTrue("the survey closed", gl.framesUntil(30, () -> FragmentHelper.getExistFragment(activity, UserSourceQAFragment.class) == null));

        // again, 100 long or more: on the meetup's first day its page comes each game; after the results, the survey asked
        // once, the feedback prompt
        activity.findViewById(R.id.off_game_over_third_restart_bt).performClick();
        assertTrue("born again", gl.framesUntil(300, () -> activity.findViewById(R.id.off_game_over_rank_tv) == null
                && activity.getGameObjectManager().getMineSnakeInfo().snakeStatus.isAlive()));
        SnakeInfo again = activity.getGameObjectManager().getMineSnakeInfo();
        onLogic(() -> again.doEatFood(200));
        intoTheWall(activity);
        assertEquals(List.of("newMeetup"), toResults(activity));
        assertTrue("the feedback prompt", gl.framesUntil(300, () -> FragmentHelper.getExistFragment(activity, FeedbackFragment.class) != null));
        assertNull(FragmentHelper.getExistFragment(activity, UserSourceQAFragment.class));
    }

    /**
     * Frames until the results screen shows, closing on the way the popup the server's order puts before it (the new-player
     * meetup's page, the egg dialog); the ones closed.
     */
    private List<String> toResults(GameActivity activity) throws Exception {
        List<String> closed = new ArrayList<>();
        View decor = activity.getWindow().getDecorView();
        assertTrue("results screen", gl.framesUntil(3000, () -> {
            NewPlayerRewardView meetup = TestSupport.find(decor, NewPlayerRewardView.class);
            HatchEggFragment egg = TestSupport.find(decor, HatchEggFragment.class);
            if (meetup != null && !closed.contains("newMeetup")) {
                closed.add("newMeetup");
                meetup.onBackPress();
            } else if (egg != null && !closed.contains("hatchEgg")) {
                closed.add("hatchEgg");
                egg.findViewById(R.id.hatch_egg_fragment_close_iv).performClick();
            }
            return activity.findViewById(R.id.off_game_over_rank_tv) != null;
        }));
        return closed;
    }

    @Test
    public void aScoreUploadThatFailsShowsTheNetErrorPageWhoseRetrySendsItAgain() throws Exception {
        GameActivity activity = startEndlessMatch("{}");
        int port = servers.api.getPort();
        servers.api.stop();
        try {
            intoTheWall(activity);
            assertTrue("the net-error page", gl.framesUntil(600, () -> activity.findViewById(R.id.single_net_again_bt) != null
                    && activity.findViewById(R.id.single_net_again_bt).getVisibility() == View.VISIBLE));
            assertEquals("", ((TextView) activity.findViewById(R.id.off_game_over_rank_tv)).getText().toString());
        } finally {
            servers.api.start(port);
        }
        activity.findViewById(R.id.single_net_again_bt).performClick();
        assertTrue("sent again: the server's rank", gl.framesUntil(300,
                () -> ((TextView) activity.findViewById(R.id.off_game_over_rank_tv)).getText().toString().matches("[1-9][0-9]*")));
    }

    @Test
    public void withTheDirectionLimitTheJoystickSteersInFourDirectionsExceptWhileBoosting() throws Exception {
        // direction_limit 2: the heading snaps to right, up, left or down unless the speed button is held
        GameActivity activity = startEndlessMatch("{\"ai_config_v3\":{\"direction_limit\":2}}");
        SnakeInfo mine = activity.getGameObjectManager().getMineSnakeInfo();
        GOperateView joystick = activity.findViewById(R.id.main_operate_view);
        View roulette = joystick.findViewById(R.id.operate_roulette);
        View speed = joystick.findViewById(R.id.operate_speedup);
        int r = radius(activity);
        // pushed 60 degrees up from the right
        float x = roulette.getX() + r + 20, y = roulette.getY() + r - 34.641f;
        touch(joystick, MotionEvent.ACTION_DOWN, x, y);
        assertTrue("turned straight up", gl.framesUntil(300, () -> Math.abs(mine.moveInfo.cur_direction - Math.PI / 2) < 1e-3));

        // a second finger on the speed button: the head turns to the joystick's own 60 degrees
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        ids[1].id = 1;
        at[0].x = x;
        at[0].y = y;
        at[1].x = speed.getX() + r;
        at[1].y = speed.getY() + r;
        MotionEvent both = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_POINTER_DOWN
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
        joystick.dispatchTouchEvent(both);
        both.recycle();
        assertTrue("turned to 60 degrees", gl.framesUntil(300, () -> Math.abs(mine.moveInfo.cur_direction - Math.PI / 3) < 1e-3));
        touch(joystick, MotionEvent.ACTION_UP, 0, 0);
    }

    /** Steers right, into the wall, until the wall kills the player. */
    private void intoTheWall(GameActivity activity) throws Exception {
        SnakeInfo mine = activity.getGameObjectManager().getMineSnakeInfo();
        GOperateView joystick = activity.findViewById(R.id.main_operate_view);
        View roulette = joystick.findViewById(R.id.operate_roulette);
        touch(joystick, MotionEvent.ACTION_DOWN, roulette.getX() + radius(activity) + 40, roulette.getY() + radius(activity));
        assertTrue("the wall killed the player", gl.framesUntil(3000, () -> !mine.snakeStatus.isAlive())); // from wherever a test put the snake
        touch(joystick, MotionEvent.ACTION_UP, 0, 0);
    }

    @Test
    public void theDoorLengthOpensATimedBonusRoundAndABossWaveFollowsIt() throws Exception {
        // a boss 1 s after the bonus round
        GameActivity activity = startEndlessMatch("{" + BONUS_ROUND + ",\"boss_config\":{\"open\":1,"
                + "\"bosses\":[{\"life\":3,\"min_radius\":200,\"max_radius\":300,\"scale\":1,\"speed\":40,\"appear_time\":1}],"
                + "\"tool_config\":[{\"appear_time\":60,\"count\":3,\"interval_time\":10,\"exist_time\":5,\"bomb_size\":50,\"scope_radius\":300}],"
                + "\"boss_reward\":{\"candy\":[{\"wave\":1,\"count_per_wave\":3,\"score\":10,\"radius\":100,\"interval\":1}]}}}");
        SnakeInfo mine = activity.getGameObjectManager().getMineSnakeInfo();
        BonusManager bonus = activity.getGameObjectManager().getBonusManager();
        TextView progress = activity.findViewById(R.id.bonus_progress_tv);
        assertTrue("progress toward the door", playUntil(activity, 300,
                () -> bonus.model.state == 1 && (mine.getLength() + "/200").contentEquals(progress.getText())));

        activity.getGameLifeCycleHandle().runOnLogicThread(() -> mine.doEatFood(200));
        assertTrue("the door opens after a 3 s lead-in", playUntil(activity, 1000, bonus::inBonus));
        onLogic(() -> { }); // the rest of that step is done once the logic thread has finished it
        assertEquals(1, bonus.model.bonusCount);
        View clock = activity.findViewById(R.id.big_bonus_time_layout);
        assertTrue("the round's clock", playUntil(activity, 300, () -> clock.getVisibility() == View.VISIBLE));
        assertTrue("the door shuts when the time is up", playUntil(activity, 1000, () -> bonus.model.state == 0));
        onLogic(() -> { });
        assertFalse(bonus.inBonus());

        // the boss wave: the boss appears near the player, chases it and kills it on contact
        BossManager boss = bonus.getBossManager();
        assertTrue(boss.isWillBoss());
        assertTrue("the boss came", playUntil(activity, 500, () -> boss.getBossInfo().isAlive()));
        assertTrue("caught", playUntil(activity, 1000, () -> !mine.snakeStatus.isAlive()));
        onLogic(() -> { }); // the death's reason is recorded after the snake is marked dead, on the logic thread
        assertEquals("killed by the boss", 9, mine.deadReason);
    }

    @Test
    public void aRunningChestEventPutsAChestInTheBonusAreaAndTheScoreCountsIt() throws Exception {
        // the event in the server's activity config, and its chest info on the match server (a day's first chest always shows)
        servers.match.endlessChest = SGoatGame.GetEndlessChestInfoRsp.newBuilder().setEndTime(4102444800L).setShowPercent(100)
                .setShowDayLimit(3).build();
        TestSupport.afterPermission();
        TestSupport.loginVisitor();
        TestSupport.loadConfig(servers, "{}");
        ConfigManager.getInstance().getmConfig().activityConfig = ActivityConfig.parse(JsonParser.parseString(
                "{\"activity_config\":{\"goat_endless_chest\":{\"end_time\":4102444800}}}").getAsJsonObject(), new Gson());
        // once bound, the match connection asks for the chest info
        SocketServerManager.getInstance().connect();
        TestSupport.await("chest info", 15000, () -> ChestDataManager.getInstance().getChestInfo() != null);
        GameConnect.disconnect();

        Map<String, String> sent = new HashMap<>();
        try (AutoCloseable score = TestSupport.seeing(servers, "top_list_v2/update_score", sent)) {
            GameActivity activity = startEndlessMatch("{" + BONUS_ROUND + "}");
            SnakeInfo mine = activity.getGameObjectManager().getMineSnakeInfo();
            ChestManager chest = activity.getGameObjectManager().getChestManager();
            assertTrue(chest.isValid());
            activity.getGameLifeCycleHandle().runOnLogicThread(() -> mine.doEatFood(200));
            assertTrue("a chest with the door", playUntil(activity, 300,
                    () -> chest.getChestDataModel().state == ChestDataModel.StateChestClosed));
            onLogic(() -> { }); // the chest is placed in that step, done once the logic thread has finished it
            assertTrue(activity.getGameObjectManager().getBonusManager().getBonusMeshUtil().getBonusRect()
                    .isInclude(chest.getChestCenterX(), chest.getChestCenterY()));

            intoTheWall(activity);
            assertTrue(gl.framesUntil(300, () -> !sent.isEmpty()));
            assertEquals("1", sent.get("show_goat_chest_count"));
        }
    }

    @Test
    public void aFoodFloaterWaveComesAndAFloaterEatenScoresItsFirstScoreAndIsSentWithTheScore() throws Exception {
        // a floater event: one kind on the endless map (50 the first time), its first wave of 3 one second into a match
        GameActivity activity = startEndlessMatchWith("\"endless_floating\":{\"act_id\":\"f1\",\"start_time\":0,\"end_time\":4102444800,"
                + "\"floating_refresh_config\":{\"refresh_interval\":[1,100],\"floating_kind\":[1,1],\"floating_num\":[3,3],"
                + "\"floating_range\":0},\"floating_config\":[{\"id\":1,\"map\":1,\"lock_rate\":1,\"unlock_rate\":1,"
                + "\"first_add_score\":50,\"add_score\":10}]}", () -> {
            // the player's floater record, fetched once the user is known (empty: the floater is still locked)
            FoodFloaterRepo.getInstance().startRequestFloaterInfo();
            TestSupport.await("floater record", 15000, () -> FoodFloaterRepo.getInstance().isConfigLoaded());
        });
        Map<String, String> sent = new HashMap<>();
        try (AutoCloseable score = TestSupport.seeing(servers, "top_list_v2/update_score", sent)) {
            SnakeInfo mine = activity.getGameObjectManager().getMineSnakeInfo();
            List<FoodFloaterInfo> floaters = activity.getGameObjectManager().getFoodFloaterObj().getFoodFloaterInfoList();
            View kinds = activity.findViewById(R.id.layout_floater_types);
            assertTrue("the wave's kinds shown", playUntil(activity, 300, () -> kinds.getVisibility() == View.VISIBLE));
            assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rv_food_floater_types)).getAdapter().getItemCount());

            // the player's head laid on a floater of the wave; the wave's others leave the map, so that the snake meets
            // none of them on its way to the wall and the score counts this one
            int[] before = {0, 0};
            onLogic(() -> {
                before[0] = floaters.size();
                before[1] = mine.getLength();
                FoodFloaterInfo f = floaters.get(0);
                floaters.subList(1, floaters.size()).clear();
                PointInfo head = mine.bodyInfo.getHeadPoint();
                mine.bodyInfo.translateSnakeBody(f.x - head.x, f.y - head.y);
            });
            assertEquals(3, before[0]);
            TextView eaten = activity.findViewById(R.id.tv_floater_num);
            assertTrue("eaten", gl.framesUntil(60, () -> "浮游生物 ×1".contentEquals(eaten.getText())));
            assertTrue(mine.getLength() >= before[1] + 50);

            intoTheWall(activity);
            assertTrue(gl.framesUntil(300, () -> !sent.isEmpty()));
            assertTrue(sent.get("floating_collect_v2"), sent.get("floating_collect_v2").contains("\"act_id\":\"f1\",\"collect_list\":[{\"id\":1,\"num\":1}]"));
        }
    }

    @Test
    public void throughTheOpenSideTheSnakeLeavesTheMapAliveAndAClosedSideStillKills() throws Exception {
        TestSupport.afterPermission();
        TestSupport.loginVisitor();
        GameActivity activity = startEndlessMatchWith("\"endless_through_wall\":{\"start_time\":0,\"end_time\":4102444800,"
                + "\"white_list\":[\"" + LoginHelper.getUid() + "\"]}", () -> { });
        SnakeInfo mine = activity.getGameObjectManager().getMineSnakeInfo();
        // a match opens one side (or none) at random: drawn again until the right side is open
        ThroughWallUtil sides = activity.getGameObjectManager().getThroughWallUtil();
        onLogic(() -> {
            while (sides.getThroughWallTag() != AroundTag.Right) sides.checkThroughWall();
        });

        GOperateView joystick = activity.findViewById(R.id.main_operate_view);
        View roulette = joystick.findViewById(R.id.operate_roulette);
        float cx = roulette.getX() + radius(activity), cy = roulette.getY() + radius(activity);
        touch(joystick, MotionEvent.ACTION_DOWN, cx + 40, cy);
        assertTrue("out through the right side", gl.framesUntil(600,
                () -> mine.bodyInfo.getHeadPoint().x > CollisionUtil.getRightBorder() + mine.bodyInfo.bodyGlWith));
        gl.frames(10);
        assertTrue(mine.snakeStatus.isAlive());

        // back in, then up: the top side is closed
        touch(joystick, MotionEvent.ACTION_UP, 0, 0);
        touch(joystick, MotionEvent.ACTION_DOWN, cx - 40, cy);
        assertTrue("back in", gl.framesUntil(600, () -> mine.bodyInfo.getHeadPoint().x < CollisionUtil.getRightBorder() - 3 * mine.bodyInfo.bodyGlWith));
        touch(joystick, MotionEvent.ACTION_UP, 0, 0);
        touch(joystick, MotionEvent.ACTION_DOWN, cx, cy - 40);
        assertTrue("the top wall killed the player", gl.framesUntil(1500, () -> !mine.snakeStatus.isAlive()));
        assertTrue(mine.bodyInfo.getHeadPoint().y > CollisionUtil.getTopBorder() - mine.bodyInfo.bodyGlWith);
        touch(joystick, MotionEvent.ACTION_UP, 0, 0);
    }

    @Test
    public void withTheDeathCameraADeathZoomsOutHidesTheHudAndLeavesTheSnakeAsWrecksBeforeTheReviveScreen() throws Exception {
        GameActivity activity = startEndlessMatch("{\"ai_config_v3\":{\"death_camera\":1},\"endless_revive_config\":[{\"card_revive\":1}]}");
        float[] zoom = {0};
        onLogic(() -> zoom[0] = GameConfig.factorCache.getCacheObject());
        assertEquals("nothing on the map yet", 0, wrecksOnTheMap(activity));
        intoTheWall(activity);
        assertTrue("the camera zooms out", gl.framesUntil(200, () -> GameConfig.factorCache.getCacheObject() < zoom[0] - 0.1f));
        assertEquals(0f, activity.findViewById(R.id.game_panel_view).getAlpha(), 0f);
        assertTrue("the snake became wrecks", wrecksOnTheMap(activity) > 0);
        assertTrue("then the revive screen", gl.framesUntil(300, () -> activity.findViewById(R.id.game_revive_continue_btn) != null));
    }

    /** The wrecks in the map's mesh cells after the last game step, counted on the logic thread. */
    private int wrecksOnTheMap(GameActivity activity) throws InterruptedException {
        int[] n = {0};
        onLogic(() -> {
            MeshUtil mesh = activity.getGameObjectManager().getMeshUtil();
            Set<MeshInfo> cells = Collections.newSetFromMap(new IdentityHashMap<>());
            float l = CollisionUtil.getLeftBorder(), b = CollisionUtil.getBottomBorder();
            float dx = (CollisionUtil.getRightBorder() - l) / 100, dy = (CollisionUtil.getTopBorder() - b) / 100;
            for (int i = 0; i < 100; i++) {
                for (int j = 0; j < 100; j++) {
                    MeshInfo cell = mesh.get(l + (i + 0.5f) * dx, b + (j + 0.5f) * dy);
                    if (cells.add(cell)) n[0] += cell.wreckInfosLength;
                }
            }
        });
        return n[0];
    }

    /** Frames (at most max) until the condition holds, holding the player toward the map's centre. */
    private boolean playUntil(GameActivity activity, int max, BooleanSupplier condition) throws Exception {
        GOperateView joystick = activity.findViewById(R.id.main_operate_view);
        for (int i = 0; i < max; i += 10) {
            steerToCentre(activity, joystick, activity.getGameObjectManager().getMineSnakeInfo());
            if (gl.framesUntil(10, condition)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void anEndlessPropBoughtInUnitysStoreIsTakenByTheNextMatchWhosePropButtonMakesTheSnakeInvincible() throws Exception {
        TestSupport.afterPermission();
        TestSupport.fetchConfig(); // the store catalogue: the endless prop costs 50 gold coins
        TestSupport.loginVisitor();
        StubAccounts.Account me = servers.accounts.get(LoginHelper.getUid());
        me.goldCoin = 80;
        TestSupport.loginVisitor(); // the balance arrives with the login
        Robolectric.buildActivity(TestSupport.UnityHost.class).setup();
        UnityPlayer.clearSentMessages();
        UnityPlayer.callStatic("com.talvavia.snake.unity.UnityNativeService", "onUnityEvent", "{\"command_type\":13,\"item_id\":"
                + ApiStubServer.ENDLESS_PROP + ",\"item_type\":28,\"currency_type\":6,\"buy_count\":1}");
        TestSupport.await("Unity hears it bought", 30000, () -> UnityPlayer.getSentMessages().stream()
                .anyMatch(m -> m.message.contains("\"command_key\":2") && m.message.contains("\"status\":true")));
        assertEquals("one bought, one owned", 1, OffPropManager.getInstance().getPropCount(ApiStubServer.ENDLESS_PROP));
        assertEquals(30, me.goldCoin);

        // the match's login brings it back; the match takes it and shows its button
        GameActivity activity = startEndlessMatch("{}");
        SnakeInfo mine = activity.getGameObjectManager().getMineSnakeInfo();
        assertTrue("the prop button", gl.framesUntil(300, () -> activity.findViewById(R.id.prop_bt_lay).getVisibility() == View.VISIBLE));
        assertEquals(0, OffPropManager.getInstance().getPropCount(ApiStubServer.ENDLESS_PROP));
        TestSupport.await("the server took it", 30000, () -> me.itemCount(ApiStubServer.TYPE_GAME_PROP, ApiStubServer.ENDLESS_PROP) == 0);
        assertFalse(mine.snakeStatus.snakeBuff.hasInvincible());

        activity.findViewById(R.id.prop_cd_bt).performClick();
        assertTrue("invincible", gl.framesUntil(300, () -> mine.snakeStatus.snakeBuff.hasInvincible()));
        TextView coolDown = activity.findViewById(R.id.prop_cd_tv);
        assertTrue("its 10 s cool-down counts down", gl.framesUntil(300, () -> "10".contentEquals(coolDown.getText())));
    }

    @Test
    public void timeLimitMatchEndsWhenTheClockRunsOut() throws Exception {
        GameActivity activity = startMatch(GameTypeUtil.GAME_TYPE_TIME_LIMIT, "{}");
        SnakeInfo mine = activity.getGameObjectManager().getMineSnakeInfo();
        GOperateView joystick = activity.findViewById(R.id.main_operate_view);
        // the clock is saved on pause and read back on resume: 2 seconds left instead of waiting out 301
        // (the pause saves it on the logic thread: 2 is saved there after it)
        controller.pause();
        onLogic(() -> GameTypeUtil.saveRemainTime(2));
        controller.resume();
        // the clock is a real-time Timer (a tick a second): play until it runs out, however fast the frames go
        for (long end = System.currentTimeMillis() + 30000; mine.snakeStatus.isAlive() && System.currentTimeMillis() < end; ) {
            steerToCentre(activity, joystick, mine);
            gl.frames(10);
        }
        assertFalse("time over ends the match", mine.snakeStatus.isAlive());
        assertTrue(activity.getGameLifeCycleHandle().getLimitGameHandle().isLimitTimeOver());
        assertTrue("results screen", gl.framesUntil(300, () -> activity.findViewById(R.id.off_game_over_rank_tv) != null));
        assertEquals("the server's time-limit rank", String.valueOf(servers.accounts.rank(servers.accounts.get(LoginHelper.getUid()), 2)),
                ((TextView) activity.findViewById(R.id.off_game_over_rank_tv)).getText().toString());
    }

    private GameActivity startEndlessMatch(String offlineGameConfig) throws Exception {
        return startMatch(GameTypeUtil.GAME_TYPE_ENDLESS, offlineGameConfig);
    }

    /** An endless match whose server config also has activityConfig (activity_config's members); beforeTheScreen runs once that is loaded. */
    private GameActivity startEndlessMatchWith(String activityConfig, Runnable beforeTheScreen) throws Exception {
        GameTypeUtil.setGameType(GameTypeUtil.GAME_TYPE_ENDLESS);
        TestSupport.afterPermission();
        TestSupport.loginVisitor();
        TestSupport.loadConfig(servers, "{}");
        ConfigManager.getInstance().getmConfig().activityConfig = ActivityConfig.parse(JsonParser.parseString(
                "{\"activity_config\":{" + activityConfig + "}}").getAsJsonObject(), new Gson());
        beforeTheScreen.run();
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        return started(controller.get());
    }

    private GameActivity startMatch(int gameType, String offlineGameConfig) throws Exception {
        GameTypeUtil.setGameType(gameType);
        controller = game.start(servers, offlineGameConfig, GameActivity.class);
        return started(controller.get());
    }

    private GameActivity started(GameActivity activity) throws Exception {
        gl = game.surface(activity.getGameGLView());
        assertTrue("the match started", gl.framesUntil(300,
                () -> activity.getGameLifeCycleHandle().getGameState() == GameLifeCycleState.OnBorn));
        gl.frames(5);
        return activity;
    }

    /**
     * Average head travel per game step over at least n steps (a step is one alive frame of the logic), the head and
     * step count read on the logic thread between steps.
     */
    private float stepOverFrames(SnakeInfo snake, int n) throws Exception {
        float[] from = headAndSteps(snake);
        assertTrue(n + " steps", gl.framesUntil(100 * n, () -> snake.snakeStatus.aliveFrame >= from[2] + n));
        float[] to = headAndSteps(snake);
        return (float) Math.hypot(to[0] - from[0], to[1] - from[1]) / (to[2] - from[2]);
    }

    /** The snake's head x, y and alive frames, read on the logic thread between steps. */
    private float[] headAndSteps(SnakeInfo snake) throws InterruptedException {
        float[] read = new float[3];
        onLogic(() -> {
            read[0] = snake.bodyInfo.getHeadPoint().x;
            read[1] = snake.bodyInfo.getHeadPoint().y;
            read[2] = snake.snakeStatus.aliveFrame;
        });
        return read;
    }

    /** Runs task on the game's logic thread after what is already queued there (between steps) and waits for it. */
    private void onLogic(Runnable task) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        controller.get().getGameLifeCycleHandle().runOnLogicThread(() -> {
            task.run();
            done.countDown();
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    /** Holds the joystick toward the map's centre, so the player keeps away from the walls. */
    private static void steerToCentre(GameActivity activity, GOperateView joystick, SnakeInfo snake) {
        double a = Math.atan2(-snake.bodyInfo.getHeadPoint().y, -snake.bodyInfo.getHeadPoint().x);
        View roulette = joystick.findViewById(R.id.operate_roulette);
        float cx = roulette.getX() + radius(activity), cy = roulette.getY() + radius(activity);
        touch(joystick, MotionEvent.ACTION_UP, 0, 0);
        touch(joystick, MotionEvent.ACTION_DOWN, cx + (float) (40 * Math.cos(a)), cy - (float) (40 * Math.sin(a)));
    }

    private static int radius(GameActivity activity) {
        return activity.getResources().getDimensionPixelSize(R.dimen.qb_px_80) / 2;
    }

    private static void touch(View view, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    private static boolean moved(SnakeInfo snake, float x, float y) {
        return snake.bodyInfo.getHeadPoint().x != x || snake.bodyInfo.getHeadPoint().y != y;
    }
}
