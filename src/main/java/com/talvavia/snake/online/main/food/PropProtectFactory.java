/*
 * Draws every shield bubble in a list as one batched sprite. Each entry with x at -100 or more
 * writes a quad into the sprite's shared vertex array, and the sprite count is then cut to the
 * quads actually written. The texture is loaded on the first draw that has something to show.
 */
package com.talvavia.snake.online.main.food;

import com.talvavia.libgl.sprite2d.Sprite;
import com.talvavia.snake.game.caculate.VertexUtils;
import com.talvavia.snake.resource.loader.TextureLoader;

import java.util.ArrayList;

public class PropProtectFactory {
    /**
     * Zero means the texture has not been loaded yet; checkPropTexture fills it on first use and
     * then keeps it.
     */
    private int textureId;
    private int resId;

    public PropProtectFactory(int resId) {
        this.resId = resId;
    }

    private void checkPropTexture(){
        if(textureId!=0) {
            return;
        }
        textureId = TextureLoader.getGlTextureIdFromRes(resId);
    }


    //绘制护罩
    public void drawProtection(Sprite allSprite, ArrayList<PropProtectInfo> prop_protect_gl_info_array){
        //绘制气泡护罩
        int size = prop_protect_gl_info_array.size();
        allSprite.setSpriteCount(size);
        float[] vertexArr = allSprite.getVertexArray();

        // len counts only the quads written, so skipped entries leave no gaps: for entries at x =
        // -200, 5 and 7, the two drawn ones go to offsets 0 and 12.
        int len=0;
        int allIndex = 0;
        for(int i=0;i<size;i++){
            PropProtectInfo protect_gl_info = prop_protect_gl_info_array.get(i);
            double x =  protect_gl_info.x;
            //x 小于 -100 的护罩不绘制
            if(x<-100)continue;

            //每个精灵占 12 个顶点数据
            allIndex = len * 12;
            double gl_radius = protect_gl_info.r;
            double radius = gl_radius;
            VertexUtils.updateVertexBySize(vertexArr, allIndex, protect_gl_info.x, protect_gl_info.y, radius, radius, protect_gl_info.z);
            len++;
        }

        if(len==0)return;
        allSprite.setSpriteCount(len);
        allSprite.refreshVertexBuffer();
        allSprite.setDefaultTextureCood();

        checkPropTexture();
        allSprite.drawSelf(textureId);
    }

}
