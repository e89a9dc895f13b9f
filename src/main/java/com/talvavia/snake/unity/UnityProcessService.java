/*
 * Supplies the fixed channel id, channel name and title values that IProcessService asks for on
 * behalf of the Unity process; the title is read from the app_name string resource once, when the
 * class is loaded.
 */
package com.talvavia.snake.unity;

import com.talvavia.snake.R;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.service.IProcessService;

public class UnityProcessService extends IProcessService {

    private static final  String channelId   = "unity_process_service";
    private static final  String channelName = "unity_service";
    private static final String title      = ResHelper.getString(R.string.app_name);

    @Override
    public String getChannelId() {
        return channelId;
    }

    @Override
    public String getChannelName() {
        return channelName;
    }

    @Override
    public String getTitle() {
        return title;
    }
}
