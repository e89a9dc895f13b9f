/*
 * Reports an upload status, with a url and a list of PictureInfo assigned directly after
 * construction; other status codes come through the int constructor.
 */
package com.talvavia.snake.model.eventbus;

import com.talvavia.snake.model.entity.user.PictureInfo;

import java.util.ArrayList;

/**
 * 图片上传后事件，先是审核中，然后发送审核成功或者审核失败
 */
public class PictureUploadEvent {

    public String url;//上传的是单张图片,使用的是图片的url,云上的图片

    public ArrayList<PictureInfo> pictureInfos;//提交审核时使用的是pictureInfos,一组图片id

    public int status;

    public static final int STATUS_REVIEWING = 0;

    public PictureUploadEvent(int status) {
        this.status = status;
    }

    /**
     * Same as passing STATUS_REVIEWING, so status starts at 0.
     */
    public PictureUploadEvent() {
        this.status = STATUS_REVIEWING;
    }
}
