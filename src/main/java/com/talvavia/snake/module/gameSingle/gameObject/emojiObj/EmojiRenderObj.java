/*
 * Draws the emoji bubble. After a reset, the first loadRenderData fetches the face's frame
 * texture, the background texture and the audio icon atlas and texture, and hands the atlas cache
 * to EmojiObj for the calculate side. doGameRender then draws with the current frame's texture on
 * each call. Once the frame sequence reports its end, it calls onFrameEnd, which empties EmojiObj
 * and resets this object.
 */
package com.talvavia.snake.module.gameSingle.gameObject.emojiObj;

import com.talvavia.snake.R;
import com.talvavia.snake.game.source.plist.AtlasEntity;
import com.talvavia.snake.game.source.texture.AtlasTextureCache;
import com.talvavia.snake.game.source.texture.frame.FrameRuleTexture;
import com.talvavia.snake.model.manager.game.GameFaceManager;
import com.talvavia.snake.module.gameSingle.gameController.gameObjectManager.OffGameResManager;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameRenderObject;
import com.talvavia.snake.resource.internal.PathType;
import com.talvavia.snake.resource.loader.TextureLoader;

public class EmojiRenderObj extends GameRenderObject<EmojiObj> {

    private static final String AUDIO_PLIST_DIR = "game/emoji";
    private static final String AUDIO_PLIST = "face_audio_icon.plist";
    private static final String AUDIO_PNG_PATH = AUDIO_PLIST_DIR + "/" + "face_audio_icon" + ".png";

    /**
     * Texture ids for the multi-sprite draw: index 0 is the background, 1 is the current face
     * frame (refreshed on every draw) and 2 is the audio icon.
     */
    private int[] emojiIds = new int[3];

    //frame对应的图片
    private FrameRuleTexture frameRuleTexture;


    public void reset(){
        frameRuleTexture = null;
        isInitRender.set(false);
    }


    public EmojiRenderObj(EmojiObj gameObject) {
        super(gameObject);
    }


    @Override
    public boolean doGameRender(EmojiObj gameObject) {
        // After onFrameEnd the object stays unavailable until the next addEmoji, and nothing is
        // drawn meanwhile.
        if(!gameObject.isAvailable())return false;


        if(isInitRender.get()){
            emojiIds[1] = frameRuleTexture.getFrameTexture().getTextureId();
            gameObject.getGlEngine().createCacheMultiSprite(false).drawSelf(emojiIds,renderBuffer);

            // Checked after drawing, so the last frame is still shown once before the state is
            // cleared.
            if(frameRuleTexture!=null && frameRuleTexture.isFrameEnd()){
                gameObject.onFrameEnd();
            }
        }

        return super.doGameRender(gameObject);
    }


    @Override
    public boolean loadRenderData(EmojiObj gameObject) {
        boolean needReBind = false;

        if(!gameObject.isAvailable()){
            return false;
        }

        if(!isInitRender.get()){

            //获取表情帧纹理
            frameRuleTexture = GameFaceManager.getGFFrameTexture(gameObject.getGfId());

            //获得背景图
            emojiIds[0] = TextureLoader.getGlTextureIdFromRes(R.drawable.emoji_bg);

            //加载图集
            AtlasEntity atlasEntity = OffGameResManager.get().parse(AUDIO_PLIST_DIR,AUDIO_PLIST,PathType.FROM_ASSET);

            gameObject.mAudioTextureCache = new AtlasTextureCache(atlasEntity,"face_audio_icon_%02d.png");

            //加载图片纹理
            emojiIds[2] = OffGameResManager.get().parse(AUDIO_PNG_PATH,PathType.FROM_ASSET).getTextureId();



            isInitRender.set(true);

        }




        // True only when a frame texture was found for the current gfId.
        return needReBind | frameRuleTexture!=null;
    }
}
