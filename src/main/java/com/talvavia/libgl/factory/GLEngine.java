/*
 * Central object of a 2D GL renderer. It holds the matrix state, the viewport, render definitions,
 * a position controller built on the same viewport, and FPS settings, and it hands out sprites
 * built with the engine. CacheSprite and CachedMultiSprite (one per alpha flag) and
 * CachedMultiPointSprite are created lazily once and reused, while the other create methods return
 * a new object on each call. Posting to the UI or GL thread is forwarded to an IGLThread set by
 * registerGLThread; before that, posted runnables are dropped.
 */
package com.talvavia.libgl.factory;

import com.talvavia.libgl.glbase.GlViewPort;
import com.talvavia.libgl.glbase.IGLThread;
import com.talvavia.libgl.glbase.MatrixState;
import com.talvavia.libgl.glbase.PosController;
import com.talvavia.libgl.shader.RenderDefine;
import com.talvavia.libgl.sprite2d.CacheSprite;
import com.talvavia.libgl.sprite2d.CachedMultiPointSprite;
import com.talvavia.libgl.sprite2d.CachedMultiSprite;
import com.talvavia.libgl.sprite2d.ColorSprite;
import com.talvavia.libgl.sprite2d.MultiColorSprite;
import com.talvavia.libgl.sprite2d.MultiPointSprite;
import com.talvavia.libgl.sprite2d.MultiSprite;
import com.talvavia.libgl.sprite2d.Particle.ParticleSprite;
import com.talvavia.libgl.sprite2d.PointSprite;
import com.talvavia.libgl.sprite2d.Sprite;
import com.talvavia.libgl.texture.ResourceTextureLoader;

public class GLEngine implements IGLThread{
    /**
     * Created once per engine at field initialization and shared through getMatrixState.
     */
    private MatrixState  matrixState = MatrixState.create();
    private GlViewPort  viewPort;
    /**
     * Public, and replaced by resetGL, so code holding the old reference keeps the old instance.
     */
    public RenderDefine renderDefine;
    private boolean  openFPS;
    /**
     * One cached sprite per alpha flag, filled in by createCacheSprite.
     */
    private CacheSprite spriteAplha,sprite;
    private CachedMultiSprite multiSpriteAlpha,multiSprite;
    private CachedMultiPointSprite multiPointSprite;
    private FpsListener fpsListener;

    //位置控制器
    private PosController posController;

    //对外暴露的 GLTHread
    private IGLThread iglThread;

    /**
     * isAvailable reads this viewport's rate, so readiness depends on what initViewPort sets here.
     */
    public void viewPort(float ScreenWidth,float ScreenHeight){
        viewPort.initViewPort(ScreenWidth,ScreenHeight);
    }

    /**
     * Lazily creates one instance per alpha flag; for example, two calls with true return the same
     * object.
     */
    public CachedMultiSprite createCacheMultiSprite(boolean isAlpha){
        if (isAlpha){
            if (multiSpriteAlpha == null)multiSpriteAlpha = new CachedMultiSprite(this,isAlpha);
            return multiSpriteAlpha;
        }
        if (multiSprite ==null)multiSprite = new CachedMultiSprite(this,isAlpha);
        return multiSprite;
    }


    /**
     * Returns a new sprite on every call, unlike the cached variants.
     */
    public MultiSprite createMultiSprite(boolean isAlpha){
        return new MultiSprite(isAlpha,this);
    }

    /**
     * Uses MultiSprite's (engine, boolean) constructor, whereas createMultiSprite uses the
     * (boolean, engine) one.
     */
    public MultiSprite createMultiShadowSprite(){
        return new MultiSprite(this,true);
    }

    public MultiColorSprite createMultiColorSprite(){
        return new MultiColorSprite(this);
    }

    public MultiPointSprite createMultiPointSprite(){
        return new MultiPointSprite(this);
    }

    public PointSprite createPointSprite(){
        return  new PointSprite(this);
    }

    public ColorSprite createColorSprite(){
       return new ColorSprite(this);
    }


    public CachedMultiPointSprite createCachedMultiPointSprite(){
        if (multiPointSprite == null)multiPointSprite = new CachedMultiPointSprite(this);
        return multiPointSprite;
    }


    public CacheSprite createCacheSprite(boolean isAlpha){
        if (isAlpha){
            if (spriteAplha == null){
                spriteAplha = new CacheSprite(this,isAlpha);
            }
            return spriteAplha;
        }
        if (sprite == null){
            sprite = new CacheSprite(this,isAlpha);
        }
        return sprite;
    }

    public Sprite createSprite(boolean isAlpha){
        return new Sprite(isAlpha,this);
    }


    public ParticleSprite createParticleSprite(){
        return new ParticleSprite(this);
    }

    /**
     * Calls initShader on each of the five cached sprites, creating any that do not exist yet.
     */
    public void initAllSprite(){
        createCacheSprite(true).initShader();
        createCacheSprite(false).initShader();
        createCacheMultiSprite(false).initShader();
        createCacheMultiSprite(true).initShader();
        createCachedMultiPointSprite().initShader();
    }

    public GLEngine(){
        renderDefine = new RenderDefine();
        viewPort = new GlViewPort();
        openFPS = false;
        // The position controller receives this engine's own viewport instance.
        posController = new PosController(viewPort);
    }

    /**
     * Only the render definitions are replaced and loader textures released; the matrix state,
     * viewport and cached sprites are kept.
     */
    public void resetGL(){
        renderDefine = new RenderDefine();
        ResourceTextureLoader.releaseTextureDelete();
    }

    public MatrixState getMatrixState() {
        return matrixState;
    }

    public GlViewPort getViewPort() {
        return viewPort;
    }

    public FpsListener getFpsListener() {
        return fpsListener;
    }

    public void setFpsListener(FpsListener fpsListener) {
        this.fpsListener = fpsListener;
    }

    public boolean isOpenFPS() {
        return openFPS;
    }

    public void setOpenFPS(boolean openFPS) {
        this.openFPS = openFPS;
    }

    public PosController getPosController() {
        return posController;
    }

    /**
     * gl环境是否准备好（视口比例已初始化）
     */
    public boolean isAvailable(){
        // A rate of 0 means not ready.
        return viewPort.getRate() != 0;
    }

    /**
     * 注册 对外暴露的 GLThread
     */
    public void registerGLThread(IGLThread glThread){
        this.iglThread = glThread;
    }
    @Override
    public void postUI(Runnable runnable) {
        // With no thread registered, the runnable is silently dropped; each post method below
        // follows the same rule.
        if (iglThread==null)return;
        iglThread.postUI(runnable);
    }

    @Override
    public void postGL(Runnable runnable) {
        if (iglThread==null)return;
        iglThread.postGL(runnable);
    }

    @Override
    public void postDelayUI(Runnable runnable, long delayTime) {
        if (iglThread==null)return;
        iglThread.postDelayUI(runnable,delayTime);
    }

    @Override
    public void postDelayGL(Runnable runnable, long delayTime) {
        if (iglThread==null)return;
        iglThread.postDelayGL(runnable,delayTime);
    }
}
