package com.talvavia.snake.app.provider;

import androidx.core.content.FileProvider;

/**
 * 官方渠道 广点通FileProvider。
 * 在AndroidManifest.xml 中注册
 */
public class OfficialGDTFileProvider extends FileProvider {
}
