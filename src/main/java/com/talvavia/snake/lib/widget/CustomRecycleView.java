/*
 * RecyclerView that pauses item animations while the list scrolls and resumes them once it stops.
 * The listener added in init walks the visible positions of a LinearLayoutManager and calls the
 * AnimViewHolder stored as each item view's tag. Other layout managers and untagged items are
 * skipped. Exceptions in the listener, and null pointer exceptions during detach, are swallowed.
 */
package com.talvavia.snake.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvavia.snake.lib.widget.recyclerview.AnimViewHolder;

public class CustomRecycleView extends RecyclerView{


    public CustomRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CustomRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomRecycleView(Context context) {
        super(context);
        init();
    }

    public void init(){
        addOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any Throwable from the layout manager or a holder is caught, so errors never
                // propagate out of the scroll callback.
                try{

                    if(!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)){
                        return;
                    }
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int firstItemIndex = layoutManager.findFirstVisibleItemPosition();
                    int lastItemIndex = layoutManager.findLastVisibleItemPosition();

                    for (int i = firstItemIndex; i <=lastItemIndex;i++){
                        View item =  layoutManager.findViewByPosition(i);
                        if(item == null){
                            continue;
                        }
                        // Only item views whose tag is an AnimViewHolder are affected; the adapter
                        // must set that tag.
                        if(!(item.getTag() instanceof AnimViewHolder)){
                            continue;
                        }
                        // State 0 is SCROLL_STATE_IDLE: dragging and settling pause the
                        // animations, and idle resumes them.
                        if(newState != 0){
                            ((AnimViewHolder)item.getTag()).pauseAnim();
                        }else{
                            ((AnimViewHolder)item.getTag()).resumeAnim();
                        }

                    }
                }catch(Throwable t){}
            }

        });
    }

    @Override
    protected void onDetachedFromWindow() {
        // A NullPointerException from the base detach is ignored; other exceptions still
        // propagate.
        try{
            super.onDetachedFromWindow();
        }catch (NullPointerException e){

        }

    }
}
