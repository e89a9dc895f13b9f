package com.talvavia.snake.music.model.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One Tencent-cloud track of the voice room's recent-music list. The list is stored as Gson JSON
 * and exchanged with Unity as SMusic.TencentCloudMusicBaseInfo.
 */
public class MusicData {
    private String musicId;
    private String title;
    private long duration;
    private List<String> artists;
    private int recommendType;

    public MusicData(String musicId, String title, long duration, List<String> artists, int recommendType) {
        this.musicId = musicId;
        this.title = title;
        this.duration = duration;
        this.artists = artists == null ? new ArrayList<>() : new ArrayList<>(artists);
        this.recommendType = recommendType;
    }

    public String getMusicId() {
        return musicId == null ? "" : musicId;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public long getDuration() {
        return duration;
    }

    public List<String> getArtists() {
        return artists == null ? new ArrayList<>() : artists;
    }

    public int getRecommendType() {
        return recommendType;
    }
}
