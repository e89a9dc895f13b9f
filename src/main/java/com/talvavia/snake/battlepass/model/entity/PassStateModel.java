/*
 * Gson-mapped battle pass state: exchange entries, season, weekly and grade task maps keyed by
 * string, rewards, experience counters, coin and VIP id. Helpers find or create exchange entries
 * by item id, detect unopened boxes and adjust coins. The nested types hold each task's progress
 * and state and each exchange item's owned and bought counts.
 */
package com.talvavia.snake.battlepass.model.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PassStateModel {

    @SerializedName("exchange_state")
    public List<PassExchangeState> exchange_state = new ArrayList<>();

    @SerializedName("season_task")
    public HashMap<String, PassTaskState> season_task = new HashMap<>();

    @SerializedName("weekly_task")
    public HashMap<String, PassTaskState> weekly_task = new HashMap<>();

    /**
     * Gson turns the JSON object's string keys into Integer keys here.
     */
    @SerializedName("reward")
    public HashMap<Integer, Integer> reward = new HashMap<>();

    @SerializedName("grade_task")
    public HashMap<String, PassTaskState> grade_task = new HashMap<>();


    @SerializedName("item_id")
    public int item_id;

    @SerializedName("has_got_daily_welfare")
    public boolean has_got_daily_welfare;

    @SerializedName("total_exp")
    public int total_exp;

    @SerializedName("stored_exp")
    public long stored_exp;

    @SerializedName("week_exp")
    public int week_exp;

    @SerializedName("today_exp")
    public int today_exp;

    @SerializedName("coin")
    public int coin;

    @SerializedName("vip_id")
    public int vip_id;

    @SerializedName("task_card_num")
    public int task_card_num;

    /**
     * Looks entries up by item_id, not id. On a miss it appends a new entry, so repeated calls for
     * one id return the same instance; e.g. get(7) on an empty list adds an entry with item_id 7,
     * has 0 and buy 0 and returns it.
     */
    public PassExchangeState get(int id) {
        // Gson sets the field to null when the JSON holds an explicit null, overriding the
        // initializer, so it is rebuilt here.
        if (exchange_state == null) {
            exchange_state = new ArrayList<>();
        }
        for (PassExchangeState it : exchange_state) {
            if (it.item_id == id) {
                return it;
            }
        }
        PassExchangeState state = new PassExchangeState(id);
        exchange_state.add(state);
        return state;
    }

    /**
     * True when any exchange entry has a positive has count; an empty list gives false.
     */
    public boolean hasUnopenBox() {
        if (exchange_state == null) {
            exchange_state = new ArrayList<>();
        }
        for (PassExchangeState it: exchange_state) {
            if (it.has > 0) {
                return true;
            }
        }
        return false;
    }

    public void addCoin(int coinToAdd) {
        coin += coinToAdd;
    }

    public void setCoin(int newCoin) {
        coin = newCoin;
    }

    public static class PassTaskState {

        @SerializedName("progress")
        public int progress;

        @SerializedName("state")
        public int state;
        /*
        * @Enum
        #define PASS_TASK_UNFINISHED		0	未完成
        #define PASS_TASK_ACCEPTED			1	已接取
        #define PASS_TASK_COMPLETE			2	已完成
        #define PASS_TASK_RECEVED			3	已领取*/
        public boolean isCanReceive() {
            return state == 2;
        }

        /**
         * Matches state 1, accepted, not 0.
         */
        public boolean isCompleting() {
            return state == 1;
        }

        public boolean isCompleted() {
            return state == 3;
        }

        /**
         * Sets state 3, so isCompleted then returns true and isCanReceive and isCompleting return
         * false.
         */
        public void received() {
            state = 3;
        }
    }

    public static class PassExchangeState {
        @SerializedName("item_id")
        public int item_id;

        @SerializedName("id")
        public int id;

        @SerializedName("has")
        public int has;

        @SerializedName("buy")
        public int buy;


        /**
         * No-arg constructor, so Gson can build instances with fields at their defaults.
         */
        public PassExchangeState(){

        }
        /**
         * has drops by one at most and never below zero, whatever count is, while buy grows by the
         * full count; e.g. has 2, buy 0, onOpened(3) gives has 1, buy 3.
         */
        public void onOpened(int count) {
            if (has > 0) {
                has -=1;
            }
            buy+=count;
        }

        /**
         * Sets only item_id; id, has and buy stay 0.
         */
        public PassExchangeState(int id) {
            item_id = id;
        }
    }
}
