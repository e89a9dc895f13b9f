/*
 * ObservableSubscribeHooker consults it on each HttpResult before checking success.
 */
package com.talvavia.net.interreptors;

import com.talvavia.net.internal.HttpResult;

/**
 * 网络过程中的结果过滤器，返回 true 时结果不再向下游传递
 */
public interface IHttpResultInterrupter {
    boolean interrupter(HttpResult result);
}
