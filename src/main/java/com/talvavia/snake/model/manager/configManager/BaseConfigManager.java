/*
 * Gives subclasses static access to the Config held by the ConfigManager singleton, so they read
 * whatever that singleton last parsed.
 */
package com.talvavia.snake.model.manager.configManager;

import com.talvavia.snake.app.config.Config;

/**
 * Description : 配置基类
 */
public class BaseConfigManager {

	protected static Config getConfig() {
		return ConfigManager.getInstance().getmConfig();
	}
}
