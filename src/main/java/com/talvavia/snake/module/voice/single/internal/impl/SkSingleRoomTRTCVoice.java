/*
 * Runs the shared room voice logic on the TRTC engine. The constructor builds a TRTCEngineConfig
 * from the application context, with debug mode following the build environment.
 */
package com.talvavia.snake.module.voice.single.internal.impl;

import com.talvavia.snake.helper.other.PackageHelper;
import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.voice.internal.VoiceEngine;
import com.talvavia.voice.internal.impl.RoomStreamAdapter;
import com.talvavia.voice.trtc.TRTCEngineConfig;

/**
 * 使用腾讯云引擎实现的房间内语聊系统
 *
 */
public class SkSingleRoomTRTCVoice extends SkSingleRoomVoiceImpl {

    public SkSingleRoomTRTCVoice() {
        // 替换为实际的应用凭据
        super(new TRTCEngineConfig.Builder(UtilConfig.getApplication())
                .setAppId(0)
                .setAppSecret("YOUR_TRTC_APP_SECRET")
                .setDebug(PackageHelper.isDebugEnv())
                .create());
    }

    @Override
    protected VoiceEngine.IRoomStreamAdapter getRoomStreamAdapter() {
        // The engine uses this generic adapter for room stream handling, where the Zego variant
        // supplies its own.
        return new RoomStreamAdapter();
    }
}
