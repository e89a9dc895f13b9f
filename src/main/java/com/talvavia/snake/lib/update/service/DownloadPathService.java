/*
 * Contract for supplying the file path for a downloaded APK.
 */
package com.talvavia.snake.lib.update.service;

public interface DownloadPathService {
    String getDownloadPath();
}
