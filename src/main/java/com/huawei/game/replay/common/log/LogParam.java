package com.huawei.game.replay.common.log;

/**
 * Where and how much the file log keeps: directory, file name prefix, size of one file, files kept.
 */
public class LogParam {
    private final String logDir;
    private final String filePrefix;
    private final int fileSize;
    private final int fileCount;

    public LogParam(String logDir, String filePrefix, int fileSize, int fileCount) {
        this.logDir = logDir;
        this.filePrefix = filePrefix;
        this.fileSize = fileSize;
        this.fileCount = fileCount;
    }

    public String getLogDir() {
        return logDir;
    }

    public String getFilePrefix() {
        return filePrefix;
    }

    public int getFileSize() {
        return fileSize;
    }

    public int getFileCount() {
        return fileCount;
    }
}
