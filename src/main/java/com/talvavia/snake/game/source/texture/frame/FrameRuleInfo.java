/*
 * Cycles through groups of texture-index rules, keeping each rule for its period in calls, and
 * maps the active rule's indices to texture id strings. getFrameTexture moves the counters forward
 * on every call before it reads the rule, so it should be called once per frame.
 */
package com.talvavia.snake.game.source.texture.frame;

import java.util.ArrayList;

public class FrameRuleInfo {
    public int[] periods;   //每个格子播放帧数
    public int[][] rule_array; //每组规则为各格子对应的图片下标
    public ArrayList<String> src_texture_ids;   //[id,id,...]每个格子选择的一个图片的id
    public int rule_count;  //有多少组规则
    private int src_texture_count;
    private int rule_len;




    //刷新播放规则
    public int cur_frame;
    public int cur_rule_index;
    private String[] result_ids;

    public FrameRuleInfo(int[] periods, int[][] rule_array, ArrayList<String> src_texture_ids){
        this.periods = periods;
        this.rule_array = rule_array;
        this.src_texture_ids = src_texture_ids;
        this.rule_count = rule_array.length;
        this.src_texture_count = src_texture_ids.size();
        // Every rule is read up to the first rule's length; with no rules one slot is kept so that
        // index 0 stays valid.
        this.rule_len = rule_array.length > 0?rule_array[0].length:1;
        result_ids = new String[this.rule_len];
    }

    private String[] getFrameTextures() {
        // With no textures or no rules the slots are never filled and stay null.
        if(src_texture_count == 0 || rule_count == 0){
            return result_ids;
        }

        //刷新规则
        refreshRuleIndex();
        //读取当前规则
        int[] rule = this.rule_array[cur_rule_index];
        for (int i = 0; i < this.rule_len; i++) {
            int texture_index = rule[i];
            // Indices past the end of the texture list fall back to the first texture.
            if (texture_index >= src_texture_count) {
                texture_index = 0;
            }
            result_ids[i] = src_texture_ids.get(texture_index);
        }
        // The same array instance is returned and overwritten on every call.
        return result_ids;
    }

    private void refreshRuleIndex(){
        if(src_texture_count == 0){
            return;
        }

        // Null or empty periods give 0, which moves to the next rule on every call, and a rule
        // past the end of periods uses periods[0]. With periods {2,3}, rule 1 lasts 3 calls and
        // rule 0 lasts 2, except at the start, where it lasts 1 because cur_frame rises before the
        // check.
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


    public String getFrameTexture() {
        return getFrameTextures()[0];
    }

    public void resetTexture(){
        cur_rule_index = 0;
    }

}
