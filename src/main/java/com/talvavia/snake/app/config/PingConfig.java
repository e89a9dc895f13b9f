/*
 * Holds ping settings parsed from "ping_config" together with the hosts to ping, each as an IpInfo
 * that gathers ping samples and a derived round-trip time. IpInfo reads the PingConfig in
 * ConfigManager's current config for the strategy and the loss threshold, so that config must be
 * loaded before its getRtt or updateRTT run.
 */
package com.talvavia.snake.app.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.model.manager.configManager.ConfigManager;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class PingConfig {
    /**
     * Strategy value 1 selects the average. Any other value makes getRtt return minValue.
     */
    private static final int PING_AVERAGE = 1;

    public int ping_strategy = PING_AVERAGE;//ping决策 0 最小值 1 平均分
    public int ping_count = 8; //ping的次数
    public ArrayList<IpInfo> ipInfos;
    public boolean ping_interval_switch;
    public int ping_interval_time;
    public int ping_interval_count;
    public float ping_loss_rate = 1;
    public int new_ping_count = 8;

    /**
     * The cast truncates. With new_ping_count 8 and ping_loss_rate 0.5 the threshold is 4. A rate
     * of 0.3 gives 2.4, so 2. The defaults, 8 and 1, give 8.
     */
    public int getLossThreshCount() {
        return (int) (new_ping_count * ping_loss_rate);
    }

    public boolean isUseAveragePing() {
        return ping_strategy == PING_AVERAGE;
    }

    /**
     * All seven scalar keys and ping_ip_list are read without has checks, so a missing key throws.
     * Each ping_ip_list entry maps a location key to an ip string and becomes one IpInfo, in the
     * parsed object's entry order.
     */
    public static PingConfig parseFromConfigJson(JsonObject jsonObject) {
        JsonObject pingJo = jsonObject.get("ping_config").getAsJsonObject();
        int ping_strategy = pingJo.get("ping_strategy").getAsInt();
        int ping_count = pingJo.get("ping_count").getAsInt();
        float ping_loss_rate = pingJo.get("ping_loss_rate").getAsFloat();
        boolean ping_interval_switch = pingJo.get("ping_interval_switch").getAsBoolean();
        int ping_interval_time = pingJo.get("ping_interval_time").getAsInt();
        int ping_interval_count = pingJo.get("ping_interval_count").getAsInt();
        int new_ping_count = pingJo.get("new_ping_count").getAsInt();

        JsonObject pingIpJo = pingJo.getAsJsonObject("ping_ip_list");
        ArrayList<IpInfo> ipInfoList = new ArrayList<>();
        for (Map.Entry<String, JsonElement> m : pingIpJo.entrySet()) {
            String location = m.getKey();
            String ip = m.getValue().getAsString();
            IpInfo ipInfo = new IpInfo();
            ipInfo.location = location;
            ipInfo.ip = ip;
            ipInfoList.add(ipInfo);
        }
        PingConfig pingConfig = new PingConfig();
        pingConfig.ping_strategy = ping_strategy;
        pingConfig.ping_count = ping_count;
        pingConfig.ipInfos = ipInfoList;
        pingConfig.ping_loss_rate = ping_loss_rate;
        pingConfig.ping_interval_switch = ping_interval_switch;
        pingConfig.ping_interval_time = ping_interval_time;
        pingConfig.ping_interval_count = ping_interval_count;
        pingConfig.new_ping_count = new_ping_count;
        LogUtils.e("999", "------->parseConfig PingConfig, ping_strategy=" + ping_strategy + " ping_count=" + ping_count
                + " size=" + ipInfoList.size()
                + "ping_loss_rate =" + ping_loss_rate
                + "ping_interval_switch=" + ping_interval_switch
                + "ping_interval_time =" + ping_interval_time + "ping_interval_count = " + ping_interval_count
                + ", new_ping_count = " + new_ping_count);
        return pingConfig;
    }

    public static class IpInfo {
        /**
         * Defaults used by an IpInfo that is not built from config.
         */
        public String location = "BJ";//北京
        public String ip = "";
        /**
         * rtt is the field updateRTT writes. getRtt returns average or minValue instead.
         */
        public int rtt = 1000;
        public int average = 1001;
        public int minValue;

        /**
         * A copy-on-write list lets updateRTT iterate over the samples while other code adds to
         * the list.
         */
        public CopyOnWriteArrayList<PingStatus> pingStatuses = new CopyOnWriteArrayList<>();

        /**
         * Chooses between the stored average and minValue according to the global strategy. It
         * does not read rtt.
         */
        public int getRtt() {
            return ConfigManager.getInstance().getmConfig().pingConfig.isUseAveragePing() ?
                    average : minValue;
        }

        public void updateRTT() {
            // Recomputes only when there are more samples than the loss threshold, a strict
            // comparison. With a threshold of 8, the ninth sample triggers it.
            if (pingStatuses.size() > ConfigManager.getInstance().getmConfig().pingConfig.getLossThreshCount()) {
                float aver = 0;

                StringBuilder sb = new StringBuilder();
                for (PingStatus status : pingStatuses) {
                    aver += status.rtt;
                    sb.append(" ").append(status.rtt).append(",  ");
                }
                // The mean of all sample rtt values, truncated by the int cast. For example,
                // samples 30, 31 and 32 give 31.0, stored as 31.
                aver = aver / pingStatuses.size();
                this.rtt = (int) aver;
            }
        }

        /**
         * One ping sample: the time the request was made and its measured round-trip value.
         */
        public static class PingStatus {
            public long requestTime;
            public float rtt;
        }
    }

}
