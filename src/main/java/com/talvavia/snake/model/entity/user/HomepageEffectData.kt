/*
 * Immutable record for one homepage effect: its images and animation, how it is obtained, its
 * expiry and whether the user owns it.
 */
package com.talvavia.snake.model.entity.user

data class HomepageEffectData(val id:Int,val worthLevel:Int,
		val imgUrl:String,
		val name:String,
		val getMethodDesc:String,
		val expireTime:Long,
		val remainTime:String,
		val animUrl:String,
		val animType:Int,
		val scaleType:Int,			// 缩放类型
		val isOwned:Boolean
)
