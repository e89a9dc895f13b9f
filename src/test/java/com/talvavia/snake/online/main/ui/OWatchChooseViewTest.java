package com.talvavia.snake.online.main.ui;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.protobuf.GeneratedMessageV3;
import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.game.glbase.GLThreadPlayer;
import com.talvavia.snake.game.widght.GOperateView;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.tcp.base.ProtoPacker;
import com.talvavia.snake.net.tcp.packet.GamePackets;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.OGameActivity;
import com.talvavia.snake.online.main.game.OSnakeInfo;
import com.talvavia.snake.online.robcoin.BaseRender;
import com.talvavia.snake.online.robcoin.ORobcoinRender;
import com.talvavia.stubserver.StubAccounts;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Watching after death in a rob-coin match (J7): a friend joins our rob-coin group and plays the match from its own
 * app (bound on the relay, its clock synced, its snake steered by its actions). Our snake dies; the watch choice of
 * the relive view lists the live snake, and choosing it makes the camera follow that snake.
 */
@RunWith(RobolectricTestRunner.class)
// the network parts only (TestSupport.startNetParts); the whole app start runs once a process
@Config(application = android.app.Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class OWatchChooseViewTest extends TestSupport.WithServers {
    @Rule
    public final TestSupport.MatchEvents match = new TestSupport.MatchEvents();
    private TestSupport.MatchClient friend;
    private Socket friendRelay;
    private GLThreadPlayer gl;
    private volatile ORobcoinRender render;

    @After
    public void friendLeaves() throws IOException {
        if (gl != null) gl.close();
        if (friendRelay != null) friendRelay.close();
        if (friend != null) friend.socket.close();
    }

    @Test
    public void afterDeathTheCameraFollowsTheChosenLiveSnake() throws Exception {
        TestSupport.Host host = match.ready(TestSupport.Host.class, servers);
        UnityPlayer.callStatic("com.talvavia.snake.unity.UnityNativeService", "onUnityEvent",
                "{\"command_type\":837,\"game_mode\":7}");
        TestSupport.await("rs_createGroup", 30000, () -> GameStatus.groupInfo.getGroup_id() != -1);
        Intent opened = shadowOf(host).getNextStartedActivity();
        OGameActivity screen = Robolectric.buildActivity(OGameActivity.class, opened).setup().get();
        TestSupport.settle();

        // a friend joins our rob-coin group; the first site's match button plays the match together
        StubAccounts.Account account = servers.accounts.login("visitor:friend-" + System.nanoTime(), 1);
        friend = new TestSupport.MatchClient(servers, account);
        friend.send(GamePackets.rq_joinFriendRoom.newBuilder().setPid(2).setUid(LoginHelper.getUid()).build());
        assertEquals(200, friend.next(GamePackets.rs_joinFriendRoom.class).getCode());
        TestSupport.await("the friend in our group", 30000, () -> GameStatus.groupInfo.getCount() == 2);
        screen.findViewById(R.id.frame_new_site).performClick();
        TestSupport.settle();
        screen.findViewById(R.id.btn_go_match).performClick();
        friendPlays(friend.next(GamePackets.pu_match.class).getMatchInfo());
        TestSupport.await("the match starts", 30000, () -> GameStatus.isGameStart && screen.gameLogic.snakeSelf != null);
        render = (ORobcoinRender) screen.gameLogic.renderManager;
        OSnakeInfo self = screen.gameLogic.snakeSelf;
        OSnakeInfo other = render.snakeManager.snakeArray[1];
        gl = new GLThreadPlayer(screen.gameView.getSnakeSurfaceView()).surface(1080, 1920);

        // the joystick held toward the nearest border: our snake meets it (or another snake) and dies; the relive view shows
        GOperateView joystick = screen.findViewById(R.id.ol_game_operate_view);
        View roulette = joystick.findViewById(R.id.operate_roulette);
        float radius = screen.getResources().getDimensionPixelSize(R.dimen.qb_px_80) / 2f;
        boolean sideways = Math.abs(self.headX) > Math.abs(self.headY);
        float dx = sideways ? Math.signum((float) self.headX) * 30 : 0, dy = sideways ? 0 : -Math.signum((float) self.headY) * 30;
        joystick.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN,
                roulette.getX() + radius + dx, roulette.getY() + radius + dy, 0));
        drawUntil("our snake dies", () -> !self.isAlive);
        assertTrue(other.isAlive);
        ORobcoinReliveView relive = screen.gameView.gameInfoView.robcoinReliveView;
        TestSupport.settle();
        assertEquals(View.VISIBLE, relive.getVisibility());

        // the watch choice lists the live snakes; we choose the friend's
        relive.watchChooseView.findViewById(R.id.online_watch_choose_selected_lay).performClick();
        RecyclerView options = relive.watchChooseView.findViewById(R.id.online_watch_choose_option_recycler);
        drawUntil("the live snakes listed", () -> options.getAdapter().getItemCount() > 0);
        TestSupport.settle();
        // (a new player's first rob-coin match is the tutorial, which lists its small AI snakes too)
        View row = null;
        for (int i = 0; i < options.getChildCount(); i++) {
            TextView name = options.getChildAt(i).findViewById(R.id.item_online_watch_choose_text);
            if (other.name.equals(name.getText().toString())) row = options.getChildAt(i);
        }
        assertNotNull("the friend's snake is listed", row);
        tap(options, row);
        assertFalse(ORobcoinRender.isWatchSelf);
        gl.frames(2);
        assertEquals("the camera follows the friend's snake", (float) other.headX, BaseRender.cx, 0f);
        assertEquals((float) other.headY, BaseRender.cy, 0f);
    }

    /** The friend's app on the relay: binds as its match names it, syncs its clock, then steers its snake. */
    private void friendPlays(GamePackets.matchInfo m) throws Exception {
        friendRelay = new Socket(m.getHost(), m.getTcpPort());
        BlockingQueue<GeneratedMessageV3> replies = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try {
                DataInputStream in = new DataInputStream(friendRelay.getInputStream());
                while (true) {
                    byte[] frame = new byte[Integer.reverseBytes(in.readInt())];
                    in.readFully(frame);
                    GeneratedMessageV3 p = ProtoPacker.unpackGame(frame);
                    if (p instanceof GamePackets.rs_bindRelay) replies.add(p);
                }
            } catch (IOException closed) {
                // the test ended
            }
        });
        reader.setDaemon(true);
        reader.start();
        toRelay(GamePackets.rq_bindRelay.newBuilder().setPid(1).setUid(friend.account.uid).setRid(m.getRid())
                .setSeed(m.getSeed()).setMaxPlayerCount(m.getMaxPlayerCount()).setRelaySign(m.getRelaySign())
                .setNum(m.getNum()).setGameMode(m.getGameMode()).build());
        GamePackets.rs_bindRelay bind = (GamePackets.rs_bindRelay) replies.poll(30, TimeUnit.SECONDS);
        assertEquals(200, bind.getCode());
        toRelay(GamePackets.rq_syncTime.newBuilder().setPlayerUid(bind.getPlayerUid()).setPlayerSid(bind.getPlayerSid())
                .setClientTime(System.currentTimeMillis()).build());
        Thread steer = new Thread(() -> {
            try {
                for (int no = 1; !friendRelay.isClosed(); no++) {
                    ORobcoinRender r = render; // the friend's app computes the same game as ours: its snake is where ours sees it
                    OSnakeInfo own = r == null ? null : r.snakeManager.snakeArray[bind.getPlayerUid() - 1];
                    int degree = 511;
                    if (own != null) {
                        // it keeps 3 off our snake's way, on its own side, and out of the AI snakes' heads' way
                        OSnakeInfo us = r.snakeManager.snakeSelf;
                        double cos = Math.cos(Math.toRadians(us.degree)), sin = Math.sin(Math.toRadians(us.degree));
                        double side = cos * (own.headY - us.headY) - sin * (own.headX - us.headX) >= 0 ? 3 : -3;
                        double x = us.headX - side * sin, y = us.headY + side * cos, along = x * cos + y * sin;
                        x = Math.max(-7, Math.min(7, x - along * cos));
                        y = Math.max(-7, Math.min(7, y - along * sin));
                        for (OSnakeInfo ai : r.aiManager.snakeArray) {
                            if (ai.isAlive && Math.hypot(ai.headX - own.headX, ai.headY - own.headY) < 1.5) {
                                x = 2 * own.headX - ai.headX;
                                y = 2 * own.headY - ai.headY;
                            }
                        }
                        degree = ((int) Math.toDegrees(Math.atan2(y - own.headY, x - own.headX)) + 360) % 360;
                    }
                    // and its shield is up from the start (the shield prop's command, renewed before its 5 s end): an AI
                    // or our snake's body may still come in its way
                    if (no % 40 == 1) {
                        toRelay(GamePackets.rq_command.newBuilder().setPid(2).setCommand(5).build());
                    }
                    toRelay(GamePackets.rq_action2.newBuilder().setActionNo(no).setPlayerUid(bind.getPlayerUid())
                            .setPlayerSid(bind.getPlayerSid()).setMovement(degree << 1).build());
                    Thread.sleep(25);
                }
            } catch (IOException | InterruptedException closed) {
                // the test ended
            }
        });
        steer.setDaemon(true);
        steer.start();
    }

    private synchronized void toRelay(GeneratedMessageV3 packet) throws IOException {
        friendRelay.getOutputStream().write(ProtoPacker.packTcp(packet));
    }

    /** A tap on the row, as the finger gives it to the list. */
    private static void tap(RecyclerView list, View row) {
        float x = row.getLeft() + 1, y = row.getTop() + 1;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The GL thread draws the relay's turns until the condition holds (at most 90 s). */
    private void drawUntil(String what, BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 90000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            gl.frames(1);
        }
        assertTrue(what, condition.getAsBoolean());
    }
}
