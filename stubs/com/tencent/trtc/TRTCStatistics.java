/* Stand-in for Tencent TRTC (com.tencent.trtc / com.tencent.liteav), which is not available: it joins no real room and plays no music; only the members the app calls. */
package com.tencent.trtc;

public class TRTCStatistics {
    public int appCpu;
    public int systemCpu;
    public int rtt;
    public int upLoss;
    public int downLoss;
}
