/*
 * Holds one frame of game data pushed over TCP. The frame has two parts: a bit-packed byte array
 * of per-snake 9-bit action values with speed flags, and a JSON command string listing revives,
 * joins, exits, shields, commands and audio events. parseActionInfo and parseActionInfo2 decode
 * two packings of the byte array into turnNum, actionArray and speedArray. parseTurnNumRate may
 * then add a high part to turnNum, and parseCommand fills the event fields. Instances are reused:
 * recycle zeroes the arrays and clear drops the parsed events before the next frame.
 */
package com.talvavia.snake.online.eventbus.entity;

import android.text.TextUtils;

import com.talvavia.snake.game.source.config.show.ShowValue;
import com.talvavia.snake.game.source.config.show.ShowValueHelper;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.model.manager.article.backpack.MySkinManager;
import com.talvavia.snake.online.eventbus.entity.team.AudioInfo;
import com.talvavia.snake.online.main.GameStatus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * TCP发来的帧信息
 */
public class ActionInfo {
    /**
     * 2^14 = 16384, one above the largest 14-bit turn number parseActionInfo can produce;
     * parseTurnNumRate adds whole multiples of it.
     */
    public static final int RATE_BASE_VALUE = 1 << 14;
    public int turnNum;
    public int[] reviveIndexArray; // 复活数组下标
    public int[] reviveLengthArray; // 复活的蛇的长度
    public String command = "";
    public ArrayList<JoinInfo> joinArray;
    public int[] exitArray;  // 退出的蛇的index
    public int[] shieldIndexArray; // 增加护盾

    /**
     * Starts with 20 slots and is replaced only by a larger array when a frame holds more actions.
     * Entries past the current frame's count keep their old values until recycle.
     */
    public int[] actionArray = new int[20]; // 蛇的操作
    public int[] speedArray = new int[20]; // 蛇的加速度

    public CMDParam[] gfCMD; // 操作指令参数
    public ArrayList<AudioInfo> audioInfos; // 语音播报的数据结构

    /**
     * Returns null, not an empty array, when the key is absent. Each element must be an object
     * with an integer "num"; anything else throws and ends parseCommand's parse.
     */
    private static int[] parseAction(JSONObject obj, String key) throws Exception {
        if (obj.has(key)) {
            JSONArray jsonArray = obj.getJSONArray(key);
            int[] tempArray = new int[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                int index = jsonObject.getInt("num");
                tempArray[i] = index;
            }
            return tempArray;
        }
        return null;
    }

    /**
     * Same shape as parseAction, but each element also needs an integer "p", which is read into
     * param.
     */
    private static CMDParam[] parseCMDParam(JSONObject obj, String key) throws Exception {
        if (obj.has(key)) {
            JSONArray jsonArray = obj.getJSONArray(key);
            CMDParam[] tempArray = new CMDParam[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                CMDParam tmp = new CMDParam();
                tmp.index = jsonObject.getInt("num");
                tmp.param = jsonObject.getInt("p");
                tempArray[i] = tmp;
            }
            return tempArray;
        }
        return null;
    }

    /**
     * Drops only the command-derived fields and leaves turnNum and the action and speed arrays
     * alone; recycle resets those as well.
     */
    public void clear() {
        reviveIndexArray = null;
        reviveLengthArray = null;
        joinArray = null;
        command = "";
        exitArray = null;
        shieldIndexArray = null;
        audioInfos = null;
        gfCMD = null;
    }

    /**
     * Returns the top n bits of a byte value 0..255, e.g. getUpN(0xB4, 3) = 0xB4 >> 5 = 5.
     */
    private static int getUpN(int b, int n) {
        return b >> 8 - n;
    }

    /**
     * Keeps the low n bits with mask 127 >> (7 - n), e.g. n = 2 gives mask 3 and n = 7 gives 127;
     * n of 8 or more returns b unmasked.
     */
    private static int getLowerN(int b, int n) {
        if(n >= 8){
            return b;
        }
        int mask = 127 >> 8 - n - 1;
        return b & mask;
    }

    /**
     * Joins the unread low preLen bits of the previous byte, placed high, with the top currLen
     * bits of the current byte, e.g. 2 + 7 bits gives one 9-bit value.
     */
    private static int getDegree(int preBy, int currBy, int preLen, int currLen) {
        int ret1 = getLowerN(preBy, preLen);
        int ret2 = getUpN(currBy, currLen);
        return ret1 << currLen | ret2;
    }

    /**
     * Bit n counted from 1 at the lowest bit, so n = 1 is the lowest bit and n = 8 the top bit of
     * a byte.
     */
    private static int getPosition(int b, int n) {
        return b >> n - 1 & 1;
    }

    /**
     * Layout: a 14-bit turn number (all of byte 0 and the top 6 bits of byte 1), then back-to-back
     * 10-bit groups of a 9-bit value followed by one speed bit.
     */
    public void parseActionInfo(byte[] actionArray) {
        int firstBy = actionArray[0] & 0xff;
        int secondBy = actionArray[1] & 0xff;
        this.turnNum = firstBy << 6 | getUpN(secondBy, 6);

        int arrayLen = actionArray.length;
        // e.g. 6 bytes hold (48 - 14) / 10 = 3 actions.
        int actionSize = (arrayLen * 8 - 14) / 10;
        if (actionSize > this.actionArray.length) {
            this.actionArray = new int[actionSize];
            this.speedArray = new int[actionSize];
        }

        int actionIdx = 0;
        int preBy = secondBy;
        // lastByte is the last byte read and lastLen how many of its low bits are still unread;
        // byte 1 starts with 2 left after the turn number.
        int lastByte = 1;
        int lastLen = 2;
        for (int i = 2; i < arrayLen; i++) {
            // lastLen 8 means the byte just read was fully used, so this byte is loaded whole as
            // preBy and joined with the top bit of the next one.
            if (lastLen == 8 && i == lastByte + 1) {
                preBy = actionArray[i] & 0xff;
                continue;
            }
            lastByte = i;
            int currBy = actionArray[i] & 0xff;
            // currLen is how many top bits of this byte complete 9 bits, and the bit after them is
            // speed. Trace from lastLen 2: value = low 2 bits of byte 1 + top 7 bits of byte 2,
            // speed = lowest bit of byte 2, and lastLen wraps to 8.
            int currLen = 9 - lastLen;
            int degree = getDegree(preBy, currBy, lastLen, currLen);
            lastLen = 8 - currLen;
            int speed = getPosition(currBy, lastLen);

            this.actionArray[actionIdx] = degree;
            this.speedArray[actionIdx] = speed;
            actionIdx++;
            preBy = currBy;
            // One more bit is spent on speed; if none remain, the wrap to 8 marks the byte as used
            // up.
            if (--lastLen <= 0) {
                lastLen = 8;
            }
        }
    }

    /**
     * Layout: a 17-bit turn number (bytes 0 and 1 and the top bit of byte 2), then 10-bit groups
     * as in parseActionInfo, starting with the low 7 bits of byte 2.
     */
    public void parseActionInfo2(byte[] actionArray) {
        int firstBy = actionArray[0] & 0xff;
        int secondBy = actionArray[1] & 0xff;
        int thirdBy = actionArray[2] & 0xff;
        this.turnNum = firstBy << 9 | secondBy << 1 | getUpN(thirdBy, 1);

        int arrayLen = actionArray.length;
        int actionSize = (arrayLen * 8 - 17) / 10;
        if (actionSize > this.actionArray.length) {
            this.actionArray = new int[actionSize];
            this.speedArray = new int[actionSize];
        }

        // 记录当前正在写入的actionArray下标
        int arrayIdx = 0;
        // 记录当前字节需要为当前元素提供的低位位数
        int curLen = 7;
        // 记录当前元素已经拼接出的数字
        int currValue = 0;
        int resiLen = 0; // 当前元素已取到的位数
        // The loop starts at byte 2 because that byte's low 7 bits already belong to the first
        // value.
        for (int i = 2; i < arrayLen; i++) {
            int nextBy = actionArray[i] & 0xff;
            // 上一个字节已凑齐一个元素的全部位，当前字节的最高位是该元素的加速标识
            if (resiLen == 9) {
                int speed = getPosition(nextBy, 8);
                this.actionArray[arrayIdx] = currValue;
                speedArray[arrayIdx] = speed;
                arrayIdx++;

                curLen = 7;
                resiLen = 0;
                currValue = 0;
            }
            // 当前元素还缺少位数，需要从当前字节的高位补齐
            if (resiLen > 0) {
                // tempStart is how many top bits of this byte complete the value, e.g. 7 bits held
                // gives 2, and the bit right after them is the speed flag.
                int tempStart = 9 - resiLen;
                int currRet = getUpN(nextBy, tempStart);
                currValue += currRet;
                if (tempStart < 8) {
                    resiLen = 8 - tempStart;
                    int speed = getPosition(nextBy, resiLen);
                    curLen = resiLen - 1; // 释放当前使用的bit位
                    this.actionArray[arrayIdx] = currValue;
                    speedArray[arrayIdx] = speed;
                    arrayIdx++;
                    // The speed flag was the lowest bit, so no bits are left here and the next
                    // byte opens a new value with all 8 bits.
                    if (curLen == 0) {
                        resiLen = 0;
                        currValue = 0;
                        curLen = 8;
                        continue;
                    }
                    resiLen = 0;
                    currValue = 0;
                } else { // 当前字节不够提供给新的元素
                    resiLen = 9;
                    continue; // 交由外层循环继续下次处理
                }
            }
            // 用当前字节剩余的低位作为新元素的高位
            if (resiLen == 0) {
                // Leftover low bits become the top of the next 9-bit value, e.g. curLen 7 is
                // shifted left by 2, leaving 2 bits for the next byte.
                currValue += getLowerN(nextBy, curLen) << 9 - curLen;
                resiLen += curLen;
            }
        }
    }

    /**
     * command is stored even when empty. Fields this command does not mention keep their previous
     * values, so clear or recycle must run first. A JSON error is caught, and fields parsed before
     * it stay set.
     */
    public void parseCommand(String command) {
        this.command = command;
        if (TextUtils.isEmpty(command)) {
            return;
        }
        try {
            final JSONObject obj = new JSONObject(command);
            // 解析复活的蛇
            if (obj.has("1")) {
                JSONArray jsonArray = obj.getJSONArray("1");
                int[] tempArray = new int[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    // The cast only succeeds for Integer elements; any other type throws and stops
                    // the parse.
                    int index = (int) jsonArray.get(i);
                    tempArray[i] = index;
                }
                this.reviveIndexArray = tempArray;
            }
            // 解析复活信息
            tryParseReviveInfo(obj);
            // 解析新加入的蛇
            if (obj.has("2")) {
                LogUtils.e("999", "------>PacketHandler parsePushEvent join command=" + command);
                ArrayList<JoinInfo> tmp = new ArrayList<>();
                JSONArray jsonArray = obj.getJSONArray("2");
                int len = jsonArray.length();
                for (int i = 0; i < len; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    int num = jsonObject.getInt("num");
                    JSONObject jsonUA = jsonObject.getJSONObject("ua");
                    String uid = jsonUA.getString("uid");
                    int skinId = jsonUA.getInt("skin_id");

                    JoinInfo info = new JoinInfo();
                    info.num = num;
                    info.uid = uid;
                    // skin_id_list is optional; without it getSkin_id falls back to default skins
                    // outside robcoin mode.
                    info.setSkin_id(skinId);
                    if (jsonUA.has("skin_id_list")) {
                        info.setSkinIds(jsonUA.getJSONArray("skin_id_list"));
                    }
                    if (jsonUA.has("team_id")) {
                        info.team_id = jsonUA.getInt("team_id");
                    }
                    if (jsonUA.has("kill_effect")) {
                        info.kill_effect_id = jsonUA.getInt("kill_effect");
                    }
                    if (jsonUA.has("suit_id")) {
                        info.suit_id = jsonUA.getInt("suit_id");
                    }
                    if (jsonUA.has("team_broadcast_id")) {
                        info.team_broadcast_id = jsonUA.getInt("team_broadcast_id");
                    }
                    if (jsonUA.has("team_bubble_id")) {
                        info.team_bubble_id = jsonUA.getInt("team_bubble_id");
                    }
                    // 技能参数
                    info.showValue = ShowValueHelper.parseProtoJson(jsonUA);
                    tmp.add(info);
                }
                this.joinArray = tmp;
            }
            // 解析退出的蛇
            this.exitArray = parseAction(obj, "3");
            // 解析护盾信息
            this.shieldIndexArray = parseAction(obj, "5");
            this.gfCMD = parseCMDParam(obj, "11");
            // 解析具体的语音信息
            if (obj.has("9")) {
                ArrayList<AudioInfo> tmp = new ArrayList<>();
                JSONArray jsonArray = obj.getJSONArray("9");
                int len = jsonArray.length();
                for (int i = 0; i < len; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    int num = jsonObject.getInt("num");
                    int action = jsonObject.getInt("e");
                    AudioInfo info = new AudioInfo();
                    info.num = num;
                    info.action = action;
                    tmp.add(info);
                }
                this.audioInfos = tmp;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 复活信号（带长度）
     */
    private void tryParseReviveInfo(JSONObject jsonObject) throws Exception {
        if (jsonObject.has("4")) {
            JSONArray jsonArray = jsonObject.getJSONArray("4");
            int arrayLen = jsonArray.length();
            int[] reviveIndexArray = new int[arrayLen];
            int[] reviveLengthArray = new int[arrayLen];
            for (int i = 0; i < arrayLen; i++) {
                JSONObject itemNode = jsonArray.getJSONObject(i);
                reviveIndexArray[i] = itemNode.getInt("num");
                reviveLengthArray[i] = itemNode.getInt("l");
            }
            this.reviveIndexArray = reviveIndexArray;
            this.reviveLengthArray = reviveLengthArray;
        }
    }

    /**
     * Zeroes both arrays in place and keeps their grown size, then resets turnNum and the command
     * fields.
     */
    public void recycle() {
        int arrayLen = this.actionArray.length;
        for (int i = 0; i < arrayLen; i++) {
            this.actionArray[i] = 0;
            this.speedArray[i] = 0;
        }
        this.turnNum = 0;
        this.clear();
    }

    /**
     * 取首字节的前5位作为回合数的倍率
     */
    public void parseTurnNumRate(byte[] actionArray) {
        // An empty array leaves turnNum unchanged.
        if(actionArray.length == 0){
            return;
        }
        // 当前字节的前5位集合
        int curInfo = getUpN(actionArray[0]&0xff, 5);
        // e.g. first byte 0x18 gives 3, adding 49152. parseActionInfo and parseActionInfo2 assign
        // turnNum, so this must run after them or it is overwritten.
        if(curInfo > 0){
            turnNum += curInfo * RATE_BASE_VALUE;
        }
    }

    public static class JoinInfo {
        public int num;
        public String uid = "";
        private int skin_id; // 皮肤id
        public int kill_effect_id; // 战痕id
        public int team_id; // 新加的蛇的队伍id
        public int suit_id; // 皮肤套装id
        public int team_broadcast_id; // 战队广播id
        public int team_bubble_id; // 战队泡泡id
        public ShowValue showValue; // 技能参数集合

        /**
         * In robcoin mode returns skin_id. Otherwise it maps team_id to a team index through
         * GameStatus and returns that entry of skinIds; if the list is too short (e.g. size 2,
         * index 2), it returns MySkinManager's default for that index.
         */
        public int getSkin_id() {
            if (!GameStatus.gameInfo.isGameModeRobcoin()) {
                int teamIndex = GameStatus.gameInfo.getTeamIndexByBid(this.team_id);
                if (skinIds.size() > teamIndex) {
                    return skinIds.get(teamIndex);
                } else {
                    return MySkinManager.getInstance().getDefaultSkinByTcpIndex(teamIndex);
                }
            } else {
                return skin_id;
            }
        }

        public void setSkin_id(int skin_id) {
            this.skin_id = skin_id;
        }

        private List<Integer> skinIds = new ArrayList<>();

        /**
         * Appends without clearing; an element that is not an Integer stops the loop and keeps the
         * entries added before it.
         */
        public void setSkinIds(JSONArray uaArray) {
            if (uaArray != null) {
                try {
                    for (int i = 0; i < uaArray.length(); i++) {
                        skinIds.add((int) uaArray.get(i));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
