/*
 * Captures the game world into one protobuf snapshot message and turns snapshot messages back into
 * game objects. initSnapshot reads foods, moving props, kill effects, player snakes and AI snakes
 * from a RenderManager. It fills reused builders through the private init helpers, then hands the
 * built message to a single background thread that serializes it, optionally gzips it and sends it
 * with the turn number. The getXFromProto methods do the reverse, field by field, and restore each
 * value that the snapshot does not carry to a fixed default. Both directions share layout
 * conventions, such as prop counts stored as flat key/value pairs and movement regions that count
 * only when both spans are non-zero.
 */
package com.talvavia.snake.online.main.controller;

import com.google.protobuf.GeneratedMessageV3;
import com.talvavia.snake.game.snake.SnakeComponent;
import com.talvavia.snake.game.source.config.show.ShowValueHelper;
import com.talvavia.snake.lib.crashlog.CrashLog;
import com.talvavia.snake.lib.util.file.GZipUtil;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.module.game.snake.team.TeamAiLevelConfig;
import com.talvavia.snake.net.tcp.base.ProtoPacker;
import com.talvavia.snake.net.tcp.packet.SnapshotPackets;
import com.talvavia.snake.online.eventbus.entity.ClanMatchInfo;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.effect.OAnimInfo;
import com.talvavia.snake.online.main.effect.OKillEffect;
import com.talvavia.snake.online.main.effect.OKillInfo;
import com.talvavia.snake.online.main.food.MovingFood;
import com.talvavia.snake.online.main.food.OFoodInfo;
import com.talvavia.snake.online.main.food.PropProtectInfo;
import com.talvavia.snake.online.main.game.OAiSnakeStatus;
import com.talvavia.snake.online.main.game.OBodyInfo;
import com.talvavia.snake.online.main.game.OSnakeInfo;
import com.talvavia.snake.online.main.game.TurnInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stateless helpers apart from the shared executor; every method is static.
 */
public class SnapUtil {

	/**
	 * One worker thread shared by every initSnapshot call, so snapshot serialization and sending
	 * run one at a time, in the order the calls were made.
	 */
	private static ExecutorService pool = Executors.newSingleThreadExecutor();
	
	/**
	 * Fully qualified nested-class names, with the $ separator for nested classes, meant to be
	 * passed as proto_class_name to getProtoMsgFromBytes.
	 */
	public static final String snap_info_class_name = "com.talvavia.snake.net.tcp.packet.SnapshotPackets$snap_info";
	public static final String gameConfigAndroid_class_name = "com.talvavia.snake.net.tcp.packet.GamePackets$rs_gameConfigAndroid";
	
	public static boolean use_error_checksum = false;
	
	/**
	 * Weighted sum of snake lengths, where each snake is weighted by its 1-based position in the
	 * array, so the result depends on the order as well as the values. Example: lengths 10 and 20
	 * give 1*10 + 2*20 = 50. An empty array gives 0.
	 */
	public static double getChecksum(OSnakeInfo[] snake_array) 
	{
		double t_sum = 0;	
		int xx = 0;
		int length = snake_array.length;
		double num = 0;
		int cur_order = 0;
		
		// Position xx gets weight xx+1, so the first snake is never multiplied by zero.
		for(xx=0 ; xx<length ; xx++)
		{
			cur_order = xx + 1;
			num = snake_array[ xx ].length;
			
			t_sum += cur_order * num;
		}
		
		return t_sum;
	}
	
	/**
	 * Same 1-based positional weighting as getChecksum, applied to each snake's integer coin
	 * count. Example: coins 3 and 4 give 1*3 + 2*4 = 11.
	 */
	public static double getRobcoinChecksum(OSnakeInfo[] snake_array) 
	{
		double t_sum = 0;	
		int xx = 0;
		int length = snake_array.length;
		int num = 0;
		int cur_order = 0;
		
		for(xx=0 ; xx<length ; xx++)
		{
			cur_order = xx + 1;
			num = snake_array[ xx ].coin;
			
			t_sum += cur_order * num;
		}
		
		return t_sum;
	}
	
	/**
	 * Builds the snapshot on the calling thread so that it reads the live game state at this
	 * moment. Only serialization, compression and the network send are deferred to the pool. Does
	 * nothing when snapshots are turned off in OGameConfig.
	 */
	public static void initSnapshot(RenderManager mRenderManager, int turn_num) 
	{
		boolean use_snapshot = OGameConfig.ol_use_snapshot;
		// Must be final because the anonymous Runnable below reads it after this method has
		// returned.
		final 
		boolean use_gzip = OGameConfig.ol_use_gzip;
		
		LogUtils.i("999", "------>initSnapshot start"
				+" use_snap="+use_snapshot
				+" use_gzip="+use_gzip);
		
		// Returns before any builder is created, so a disabled snapshot costs only the log line
		// above.
		if( !use_snapshot ) return;
		
		long start_time = System.currentTimeMillis();
		
		// Root message; each list below is appended to it in a fixed order, and the common info is
		// attached last.
		final SnapshotPackets.snap_info.Builder mSnapInfoRoot = SnapshotPackets.snap_info.newBuilder(); 
		
		/****************** 初始化几个builder *******/
		final SnapshotPackets.commonInfo.Builder mCommonInfoBuilder = SnapshotPackets.commonInfo.newBuilder();
		// Each child builder is reused for every item of its kind; the init helpers clear it
		// first, and each item is built and added before the next refill.
		final SnapshotPackets.snake_info.Builder mSnakeInfoBuilder = SnapshotPackets.snake_info.newBuilder();
		final SnapshotPackets.turn_info.Builder mTurnInfoBuilder = SnapshotPackets.turn_info.newBuilder();
		final SnapshotPackets.food_info.Builder mFoodInfoBuilder = SnapshotPackets.food_info.newBuilder();
		final SnapshotPackets.moving_prop_info.Builder mMoveInfoBuilder = SnapshotPackets.moving_prop_info.newBuilder();
		final SnapshotPackets.kill_effect.Builder mKillEffectBuilder = SnapshotPackets.kill_effect.newBuilder();
		
		/****************** initFoodInfos *******/
		//先从管理器里取4个对象
		ArrayList<OFoodInfo> sysInfos = mRenderManager.foodFactory.sysOFoodInfos;
		// These four collections are read directly from the factories and not copied, so they must
		// not change while this method runs.
		ArrayList<OFoodInfo> extraInfos = mRenderManager.extraFactory.getExtraPoints();
		ArrayList<MovingFood> moveList = mRenderManager.movingFactory.mMovingArray;
		ArrayList<OKillEffect> killEffects = mRenderManager.killFactory.killEffects;
		
		/****************** initCommonInfos *******/
		mCommonInfoBuilder.setRandomCount(PseudoUtil.getRandomCount());
		// turn_num is stored in the common info and also passed separately to the sender, so both
		// carry the same turn.
		mCommonInfoBuilder.setTurnNum( turn_num );
		// Inverted on purpose: the snapshot flag is true once GameStatus no longer marks the first
		// kill as pending.
		mCommonInfoBuilder.setHasFirstBlood( ! GameStatus.isFirstKill );
		mCommonInfoBuilder.setBigAiBornX( mRenderManager.big_ai_born_x );
		mCommonInfoBuilder.setBigAiBornY( mRenderManager.big_ai_born_y );
		mCommonInfoBuilder.setBigAiBornTurnNum( mRenderManager.big_ai_born_turn_num );
		mCommonInfoBuilder.setBigAiAnimTurnNum( mRenderManager.big_ai_anim_turn_num );
		mCommonInfoBuilder.setBigAiAppearTimes( mRenderManager.big_ai_appear_times );
		
		// System foods and extra foods share one food_info builder but go to separate lists, so a
		// restore can keep them apart.
		for( OFoodInfo fInfo : sysInfos )
		{
			initFoodBuilder( mFoodInfoBuilder, fInfo );
			mSnapInfoRoot.addSysFoodList( mFoodInfoBuilder.build() );
		}
		
		for( MovingFood mFood : moveList )
		{
			initMoveBuilder( mMoveInfoBuilder, mFood );
			mSnapInfoRoot.addMovingPropList( mMoveInfoBuilder.build() );
		}
		
		for( OFoodInfo fInfo : extraInfos )
		{
			initFoodBuilder( mFoodInfoBuilder, fInfo );
			mSnapInfoRoot.addExtraFoodList( mFoodInfoBuilder.build() );
		}
		
		for( OKillEffect ke : killEffects )
		{
			initKillEffectBuilder( mKillEffectBuilder, ke );
			mSnapInfoRoot.addKillEffectList( mKillEffectBuilder.build() );
		}
		
		//玩家蛇
		OSnakeInfo[] array_users = mRenderManager.getAllSnakes();
		// Player snakes take their body/turn data from snakeManager and go to snakeInfoList; AI
		// snakes below use aiManager and aiSnakeList.
		for( OSnakeInfo sInfo : array_users )
		{
			OBodyInfo out_snake_body_info = mRenderManager.snakeManager.getSnakeBodyInfo( sInfo );
			initSnakeInfoBuilder( mSnakeInfoBuilder,mTurnInfoBuilder, 
									sInfo, out_snake_body_info,
									turn_num);
			mSnapInfoRoot.addSnakeInfoList( mSnakeInfoBuilder.build() );
		}
		
		//ai蛇
		OSnakeInfo[] array_ai = mRenderManager.aiManager.snakeArray;
		for( OSnakeInfo sInfo : array_ai )
		{
			OBodyInfo out_snake_body_info = mRenderManager.aiManager.getSnakeBodyInfo( sInfo );
			initSnakeInfoBuilder( mSnakeInfoBuilder,mTurnInfoBuilder, 
									sInfo, out_snake_body_info,
									turn_num);
			mSnapInfoRoot.addAiSnakeList( mSnakeInfoBuilder.build() );
		}
		
		// Common info is built last, after all per-item lists, but its values were all read before
		// any list was filled.
		mSnapInfoRoot.setCommonInfo( mCommonInfoBuilder.build() );
		
		// The built message is final and is captured by the Runnable; the builders are not touched
		// after this point.
		final SnapshotPackets.snap_info mSnapInfo = mSnapInfoRoot.build();
		long end_time = System.currentTimeMillis();
		
		LogUtils.e("999", "------>SnapUtil initSnapshot end, time="+(end_time-start_time));
		
		// Uses the single-threaded pool, so two snapshots submitted back to back are sent in
		// submission order.
		pool.submit( new Runnable()
		{

			@Override
			public void run() {
				// Serializes on the worker thread, which keeps this work off the caller's thread.
				byte[] content = mSnapInfo.toByteArray();
				long start = System.currentTimeMillis();
				LogUtils.e("999", "------>SnapUtil sendSnap src size="+content.length);
				// With gzip on, the compressed bytes replace the raw ones; the raw size is logged
				// above for comparison.
				if( use_gzip )
				{
					content = GZipUtil.compress( content );
				}
				// When compression yields null, the snapshot is dropped and nothing is sent for
				// this turn.
				if( content != null )
				{
					LogUtils.e("999", "------>SnapUtil sendSnap compress size="+content.length
							+" time="+(System.currentTimeMillis() - start));
					
					GameConnect.re_rq_snapshot( turn_num,content);
				}
			}
			
		});
	}

	/****
	 * 初始化FoodInfo
	 * @param mFoodInfoBuilder
	 * @param fInfo
	 */
	private static void initFoodBuilder(SnapshotPackets.food_info.Builder mFoodInfoBuilder,
			OFoodInfo fInfo) 
	{
		// Clearing first keeps values from the previously built food from leaking into this one.
		mFoodInfoBuilder.clear();
		
		// Zorder is always written as 1, whatever the food holds; the reader also forces 1.
		mFoodInfoBuilder.setX(fInfo.x)
						.setY(fInfo.y)
						.setType(fInfo.type)
						.setStatus( fInfo.status )
						.setAnimFrameCount( fInfo.anim_frame_count )
						.setCurAnimCount(fInfo.cur_anim_count)
						.setZorder(1)
						.setSkinId(fInfo.skin_id)
						;
	}

	/**
	 * Combines the mover's own motion fields (start point, radius, angle, turn) with state taken
	 * from its wrapped OFoodInfo.
	 */
	private static void initMoveBuilder(SnapshotPackets.moving_prop_info.Builder mMoveInfoBuilder,
			MovingFood fInfo) 
	{
		OFoodInfo real_info = fInfo.foodInfo;
		mMoveInfoBuilder.clear();
		
		// The start point comes from lastPointX/Y, and getMovingFoodInfo later reuses it as the
		// restored food position.
		mMoveInfoBuilder.setStartX( fInfo.lastPointX )
						.setStartY( fInfo.lastPointY )
						.setR(fInfo.r)
						.setRad( fInfo.bufferInfo.rad )		//这是单独的rad
						.setTurnNum( fInfo.turnNum )
						.setZorder( 1 )
						.setStatus( real_info.status )		//状态
						.setCurAnimCount(real_info.cur_anim_count)
						.setProtectTurn(real_info.protect_turn)
						.setIsProtected(real_info.isProtected)
						.setType(real_info.type)
						;
		
		// With no region, x1/x2/y1/y2 stay unset and therefore equal, which getMovingInfoFromProto
		// reads as "no region".
		OGameConfig.BornRegion m_region = fInfo.region;
		if( m_region != null )
		{
			mMoveInfoBuilder.setX1( m_region.xp1 )
							.setX2( m_region.xp2 )
							.setY1( m_region.yp1 )
							.setY2( m_region.yp2 )
							;
		}
	}
	
	/**
	 * 初始化killEffectBuilder;
	 * @param mKillEffectBuilder
	 * @param ke
	 */
	public static void initKillEffectBuilder(
			SnapshotPackets.kill_effect.Builder mKillEffectBuilder, OKillEffect ke) 
	{
		// Clears the effect builder, including any kill infos added for a previous effect.
		mKillEffectBuilder.clear();
		
		mKillEffectBuilder.setKillEffectId( ke.kill_effect_id );
		
		ArrayList<OKillInfo> killInfos = ke.killInfos;
		// One kill_info builder per effect, refilled for each kill entry.
		SnapshotPackets.kill_info.Builder kinfo_builder = SnapshotPackets.kill_info.newBuilder();
		for( OKillInfo kInfo : killInfos )
		{
			initKillInfoBuilder( kinfo_builder, kInfo );
			
			mKillEffectBuilder.addKillInfoList( kinfo_builder.build() );
		}
		
	}

	/**
	 * 初始化 killInfo 的数据 ;
	 * @param mKillInfoBuilder
	 * @param kInfo
	 */
	private static void initKillInfoBuilder(SnapshotPackets.kill_info.Builder mKillInfoBuilder, OKillInfo kInfo) 
	{
		// Clearing first stops the previous kill's values from carrying over.
		mKillInfoBuilder.clear();
		
		OAnimInfo aInfo = kInfo.animInfo;
		
		// Position, radius and score come from the kill itself; status, frame counters and start
		// point come from its animation info.
		mKillInfoBuilder.setX( kInfo.x )
						.setY( kInfo.y )
						.setR( kInfo.r )
						.setScore(  kInfo.score )
						.setStatus( aInfo.status )
						
						.setTotalCollisionFrame( aInfo.collision_frame_count )
						.setCurCollisionFrame( aInfo.collision_frame )
						.setStartX( aInfo.start_x )
						.setStartY( aInfo.start_y )
						;
	}
	
	/**
	 * 初始化SnakeInfo的数据;
	 * @param mSnakeInfoBuilder
	 * @param body_info
	 */
	private static void initSnakeInfoBuilder(SnapshotPackets.snake_info.Builder mSnakeInfoBuilder, 
			SnapshotPackets.turn_info.Builder mTurnInfoBuilder,
			OSnakeInfo sInfo, OBodyInfo body_info,
			int turn_num)
	{
		// Clears the uid, stats and the repeated prop-count and turn lists left from the previous
		// snake.
		mSnakeInfoBuilder.clear();
		
		// isOnlineSpeedUp is always written as false, and the reader also resets it. The AI level
		// is stored as the level number from the snake's config, not as the config itself.
		mSnakeInfoBuilder.setUid( sInfo.uid )
						 .setTeamId( sInfo.team_id )
						 .setNeedAddNodeCount( sInfo.needAddNodeCount )
						 .setSpeedUpCount( sInfo.speedUpCount )
						 .setFoodCount( sInfo.foodCount )
						 .setKillNum( sInfo.killNum )
						 .setKilledNum( sInfo.killedNum )
						 .setDestroyLength( sInfo.destroyLength )
						 .setBossKillNum( sInfo.killBoss )
						 .setSuperFrameCount( sInfo.superFrameCount )
						 .setNoneStopKillCount( sInfo.noneStopKillCount )
						 .setIsAlive( sInfo.isAlive )
						 .setIsOnlineSpeedUp( false )
						 .setLastKillerUid( sInfo.lastKillerUid )
						 .setBodyCount( sInfo.bodyCount )
						 .setIsExit( sInfo.isExit )
						 .setTargetDegree( sInfo.targetAiDegree )
						 .setContinue511ActionCount( sInfo.continue511ActionCount )
						 .setIsAi( sInfo.isSnakeAi )
						 .setIsBigAi( sInfo.isBigAi )
						 .setStateBigAiSpeedFrameCount( sInfo.state_big_ai_speed_frame_count )
						 .setStateShieldFrameCount( sInfo.state_shield_frame_count )
						 .setStateMagnetFrameCount( sInfo.state_magnet_frame_count )
						 .setShieldCount( sInfo.shieldCount )
						 .setSkinIdHead( sInfo.snakeComponent.getHeadSkinId() )
						 .setSkinIdBody( sInfo.snakeComponent.getBodySkinId() )
						 
						 .setKillEffect(sInfo.kill_effect_id)
						 .setContinueKillCount2(sInfo.continueKillCount2)
						 .setLastKillFrame(sInfo.lastKillFrame)
						 .setTitlePentaKill(sInfo.titlePentaKill)
						 .setTitleLegendary(sInfo.titleLegendary)
						 .setTitleDragonSlayer(sInfo.titleDragonSlayer)
						 .setTerminateCount(sInfo.terminateCount)
						 .setAvengeCount(sInfo.avengeCount)
						 
						 .setCollectLength( sInfo.collectLength )
						 .setTitleFirstBlood( sInfo.titleFirstBlood )
						 .setShowValue( ShowValueHelper.toShowString(sInfo.showValue) )
						 
						 .setCollectStarScore( sInfo.collect_star_score )
						 .setCollectColorDotScore( sInfo.collect_color_dot_score )
						 .setCollectWreckScore( sInfo.collect_wreck_score )
						 .setKillBonusScore( sInfo.kill_bonus_score )
						 
						 .setHitWallTimes( sInfo.hit_wall_times )
						 .setUseShieldTimes( sInfo.use_shield_times )
						 
						 .setSuitId( sInfo.suit_id )
						 .setTeamBroadcastId( sInfo.team_broadcast_id )
						 .setTeamBubbleId( sInfo.team_bubble_id )
						 
						 .setAiLevel( sInfo.getAiLevelConfig().level )
						 
						 .setAiStatus( sInfo.aiSnakeStatus.createSnapShot() )
						 ;
		
		/****统计几个有用的道具道具***/
		if( sInfo.propEatCount.size() > 0 )
		{
			// Flattens the map into alternating entries, key then value. Example: {3→2, 7→5}
			// becomes [3, 2, 7, 5]. getSnakeInfoFromProto reads the list back in pairs.
			for( int xx=0 ; xx<sInfo.propEatCount.size() ; xx++ )
			{
				mSnakeInfoBuilder.addCollectPropCount( sInfo.propEatCount.keyAt(xx) );
				mSnakeInfoBuilder.addCollectPropCount( sInfo.propEatCount.valueAt(xx) );
			}
		}
		
		// Writes one turn_info per current turn, in list order.
		ArrayList<TurnInfo> curTurnInfos = body_info.curTurnInfos;
		int count_turn = curTurnInfos.size();
		
		TurnInfo tInfo = null;
		for( int index = 0; index < count_turn; index++ )
		{
			tInfo = curTurnInfos.get( index );
			mTurnInfoBuilder.clear();
			// Only the first turn carries the absolute turn number, start point and start angle;
			// later entries hold only per-turn movement values, so the list order must be kept.
			if( index == 0 )
			{
				mTurnInfoBuilder.setTurnNum( tInfo.turnNum )
								.setStartX(tInfo.startX)
								.setStartY(tInfo.startY)
								.setStartRad(tInfo.startRad)
								;
			}
			// isInitTurn is written only when true; otherwise the field stays at its cleared
			// default.
			if( tInfo.isInitTurn )
			{
				mTurnInfoBuilder.setIsInitTurn(tInfo.isInitTurn);
			}
			// These four fields are written for every turn, the first one included.
			mTurnInfoBuilder.setPointCount( tInfo.pointCount )
							.setIsSpeedUp( tInfo.isSpeedUp )
							.setIsInBigAiSpeedState( tInfo.isInExtraSpeedState )
							.setTargetRad( tInfo.targetRad );
			
			mSnakeInfoBuilder.addTurnInfos( mTurnInfoBuilder.build() );
		}
	}

	/***
	 * 这边统一反编译对象;
	 * @param input
	 * @param proto_class_name
	 */
	public static Object getProtoMsgFromBytes(final byte[] input,String proto_class_name)
	{
		// Returns null, not an exception, when parsing fails, so callers must check for null
		// before casting.
		GeneratedMessageV3 ret_item = null;
		
		try
		{
			// The class name selects which generated message type ProtoPacker parses, for example
			// snap_info_class_name.
			ret_item = ProtoPacker.parseMsgFromBytes(proto_class_name, input);
		}
		catch ( Exception e1 )
		{
			// Failures are only printed here; no crash log is recorded, unlike the prop-count
			// parse below.
			e1.printStackTrace();
		}
		
		return ret_item;
	}

	/**
	 * Builds one new OFoodInfo per proto entry in list order; an empty list gives an empty result.
	 */
	public static ArrayList<OFoodInfo> getFoodInfoFromProto(List<SnapshotPackets.food_info> value)
	{
		ArrayList<OFoodInfo> infos = new ArrayList<OFoodInfo>();
		
		for (SnapshotPackets.food_info proto : value)
		{
			double x = proto.getX();
			double y = proto.getY();
			int zorder = proto.getZorder();

			// Position goes through the constructor; the other fields are copied after it.
			OFoodInfo tInfo = new OFoodInfo(x,y);
			// Forced to 1 rather than taken from the proto, which matches the writer always
			// storing 1.
			tInfo.zorder = 1;
			
			tInfo.cur_anim_count = proto.getCurAnimCount();
			tInfo.anim_frame_count = proto.getAnimFrameCount();
			tInfo.status = proto.getStatus();
			tInfo.type = proto.getType();
			tInfo.skin_id = proto.getSkinId();
			infos.add(tInfo);
		}
		
		return infos;
	}
	/**
	 * Rebuilds moving props: the food state comes from getMovingFoodInfo, the motion from
	 * initBySnapshot, and the region plus protect info only when the stored bounds span an area.
	 */
	public static ArrayList<MovingFood> getMovingInfoFromProto(List<SnapshotPackets.moving_prop_info> value)
	{
		ArrayList<MovingFood> ret_list = new ArrayList<MovingFood>();
		
		for( SnapshotPackets.moving_prop_info proto : value )
		{
			double start_x = proto.getStartX();
			double start_y = proto.getStartY();
			double r = proto.getR();
			double rad = proto.getRad();
			int turn_num = proto.getTurnNum();
			
			MovingFood aFood = new MovingFood();
			// foodInfo is attached before initBySnapshot runs, so that call can already use it.
			OFoodInfo real_info = getMovingFoodInfo( proto );
			aFood.foodInfo = real_info;
			
			// Arguments are passed as start, radius, turn, then angle; this differs from the proto
			// field order, so keep it in step with MovingFood.
			aFood.initBySnapshot( start_x,start_y,r,turn_num,rad );
			
			ret_list.add( aFood );
			
			//计算运动区域
			double x1 = proto.getX1();
			double x2 = proto.getX2();
			double y1 = proto.getY1();
			double y2 = proto.getY2();
			// Needs both spans to be non-zero; an unset region (all equal) or a flat one is left
			// as no region and gets no protect info.
			if( (x1 != x2) && (y1 != y2) )
			{
				aFood.region = new OGameConfig.BornRegion(x1, x2, y1, y2);
				
				//尝试设置protectInfo
				PropProtectInfo sInfo = new PropProtectInfo();
				// The protect info is centred on the restored food position, which is the mover's
				// start point, with the move radius as its base radius.
				sInfo.x = real_info.x;
				sInfo.y = real_info.y;
				sInfo.base_r = r;
				
				aFood.protectInfo = sInfo;
			}
			
		}
		
		return ret_list;
	}
	
	/**
	 * Builds the food state of a moving prop, placing it at the stored start point because the
	 * proto has no separate food position.
	 */
	private static OFoodInfo getMovingFoodInfo( SnapshotPackets.moving_prop_info proto )
	{
		OFoodInfo ret_info = new OFoodInfo();
		
		// x/y come from startX/startY, which initMoveBuilder filled from lastPointX/Y.
		ret_info.x = proto.getStartX();
		ret_info.y = proto.getStartY();
		ret_info.zorder = 1;
		ret_info.type = proto.getType();
		ret_info.status = proto.getStatus();
		ret_info.cur_anim_count = proto.getCurAnimCount();
		ret_info.protect_turn = proto.getProtectTurn();
		ret_info.isProtected = proto.getIsProtected();
		
		return ret_info;
	}
	
	/**
	 * Recreates each kill effect with its own fresh list of kill infos, in the same order as the
	 * proto.
	 */
	public static ArrayList<OKillEffect> getKillEffectFromProto( List<SnapshotPackets.kill_effect> value ) 
	{
		ArrayList<OKillEffect> ret_list = new ArrayList<OKillEffect>();
		
		OKillInfo tInfo = null;
		for( SnapshotPackets.kill_effect proto : value )
		{
			OKillEffect ke = new OKillEffect();
			ke.kill_effect_id = proto.getKillEffectId();
			
			ArrayList<OKillInfo> killInfos = new ArrayList<OKillInfo>();
			List<SnapshotPackets.kill_info> pb_infos = proto.getKillInfoListList();
			
			for( SnapshotPackets.kill_info kProto : pb_infos )
			{
				// A new OKillInfo per entry; its animInfo object is then filled in place, not
				// replaced.
				tInfo = new OKillInfo();
				tInfo.x = kProto.getX();
				tInfo.y = kProto.getY();
				tInfo.r = kProto.getR();
				tInfo.score = kProto.getScore();
				
				// The status, frame counters and start point are written into the animInfo that
				// the new OKillInfo already holds.
				OAnimInfo aInfo = tInfo.animInfo;
				
				aInfo.status = kProto.getStatus();
				aInfo.collision_frame_count = kProto.getTotalCollisionFrame();
				aInfo.collision_frame = kProto.getCurCollisionFrame();
				aInfo.start_x = kProto.getStartX();
				aInfo.start_y = kProto.getStartY();
				
				killInfos.add( tInfo );
			}
			
			// Each effect gets its own list, so effects never share kill-info lists.
			ke.killInfos = killInfos;
			//拿到列表之后放进killEffect
			ret_list.add( ke );
		}
		
		return ret_list;
	}
	
	/**
	 * Restores a snake from its proto. Fields the snapshot does not carry (name,
	 * continueKillCount, lastKillTime, isOnlineSpeedUp) are reset to empty or zero values, and
	 * derived state is rebuilt afterwards.
	 */
	public static OSnakeInfo getSnakeInfoFromProto( SnapshotPackets.snake_info proto_info )
	{
		OSnakeInfo sInfo = new OSnakeInfo();
		
		// Copies the stored counters and stats one to one, mirroring initSnakeInfoBuilder.
		sInfo.uid 				= proto_info.getUid();
		sInfo.name 				= "";
		sInfo.team_id 			= proto_info.getTeamId();
		sInfo.speedUpCount 		= proto_info.getSpeedUpCount();
		sInfo.foodCount 		= proto_info.getFoodCount();
		
		sInfo.killNum 			= proto_info.getKillNum();
		sInfo.killedNum 		= proto_info.getKilledNum();
		sInfo.destroyLength 	= proto_info.getDestroyLength();
		sInfo.killBoss 			= proto_info.getBossKillNum();
		sInfo.superFrameCount 	= proto_info.getSuperFrameCount();
		
		sInfo.needAddNodeCount 	= proto_info.getNeedAddNodeCount();
		// Not carried in the snapshot, so it restarts at 0; continueKillCount2 further down is
		// restored.
		sInfo.continueKillCount = 0;
		
		sInfo.noneStopKillCount = proto_info.getNoneStopKillCount();
		sInfo.lastKillTime 		= 0;
		sInfo.isAlive 			= proto_info.getIsAlive();
		sInfo.isOnlineSpeedUp 	= false;
		
		sInfo.lastKillerUid 	= proto_info.getLastKillerUid();
		sInfo.bodyCount 		= proto_info.getBodyCount();
		sInfo.isExit 			= proto_info.getIsExit();
		sInfo.isSnakeAi 		= proto_info.getIsAi();
		
		sInfo.targetAiDegree 			= proto_info.getTargetDegree();
		sInfo.continue511ActionCount 	= proto_info.getContinue511ActionCount();
		
		sInfo.isBigAi 					= proto_info.getIsBigAi();
		sInfo.state_big_ai_speed_frame_count = proto_info.getStateBigAiSpeedFrameCount();
		sInfo.state_shield_frame_count 	= proto_info.getStateShieldFrameCount();
		sInfo.state_magnet_frame_count 	= proto_info.getStateMagnetFrameCount();
		sInfo.shieldCount 				= proto_info.getShieldCount();

		sInfo.continueKillCount2 = proto_info.getContinueKillCount2();
		sInfo.lastKillFrame = proto_info.getLastKillFrame();
		sInfo.titlePentaKill = proto_info.getTitlePentaKill();
		sInfo.titleLegendary = proto_info.getTitleLegendary();
		sInfo.titleDragonSlayer = proto_info.getTitleDragonSlayer();
		sInfo.terminateCount = proto_info.getTerminateCount();
		sInfo.avengeCount = proto_info.getAvengeCount();

		sInfo.collectLength = proto_info.getCollectLength();
		sInfo.titleFirstBlood = proto_info.getTitleFirstBlood();
		sInfo.showValue = ShowValueHelper.toShowValue( proto_info.getShowValue() );
		
		sInfo.collect_star_score = proto_info.getCollectStarScore();
		sInfo.collect_color_dot_score = proto_info.getCollectColorDotScore();
		sInfo.collect_wreck_score = proto_info.getCollectWreckScore();
		sInfo.kill_bonus_score = proto_info.getKillBonusScore();
		
		sInfo.hit_wall_times = proto_info.getHitWallTimes();
		sInfo.use_shield_times = proto_info.getUseShieldTimes();

		sInfo.suit_id = proto_info.getSuitId();
		sInfo.team_broadcast_id = proto_info.getTeamBroadcastId();
		sInfo.team_bubble_id = proto_info.getTeamBubbleId();
		
		// The level number is turned back into a full config object; a level with no config would
		// leave ai_config null and fail on the next line.
		TeamAiLevelConfig ai_config = OGameAiConfigManager.getInstance().getAiLevelConfig( proto_info.getAiLevel() );
		sInfo.aiLevelConfig = ai_config;
		
		OAiSnakeStatus aiStatus = sInfo.aiSnakeStatus;
		// A level above 0 marks the snake as player-controlled AI, and this is set before the AI
		// status is restored.
		aiStatus.isPlayerAi = (ai_config.level > 0);
		aiStatus.initFromSnapProto( proto_info.getAiStatus() );
		
		/*****模拟串行的提取 propEatCount *******/
		try
		{
			// Reads the flat key/value list that initSnakeInfoBuilder wrote.
			List<Integer> collectPropCountList = proto_info.getCollectPropCountList();
			int p_index = 0;
			// Steps two entries at a time. Example: [3, 2, 7, 5] puts 3→2, then 7→5.
			while( p_index < collectPropCountList.size() )
			{
				int prop_id = collectPropCountList.get( p_index );
				// On an odd-length list this read runs past the end; the exception is caught
				// below, and the pairs already added are kept.
				int prop_count = collectPropCountList.get( p_index + 1 );
				
				sInfo.propEatCount.put( prop_id, prop_count );
				
				p_index += 2;
			}
		}
		catch( Exception e )
		{
			// The error is both printed and sent to CrashLog, and the restore goes on without the
			// remaining prop counts.
			e.printStackTrace();
			CrashLog.logException( e );
		}
		
		// Length is rebuilt from bodyCount and the node point count is reset, because neither
		// value is stored in the snapshot.
		sInfo.refreshLength(sInfo.bodyCount);
		sInfo.resetCurSnake_node_point_count();
		
		sInfo.kill_effect_id = proto_info.getKillEffect();
		
		// Only non-AI snakes look up a clan name by team id, and the name is set only when clan
		// info exists for that team.
		if( ! sInfo.isSnakeAi )
		{
			ClanMatchInfo clanInfoByTeamId = GameStatus.gameInfo.getClanInfoByTeamId( proto_info.getTeamId() );
			if( clanInfoByTeamId != null )
			{
				sInfo.clan_name = clanInfoByTeamId.clan_name;
			}
		}
		
		// The skin component is rebuilt from the two stored skin ids, read through the component's
		// head and body getters on the writing side.
		sInfo.snakeComponent = new SnakeComponent( proto_info.getSkinIdHead(), proto_info.getSkinIdBody() );
		
		// Runs after refreshLength, so a dead snake always ends with length 0, whatever its
		// bodyCount is.
		if( ! sInfo.isAlive ) sInfo.length = 0;
		
		return sInfo;
	}
}
