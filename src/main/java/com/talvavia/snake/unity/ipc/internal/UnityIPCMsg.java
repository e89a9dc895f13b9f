/*
 * Carries one call between Android and Unity: a uri, a type of request or response, a request id
 * and JSON payload strings. Each send method fills the payload, sets the type and passes the whole
 * message to UnityNativeService.nativeCallUnity. A reply reuses the same object, so the uri and
 * reqId of the incoming request go back unchanged. Response payloads are wrapped in RspData with a
 * status code, and the getters parse the stored strings back with Gson.
 */
package com.talvavia.snake.unity.ipc.internal;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.unity.UnityNativeService;

import java.io.Serializable;

public class UnityIPCMsg implements Serializable {
    private final String uri;
    private int type;
    private String reqData;
    private int reqId;
    private String rspData;

    public UnityIPCMsg(String uri){
        this.uri = uri;
    }

    @Nullable
    public JsonObject getReqData(){
        // An empty or unset payload returns null and is never parsed.
        if (TextUtils.isEmpty(this.reqData)){
            return null;
        }

        return GsonExt.get().fromJson(this.reqData, JsonObject.class);
    }

    @Nullable
    public RspData getRspData(){
        if (TextUtils.isEmpty(this.rspData)){
            return null;
        }

        // The response comes back as the RspData wrapper, so msg holds the payload as text.
        return GsonExt.get().fromJson(this.rspData, RspData.class);
    }

    public void sendFailedRspData(int code, String msg){
        RspData rspData = new RspData(code, msg);
        // A failure reply keeps the reqId as it was received; only rspData and type change.
        this.rspData = GsonExt.get().toJson(rspData);
        this.type = TYPE_RSP;
        UnityNativeService.nativeCallUnity(this);
    }

    public void sendReqData(JsonObject reqData){
        this.reqData = reqData.toString();
        this.type = TYPE_REQ;
        // A plain request gets an id from the shared counter but registers no callback for it.
        this.reqId = ReqIdMapper.getPid();
        UnityNativeService.nativeCallUnity(this);
    }

    public void sendSuccessRspData(JsonObject rspData){
        // The JSON object is stored as its text inside msg, so the reply is JSON with a string
        // field that itself holds JSON.
        RspData r = new RspData(CODE_SUCCESS, rspData.toString());
        this.rspData = GsonExt.get().toJson(r);
        this.type = TYPE_RSP;
        UnityNativeService.nativeCallUnity(this);
    }

    public void sendReqData(String reqData){
        this.reqData = reqData;
        this.type = TYPE_REQ;
        this.reqId = ReqIdMapper.getPid();
        UnityNativeService.nativeCallUnity(this);
    }

    public void sendSuccessRspData(String rspData){
        RspData r = new RspData(CODE_SUCCESS, rspData);
        this.rspData = GsonExt.get().toJson(r);
        this.type = TYPE_RSP;
        UnityNativeService.nativeCallUnity(this);
    }

    public void sendReqData(String reqData, IUnityIPCCall callback){
        this.reqData = reqData;
        this.type = TYPE_REQ;
        // A null callback still gets a fresh id from ReqIdMapper, and nothing is stored under that
        // id.
        this.reqId = ReqIdMapper.addCallback(callback);
        UnityNativeService.nativeCallUnity(this);
    }

    public String getReqDataString(){
        return this.reqData;
    }

    public int getReqId(){
        return reqId;
    }

    public int getType() {
        return type;
    }

    public String getUri() {
        return uri;
    }

    @Override
    @NonNull
    public String toString() {
        // Serializes every field, with reqData and rspData kept as strings.
        return GsonExt.get().toJson(this);
    }

    public static class RspData {
        public final int code;
        public final String msg;
        public RspData(int code, String msg){
            this.code = code;
            this.msg = msg;
        }
    }

    public static final int TYPE_REQ = 1;
    public static final int TYPE_RSP = 2;

    public static final int CODE_SUCCESS = 200;
    public static final int CODE_NOT_IMPLEMENTED = 500;
    public static final int CODE_NORMAL_ERROR = 501;
}
