package com.talvavia.snake.model.entity.user;

import java.io.Serializable;

/**
 * One photo of the user's photo wall (photo_list).
 */
public class PictureInfo implements Serializable {
    public String photo_id;
    public String url;
    public int state;
}
