/*
 * Resolves atlas texture regions for a snake skin's head, second node, body and tail, each in a
 * normal and a speed-up variant. The constructor wraps each frame description from the skin model
 * in a FrameTexture. It then walks every frame once, so each texture name is looked up in the
 * atlas and stored in a map. Later getters ask each FrameTexture for its current frame and read
 * that frame's region from the map. Speed-up getters fall back to the normal variant when the
 * speed-up one is unavailable or empty, and first-frame tag regions are resolved lazily and kept.
 */
package com.talvavia.snake.game.source.texture.skin;

import com.talvavia.snake.game.glbase.GLTextureRegion;
import com.talvavia.snake.game.interf.ISkinTexture;
import com.talvavia.snake.game.source.config.model.FrameInfoModel;
import com.talvavia.snake.game.source.config.model.FrameModel;
import com.talvavia.snake.game.source.config.model.SkinModel;
import com.talvavia.snake.game.source.config.model.SnakeResModel;
import com.talvavia.snake.game.source.texture.AtlasTextureManager;
import com.talvavia.snake.game.source.texture.frame.FrameTexture;

import java.util.ArrayList;
import java.util.HashMap;

public class SkinFrameTexture implements ISkinTexture {
    private FrameTexture headFrameTexture;
    private FrameTexture headSpeedFrameTexture;

    private FrameTexture secondFrameTexture;
    private FrameTexture secondSpeedFrameTexture;

    /**
     * 身体存在多张texture
     */
    private FrameTexture[] bodyFrameTexture;
    /**
     * Speed-up body frames; this array may be empty, and then speed-up body requests use the
     * normal body frames.
     */
    private FrameTexture[] bodySpeedFrameTexture;

    private FrameTexture tailFrameTexture;
    private FrameTexture tailSpeedFrameTexture;

    /**
     * 普通状态和加速状态使用的身体贴图，按bodyFrameTexture.length分配，每次取用时复用
     */
    private GLTextureRegion[] bodyGLRegions;
    private GLTextureRegion[] bodySpeedGLRegions;

    public SkinFrameTexture(SnakeResModel snakeResModel){
        // Assigned before initAllFrameTextures runs, because every region lookup reads the atlas
        // from this model; the cache map and the boolean fields get their declared initial values
        // before this constructor body executes, so the assignments below are not overwritten.
        this.snakeResModel = snakeResModel;
        SkinModel skinModel = snakeResModel.skinModel;
        headFrameTexture = new FrameTexture(skinModel.headFrame);
        headSpeedFrameTexture = new FrameTexture(skinModel.headSpeedFrame);

        secondFrameTexture = new FrameTexture(skinModel.secondFrame);
        secondSpeedFrameTexture = new FrameTexture(skinModel.secondSpeedFrame);

        bodyFrameTexture = initBodyFrameArray(skinModel.bodyFrameModels);
        bodySpeedFrameTexture = initBodyFrameArray(skinModel.bodySpeedFrameModels);

        tailFrameTexture = new FrameTexture(skinModel.tailFrame);
        tailSpeedFrameTexture = new FrameTexture(skinModel.tailSpeedFrame);

        // Second-node presence comes from the model's frame info, while tail presence comes from
        // the wrapped FrameTexture.
        hasSecondNode = skinModel.secondFrame.isAvailable();
        hasTailNode = tailFrameTexture.isAvailable();

        if (bodyFrameTexture.length > 0) {
            // The buffers are allocated only when there are body frames, so with no frames the
            // buffer field stays null.
            bodyGLRegions = new GLTextureRegion[bodyFrameTexture.length];
        }
        if (bodySpeedFrameTexture.length > 0) {
            bodySpeedGLRegions = new GLTextureRegion[bodySpeedFrameTexture.length];
        }

        // Pre-resolves every frame so that draw-time lookups are answered from the cache instead
        // of the atlas manager.
        initAllFrameTextures();
    }

    /**
     * The region depends on whatever frame getCurrentFrame reports at the moment of the call.
     */
    private GLTextureRegion getTextureRegion(FrameTexture frameTexture) {
        FrameModel frameModel = frameTexture.getCurrentFrame();
        return getTextureRegion(frameModel);
    }

    /**
     * @param isSpeedUp   是否加速
     */
    private GLTextureRegion[] getTextureRegions(FrameTexture[] frameTextures, boolean isSpeedUp) {

        // The flag selects which reusable buffer is filled, and the same array object is returned
        // on every call, so a caller holding a previous result sees it overwritten.
        GLTextureRegion[] glRegions;
        if(!isSpeedUp){
            glRegions = bodyGLRegions;
        }else{
            glRegions = bodySpeedGLRegions;
        }

        // Fills one slot per body texture; for example, three body textures fill slots 0 to 2,
        // each with that texture's current frame region.
        for (int i=0; i<frameTextures.length; i++) {
            glRegions[i] = getTextureRegion(frameTextures[i]);
        }
        return glRegions;
    }


    // =============================== 初始化所有的 TextureRegion ========================================

    private void initAllFrameTextures(){
        // Head, second and tail textures are assigned in the constructor before this call, so
        // their frame lists are walked without null checks.
        initFrameModels(headFrameTexture.getFrameModels());
        initFrameModels(headSpeedFrameTexture.getFrameModels());
        initFrameModels(secondFrameTexture.getFrameModels());
        initFrameModels(secondSpeedFrameTexture.getFrameModels());
        initFrameModels(tailFrameTexture.getFrameModels());
        initFrameModels(tailSpeedFrameTexture.getFrameModels());

        if (bodyFrameTexture != null && bodyFrameTexture.length > 0) {
            for (FrameTexture frameTexture : bodyFrameTexture) {
                initFrameModels(frameTexture.getFrameModels());
            }
        }

        if (bodySpeedFrameTexture != null && bodySpeedFrameTexture.length > 0) {
            for (FrameTexture frameTexture : bodySpeedFrameTexture) {
                initFrameModels(frameTexture.getFrameModels());
            }
        }
    }

    /**
     * Builds one FrameTexture per frame-info entry, in list order; an empty list yields a
     * zero-length array rather than null, which is what the length checks elsewhere rely on.
     */
    private FrameTexture[] initBodyFrameArray(ArrayList<FrameInfoModel> infoModels) {
        int size = infoModels.size();
        FrameTexture[] textures = new FrameTexture[size];
        for (int i = 0; i < size; i++) {
            textures[i] = new FrameTexture(infoModels.get(i));
        }
        return textures;
    }

    /**
     * This is called only to fill the cache; the returned regions are discarded.
     */
    private void initFrameModels(ArrayList<FrameModel> frameModels) {
        for (FrameModel frameModel : frameModels) {
            getTextureRegion(frameModel);
        }
    }

    // =============================== 身体贴图 ========================================


    @Override
    public GLTextureRegion[] getFrameBodyTextures(boolean isSpeedUp) {
        // For example, two speed-up body textures with speed-up requested return the two speed-up
        // regions; with zero speed-up textures, the normal body regions are returned instead.
        if(isSpeedUp && bodySpeedFrameTexture.length > 0){
            return getTextureRegions(bodySpeedFrameTexture, true);
        }
        return getTextureRegions(bodyFrameTexture, false);
    }


    // =============================== 头部贴图 ========================================

    @Override
    public GLTextureRegion getFrameHeadTextures(boolean isSpeedUp) {
        FrameTexture frameTexture = headFrameTexture;
        // The speed-up head is used only when it is requested and its FrameTexture reports itself
        // available; otherwise the normal head animation is shown.
        if(isSpeedUp && headSpeedFrameTexture.isAvailable()){
            frameTexture = headSpeedFrameTexture;
        }
        return getTextureRegion(frameTexture);
    }

    // =============================== 第二节点 ========================================

    private boolean hasSecondNode = false;

    @Override
    public boolean hasSecondNode() {
        return hasSecondNode;
    }

    @Override
    public GLTextureRegion getFrameSecondNodeTextures(boolean isSpeedUp) {
        // Applies the same fallback rule as the head.
        FrameTexture frameTexture = secondFrameTexture;
        if(isSpeedUp && secondSpeedFrameTexture.isAvailable()){
            frameTexture = secondSpeedFrameTexture;
        }
        return getTextureRegion(frameTexture);
    }

    // =============================== 尾部 ========================================

    private boolean hasTailNode = false;

    @Override
    public boolean hasTailNode() {
        return hasTailNode;
    }

    @Override
    public GLTextureRegion getFrameTailTextures(boolean isSpeedUp) {
        // Applies the same fallback rule as the head.
        FrameTexture frameTexture = tailFrameTexture;
        if(isSpeedUp && tailSpeedFrameTexture.isAvailable()){
            frameTexture = tailSpeedFrameTexture;
        }
        return getTextureRegion(frameTexture);
    }

    /**
     * 各节点第一帧贴图，首次取用时获取
     */
    private GLTextureRegion tagBodyTexture;
    private GLTextureRegion tagHeadTexture;
    private GLTextureRegion tagSecondTexture;
    private GLTextureRegion tagTailTexture;

    @Override
    public GLTextureRegion getTagBodyTexture() {
        if(tagBodyTexture == null){
            // With no body textures, the null frame goes to the FrameModel overload, which returns
            // the atlas manager's empty texture, and that result is stored here like any other.
            tagBodyTexture = getTextureRegion(bodyFrameTexture.length > 0 ? bodyFrameTexture[0].getFirstFrame() : null);
        }
        return tagBodyTexture;
    }

    @Override
    public GLTextureRegion getTagHeadTexture() {
        // Resolved on the first call and reused afterwards; the other tag getters follow the same
        // pattern.
        if(tagHeadTexture == null){
            tagHeadTexture = getTextureRegion(headFrameTexture.getFirstFrame());
        }
        return tagHeadTexture;
    }

    @Override
    public GLTextureRegion getTagSecondTexture() {
        if(tagSecondTexture == null){
            tagSecondTexture = getTextureRegion(secondFrameTexture.getFirstFrame());
        }
        return tagSecondTexture;
    }

    @Override
    public GLTextureRegion getTagTailTexture() {
        if(tagTailTexture == null){
            tagTailTexture = getTextureRegion(tailFrameTexture.getFirstFrame());
        }
        return tagTailTexture;
    }

    // =============================== 贴图缓存列表 ========================================

    /**
     * 记录一次加载贴图，下次取用直接缓存
     */
    private HashMap<FrameModel, GLTextureRegion> cacheTextures = new HashMap<>();

    /**
     * 提供贴图所在的图集
     */
    private SnakeResModel snakeResModel;

    /**
     * 优先从缓存中获取
     * @param frameModel 单帧数据
     */
    private GLTextureRegion getTextureRegion(FrameModel frameModel) {
        // Null frames are not cached, so each such call asks the atlas manager for its empty
        // texture again.
        if (frameModel == null) {
            return AtlasTextureManager.getInstance().getEmptyTexture();
        }
        // A frame model seen before is answered from the map without touching the atlas manager.
        if (cacheTextures.containsKey(frameModel)) {
            return cacheTextures.get(frameModel);
        }
        // Looks up the region by the frame's texture name in this skin's atlas and records it for
        // the next request.
        GLTextureRegion textureRegion = AtlasTextureManager.getInstance().getTextureRegion(snakeResModel.getAtlas(), frameModel.textureName);
        cacheTextures.put(frameModel,textureRegion);
        return textureRegion;
    }
}
