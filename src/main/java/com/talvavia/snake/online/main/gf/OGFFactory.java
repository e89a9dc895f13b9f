/*
 * Keeps the game-face (emoji) bubbles shown over snakes. addGF takes an OGFInfo from a reuse pool,
 * binds it to a body segment, adds it to the active list and may play its sound. draw advances
 * every active face one frame and renders them in batches of step. After each draw pass, faces
 * whose frame animation has ended are reset and moved back into the pool. Textures load lazily on
 * the first draw that has something to render.
 */
package com.talvavia.snake.online.main.gf;

import com.talvavia.libgl.sprite2d.MultiSprite;
import com.talvavia.snake.R;
import com.talvavia.snake.game.source.plist.AtlasEntity;
import com.talvavia.snake.game.source.texture.AtlasTextureCache;
import com.talvavia.snake.model.manager.game.GameFaceManager;
import com.talvavia.snake.module.gameSingle.gameController.gameObjectManager.OffGameResManager;
import com.talvavia.snake.online.main.game.OBodyInfo;
import com.talvavia.snake.online.main.game.OSnakeInfo;
import com.talvavia.snake.resource.internal.PathType;
import com.talvavia.snake.resource.loader.TextureLoader;

import java.util.ArrayList;
import java.util.List;

// 游戏表情管理
public class OGFFactory {
    private static final String AUDIO_PLIST_DIR = "game/emoji";
    private static final String AUDIO_PLIST = "face_audio_icon.plist";
    private static final String AUDIO_PNG_PATH = AUDIO_PLIST_DIR + "/" + "face_audio_icon.png";


    public static float sPlayAudioDis = 1.5f;
    /**
     * Squared threshold, computed once at class load from 1.5, so 2.25; assigning sPlayAudioDis
     * later leaves this value unchanged.
     */
    public static float sPlayAudioDis2 = sPlayAudioDis * sPlayAudioDis;
    /**
     * 每批绘制的表情数量
     */
    private static int step = 5;
    /**
     * 游戏表情信息
     */
    private List<OGFInfo> ogfInfos;
    /**
     * Pool of reset instances that getGFInfo reuses before allocating new ones.
     */
    private List<OGFInfo> recycleInfos;
    /**
     * 标准表情宽高
     */
    private float width = 0.456f;
    private float height = 0.37600002f;
    /**
     * Texture slots for one batch: slot 0 the background, slots 1..step the face frames, slot step
     * + 1 the audio icon.
     */
    private int[] textures;

    /**
     * -1 marks a texture not loaded yet; checkTexture fills each one once.
     */
    private int bgId = -1;
    private int audioIconId = -1;
    private AtlasTextureCache mAudioTextureCache;


    public OGFFactory() {
        ogfInfos = new ArrayList<>();
        recycleInfos = new ArrayList<>();
        textures = new int[step + 2];
    }

    private void checkRecycle() {
        OGFInfo gfInfo;
        for (int i = 0; i < ogfInfos.size(); i++) {
            gfInfo = ogfInfos.get(i);
            if (!gfInfo.isAvailable()) {
                ogfInfos.remove(i);
                recycleGF(gfInfo);
                // Step back so the element shifted into index i is not skipped.
                i--;
            }
        }
    }

    private void checkTexture() {
        if (bgId == -1) {
            bgId = TextureLoader.getGlTextureIdFromRes(R.drawable.emoji_bg);
        }
        // 游戏音频资源
        if (audioIconId == -1) {
            AtlasEntity atlas = OffGameResManager.get().parse(AUDIO_PLIST_DIR, AUDIO_PLIST, PathType.FROM_ASSET);
            mAudioTextureCache = new AtlasTextureCache(atlas, "face_audio_icon_%02d.png");
            audioIconId = OffGameResManager.get().parse(AUDIO_PNG_PATH, PathType.FROM_ASSET).getTextureId();
        }
    }

    /**
     * Reuses a pooled instance when one exists, otherwise creates one at the standard width and
     * height.
     */
    private OGFInfo getGFInfo() {
        if (recycleInfos.size() > 0)
            return recycleInfos.remove(0);
        return new OGFInfo(width, height);
    }

    private void recycleGF(OGFInfo gf) {
        gf.reset();
        ogfInfos.remove(gf);
        recycleInfos.add(gf);
    }

    public void addGF(OSnakeInfo selfInfo, OBodyInfo bodyInfo, int type) {
        OGFInfo gf = getGFInfo();
        gf.setGF(bodyInfo, type);
        ogfInfos.add(gf);
        // 游戏表情辅助语音接口
        OSnakeInfo snakeInfo = bodyInfo.snakeInfo;
        double disX = snakeInfo.headX - selfInfo.headX;
        double disY = snakeInfo.headY - selfInfo.headY;
        // Compares the squared distance between the two heads, so no square root is needed;
        // offsets of 1.0 and 1.2 give 2.44, above 2.25, so no sound plays.
        if (disX * disX + disY * disY <= OGFFactory.sPlayAudioDis2) {
            // 播放音频
            GameFaceManager.playAudio(type, snakeInfo.isSnakeSelf).subscribe();
        }
    }

    public void draw(MultiSprite multiSprite) {
        int count = ogfInfos.size();
        if (count <= 0) return;
        OGFInfo gfInfo;
        checkTexture();
        // Sizes the buffers for a full batch, since each face can take up to three sprites' worth
        // of data.
        multiSprite.setSpriteCount(3 * step);
        float[] vertex = multiSprite.getVertexArray();
        float[] textureBuffer = multiSprite.getTextureArray();
        int vIndex = 0;
        int tIndex = 0;
        int drawIndex = 0;
        for (int i = 0; i < count; i++) {
            int index = i % step;
            // Start of a new batch: fresh texture slots, and write offsets rewind to the buffer
            // start because the previous batch has already been drawn.
            if (index == 0) {
                textures = new int[step + 2];
                textures[0] = bgId;
                textures[step + 1] = this.audioIconId;
                vIndex = 0;
                tIndex = 0;
                drawIndex = 0;
            }

            gfInfo = ogfInfos.get(i);
            gfInfo.onFrame();

            textures[index + 1] = gfInfo.getCurrentTextureId();
            // 8 * 3 point 1 point 3 * float
            gfInfo.setVertex(vertex, vIndex, index + 2);
            // A face writes 8 vertices of 3 floats and reserves 8 texture points of 2 floats,
            // counted as 2 sprites.
            vIndex += 8 * 3;
            tIndex += 8 * 2;
            drawIndex += 2;

            // The audio icon adds one more 4-vertex sprite to the same batch, bound to the last
            // texture slot.
            if (gfInfo.renderAudioIcon) {
                gfInfo.setAudioVertex(vertex, textureBuffer, vIndex, tIndex, step + 2, mAudioTextureCache);
                drawIndex += 1;
                vIndex += 4 * 3;
                tIndex += 4 * 2;
            }

            // Flush on a full batch or on the last face; with 7 faces, one draw runs at i = 4 for
            // five faces and another at i = 6 for the remaining two.
            if (index == step - 1 || i == count - 1) {
                multiSprite.setSpriteCount(drawIndex);
                multiSprite.refreshVertexBuffer();
                multiSprite.refreshTextureBuffer();
                multiSprite.drawSelf(textures);
            }
        }
        // 回收检测，只包含表情信息的回收。
        checkRecycle();
    }
}
