/*
 * Shared limits and HTTP names: task concurrency, core pool size, the per-task range cap, request
 * methods, header names and values, and the temporary file suffix. As interface fields, these are
 * implicitly public static final.
 */
package com.talvavia.download.core.internal;

public interface Constants {
    String CORE_SDK_VERSION = "1.1.24";
    /**
     * 任务最大并发数量
     */
    int TASK_MAX_CONCURRENCY = 5;
    /**
     * 线程池最小核心线程数量
     */
    int EXECUTOR_MIN_CORE_SIZE = 3;
    /**
     * 任务实体最大分块数量
     */
    int MAX_CUSTOM_RANGE_COUNT = 5;
    String HTTP_METHOD_HEAD = "HEAD";
    String HTTP_METHOD_GET = "GET";
    /**
     * If-Match carries an ETag value so that a request only succeeds while the resource is
     * unchanged.
     */
    String HTTP_HEADER_IF_MATCH = "If-Match";
    String HTTP_HEADER_ETAG = "ETag";
    String HTTP_HEADER_RANGE = "Range";
    String HTTP_HEADER_CONTENT_LENGTH = "Content-Length";
    String HTTP_HEADER_TRANSFER_ENCODING = "Transfer-Encoding";
    String HTTP_HEADER_TRANSFER_ENCODING_CHUNKED = "chunked";
    String HTTP_HEADER_CONTENT_RANGE = "Content-Range";
    String HTTP_HEADER_ACCEPT_RANGES = "Accept-Ranges";
    /**
     * Accept-Ranges value announcing byte-range support, per the HTTP standard.
     */
    String HTTP_HEADER_ACCEPT_RANGES_BYTES = "bytes";
    String HTTP_HEADER_LOCATION = "Location";
    String HTTP_HEADER_CONTENT_DISPOSITION = "Content-Disposition";
    String HTTP_HEADER_USER_AGENT = "User-Agent";
    int VALUE_CHUNKED = -1;
    /**
     * 临时文件后缀
     */
    String TEMP_FILE_SUFFIX = ".tmp";
}
