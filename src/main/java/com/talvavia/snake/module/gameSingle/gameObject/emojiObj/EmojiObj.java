/*
 * Holds the state of one emoji shown over a snake. addEmoji stores the face id, binds the snake,
 * decides from the face config whether an audio icon is drawn and marks the object available.
 * EmojiCalculateObj and EmojiRenderObj read this state every frame. When the face animation ends,
 * EmojiRenderObj calls onFrameEnd, which clears the state and resets the render object so the next
 * addEmoji loads its textures again.
 */
package com.talvavia.snake.module.gameSingle.gameObject.emojiObj;

import android.text.TextUtils;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.snake.app.config.skin.GameFaceConfig;
import com.talvavia.snake.game.source.texture.AtlasTextureCache;
import com.talvavia.snake.model.manager.game.GameFaceManager;
import com.talvavia.snake.module.gameSingle.animInfo.EmojiInfo;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameObject;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.SnakeInfo;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 蛇表情渲染
 */
public class EmojiObj extends GameObject<EmojiCalculateObj, EmojiRenderObj> {

    private EmojiInfo emojiInfo;

    /**
     * -1 means no emoji is active, and onFrameEnd sets it back to -1.
     */
    private AtomicInteger gfId = new AtomicInteger(-1);

    private AtomicBoolean isAvailable = new AtomicBoolean(true);


    public boolean renderAudioIcon = false;

    protected AtlasTextureCache mAudioTextureCache;

    public EmojiObj(GLEngine engine,float positionX,float positionY) {
        super(engine);

        emojiInfo = new EmojiInfo(positionX,positionY);
    }


    /**
     * 当前接入emoji
     * @param gfId 表情id
     */
    public void addEmoji(SnakeInfo snakeInfo,int gfId){


        this.gfId.set(gfId);

        //绑定snakeInfo
        emojiInfo.snakeInfo = snakeInfo;

        //绑定gameFaceConfig
        GameFaceConfig gameFaceConfig = GameFaceManager.getGameFaceById(gfId);

        // The audio icon is drawn only when a config exists for the id and its audio_url is
        // non-empty.
        renderAudioIcon = gameFaceConfig != null && !TextUtils.isEmpty(gameFaceConfig.audio_url);

        isAvailable.set(true);
    }

    protected void onFrameEnd() {
        isAvailable.set(false);
        gfId.set(-1);

        //释放播放信息
        renderAudioIcon = false;


        //释放emoji信息
        emojiInfo.reset();
        // Clearing isInitRender makes EmojiRenderObj.loadRenderData fetch the frame texture for
        // the next gfId.
        getGameRender().reset();

    }

    @Override
    public void release() {
        super.release();
        onFrameEnd();
    }

    @Override
    public EmojiCalculateObj onCreateLogicObject() {
        return new EmojiCalculateObj(this);
    }

    @Override
    public EmojiRenderObj onCreateRenderObject() {
        return new EmojiRenderObj(this);
    }

    public EmojiInfo getEmojiInfo() {
        return emojiInfo;
    }

    public int getGfId() {
        return gfId.get();
    }

    public boolean isAvailable() {
        return isAvailable.get();
    }

}
