package com.talvavia.snake.uiframework.ack

import android.app.Activity
import android.content.Intent

/**
 * Activity 拦截结果
 */
fun Activity.startForResult(intent: Intent, request: Int, result: IOnActivityResult) = AckHandler.start(this,intent, request, result)

/**
 * Activity 拦截权限
 */
fun Activity.startForResult(intent: Intent, request: Int, result: IOnPermissionsResult) = AckHandler.start(this, intent, request, result)
