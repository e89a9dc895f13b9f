/*
 * Holds the active kill effects and maps up to eight kill-effect ids to texture slots. On the game
 * side, addKillInfos gives each new id the next slot and queues a binding request. It also tags
 * every added info with slot + 1 as its zorder. The render thread later drains the queue in
 * bindTexture(), building a FrameRuleTexture per slot from the kill config, and getTextures
 * samples each slot's current frame. reset empties the list, the sprite data and every slot.
 */
package com.talvavia.snake.module.gameSingle.gameObject.killstyle;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.libgl.texture.GLTexture;
import com.talvavia.snake.app.config.skin.KillStyleGameConfig;
import com.talvavia.snake.game.source.texture.TextureContacts;
import com.talvavia.snake.game.source.texture.frame.FrameRuleTexture;
import com.talvavia.snake.interf.IAvailable;
import com.talvavia.snake.module.gameSingle.animInfo.KillInfo;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameObject;
import com.talvavia.snake.module.gameSingle.gameObject.util.mesh.MeshUtil;
import com.talvavia.snake.module.gameSingle.tools.RenderThread;
import com.talvavia.snake.online.main.effect.KillManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 自定义杀敌特效对象
 */

public class KillStyleObj extends GameObject<KillStyleCalculateObject, KillRenderObject> implements IAvailable {

    /**
     * 杀敌效果列表
     */
    private List<KillInfo> killInfos = new ArrayList<>();

    private FrameRuleTexture frameInfo;

    private int kill_effect_id;

    /**
     * Parallel arrays indexed by slot; only the first texturesLength entries are in use.
     */
    private final GLTexture[] textures = new GLTexture[8];
    private final FrameRuleTexture[] frameRuleTextures = new FrameRuleTexture[8];
    private final int[] killEffectIds = new int[8];
    private int texturesLength = 0;

    /**
     * Pending [slot, killId] pairs, filled on the game side and drained on the render thread;
     * guarded by synchronizing on the queue itself.
     */
    final Queue<int[]> textureBindingQueue = new LinkedList<>();
    /**
     * False while bindings are queued; KillRenderObject draws nothing until loadRenderData drains
     * them and sets it true.
     */
    final AtomicBoolean textureBinded = new AtomicBoolean(false);

    private MeshUtil meshUtil;

    public KillStyleObj(MeshUtil meshUtil, GLEngine gEngine) {
        super(gEngine);
        this.meshUtil = meshUtil;
    }

    /**
     * 加入纹理
     *
     * @param killId
     * @return 序号
     */
    private int bindTexture(int killId) {
        synchronized (textureBindingQueue) {
            // The recorded slot is texturesLength read before the increment below, so the slot and
            // the returned zorder differ by one.
            textureBindingQueue.offer(new int[]{texturesLength, killId});
        }
        textureBinded.set(false);
        killEffectIds[texturesLength] = killId;
        return ++texturesLength;
    }

    /**
     * @param killId
     * @return 序号
     */
    private int getZOrder(int killId) {
        for (int i = 0; i < texturesLength; i++) {
            // Slot + 1 is returned so that 0 can mean unregistered. For example, ids 5 then 9 take
            // slots 0 and 1, so 9 maps to zorder 2.
            if (killEffectIds[i] == killId) return i + 1;
        }
        return 0;
    }

    private void resetTextures() {
        synchronized (textureBindingQueue) {
            for (int i = 0; i < texturesLength; i++) {
                frameRuleTextures[i] = null;
                textures[i] = null;
                killEffectIds[i] = 0;
            }
            texturesLength = 0;

            textureBindingQueue.clear();
        }
    }

    public boolean addKillInfos(int killId, List<KillInfo> infoList) {
        int zorder = getZOrder(killId);

        // For an unknown id, a ninth distinct id is refused and none of its infos are added;
        // otherwise the id gets a new slot.
        if (zorder == 0) {
            // 已满，放弃加入
            if (isFull()) return false;

            zorder = bindTexture(killId);
        }


        int size = infoList.size();
        for (int i = 0; i < size; i++) {
            KillInfo info = infoList.get(i);
            // Each info records its slot + 1, which the calculate object passes into that effect's
            // vertex data.
            info.zorder = zorder;
            killInfos.add(info);
        }

        return true;
    }

    GLTexture[] getTextures() {
        for (int i = 0; i < texturesLength; i++) {
            // A slot whose binding is still queued has no FrameRuleTexture yet and keeps its
            // previous entry, which is null after a reset.
            if (frameRuleTextures[i] != null) {
                textures[i] = frameRuleTextures[i].getFrameTexture();
            }
        }


        return textures;
    }

    @Override
    public void release() {
        super.release();
        killInfos.clear();
    }

    public void reset() {
        killInfos.clear();
        getSpriteRendData().clear();

        frameInfo = null;
        kill_effect_id = 0;
        resetTextures();
    }

    @Override
    public KillStyleCalculateObject onCreateLogicObject() {
        return new KillStyleCalculateObject(this);
    }

    @Override
    public KillRenderObject onCreateRenderObject() {
        return new KillRenderObject(this);
    }

    /**
     * 在Rend线程调用
     */
    @RenderThread
    void bindTexture() {
        synchronized (textureBindingQueue) {
            while (!textureBindingQueue.isEmpty()) {
                int[] info = textureBindingQueue.poll();

                if (info == null) continue;

                int index = info[0];
                KillStyleGameConfig config = KillManager.getKillConfigById(info[1]);
                // Each slot's frame texture is built from the kill config's turn time, rules and
                // textures.
                FrameRuleTexture frameTexture = new FrameRuleTexture(config.getKs_turn_time(), config.getRules(), config.getKsTextures(), TextureContacts.Extra.default_kill_effect_id);

                frameRuleTextures[index] = frameTexture;
            }
        }
    }

    private boolean isFull() {
        // Full once all eight slots are taken; slots are freed only by reset.
        return texturesLength >= frameRuleTextures.length;
    }

    @Deprecated
    public FrameRuleTexture getFrameInfo() {
        return frameInfo;
    }

    public List<KillInfo> getKillInfos() {
        return killInfos;
    }

    @Deprecated
    public int getKill_effect_id() {
        return kill_effect_id;
    }

    public MeshUtil getMeshUtil() {
        return meshUtil;
    }

    @Deprecated
    public void setFrameInfo(FrameRuleTexture frameInfo) {
        this.frameInfo = frameInfo;
    }

    @Deprecated
    public void setKill_effect_id(int kill_effect_id) {
        this.kill_effect_id = kill_effect_id;
    }

    @Override
    public boolean isAvailable() {
        // True while the kill list is non-empty.
        return killInfos.size() > 0;
    }
}
