/*
 * Wraps one root view and gives subclasses lookup, context and visibility helpers that all work on
 * that same view.
 */
package com.talvavia.snake.lib.mvp;

import android.content.Context;
import android.view.View;

/**
 * Activity中的View组织类
 */

public  class BaseViewController {

    protected View rootView;

    public BaseViewController(View rootView) {
        this.rootView = rootView;
    }



    /**
     * False maps to GONE, not INVISIBLE, so a hidden view gives up its layout space.
     */
    public  int convertVisible(boolean isVisible){
        return isVisible ? View.VISIBLE : View.GONE;
    }

    /**
     * The result is cast to whatever type the caller expects, unchecked.
     */
    public final <T extends View> T findViewById(int viewId) {
        return rootView.findViewById(viewId);
    }
    public Context getContext(){
        return rootView.getContext();
    }
    public View getRootView(){
        return this.rootView;
    }

    public void setVisibile(boolean visibile){
        this.rootView.setVisibility(convertVisible(visibile));
    }
}
