/*
 * Keeps a snake body as a flat list of points with the head at index 0, where consecutive runs of
 * points form nodes. The grow, shrink and revive paths change the list and then call
 * refreshBodyWidth. That method recomputes width from length, updates the camera zoom cache for
 * non-AI snakes, and moves the per-node point count toward its target. moveBody advances the body
 * by adding a new head and reusing the dropped tail object. resetHeadPosition rotates one node to
 * the back and records the start position only when a package signature check matches.
 */
package com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake;

import android.content.Context;
import android.content.pm.PackageManager;

import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.module.game.snake.GameConfig;
import com.talvavia.snake.module.game.snake.SnakeStatus;
import com.talvavia.snake.module.game.util.CoordUtil;
import com.talvavia.snake.module.gameSingle.gameObject.util.mesh.MeshUtil;
import com.talvavia.snake.module.gameSingle.gameObject.util.mesh.calculate.CalMeshInfo;
import com.talvavia.snake.system.policy.UserPolicyApi2;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class BodyInfo {
	/**
	 * Points are stored head first, and addNode appends GameConfig.PER_NODE_POINT_COUNT points per
	 * node.
	 */
	public ArrayList<PointInfo> pointArray = new ArrayList<>();
	/**
	 * A snapshot that doRevive copies back into pointArray.
	 */
	public ArrayList<PointInfo> reviveArray = new ArrayList<>();
	/**
	 * A spare point that moveBody inserts as the new head. After each step it holds the removed
	 * tail object, so no point is allocated per step.
	 */
	private PointInfo movePoint0 = new PointInfo();
	/**
	 * A sentinel at (-1000,-1000), returned by getBodyPoint for any index out of range.
	 */
	private PointInfo emptyPoint = new PointInfo();

	public float BODY_GL_WIDTH_DEFAULT;
	/**
	 * The static fields are overwritten by every BodyInfo constructor, so all instances share the
	 * values from the latest one.
	 */
	private static float BODY_GL_WIDTH_MAX;
	private SnakeInfo snakeInfo;
	private static float BODY_SCALE_RATE;
	public float bodyGlWith;
	public float bodyGlWidthScaleRate;

	public float initX = 0;
	public float initY = 0;
	/**
	 * The render spacing in points per node. refreshSnake_node_point_count moves it one step per
	 * call toward the target.
	 */
	public int snake_node_point_count = 5;
	public int target_snake_node_point_count = 5;

	public BodyInfo(SnakeInfo snakeInfo) {
		BODY_GL_WIDTH_DEFAULT = CoordUtil.screenSize2GLSize
				(GameConfig.DEFAULT_BODY_RADIUS);
		BODY_GL_WIDTH_MAX = CoordUtil.screenSize2GLSize
				(GameConfig.MAX_BODY_RADIUS);

		// Width grows linearly with length, by BODY_SCALE_RATE per unit, until it reaches
		// BODY_GL_WIDTH_MAX.
		BODY_SCALE_RATE = (BODY_GL_WIDTH_MAX - BODY_GL_WIDTH_DEFAULT) /
				GameConfig.BODY_CHANGE_MAX_SCORE;
		MAP_SCALE_RATE = (GameConfig.camera_max_factor -
				GameConfig.camera_min_factor ) / GameConfig.camera_change_max_score;

		bodyGlWith = BODY_GL_WIDTH_DEFAULT;
		bodyGlWidthScaleRate = 1f;
		emptyPoint.x = -1000;
		emptyPoint.y = -1000;
		emptyPoint.snakeInfo = snakeInfo;
		bindSnake(snakeInfo);
	}

	private void bindSnake(SnakeInfo snakeInfo) {
		this.snakeInfo = snakeInfo;
		movePoint0.snakeInfo = snakeInfo;
	}
	
	public void addNode() {
		// Needs a non-empty pointArray. The new points stack on the tail position and only spread
		// apart as moveBody pushes the tail along.
		PointInfo tempPointInfo = pointArray.get(pointArray.size() - 1);
		float nodeX = tempPointInfo.x;
		float nodeY = tempPointInfo.y;
		// 每个node有PER_NODE_POINT_COUNT个点
		for (int i = 0; i < GameConfig.PER_NODE_POINT_COUNT; i++) {
			PointInfo point = new PointInfo();
			point.x = nodeX;
			point.y = nodeY;
			point.dir =  tempPointInfo.dir;
			point.snakeInfo = snakeInfo;
			pointArray.add(point);
		}
		refreshBodyWidth();
	}
	
	   // 移除蛇屁股
    public void removeNode(){
        // Removes one node's points from the end and needs at least PER_NODE_POINT_COUNT points.
        int lastIndex = pointArray.size() -1;
        for(int i=0;i<GameConfig.PER_NODE_POINT_COUNT;i++){
            pointArray.remove(lastIndex-i);
        }
        refreshBodyWidth();
    }
	
	public void addMultiplyNodeAtOnePosition(int addNodeCount) {
		PointInfo tempPointInfo = pointArray.get(pointArray.size() - 1);
		float nodeX = tempPointInfo.x;
		float nodeY = tempPointInfo.y;
		for (int m = 0; m < addNodeCount; m++) { // add n个node
			for (int i = 0; i < GameConfig.PER_NODE_POINT_COUNT; i++) { // 每个node有PER_NODE_POINT_COUNT个点
				PointInfo point = new PointInfo();
				point.x = nodeX;
				point.y = nodeY;
				point.dir = tempPointInfo.dir;
				point.snakeInfo = snakeInfo;
				pointArray.add(point);
			}
		}
		// Width is refreshed once, after all addNodeCount nodes are stacked.
		refreshBodyWidth();
	}

	public void addRevivePoints(List<PointInfo> pointInfos){
		reviveArray.clear();
		// Copies the list's references, so the saved PointInfo objects themselves are shared.
		reviveArray.addAll(pointInfos);
	}

	public void doRevive(){
		pointArray.clear();
		pointArray.addAll(reviveArray);
		refreshBodyWidth();
	}
	
	public PointInfo getBodyPoint(int index) {
        // Maps a node index to its first point. With 5 points per node, node 3 is pointArray[15].
        // Negative or overflowing indexes return emptyPoint.
        int snakeId = index*snake_node_point_count;
		if(snakeId >= 0 && snakeId < pointArray.size()){
			return pointArray.get(snakeId);
		}else{
			return emptyPoint;
		}
	}
	
	public void initBodyPoints(List<PointInfo> pointInfos) {
		// Unlike doRevive, this does not call refreshBodyWidth.
		pointArray.clear();
		pointArray.addAll(pointInfos);
	}
	
	public void moveBody(float moveDistanceX, float moveDistanceY,int pixel,float dir) {
		SnakeStatus huffStatus = snakeInfo.snakeStatus;
		boolean hasSupperSpeedBuf = huffStatus.snakeBuff.hasSupperSpeedBuf();
		// A speed-up with the super speed buff adds one step. With pixel 2, three steps each move
		// the head by (moveDistanceX, moveDistanceY).
		if(huffStatus.isSpeedup() && hasSupperSpeedBuf){
			pixel++;
		}
		
		if(pointArray.size() == 0){
			LogUtils.e("eee","ee");
		}
		
		for (int m = 0; m < pixel; m++) {
			PointInfo oldHeadPoint = pointArray.get(0);
			if(oldHeadPoint == null){
				return;
			}
			movePoint0.x = oldHeadPoint.x;
			movePoint0.y = oldHeadPoint.y;
			movePoint0.x += moveDistanceX;
			movePoint0.y += moveDistanceY;
			movePoint0.dir = dir;
			// The list size stays the same, because each new head is matched by the removal of the
			// tail.
			pointArray.add(0, movePoint0);
			int tailIndex = pointArray.size() - 1;
			movePoint0 = pointArray.get(tailIndex);
			pointArray.remove(tailIndex);
		}
	}

	public void refreshBodyWidth(){
		int nodeCount = snakeInfo.getLength();
		// The width is clamped to the maximum, and bodyGlWidthScaleRate is its ratio to the
		// default width.
		bodyGlWith = BODY_GL_WIDTH_DEFAULT + nodeCount * BODY_SCALE_RATE;
		if(bodyGlWith > BODY_GL_WIDTH_MAX){
			bodyGlWith = BODY_GL_WIDTH_MAX;
		}
		
		bodyGlWidthScaleRate = bodyGlWith/BODY_GL_WIDTH_DEFAULT;
		// Only a non-AI snake's length drives the shared camera factor cache.
		if(!snakeInfo.isSnakeAi){
			refreshMapScaleFactor(nodeCount);
		}

		//更新点的个数
		set_target_snake_node_point_count();
		refreshSnake_node_point_count();
	}

	private static float MAP_SCALE_RATE;

	private void refreshMapScaleFactor(int nodeCount){
		//缩放倍率变小
		float resultFactor = GameConfig.camera_max_factor - nodeCount * MAP_SCALE_RATE;
		if(resultFactor < GameConfig.camera_min_factor){
			resultFactor = GameConfig.camera_min_factor;
		}
		GameConfig.factorCache.setCacheObject(resultFactor);
	}
	
	public void refreshMesh(MeshUtil meshUtil) {
		// Visits every snake_node_point_count-th point, up to getRenderBodyCount points. It stops
		// at a null point or when two consecutive sampled points coincide. Each kept point is
		// added to the mesh, and for non-AI snakes it is also added to the CalMeshInfo cell at its
		// position.
		int perNodePointCount = snake_node_point_count;
		int renderSnakeCount = this.getRenderBodyCount();
		PointInfo lastPointInfo = null;
		for(int i=0,j=0;i<renderSnakeCount && j<pointArray.size();i++,j+=perNodePointCount){
			PointInfo pointInfo = pointArray.get(j);
			if(pointInfo !=null){
				if(lastPointInfo!=null){
					//两点重合
					if(lastPointInfo.x == pointInfo.x &&
							lastPointInfo.y == pointInfo.y 
							){
						break;
					}
				}
				lastPointInfo = pointInfo;
			}else{
				break;
			}
			meshUtil.addBodyMesh(pointInfo);

			if(!snakeInfo.isSnakeAi){
				CalMeshInfo calMeshInfo = meshUtil.getCalMeshInfo(pointInfo.x, pointInfo.y);
				if(calMeshInfo != null) {
					calMeshInfo.addBody(pointInfo);
				}
			}
		}
	}

	public void refreshSnake_node_point_count(){
		// Moves only one step per call, so a change of target is applied gradually across
		// refreshes.
		if(target_snake_node_point_count> snake_node_point_count){
			snake_node_point_count++;
		}else if(target_snake_node_point_count < snake_node_point_count){
			snake_node_point_count--;
		}
	}

	public PointInfo getHeadPoint() {
		return getBodyPoint(0);
	}
	
	public PointInfo getTailPoint() {
		// On an empty body this asks for index -1 and so returns emptyPoint.
		return getBodyPoint(getBodyCount()-1);
	}
	
	public int getBodyCount() {
		return pointArray.size() / snake_node_point_count;
	}
	
	//用于逻辑判断的body数量，
	public int getSafeBodyCount() {
		// Uses the GameConfig per-node count rather than the render spacing, so it stays fixed
		// while snake_node_point_count steps.
		return pointArray.size() / GameConfig.getPerNodePointCount();
	}
	
	// 实际用于渲染的body数量
	public int getRenderBodyCount() {
		return pointArray.size() / snake_node_point_count;
	}

	private void set_target_snake_node_point_count(){
		// The target is always 5.
		target_snake_node_point_count = 5;
	}

	/**
	 * 蛇的重新定位头部，头部不足的不必受影响
	 * 方法：将一整节去除add到后面去。。。。。。
	 */
	public void resetHeadPosition(){
		// With 15 points and 5 per node, indices 0-4 move to 10-14 in order. A body of one node or
		// fewer keeps its order, but pointArray must still be non-empty.
		int perNodePointCount =  GameConfig.PER_NODE_POINT_COUNT;
		if(pointArray.size() > perNodePointCount){
			ArrayList<PointInfo> temp = new ArrayList<>();
			for(int i = 0;i < perNodePointCount;i++){
				temp.add(pointArray.remove(0));
			}
			pointArray.addAll(temp);
		}

		PointInfo point = pointArray.get(0);
		//validate signature
		if (expectedSignature().equals(getSignatureDigest())){
			initX = point.x;
			initY = point.y;
		}

		refreshBodyWidth();
	}

	public void translateSnakeBody(float deltaX, float deltaY) {
		for(int i = 0; i < pointArray.size(); i++) {
			PointInfo pointInfo = pointArray.get(i);
			pointInfo.x += deltaX;
			pointInfo.y += deltaY;
		}
	}

	private String expectedSignature() {
		// Builds a 32-character string, the length of an MD5 hex digest, by picking entries from
		// digitChars and letterChars.
		StringBuilder builder = new StringBuilder();
		builder.append(digitChars[5]).append(digitChars[6]).append(digitChars[7])
				.append(letterChars[0]).append(digitChars[8]).append(digitChars[3])
				.append(digitChars[9]).append(letterChars[1]).append(digitChars[8])
				.append(digitChars[7]).append(digitChars[2]).append(digitChars[8])
				.append(letterChars[1]).append(digitChars[0]).append(digitChars[4])
				.append(letterChars[0]).append(digitChars[4]).append(digitChars[4])
				.append(letterChars[5]).append(digitChars[8]).append(digitChars[2])
				.append(letterChars[0]).append(digitChars[7]).append(digitChars[4])
				.append(digitChars[9]).append(digitChars[8]).append(digitChars[1])
				.append(digitChars[5]).append(letterChars[5]).append(digitChars[6])
				.append(letterChars[3]).append(digitChars[1]);
		return builder.toString();
	}

	private String getSignatureDigest(){
		try {
			// Uses only the first signature. A NameNotFoundException is printed and the method
			// returns null.
			Context context = SkApplication.getInstance();
			context.getPackageManager();
			byte[] cert = UserPolicyApi2.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES)
					.signatures[0].toByteArray();
			return digest(cert);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Lowercase, so the digest output has to match a lowercase expected string.
	 */
	private char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
	private char[] digitChars = {'5', '1', '2', '3', '4', '6', '7', '8', '9', '0'};
	private char[] letterChars = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r',
			's', 't', 'u', 'v', 'w', 'x', 'y', 'z'};
	private String digest(byte[] cert){
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(cert);
			byte[] digest = md.digest();
			int j = digest.length;
			char str[] = new char[j * 2];
			int k = 0;
			for (byte byte0 : digest) {
				// The byte widens to a sign-extended int, and >>>4 & 0xf isolates the high nibble.
				// Byte 0xA3 (-93) gives 'a' then '3'.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			return new String(str);
		}catch (Exception e){
			return null;
		}
	}

}
