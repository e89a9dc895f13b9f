/*
 * Owns the reward pieces that burst out of an opened chest and the textures they are drawn with.
 * createObj is called on the logic side: it empties the active list into a recycle pool, picks how
 * many pieces to spawn from the chest data and places them on a circle around the chest centre. On
 * the render thread, bindTexture loads one texture per reward item id and then sets textureBinded.
 * ChestFoodRenderObj draws nothing until that flag is set. ChestFoodCalculateObj reads the active
 * list every frame and hands finished pieces back through push.
 */
package com.talvavia.snake.module.gameSingle.gameObject.chest.food;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.libgl.texture.GLTexture;
import com.talvavia.snake.R;
import com.talvavia.snake.game.caculate.MathUtils;
import com.talvavia.snake.interf.IAvailable;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinMaterialModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.model.repo.SkinMaterialModelRepo;
import com.talvavia.snake.module.gameSingle.animInfo.bonus.ChestFoodInfo;
import com.talvavia.snake.module.gameSingle.gameController.other.chest.ChestDataModel;
import com.talvavia.snake.module.gameSingle.gameController.other.chest.ChestManager;
import com.talvavia.snake.module.gameSingle.gameController.other.chest.GoatChestInfo;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameObject;
import com.talvavia.snake.module.gameSingle.gameObject.util.mesh.MeshUtil;
import com.talvavia.snake.module.gameSingle.tools.RenderThread;
import com.talvavia.snake.resource.loader.TextureLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

public class ChestFoodObj extends GameObject<ChestFoodCalculateObj, ChestFoodRenderObj> implements IAvailable {
    /**
     * Active pieces, in spawn order. Their index i matches textures[i] as filled by createObj.
     */
    private final List<ChestFoodInfo> chestFoodList = new ArrayList<ChestFoodInfo>(200);
    /**
     * Pool of spent ChestFoodInfo objects that pop reuses before allocating new ones.
     */
    private final List<ChestFoodInfo> recycleFoods = new ArrayList<ChestFoodInfo>();
    /**
     * Texture cache keyed by reward item_id. Keys already present are not loaded again.
     */
    private final HashMap<Integer, GLTexture> glTextures = new HashMap<Integer, GLTexture>();
    private GLTexture[] textures;
    /**
     * Set from the render thread and read from other threads, hence the atomic flag.
     */
    final AtomicBoolean textureBinded = new AtomicBoolean(false);
    private ChestManager chestManager;
    private MeshUtil meshUtil;
    public Random random;

    public ChestFoodObj(GLEngine glEngine, MeshUtil meshUtil, ChestManager chestManager){
        super(glEngine);
        this.chestManager = chestManager;
        this.meshUtil = meshUtil;
        this.random = new Random();
    }

    private ChestFoodInfo pop(){
        ChestFoodInfo food;
        // The oldest pooled object is reused and reset before being handed out again.
        if(recycleFoods.size() > 0){
            food = recycleFoods.remove(0);
            food.reset();
        }else{
            food = new ChestFoodInfo();
        }
        return food;
    }

    private void resetTextures(){
        textures = null;
        textureBinded.set(false);
        glTextures.clear();
    }

    @RenderThread
    void bindTexture() {
        ChestDataModel chestDataModel = chestManager.getChestDataModel();
        // With invalid chest data the flag stays false, so the next loadRenderData call tries
        // again.
        if(!chestDataModel.isValid()){
            return;
        }
        List<GoatChestInfo.EndlessChestSkipChipRewardItem> rewardItems = chestDataModel.chestInfo.reward.skip_chip_reward.items;
        for (GoatChestInfo.EndlessChestSkipChipRewardItem rewardItem : rewardItems) {
            // 已经绑定的跳过
            if (glTextures.containsKey(rewardItem.item_id)) {
                continue;
            }

            // 根据奖品id，获取皮肤碎片数据，没有的话使用默认图
            int item_id = rewardItem.item_id;
            // Items with no skin material fall back to the unknown-chip drawable, because imgUrl
            // stays null.
            ArticleBaseModel tail = (SkinMaterialModel) SkinMaterialModelRepo.getInstance().getDataById(item_id);
            String imgUrl = null;
            if(tail != null){
                imgUrl = tail.getGoodInfoModel().getThumnailOrImgUrl();
            }
            GLTexture glTail = TextureLoader.getGlTextureFromUrl(imgUrl, R.drawable.skin_chip_unknown);
            glTextures.put(item_id, glTail);
        }

        textureBinded.set(true);
    }

    public void clear(){
        recycleFoods.addAll(chestFoodList);
        chestFoodList.clear();
    }

    public void createObj(ChestDataModel dataModel){
        List<Integer> kinds = dataModel.chestInfo.reward.skip_chip_reward.kind_range;
        // A kind range with fewer than two bounds leaves the current pieces untouched, because
        // clear has not run yet.
        if(kinds == null || kinds.size() <2){
            return;
        }

        clear();
        int minKind = kinds.get(0);
        int maxKind = kinds.get(1);

        // The count is uniform over the inclusive range. For example, kind_range [2,4] gives
        // nextInt(3) in 0..2, so rand is 2, 3 or 4.
        int rand = minKind + random.nextInt(maxKind - minKind+1);
        if(rand == 0){
            // After clear, a zero count leaves the list empty, so isAvailable turns false.
            return;
        }
        // Pieces are spaced evenly, with one random starting offset. With rand 4, each step is a
        // quarter of MathUtils.PI_2.
        double angleSpace = MathUtils.PI_2/rand;
        double startAngle = MathUtils.PI_2 * random.nextFloat();
        List<GoatChestInfo.EndlessChestSkipChipRewardItem> rewardItems = dataModel.getRewardItemByWeight(rand, random);

        // Entries are copied from glTextures now, so only item ids that bindTexture has already
        // loaded get a texture here.
        textures = new GLTexture[rand];
        for(int i=0; i<rewardItems.size(); i++){
            GoatChestInfo.EndlessChestSkipChipRewardItem rewardItem = rewardItems.get(i);
            ChestFoodInfo food = pop();
            food.item_id = rewardItem.item_id;
            food.num = dataModel.getRandomChipCount(rewardItem.num_range, random);

            food.dir = random.nextFloat();
            food.start_x = chestManager.getChestCenterX();
            food.start_y = chestManager.getChestCenterY();
            float r = dataModel.getGlSize(glEngine.getPosController());
            // Each piece starts at one fifth of its final radius. For example, a size of 50 starts
            // at 10.
            food.start_r = r*0.2f;
            food.end_r = r;

            float glRadius = dataModel.getRadius(glEngine.getPosController());
            double angle = startAngle + i * angleSpace;
            // The end point lies glRadius from the chest centre along the piece's angle.
            food.end_x = (float) (food.start_x + Math.cos(angle)*glRadius);
            food.end_y = (float) (food.start_y + glRadius*Math.sin(angle));
            food.food_type = 3;
            food.total_frame = 60;
            food.score = 0;
            // Draw order is 1..n, following spawn order.
            food.zorder = i+1;

            textures[i] = glTextures.get(rewardItem.item_id);
            chestFoodList.add(food);
        }
    }

    protected void push(ChestFoodInfo info){
        // Null is ignored. Anything else is reset before it is pooled.
        if(info == null){
            return;
        }
        info.reset();
        this.recycleFoods.add(info);
    }

    @Override
    public void release() {
        // This drops active pieces, pooled pieces and cached textures. It also clears
        // textureBinded, so the next load binds textures again.
        super.release();
        reset();
        resetTextures();
        recycleFoods.clear();
    }

    @Override
    public ChestFoodCalculateObj onCreateLogicObject() {
        return new ChestFoodCalculateObj(this);
    }

    @Override
    public ChestFoodRenderObj onCreateRenderObject() {
        return new ChestFoodRenderObj(this);
    }

    public List<ChestFoodInfo> getChestFoodList() {
        return chestFoodList;
    }

    public MeshUtil getMeshUtil() {
        return meshUtil;
    }

    GLTexture[] getTextures() {
        return textures;
    }

    @Override
    public boolean isAvailable() {
        return chestFoodList.size() > 0;
    }

    public void reset() {
        chestFoodList.clear();
    }
}
