/*
 * Game view that differs from its AGameView base only by returning the view_agame_life layout
 * resource from layoutId.
 */
package com.talvavia.snake.agame.game.ui;

import android.content.Context;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.agame.game.AGameView;

public class AGameLifeView extends AGameView {

    public AGameLifeView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int layoutId() {
        return R.layout.view_agame_life;
    }

}
