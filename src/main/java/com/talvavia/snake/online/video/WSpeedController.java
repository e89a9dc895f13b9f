/*
 * Drives replay playback by asking the socket for one frame at a time, at an interval of turn_time
 * / speed, while not paused. Setup is a chain in which each step issues the next request. start
 * loads the frame file and sends pu_match. startAfter_pu_match binds the relay.
 * startAfter_rs_bindRelay makes sure a valid game config is loaded and then sends pu_start.
 * startAfter_pu_start records the last turn and starts the frame loop. isPause and speed are
 * shared between UI-thread calls and the runnable posted to the socket.
 */
package com.talvavia.snake.online.video;

import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.net.tcp.PidHandler;
import com.talvavia.snake.net.tcp.api.TCPError;
import com.talvavia.snake.net.tcp.api.match.GameApi;
import com.talvavia.snake.net.tcp.packet.GamePackets;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.controller.OGameConfig;
import com.talvavia.snake.online.main.controller.OGameConfigManager;

/** 观战的速度控制内核 */
public class WSpeedController {
    // 回放倍速
    private double speed = 1.0;
    /**
     * volatile because setPause writes it from the UI while the posted runnable reads it on the
     * socket's thread.
     */
    private volatile boolean isPause = true;

    public WConnectSocket connectSocket;

    private WGameActivity activity;


    /**
     * Each run requests one frame and then reposts itself. With turn_time 100 and speed 2 the next
     * request comes after 50 ms, and the loop stops when the socket reports no more frames.
     * Removing callbacks before reposting keeps at most one pending copy.
     */
    private Runnable nextRunnable = new Runnable() {
        @Override
        public void run() {
            if (isPause) {
                return;
            }
            connectSocket.re_rq_frame(1);
            connectSocket.removeCallbacks(nextRunnable);

            //还有更多帧,才执行
            if (connectSocket.isHasMoreFrame()) {
                connectSocket.postDelayed(this, (long) (GameStatus.gameInfo.turn_time / speed));
            }
        }
    };


    public WSpeedController() {
        connectSocket = new WConnectSocket();
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double targetSpeed) {
        speed = targetSpeed;
    }

    public void setActivity(WGameActivity activity) {
        this.activity = activity;
    }

    /**
     * Callbacks are removed before posting, so resuming twice in a row still leaves only one frame
     * loop running.
     */
    public void setPause(boolean pause) {
        isPause = pause;
        if (isPause) {
            connectSocket.removeCallbacks(nextRunnable);
        } else {
            connectSocket.removeCallbacks(nextRunnable);
            connectSocket.post(nextRunnable);
        }
    }


    public void startAfter_rs_bindRelay(){
        // A valid local config is used directly. ol_predict_point_count is forced to 0, so
        // WSnakeManager draws the self snake at the display frame with no look-ahead.
        if(OGameConfigManager.getInstance().isGameVersionValid()){
            //本地配置文件版本有效时直接使用
            OGameConfig.initFromProto(OGameConfigManager.getInstance().getGameConfig());
            OGameConfig.ol_predict_point_count = 0;
            startAfter_rq_gameConfig();
        }else{
            // After a fetch, this task checks the config every 100 ms. retryCount++ < 40 allows 40
            // reposts, so there are 41 checks in all (about 4 seconds) before a toast reports
            // failure.
            Runnable task = new Runnable() {
                private int retryCount = 0;

                @Override
                public void run() {
                    if(OGameConfigManager.getInstance().isGameVersionValid()){
                        OGameConfig.initFromProto(OGameConfigManager.getInstance().getGameConfig());
                        OGameConfig.ol_predict_point_count = 0;
                        startAfter_rq_gameConfig();
                        return;
                    }
                    if (retryCount++ < 40) {
                        connectSocket.postDelayed(this, 100);
                    } else {
                        ToastUtil.show("拉取游戏配置文件失败");
                    }
                }
            };
            // Requests the config version named in gameInfo. On failure the error's desc is shown,
            // or a fixed message when the error is null, and the activity exits if one is set.
            GameApi.getGameConfig(GameStatus.gameInfo.game_config_version, 5,
                    new PidHandler.Callback<GamePackets.rs_gameConfigAndroid>() {
                        @Override
                        public void onFail(TCPError error) {
                            ToastUtil.show(error != null ? error.desc : "拉去配置失败");
                            if(activity != null){
                                activity.requestExit();
                            }
                        }

                        @Override
                        public void onSuccess(GamePackets.rs_gameConfigAndroid rs) {
                            // The config is stored on the main thread, and the retry task then
                            // runs right away on that same thread.
                            MainHandlerUtil.post(() -> {
                                OGameConfigManager.getInstance().update(rs);
                                task.run();
                            });
                        }
                    }
            );
        }
    }

    public void startAfter_pu_match(){
        connectSocket.rs_bindRelay();
    }

    public void start(String url){
        connectSocket.start(() -> {
            // Each new start resets playback to normal speed and unpaused before the frame file
            // loads.
            speed = 1;
            isPause = false;
            connectSocket.loadFrameFile(url);
            connectSocket.pu_match();
        });
    }

    public void release(){
        connectSocket.release();
    }

    public void startAfter_rq_gameConfig() {
        connectSocket.pu_start();
    }

    /** pu_start发送成功之后调用, 在connectSocket的线程中执行 */
    public void startAfter_pu_start(){
        connectSocket.post(() -> {
            // The end turn comes from the loaded frame file, and the loop is started only if
            // playback is not paused.
            GameStatus.gameInfo.gameEndTurnNum = connectSocket.getLastTurnNum();
            if (isPause) {
                connectSocket.removeCallbacks(nextRunnable);
            } else {
                connectSocket.removeCallbacks(nextRunnable);
                connectSocket.post(nextRunnable);
            }
        });
    }

}
