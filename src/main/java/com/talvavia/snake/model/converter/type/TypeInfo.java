package com.talvavia.snake.model.converter.type;

import com.talvavia.snake.model.repo.base.ArticleBaseRepo;

import java.lang.reflect.Type;

/**
 * Each implementation describes one article type; getType is its key in TypeTokenManager, so codes
 * must be unique.
 */
public interface TypeInfo {
    /**
     * 获取类型
     * @return 类型
     */
    int getType();

    /**
     * 获取类型名
     * @return 类型名
     */
    String getTypeName();

    /**
     * 获取资源数据列表类型
     * @return 资源数据列表类型
     */
    Type getDataListType();

    /**
     * 获取资源数据仓库
     * @return 资源数据仓库
     */
    ArticleBaseRepo getRepo();

    /**
     * 获取资源数据数据类型
     * @return 资源数据类型
     */
    Class getDataType();
}
