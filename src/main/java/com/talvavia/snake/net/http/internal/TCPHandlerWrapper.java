/*
 * Base handler that can run a retry task at most once per instance after a TCP failure.
 */
package com.talvavia.snake.net.http.internal;

import com.talvavia.snake.net.http.handler.base.BaseHandler;

public abstract class TCPHandlerWrapper extends BaseHandler {

    private boolean tcpRetry = false;
    private java.lang.Runnable retryTCPTask;

    /**
     * Returns true only when it has just started the retry, so the caller can skip its own failure
     * handling; later calls, or no task set, return false.
     */
    protected boolean interOnFailed(){
        if (retryTCPTask!=null && !tcpRetry) {
            tcpRetry = true;
            retryTCPTask.run();
            return true;
        }
        return false;
    }

    public void setRetryTask(Runnable retryTask){
        this.retryTCPTask = retryTask;
    }

}
