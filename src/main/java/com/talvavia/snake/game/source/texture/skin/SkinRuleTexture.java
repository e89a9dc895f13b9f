/*
 * Loads the GL textures for a rule-based snake skin, choosing a path by the model's dynamic flag.
 * For a dynamic skin, each node (body, head, second node, tail) gets two FrameRuleTexture objects
 * built from a turn time, a rule list and texture URLs: one for normal movement and one for
 * speed-up. For a static skin, textures are loaded directly from URLs into arrays. The constructor
 * does all of the loading, and each frame getter checks the same flag to choose between the rule
 * objects and the preloaded arrays. A representative tag texture per node is loaded eagerly and
 * returned unchanged.
 */
package com.talvavia.snake.game.source.texture.skin;

import com.talvavia.libgl.texture.GLTexture;
import com.talvavia.snake.game.source.config.skin.DynamicSkinModel;
import com.talvavia.snake.game.source.config.skin.SkinRuleModel;
import com.talvavia.snake.game.source.texture.frame.FrameRuleTexture;
import com.talvavia.snake.resource.loader.TextureLoader;

public class SkinRuleTexture {
    private FrameRuleTexture bodyInfo;
    private FrameRuleTexture headInfo;
    private FrameRuleTexture tailInfo;
    private FrameRuleTexture secondNodeInfo;

    private FrameRuleTexture bodyInfoSpeedup;
    private FrameRuleTexture headInfoSpeedup;
    private FrameRuleTexture tailInfoSpeedup;
    private FrameRuleTexture secondNodeSpeedup;

    /**
     * Static-skin body textures, one per body URL; this stays null for dynamic skins.
     */
    private GLTexture[] body_ids;
    /**
     * The one-element arrays let the static head, tail and second node be returned through the
     * same array-typed getters that dynamic skins use.
     */
    private GLTexture[] head_id = new GLTexture[1];
    private GLTexture[] tail_id = new GLTexture[1];
    private GLTexture[] second_node_id = new GLTexture[1];

    //各节点的代表贴图
    private GLTexture tagBodyTexture;
    private GLTexture tagHeadTexture;
    private GLTexture tagSecondTexture;
    private GLTexture tagTailTexture;

    private SkinRuleModel skinRuleModel;

    /**
     * Set in initSecondNode from whichever sub-model matches the dynamic flag.
     */
    public boolean hasSecondNode = false;

    /**
     * Every texture is loaded here, once per instance, and each init step reads the dynamic flag
     * on its own.
     */
    public SkinRuleTexture(SkinRuleModel ruleModel) {
        this.skinRuleModel = ruleModel;
        initBody();
        initHead();
        initTail();
        initSecondNode();
    }

    private void initBody() {
        if (this.skinRuleModel.is_dynamic_skin) {
            DynamicSkinModel dynamicSkin = this.skinRuleModel.dynamicSkin;
            // The normal and speed-up variants share the same body URL list and differ only in
            // their turn time and rule list.
            this.bodyInfo = new FrameRuleTexture(dynamicSkin.dynamic_body_rules_turn_time, dynamicSkin.dynamic_body_rules, dynamicSkin.getBodyUrls());
            this.bodyInfoSpeedup = new FrameRuleTexture(dynamicSkin.dynamic_body_rules_turn_time_speedup, dynamicSkin.dynamic_body_rules_speedup, dynamicSkin.getBodyUrls());
            // The tag texture comes from the single body URL and is loaded separately from the
            // frame list.
            this.tagBodyTexture = TextureLoader.getGlTextureFromUrl(dynamicSkin.getBodyUrl());
        } else {
            // A static body uses every body URL at once; for example, three URLs give a
            // three-element array that is returned on each body request.
            this.body_ids = TextureLoader.getGlTexturesFromUrl(this.skinRuleModel.staticSkin.getBodyUrls());
            this.tagBodyTexture = TextureLoader.getGlTextureFromUrl(this.skinRuleModel.staticSkin.getBodyUrl());
        }
    }

    private void initHead() {
        if (this.skinRuleModel.is_dynamic_skin) {
            DynamicSkinModel dynamicSkin = this.skinRuleModel.dynamicSkin;
            this.headInfo = new FrameRuleTexture(dynamicSkin.dynamic_head_turn_time, dynamicSkin.dynamic_head_rules, dynamicSkin.getHeadUrls());
            this.headInfoSpeedup = new FrameRuleTexture(dynamicSkin.dynamic_head_turn_time_speedup, dynamicSkin.dynamic_head_rules_speedup, dynamicSkin.getHeadUrls());
            this.tagHeadTexture = TextureLoader.getGlTextureFromUrl(dynamicSkin.getHeadUrl());
        } else {
            // The frame slot and the tag texture are two separate loads of the same head URL.
            this.head_id[0] = TextureLoader.getGlTextureFromUrl(this.skinRuleModel.staticSkin.getHeadUrl());
            this.tagHeadTexture = TextureLoader.getGlTextureFromUrl(this.skinRuleModel.staticSkin.getHeadUrl());
        }
    }

    private void initSecondNode() {
        if (this.skinRuleModel.is_dynamic_skin) {
            DynamicSkinModel dynamicSkin = this.skinRuleModel.dynamicSkin;
            this.secondNodeInfo = new FrameRuleTexture(dynamicSkin.dynamic_second_node_turn_time, dynamicSkin.dynamic_second_node_rules, dynamicSkin.getSecondNodeUrls());
            this.secondNodeSpeedup = new FrameRuleTexture(dynamicSkin.dynamic_second_node_turn_time_speedup, dynamicSkin.dynamic_second_node_rules_speedup, dynamicSkin.getSecondNodeUrls());
            this.tagSecondTexture = TextureLoader.getGlTextureFromUrl(dynamicSkin.getSecondNodeUrl());
            // Second-node presence is read from the dynamic sub-model here and from the static one
            // below, so the public flag is meaningful only after construction.
            this.hasSecondNode = dynamicSkin.hasSecondNode();

        } else {
            this.second_node_id[0] = TextureLoader.getGlTextureFromUrl(this.skinRuleModel.staticSkin.getSecondNodeUrl());
            this.tagSecondTexture = TextureLoader.getGlTextureFromUrl(this.skinRuleModel.staticSkin.getSecondNodeUrl());
            this.hasSecondNode = this.skinRuleModel.staticSkin.hasSecondNode();
        }
    }

    private void initTail() {
        if (this.skinRuleModel.is_dynamic_skin) {
            DynamicSkinModel dynamicSkin = this.skinRuleModel.dynamicSkin;
            this.tailInfo = new FrameRuleTexture(dynamicSkin.dynamic_tail_turn_time, dynamicSkin.dynamic_tail_rules, dynamicSkin.getTailUrls());
            this.tailInfoSpeedup = new FrameRuleTexture(dynamicSkin.dynamic_tail_turn_time_speedup, dynamicSkin.dynamic_tail_rules_speedup, dynamicSkin.getTailUrls());
            this.tagTailTexture = TextureLoader.getGlTextureFromUrl(dynamicSkin.getTailUrl());
        } else {
            this.tail_id[0] = TextureLoader.getGlTextureFromUrl(this.skinRuleModel.staticSkin.getTailUrl());
            this.tagTailTexture = TextureLoader.getGlTextureFromUrl(this.skinRuleModel.staticSkin.getTailUrl());
        }
    }

    /**
     * isMagnetMode selects the speed-up rule texture; for a static skin it is ignored and the same
     * preloaded array is returned.
     */
    public GLTexture[] getFrameBodyTextures(boolean isMagnetMode) {
        if (this.skinRuleModel.is_dynamic_skin) {
            FrameRuleTexture frameRuleTexture = this.bodyInfo;
            if (isMagnetMode) {
                frameRuleTexture = this.bodyInfoSpeedup;
            }

            // FrameRuleTexture decides which frames are current when this is called.
            return frameRuleTexture.getFrameTextures();
        }

        return body_ids;
    }

    public GLTexture[] getFrameHeadTextures(boolean isMagnetMode) {
        if (this.skinRuleModel.is_dynamic_skin) {
            FrameRuleTexture frameRuleTexture = this.headInfo;
            if (isMagnetMode) {
                frameRuleTexture = this.headInfoSpeedup;
            }
            return frameRuleTexture.getFrameTextures();
        }

        // A static head returns the same one-element array object every time.
        return head_id;
    }

    public GLTexture[] getFrameSecondNodeTextures(boolean isMagnetMode) {
        if (this.skinRuleModel.is_dynamic_skin) {
            FrameRuleTexture frameRuleTexture = this.secondNodeInfo;
            if (isMagnetMode) {
                frameRuleTexture = this.secondNodeSpeedup;
            }
            return frameRuleTexture.getFrameTextures();
        }

        return second_node_id;
    }

    public GLTexture[] getFrameTailTextures(boolean isMagnetMode) {
        if (this.skinRuleModel.is_dynamic_skin) {
            FrameRuleTexture frameRuleTexture = this.tailInfo;
            if (isMagnetMode) {
                frameRuleTexture = this.tailInfoSpeedup;
            }
            return frameRuleTexture.getFrameTextures();
        }

        return tail_id;
    }

    /**
     * The tag getters return what the constructor loaded and do no loading of their own.
     */
    public GLTexture getTagBodyTexture() {
        return this.tagBodyTexture;
    }

    public GLTexture getTagHeadTexture() {
        return this.tagHeadTexture;
    }

    public GLTexture getTagSecondTexture() {
        return this.tagSecondTexture;
    }

    public GLTexture getTagTailTexture() {
        return this.tagTailTexture;
    }
}
