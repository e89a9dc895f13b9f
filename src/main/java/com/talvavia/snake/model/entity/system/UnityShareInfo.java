/*
 * Plain holder for share parameters: title, description, link, image URL, media and platform
 * types, activity id, an extra image field and share type.
 */
package com.talvavia.snake.model.entity.system;

/**
 * Unity share entity
 */
public class UnityShareInfo {
    public String title;
    public String desc;
    public String link;
    public String imgUrl;
    public int media_type;
    public String platform_type;
    public String activity_id;
    public String xiaomi_img;
    public String share_type;
    /**
     * Starts at 0 unless it is set.
     */
    public int save_album = 0;
}
