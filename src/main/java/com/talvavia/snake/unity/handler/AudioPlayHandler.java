/*
 * Plays chat voice messages on Unity's request. handle picks play or stop; playback downloads the
 * audio to a local file, then plays it with a MediaPlayer, and state changes go back to Unity as
 * command 10 with a status, code and the current url. All state is static and shared. Every stop
 * increments playToken, so a download that completes after a newer play or stop request does not
 * start playback.
 */
package com.talvavia.snake.unity.handler;

import android.media.MediaPlayer;

import com.talvavia.snake.FileContracts;
import com.talvavia.snake.download.RxDownloader;
import com.talvavia.snake.module.chat.voice.ChatAudio;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.rxjava.SimpleObserver;
import com.talvavia.snake.unity.UnityBindPublisher;
import com.talvavia.snake.unity.model.DataModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.io.File;

import org.json.JSONObject;

public class AudioPlayHandler {

    private static MediaPlayer mediaPlayer;
    private static String audioPath;
    private static String audioUrl = "";
    private static volatile int playToken;

    /**
     * Values sent in the "status" field of the callback.
     */
    public static final int LOAD_SUCCESS = 1;
    public static final int LOAD_FAILED = 2;
    public static final int START_PLAY = 3;
    public static final int STOP_PLAY = 4;

    private static void callback2Unity(int status, int code) {
        DataModel model = new DataModel()
                .setCommand(10)
                .addParam("status", status)
                .addParam("code", code)
                .addParam("url", audioUrl);
        UnityBindPublisher.sendMessage(model);
    }

    /**
     * A false or missing "is_play" stops without notifying Unity; "content" is parsed by
     * ChatAudio.fromString.
     */
    public static void handle(JSONObject jsonObject) {
        boolean isPlay = jsonObject.optBoolean("is_play");
        String localPath = jsonObject.optString("content");
        if (isPlay) {
            playAudio(localPath);
        } else {
            stopAudio(false);
        }
    }

    private static void playAudio(String chatAudioString) {
        // Stopping first releases any current player, sends STOP_PLAY and increments the token, so
        // the token captured next belongs to this request alone.
        stopAudio(true);
        final int token = playToken;

        final ChatAudio chatAudio = ChatAudio.fromString(chatAudioString);
        audioUrl = chatAudio.getUrl();
        audioPath = url2LocalPath(chatAudio.getUrl(), FileContracts.AUDIO_BASE_FOLDER);

        RxDownloader.downloadAsync(chatAudio.getUrl(), audioPath)
                .subscribeOn(RxSchedulers.DownloadScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<File>() {
                    @Override
                    public void onComplete() {
                        // A newer play or stop has changed the token, so this download is stale
                        // and is dropped.
                        if (token != playToken) return;
                        callback2Unity(LOAD_SUCCESS, 200);
                        onAudioLoadSuccess(chatAudio);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are reported without a token check.
                        callback2Unity(LOAD_FAILED, 500);
                    }
                });
    }

    private static void onAudioLoadSuccess(ChatAudio chatAudio) {
        try {
            mediaPlayer = new MediaPlayer();
            // Audio from the current user plays from its local path, mapped through url2LocalPath;
            // other users' audio plays from the file downloaded from its url.
            if (!LoginHelper.getUid().equals(chatAudio.getUid())) {
                audioPath = url2LocalPath(chatAudio.getUrl(), FileContracts.AUDIO_BASE_FOLDER);
            } else {
                audioPath = url2LocalPath(chatAudio.getLocalPath(), FileContracts.AUDIO_BASE_FOLDER);
            }
            mediaPlayer.setDataSource(audioPath);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Finishing playback releases the player and tells Unity STOP_PLAY.
                    stopAudio(true);
                }
            });
            // Synchronous prepare on the main thread, since the observer runs there.
            mediaPlayer.prepare();
            mediaPlayer.start();
            callback2Unity(START_PLAY, 200);
        } catch (Exception e) {
            e.printStackTrace();
            // Any setup or playback failure releases the player and reports STOP_PLAY.
            stopAudio(true);
        }
    }

    private static void stopAudio(boolean needCallback) {
        playToken++;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (needCallback) callback2Unity(STOP_PLAY, 200);
    }

    /**
     * Maps a url to a file in dir named after the url's last segment without its extension, e.g.
     * ".../a/voice.aac" with the audio folder gives folder + "voice.m4a"; a null url gives "".
     */
    public static String url2LocalPath(String url, String dir) {
        String localPath = "";
        int dot;
        String fileName;
        if (null != url) {
            int startIndex = url.lastIndexOf("/");
            startIndex = startIndex + 1 > url.length() ? url.length() : startIndex;
            // With no slash, startIndex is -1 and the whole url becomes the file name.
            fileName = url.substring(startIndex + 1);
            dot = fileName.lastIndexOf(".");
            // A name without a dot is kept whole.
            dot = dot == -1 ? fileName.length() : dot;
            if (dir.equals(FileContracts.AUDIO_BASE_FOLDER)) {
                localPath = dir + fileName.substring(0, dot) + ".m4a";
            } else {
                // Folders other than the audio folder get the ".a" extension.
                localPath = dir + fileName.substring(0, dot) + ".a";
            }
        }
        return localPath;
    }

}
