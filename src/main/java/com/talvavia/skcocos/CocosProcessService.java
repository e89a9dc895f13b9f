/*
 * Returns a fixed notification channel id and channel name, plus a title, for this process
 * service. The title is read from app_name once, when the class initializes, so UtilConfig must
 * already hold the application at that point.
 */
package com.talvavia.skcocos;

import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.service.IProcessService;

public class CocosProcessService extends IProcessService {

    private static final String channelName = "cocos_service";
    private static final String channelId = "cocos_process_service";
    private static final String title = UtilConfig.getApplication().getString(R.string.app_name);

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
