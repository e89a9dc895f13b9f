/*
 * Built-in animation kinds. parseAnimType resolves an integer id through the registry in
 * AnimModuleConfigure and yields null for an unregistered id.
 */
package com.talvavia.snake.ui.widget.anim;

import androidx.annotation.Nullable;

public enum AnimType {

    ANIM_TYPE_STATIC_IMG,

    ANIM_TYPE_LOTTIE,

    ANIM_TYPE_SVGA,

    ANIM_TYPE_VIDEO,

    ANIM_TYPE_VAP,

    ANIM_TYPE_WAP;

    @Nullable
    public static AnimType parseAnimType(int animViewType) {
        return AnimModuleConfigure.parseAnimType(animViewType);
    }
}
