/*
 * Base for managers that keep data in one local cache file: subclasses supply the path through
 * getCacheFilePath and local setup through initLocalData. The shared helpers read that file as
 * JSON, text or bytes and write strings or bytes back through FileIOUtil.
 */
package com.talvavia.snake.model.manager;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvavia.snake.lib.util.file.FileIOUtil;

/********************************
 *
 * 功能描述: 数据存储
 ********************************/
public abstract class BaseManager {
    /**
     *  数据文件本地缓存路径
     */
    public abstract String getCacheFilePath();


    /**
     *  初始化本地数据
     */
    public abstract void initLocalData();




    /**
     * Returns null when the file is empty, and also when reading or parsing throws, e.g. content
     * that is a JSON array, since getAsJsonObject then fails.
     */
    public JsonObject getLocalJson() {
        JsonObject rootObj = null;
        try {
            String content = FileIOUtil.readFile(getCacheFilePath());
            if (TextUtils.isEmpty(content)) {
                return null;
            }
            // 解析json
            JsonParser parser = new JsonParser();
            rootObj = parser.parse(content).getAsJsonObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootObj;
    }

    public String getLocalString() {
        try {
            return FileIOUtil.readFile(getCacheFilePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the read throws, so failures give an empty string instead of null.
        return "";
    }

    /**
     * No try/catch here, unlike the string readers.
     */
    public byte[] readBytes() {
        return FileIOUtil.readBytes(getCacheFilePath());
    }

    public void saveBytes(byte[] data) {
        FileIOUtil.writeBytes(data, getCacheFilePath());
    }

    public byte[] readBytes(String path) {
        return FileIOUtil.readBytes(path);
    }

    public void saveBytes(byte[] data, String path) {
        FileIOUtil.writeBytes(data, path);
    }


    /**
     * 保存服务器的数据本地文件
     *
     * @param content 文件内容
     */
    public boolean save2File(String content) {
        return FileIOUtil.writeFile(getCacheFilePath(), content);
    }



}
