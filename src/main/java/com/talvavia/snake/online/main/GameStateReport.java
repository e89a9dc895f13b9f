package com.talvavia.snake.online.main;

import android.os.SystemClock;

import com.talvavia.snake.helper.statictics.part.PerfStaticsUtil;

import java.util.HashMap;

/**
 * 游戏状态上报: reports each stage of starting an online match (match request accepted, pu_match,
 * PK show, relay connect, relay bind, rs_bindRelay, pu_start) as a perf event, with the game mode
 * and the milliseconds since the match request was accepted.
 */
public class GameStateReport {
    private static final String EVENT_ID = "OnlineGameState";

    private static long matchSuccessTime = 0;

    public static void onMatchSuccess(int gameMode) {
        matchSuccessTime = SystemClock.elapsedRealtime();
        report("match_success", gameMode, null);
    }

    public static void onPuMatch(int gameMode) {
        report("pu_match", gameMode, null);
    }

    public static void onShowPk(int gameMode) {
        report("show_pk", gameMode, null);
    }

    public static void onStartRelay(int gameMode) {
        report("start_relay", gameMode, null);
    }

    public static void startBindRelay(int gameMode) {
        report("bind_relay", gameMode, null);
    }

    public static void onBindRelay(int gameMode, int code, int state) {
        HashMap<String, String> map = new HashMap<>();
        map.put("code", String.valueOf(code));
        map.put("state", String.valueOf(state));
        report("rs_bind_relay", gameMode, map);
    }

    public static void onPuStart(int gameMode) {
        report("pu_start", gameMode, null);
    }

    private static void report(String step, int gameMode, HashMap<String, String> extra) {
        HashMap<String, String> map = new HashMap<>();
        if (extra != null) {
            map.putAll(extra);
        }
        map.put("step", step);
        map.put(PerfStaticsUtil.BaseField.GameMode, String.valueOf(gameMode));
        if (matchSuccessTime > 0) {
            map.put(PerfStaticsUtil.BaseField.Time, String.valueOf(SystemClock.elapsedRealtime() - matchSuccessTime));
        }
        PerfStaticsUtil.onNormalMapEvent(EVENT_ID, map);
    }
}
