package com.talvavia.snake.net.tcp.api.game;

import com.talvavia.snake.TestSupport;
import com.talvavia.snake.net.tcp.PidHandler;
import com.talvavia.snake.net.tcp.api.TCPError;
import com.talvavia.snake.net.tcp.packet.GamePackets;
import com.talvavia.snake.online.eventbus.entity.ActionInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** In-game commands sent to the relay (shield, revive) and their return in the room's frames. */
// the whole app start runs once per JVM; TestSupport.startNetParts wires the network layer
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class GameCmdApiTest extends TestSupport.WithServers {
    @Rule
    public final TestSupport.MatchEvents match = new TestSupport.MatchEvents();
    /** "5:<indices>" for shields and "4:<lengths>" for revivals, copied from each frame as it arrives (pooled). */
    private final List<String> commands = new CopyOnWriteArrayList<>();

    /** Logged in, matched and bound to the relay room as the game screen does it. */
    @Before
    public void inRoom() {
        TestSupport.startNetParts();
        TestSupport.loginVisitor();
        match.connect();
        match.joinRoom(match.startMatch(RuntimeEnvironment.getApplication()), new TestSupport.Room() {
            @Override
            public void onGLPushAction2(List<ActionInfo> actions) {
                for (ActionInfo a : actions) {
                    if (a.shieldIndexArray != null) commands.add("5:" + java.util.Arrays.toString(a.shieldIndexArray));
                    if (a.reviveLengthArray != null) commands.add("4:" + java.util.Arrays.toString(a.reviveLengthArray));
                }
            }
        });
    }

    private static PidHandler.Callback<GamePackets.rs_command> into(AtomicReference<Object> result) {
        return new PidHandler.Callback<GamePackets.rs_command>() {
            @Override
            public void onFail(TCPError error) {
                result.set(error);
            }

            @Override
            public void onSuccess(GamePackets.rs_command rs) {
                result.set(rs);
            }
        };
    }

    @Test
    public void aShieldAndARevivalComeBackInTheRoomsFrames() {
        AtomicReference<Object> shield = new AtomicReference<>();
        GameCmdApi.useShield(into(shield));
        TestSupport.await("the shield's answer and a frame with it", 30000, () -> {
            FrameApi.sendAction2(1, 90 << 1, 0); // the game loop's movement keeps the frames coming
            return shield.get() != null && commands.stream().anyMatch(c -> c.startsWith("5:"));
        });
        assertTrue("rs_command: " + shield.get(), shield.get() instanceof GamePackets.rs_command);

        AtomicReference<Object> revive = new AtomicReference<>();
        GameCmdApi.reviveGame(321, into(revive));
        TestSupport.await("the revival's answer and a frame with it", 30000, () -> {
            FrameApi.sendAction2(1, 90 << 1, 0);
            return revive.get() != null && commands.contains("4:[321]");
        });
        assertTrue("rs_command: " + revive.get(), revive.get() instanceof GamePackets.rs_command);
    }
}
