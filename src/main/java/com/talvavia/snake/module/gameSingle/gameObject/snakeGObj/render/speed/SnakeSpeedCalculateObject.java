/*
 * Picks evenly spaced points along the snake's rendered body and builds one speed-effect quad for
 * each. generateRendData waits until the render object has loaded the textures, then passes
 * getCount's result and the processer lambda to the sprite render data. getCount sets speedLevel
 * and fills mPointArray, and the lambda reads both to pick a texture and write vertices. Point
 * spacing grows with body width, and a rolling offset moves the sampled points along the body
 * every few calls.
 */
package com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.render.speed;

import com.talvavia.libgl.sprite2d.RenderDataProcesser;
import com.talvavia.snake.game.caculate.VertexUtils;
import com.talvavia.snake.game.glbase.GLPoint;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameCalculateObject;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.SnakeGObj;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.PointInfo;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.SnakeInfo;

import java.util.ArrayList;
import java.util.List;

public class SnakeSpeedCalculateObject extends GameCalculateObject<SnakeSpeedObj>{
	protected double bodyGlWith;
	protected static final float SCALE_RATE = 1.5f;
	protected static final int SPEED_UP_COUNT_STEP = 7;
	protected static final int SPEED_UP_OFFSET_STEP = 3;
	List<GLPoint> mPointArray = new ArrayList<>();
	/**
	 * Base spacing and offset period, in points; getCount scales both by rate before using them.
	 */
	protected int countStep = SPEED_UP_COUNT_STEP;
	protected int offsetStep = SPEED_UP_OFFSET_STEP;
	protected float rate = 1; // 长的rate
	// 1: 普通, 2: 有超级加速buff, 3: 有超级加速buff且正在加速
	protected int speedLevel = 1;
	protected boolean visible = false;
	/**
	 * speedOffsetCount counts calls; offset advances once every stepOffset calls and wraps to 0
	 * when it reaches step.
	 */
	private int speedOffsetCount = 0;
	private int offset = 0;
	
	public SnakeSpeedCalculateObject(SnakeSpeedObj gameObject) {
		super(gameObject);
	}
	
	private int getCount(){
		/*
		 * 计算需要渲染多少个node
		 */
		SnakeGObj sg = gameObject.snakeGObj;
		List<PointInfo> renderPoints = sg.getSnakeRender().getRenderPoints();
		SnakeInfo snakeInfo = sg.getSnakeInfo();
		// speedLevel is updated before the short-body check, so it stays current even when nothing
		// is sampled.
		if(snakeInfo.snakeStatus.snakeBuff.hasSupperSpeedBuf()){
			if(snakeInfo.snakeStatus.isSpeedup()){
				speedLevel = 3;
			}else{
				speedLevel = 2;
			}
		}else{
			speedLevel = 1;
		}
		
		// With three or fewer points it returns 0 early and leaves mPointArray as it was.
		if(renderPoints == null || renderPoints.size() <= 3){
			return 0;
		}

		// 长的大，countStep大
		rate = (float)snakeInfo.bodyInfo.bodyGlWith * 1.0f/ (float)snakeInfo.bodyInfo.BODY_GL_WIDTH_DEFAULT;
		int step = (int) (countStep * rate);
		int stepOffset = (int) (offsetStep * rate);
		
		// An upper bound on nodes: 45 points with step 10 allow 5.
		int count = renderPoints.size()/ step + 1;
		if(++speedOffsetCount>= stepOffset){
			offset++;
			speedOffsetCount = 0;
		}
		if(offset >= step){
			offset = 0;
		}
		if(count<1){
			return 0;
		}else{
			mPointArray.clear();
			GLPoint pointTemp = null;
			// Samples start at index 1+offset and move by step. With offset 2 and step 10 over 45
			// points, the indices are 3, 13, 23, 33 and 43.
			for(int i=1+offset,nodeAddCount=1;i<=renderPoints.size()-1 && nodeAddCount<=count;i+=step,nodeAddCount++){
				pointTemp = renderPoints.get(i);
				mPointArray.add(pointTemp);
				if(i-1>=0){
					GLPoint pointTemp2 = renderPoints.get(i-1);
					// Sampling stops at the first point that sits exactly on its predecessor, as
					// stacked points do. That point has already been added.
					if(pointTemp2.getX() == pointTemp.getX() && pointTemp2.getY() ==pointTemp.getY()){
						break;
					}
				}
			}
			// The real number of collected points, which can be smaller than count.
			return mPointArray.size();
		}
	}
	
	/*
	 * 计算渲染用的顶点
	 */
	RenderDataProcesser processer = (vertexBuffer,texCoordsBuffer)->{
		// Width is read fresh on every call. The texture comes from the speedLevel that getCount
		// last set, and no vertices are written if that slot is null.
		bodyGlWith = gameObject.snakeGObj.getSnakeInfo().bodyInfo.bodyGlWith;
		gameObject.currentTexture = gameObject.speedTexture[speedLevel-1];
		if(gameObject.currentTexture == null){
			return false;
		}
		
		// The quad is 1.5 times the body width, and its height keeps the texture's aspect ratio.
		// With body width 0.1 and a 64x32 texture, w=0.15 and h=0.075.
		double width = getSpeedW(bodyGlWith);
		double height = getSpeedH(bodyGlWith);

		int vertexBufIndex = 0;
		for(int index=0;index<mPointArray.size();index++){
			GLPoint pointInfo = mPointArray.get(index);
			VertexUtils.updateVertexByDirection(
					vertexBuffer,
					vertexBufIndex,
					(float) pointInfo.getX(),
					(float)pointInfo.getY(),
					width,height,
					pointInfo.dir,
					speedLevel);
			// The buffer advances 12 floats for each sampled point.
			vertexBufIndex+=12;
		}
		return false;
	};
	
	/**
	 * Divides by currentTexture's width, so processer must assign currentTexture first.
	 */
	private double getSpeedH(double bodyWidth) {
		return bodyWidth * SCALE_RATE /
				gameObject.currentTexture.getWidth() *
				gameObject.currentTexture.getHeight();
	}

	private double getSpeedW(double bodyWidth) {
		return bodyWidth * SCALE_RATE;
	}
	
	@Override
	public boolean generateRendData(SnakeSpeedObj obj) {
		// Locks the same init object as loadRenderData, so the textures are never checked while
		// they are being assigned.
		synchronized (((SnakeSpeedRenderObject)gameObject.getGameRender()).init) {
			if(! ((SnakeSpeedRenderObject)gameObject.getGameRender()).init.get() || gameObject.speedTexture == null) {
				return false;
			}
		}
		
		// getCount runs as an argument before calculateRenderData, so mPointArray and speedLevel
		// are already refreshed for this call.
		gameObject.getSpriteRendData().calculateRenderData(getCount(), processer, true);
		return true;
	}
}
