/*
 * Describes an H5 link to its consumers: URL, source, zip id and MD5, preload need, and nested
 * child links.
 */
package com.talvavia.snake.module.web;

import java.util.List;

/**
 * H5 链接提供者
 * */

public interface IH5LinkProvider {

    boolean isH5Type();

    boolean isZip();

    boolean hasChildrenTab();

    boolean needPreload();

    String getLinkUrl();

    String getSource();

    String getZipId();

    String getZipMd5();

    List<? extends IH5LinkProvider> getChildren();
}
