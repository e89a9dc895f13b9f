/*
 * Uses the same rule cycling as the string-id variant, but loads the id list into GL textures up
 * front and fills the result array with textures. It also counts calls since the last reset
 * against the sum of all periods, so isFrameEnd reports when one full pass of every rule has
 * played.
 */
package com.talvavia.snake.game.source.texture.frame;

import androidx.annotation.DrawableRes;

import com.talvavia.libgl.texture.GLTexture;
import com.talvavia.snake.resource.loader.TextureLoader;

import java.util.ArrayList;

public class FrameRuleTexture {
    public int[] periods;   //每个格子播放帧数
    public int[][] rule_array; //每组规则为各格子对应的图片下标
    public GLTexture[] src_texture_ids;   //[id,id,...]每个格子选择的一个图片的id
    public int rule_count;  //有多少组规则
    private int src_texture_count;
    private int rule_len;

    //刷新播放规则
    public int cur_frame;
    public int cur_rule_index;
    private GLTexture[] result_ids;

    private int totalFrameCount; //总帧数计数
    private int continueFrame; //连续播放的帧数计数


    public FrameRuleTexture(int[] periods, int[][] rule_array, ArrayList<String> src_texture_ids){
        this(periods,rule_array,src_texture_ids,0);
    }

    public FrameRuleTexture(int[] periods, int[][] rule_array, ArrayList<String> src_texture_ids, @DrawableRes int defTextureId){
        this.periods = periods;
        this.rule_array = rule_array;
        // TextureLoader turns the ids into GL textures and uses defTextureId as the fallback; the
        // shorter constructor passes 0.
        this.src_texture_ids = TextureLoader.getGlTexturesFromUrl(src_texture_ids,defTextureId);
        this.rule_count = rule_array.length;
        this.src_texture_count = src_texture_ids.size();
        this.rule_len = rule_array.length > 0?rule_array[0].length:1;
        result_ids = new GLTexture[this.rule_len];

        this.totalFrameCount = 0;
        this.continueFrame = 0;
        // totalFrameCount is the length of one full pass in calls: periods {2,3} give 5, and null
        // or empty periods give 0.
        if(periods!=null && periods.length>0){
            for(int period:periods){
                this.totalFrameCount += period;
            }
        }
    }

    public GLTexture[] getFrameTextures() {
        // This is counted before the empty check, so isFrameEnd still advances when there is
        // nothing to show.
        continueFrame++;

        if(src_texture_count == 0 || rule_count == 0){
            return result_ids;
        }

        //刷新规则
        refreshRuleIndex();
        //读取当前规则
        int[] rule = this.rule_array[cur_rule_index];
        for (int i = 0; i < this.rule_len; i++) {
            int texture_index = rule[i];
            // Out-of-range indices fall back to texture 0.
            if (texture_index >= src_texture_count) {
                texture_index = 0;
            }
            result_ids[i] = src_texture_ids[texture_index];
        }
        return result_ids;
    }

    private void refreshRuleIndex(){
        if(src_texture_count == 0){
            return;
        }

        int period = (periods == null || periods.length == 0) ? 0 : periods[cur_rule_index < periods.length ? cur_rule_index:0];
        cur_frame++;
        if(cur_frame >= period){
            cur_rule_index++;
            cur_frame = 0;
        }
        if(cur_rule_index >= rule_count){
            cur_rule_index = 0;
        }
    }


    public GLTexture getFrameTexture() {
        return getFrameTextures()[0];
    }

    public void resetTexture(){
        cur_rule_index = 0;
        this.continueFrame = 0;
    }

    /**
     * Becomes true on the totalFrameCount-th call after construction or reset. With periods {2,3}
     * the fifth call makes it true, and with no periods it is true at once.
     */
    public boolean isFrameEnd(){
        return this.continueFrame >= totalFrameCount;
    }

}
