/*
 * Parses the message-server address and heartbeat rates from "data" into an AddressInfo and passes
 * it to this class's Callback. The port can be replaced by a value taken from AppInfoFragment.
 */
package com.talvavia.snake.net.http.handler;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.talvavia.snake.module.debug.debugInfo.AppInfoFragment;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

public class GetMsAddressHandler extends BaseHandler {

    public interface Callback {
        void onFail(String msg);

        void onSuccess(AddressInfo addressInfo);
    }

    private Callback callback;

    public GetMsAddressHandler(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onOk(JsonObject rspObj) {
        JsonObject data = rspObj.get("data").getAsJsonObject();
        AddressInfo addressInfo = new AddressInfo();
        // hb_rate, relay_hb_rate, ms_host and ms_port are required, and a missing key throws
        // before the callback runs.
        addressInfo.hb_rate = data.get("hb_rate").getAsInt();
        addressInfo.relay_hb_rate = data.get("relay_hb_rate").getAsInt();
        addressInfo.ms_host = data.get("ms_host").getAsString();
        // The backup host is optional and falls back to an empty string.
        addressInfo.ms_host_bak = data.has("ms_host_bak") ? data.get("ms_host_bak").getAsString() : "";
        addressInfo.ms_port = data.get("ms_port").getAsInt();
        // When AppInfoFragment.needGetPort() is true, its getMatchPort() overrides the port from
        // the server.
        if (AppInfoFragment.needGetPort()) {
            addressInfo.ms_port = AppInfoFragment.getMatchPort();
        }
        // No null check is made, so the handler needs a non-null callback.
        callback.onSuccess(addressInfo);
    }

    @Override
    public void onFail(String errorMsg, @Nullable JsonObject rspObj) {
        callback.onFail(errorMsg);
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing handler. It is created
     * only in onOk.
     */
    public class AddressInfo {
        public int hb_rate;
        public int relay_hb_rate;
        public String ms_host;
        public String ms_host_bak;
        public int ms_port;
    }

}
