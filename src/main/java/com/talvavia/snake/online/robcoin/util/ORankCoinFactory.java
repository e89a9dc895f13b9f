/*
 * Builds and draws the floating coin labels over the player's own snakes: update() turns each
 * listed snake into textured quads, and draw() uploads and renders them. For list positions 1 to 3
 * a label is a three-slice rank badge (left cap, stretched middle, right cap) with the coin count
 * in the rank's colour. Other snakes, and big AI snakes, get a bag icon beside the count, with the
 * rank number on the bag except for big AI. Quads live in two PackerPoint lists, one for
 * icon-texture quads and one for digit quads, and go back to a shared pool at the start of each
 * update. Call update() before draw(); draw() lazily creates the digit sprite and loads both
 * textures.
 */
package com.talvavia.snake.online.robcoin.util;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.libgl.sprite2d.ColorSprite;
import com.talvavia.libgl.sprite2d.Sprite;
import com.talvavia.snake.R;
import com.talvavia.snake.game.caculate.VertexUtils;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.online.main.game.OSnakeInfo;
import com.talvavia.snake.online.main.util.OCoordUtil;
import com.talvavia.snake.online.robcoin.ORobcoinUtil;
import com.talvavia.snake.online.robcoin.font.NumFont;
import com.talvavia.snake.online.robcoin.packer.PackerConfig;
import com.talvavia.snake.online.robcoin.packer.PackerPoint;
import com.talvavia.snake.online.robcoin.packer.PackerPool;
import com.talvavia.snake.online.robcoin.packer.PackerUtil;
import com.talvavia.snake.resource.loader.TextureLoader;

import java.util.ArrayList;

public class ORankCoinFactory {
    /**
     * GL texture ids; checkNode treats a packer id of 0 as not yet loaded, and loads the font
     * texture together with coinNumNode.
     */
    private int fontTextureId;
    private int packerTextureId;
    /**
     * Shared text layout helper: it is re-initialised for every string, so its text, size and
     * colour belong to whichever layout step called init last.
     */
    private NumFont numFont = new NumFont();
    /**
     * Quads sampled from the packer texture (badge slices and bag icons), rebuilt by update() and
     * drawn into the caller's sprite.
     */
    private ArrayList<PackerPoint> renderPointsIcon = new ArrayList<>();
    /**
     * Digit quads for coin counts and bag rank numbers, filled by NumFont and drawn with the font
     * texture through coinNumNode.
     */
    private ArrayList<PackerPoint> renderPointsNum = new ArrayList<>();
    /**
     * Reuses PackerPoint objects: update() pushes both lists back before clearing them, and each
     * layout step pops one per quad.
     */
    private PackerPool recyclePool = new PackerPool();
    /**
     * Four RGB rows: rows 0 to 2 colour the coin count for ranks 1 to 3 (row = rank - 1), and row
     * 3 colours every other label.
     */
    private int[] colors = {
            255,181,12,
            183,192,204,
            255,156,95,
            255,181,12,
    };
    /**
     * Badge height is 32 dp converted to GL units; the sizes below are dp values converted the
     * same way or fractions of this height.
     */
    private float top_three_icon_h = OCoordUtil.screenSize2GLSize(ScreenUtil.dip2px(32));
    /**
     * Cap widths follow artwork 64 units high: the left cap is 60/64 and the right cap 24/64 of
     * the badge height. The middle width and the measured coin text width are set per label in
     * updateRenderPoints.
     */
    private float top_three_left_w = 60*top_three_icon_h/64f,top_three_right_w = 24*top_three_icon_h/64f,top_three_center_w,num_font_w;
    /**
     * The coin count on a badge is drawn this far from the badge centre: half of 20/64 of its
     * height.
     */
    private float rank_icon_y_offset = 20*top_three_icon_h/64f/2f;
    private float bag_icon_wh = OCoordUtil.screenSize2GLSize(ScreenUtil.dip2px(16));
    /**
     * The rank number on a bag is shifted by an eighth of the bag size from the bag centre.
     */
    private float bag_icon_y_offset = bag_icon_wh/8f;
    /**
     * A 2 dp gap used as padding on both sides of the coin text.
     */
    private float x_space = OCoordUtil.screenSize2GLSize(ScreenUtil.dip2px(2));
    /**
     * Added to 2.5 body radii to get the label's distance from the snake head.
     */
    private float y_margin = OCoordUtil.screenSize2GLSize(ScreenUtil.dip2px(25));
    /**
     * Sprite for the digit quads, created on first draw with room for 100 quads; drawFontNum
     * resizes it to the actual count each frame.
     */
    private ColorSprite coinNumNode;
    /**
     * Per-label scratch layout: cy is the label's vertical centre and start_x its left edge;
     * updateRenderPoints sets both before any set*Point helper reads them.
     */
    private float cy;
    private float start_x;

    /**
     * Needs a GLEngine, so it runs from draw() rather than the constructor; the packer texture is
     * retried whenever its id is still 0.
     */
    private void checkNode(GLEngine glEngine){
        if(coinNumNode == null){
            coinNumNode = glEngine.createColorSprite();
            coinNumNode.setSpriteCount(100);
            fontTextureId = TextureLoader.getGlTextureIdFromRes(R.drawable.ol_font_num_texture);
        }
        if(packerTextureId == 0){
            packerTextureId = TextureLoader.getGlTextureIdFromRes(R.drawable.ol_packer_rank);
        }
    }

    /**
     * Copies each digit quad into the sprite's arrays: per quad 12 vertex floats and 12 colour
     * floats (four corners of three values) and 8 texture floats (four s,t pairs), so the offsets
     * advance by those strides. The three buffers are refreshed only after all quads are written,
     * then drawn with the font texture.
     */
    private void drawFontNum(){
        int count = renderPointsNum.size();
        coinNumNode.setSpriteCount(count);
        float[] vertexArr = coinNumNode.getVertexArray();
        float[] textureArr = coinNumNode.getTextureArray();
        float[] colorArr = coinNumNode.getColorArray();
        int offsetV = 0,offsetC = 0,offsetT = 0;
        for (int i = 0; i < count; i++) {
            PackerPoint point = renderPointsNum.get(i);
            VertexUtils.updateVertexBySize(vertexArr,offsetV,point.cx,point.cy,point.rx,point.ry,1);
            VertexUtils.updateColor(colorArr,offsetC,point.r,point.g,point.b);
            VertexUtils.updateTextureCoord(textureArr,offsetT,point.start_s,point.start_t,point.end_s,point.end_t);
            offsetV += 12;
            offsetC += 12;
            offsetT += 8;
        }
        coinNumNode.refreshVertexBuffer();
        coinNumNode.refreshTextureBuffer();
        coinNumNode.refreshColorBuffer();
        coinNumNode.drawSelf(fontTextureId);
    }

    /**
     * Same packing as drawFontNum but without per-quad colour, written into the caller's sprite
     * and drawn with the packer texture.
     */
    private void drawRankIcon(Sprite sprite){
        int count = renderPointsIcon.size();
        sprite.setSpriteCount(count);
        float[] vertexArr = sprite.getVertexArray();
        float[] textureArr = sprite.getTextureArray();
        int offsetV = 0,offsetT = 0;
        for (int i = 0; i < count; i++) {
            PackerPoint point = renderPointsIcon.get(i);
            VertexUtils.updateVertexBySize(vertexArr,offsetV,point.cx,point.cy,point.rx,point.ry,1);
            VertexUtils.updateTextureCoord(textureArr,offsetT,point.start_s,point.start_t,point.end_s,point.end_t);
            offsetV += 12;
            offsetT += 8;
        }
        sprite.refreshVertexBuffer();
        sprite.refreshTextureBuffer();
        sprite.drawSelf(packerTextureId);
    }

    /**
     * Square bag quad whose left edge is start_x; packer config 9 supplies its horizontal texture
     * range.
     */
    private void setBagIconPoint(){
        PackerPoint point = recyclePool.pop();
        point.cx = start_x + bag_icon_wh/2f;
        point.cy = cy;
        point.rx = bag_icon_wh/2f;
        point.ry = bag_icon_wh/2f;
        PackerConfig config = PackerUtil.getPackerConfig(9);
        point.start_s = config.start_s;
        point.end_s = config.end_s;
        renderPointsIcon.add(point);
    }

    /**
     * Writes the rank number (size 11, white) centred on the bag, nudged left for rank 4 and right
     * for rank 10 by a twentieth of the bag size. It re-inits the shared numFont, so it must run
     * after the coin count has been emitted.
     */
    private void setBagNumPoints(int rank){
        String text = ORobcoinUtil.decorateCoinNumber(rank,false);
        numFont.init(text,11);
        numFont.setFontColor(255,255,255);
        float cx = start_x + bag_icon_wh/2f;
        if(rank == 4){
            cx -= bag_icon_wh/20f;
        }else if(rank == 10){
            cx += bag_icon_wh/20f;
        }
        numFont.setCenter(cx,cy-bag_icon_y_offset);
        numFont.updateFontPoints(renderPointsNum,recyclePool);
    }

    /**
     * Stretched middle slice: it starts after the left cap and spans the coin text plus padding,
     * so the badge widens with the digit count.
     */
    private void setCenterIconPoint(int packerIndex){
        PackerPoint point = recyclePool.pop();
        point.cx = start_x + top_three_left_w + top_three_center_w/2f;
        point.cy = cy;
        point.rx = top_three_center_w/2f;
        point.ry = top_three_icon_h/2f;
        PackerConfig config = PackerUtil.getPackerConfig(packerIndex);
        point.start_s = config.start_s;
        point.end_s = config.end_s;
        renderPointsIcon.add(point);
    }

    /**
     * Emits digit quads for whatever text numFont currently holds, centred at the given point.
     */
    private void setCenterNumPoints(float cx,float cy){
        numFont.setCenter(cx,cy);
        numFont.updateFontPoints(renderPointsNum,recyclePool);
    }

    /**
     * Left cap quad, flush with start_x.
     */
    private void setLeftIconPoint(int packerIndex){
        PackerPoint point = recyclePool.pop();
        point.cx = start_x + top_three_left_w/2f;
        point.cy = cy;
        point.rx = top_three_left_w/2f;
        point.ry = top_three_icon_h/2f;
        PackerConfig config = PackerUtil.getPackerConfig(packerIndex);
        point.start_s = config.start_s;
        point.end_s = config.end_s;
        renderPointsIcon.add(point);
    }

    /**
     * Right cap quad, placed after the left cap and the middle slice.
     */
    private void setRightIconPoint(int packerIndex){
        PackerPoint point = recyclePool.pop();
        point.cx = start_x + top_three_left_w + top_three_center_w + top_three_right_w/2f;
        point.cy = cy;
        point.rx = top_three_right_w/2f;
        point.ry = top_three_icon_h/2f;
        PackerConfig config = PackerUtil.getPackerConfig(packerIndex);
        point.start_s = config.start_s;
        point.end_s = config.end_s;
        renderPointsIcon.add(point);
    }

    /**
     * Measures the coin text at size 17 first because the badge middle width depends on it. For
     * ranks 1 to 3, index = rank - 1 picks the colour row and the three packer configs: rank 2
     * uses 3, 4 and 5 for left, middle and right. Example with badge height 64 units, text width
     * 40 and x_space 2: middle width 44, total 128, start_x = x - 64, text centre x - 64 + 60 + 2
     * + 20 = x + 18. Other ranks use row 3 and the bag layout; rank -1 leaves the bag without a
     * number.
     */
    private void updateRenderPoints(int coin,int rank,float x,float y,float offset){
        String text = ORobcoinUtil.decorateCoinNumber(coin,false);
        numFont.init(text,17);
        num_font_w = numFont.gl_w;
        top_three_center_w = num_font_w + x_space*2;
        cy = y + offset;
        int index = rank-1;
        if(rank > 0 && rank <= 3){
            int rIndex = index*3,gIndex = index*3+1,bIndex = index*3+2;
            numFont.setFontColor(colors[rIndex],colors[gIndex],colors[bIndex]);
            float total_w = top_three_left_w + top_three_right_w + top_three_center_w;
            start_x = x - total_w/2f;
            setLeftIconPoint(rIndex);
            setCenterIconPoint(gIndex);
            setRightIconPoint(bIndex);
            setCenterNumPoints(start_x+top_three_left_w+x_space+num_font_w/2f,cy - rank_icon_y_offset);
        }else{
            // Bag label: icon, two gaps, then the coin text, with the whole width centred on x.
            numFont.setFontColor(colors[9],colors[10],colors[11]);
            float total_w = bag_icon_wh + num_font_w + x_space*2;
            start_x = x - total_w/2f;
            setBagIconPoint();
            setCenterNumPoints(start_x+bag_icon_wh+x_space*2+num_font_w/2f,cy);
            if(rank != -1){
                setBagNumPoints(rank);
            }
        }
    }

    /**
     * Derives the cap widths and the two vertical offsets from the badge and bag sizes, using the
     * same formulas as the field initialisers.
     */
    public ORankCoinFactory(){
        top_three_left_w = top_three_icon_h*60/64f;
        top_three_right_w = top_three_icon_h*24/64f;
        rank_icon_y_offset = top_three_icon_h*20/64f/2f;
        bag_icon_y_offset = bag_icon_wh/8f;
    }

    /**
     * Renders the layout built by the last update(), icons before digits; checkNode runs first so
     * the textures and the digit sprite exist.
     */
    public void draw(Sprite sprite){
        checkNode(sprite.glEngine());
        drawRankIcon(sprite);
        drawFontNum();
    }

    /**
     * Rebuilds every label from scratch. A snake's rank is its list position plus one, so list
     * order sets ranks; big AI snakes get no rank. A snake that is dead or still has
     * noRankFrameCount above 0 gets no label and has the counter decremented each call, so a
     * living snake with a count of 3 is skipped for three updates and labelled on the fourth.
     * Off-screen snakes get no label and keep their counter.
     */
    public void update(ArrayList<OSnakeInfo> onlyMySnakesInfo){
        recyclePool.pushAll(renderPointsIcon);
        recyclePool.pushAll(renderPointsNum);
        renderPointsIcon.clear();
        renderPointsNum.clear();
        int size = onlyMySnakesInfo.size();
        for(int i = 0; i < size; i++){
            OSnakeInfo snakeInfo = onlyMySnakesInfo.get(i);
            if(snakeInfo.isAlive && snakeInfo.noRankFrameCount <= 0){
                if(snakeInfo.isInScreen){
                    if(snakeInfo.isBigAi){
                        updateRenderPoints(snakeInfo.coin,-1,(float) snakeInfo.headX,(float) snakeInfo.headY,(float) (snakeInfo.bodyGlRadius*2.5 + y_margin));
                    }else {
                        updateRenderPoints(snakeInfo.coin,i+1,(float) snakeInfo.headX,(float) snakeInfo.headY,(float) (snakeInfo.bodyGlRadius*2.5 + y_margin));
                    }
                }
            }else {
                snakeInfo.noRankFrameCount --;
            }
        }
    }
}
