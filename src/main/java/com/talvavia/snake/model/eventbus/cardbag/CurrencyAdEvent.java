package com.talvavia.snake.model.eventbus.cardbag;

/**
 * <br> 描述: 游币广告刷新事件
 */
public class CurrencyAdEvent {

    /**
     * 事件类型
     */
    public int code;

    //刷新tab item上 视频小点
    public static final int CODE_REFRESH_TAB_DOT = 1;

    //观看视频 来获取游币
    public static final int CODE_WATCH_VIDEO = 2;


    /**
     * code should be one of the CODE_ constants; other values are accepted unchecked.
     */
    public CurrencyAdEvent(int code){
        this.code = code;
    }


}
