/*
 * Shows emoji faces over snakes and pools EmojiObj instances so that finished ones are reused, not
 * rebuilt. addGFById takes an object from the pool or makes one, adds it to the calculate list and
 * starts its sound. After each calculate-list update, objects that are no longer available go back
 * to the pool. reset moves every live object to the pool, while release drops both the pool and
 * the list.
 */
package com.talvavia.snake.module.gameSingle.gameObjectGroup.gameface;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.libgl.glbase.PosController;
import com.talvavia.snake.helper.other.sound.OffGameVoiceUtil;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.model.manager.game.GameFaceManager;
import com.talvavia.snake.module.gameSingle.gameObject.emojiObj.EmojiObj;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.SnakeInfo;
import com.talvavia.snake.module.gameSingle.gameObjectGroup.implGroup.GameObjectGroup;

import java.util.ArrayList;
import java.util.List;

public class GFObjGroup extends GameObjectGroup<EmojiObj, GFObjGroupLogic, GFObjGroupRender> {
    /**
     * -1 marks a size not yet computed, and initSize fills both values the first time a new object
     * is needed.
     */
    private float width = -1f;
    private float height = -1f;

    private List<EmojiObj> recycleObj = new ArrayList<>();

    public GFObjGroup(GLEngine glEngine) {
        super(glEngine);
    }

    private EmojiObj getEmojiObj() {
        if (recycleObj.size() > 0) {
            // Reuses the oldest pooled object, which keeps the size it was built with.
            return recycleObj.remove(0);
        } else {
            initSize();
            return new EmojiObj(glEngine, width, height);
        }
    }

    private void initSize() {
        if (width == -1f || height == -1f) {
            PosController posController = getGlEngine().getPosController();

            width = posController.toGlSize(ScreenUtil.dip2px(106));
            height = posController.toGlSize(ScreenUtil.dip2px(82));
            // Each side is a dp size turned into screen pixels, then into GL units, then shrunk to
            // 80 percent.
            width = width * 0.8f;
            height = height * 0.8f;
        }
    }

    public void addGFById(SnakeInfo snakeInfo, int GFId) {
        if (snakeInfo == null) return;

        EmojiObj emojiObj = getEmojiObj();
        getCalculateData().add(emojiObj);
        emojiObj.addEmoji(snakeInfo, GFId);
        // Each emoji sets the snake's emoji cooldown counter back to 300.
        snakeInfo.snakeStatus.emojiCDFrameCount = 300;

        GameFaceManager.playAudio(GFId, !snakeInfo.isSnakeAi).subscribe(playOn2D -> {
            // If the face's audio was not played on the 2D path, a fixed fallback sound plays
            // instead.
            if (!playOn2D) {
                OffGameVoiceUtil.getInstance().play(41);
            }
        });
    }


    @Override
    public void release() {
        super.release();
        recycleObj.clear();
        getCalculateData().clear();
    }

    public void reset() {
        for (EmojiObj emojiObj : getCalculateData()) {
            emojiObj.release();
            recycleObj.add(emojiObj);
        }
        getCalculateData().clear();
    }

    @Override
    public void updateCalculateData() {
        super.updateCalculateData();

        List<EmojiObj> data = getCalculateData();
        for(int i = 0; i < data.size(); i++) {
            EmojiObj emojiObj = data.get(i);
            if (!emojiObj.isAvailable()) {
                // The i-- keeps the loop on the element that slid into the removed slot, so
                // finished objects that sit next to each other are all pruned.
                recycleObj.add(data.remove(i--));
            }
        }
    }

    @Override
    public GFObjGroupLogic onCreateLogicObject() {
        return new GFObjGroupLogic(this);
    }

    @Override
    public GFObjGroupRender onCreateRenderObject() {
        return new GFObjGroupRender(this);
    }
}
