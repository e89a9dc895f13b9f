/*
 * Base for one day cell of the sign-in panel. Every constructor chains to the three-argument one,
 * which inflates the subclass's layout into this view, so subclasses can look up children right
 * after super().
 */
package com.talvavia.snake.module.activitycenter.signin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.talvavia.snake.model.entity.user.SignInStateInfo;

public abstract class SignInItemView extends ConstraintLayout {

    public SignInItemView(@NonNull Context context) {
        this(context, null);
    }

    public SignInItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignInItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // getLayoutResId runs here, before any subclass field is assigned, so it must not depend
        // on subclass state.
        ViewGroup.inflate(context, getLayoutResId(), this);
    }

    abstract public void refreshView(boolean isSignIn, int days, SignInStateInfo.SpecialReward reward);

    @LayoutRes
    protected abstract int getLayoutResId();
}
