/*
 * Forwards log strings to at most one ILogListener; registering replaces the previous one, and
 * logs are dropped while none is registered.
 */
package com.talvavia.libgl.factory;

/**
 * 将日志转发给已注册的 ILogListener
 */
public class LogHandler {

    private static volatile ILogListener logListener = null;

    public static void onLog(String log){
        // Reading the volatile field once means a concurrent unregister between the null check and
        // the call cannot cause a NullPointerException.
        ILogListener listener = logListener;
        if (listener!=null){
            listener.onLog(log);
        }
    }

    public static void registerListener(ILogListener log){
        logListener = log;
    }

    public static void unregisterListener(){
        logListener = null;
    }
 }
