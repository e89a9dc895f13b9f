/*
 * Plain holder for share parameters: title, description, link, image URL, callback names, share
 * and platform types, an extra image field, activity id and media type.
 */
package com.talvavia.snake.model.entity.system;

public class JsShareInfo {
    public String title;
    public String desc;
    public String link;
    public String imgUrl;
    public String successCallback;
    public String cancelCallback;
    public String share_type;
    public String platform_type;
    public String xiaomi_img;
    public String activity_id;
    public int media_type;
    /**
     * activity_id and media_type are left out of this text.
     */
    @Override
    public String toString() {
        return "JsShareInfo{" +
                "title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", link='" + link + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", successCallback='" + successCallback + '\'' +
                ", cancelCallback='" + cancelCallback + '\'' +
                ", share_type='" + share_type + '\'' +
                ", platform_type='" + platform_type + '\'' +
                ", xiaomi_img='" + xiaomi_img + '\'' +
                '}';
    }
}
