/*
 * Keeps the system food scattered over the guidance map and draws it as point sprites using eight
 * food textures. initFoods fills the list up to the target count at random positions, and create
 * adds one item at a given point. Each draw walks the list and, depending on
 * GuidanceRender.canShowFlag, either recycles eaten items or moves them to new random positions.
 * Items removed from the list go to a recycle pool that get reuses.
 */
package com.talvavia.snake.module.game.guidance.logic.food;

import com.talvavia.libgl.sprite2d.MultiPointSprite;
import com.talvavia.snake.R;
import com.talvavia.snake.module.game.guidance.GuidanceRender;
import com.talvavia.snake.module.game.guidance.logic.GuideGameConfig;
import com.talvavia.snake.module.game.guidance.logic.GuideMapBorderContacts;
import com.talvavia.snake.module.game.guidance.logic.collision.GuideMeshUtil;
import com.talvavia.snake.module.game.util.CoordUtil;
import com.talvavia.snake.resource.loader.TextureLoader;

import java.util.ArrayList;
import java.util.Random;

public class GuideFoodFactory {

	private static int[] systemFoodResArray = new int[]{
			R.drawable.node1, R.drawable.node3, R.drawable.node4, R.drawable.node5, R.drawable.node7, R.drawable.node8, R.drawable.node9, R.drawable.node10
	};

	/** 当前显示的系统食物对象 */
	private ArrayList<GuideFoodInfo> sysFoodInfos = new ArrayList<>();

	/** 食物对象回收池 */
	private GuideRecyclePool recyclePool = new GuideRecyclePool();
	
	/** 随机数类 */
	private Random r = new Random();
	
	/** 初始食物数量 */
	private int foodCount;

	/** 食物半径 */
	public static float food_radius = 0;
	
	/** 纹理id数组 */
	private int[] texture_ids;
	
	public GuideFoodFactory(){
		this(GuideGameConfig.INIT_FOOD_COUNT);
	}
	
	/**
	 * Loads one GL texture per food drawable once here; the point sprite draws with this whole
	 * array.
	 */
	public GuideFoodFactory(int foodCount){
		this.foodCount = foodCount;
		food_radius = CoordUtil.screenSize2GLSize(GuideGameConfig.foodWidth);

		texture_ids = new int[systemFoodResArray.length];
		for(int i = 0; i < systemFoodResArray.length; i++){
			texture_ids[i] = TextureLoader.getGlTextureIdFromRes(systemFoodResArray[i]);
		}
	}

	/**
	 * Reused items get their status reset; new ones rely on the default constructor.
	 */
	private GuideFoodInfo get(){
		GuideFoodInfo foodInfo = recyclePool.popFoodInfo();
		if(foodInfo == null){
			foodInfo = new GuideFoodInfo();
		}else{
			foodInfo.resetStatusNormal();
		}
		
		return foodInfo;
	}

	public void initFoodMesh(GuideMeshUtil meshUtil) {
		meshUtil.refreshFoodMesh(sysFoodInfos);
	}
	
	/**
	 * 初始化食物对象
	 */
	public void initFoods(){
		// Only tops the list up to foodCount, so calling it again adds nothing while the count is
		// met.
		int countOfType = systemFoodResArray.length;

		int temp = foodCount - sysFoodInfos.size();
		for(int index = 0; index < temp; index++){
			float x = getRandomFoodX();
			float y = getRandomFoodY();
			GuideFoodInfo foodInfo = get();
			foodInfo.x = x;
			foodInfo.y = y;
			// Cycles zorder from 1 through 8: item 9 gets zorder 1 again.
			foodInfo.zorder = index % countOfType + 1;
			sysFoodInfos.add(foodInfo);
		}
	}

	public void create(float x, float y){
		GuideFoodInfo foodInfo = get();
		foodInfo.x = x;
		foodInfo.y = y;
		// Uses the same 1-to-8 cycle, based on the current list size.
		foodInfo.zorder = sysFoodInfos.size() % 8 + 1;
		sysFoodInfos.add(foodInfo);
	}
	
	/**
	 * 更新顶点数组
	 * @param vertexArray 顶点数组
	 */
	private void refreshVertexArray(float[] vertexArray){
		// Walks from the end so removing an item by index never shifts the items still to visit;
		// as a result, the output order is the reverse of the list.
		int index = sysFoodInfos.size() - 1;
		int offset = 0;
		while(index >= 0){
			GuideFoodInfo foodInfo = sysFoodInfos.get(index);
			float x, y;
			if(foodInfo.isDie()){
				// When the flag is set, eaten food leaves the list and goes to the pool; otherwise
				// it respawns at a new random spot and is drawn this frame.
				if(GuidanceRender.canShowFlag){
					recyclePool.push(sysFoodInfos.remove(index));
					index--;
					continue;
				}else{
					x = getRandomFoodX();
					y = getRandomFoodY();
					foodInfo.x = x;
					foodInfo.y = y;
					foodInfo.resetStatusNormal();
				}
			}else if(foodInfo.isAniming()){
				x = foodInfo.getAnimX();
				y = foodInfo.getAnimY();
			}else{
				x = foodInfo.x;
				y = foodInfo.y;
			}
			float zorder = foodInfo.zorder;
			// Writes three floats per point: x, y and zorder.
			vertexArray[offset] = x;
			vertexArray[offset + 1] = y;
			vertexArray[offset + 2] = zorder;
			offset += 3;
			index--;
		}
	}
	
	/**
	 * 绘制自己
	 */
	public void drawSelf(MultiPointSprite sprite){
		sprite.setSpriteCount(sysFoodInfos.size());
		float[] vertexArray = sprite.getVertexArray();
		refreshVertexArray(vertexArray);
		// Set again because the walk may have removed items, leaving the count set before it too
		// high.
		sprite.setSpriteCount(sysFoodInfos.size());
		sprite.refreshVertexBuffer();
		// The point size is twice the food width times the config factor.
		sprite.drawSelf(texture_ids, GuideGameConfig.foodWidth * 2 * GuideGameConfig.factor);
	}

	/**
	 * 随机生成X坐标
	 */
	public float getRandomFoodX(){
		// Scales a random fraction by the right border, subtracts 0.03 and flips the sign half the
		// time: with a fraction of 0.5 and a border of 1.0 the result is 0.47 or -0.47.
		return (r.nextFloat() * GuideMapBorderContacts.rightBorder() - 0.03f) * (r.nextInt(2) == 0 ? -1 : 1);
	}

	/**
	 * 随机生成Y坐标
	 */
	public float getRandomFoodY(){
		// Computed the same way as the X value, using the top border.
		return (r.nextFloat() * GuideMapBorderContacts.topBorder() - 0.03f) * (r.nextInt(2) == 0 ? -1 : 1);
	}
}
