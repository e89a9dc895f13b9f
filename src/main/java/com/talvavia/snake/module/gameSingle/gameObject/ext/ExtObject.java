/*
 * Collects the skins whose wrecks and drops are drawn together in one multi-sprite pass.
 * addSnakeResInfo reserves texture slots for a skin, queues it and adds a paired Wreck and Drop.
 * bindTexture, on the render thread, resolves each queued skin's textures and flattens them all
 * into one array. The textures lock guards these lists, which share one index per skin. Each add
 * clears textureBinded, so calculation and drawing pause until ExtRenderObject binds again.
 */
package com.talvavia.snake.module.gameSingle.gameObject.ext;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.snake.game.glbase.GLTextureRegion;
import com.talvavia.snake.game.source.config.SnakeResInfo;
import com.talvavia.snake.game.source.texture.ExtraTextureManager;
import com.talvavia.snake.game.source.texture.skin.ExtraTextureInfo;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.module.gameSingle.gameObject.ext.inner.Drop;
import com.talvavia.snake.module.gameSingle.gameObject.ext.inner.Wreck;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameObject;
import com.talvavia.snake.module.gameSingle.gameObject.util.mesh.MeshUtil;
import com.talvavia.snake.module.gameSingle.tools.RenderThread;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * ext额外增效
 * <p>
 * 绘制Drop 和 Wreck
 */
public class ExtObject extends GameObject<ExtCalculateObject, ExtRenderObject> {

    //纹理已经绑定

    final AtomicBoolean textureBinded = new AtomicBoolean(false);


    private GLTextureRegion[] textureArray;


    /**
     * One entry per skin, holding an empty placeholder until bindTexture stores the skin's real
     * regions.
     */
    private final List<GLTextureRegion[]> textures = new ArrayList<>();
    List<SnakeResInfo> snakeResInfos = new ArrayList<>();

    List<Drop> drops = new ArrayList<>();
    List<Wreck> wrecks = new ArrayList<>();

    /**
     * 纹理数量
     */
    private int numberTextures = 0;

    private final Queue<SnakeResInfo> textureBindingQueue = new LinkedList<>();
    final MeshUtil meshUtil;

    public ExtObject(MeshUtil meshUtil, GLEngine engine) {
        super(engine);
        this.meshUtil = meshUtil;
    }

    /**
     * 计算纹理数量
     *
     * @param snakeResInfo 资源信息
     * @return 纹理数量
     */
    private int numberTexturesOf(SnakeResInfo snakeResInfo) {
        // A rule-rendered skin needs one texture per wreck type plus one for its drop, so 3 wreck
        // types give 4; any other skin needs only 1.
        return snakeResInfo.isRuleRenderType() ? snakeResInfo.wreckTypeCount + 1 : 1;
    }


    private void refreshTextureArray() {
        // Sized by the total that addSnakeResInfo reserved and filled in skin order, so each
        // skin's regions follow those of every skin added before it.
        textureArray = new GLTextureRegion[numberTextures];
        int i = 0;
        for (GLTextureRegion[] textureSet : textures) {
            for (GLTextureRegion t : textureSet) {
                textureArray[i] = t;
                i++;
            }
        }
    }

    /**
     * 添加额外渲染的皮肤信息，在渲染线程初始化皮肤资源
     *
     * @param snakeResInfo 结构信息
     * @return true 正确加入; false 增效对象纹理不足以加入此皮肤信息
     */
    public boolean addSnakeResInfo(SnakeResInfo snakeResInfo) {
        int count = numberTexturesOf(snakeResInfo);
        // A skin needing more than 8 textures only logs a warning and is still added. Otherwise
        // the add is refused when the running total would pass 8, for example 6 already used plus
        // 3 needed.
        if (count > 8) {
            LogUtils.w("GameSingle", "Expect skin texture <= 8, but got " + count);
        } else {
            if (numberTextures + count > 8)
                return false;
        }

        synchronized (textures) {
            textureBindingQueue.offer(snakeResInfo);
            textures.add(new GLTextureRegion[0]);
            snakeResInfos.add(snakeResInfo);

            // The base is the number of textures reserved so far. The wreck gets base+1 with
            // count-1 types and the drop gets base+count, so a first skin with count 4 gives 1 (3
            // types) and 4, and the next skin starts at base 4.
            int zorder = numberTextures;
            Wreck wreck = new Wreck();
            wreck.setZorder(zorder + 1, count - 1);
            wrecks.add(wreck);

            Drop drop = new Drop();
            drop.setZorder(zorder + count);
            drops.add(drop);

            textureBinded.set(false);
            numberTextures += count;
            return true;
        }
    }

    /**
     * 在渲染线程进行图片绑定
     */
    @RenderThread
    void bindTexture() {
        if (textureBindingQueue.isEmpty())
            return;

        synchronized (textures) {
            while (!textureBindingQueue.isEmpty()) {
                SnakeResInfo snakeResInfo = textureBindingQueue.poll();
                ExtraTextureInfo extraTextureInfo = ExtraTextureManager.getExtraTextureInfo(snakeResInfo);

                // The bounds check skips an info that indexOf cannot find, where it returns -1.
                int index = snakeResInfos.indexOf(snakeResInfo);
                if (index >= 0 && index < textures.size()) {
                    textures.set(index, extraTextureInfo.getExtraTextures());
                }
            }
            refreshTextureArray();
        }
    }

    public Drop getDrop(SnakeResInfo snakeResInfo) {
        // For an unknown info, indexOf gives -1 and get throws IndexOutOfBoundsException, so check
        // containsSnakeResInfo first.
        int index = snakeResInfos.indexOf(snakeResInfo);
        return drops.get(index);
    }

    public Wreck getWreck(SnakeResInfo snakeResInfo) {
        int index = snakeResInfos.indexOf(snakeResInfo);
        return wrecks.get(index);
    }

    @Override
    public void release() {
        super.release();
        reset();
    }

    /**
     * Drops every skin, every pending binding and the sprite buffer.
     */
    public void reset() {
        synchronized (textures) {
            this.textureBinded.set(false);
            this.textures.clear();
            this.snakeResInfos.clear();
            this.drops.clear();
            this.wrecks.clear();
            this.numberTextures = 0;
            this.textureBindingQueue.clear();
        }

        getSpriteRendData().clear();
    }

    @Override
    public ExtCalculateObject onCreateLogicObject() {
        return new ExtCalculateObject(this);
    }

    @Override
    public ExtRenderObject onCreateRenderObject() {
        return new ExtRenderObject(this);
    }

    public boolean containsSnakeResInfo(SnakeResInfo snakeResInfo) {
        return snakeResInfos.contains(snakeResInfo);
    }

    @Override
    public GLEngine getGlEngine() {
        return glEngine;
    }

    GLTextureRegion[] getTextures() {
        return textureArray;
    }
}
