/*
 * Passes each HTTP result to the global BaseHandler.mInterrupter, when one is set and the result
 * is non-null, as its code plus the whole result serialized to a Gson JsonObject, then returns
 * false so nothing is intercepted.
 */
package com.talvavia.snake.net.oknet.interceptors;

import com.talvavia.net.internal.HttpResult;
import com.talvavia.net.interreptors.IHttpResultInterrupter;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.net.http.handler.base.IBaseHandlerInterrupter;

public class SKHttpResultInterrupter implements IHttpResultInterrupter {
    @Override
    public boolean interrupter(HttpResult result) {

        IBaseHandlerInterrupter interrupter = BaseHandler.mInterrupter;
        if(null != interrupter && result != null){
           interrupter.onResult(result.getCode(), GsonExt.get().toJsonTree(result).getAsJsonObject());
        }
        //不拦截服务端错误
        return false;
    }
}
