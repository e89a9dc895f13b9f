/*
 * Manages the candy items: it creates them at random positions up to a configured count, reuses
 * retired objects from its own list, and writes them into a MultiSprite each frame. draw loads the
 * eight candy textures on first use, then refresh rebuilds the vertex data. During refresh, dead
 * candies are either recycled or respawned, depending on GuidanceRender.canShowFlag. initFoodMesh
 * passes the live list to the collision mesh helper.
 */
package com.talvavia.snake.module.game.guidance.logic.food;

import com.talvavia.libgl.sprite2d.MultiSprite;
import com.talvavia.snake.R;
import com.talvavia.snake.game.caculate.VertexUtils;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.module.game.guidance.GuidanceRender;
import com.talvavia.snake.module.game.guidance.logic.GuideGameConfig;
import com.talvavia.snake.module.game.guidance.logic.GuideMapBorderContacts;
import com.talvavia.snake.module.game.guidance.logic.collision.GuideMeshUtil;
import com.talvavia.snake.module.game.util.CoordUtil;
import com.talvavia.snake.resource.loader.TextureLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 糖果  factory
 */

public class GuideSweetFactory  {

    private static final int[] resId = {
            R.drawable.bonus_sugar_1, R.drawable.bonus_sugar_2,
            R.drawable.bonus_sugar_3, R.drawable.bonus_sugar_4,
            R.drawable.bonus_sugar_5, R.drawable.bonus_sugar_6,
            R.drawable.bonus_sugar_7, R.drawable.bonus_sugar_8
    };

    private int[] textureIds;



    /**
     * Candy size: 20 dp converted to screen pixels and then to GL units. It also serves as the
     * margin in the random position helpers.
     */
    private float ur = CoordUtil.screenSize2GLSize(ScreenUtil.dip2px(20f));

    /**
     * 糖果 分数
     */
    private double score = 3;


    //糖果 数目
    private int sweetCount = 100;

    private List<GuideSweetInfo> sweetInfos = new ArrayList<>();

    private Random random = new Random();


    public ArrayList<GuideSweetInfo> recycleArray = new ArrayList<>();


    /**
     * 复用
     * @return recycleArray的第一个元素
     */
    public GuideSweetInfo popFoodInfo() {

        // Unlike GuideRecyclePool, this never returns null: with nothing to reuse, it builds a new
        // candy.
        if(recycleArray.size() > 0){
            return recycleArray.remove(0);
        }

        return new GuideSweetInfo();
    }

    /**
     * 复用
     * @param paramRecycleInfo      回收废弃元素
     */
    public void push(GuideSweetInfo paramRecycleInfo) {
        recycleArray.add(paramRecycleInfo);
    }

    public GuideSweetFactory() {
        super();
        sweetCount = GuideGameConfig.candy_count;
        score = GuideGameConfig.candy_score;
    }



    //刷新 顶点buffer
    private int refresh(float[] vertexArray) {
        int pos = 0;
        float x, y;

        GuideSweetInfo sweetInfo;
        int spriteCount = 0;
        // Walks backwards so that removing index i does not shift the items still to be visited.
        // Each drawn candy fills 12 floats, and the return value is how many candies were written.
        for (int i = sweetInfos.size() - 1; i >= 0; i--) {
            sweetInfo = sweetInfos.get(i);
            if (sweetInfo.isDie()) {
                // When the flag is set, a dead candy is recycled and not drawn. Otherwise it is
                // respawned at a random spot as a normal candy, which keeps the total constant.
                if(GuidanceRender.canShowFlag){
                    push(sweetInfos.remove(i));
                    continue;
                } else {
                    x = getRandomFoodX();
                    y = getRandomFoodY();
                    sweetInfo.x = x;
                    sweetInfo.y = y;
                    sweetInfo.resetStatusNormal();
                }
            } else if (sweetInfo.isAniming()) {
                x = sweetInfo.getAnimX();
                y = sweetInfo.getAnimY();
            } else {
                x = sweetInfo.x;
                y = sweetInfo.y;
            }

            VertexUtils.updateVertexBySize(vertexArray, pos, x, y, ur, ur, sweetInfo.zorder);
            pos += 12;
            spriteCount++;
        }
        return spriteCount;
    }

    /**
     * 创建糖果
     *
     * @param x x坐标
     * @param y y坐标
     */
    public void create(float x, float y) {

        GuideSweetInfo sweetInfo = popFoodInfo();

        sweetInfo.x = x;
        sweetInfo.y = y;
        sweetInfo.type = GuideFoodInfo.TYPE_SWEET;
        // Cycles zorder through 1 to 8: the first candy gets 1, the eighth gets 8, and the ninth
        // gets 1 again.
        sweetInfo.zorder = sweetInfos.size() % 8 + 1;
        sweetInfo.score = score;

        sweetInfos.add(sweetInfo);
    }

    /**
     * 绘制糖果
     */
    public void draw(MultiSprite sprite) {
        //获得贴图数据
        if (textureIds == null) {
            textureIds = new int[resId.length];
            for (int i = 0; i < resId.length; i++) {
                textureIds[i] = TextureLoader.getGlTextureIdFromRes(resId[i]);
            }
        }
        // The list size is an upper bound for what refresh writes; the count is then cut to the
        // candies actually written.
        sprite.setSpriteCount(sweetInfos.size());
        sprite.setSpriteCount(refresh(sprite.getVertexArray()));
        sprite.setDefaultTextureCood();
        sprite.refreshVertexBuffer();
        sprite.drawSelf(textureIds);
    }

    public float getRandomFoodX(){
        // Multiplication binds first, so the value is nextFloat times the border, minus twice ur,
        // minus 0.03, then negated half the time. With border 1, ur 0.05 and nextFloat 0.5, it is
        // 0.37 or -0.37.
        return   (random.nextFloat() * GuideMapBorderContacts.rightBorder() - ur * 2 - 0.03f) *((random.nextInt(2) == 0)?-1:1);
    }

    public float getRandomFoodY(){
        return   (random.nextFloat() * GuideMapBorderContacts.topBorder() - ur * 2 - 0.03f) *((random.nextInt(2) == 0)?-1:1);
    }

    /**
     * 初始化 糖果
     */
    public void initSweet() {
        // Only tops up: if the list already holds sweetCount or more candies, nothing is created.
        int tempCount = Math.max(sweetCount - sweetInfos.size(), 0);
        for (int i = 0; i < tempCount; i++) {
            create(getRandomFoodX(), getRandomFoodY());
        }
    }

    public void initFoodMesh(GuideMeshUtil meshUtil) {

        meshUtil.refreshSweetMesh(sweetInfos);

    }
}
