package com.talvavia.snake.ui.widget.anim.retry;

import com.talvavia.snake.ui.widget.anim.AnimType;
import com.talvavia.snake.ui.widget.anim.IAnimLoadCallback;
import com.talvavia.snake.ui.widget.anim.IAnimPlayCallback;

public interface IRetryStrategy {

    String SuffixMp4 = ".mp4";
    /**
     * Both resolution suffixes end in SuffixMp4, so a URL carrying either of them also ends with
     * ".mp4".
     */
    String Suffix720 = "_720.mp4";
    String Suffix1080 = "_1080.mp4";

    int Support720 = 2;
    int Support1080 = 1;

    /**
     * Requested Url Transformation
     * */
    String transformUrl(String url);

    /**
     * Cache the incoming callback event
     * */
    void stashLoadCallback(IAnimLoadCallback loadResultCallback);

    /**
     * Proxy callback events and add self interceptor
     * */
    IAnimPlayCallback proxyPlayCallback(IAnimPlayCallback playResultCallback, AnimType animType, String animUrl);

    /**
     * Listen to incoming animation callback events
     * */
    interface IInterceptor{

        void onPlaySucceed();

        boolean retryLoad();

    }

}
