/*
 * Shows short message bubbles next to snake heads for a fixed number of frames. initByGameInfo
 * must run first to create one SnakeSignal per player, because addSnakeSignal and updatePosition
 * index that list by snake id and position. addSnakeSignal starts a countdown, each updatePosition
 * call moves the bubble with the head and counts down by one, and draw renders each signal whose
 * count is still positive. Each bubble texture is drawn once into a bitmap from the message text,
 * with emoji on a nine-patch background, and then cached by signal id and side.
 */
package com.talvavia.snake.online.robcoin.factory;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ImageSpan;
import android.util.SparseArray;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.snake.R;
import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.module.chat.emoji.EmojiHelper;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.controller.OGameConfig;
import com.talvavia.snake.online.main.game.OSnakeInfo;
import com.talvavia.snake.online.main.main.OCCNode;
import com.talvavia.snake.online.main.util.OCoordUtil;
import com.talvavia.snake.online.robcoin.ORobcoinUtil;
import com.talvavia.snake.resource.loader.TextureLoader;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ORobcoinSignalFactory {
    // 每条蛇的信号状态
    private ArrayList<SnakeSignal> snakeSignals = new ArrayList<>();
    // 信号气泡节点缓存
    private SparseArray<OCCNode> ccnodes = new SparseArray<>();

    /**
     * 将文本中的 [数字] 替换为对应的表情图片
     */
    private SpannableString analysisSignalString(String msgInfo) {
        Context context = SkApplication.getInstance().getApplicationContext();
        SpannableString ss = new SpannableString(msgInfo);
        // Matches a bracketed number with optional trailing spaces. For example, "[12 ]" yields
        // the substring "12 ", which is trimmed to 12. That tag is covered by a 14dp square emoji
        // image.
        Pattern pattern = Pattern.compile("\\[\\d+\\s*\\]");
        Matcher matcher = pattern.matcher(msgInfo);
        int size = ScreenUtil.dip2px(14);
        while (matcher.find()) {
            // 取出起始位置
            int startIndex = matcher.start();
            // 结束位置
            int endIndex = matcher.end();
            // 获取到表情序号
            int frameIndex = Integer.parseInt(msgInfo.substring(startIndex + 1, endIndex - 1).trim());
            Drawable drawable = context.getResources().getDrawable(EmojiHelper.getEmojiResId(frameIndex));
            drawable.setBounds(0, 0, size, size);
            ImageSpan imageSpan = new ImageSpan(drawable);
            ss.setSpan(imageSpan, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }


    /**
     * 根据左边的背景 创建ccnode
     */
    private OCCNode createFromLeftCCNode(int signalId) {
        // Left bubble: 12dp gold text with 5dp of inner padding before the text and 10dp after it.
        Context context = SkApplication.getInstance().getApplicationContext();
        ORobcoinUtil.SignalShotMsg shotMsg = ORobcoinUtil.getCommentShotMsgBySignalId(signalId);
        // 边距
        int left_padding = ScreenUtil.dip2px(10);
        int top_padding = ScreenUtil.dip2px(6);
        int bottom_padding = ScreenUtil.dip2px(10);
        int from_left_padding = ScreenUtil.dip2px(5);
        int from_right_padding = ScreenUtil.dip2px(10);
        TextPaint paint = new TextPaint();
        paint.setTextSize(ScreenUtil.dip2px(12));
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(Color.parseColor("#FEC635"));
        int maxWidth = ScreenUtil.dip2px(130);
        SpannableString ss = analysisSignalString(shotMsg.text);
        // Adding 1 makes up for the truncated measurement. The width is capped at 130dp, so longer
        // text wraps onto more lines in the StaticLayout.
        int width = (int) paint.measureText(ss, 0, ss.length()) + 1;
        width = Math.min(width, maxWidth);
        StaticLayout layout = new StaticLayout(ss, paint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        // For example, at one pixel per dp and a 100px layout, the canvas is 10 + 5 + 100 + 10 =
        // 125 pixels wide.
        int canvasWidth = left_padding + from_left_padding + layout.getWidth() + from_right_padding;
        int canvasHeight = top_padding + layout.getHeight() + bottom_padding;
        Bitmap bitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Resources res = context.getResources();
        Bitmap bg = BitmapFactory.decodeResource(res, R.drawable.ol_robcoin_comment_from_left_bg);
        // The nine-patch chunk lets the background stretch to any canvas size without distorting
        // its fixed edges.
        byte[] chunk = bg.getNinePatchChunk();
        NinePatchDrawable npd = new NinePatchDrawable(res, bg, chunk, new Rect(), null);
        npd.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        npd.draw(canvas);
        canvas.save();
        // Moves the text past the left padding and the inner padding so it starts inside the
        // bubble.
        canvas.translate(left_padding + from_left_padding, top_padding);
        layout.draw(canvas);
        canvas.restore();
        OCCNode node = new OCCNode();
        node.setTextureId(TextureLoader.getGlTextureIdFromBmp(bitmap));
        // Divides by OGameConfig.factor to turn the bitmap's pixel size into node size.
        node.setSize((int) (canvasWidth / OGameConfig.factor), (int) (canvasHeight / OGameConfig.factor));
        return node;
    }


    /**
     * 根据右边的背景 创建ccnode
     */
    private OCCNode createFromRightCCNode(int signalId) {
        // Mirrors the left version with the right-side background, 14dp text, and the inner
        // paddings swapped: 10dp before the text and 5dp after it.
        Context context = SkApplication.getInstance().getApplicationContext();
        ORobcoinUtil.SignalShotMsg shotMsg = ORobcoinUtil.getCommentShotMsgBySignalId(signalId);
        // 边距
        int left_padding = ScreenUtil.dip2px(10);
        int top_padding = ScreenUtil.dip2px(6);
        int bottom_padding = ScreenUtil.dip2px(10);
        int from_left_padding = ScreenUtil.dip2px(10);
        int from_right_padding = ScreenUtil.dip2px(5);
        TextPaint paint = new TextPaint();
        paint.setTextSize(ScreenUtil.dip2px(14));
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(Color.parseColor("#FEC635"));
        int maxWidth = ScreenUtil.dip2px(130);
        SpannableString ss = analysisSignalString(shotMsg.text);
        int width = (int) paint.measureText(ss, 0, ss.length()) + 1;
        width = Math.min(width, maxWidth);
        StaticLayout layout = new StaticLayout(ss, paint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        int canvasWidth = left_padding + from_left_padding + layout.getWidth() + from_right_padding;
        int canvasHeight = top_padding + layout.getHeight() + bottom_padding;
        Bitmap bitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Resources res = context.getResources();
        Bitmap bg = BitmapFactory.decodeResource(res, R.drawable.ol_robcoin_comment_from_right_bg);
        byte[] chunk = bg.getNinePatchChunk();
        NinePatchDrawable npd = new NinePatchDrawable(res, bg, chunk, new Rect(), null);
        npd.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        npd.draw(canvas);
        canvas.save();
        canvas.translate(left_padding + from_left_padding, top_padding);
        layout.draw(canvas);
        canvas.restore();
        OCCNode node = new OCCNode();
        node.setTextureId(TextureLoader.getGlTextureIdFromBmp(bitmap));
        node.setSize((int) (canvasWidth / OGameConfig.factor), (int) (canvasHeight / OGameConfig.factor));
        return node;
    }

    /**
     * 获取缓存的ccnode，不存在时创建 ， 2*index 从左边发射，2*index+1 从右边发射
     */
    private OCCNode getCCNode(int signalId, boolean isFromLeft) {
        // For example, signal 3 uses key 6 on the left and key 7 on the right, so the two sides
        // never share a key.
        int mapKey = signalId * 2;
        if (!isFromLeft) mapKey += 1;
        OCCNode node = ccnodes.get(mapKey);
        if (node == null) {
            node = isFromLeft ? createFromLeftCCNode(signalId) : createFromRightCCNode(signalId);
            ccnodes.put(mapKey, node);
        }
        return node;
    }

    /**
     * 为指定的蛇设置一个新的信号，显示固定帧数
     */
    public void addSnakeSignal(int mySnakeId, OSnakeInfo snakeInfo, OSnakeInfo targetSnake, int signalId) {
        // mySnakeId must be below the number of signals created by initByGameInfo.
        SnakeSignal signal = snakeSignals.get(mySnakeId);
        signal.signalId = signalId;
        // The bubble comes from the left when this snake's head is left of or level with the
        // target's head.
        signal.isFromLeft = snakeInfo.headX <= targetSnake.headX;
        signal.snakeHeadX = snakeInfo.headX;
        signal.snakeHeadY = snakeInfo.headY;
        // Restarts the countdown, replacing any signal this snake was already showing.
        signal.currentAnimCount = SnakeSignal.animFrameCount;
        // Converts 25dp across and -10dp down from screen pixels into GL units.
        signal.centerOffsetX = OCoordUtil.screenSize2GLSize(ScreenUtil.dip2px(25));
        signal.centerOffsetY = OCoordUtil.screenSize2GLSize(ScreenUtil.dip2px(-10));
    }

    /**
     * 供外部调用进行绘制
     */
    public void draw(GLEngine glEngine) {
        for (int i = 0; i < snakeSignals.size(); i++) {
            SnakeSignal signal = snakeSignals.get(i);
            // Expired or never-started signals are skipped; their counts keep falling below zero
            // without effect.
            if (signal.currentAnimCount <= 0) continue;
            OCCNode node = getCCNode(signal.signalId, signal.isFromLeft);
            // checkNode gets the GL engine before the node is positioned and drawn.
            node.checkNode(glEngine);
            if (signal.isFromLeft) {
                // Moving the centre by half the width puts the bubble's near edge at the head plus
                // the offset. The right branch mirrors this to the other side of the head.
                node.setPosition((float) (signal.snakeHeadX + signal.centerOffsetX + node.getGlHalfWidth()),
                        (float) (signal.snakeHeadY + signal.centerOffsetY + node.getGLHalfHeight()));
            } else {
                node.setPosition((float) (signal.snakeHeadX - signal.centerOffsetX - node.getGlHalfWidth()),
                        (float) (signal.snakeHeadY + signal.centerOffsetY + node.getGLHalfHeight()));
            }
            node.drawSelf();
        }
    }

    /**
     * 按玩家数量补齐信号对象
     */
    public void initByGameInfo() {
        // Only grows the list; if the player count drops, the extra signals are kept.
        int snakeCounts = GameStatus.gameInfo.player_count;
        while (snakeSignals.size() < snakeCounts) {
            snakeSignals.add(new SnakeSignal());
        }
    }

    /**
     * 刷新蛇的头部坐标动态匹配信号位置
     */
    public void updatePosition(OSnakeInfo[] allSnakes) {
        for (int i = 0; i < snakeSignals.size(); i++) {
            SnakeSignal signal = snakeSignals.get(i);
            // allSnakes must have at least as many entries as there are signals, since entry i
            // feeds signal i.
            OSnakeInfo snake = allSnakes[i];
            signal.snakeHeadX = snake.headX;
            signal.snakeHeadY = snake.headY;
            signal.currentAnimCount -= 1;
        }
    }

    /**
     * 内部类: 不同蛇的信号状态集合
     */
    private class SnakeSignal {
        int signalId;
        int currentAnimCount;
        double snakeHeadX;
        double snakeHeadY;

        double centerOffsetX;
        double centerOffsetY;

        boolean isFromLeft;

        /**
         * A bubble lasts 240 updatePosition calls.
         */
        static final int animFrameCount = 240;

    }
}
