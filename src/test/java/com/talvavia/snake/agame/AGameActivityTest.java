/*
 * Plays challenge-mode matches in the real AGameActivity and checks the home screen's leaderboard,
 * tutorial and helmet shop. Each test first edits the test servers' accounts, such as diamonds,
 * gold, helmets or scores, and then logs in or starts the match, so that the login carries the new
 * values. The start helper must run before any frame is played, because it stores the
 * GLThreadPlayer in the gl field that every later framesUntil or frames call uses. It then taps
 * the start button and plays frames until the player's snake exists. intoTheWall holds the
 * joystick until the wall kills that snake, and the tests build on it for the over screen, relive,
 * helmet and electricity cases.
 */
package com.talvavia.snake.agame;

import com.talvavia.snake.TestSupport;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.agame.game.AGameGLSurfaceView;
import com.talvavia.snake.agame.game.AGameView;
import com.talvavia.snake.agame.game.config.AAiElectricityConfig;
import com.talvavia.snake.agame.game.config.AGameServerConfig;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.agame.game.core.ASnakeInfo;
import com.talvavia.snake.game.glbase.GLThreadPlayer;
import com.talvavia.snake.module.game.GameTypeUtil;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.reward.LotteryWebView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvavia.snake.agame.game.widget.AGameReliveView;
import com.talvavia.snake.agame.game.widget.AGameOperateSkillView;
import com.talvavia.snake.agame.game.widget.ASkillBtView;
import com.talvavia.snake.agame.ui.ALifeLeaderBoardView;
import com.talvavia.stubserver.ApiStubServer;
import com.talvavia.stubserver.StubAccounts;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Challenge ("life") mode, game type 8, in the real AGameActivity: the start button queues glStart
 * on the GL view (run by GLSurfaceView's own thread), and the test plays the GL thread's frames
 * (draw, then step). Config: the stand-in server's config (its excite_mode_config) through the app's parser.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AGameActivityTest extends TestSupport.WithServers {

    /**
     * The rule starts the activity with a config string and attaches a GLThreadPlayer to a surface
     * view, and the tests reach the activity only through it or through Robolectric.
     */
    @Rule
    public final TestSupport.OfflineGame game = new TestSupport.OfflineGame();

    @Test
    public void startButtonStartsAMatchWhereSnakesMoveTheWallKillsAndTheScoreEndsOnTheOverScreen() throws Exception {
        AGameActivity activity = game.start(servers, "{}", AGameActivity.class).get();
        // The match logic reads the game type, so the start must already have set it to life mode.
        assertEquals(GameTypeUtil.GAME_TYPE_LIFE, GameTypeUtil.getGameType());
        AGameGLSurfaceView view = activity.gameView.gameGLSurfaceView;
        ASnakeInfo self = start(activity);
        // The head position is taken before any frame is played, so that movement can be told from
        // the starting point.
        double x0 = self.bodyInfo.getHeadPoint().x, y0 = self.bodyInfo.getHeadPoint().y;
        // Twenty frames, each a draw and then a step, run on the test's thread.
        gl.frames(20);
        assertTrue("the player's head moved",
                self.bodyInfo.getHeadPoint().x != x0 || self.bodyInfo.getHeadPoint().y != y0);
        assertTrue("AI snakes are on the map", view.gameLogic.gameRender.snakeFactory.normalAiCount > 0);

        // Returns only once the player is dead, so the score read next is final and can be
        // compared with the over screen.
        intoTheWall(activity, self);
        int score = self.getFinishInfo().score;

        // no revive is configured: the score goes to the server, coins won are shown, then the over screen
        AGameView gameView = activity.gameView;
        // framesUntil plays up to 300 frames and tests the condition as it goes. The reward view
        // can appear between death and the over screen, so the check closes it whenever it is
        // shown, letting the flow move on.
        assertTrue("the over screen", gl.framesUntil(300, () -> {
            if (gameView.rewardView.getVisibility() == View.VISIBLE) {
                gameView.rewardView.findViewById(R.id.agame_reward_close_bt).performClick();
            }
            return gameView.gameOverView.getVisibility() == View.VISIBLE;
        }));
        // The over screen must show the same score as the finish info read at death.
        assertEquals(String.valueOf(score), ((TextView) gameView.gameOverView.findViewById(R.id.agame_info_over_score_num)).getText().toString());
        // the roulette entry opens the lottery page
        gameView.gameOverView.findViewById(R.id.roulette_btn).performClick();
        // find walks the window's view tree for a LotteryWebView.
        assertNotNull("the lottery page", TestSupport.find(activity.getWindow().getDecorView(), LotteryWebView.class));

        // restart: a new match with the player alive
        gameView.gameOverView.findViewById(R.id.agame_over_restart).performClick();
        // The click hides the over screen at once, while the new snake exists only after the GL
        // frames that follow.
        assertEquals(View.GONE, gameView.gameOverView.getVisibility());
        assertTrue("a new match", gl.framesUntil(200, () -> view.gameLogic.gameRender.snakeFactory.snakeSelf.snakeStatus.isAlive));
    }

    @Test
    public void theReliveScreenCountsDownAndItsAppleButtonRevivesForTheConfiguredDiamondsWhichTheServerTakes() throws Exception {
        TestSupport.afterPermission();
        TestSupport.loginVisitor();
        StubAccounts.Account me = servers.accounts.get(LoginHelper.getUid());
        // Set before the match's login, so the app learns a balance of 30 from it.
        me.diamond = 30;
        // the server's one relive, 10 apples (diamonds); the match's login brings the balance
        AGameActivity activity = game.start(servers, null, AGameActivity.class).get();
        ASnakeInfo self = start(activity);
        intoTheWall(activity, self);
        AGameReliveView relive = activity.gameView.reliveView;
        TextView countDown = relive.findViewById(R.id.agame_relive_countdown_num);
        // Waiting for "4", and not just for the screen to be visible, shows the count has started
        // moving from 5.
        assertTrue("the relive screen counts down from 5", gl.framesUntil(300,
                () -> relive.getVisibility() == View.VISIBLE && "4".contentEquals(countDown.getText())));

        relive.findViewById(R.id.apple_revival_bt).performClick();
        // The diamonds are taken in a server round-trip that runs in wall-clock time, so frames
        // are played in batches of 10 for up to 30 real seconds, not a fixed frame count.
        boolean revived = false; // once the server has taken the diamonds
        for (long end = System.currentTimeMillis() + 30000; !revived && System.currentTimeMillis() < end; ) {
            revived = gl.framesUntil(10, () -> self.snakeStatus.isAlive);
        }
        assertTrue("revived", revived);
        // Reviving hides the relive screen.
        assertEquals(View.GONE, relive.getVisibility());
        // 30 held minus the 10 the relive costs leaves 20 on the server's account.
        assertEquals(20, me.diamond);
    }

    @Test
    public void theHelmetButtonSpendsOneOfThePlayersHelmetsWhichSavesTheSnakeFromOneDeath() throws Exception {
        TestSupport.afterPermission();
        TestSupport.fetchConfig(); // the store catalogue, which counts the props a login carries
        TestSupport.loginVisitor();
        StubAccounts.Account me = servers.accounts.get(LoginHelper.getUid());
        // Tops the server's count up to exactly 2 whatever the visitor already had; an account
        // with 0 gets 2.
        me.addItem(ApiStubServer.TYPE_PROP, ApiStubServer.HELMET, 2 - me.itemCount(ApiStubServer.TYPE_PROP, ApiStubServer.HELMET));
        AGameActivity activity = game.start(servers, "{}", AGameActivity.class).get(); // the login brings the helmets
        ASnakeInfo self = start(activity);
        ASkillBtView helmet = activity.gameView.operateSkillView.viceSkillBts[0];
        // The button's count mirrors the helmets the login brought.
        assertEquals("a helmet button with the 2 helmets owned", 2, helmet.getValidCount());
        helmet.performClick();
        // The click takes one from the button's count at once, while the helmet itself goes on
        // during a later GL frame.
        assertEquals(1, helmet.getValidCount());
        assertTrue("put on", gl.framesUntil(10, () -> self.skillBuffInfo.hasHelmet));

        // the first wall death only takes the helmet off; the second ends the match
        View joystick = activity.gameView.controllerView;
        View roulette = joystick.findViewById(R.id.operate_roulette);
        int r = activity.getResources().getDimensionPixelSize(R.dimen.qb_px_80) / 2;
        // The same touch that intoTheWall uses, but it is never released, so the snake keeps
        // steering right into the wall.
        MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN,
                roulette.getX() + r + 40, roulette.getY() + r, 0);
        joystick.dispatchTouchEvent(e);
        // The first wall hit only clears hasHelmet, and the snake stays alive.
        assertTrue("the helmet took the hit", gl.framesUntil(1500, () -> !self.skillBuffInfo.hasHelmet));
        assertTrue(self.snakeStatus.isAlive);
        // intoTheWall presses again and, since no helmet is left, waits for a real death.
        intoTheWall(activity, self);

        // the score upload counts the helmet used: the server takes it and the app keeps the one left
        TestSupport.await("the server took one", 30000, () -> me.itemCount(ApiStubServer.TYPE_PROP, ApiStubServer.HELMET) == 1);
        TestSupport.await("the helmets left", 30000, () -> LoginHelper.getPropCount(ApiStubServer.HELMET) == 1);
    }

    @Test
    public void theChargedElectricitySkillBlastsRoundTheHeadAndKillsTheEnemiesItReaches() throws Exception {
        TestSupport.afterPermission();
        TestSupport.fetchConfig(); // the store catalogue, which counts the props a login carries
        TestSupport.loginVisitor();
        StubAccounts.Account me = servers.accounts.get(LoginHelper.getUid());
        // Makes the server hold exactly one helmet.
        me.addItem(ApiStubServer.TYPE_PROP, ApiStubServer.HELMET, 1 - me.itemCount(ApiStubServer.TYPE_PROP, ApiStubServer.HELMET));
        // The first login came before the helmet was added, so a second login is needed for the
        // app to see it.
        TestSupport.loginVisitor(); // the login brings the helmet
        TestSupport.loadConfig(servers, "{}");
        // the server's rules: one pea charges the skill, and the player's blast reaches across the 8x8 map
        AGameServerConfig rules = ConfigManager.getInstance().getmConfig().lifeModeConfig.gameServerConfig;
        rules.prop_fury_electricity = 1;
        rules.selfElectricityConfig.electricity_explore_max_radius = 8;
        AGameActivity activity = Robolectric.buildActivity(AGameActivity.class).setup().get();
        ASnakeInfo self = start(activity);
        // the AI moves at random: a player's head that lies on an AI's body as the birth shields end
        // dies at once; the helmet takes that death and the player is born again, shielded
        activity.gameView.operateSkillView.viceSkillBts[0].performClick();
        ASkillBtView electricity = activity.gameView.operateSkillView.mainSkillBt;
        List<ASnakeInfo> ais = activity.gameView.gameGLSurfaceView.gameLogic.gameRender.snakeFactory.aiSnakes;
        // Only snakes that are alive and free of shield, invincibility and an ongoing shock count
        // as reachable targets.
        Predicate<ASnakeInfo> exposed = ai -> ai.snakeStatus.isAlive && !ai.skillBuffInfo.isInShieldStatus()
                && !ai.skillBuffInfo.isInInvincibleStatus() && !ai.skillBuffInfo.isInShockStatus();
        assertTrue("charged by eating, enemies out of their birth shields",
                gl.framesUntil(400, () -> self.snakeStatus.isAlive && electricity.isEnabled() && ais.stream().anyMatch(exposed)));
        // A snapshot taken at the press: snakes exposed later are not counted.
        List<ASnakeInfo> targets = ais.stream().filter(exposed).collect(Collectors.toList());
        // Baseline for the kill-count check after the blast.
        int kills = self.snakeStatus.killNum;
        Set<ASnakeInfo> shocked = new HashSet<>();
        electricity.performClick();
        // pressedElectricity is a static flag that the click sets and that is cleared once a GL
        // frame takes the press.
        assertTrue("the press taken", gl.framesUntil(60, () -> !AGameOperateSkillView.pressedElectricity));
        // the press set the skill's cool-down; the blast ends once its explosion frames of it have passed
        AAiElectricityConfig blast = self.brain.electricityConfig;
        // The full cool-down minus the frames still left on it gives the frames since the press.
        // With a cool-down of 300 and 60 explosion frames, the blast is over once fewer than 240
        // remain.
        assertTrue("the blast's end", gl.framesUntil(600, () -> {
            // Checked on every frame and gathered into a set, so a target caught at any frame
            // counts, and counts only once.
            targets.stream().filter(ai -> ai.mortalType == 128).forEach(shocked::add); // died of electricity
            return blast.getElectricityCdFrameCount() - self.skillBuffInfo.electricityCDFrame > blast.getElectricityExploreFrameCount();
        }));
        assertTrue("the player's electricity killed the enemies it reached: " + shocked.size() + " of " + targets.size(),
                shocked.size() >= Math.min(3, targets.size()));
        assertTrue(self.snakeStatus.killNum >= kills + shocked.size());
        assertTrue(self.snakeStatus.isAlive);
    }

    /**
     * Null until start sets it for the current test, and used by every frame-playing helper after
     * that.
     */
    private GLThreadPlayer gl;

    /** Presses start and plays until the player's snake is on the map. */
    private ASnakeInfo start(AGameActivity activity) throws Exception {
        AGameGLSurfaceView view = activity.gameView.gameGLSurfaceView;
        // Set before the click, because the queued glStart runs only when this player plays
        // frames.
        gl = game.surface(view);
        activity.findViewById(R.id.agame_life_main_start_game_bt).performClick();
        // The fields are checked in the order glStart creates them, so the condition never
        // dereferences a null.
        assertTrue("glStart ran on the GL view's thread", gl.framesUntil(200,
                () -> view.gameLogic != null && view.gameLogic.gameRender.snakeFactory != null
                        && view.gameLogic.gameRender.snakeFactory.snakeSelf != null));
        // Ten more frames let the new snake settle before its head position is read.
        gl.frames(10);
        return view.gameLogic.gameRender.snakeFactory.snakeSelf;
    }

    /** Steers right on the joystick until the wall kills the player. */
    private void intoTheWall(AGameActivity activity, ASnakeInfo self) throws Exception {
        View joystick = activity.gameView.controllerView;
        View roulette = joystick.findViewById(R.id.operate_roulette);
        // Half the dimension is r. The touch lands r + 40 px right of the roulette's left edge and
        // r px below its top, which is to the right of a circle of radius r there.
        int r = activity.getResources().getDimensionPixelSize(R.dimen.qb_px_80) / 2;
        MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN,
                roulette.getX() + r + 40, roulette.getY() + r, 0);
        joystick.dispatchTouchEvent(e);
        assertTrue("the wall killed the player", gl.framesUntil(1500, () -> !self.snakeStatus.isAlive));
        // The same event is reused as the release, so the stick is no longer held when the next
        // match or the relive begins.
        e.setAction(MotionEvent.ACTION_UP);
        joystick.dispatchTouchEvent(e);
    }

    @Test
    public void theHomeLeaderboardRanksTheWorldsUploadedBestsAndShowsThePlayersPlace() {
        TestSupport.afterPermission();
        TestSupport.loginVisitor();
        TestSupport.loadConfig(servers, "{}");
        // A second account, whose score of 900 must rank above the player's 700.
        StubAccounts.Account other = servers.accounts.login("leader", 1);
        // Game type 8 is the challenge mode this activity plays.
        other.submitScore(8, 900);
        servers.accounts.get(LoginHelper.getUid()).submitScore(8, 700);

        AGameActivity activity = Robolectric.buildActivity(AGameActivity.class).setup().get();
        ALifeLeaderBoardView board = activity.findViewById(R.id.agame_life_main_leaderboard);
        TextView selfRank = board.findViewById(R.id.agame_life_leader_board_self_rank);
        // The board loads from the server asynchronously. 700 sits below 900, so the player's
        // place is 2.
        TestSupport.await("the world rank", 30000, () -> "2".contentEquals(selfRank.getText()));
        assertEquals("700", ((TextView) board.findViewById(R.id.agame_life_leader_board_self_score)).getText().toString());
        RecyclerView list = board.findViewById(R.id.agame_life_leader_board_recycler);
        List<ALifeLeaderBoardView.ItemData> rows = ((ALifeLeaderBoardView.RecyclerAdapter) list.getAdapter()).getDatas();
        // Rows are ordered by score, best first.
        assertEquals(Arrays.asList(other.uid, LoginHelper.getUid()), rows.stream().map(r -> r.uid).collect(Collectors.toList()));
        assertEquals(900, rows.get(0).score);
    }

    @Test
    public void theHomesTutorialButtonOpensTheTutorialOnceConfirmed() {
        TestSupport.afterPermission();
        TestSupport.loginVisitor();
        TestSupport.loadConfig(servers, "{}");
        AGameActivity activity = Robolectric.buildActivity(AGameActivity.class).setup().get();
        activity.findViewById(R.id.agame_life_main_tutorial_bt).performClick();
        // Runs the posted tasks so that the confirmation dialog exists before its button is
        // clicked.
        TestSupport.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_sure).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ALifeTutorialActivity.class.getName(), next.getComponent().getClassName());
        // The default of 0 makes a launch without the extra fail here.
        assertEquals("from the home's button", 1, next.getIntExtra(ALifeTutorialActivity.KEY_FROM, 0));
    }

    @Test
    public void theHomesHelmetButtonBuysAHelmetWithGoldAndOneTheGoldCannotPayIsRefused() {
        TestSupport.afterPermission();
        TestSupport.fetchConfig(); // the store catalogue: the helmet costs 100 gold
        TestSupport.loginVisitor();
        StubAccounts.Account me = servers.accounts.get(LoginHelper.getUid());
        me.goldCoin = 150;
        // Gold was set after the first login, so a second login brings the 150.
        TestSupport.loginVisitor(); // the balance arrives with the login
        TestSupport.loadConfig(servers, "{}");
        AGameActivity activity = Robolectric.buildActivity(AGameActivity.class).setup().get();
        // The owned count on the home screen is compared with the server's, whatever the visitor
        // had before.
        int had = me.itemCount(ApiStubServer.TYPE_PROP, ApiStubServer.HELMET);
        TextView owned = activity.findViewById(R.id.agame_life_main_shortcut_count);
        assertEquals("x " + had, owned.getText().toString());
        assertEquals("100", ((TextView) activity.findViewById(R.id.agame_life_main_shortcut_buy_num)).getText().toString());

        // Toast baseline for the purchase.
        int before = ShadowToast.shownToastCount();
        activity.findViewById(R.id.agame_life_main_shortcut_buy).performClick();
        // bought, and its toast shown, so that the count below is the refusal's alone
        TestSupport.await("bought", 30000, () -> ("x " + (had + 1)).contentEquals(owned.getText()) && ShadowToast.shownToastCount() > before);
        assertEquals(had + 1, me.itemCount(ApiStubServer.TYPE_PROP, ApiStubServer.HELMET));
        // 150 minus the 100 price leaves 50, both on the server and in the app.
        assertEquals(50, me.goldCoin);
        assertEquals(50, LoginHelper.getGoldCoin());

        // 50 gold left: the app refuses the next one itself
        int toasts = ShadowToast.shownToastCount();
        activity.findViewById(R.id.agame_life_main_shortcut_buy).performClick();
        TestSupport.settle();
        // Exactly one new toast, and none of the counts below change, since the app turns down 100
        // against 50 without buying.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        // The toast uses its own layout, so its text is read from that layout's text view.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(com.talvavia.snake.lib.util.R.id.toast_tv);
        assertEquals("金币不足", toast.getText().toString()); // the currency's name, from the store config's currency_list
        assertEquals("x " + (had + 1), owned.getText().toString());
        assertEquals(had + 1, me.itemCount(ApiStubServer.TYPE_PROP, ApiStubServer.HELMET));
        assertEquals(50, LoginHelper.getGoldCoin());
    }
}
