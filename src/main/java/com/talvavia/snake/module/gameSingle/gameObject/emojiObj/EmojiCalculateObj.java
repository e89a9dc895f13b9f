/*
 * Builds the sprite vertex data for one emoji bubble each frame. generateRendData sizes the buffer
 * at two sprites, or three when the emoji has an audio icon, and the processer lambda then
 * advances the emoji animation, writes the vertices and records the same count.
 */
package com.talvavia.snake.module.gameSingle.gameObject.emojiObj;

import com.talvavia.libgl.sprite2d.RenderDataProcesser;
import com.talvavia.snake.module.gameSingle.animInfo.EmojiInfo;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameCalculateObject;

public class EmojiCalculateObj extends GameCalculateObject<EmojiObj> {

    private static final int EndFrame = 60*3;

    public EmojiCalculateObj(EmojiObj gameObject) {
        super(gameObject);
    }


    /**
     * Runs inside calculateRenderData, and each run also moves the EmojiInfo animation on by one
     * frame through onFrame.
     */
    RenderDataProcesser processer = (vertices, texCoords) -> {
        //渲染信息计算
        EmojiInfo emojiInfo = gameObject.getEmojiInfo();
        emojiInfo.onFrame();
        //绘制gf
        emojiInfo.setVertex(vertices,0);
        //绘制音频图标
        int usedSprites = 2;
        if(gameObject.renderAudioIcon){
            emojiInfo.setAudioVertex(vertices,texCoords,8*3, 16, 3,gameObject.mAudioTextureCache);
            usedSprites++;
        }

        gameObject.getSpriteRendData().setSpriteCount(usedSprites);

        return false;
    };


    @Override
    public boolean generateRendData(EmojiObj gameObject) {
        // Must match the count the processer sets, 2 or 3 by renderAudioIcon, so the buffer size
        // and the number of sprites written agree.
        int usedSprites = 2;
        if(gameObject.renderAudioIcon){
            usedSprites++;
        }

        gameObject.getSpriteRendData().calculateRenderData(usedSprites,processer,true);


        return super.generateRendData(gameObject);
    }
}
