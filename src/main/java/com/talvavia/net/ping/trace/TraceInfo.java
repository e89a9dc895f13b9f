/*
 * Holds one traceroute entry, serialized by Gson under the keys h, ip and t.
 */
package com.talvavia.net.ping.trace;

import com.google.gson.annotations.SerializedName;

/**
 * 使用traceroute命令搜索到的
 * 1. 结点ip
 * 2. ping返回耗时
 */
public class TraceInfo {

    // ping的hop号
    @SerializedName("h")
    public int hop;

    // ping的ip
    @SerializedName("ip")
    public String ip;

    // ping返回时间
    @SerializedName("t")
    public String time;

    public TraceInfo(int hop, String ip, String time) {
        this.hop = hop;
        this.ip = ip;
        this.time = time;
    }

    /**
     * Used for a hop with no address; ip stays null.
     */
    public TraceInfo(int hop, String time) {
        this.hop = hop;
        this.time = time;
    }

    /**
     * Used for error entries; hop stays 0 and ip null.
     */
    public TraceInfo(String time) {
        this.time = time;
    }
}
