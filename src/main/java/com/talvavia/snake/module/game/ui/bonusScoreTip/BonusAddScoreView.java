/*
 * Text view whose glyphs are painted with a vertical two-colour gradient running from the top of
 * the view to its bottom. The gradient shader on the text paint is rebuilt whenever layout reports
 * changed bounds.
 */
package com.talvavia.snake.module.game.ui.bonusScoreTip;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class BonusAddScoreView extends AppCompatTextView{

    public BonusAddScoreView(Context context) {
        super(context);
    }

    public BonusAddScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BonusAddScoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The gradient's endpoints depend on the view height, so it only needs rebuilding when the
        // bounds change; CLAMP extends the end colours past either endpoint.
        if(changed){
            getPaint().setShader(new LinearGradient(getWidth()/2, 0, getWidth()/2, getHeight(), new int[]{0xfff8ffa5, 0xffffdb00},new float[]{0,1}, Shader.TileMode.CLAMP));
        }
    }
}
