/*
 * Runs the shared room voice logic on the Zego engine. The constructor builds a ZegoEngineConfig
 * from the application context with multi-room off and debug mode tied to the build environment,
 * and getRoomStreamAdapter supplies Zego's default stream adapter.
 */
package com.talvavia.snake.module.voice.single.internal.impl;

import com.talvavia.snake.helper.other.PackageHelper;
import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.voice.internal.VoiceEngine;
import com.talvavia.voice.zego.ZegoDefaultRoomStreamAdapter;
import com.talvavia.voice.zego.ZegoEngineConfig;

/**
 * 使用即构引擎实现的房间内语聊系统
 *
 */
public class SkSingleRoomZegoVoice extends SkSingleRoomVoiceImpl {

    public SkSingleRoomZegoVoice() {
        // 替换为实际的应用凭据
        super(new ZegoEngineConfig.Builder(UtilConfig.getApplication())
                .setAppId(0L)
                .setAppSign("YOUR_ZEGO_APP_SIGN")
                .setMultiRoom(false)
                .setDebug(PackageHelper.isDebugEnv())
                .create());
    }

    @Override
    protected VoiceEngine.IRoomStreamAdapter getRoomStreamAdapter() {
        return new ZegoDefaultRoomStreamAdapter();
    }
}
