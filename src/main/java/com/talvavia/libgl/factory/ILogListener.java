/*
 * Callback interface that receives each log string LogHandler forwards to it.
 */
package com.talvavia.libgl.factory;

public interface ILogListener {
    void onLog(String logStr);
}
