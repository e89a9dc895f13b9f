/*
 * Animates floating text tips centred in the view. Each tip pops in, holds, then drifts upward and
 * fades out. add schedules work on the UI thread that appends a TextInfo stamped with the current
 * time and invalidates. Each onDraw pass then walks the shared texts list, drops entries whose
 * time is up, and draws the rest with a size, alpha and vertical offset taken from elapsed
 * milliseconds. Drawing keeps requesting redraws while any tip is live, so the animation stops by
 * itself once the list empties.
 */
package com.talvavia.snake.module.game.ui.bonusScoreTip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.talvavia.snake.lib.util.framework.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class BonusScoreTipView extends View {
    private TextPaint paint;

    public BonusScoreTipView(Context context) {
        super(context);
        init();
    }

    public void init(){
        paint = new TextPaint();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(0xFFFFF892);
        // This runs after the field initialisers, so it replaces the default of 36 with 14dp in
        // pixels.
        textSize = ScreenUtil.dip2px(14);
        duration = 867;
        paint.setShadowLayer(2,0,0,0xFFFFA100);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long current = System.currentTimeMillis();
        paint.setColor(0xFFFFF892);
        for (int i = 0; i < texts.size(); i++) {
            TextInfo textInfo = texts.get(i);
            if(textInfo.isFinish(current)){
                // The index is stepped back after removal so the element that shifts into slot i
                // is not skipped.
                texts.remove(i);
                i--;
            }else {
                int time = textInfo.getTime(current);
                drawText(textInfo, canvas, time);
            }
        }
        if(texts.size() > 0){
            // Queues the next frame only while tips remain; a later add restarts the loop.
            postInvalidate();
        }
    }

    private void drawText(TextInfo info, Canvas canvas, int time) {
        int size;
        int alpha;
        int offsetY;
        // Fades in over the first 67 ms; for example, time 33 gives alpha 255*33/67 = 125.
        if(time < 67){
            alpha = (255*time/67);
        }else {
            alpha = 255;
        }

        // At or past the duration, or at zero elapsed time, the tip is drawn fully transparent at
        // size 1.
        if(time >= duration || time <=0){
            alpha = 0;
            size = 1;
            offsetY = 0;
        }else if(time < 200){
            // Grows from 0 to 1.1 times textSize over 200 ms while rising toward yOffset1 dp,
            // which is negative and so means upward; for example, time 100 gives 0.55 times
            // textSize.
            size = (int) (1.1f*textSize*time/200);
            offsetY = ScreenUtil.dip2px(yOffset1)*time/200;
        }else if(time < 300){
            // Shrinks from 1.1 to 1.0 times textSize between 200 and 300 ms; for example, time 250
            // gives 1.05 times textSize.
            size = (int) (textSize*(1.1f- ((time-200f)/1000f)));
            offsetY = ScreenUtil.dip2px(yOffset1);
        }else if(time < 300 + 467){
            size = textSize;
            offsetY = ScreenUtil.dip2px(yOffset1);
        }else {
            size = textSize;
            offsetY = ScreenUtil.dip2px(yOffset1)+ ScreenUtil.dip2px(yOffset2)*(time-767)/100;
            alpha = 255*(duration - time)/100;
        }
        paint.setAlpha(alpha);
        paint.setTextSize(size);
        paint.setFakeBoldText(true);
        // The gradient runs from textSize+8 px above the baseline down to the baseline, so it
        // follows the text as it moves.
        paint.setShader(new LinearGradient(getWidth()/2, canvas.getHeight() /2 + offsetY - textSize-8, getWidth()/2,canvas.getHeight() /2 + offsetY,new int[]{0xffffdb37, 0xffef7200},new float[]{0,1},Shader.TileMode.CLAMP));
        canvas.drawText(info.text, canvas.getWidth() /2, canvas.getHeight() /2+offsetY, paint);
    }

    private int duration = 867;
    private int textSize =  36;
    static int yOffset1 = -48;
    static  int yOffset2 = -14;

    private static class TextInfo{

        public TextInfo(String text, long startTime, long duration) {
            this.text = text;
            this.startTime = startTime;
            this.duration = duration;
        }
        public int getTime(long current){
            return (int) (current-startTime);
        }
        public boolean isFinish(long current){
            // The comparison is strict, so at exactly start plus duration the tip is still drawn
            // once, at alpha 0.
            return current > startTime + duration;
        }
        public String text;
        public long startTime;
        public long duration;
    }

    public List<TextInfo> texts = new ArrayList<>();

    public BonusScoreTipView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BonusScoreTipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BonusScoreTipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private TextInfo create(String text){
        return new TextInfo(text, System.currentTimeMillis(), duration);
    }

    /**
     * Posting keeps list changes on the UI thread, the same thread that iterates the list in
     * onDraw.
     */
    public void add(String text){
        post(()->{
            texts.add(create(text));
            invalidate();
        });
    }
}
