/*
 * Keys for user settings, each with an SPMark default of true. TeamPosOpen and OPEN_JOIN_TIP use
 * spType 3, and the others use spType 1.
 */
package com.talvavia.snake.model.define.pref;

import com.talvavia.annotation.kv.SPMark;

public interface SettingDef {

    @SPMark(defaultBool = true, spType = 3, type = 5)
    String TeamPosOpen = "TeamPosOpen";

    /**
     * 音频消息开启
     */
    @SPMark(defaultBool = true, spType = 1, type = 5)
    String AudioMsgOpen = "AudioMsgOpen";

    @SPMark(defaultBool = true, spType = 1, type = 5)
    String OffRecordScreenOpen = "OffRecordScreenOpen";

    @SPMark(defaultBool = true, spType = 1, type = 5)
    String OffRecordScreenTipsFirst = "OffRecordScreenTipsFirst";

    @SPMark(defaultBool = true, spType = 3, type = 5)
    String OPEN_JOIN_TIP = "open_join_tip";
}
