/*
 * Plain bean of title display data: a main animation, a home-screen animation with its own type
 * and lottie scale type, a general animation type, a use time and a static image URL. No field has
 * a serialized-name annotation, so a name-based mapper reads each one by its field name, and
 * renaming a field changes which key fills it.
 */
package com.talvavia.snake.model.entity.article.good.articleInfo;

public class TitleInfoModel {
    private String animate;
    private int home_anim_type;
    private String home_animate;
    private int home_lottie_scale_type;

    /**
     * anim_type is separate from home_anim_type, and each is read and set on its own.
     */
    private int anim_type;
    private int use_time;
    private String static_imgurl;

    public int getAnim_type() {
        return anim_type;
    }

    public String getAnimate() {
        return animate;
    }

    public int getHome_anim_type() {
        return home_anim_type;
    }

    public String getHome_animate() {
        return home_animate;
    }

    public int getHome_lottie_scale_type() {
        return home_lottie_scale_type;
    }

    public String getStatic_imgurl() {
        return static_imgurl;
    }

    public int getUse_time() {
        return use_time;
    }

    /**
     * The setters store values unchecked, with no range enforced on the type or scale codes.
     */
    public void setAnim_type(int anim_type) {
        this.anim_type = anim_type;
    }

    public void setAnimate(String animate) {
        this.animate = animate;
    }

    public void setHome_anim_type(int home_anim_type) {
        this.home_anim_type = home_anim_type;
    }

    public void setHome_animate(String home_animate) {
        this.home_animate = home_animate;
    }

    public void setHome_lottie_scale_type(int home_lottie_scale_type) {
        this.home_lottie_scale_type = home_lottie_scale_type;
    }

    public void setStatic_imgurl(String static_imgurl) {
        this.static_imgurl = static_imgurl;
    }

    public void setUse_time(int use_time) {
        this.use_time = use_time;
    }
}
