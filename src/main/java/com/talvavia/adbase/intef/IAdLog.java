/*
 * Single-method sink that receives the tag and message log lines ad code reports.
 */
package com.talvavia.adbase.intef;

/**
 * 广告内部通信日志接口，广告内部状态实时通知，方便对接者了解广告内部运行状况
 */

public interface IAdLog {
    void log(String tag, String msg);
}
