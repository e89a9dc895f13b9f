/*
 * Signals whether a request succeeded without reading any response body: success carries nothing,
 * and failure carries only the error code.
 */
package com.talvavia.snake.net.http.handler.friend;

import com.google.gson.JsonObject;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

public class RemoveFocusHandler extends BaseHandler {
    private RemoveFocusCallback callback;
    
    public RemoveFocusHandler(RemoveFocusCallback callback) {
        this.callback = callback;
    }
    
    @Override
    public void onFail(String _error_code, JsonObject response) {
        // Unlike several sibling handlers, this one does not null-check callback, so a callback
        // must be supplied.
        callback.onFailure(_error_code);
    }
    
    @Override
    public void onOk(JsonObject response) throws Exception {
        callback.onSucess();
    }
    
    public interface RemoveFocusCallback {
        void onSucess();
        
        void onFailure(String _error_code);
    }
}
