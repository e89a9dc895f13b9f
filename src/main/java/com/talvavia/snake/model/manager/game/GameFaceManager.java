/*
 * Resolves in-game emoji ids to frame animation data and plays their sounds. Negative ids from -1
 * to -4 map to bundled drawables shown as single-frame textures; other ids are looked up in
 * GameFaceModelRepo, and a face whose resources are not ready starts preloading while the hi emoji
 * is returned in its place. Audio plays through one shared MediaPlayer that is stopped before each
 * new sound and released on completion or error. downloadGFRes preloads audio and frames for every
 * owned face and marks ready ones in GameResourceManager.
 */
package com.talvavia.snake.model.manager.game;

import android.media.MediaPlayer;
import android.text.TextUtils;

import com.talvavia.snake.app.config.skin.GameFaceConfig;
import com.talvavia.snake.cmpchat.R;
import com.talvavia.snake.game.source.texture.frame.FrameRuleInfo;
import com.talvavia.snake.game.source.texture.frame.FrameRuleTexture;
import com.talvavia.snake.model.entity.article.good.articleModel.GameFaceModel;
import com.talvavia.snake.model.manager.configManager.GameResourceManager;
import com.talvavia.snake.model.repo.GameFaceModelRepo;
import com.talvavia.snake.resource.loader.GameResLoader;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.storage.GamePrefUtil;

import io.reactivex.rxjava3.core.Single;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * 表情
 */
public class GameFaceManager {
    /**
     * Keys are the negative built-in ids, values are drawable resources, checked before any repo
     * lookup.
     */
    private static HashMap<Integer, Integer> defaultGF = new HashMap<>();

    /**
     * Default single frame: turn time 360, rules from getRules(1) giving {{0}}, and a URL list
     * holding one empty string, paired with a drawable id.
     */
    private static int[] defaultTurn = {360};

    private static int[][] defaultRules = getRules(1);

    private static ArrayList<String> defaultUrl = new ArrayList<>();

    static {
        defaultUrl.add("");
        defaultGF.put(-1, R.drawable.emoji_hi);
        defaultGF.put(-2, R.drawable.emoji_good);
        defaultGF.put(-3, R.drawable.emoji_sorry);
        defaultGF.put(-4, R.drawable.emoji_pass);
    }

    public static void downloadGFRes() {
        try {
            // 预加载必要GF skin
            preloadMineGF();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static FrameRuleInfo getGFFrameInfo(int res_id) {
        GameFaceConfig faceConfig = getGameFaceById(res_id);
        if (faceConfig != null) {
            return new FrameRuleInfo(faceConfig.getTurnTime(), faceConfig.getRules(), faceConfig.getTextures());
        }
        return null;
    }

    public static FrameRuleTexture getGFFrameTexture(int res_id) {

        if (defaultGF.containsKey(res_id)) {
            int default_res = defaultGF.get(res_id);
            return new FrameRuleTexture(defaultTurn, defaultRules, defaultUrl, default_res);
        }

        GameFaceConfig faceConfig = getGameFaceById(res_id);
        if (faceConfig != null) {
            // When the face is not ready, preload starts and this call falls back to emoji_hi; a
            // later call can return the real frames once ready.
            if (faceConfig.isReady()) {
                return new FrameRuleTexture(faceConfig.getTurnTime(), faceConfig.getRules(), faceConfig.getTextures());
            } else {
                faceConfig.preload();
            }
        }

        return new FrameRuleTexture(defaultTurn, defaultRules, defaultUrl, R.drawable.emoji_hi);
    }

    public static GameFaceConfig getGameFaceById(int gfID) {
        GameFaceModelRepo repo = GameFaceModelRepo.getInstance();
        GameFaceModel data = repo.getDataById(gfID);
        if (data != null) {
            return data.getGameResource();
        } else {
            return null;
        }
    }


    /**
     * Builds one single-frame rule per step, e.g. turnTime 3 gives {{0},{1},{2}}; 0 gives an empty
     * array.
     */
    public static int[][] getRules(int turnTime) {
        int[][] rules = new int[turnTime][];

        for (int i = 0; i < turnTime; i++) {
            rules[i] = new int[]{i};
        }

        return rules;
    }


    /**
     * One player is shared by all faces, so starting a sound cuts off the previous one.
     */
    private static MediaPlayer mp;

    public static Single<Boolean> playAudio(int gfID, boolean bl) {
        boolean openAudio = GamePrefUtil.getInstance().getBoolean("game_gif_sound", true);
        // bl forces playback even when the game_gif_sound preference is off.
        if (bl || openAudio) {
            GameFaceConfig gfConfig = getGameFaceById(gfID);
            if (gfConfig != null && !TextUtils.isEmpty(gfConfig.audio_url)) {
                String audioPath = GameResLoader.isSkinCachedWithPath(gfConfig.audio_url);
                // An uncached file starts the audio download and reports false, so a later call
                // for the same face can play it.
                if (TextUtils.isEmpty(audioPath)) {
                    gfConfig.preloadAudio();
                    return Single.just(false);
                } else {
                    // The player is set up on SmallIOScheduler, so the synchronous prepare call
                    // runs there and not on the caller's thread.
                    return Single.<Boolean>create(emitter -> {
                        stopPlay();
                        MediaPlayer player = new MediaPlayer();
                        mp = player;
                        try {
                            player.setDataSource(audioPath);
                            player.setOnCompletionListener(p -> {
                                p.release();
                                // The identity check keeps a finished older player from clearing a
                                // newer one that has replaced it in mp.
                                if (mp == p) mp = null;
                            });
                            player.prepare();
                            player.start();
                            emitter.onSuccess(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                            player.release();
                            if (mp == player) mp = null;
                            // Setup errors are reported as false, not as an error signal, so
                            // subscribers need no error handler.
                            emitter.onSuccess(false);
                        }
                    }).subscribeOn(RxSchedulers.SmallIOScheduler);
                }
            }

            return Single.just(false);
        }

        return Single.just(false);
    }

    private static void preloadMineGF() {
        Collection<GameFaceModel> list = GameFaceModelRepo.getInstance().getMineAllList();
        // 如果没加载过
        for (GameFaceModel item : list) {
            GameFaceConfig config = item.getGameResource();
            config.preloadAudio();

            // The GameResourceManager flag skips faces already recorded as ready; audio is
            // preloaded for each one regardless.
            if (!GameResourceManager.getGF(config.getId())) {
                if (config.isReady()) {
                    GameResourceManager.setGF(config.getId(), true);
                } else {
                    config.preload();
                }
            }
        }
    }

    private static void stopPlay() {
        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
        }
    }
}
