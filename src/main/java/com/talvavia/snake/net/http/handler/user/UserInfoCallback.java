/*
 * Receives the fetched Person on success, or an error message on failure.
 */
package com.talvavia.snake.net.http.handler.user;

import com.talvavia.snake.model.entity.baseEntity.Person;

/**
 * 获取用户信息回调
 */
public interface UserInfoCallback {
	void onSuccess(Person userInfo);

	void onFail(String error);
}
