/*
 * Result codes for network calls: 200 for success, 500–503 for failures.
 */
package com.talvavia.net.def;

/**
 * 网络接口返回值预制
 */
public interface NetDef {
    int CODE_SUCCESS = 200;
    int CODE_NOTIMPLEMENTED = 500;
    int CODE_FAILED = 501;
    int CODE_CANCELED = 502;
    int CODE_TIMEOUT = 503;
}
