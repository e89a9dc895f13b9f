package com.talvavia.voice.internal.media;

/**
 * 本类定义了一个MediaPlayer可能会回调的所有事件，只要需要对某个事件进行监听，外部可以直接继承本类 在编译器会提示你实现(未实现)的事件，重写该事件即可。
 */
public abstract class IMediaPlayerEventHandler
        implements IMediaPlayerStateListener, IMediaPlayerNetworkStateListener, IMediaPlayerProgressUpdateListener {
}
