/*
 * Supplies one fixed path: the shared download base folder plus the name snake.apk.
 */
package com.talvavia.snake.lib.update.service;

import com.talvavia.snake.FileContracts;

public class DownloadPathServiceImpl implements DownloadPathService {
    @Override
    public String getDownloadPath() {
        return FileContracts.DOWNLOAD_BASE_FOLDER + "snake.apk";
    }
}
