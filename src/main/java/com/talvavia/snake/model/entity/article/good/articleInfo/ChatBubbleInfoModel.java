/*
 * Holds chat bubble styling in private fields with plain getters and setters: an animation type,
 * then for each of the right and left sides an image URL, a colour and a focus colour, plus one
 * colour for the voice room. The setters only store values; nothing is checked or derived. An
 * unset string reads as null, and an unset anim_type reads as 0, which differs from STATIC_TYPE.
 */
package com.talvavia.snake.model.entity.article.good.articleInfo;

public class ChatBubbleInfoModel {
    /**
     * Named value 1 for anim_type; compare getAnim_type() against this rather than writing the
     * number.
     */
    public static final int STATIC_TYPE = 1;

    private int anim_type;

    /**
     * Right and left fields come in matching triples (image URL, colour, focus colour), so each
     * side is styled independently.
     */
    private String right_imgurl;
    private String right_color;
    private String right_focus_color;
    private String left_imgurl;
    private String left_color;
    private String left_focus_color;
    private String voice_room_color;

    public int getAnim_type() {
        return anim_type;
    }

    public String getLeft_color() {
        return left_color;
    }

    public String getLeft_focus_color() {
        return left_focus_color;
    }

    public String getLeft_imgurl() {
        return left_imgurl;
    }

    public String getRight_color() {
        return right_color;
    }

    public String getRight_focus_color() {
        return right_focus_color;
    }

    public String getRight_imgurl() {
        return right_imgurl;
    }

    public String getVoice_room_color() {
        return voice_room_color;
    }


    public void setAnim_type(int anim_type) {
        this.anim_type = anim_type;
    }

    public void setLeft_color(String left_color) {
        this.left_color = left_color;
    }

    public void setLeft_focus_color(String left_focus_color) {
        this.left_focus_color = left_focus_color;
    }

    public void setLeft_imgurl(String left_imgurl) {
        this.left_imgurl = left_imgurl;
    }

    public void setRight_color(String right_color) {
        this.right_color = right_color;
    }

    public void setRight_focus_color(String right_focus_color) {
        this.right_focus_color = right_focus_color;
    }

    public void setRight_imgurl(String right_imgurl) {
        this.right_imgurl = right_imgurl;
    }

    public void setVoice_room_color(String voice_room_color) {
        this.voice_room_color = voice_room_color;
    }
}
