/*
 * Preview dialog for a highlight video, built on ScreenRecorderPreview. show picks the video path
 * from HighlightManager and opens the preview through FragmentUtil. While an export is running,
 * the constructor removes the click listeners and replaces the player with the video's first frame
 * under a mask.
 */
package com.talvavia.snake.module.game.ui.game;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.talvavia.highlight.HighlightManager;
import com.talvavia.snake.lib.media.MediaUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;

public class HighlightRecorderPreview extends ScreenRecorderPreview {

    public HighlightRecorderPreview(@NonNull Context context, boolean isExporting, String videoPath) {
        super(context, videoPath);

        // The video is paused and hidden rather than played, and its first frame is shown in its
        // place.
        if (isExporting) { // 正在导出的处理
            cancelAllClickListener();
            tvTips.setVisibility(View.VISIBLE);
            recordVideoView.pause();
            recordVideoView.setVisibility(View.GONE);
            ivExportingMask.setVisibility(View.VISIBLE);
            ivHighlightExporting.setVisibility(View.VISIBLE);
            ivHighlightExporting.setImageBitmap(MediaUtil.getVideoFirstFrameBitmap(videoPath));
        }
    }

    @Override
    protected void onViewEvent() {

    }

    /**
     * 展示预览
     * @param context
     */
    public static void show(Context context){
        // 不在导出中 并且有保存过路径
        String videoPath;
        boolean exporting = HighlightManager.getInstance().isExporting();
        // A finished export's path is preferred; while an export is running, or when no export
        // path is saved, the last recorded video is used, so exporting true always takes
        // getLastVideoPath.
        if (!exporting && !TextUtils.isEmpty(HighlightManager.getInstance().getExportVideoPath())) {
            videoPath = HighlightManager.getInstance().getExportVideoPath();
        } else {
            videoPath = HighlightManager.getInstance().getLastVideoPath();
        }

        // Nothing is shown when the chosen source has no path.
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }
        FragmentUtil.show(context, new HighlightRecorderPreview(context, exporting, videoPath));
    }
}
