package com.talvavia.snake;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.protobuf.GeneratedMessageV3;
import com.talvavia.apm.APMConfigure;
import com.talvavia.channel.base.platform.PlatformUtil;
import com.talvavia.lib.KVStore;
import com.talvavia.snake.app.activity.StartActivity;
import com.talvavia.snake.app.activity.WebViewActivity;
import com.talvavia.snake.app.assembly.AssemblyApp;
import com.talvavia.snake.app.config.Config;
import com.talvavia.snake.arithmetic.dag.task.TaskGraph;
import com.talvavia.snake.fetcher.FetcherRegistry;
import com.talvavia.snake.fetcher.internal.SingletonFetcher;
import com.talvavia.snake.game.glbase.GLThreadPlayer;
import com.talvavia.snake.helper.statictics.CrashHelper;
import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.endless.entity.GameEndData;
import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel;
import com.talvavia.snake.model.entity.game.OffGameScoreInfo;
import com.talvavia.snake.module.game.logic.OffGameOverManager;
import com.talvavia.snake.net.http.handler.SendScoreHandler;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.manager.article.giftManager.GiftConfigManager;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.model.manager.system.AppManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.login.UserLoginCallback;
import com.talvavia.snake.net.http.HttpUtil;
import com.talvavia.snake.net.http.api.LoginApi;
import com.talvavia.snake.net.http.handler.config.ConfigHandler;
import com.talvavia.snake.net.tcp.SocketServerManager;
import com.talvavia.snake.net.tcp.base.ProtoPacker;
import com.talvavia.snake.net.tcp.packet.GamePackets;
import com.talvavia.snake.net.tcp.api.TCPError;
import com.talvavia.snake.net.tcp.api.match.MatchApi;
import com.talvavia.snake.net.tcp.socket.RelayConnector;
import com.talvavia.snake.net.tcp.socket.internal.netty.INettySocketActionAdapter;
import com.talvavia.snake.online.eventbus.entity.MSBindInfo;
import com.talvavia.snake.online.eventbus.entity.MatchInfo;
import com.talvavia.snake.online.eventbus.entity.RelayBindInfo;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.GameSurfaceHolder;
import com.talvavia.snake.online.main.OGameActivity;
import com.talvavia.snake.online.main.OSnakeSurfaceView;
import com.talvavia.snake.online.main.controller.GameConnect;
import com.talvavia.snake.online.main.controller.GameLogic;
import com.talvavia.snake.online.main.controller.callback.TransmitCallback;
import com.talvavia.snake.online.main.controller.callback.TransmitManager;
import com.talvavia.snake.platformconfig.PlatformFactory;
import com.talvavia.snake.store.model.repo.StoreVipInfoRepo;
import com.talvavia.snake.system.app.AppServer;
import com.talvavia.snake.ui.activity.BaseActivityWithFragmentWrapper;
import com.talvavia.snake.unity.widget.BaseUnityActivity;
import com.unity3d.player.UnityPlayer;
import com.talvavia.snake.utils.AppUtils;
import com.talvavia.stubserver.ApiStubServer;
import com.talvavia.stubserver.StubAccounts;
import com.talvavia.stubserver.StubServers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.Socket;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test support for every part: the stand-in servers, the app's start steps, a login through the app's own client, waiting. */
public final class TestSupport {

    private static boolean apmStarted;

    private TestSupport() {
    }

    /** A screen that hosts the app's overlay views (FragmentUtil.show), as the app's own screens do. */
    public static class Host extends BaseActivityWithFragmentWrapper {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(new FrameLayout(this));
        }

        @Override
        public int getFragmentWrapperResId() {
            return android.R.id.content;
        }
    }

    /** A screen that hosts the Unity player, as the app's Unity screens (home, games) do. */
    public static class UnityHost extends BaseUnityActivity {
        @Override
        public int getFragmentWrapperResId() {
            return android.R.id.content;
        }
    }

    /** A Unity host whose content is a FrameLayout, for the overlays the Unity screens open (UnityChatFragment.show looks that content up). */
    public static class UnityFrameHost extends UnityHost {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(new FrameLayout(this));
        }
    }

    /** The first view of the given type in a view tree (depth first, the root first), or null. */
    public static <T> T find(View root, Class<T> type) {
        return type.cast(first(root, type::isInstance));
    }

    /** The first TextView in a view tree that shows text, or null. */
    public static TextView findText(View root, String text) {
        return (TextView) first(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    private static View first(View view, Predicate<View> wanted) {
        if (wanted.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = first(((ViewGroup) view).getChildAt(i), wanted);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A packet pushed by the match server, as the socket hands its frame (length prefix read off) to the app. */
    public static void fromMatchServer(GeneratedMessageV3 packet) {
        byte[] frame = ProtoPacker.packTcp(packet);
        new INettySocketActionAdapter().onSocketReadResponse(Arrays.copyOfRange(frame, 4, frame.length));
    }

    /** The match server's pu_apiCommand push: a command number and its payload. */
    public static void apiCommand(int command, String payload) {
        fromMatchServer(GamePackets.pu_apiCommand.newBuilder().setCommand(command).setPayload(payload).build());
    }

    /** A relay frame's moves (frameCommand2): 17-bit turn number, then per snake a 9-bit direction and a speed bit, high bits first (as rq_action2 sends). */
    public static byte[] relayFrame(int turn, int[] degrees, int[] speeds) {
        byte[] out = new byte[(17 + 10 * degrees.length + 7) / 8];
        int pos = put(out, 0, turn, 17);
        for (int i = 0; i < degrees.length; i++) {
            pos = put(out, pos, degrees[i], 9);
            pos = put(out, pos, speeds[i], 1);
        }
        return out;
    }

    private static int put(byte[] out, int pos, int value, int bits) {
        for (int b = bits - 1; b >= 0; b--, pos++) {
            if ((value >> b & 1) != 0) {
                out[pos >> 3] |= (byte) (0x80 >>> (pos & 7));
            }
        }
        return pos;
    }

    /** Base of the test classes that run against the stand-in servers: started before the class's tests, stopped after them. */
    public abstract static class WithServers {
        protected static StubServers servers;

        @BeforeClass
        public static void startServers() throws Exception {
            servers = TestSupport.startServers();
        }

        @AfterClass
        public static void stopServers() {
            servers.stop();
        }
    }

    /** Base of the test classes whose tests each start the app as a new process does: the app's start is forgotten after each test. */
    public abstract static class FreshStart {
        @After
        public void newProcessNextTime() {
            forgetAppStart();
        }
    }

    /** WithServers whose tests each start the app as a new process does: the app's start is forgotten after each test (forgetAppStart). */
    public abstract static class WithServersFreshStart extends WithServers {
        @After
        public void newProcessNextTime() {
            forgetAppStart();
        }
    }

    /**
     * Starts the stand-ins on 127.0.0.1. The app reads the API address once per class loader, so a later
     * start takes the port an earlier one named (that one stopped its servers).
     */
    public static StubServers startServers() throws IOException {
        forgetAppStart();
        String url = System.getProperty(StubServers.PROP_API_URL);
        return StubServers.start(url == null ? 0 : URI.create(url).getPort(), 0, 0);
    }

    /**
     * Robolectric makes a new application for each test, and each start adds its tasks again to the
     * process-wide AppServer.taskGraph (a process is started once on a device); the third start then
     * loops in it. Called after a test that ran the app's start, this gives the next start an empty
     * graph, as a new process has. It also takes back the app's crash handler, which ends the
     * process (here: the test run) on an uncaught exception.
     */
    public static void forgetAppStart() {
        Thread.setDefaultUncaughtExceptionHandler(null);
        try {
            TaskGraph fresh = TaskGraph.newBuilder();
            for (Field f : TaskGraph.class.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(AppServer.taskGraph, f.get(fresh));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Lets the API stand-in answer path (its ending) with the given data, as the server would for
     * content this stand-in does not hold; closing it puts the plain stand-in back on the same port.
     */
    public static AutoCloseable answering(StubServers servers, String path, String data) throws IOException {
        return answering(servers, path, data, new HashMap<>());
    }

    /** As answering(servers, path, data); the form fields of the last such request go into seen. */
    public static AutoCloseable answering(StubServers servers, String path, String data, Map<String, String> seen) throws IOException {
        int port = servers.api.getPort();
        servers.api.stop();
        ApiStubServer custom = new ApiStubServer(servers.accounts) {
            @Override
            public String answer(String p, Map<String, String> params) {
                if (!p.endsWith(path)) {
                    return super.answer(p, params);
                }
                seen.clear();
                seen.putAll(params);
                return data == null ? super.answer(p, params) : "{\"code\":200,\"message\":\"\",\"time\":0,\"data\":" + data + "}";
            }
        };
        custom.start(port);
        return () -> {
            custom.stop();
            servers.api.start(port);
        };
    }

    /** The API stand-in answers as it does; the form fields of the last request to path (its ending) go into seen. */
    public static AutoCloseable seeing(StubServers servers, String path, Map<String, String> seen) throws IOException {
        return answering(servers, path, null, seen);
    }

    /** An endless game of that length ended: its score sent as the app sends it (OffGameOverManager.updateScore); the server's answer. */
    public static OffGameScoreInfo endlessScore(int length) {
        GameEndData end = new GameEndData();
        end.length = length;
        end.gameType = 1;
        AtomicReference<Object> result = new AtomicReference<>();
        OffGameOverManager.updateScore(end, new SendScoreHandler.Callback() {
            @Override
            public void onSuccess(OffGameScoreInfo info) {
                result.set(info);
            }

            @Override
            public void onFail(String errMsg) {
                result.set(errMsg);
            }
        });
        await("the score sent", 30000, () -> result.get() != null);
        assertTrue(String.valueOf(result.get()), result.get() instanceof OffGameScoreInfo);
        return (OffGameScoreInfo) result.get();
    }

    /** The steps of the app's start after the permission page that the jobs lean on: APM (once per process), channel platforms. */
    public static void afterPermission() {
        try {
            APMConfigure.perf();
        } catch (RuntimeException notStarted) {
            CrashHelper.initAPM(false, UtilConfig.getApplication());
        }
        PlatformUtil.init(UtilConfig.getApplication(), PlatformFactory.getPlatform(UtilConfig.getApplication()));
    }

    /**
     * The app start's steps that the network layer needs (SkAppInit.init, KVStoreInitTask, AssemblyApp,
     * BattlePassAssemblyApp, whose pass repo the over screens' pass icon reads, and the VIP repo that the login
     * handler asks for, which the main process's start registers: SkMainApp.registerFetcher),
     * on the test's Application, for tests that don't run the whole start.
     */
    public static Application startNetParts() {
        Application app = RuntimeEnvironment.getApplication();
        com.talvavia.snake.app.SkApplication.application = app;
        UtilConfig.initUtilConfig(app, false);
        AppUtils.initApp();
        KVStore.init(app);
        new AssemblyApp().onInit(app);
        new com.talvavia.snake.battlepass.assembly.BattlePassAssemblyApp().onInit(app);
        FetcherRegistry.registerFetcher(StoreVipInfoRepo.class, new SingletonFetcher<StoreVipInfoRepo>() {
            @Override
            public StoreVipInfoRepo createFetcher() {
                return new StoreVipInfoRepo();
            }
        });
        // tests begin behind the user agreement, as the app after its start page (APM starts only then)
        com.talvavia.snake.helper.policy.PolicyUtils.passPolicy();
        if (!apmStarted) { // APM starts its threads once per process
            new com.talvavia.snake.app.init.APMConfigureInitTask(true).exec();
            apmStarted = true;
        }
        // the Maven manifest carries no android:versionName; the app's build sets it from BuildConfig
        // (rq_bindMatch.clientVersion and the HTTP "version" field read it from the package)
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName =
                BuildConfig.VERSION_NAME;
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode =
                BuildConfig.VERSION_CODE;
        return app;
    }

    /**
     * A JUnit @Rule for the match server's tests: hears its rs_bindMatch and pu_match from connect() on; after the
     * test it stops hearing them and closes the connections.
     */
    public static class MatchEvents extends ExternalResource {
        public final AtomicReference<MSBindInfo> bound = new AtomicReference<>();
        public final AtomicReference<MatchInfo> matched = new AtomicReference<>();
        private boolean inRoom;

        @Subscribe
        public void onBind(MSBindInfo info) {
            bound.set(info);
        }

        @Subscribe
        public void onMatch(MatchInfo info) {
            matched.set(info);
        }

        /**
         * The main process's network parts, with AppManager's screen tracking (as SkMainApp's start does) and the
         * microphone that team modes ask for; a host screen of the given class; a visitor logged in with the server's
         * config (as the home screen loads it), connected to the match server.
         */
        public <T extends Activity> T ready(Class<T> hostClass, StubServers servers) {
            Application app = startNetParts();
            AppManager.getInstance().init(app);
            shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
            T host = Robolectric.buildActivity(hostClass).setup().get();
            loginVisitor();
            loadConfig(servers, "{}");
            connect();
            return host;
        }

        /**
         * Unity's "jump to game" for a team match (837, mode 5) opens the team screen, whose match button plays the
         * group's match: the screen, once pu_start has given it our snake.
         */
        public OGameActivity teamMatchRuns(StubServers servers) throws Exception {
            Host host = ready(Host.class, servers);
            UnityPlayer.callStatic("com.talvavia.snake.unity.UnityNativeService", "onUnityEvent",
                    "{\"command_type\":837,\"game_mode\":5}");
            await("rs_createGroup", 30000, () -> GameStatus.groupInfo.getGroup_id() != -1);
            Intent opened = shadowOf(host).getNextStartedActivity();
            OGameActivity screen = Robolectric.buildActivity(OGameActivity.class, opened).setup().get();
            settle();
            screen.findViewById(R.id.group_match_tv).performClick();
            await("the match starts", 30000, () -> GameStatus.isGameStart && screen.gameLogic.snakeSelf != null);
            return screen;
        }

        /** Connects the logged-in player to the match server and waits for its rs_bindMatch. */
        public MSBindInfo connect() {
            EventBus.getDefault().register(this);
            SocketServerManager.getInstance().connect();
            await("rs_bindMatch", 30000, () -> bound.get() != null);
            return bound.get();
        }

        /** Asks for a match of mode 1 (MatchApi.startMatch, as the home's match button); the server's pu_match. */
        public MatchInfo startMatch(Context context) {
            AtomicReference<TCPError> error = new AtomicReference<>();
            MatchApi.startMatch(context, 0, 1, error::set);
            await("pu_match", 30000, () -> matched.get() != null || error.get() != null);
            assertNull(error.get());
            return matched.get();
        }

        /** Waits for pu_match and for the app to keep that match for the relay (GameStatus.gameInfo). */
        public MatchInfo awaitKept() {
            await("pu_match", 30000, () -> matched.get() != null);
            MatchInfo m = matched.get();
            await("the match kept", 30000, () -> GameStatus.gameInfo.rid == m.rid);
            assertEquals("the match is kept for the relay", m.rid, GameStatus.gameInfo.rid);
            return m;
        }

        /**
         * What the game screen does with a match: keeps it, gives the game a surface whose GL queue runs each task at
         * once (no GL thread here), binds to the match's relay room with room's callbacks; the room's rs_bindRelay.
         */
        public RelayBindInfo joinRoom(MatchInfo m, Room room) {
            GameStatus.gameInfo.initByMatchEvent(m);
            OSnakeSurfaceView view = new OSnakeSurfaceView(RuntimeEnvironment.getApplication()) {
                @Override
                public void queueEvent(Runnable r) {
                    r.run();
                }
            };
            TransmitManager.getInstance().initGLMessageHandler(surfaceOf(view), room);
            inRoom = true;
            RelayConnector.getInstance().restartConnect();
            await("rs_bindRelay", 30000, () -> room.bind.get() != null);
            RelayBindInfo bind = room.bind.get();
            assertEquals(bind.desc, 200, bind.code);
            GameStatus.gameInfo.initByBindRelayEvent(bind);
            return bind;
        }

        @Override
        protected void after() {
            close();
        }

        /** What after() does, for a test that stops the servers itself afterwards. */
        public void close() {
            EventBus.getDefault().unregister(this);
            if (inRoom) {
                TransmitManager.getInstance().clear();
                inRoom = false;
            }
            GameConnect.disconnect();
        }
    }

    /** The game screen's part for the online game's logic (GameLogic, TransmitManager): its surface view. */
    public static GameSurfaceHolder surfaceOf(OSnakeSurfaceView view) {
        return new GameSurfaceHolder() {
            @Override
            public void onCreateSurfaceView(GameLogic gameLogic) {
            }

            @Override
            public void onDestroySurfaceView() {
            }

            @Override
            public OSnakeSurfaceView getSnakeSurfaceView() {
                return view;
            }
        };
    }

    /** A second player on the match stand-in, bound as account: framed packets through the app's own ProtoPacker, pushes kept in order. */
    public static final class MatchClient {
        public final StubAccounts.Account account;
        public final Socket socket;
        public final BlockingQueue<GeneratedMessageV3> received = new LinkedBlockingQueue<>();

        public MatchClient(StubServers servers, StubAccounts.Account account) throws Exception {
            this.account = account;
            socket = new Socket(servers.match.getHost(), servers.match.getPort());
            Thread reader = new Thread(() -> {
                try {
                    DataInputStream in = new DataInputStream(socket.getInputStream());
                    while (true) {
                        byte[] frame = new byte[Integer.reverseBytes(in.readInt())];
                        in.readFully(frame);
                        received.add(ProtoPacker.unpackGame(frame));
                    }
                } catch (IOException closed) {
                    // the test ended
                }
            });
            reader.setDaemon(true);
            reader.start();
            send(GamePackets.rq_bindMatch.newBuilder().setPid(1).setUid(account.uid).setSid(account.sid).build());
            assertEquals(200, next(GamePackets.rs_bindMatch.class).getCode());
        }

        public void send(GeneratedMessageV3 packet) throws IOException {
            socket.getOutputStream().write(ProtoPacker.packTcp(packet));
        }

        /** Sends count of gift giftId to receiver, as a player's gift send does (rq_sendGift); the server's answer. */
        public GamePackets.rs_sendGift sendGift(String receiver, int giftId, int count) throws Exception {
            send(GamePackets.rq_sendGift.newBuilder().setPid(3).setReceiver(receiver).setGiftId(giftId).setCount(count).build());
            return next(GamePackets.rs_sendGift.class);
        }

        public <T> T next(Class<T> type) throws InterruptedException {
            for (GeneratedMessageV3 p; (p = received.poll(30, TimeUnit.SECONDS)) != null; ) {
                if (type.isInstance(p)) return type.cast(p);
            }
            throw new AssertionError("no " + type.getSimpleName());
        }
    }

    /** The game's callbacks from a relay room (MatchEvents.joinRoom): its rs_bindRelay kept; the frames for subclasses. */
    public static class Room extends TransmitCallback {
        public final AtomicReference<RelayBindInfo> bind = new AtomicReference<>();

        @Override
        public void onMainBindRelay(RelayBindInfo info) {
            bind.compareAndSet(null, info);
        }
    }

    /**
     * The gift tests' start: after the permission page, the server's config (its catalogue's gift 901, a rose for 10
     * diamonds), a visitor bound to the match server, whose backpack on the server holds three roses.
     */
    public static void giftsInBackpack(MatchEvents match) {
        afterPermission();
        fetchConfig();
        loginVisitor();
        WithServers.servers.accounts.get(LoginHelper.getUid()).addItem(9, 901, 3);
        loginVisitor(); // the backpack as the login answers it
        await("the roses in the backpack", 30000, () -> GiftConfigManager.getInstance().getPackGiftNumber(901) == 3);
        match.connect();
    }

    /**
     * A JUnit @Rule for the offline game screens, whose GL thread the test plays (GLThreadPlayer); after the test it
     * ends that thread and forgets the app's start.
     */
    public static class OfflineGame extends ExternalResource {
        public GLThreadPlayer gl;

        /**
         * Robolectric empties the main looper between tests: a message that EventBus's main-thread poster had sent is
         * dropped, and the poster, still marked active, would deliver no post from the game's threads again.
         * The screens' animator frames wait their frame delay on the main looper, as on a device (Robolectric would
         * otherwise move the clock on and run them at once: a 5 s countdown would end in one step).
         */
        @Override
        protected void before() throws Throwable {
            ShadowChoreographer.setPaused(true);
            Field f = EventBus.class.getDeclaredField("mainThreadPoster");
            f.setAccessible(true);
            Object poster = f.get(EventBus.getDefault());
            Field active = poster.getClass().getDeclaredField("handlerActive");
            active.setAccessible(true);
            synchronized (poster) {
                active.setBoolean(poster, false);
            }
        }

        /** After the permission page, a visitor with the server's config (offlineGameConfig as in loadConfig); screen created, started, resumed. */
        public <T extends Activity> ActivityController<T> start(StubServers servers, String offlineGameConfig, Class<T> screen) {
            afterPermission();
            loginVisitor();
            loadConfig(servers, offlineGameConfig);
            return Robolectric.buildActivity(screen).setup();
        }

        /** Gives the view's renderer a 1080x1920 surface on the played GL thread. */
        public GLThreadPlayer surface(GLSurfaceView view) throws Exception {
            gl = new GLThreadPlayer(view).surface(1080, 1920);
            return gl;
        }

        @Override
        protected void after() {
            if (gl != null) {
                gl.close();
            }
            forgetAppStart();
        }
    }

    /** Logs in as a visitor (an unbound account; the player's nick names the snake). */
    public static void loginVisitor() {
        login(LoginApi::doVisitorLogin);
    }

    /** Logs in as a QQ user (a bound account, which may pay). */
    public static void loginQQ(String qqUid) {
        login(cb -> LoginApi.qqLoginWithToken("token", qqUid, cb));
    }

    private static void login(Consumer<UserLoginCallback> call) {
        AtomicReference<String> done = new AtomicReference<>();
        call.accept(new UserLoginCallback() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                done.set("ok");
            }

            @Override
            public void onFail(String errorMsg) {
                done.set("fail " + errorMsg);
            }
        });
        await("login", 30000, () -> done.get() != null);
        assertEquals("ok", done.get());
    }

    /**
     * The stand-in server's client config parsed into the app's Config by the app's own parser (the
     * last step of ConfigHandler). offlineGameConfig replaces the stand-in's offline_game_config, so
     * "{}" means every game rule runs with the code's defaults; null keeps the stand-in's own.
     */
    public static void loadConfig(StubServers servers, String offlineGameConfig) {
        JsonObject rsp = JsonParser.parseString(servers.api.answer("config/config_v4_android", new HashMap<>())).getAsJsonObject();
        JsonObject data = rsp.getAsJsonObject("data");
        if (offlineGameConfig != null) data.add("offline_game_config", JsonParser.parseString(offlineGameConfig));
        // Server values the stand-in's answer lacks and the offline games read: client_config
        // (HighlightConfig) and the start-popup order (OffGameUserAdHelper.skinTrialFirstWhenStarGame).
        if (!data.has("client_config")) {
            data.add("client_config", new JsonObject());
        }
        if (!data.has("show_ad_config")) {
            data.add("show_ad_config", JsonParser.parseString(
                    "{\"android_ad_popups_config\":{\"popus_order\":[\"skin_trial\",\"endless_buff\"]}}"));
        }
        Config.parseFromConfigJson(ConfigManager.getInstance().getmConfig(), rsp);
    }

    /** The stand-in server's client config with key set to json (content it does not hold), parsed into the app's Config by the app's own parser. */
    public static void configWith(StubServers servers, String key, String json) {
        JsonObject rsp = JsonParser.parseString(servers.api.answer("config/config_v4_android", new HashMap<>())).getAsJsonObject();
        rsp.getAsJsonObject("data").add(key, JsonParser.parseString(json));
        Config.parseFromConfigJson(ConfigManager.getInstance().getmConfig(), rsp);
    }

    /** Loads the server's client config through the app's own request (HttpUtil.getConfigAndroid, as the start does); fails unless it loads. */
    public static void fetchConfig() {
        AtomicReference<String> result = new AtomicReference<>();
        HttpUtil.getConfigAndroid(new ConfigHandler.ConfigCallback() {
            @Override
            public void onSuccess() {
                result.set("ok");
            }

            @Override
            public void onFail(String msg) {
                result.compareAndSet(null, "failed: " + msg);
            }

            @Override
            public void onFailWithType(int type, int httpCode, int serverCode) {
                result.compareAndSet(null, "failed: type " + type + " http " + httpCode + " server " + serverCode);
            }
        });
        await("config", 30000, () -> result.get() != null);
        assertEquals("ok", result.get());
    }

    /** For a test whose steps must fall on one day of zone: sleeps past its midnight if that is less than marginMs away. */
    public static void keepOutOfDaysEnd(TimeZone zone, long marginMs) throws InterruptedException {
        long now = System.currentTimeMillis(), toMidnight = 86400000L - (now + zone.getOffset(now)) % 86400000L;
        if (toMidnight < marginMs) Thread.sleep(toMidnight + 1000);
    }

    /** The app's first screen, as the launcher starts it. */
    public static StartActivity launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(StartActivity.class, launch).setup().get();
    }

    /** launch(), the first run's agreement accepted and its permission page passed: the first screen. */
    public static StartActivity passStart() {
        StartActivity start = launch();
        settle();
        start.findViewById(R.id.user_agree_view).findViewById(R.id.dialog_right_btn).performClick();
        settle();
        start.findViewById(R.id.start_permission_btn).performClick();
        return start;
    }

    /** An activity page, as WebViewActivity.show opens it from a screen. */
    public static WebViewActivity webPage() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewActivity.show(host, "http://127.0.0.1:1/act/page.html");
        return Robolectric.buildActivity(WebViewActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /**
     * The host's part when WeChat answers the app: the app's WeChat entry activity that WeChat opened is created with
     * its intent, and ended once it finishes.
     */
    public static void weChatAnswers() throws Exception {
        AtomicReference<Intent> answer = new AtomicReference<>();
        await("WeChat's answer", 30000, () -> {
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (opened != null && opened.getComponent() != null && opened.getComponent().getClassName().endsWith(".wxapi.WXEntryActivity")) {
                answer.set(opened);
            }
            return answer.get() != null;
        });
        ActivityController<? extends Activity> entry = Robolectric.buildActivity(
                Class.forName(answer.get().getComponent().getClassName()).asSubclass(Activity.class), answer.get()).setup();
        if (entry.get().isFinishing()) {
            entry.pause().stop().destroy();
        }
    }

    /** Unity's message on the IPC bridge, as its C# side sends it: a request (type 1) with reqData, or an answer (type 2) with rspData. */
    public static void unitySends(String uri, int type, int reqId, String data) throws Exception {
        JsonObject msg = new JsonObject();
        msg.addProperty("uri", uri);
        msg.addProperty("type", type);
        msg.addProperty("reqId", reqId);
        msg.addProperty(type == 1 ? "reqData" : "rspData", data);
        UnityPlayer.callStatic("com.talvavia.snake.unity.UnityNativeService", "UnityCallNative", msg.toString());
    }

    /** Unity's answer (rspData) to the app's request ask, under the request's uri and reqId. */
    public static void unityAnswers(JsonObject ask, String rspData) throws Exception {
        unitySends(ask.get("uri").getAsString(), 2, ask.get("reqId").getAsInt(), rspData);
    }

    /** Unity's request uri on the IPC bridge (unitySends); the rspData of the app's answer. */
    public static JsonObject unityAsks(String uri, String reqData, int reqId) throws Exception {
        unitySends(uri, 1, reqId, reqData);
        AtomicReference<JsonObject> answer = new AtomicReference<>();
        await(uri + " answered", 30000, () -> {
            for (JsonObject o : sentToUnity(uri)) {
                if (o.get("reqId").getAsInt() == reqId) {
                    answer.set(JsonParser.parseString(o.get("rspData").getAsString()).getAsJsonObject());
                }
            }
            return answer.get() != null;
        });
        return answer.get();
    }

    /** The messages the app sent Unity on the IPC bridge (NativeCallUnity) under uri, in order. */
    public static List<JsonObject> sentToUnity(String uri) {
        List<JsonObject> out = new ArrayList<>();
        for (UnityPlayer.UnityMessage m : UnityPlayer.getSentMessages()) {
            JsonObject o = "NativeCallUnity".equals(m.method) ? JsonParser.parseString(m.message).getAsJsonObject() : null;
            if (o != null && o.has("uri") && uri.equals(o.get("uri").getAsString())) {
                out.add(o);
            }
        }
        return out;
    }

    /** The last of sentToUnity(uri), or null. */
    public static JsonObject lastSentToUnity(String uri) {
        List<JsonObject> sent = sentToUnity(uri);
        return sent.isEmpty() ? null : sent.get(sent.size() - 1);
    }

    /** The app's first callback to Unity's command with this pid_key, or null. */
    public static JsonObject callbackToUnity(int pid) {
        for (UnityPlayer.UnityMessage m : UnityPlayer.getSentMessages()) {
            if (m.message.contains("\"pid_key\":\"" + pid + "\"")) {
                return JsonParser.parseString(m.message).getAsJsonObject();
            }
        }
        return null;
    }

    /** The page at url as the web view fetches it: its content type, a line break, its text. */
    public static String fetched(String url) throws Exception {
        java.net.URLConnection c = new java.net.URL(url).openConnection();
        try (java.io.InputStream in = c.getInputStream()) {
            return c.getContentType() + "\n" + new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** A bridge message's reqData, parsed. */
    public static JsonObject reqData(JsonObject msg) {
        return JsonParser.parseString(msg.get("reqData").getAsString()).getAsJsonObject();
    }

    /** Taps the item of the given id in the store list shown under root (its grid's item view, as a user taps it), once listed. */
    public static void tapStoreItem(View root, int itemId) {
        GridView grid = root.findViewById(R.id.article_list_view);
        await("item " + itemId + " listed", 30000, () -> position(grid, itemId) >= 0);
        grid.getAdapter().getView(position(grid, itemId), null, grid).performClick();
    }

    private static int position(GridView grid, int itemId) {
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            if (((ArticleBaseModel) grid.getAdapter().getItem(i)).getId() == itemId) return i;
        }
        return -1;
    }

    /** Runs the main looper and the network for about a second, for things that must not happen. */
    public static void settle() {
        for (int i = 0; i < 100; i++) {
            step(10);
        }
    }

    /** Runs the main looper until condition holds; gives up after 1000 steps of 10 ms and 30 s of real time, whichever ends later. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        for (int i = 0; (i < 1000 || System.currentTimeMillis() < end) && !condition.getAsBoolean(); i++) {
            step(10);
        }
    }

    /** Runs the main looper until done is true, or fails after timeoutMs. */
    public static void await(String what, long timeoutMs, BooleanSupplier done) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            step(50);
        }
    }

    private static void step(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
