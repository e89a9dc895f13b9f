/*
 * Runs a shower of coin sprites over other content. The view sits on top with a translucent
 * surface, surfaceCreated builds COIN_NUM RobCoin objects, and start launches a thread that calls
 * drawAllCoins in a tight loop while running is true. Each frame clears the canvas and lets every
 * coin move and draw itself. Coins that pass the screen bottom report to a shared listener, and
 * once COIN_NUM reports arrive, destroy stops the loop. drawAllCoins, clean and destroy
 * synchronize on the view, so a tear-down from the UI thread waits for a frame in progress.
 */
package com.talvavia.snake.online.robcoin.ui.fallview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.framework.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class RobCoinFallSurfaceView extends SurfaceView implements SurfaceHolder.Callback,
        Runnable {

    private SurfaceHolder surfaceHolder;
    private Bitmap coin;
    private volatile boolean running;
    private Canvas canvas;//画布
    private List<RobCoin> coinList;

    public static final int COIN_NUM = 80;
    private RobCoin.OnFallOutsideListener fallOutsideListener =
            new RobCoin.OnFallOutsideListener() {
                // Counts coin exits across all coins; each coin reports only once, so reaching
                // COIN_NUM means every coin has left the screen.
                private int outsiteNum;

                @Override
                public void onFallOutside() {
                    outsiteNum++;
                    if (outsiteNum >= COIN_NUM) {
                        // Runs on the drawing thread from inside drawAllCoins; the lock is
                        // re-entrant, and clearing the list ends that frame's loop because size()
                        // is re-read on each pass.
                        RobCoinFallSurfaceView.this.destroy();
                        LogUtils.e("RobCoinFallSurfaceView", "stop run");
                    }
                }
            };

    public RobCoinFallSurfaceView(Context context) {
        this(context, null);
    }

    public RobCoinFallSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);

        // Keeps the surface above the window so coins show over other views; TRANSLUCENT lets
        // cleared areas show what is beneath.
        setZOrderOnTop(true);
        surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
    }

    // 创建金币对象
    private void initCoinRes() {
        if (coinList == null) {
            coinList = new ArrayList<>();
        } else {
            coinList.clear();
        }
        coin = BitmapFactory.decodeResource(
                getResources(),
                R.drawable.robcoin_fall_coin
        );

        int height = ScreenUtil.getScreenHeight();
        for (int i = 0; i < COIN_NUM; i++) {
            coinList.add(new RobCoin(height, fallOutsideListener));
        }
    }

    private synchronized void drawAllCoins() {
        if (!running) return;
        try {
            // 获得当前的画布.
            canvas = surfaceHolder.lockCanvas();
            if (canvas == null) return;
            // 清屏，用透明色把金币绘制的内容清除
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            // delayTime is measured from this frame's start, so each coin receives only the time
            // spent on earlier coins in the same frame, often 0 ms, and its constant step
            // dominates.
            long start = System.currentTimeMillis();
            for (int i = 0; i < coinList.size(); i++) {
                coinList.get(i).fall(canvas, coin, System.currentTimeMillis() - start);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // 释放canvas画布，显示绘制内容
                if (canvas != null) {
                    surfaceHolder.unlockCanvasAndPost(canvas);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    public synchronized void clean() {
        // Set before locking so the drawing thread's next drawAllCoins returns at once.
        running = false;
        try {
            // 获得当前的画布.
            canvas = surfaceHolder.lockCanvas();
            if (canvas == null) return;
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // 释放canvas画布，显示绘制内容
            if (canvas != null) {
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
            destroy();
        }
    }

    synchronized void destroy() {
        running = false;
        coinList.clear();
        // After removal, later surface callbacks reach nothing, so a re-created surface does not
        // rebuild the coins.
        surfaceHolder.removeCallback(this);
    }

    @Override
    public void run() {
        while (running) {
            drawAllCoins();
        }
    }

    public void start() {
        // The running check stops a second call from starting another thread; coinList must
        // already exist from surfaceCreated, or drawAllCoins throws inside its try and only logs
        // the exception.
        if (!running) {
            running = true;
            new Thread(this).start();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // 加载金币
        initCoinRes();
        LogUtils.e("RobCoinFallSurfaceView", "created");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        LogUtils.e("RobCoinFallSurfaceView", "changed");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        clean();
        LogUtils.e("RobCoinFallSurfaceView", "destroyed");
    }
}
