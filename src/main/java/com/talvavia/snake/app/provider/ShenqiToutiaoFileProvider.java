package com.talvavia.snake.app.provider;

import androidx.core.content.FileProvider;

/**
 * 神器渠道 头条FileProvider。
 * 在AndroidManifest.xml 中注册
 */
public class ShenqiToutiaoFileProvider extends FileProvider {
}
