/*
 * Carries one upload's inputs: the file path and key as public fields, plus a mime type and a
 * token kept behind accessors. The token's type is a TokenBase subclass, and every constructor
 * leaves it null until setToken is called.
 */
package com.talvavia.snake.lib.upload.base.model;

/**
 * 入参的基类
 */
public class UploadParam<Token extends TokenBase> {
    //文件路径
    public String path;
    //上传的key
    public String key;
    //资源mime type
    private String mineType;
    //每个任务的token
    private Token token;

    public UploadParam(String path) {
        this.path = path;
    }

    public UploadParam(String path, String key) {
        this(path);
        this.key = key;
    }

    /**
     * Sets all three fields directly; the shorter constructors leave the mime type null.
     */
    public UploadParam(String path, String key, String mineType) {
        this.path = path;
        this.key = key;
        this.mineType = mineType;
    }

    public String getMineType() {
        return mineType;
    }

    public void setMineType(String mineType) {
        this.mineType = mineType;
    }

    public Token getTokenModel() {
        return token;
    }

    public void setToken(Token token) {
        this.token = token;
    }
}
