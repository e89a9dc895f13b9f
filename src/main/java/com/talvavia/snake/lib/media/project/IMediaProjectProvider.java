/*
 * Contract for sources that hand out a video projection through a callback, fill in recording
 * options, and free their resources on release.
 */
package com.talvavia.snake.lib.media.project;

import com.talvavia.snake.call.action.Action;
import com.talvavia.snake.lib.media.recorder.IMediaVideoProject;
import com.talvavia.snake.lib.media.recorder.RecordOptions;

public interface IMediaProjectProvider {
    // 获取投影
    void requestMediaProject(Action<IMediaVideoProject> callback);

    // 写入录制参数
    void rejectOptions(RecordOptions options);

    void release();
}
