/* Stand-in for Tencent TRTC (com.tencent.trtc / com.tencent.liteav), which is not available: it joins no real room and plays no music; only the members the app calls. */
package com.tencent.liteav.audio;

/** Background music of the room; without the SDK no music starts. */
public class TXAudioEffectManager {

    public interface TXMusicPlayObserver {
        void onStart(int id, int errCode);

        void onPlayProgress(int id, long curPtsMS, long durationMS);

        void onComplete(int id, int errCode);
    }

    public static class AudioMusicParam {
        public int id;
        public String path;
        public int loopCount;
        public boolean publish;
        public boolean isShortFile;
        public long startTimeMS;
        public long endTimeMS;

        public AudioMusicParam(int id, String path) {
            this.id = id;
            this.path = path;
        }
    }

    public boolean startPlayMusic(AudioMusicParam param) { return false; }

    public void stopPlayMusic(int id) { }

    public void pausePlayMusic(int id) { }

    public void resumePlayMusic(int id) { }

    public void seekMusicToPosInMS(int id, int pts) { }

    public void setMusicSpeedRate(int id, float speedRate) { }

    public void setMusicPlayoutVolume(int id, int volume) { }

    public void setMusicPublishVolume(int id, int volume) { }

    public void setAllMusicVolume(int volume) { }

    public long getMusicCurrentPosInMS(int id) { return 0; }

    public long getMusicDurationInMS(String path) { return 0; }

    public void setMusicObserver(int id, TXMusicPlayObserver observer) { }
}
