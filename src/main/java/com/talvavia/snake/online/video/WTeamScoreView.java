/*
 * Extends the team score view so the inherited selfLength label can be shown or hidden; reset
 * hides it. INVISIBLE keeps the label's space in the layout.
 */
package com.talvavia.snake.online.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.talvavia.snake.online.main.ui.team.OTeamScoreView;

public class WTeamScoreView extends OTeamScoreView {

    public WTeamScoreView(Context context) {
        super(context);
        init(context);
    }
    public WTeamScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){

    }

    public void invisibleSelfLength(){
        selfLength.setVisibility(View.INVISIBLE);
    }

    public void visibleSelfLength(){
        selfLength.setVisibility(View.VISIBLE);
    }

    public void reset(){
        invisibleSelfLength();
    }

}
