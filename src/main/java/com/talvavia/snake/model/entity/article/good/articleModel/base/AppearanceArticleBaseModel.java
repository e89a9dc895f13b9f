/*
 * Supports usable articles whose config info is a LookBaseModel that lists the materials needed to
 * craft them. canAssemble and availableAssemble judge progress through CollectProgress.
 * getMyMaterialList and getCostMaterial map between those cost entries and material models, which
 * are looked up in repositories by item id. Each method that reads the cost list needs getInfo to
 * be set first.
 */
package com.talvavia.snake.model.entity.article.good.articleModel.base;

import com.google.gson.JsonElement;
import com.talvavia.snake.model.entity.article.good.articleInfo.LookBaseModel;
import com.talvavia.snake.model.entity.article.good.articleModel.KSMaterialModel;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinMaterialModel;
import com.talvavia.snake.model.entity.article.good.server.MaterialComposedModel;
import com.talvavia.snake.model.repo.KSMaterialModelRepo;
import com.talvavia.snake.model.repo.SkinMaterialModelRepo;

import java.util.ArrayList;
import java.util.List;

public abstract class AppearanceArticleBaseModel<BaseInfo extends LookBaseModel, GameResource> extends BelongUseableBaseModel<BaseInfo> {
    /**
     * Kept as an unparsed JSON tree; the class offers only a getter for it.
     */
    private JsonElement game;
    private GameResource gameResource;

    //是否可以合成
    public boolean canAssemble() {
        // With one material the pair is the raw [owned, needed]. With several it is a percentage
        // pair that reaches [100, 100] only when everything is owned. Either way this passes only
        // when something is required and all of it is owned.
        CollectProgress collectProgress = CollectProgress.createWithoutDesc(this);
        return collectProgress != null && collectProgress.getProgressNumber()[1] > 0 && collectProgress
                .getProgressNumber()[0] >= collectProgress.getProgressNumber()[1];
    }

    //是否还可以合成
    public boolean availableAssemble() {
        CollectProgress collectProgress = CollectProgress.createWithoutDesc(this);
        return collectProgress != null && collectProgress.getProgressNumber()[0] >= 0;
    }

    public List<MaterialBaseModel> getMyMaterialList() {
        List<MaterialBaseModel> result = new ArrayList<>();
        List<MaterialComposedModel> list = getCostMaterialList();
        // Item type 3 resolves ids through the skin material repo and type 5 through the KS
        // material repo. Any other type gives an empty list. Ids with no repo entry are dropped,
        // so the result can be shorter than the cost list.
        if (getItemType() == 3) {
            for (MaterialComposedModel material_info : list) {
                SkinMaterialModel mSkinMaterialModel = SkinMaterialModelRepo.getInstance().getDataById(material_info.getItemId());
                if (mSkinMaterialModel != null) {
                    result.add(mSkinMaterialModel);
                }
            }
        } else if (getItemType() == 5) {
            for (MaterialComposedModel material_info : list) {
                KSMaterialModel mKSMaterialModel = KSMaterialModelRepo.getInstance().getDataById(material_info.getItemId());
                if (mKSMaterialModel != null) {
                    result.add(mKSMaterialModel);
                }
            }
        }
        return result;
    }

    /**
     * The cost entry of an owned material, found by id, since the owned list can skip entries.
     */
    public MaterialComposedModel getCostMaterial(MaterialBaseModel material) {
        // Returns the first entry whose item id equals the material's id, or null when none match.
        for (MaterialComposedModel cost : getCostMaterialList()) {
            if (cost.getItemId() == material.getId()) {
                return cost;
            }
        }
        return null;
    }

    public List<MaterialComposedModel> getCostMaterialList() {
        // Throws NullPointerException if info has not been set.
        LookBaseModel info = getInfo();
        return info.getMaterial_list();
    }

    public JsonElement getGame() {
        return game;
    }

    public GameResource getGameResource() {
        return gameResource;
    }

    public void setGameResource(GameResource gameResource) {
        this.gameResource = gameResource;
    }

}
