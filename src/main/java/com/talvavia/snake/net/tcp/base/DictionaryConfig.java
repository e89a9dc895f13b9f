/*
 * Holds the fixed numbering of the TCP protocol's message names. A static initializer fills a list
 * indexed by route id and a map from name back to route id, and a static method supplies the
 * class-name prefix for packet types. The two collections are filled together, one entry at a
 * time, so that ROUT_DIC_ID_NAME.get(id) and ROUT_DIC_NAME_ID.get(name) undo each other for ids 1
 * through 237. There is no instance state: everything lives in static fields. Class initialization
 * fills them before any other code can read them.
 */
package com.talvavia.snake.net.tcp.base;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 协议配置
 */
public class DictionaryConfig {
    /**
     * The prefix is a binary class name ending in '$', the separator Java puts between an
     * enclosing class and a nested class. Appending a nested type's simple name therefore gives a
     * string in the form Class.forName accepts for a nested class of GamePackets.
     */
    public static final String GAMESERVER_CLS_PREFIX = "com.talvavia.snake.net.tcp.packet.GamePackets$";
    /**
     * A name's position in this list is its route id, so get(id) gives the message name. Index 0
     * holds a placeholder, so real ids start at 1. After initialization size() is 238 and valid
     * ids run from 1 to 237. An id below 0 or above 237 makes get throw IndexOutOfBoundsException.
     * Only the reference is final: the list itself stays mutable, so an add or remove anywhere
     * else would shift the numbering and break its agreement with ROUT_DIC_NAME_ID.
     */
    public static final ArrayList<String> ROUT_DIC_ID_NAME = new ArrayList<String>();
    /**
     * Reverse of ROUT_DIC_ID_NAME, mapping a name to its route id. A name that is not in the table
     * makes get return null, and unboxing that null into an int throws NullPointerException, so a
     * caller needing a primitive must check containsKey first. Keys match whole strings and are
     * case-sensitive, so "rq_Heartbeat" or "rq_heart" finds nothing. The map is mutable like the
     * list, and a later put of an existing name would silently replace its id.
     */
    public static final HashMap<String, Integer> ROUT_DIC_NAME_ID = new HashMap<String, Integer>();

    /**
     * Both parameters are ignored, and every call returns GAMESERVER_CLS_PREFIX. That holds for
     * any route id or name passed, including 0, a negative id or null. With this body, every
     * message resolves against the same prefix no matter which route it belongs to.
     */
    public static String getClassPref(int routId, String msgName) {
        return GAMESERVER_CLS_PREFIX;
    }

    static {
        // The placeholder at index 0 makes list position equal route id, so the first real name
        // lands at index 1 and readers need no offset arithmetic. No put goes with it, so the map
        // has no entry for id 0 and ends up one entry smaller than the list. Removing this line
        // would shift every later name down by one, and each list index would then disagree with
        // the id the map gives for the same name.
        ROUT_DIC_ID_NAME.add("");
        // Each entry is a pair of statements. The add appends the name to the list, and the put
        // records the same name with the index that add just used. The list must grow by exactly
        // one per name: a skipped or doubled add makes every later list index disagree with the
        // map's id. Worked case: "rq_bindMatch" is the second add overall, after the placeholder,
        // so it sits at index 1, which matches the put of 1.
        ROUT_DIC_ID_NAME.add("rq_bindMatch"); // 1
        ROUT_DIC_NAME_ID.put("rq_bindMatch", 1);
        ROUT_DIC_ID_NAME.add("rs_bindMatch"); // 2
        ROUT_DIC_NAME_ID.put("rs_bindMatch", 2);
        // "rq_heartbeat" is the fourth element added (placeholder, rq_bindMatch, rs_bindMatch,
        // then this), so its list index is 3. That matches its map value of 3.
        // ROUT_DIC_ID_NAME.get(3) returns this name and ROUT_DIC_NAME_ID.get("rq_heartbeat")
        // returns 3.
        ROUT_DIC_ID_NAME.add("rq_heartbeat"); // 3
        ROUT_DIC_NAME_ID.put("rq_heartbeat", 3);
        ROUT_DIC_ID_NAME.add("rs_heartbeat"); // 4
        ROUT_DIC_NAME_ID.put("rs_heartbeat", 4);
        ROUT_DIC_ID_NAME.add("rq_friendOnlineState"); // 5
        ROUT_DIC_NAME_ID.put("rq_friendOnlineState", 5);
        ROUT_DIC_ID_NAME.add("rs_friendOnlineState"); // 6
        ROUT_DIC_NAME_ID.put("rs_friendOnlineState", 6);
        ROUT_DIC_ID_NAME.add("rq_createGroup"); // 7
        ROUT_DIC_NAME_ID.put("rq_createGroup", 7);
        ROUT_DIC_ID_NAME.add("rs_createGroup"); // 8
        ROUT_DIC_NAME_ID.put("rs_createGroup", 8);
        ROUT_DIC_ID_NAME.add("rq_inviteFriend"); // 9
        ROUT_DIC_NAME_ID.put("rq_inviteFriend", 9);
        ROUT_DIC_ID_NAME.add("rs_inviteFriend"); // 10
        ROUT_DIC_NAME_ID.put("rs_inviteFriend", 10);
        // Names sharing a suffix form groups of up to three ids, such as rq_inviteFriend 9,
        // rs_inviteFriend 10 and pu_inviteFriend 11 here. The code assigns ids only by position in
        // this block and gives the prefixes no meaning of their own.
        ROUT_DIC_ID_NAME.add("pu_inviteFriend"); // 11
        ROUT_DIC_NAME_ID.put("pu_inviteFriend", 11);
        ROUT_DIC_ID_NAME.add("rq_handleInvite"); // 12
        ROUT_DIC_NAME_ID.put("rq_handleInvite", 12);
        ROUT_DIC_ID_NAME.add("rs_handleInvite"); // 13
        ROUT_DIC_NAME_ID.put("rs_handleInvite", 13);
        ROUT_DIC_ID_NAME.add("pu_handleInvite"); // 14
        ROUT_DIC_NAME_ID.put("pu_handleInvite", 14);
        ROUT_DIC_ID_NAME.add("pu_groupUser"); // 15
        ROUT_DIC_NAME_ID.put("pu_groupUser", 15);
        ROUT_DIC_ID_NAME.add("pu_groupState"); // 16
        ROUT_DIC_NAME_ID.put("pu_groupState", 16);
        ROUT_DIC_ID_NAME.add("rq_uploadAttribute"); // 17
        ROUT_DIC_NAME_ID.put("rq_uploadAttribute", 17);
        ROUT_DIC_ID_NAME.add("rs_uploadAttribute"); // 18
        ROUT_DIC_NAME_ID.put("rs_uploadAttribute", 18);
        ROUT_DIC_ID_NAME.add("rq_kickUser"); // 19
        ROUT_DIC_NAME_ID.put("rq_kickUser", 19);
        ROUT_DIC_ID_NAME.add("rs_kickUser"); // 20
        ROUT_DIC_NAME_ID.put("rs_kickUser", 20);
        ROUT_DIC_ID_NAME.add("pu_kickUser"); // 21
        ROUT_DIC_NAME_ID.put("pu_kickUser", 21);
        ROUT_DIC_ID_NAME.add("rq_exitGroup"); // 22
        ROUT_DIC_NAME_ID.put("rq_exitGroup", 22);
        ROUT_DIC_ID_NAME.add("rs_exitGroup"); // 23
        ROUT_DIC_NAME_ID.put("rs_exitGroup", 23);
        ROUT_DIC_ID_NAME.add("pu_dissolveGroup"); // 24
        ROUT_DIC_NAME_ID.put("pu_dissolveGroup", 24);
        // Ids in one group need not be adjacent. rq_match is 25 and rs_match is 26, but pu_match
        // is 29, with the cancelMatch pair in between. So an id cannot be worked out from a
        // related name's id by adding a fixed step; each must be looked up.
        ROUT_DIC_ID_NAME.add("rq_match"); // 25
        ROUT_DIC_NAME_ID.put("rq_match", 25);
        ROUT_DIC_ID_NAME.add("rs_match"); // 26
        ROUT_DIC_NAME_ID.put("rs_match", 26);
        ROUT_DIC_ID_NAME.add("rq_cancelMatch"); // 27
        ROUT_DIC_NAME_ID.put("rq_cancelMatch", 27);
        ROUT_DIC_ID_NAME.add("rs_cancelMatch"); // 28
        ROUT_DIC_NAME_ID.put("rs_cancelMatch", 28);
        ROUT_DIC_ID_NAME.add("pu_match"); // 29
        ROUT_DIC_NAME_ID.put("pu_match", 29);
        ROUT_DIC_ID_NAME.add("rq_exitGame"); // 30
        ROUT_DIC_NAME_ID.put("rq_exitGame", 30);
        ROUT_DIC_ID_NAME.add("rs_exitGame"); // 31
        ROUT_DIC_NAME_ID.put("rs_exitGame", 31);
        ROUT_DIC_ID_NAME.add("pu_correctMatchConfig"); // 32
        ROUT_DIC_NAME_ID.put("pu_correctMatchConfig", 32);
        ROUT_DIC_ID_NAME.add("pu_apiCommand"); // 33
        ROUT_DIC_NAME_ID.put("pu_apiCommand", 33);
        ROUT_DIC_ID_NAME.add("rq_bindRelay"); // 34
        ROUT_DIC_NAME_ID.put("rq_bindRelay", 34);
        ROUT_DIC_ID_NAME.add("rs_bindRelay"); // 35
        ROUT_DIC_NAME_ID.put("rs_bindRelay", 35);
        ROUT_DIC_ID_NAME.add("rq_syncTime"); // 36
        ROUT_DIC_NAME_ID.put("rq_syncTime", 36);
        ROUT_DIC_ID_NAME.add("rs_syncTime"); // 37
        ROUT_DIC_NAME_ID.put("rs_syncTime", 37);
        ROUT_DIC_ID_NAME.add("pu_start"); // 38
        ROUT_DIC_NAME_ID.put("pu_start", 38);
        ROUT_DIC_ID_NAME.add("rq_action"); // 39
        ROUT_DIC_NAME_ID.put("rq_action", 39);
        // rq_action at 39 is followed by pu_action at 40, and the table has no rs_action at all,
        // so not every group has all three prefixes. ROUT_DIC_NAME_ID.get("rs_action") therefore
        // returns null.
        ROUT_DIC_ID_NAME.add("pu_action"); // 40
        ROUT_DIC_NAME_ID.put("pu_action", 40);
        ROUT_DIC_ID_NAME.add("rq_command"); // 41
        ROUT_DIC_NAME_ID.put("rq_command", 41);
        ROUT_DIC_ID_NAME.add("rs_command"); // 42
        ROUT_DIC_NAME_ID.put("rs_command", 42);
        ROUT_DIC_ID_NAME.add("rq_historyFrame"); // 43
        ROUT_DIC_NAME_ID.put("rq_historyFrame", 43);
        ROUT_DIC_ID_NAME.add("rs_historyFrame"); // 44
        ROUT_DIC_NAME_ID.put("rs_historyFrame", 44);
        ROUT_DIC_ID_NAME.add("rq_reportScore"); // 45
        ROUT_DIC_NAME_ID.put("rq_reportScore", 45);
        ROUT_DIC_ID_NAME.add("rs_reportScore"); // 46
        ROUT_DIC_NAME_ID.put("rs_reportScore", 46);
        // pu_friendOnlineState is appended at 47, far from its rq_/rs_ pair at 5 and 6, because
        // ids follow insertion order only. Putting a new line next to its relatives in the middle
        // of the block would instead renumber every name after it. Appending at the end leaves
        // every existing id unchanged.
        ROUT_DIC_ID_NAME.add("pu_friendOnlineState"); // 47
        ROUT_DIC_NAME_ID.put("pu_friendOnlineState", 47);
        // rq_missedFrame at 48 has no rs_ or pu_ partner anywhere in the table. A lookup of such a
        // partner name returns null from the map rather than any neighbouring id.
        ROUT_DIC_ID_NAME.add("rq_missedFrame"); // 48
        ROUT_DIC_NAME_ID.put("rq_missedFrame", 48);
        ROUT_DIC_ID_NAME.add("rq_uploadPing"); // 49
        ROUT_DIC_NAME_ID.put("rq_uploadPing", 49);
        ROUT_DIC_ID_NAME.add("rs_uploadPing"); // 50
        ROUT_DIC_NAME_ID.put("rs_uploadPing", 50);
        ROUT_DIC_ID_NAME.add("rq_signal"); // 51
        ROUT_DIC_NAME_ID.put("rq_signal", 51);
        ROUT_DIC_ID_NAME.add("rs_signal"); // 52
        ROUT_DIC_NAME_ID.put("rs_signal", 52);
        ROUT_DIC_ID_NAME.add("pu_signal"); // 53
        ROUT_DIC_NAME_ID.put("pu_signal", 53);
        ROUT_DIC_ID_NAME.add("pu_gameEnd"); // 54
        ROUT_DIC_NAME_ID.put("pu_gameEnd", 54);
        ROUT_DIC_ID_NAME.add("rq_snapshot"); // 55
        ROUT_DIC_NAME_ID.put("rq_snapshot", 55);
        ROUT_DIC_ID_NAME.add("rs_snapshot"); // 56
        ROUT_DIC_NAME_ID.put("rs_snapshot", 56);
        ROUT_DIC_ID_NAME.add("rq_gameConfig"); // 57
        ROUT_DIC_NAME_ID.put("rq_gameConfig", 57);
        ROUT_DIC_ID_NAME.add("rs_gameConfig"); // 58
        ROUT_DIC_NAME_ID.put("rs_gameConfig", 58);
        // Names that share a stem are still separate keys. rq_gameConfig is 57, while
        // rq_gameConfigAndroid is 59, and rq_gameConfigAndHotfix further down is 183. A lookup
        // needs the whole string, and no prefix match is attempted.
        ROUT_DIC_ID_NAME.add("rq_gameConfigAndroid"); // 59
        ROUT_DIC_NAME_ID.put("rq_gameConfigAndroid", 59);
        ROUT_DIC_ID_NAME.add("rs_gameConfigAndroid"); // 60
        ROUT_DIC_NAME_ID.put("rs_gameConfigAndroid", 60);
        ROUT_DIC_ID_NAME.add("rq_joinFriendRoom"); // 61
        ROUT_DIC_NAME_ID.put("rq_joinFriendRoom", 61);
        ROUT_DIC_ID_NAME.add("rs_joinFriendRoom"); // 62
        ROUT_DIC_NAME_ID.put("rs_joinFriendRoom", 62);
        ROUT_DIC_ID_NAME.add("rq_reportSingleGameState"); // 63
        ROUT_DIC_NAME_ID.put("rq_reportSingleGameState", 63);
        ROUT_DIC_ID_NAME.add("rs_reportSingleGameState"); // 64
        ROUT_DIC_NAME_ID.put("rs_reportSingleGameState", 64);
        ROUT_DIC_ID_NAME.add("rq_reportRoomState"); // 65
        ROUT_DIC_NAME_ID.put("rq_reportRoomState", 65);
        ROUT_DIC_ID_NAME.add("rs_reportRoomState"); // 66
        ROUT_DIC_NAME_ID.put("rs_reportRoomState", 66);
        ROUT_DIC_ID_NAME.add("rq_chatMessage"); // 67
        ROUT_DIC_NAME_ID.put("rq_chatMessage", 67);
        ROUT_DIC_ID_NAME.add("rs_chatMessage"); // 68
        ROUT_DIC_NAME_ID.put("rs_chatMessage", 68);
        ROUT_DIC_ID_NAME.add("pu_chatMessage"); // 69
        ROUT_DIC_NAME_ID.put("pu_chatMessage", 69);
        ROUT_DIC_ID_NAME.add("rq_getSingleMessage"); // 70
        ROUT_DIC_NAME_ID.put("rq_getSingleMessage", 70);
        ROUT_DIC_ID_NAME.add("rs_getSingleMessage"); // 71
        ROUT_DIC_NAME_ID.put("rs_getSingleMessage", 71);
        ROUT_DIC_ID_NAME.add("rq_getBroadcastMessage"); // 72
        ROUT_DIC_NAME_ID.put("rq_getBroadcastMessage", 72);
        ROUT_DIC_ID_NAME.add("rs_getBroadcastMessage"); // 73
        ROUT_DIC_NAME_ID.put("rs_getBroadcastMessage", 73);
        ROUT_DIC_ID_NAME.add("pu_newMessage"); // 74
        ROUT_DIC_NAME_ID.put("pu_newMessage", 74);
        ROUT_DIC_ID_NAME.add("rq_joinChannel"); // 75
        ROUT_DIC_NAME_ID.put("rq_joinChannel", 75);
        ROUT_DIC_ID_NAME.add("rs_joinChannel"); // 76
        ROUT_DIC_NAME_ID.put("rs_joinChannel", 76);
        ROUT_DIC_ID_NAME.add("rq_leaveChannel"); // 77
        ROUT_DIC_NAME_ID.put("rq_leaveChannel", 77);
        ROUT_DIC_ID_NAME.add("rs_leaveChannel"); // 78
        ROUT_DIC_NAME_ID.put("rs_leaveChannel", 78);
        ROUT_DIC_ID_NAME.add("rq_chatSetting"); // 79
        ROUT_DIC_NAME_ID.put("rq_chatSetting", 79);
        ROUT_DIC_ID_NAME.add("rs_chatSetting"); // 80
        ROUT_DIC_NAME_ID.put("rs_chatSetting", 80);
        // A trailing digit makes a separate name with its own id. rq_action2 gets 81 while
        // rq_action keeps 39, and historyFrame2 takes 83 and 84 next to historyFrame's 43 and 44.
        // Looking up "rq_action" still yields 39, because map keys compare whole strings.
        ROUT_DIC_ID_NAME.add("rq_action2"); // 81
        ROUT_DIC_NAME_ID.put("rq_action2", 81);
        ROUT_DIC_ID_NAME.add("pu_action2"); // 82
        ROUT_DIC_NAME_ID.put("pu_action2", 82);
        ROUT_DIC_ID_NAME.add("rq_historyFrame2"); // 83
        ROUT_DIC_NAME_ID.put("rq_historyFrame2", 83);
        ROUT_DIC_ID_NAME.add("rs_historyFrame2"); // 84
        ROUT_DIC_NAME_ID.put("rs_historyFrame2", 84);
        ROUT_DIC_ID_NAME.add("rq_userOnlineState"); // 85
        ROUT_DIC_NAME_ID.put("rq_userOnlineState", 85);
        ROUT_DIC_ID_NAME.add("rs_userOnlineState"); // 86
        ROUT_DIC_NAME_ID.put("rs_userOnlineState", 86);
        ROUT_DIC_ID_NAME.add("rq_checksum"); // 87
        ROUT_DIC_NAME_ID.put("rq_checksum", 87);
        ROUT_DIC_ID_NAME.add("rs_checksum"); // 88
        ROUT_DIC_NAME_ID.put("rs_checksum", 88);
        ROUT_DIC_ID_NAME.add("pu_abnormal"); // 89
        ROUT_DIC_NAME_ID.put("pu_abnormal", 89);
        ROUT_DIC_ID_NAME.add("rq_sendGift"); // 90
        ROUT_DIC_NAME_ID.put("rq_sendGift", 90);
        ROUT_DIC_ID_NAME.add("rs_sendGift"); // 91
        ROUT_DIC_NAME_ID.put("rs_sendGift", 91);
        ROUT_DIC_ID_NAME.add("pu_matchRobCoin"); // 92
        ROUT_DIC_NAME_ID.put("pu_matchRobCoin", 92);
        ROUT_DIC_ID_NAME.add("pu_groupVoiceState"); // 93
        ROUT_DIC_NAME_ID.put("pu_groupVoiceState", 93);
        ROUT_DIC_ID_NAME.add("rq_setVoiceState"); // 94
        ROUT_DIC_NAME_ID.put("rq_setVoiceState", 94);
        ROUT_DIC_ID_NAME.add("rs_setVoiceState"); // 95
        ROUT_DIC_NAME_ID.put("rs_setVoiceState", 95);
        ROUT_DIC_ID_NAME.add("rq_joinGroup"); // 96
        ROUT_DIC_NAME_ID.put("rq_joinGroup", 96);
        ROUT_DIC_ID_NAME.add("rs_joinGroup"); // 97
        ROUT_DIC_NAME_ID.put("rs_joinGroup", 97);
        ROUT_DIC_ID_NAME.add("rq_revivalChecksum"); // 98
        ROUT_DIC_NAME_ID.put("rq_revivalChecksum", 98);
        ROUT_DIC_ID_NAME.add("rs_revivalChecksum"); // 99
        ROUT_DIC_NAME_ID.put("rs_revivalChecksum", 99);
        ROUT_DIC_ID_NAME.add("rq_revival"); // 100
        ROUT_DIC_NAME_ID.put("rq_revival", 100);
        ROUT_DIC_ID_NAME.add("rs_revival"); // 101
        ROUT_DIC_NAME_ID.put("rs_revival", 101);
        ROUT_DIC_ID_NAME.add("rq_matchUserAttr"); // 102
        ROUT_DIC_NAME_ID.put("rq_matchUserAttr", 102);
        ROUT_DIC_ID_NAME.add("rs_matchUserAttr"); // 103
        ROUT_DIC_NAME_ID.put("rs_matchUserAttr", 103);
        ROUT_DIC_ID_NAME.add("rq_getCaptcha"); // 104
        ROUT_DIC_NAME_ID.put("rq_getCaptcha", 104);
        ROUT_DIC_ID_NAME.add("rs_getCaptcha"); // 105
        ROUT_DIC_NAME_ID.put("rs_getCaptcha", 105);
        ROUT_DIC_ID_NAME.add("rq_confirmCaptcha"); // 106
        ROUT_DIC_NAME_ID.put("rq_confirmCaptcha", 106);
        ROUT_DIC_ID_NAME.add("rs_confirmCaptcha"); // 107
        ROUT_DIC_NAME_ID.put("rs_confirmCaptcha", 107);
        ROUT_DIC_ID_NAME.add("rq_getChestMessage"); // 108
        ROUT_DIC_NAME_ID.put("rq_getChestMessage", 108);
        ROUT_DIC_ID_NAME.add("rs_getChestMessage"); // 109
        ROUT_DIC_NAME_ID.put("rs_getChestMessage", 109);
        ROUT_DIC_ID_NAME.add("rq_sendRedPacket"); // 110
        ROUT_DIC_NAME_ID.put("rq_sendRedPacket", 110);
        ROUT_DIC_ID_NAME.add("rs_sendRedPacket"); // 111
        ROUT_DIC_NAME_ID.put("rs_sendRedPacket", 111);
        ROUT_DIC_ID_NAME.add("rq_grabWeddingRoom"); // 112
        ROUT_DIC_NAME_ID.put("rq_grabWeddingRoom", 112);
        ROUT_DIC_ID_NAME.add("rs_grabWeddingRoom"); // 113
        ROUT_DIC_NAME_ID.put("rs_grabWeddingRoom", 113);
        ROUT_DIC_ID_NAME.add("rq_joinWedding"); // 114
        ROUT_DIC_NAME_ID.put("rq_joinWedding", 114);
        ROUT_DIC_ID_NAME.add("rs_joinWedding"); // 115
        ROUT_DIC_NAME_ID.put("rs_joinWedding", 115);
        ROUT_DIC_ID_NAME.add("rq_leaveWedding"); // 116
        ROUT_DIC_NAME_ID.put("rq_leaveWedding", 116);
        ROUT_DIC_ID_NAME.add("rs_leaveWedding"); // 117
        ROUT_DIC_NAME_ID.put("rs_leaveWedding", 117);
        ROUT_DIC_ID_NAME.add("rq_weddingSeat"); // 118
        ROUT_DIC_NAME_ID.put("rq_weddingSeat", 118);
        ROUT_DIC_ID_NAME.add("rs_weddingSeat"); // 119
        ROUT_DIC_NAME_ID.put("rs_weddingSeat", 119);
        ROUT_DIC_ID_NAME.add("pu_weddingSeat"); // 120
        ROUT_DIC_NAME_ID.put("pu_weddingSeat", 120);
        ROUT_DIC_ID_NAME.add("rq_setWeddingSeat"); // 121
        ROUT_DIC_NAME_ID.put("rq_setWeddingSeat", 121);
        ROUT_DIC_ID_NAME.add("rs_setWeddingSeat"); // 122
        ROUT_DIC_NAME_ID.put("rs_setWeddingSeat", 122);
        ROUT_DIC_ID_NAME.add("rq_weddingKick"); // 123
        ROUT_DIC_NAME_ID.put("rq_weddingKick", 123);
        ROUT_DIC_ID_NAME.add("rs_weddingKick"); // 124
        ROUT_DIC_NAME_ID.put("rs_weddingKick", 124);
        ROUT_DIC_ID_NAME.add("rq_weddingBlessClick"); // 125
        ROUT_DIC_NAME_ID.put("rq_weddingBlessClick", 125);
        ROUT_DIC_ID_NAME.add("rs_weddingBlessClick"); // 126
        ROUT_DIC_NAME_ID.put("rs_weddingBlessClick", 126);
        ROUT_DIC_ID_NAME.add("rq_weddingBlessList"); // 127
        ROUT_DIC_NAME_ID.put("rq_weddingBlessList", 127);
        ROUT_DIC_ID_NAME.add("rs_weddingBlessList"); // 128
        ROUT_DIC_NAME_ID.put("rs_weddingBlessList", 128);
        ROUT_DIC_ID_NAME.add("rq_weddingReady"); // 129
        ROUT_DIC_NAME_ID.put("rq_weddingReady", 129);
        ROUT_DIC_ID_NAME.add("rs_weddingReady"); // 130
        ROUT_DIC_NAME_ID.put("rs_weddingReady", 130);
        ROUT_DIC_ID_NAME.add("pu_weddingReady"); // 131
        ROUT_DIC_NAME_ID.put("pu_weddingReady", 131);
        ROUT_DIC_ID_NAME.add("pu_weddingState"); // 132
        ROUT_DIC_NAME_ID.put("pu_weddingState", 132);
        ROUT_DIC_ID_NAME.add("rq_setWeddingConfig"); // 133
        ROUT_DIC_NAME_ID.put("rq_setWeddingConfig", 133);
        ROUT_DIC_ID_NAME.add("rs_setWeddingConfig"); // 134
        ROUT_DIC_NAME_ID.put("rs_setWeddingConfig", 134);
        ROUT_DIC_ID_NAME.add("pu_weddingConfig"); // 135
        ROUT_DIC_NAME_ID.put("pu_weddingConfig", 135);
        ROUT_DIC_ID_NAME.add("pu_weddingKick"); // 136
        ROUT_DIC_NAME_ID.put("pu_weddingKick", 136);
        ROUT_DIC_ID_NAME.add("rq_getWeddingGuests"); // 137
        ROUT_DIC_NAME_ID.put("rq_getWeddingGuests", 137);
        ROUT_DIC_ID_NAME.add("rs_getWeddingGuests"); // 138
        ROUT_DIC_NAME_ID.put("rs_getWeddingGuests", 138);
        ROUT_DIC_ID_NAME.add("pu_weddingGuestCount"); // 139
        ROUT_DIC_NAME_ID.put("pu_weddingGuestCount", 139);
        ROUT_DIC_ID_NAME.add("rq_reportRedPacketGame"); // 140
        ROUT_DIC_NAME_ID.put("rq_reportRedPacketGame", 140);
        ROUT_DIC_ID_NAME.add("rs_reportRedPacketGame"); // 141
        ROUT_DIC_NAME_ID.put("rs_reportRedPacketGame", 141);
        ROUT_DIC_ID_NAME.add("rq_weddingSpeakEnd"); // 142
        ROUT_DIC_NAME_ID.put("rq_weddingSpeakEnd", 142);
        ROUT_DIC_ID_NAME.add("rs_weddingSpeakEnd"); // 143
        ROUT_DIC_NAME_ID.put("rs_weddingSpeakEnd", 143);
        ROUT_DIC_ID_NAME.add("pu_weddingBlessGift"); // 144
        ROUT_DIC_NAME_ID.put("pu_weddingBlessGift", 144);
        // The order within a group is not fixed either. pu_getRedPacketScore takes 145, before
        // rq_getRedPacketScore at 146 and rs_getRedPacketScore at 147. Code comparing ids cannot
        // assume the rq_ name of a group has the lowest id.
        ROUT_DIC_ID_NAME.add("pu_getRedPacketScore"); // 145
        ROUT_DIC_NAME_ID.put("pu_getRedPacketScore", 145);
        ROUT_DIC_ID_NAME.add("rq_getRedPacketScore"); // 146
        ROUT_DIC_NAME_ID.put("rq_getRedPacketScore", 146);
        ROUT_DIC_ID_NAME.add("rs_getRedPacketScore"); // 147
        ROUT_DIC_NAME_ID.put("rs_getRedPacketScore", 147);
        ROUT_DIC_ID_NAME.add("rq_weddingBlessVal"); // 148
        ROUT_DIC_NAME_ID.put("rq_weddingBlessVal", 148);
        ROUT_DIC_ID_NAME.add("rs_weddingBlessVal"); // 149
        ROUT_DIC_NAME_ID.put("rs_weddingBlessVal", 149);
        ROUT_DIC_ID_NAME.add("rq_setWeddingSeatVoice"); // 150
        ROUT_DIC_NAME_ID.put("rq_setWeddingSeatVoice", 150);
        ROUT_DIC_ID_NAME.add("rs_setWeddingSeatVoice"); // 151
        ROUT_DIC_NAME_ID.put("rs_setWeddingSeatVoice", 151);
        ROUT_DIC_ID_NAME.add("pu_weddingSeatVoice"); // 152
        ROUT_DIC_NAME_ID.put("pu_weddingSeatVoice", 152);
        ROUT_DIC_ID_NAME.add("pu_weddingEnd"); // 153
        ROUT_DIC_NAME_ID.put("pu_weddingEnd", 153);
        ROUT_DIC_ID_NAME.add("pu_weddingStandUp"); // 154
        ROUT_DIC_NAME_ID.put("pu_weddingStandUp", 154);
        ROUT_DIC_ID_NAME.add("rq_getActivityMessage"); // 155
        ROUT_DIC_NAME_ID.put("rq_getActivityMessage", 155);
        ROUT_DIC_ID_NAME.add("rs_getActivityMessage"); // 156
        ROUT_DIC_NAME_ID.put("rs_getActivityMessage", 156);
        ROUT_DIC_ID_NAME.add("rq_watchRace"); // 157
        ROUT_DIC_NAME_ID.put("rq_watchRace", 157);
        ROUT_DIC_ID_NAME.add("rs_watchRace"); // 158
        ROUT_DIC_NAME_ID.put("rs_watchRace", 158);
        ROUT_DIC_ID_NAME.add("rq_exitWatchRace"); // 159
        ROUT_DIC_NAME_ID.put("rq_exitWatchRace", 159);
        ROUT_DIC_ID_NAME.add("rs_exitWatchRace"); // 160
        ROUT_DIC_NAME_ID.put("rs_exitWatchRace", 160);
        ROUT_DIC_ID_NAME.add("rq_watchRaceInfo"); // 161
        ROUT_DIC_NAME_ID.put("rq_watchRaceInfo", 161);
        ROUT_DIC_ID_NAME.add("rs_watchRaceInfo"); // 162
        ROUT_DIC_NAME_ID.put("rs_watchRaceInfo", 162);
        ROUT_DIC_ID_NAME.add("rq_joinRace"); // 163
        ROUT_DIC_NAME_ID.put("rq_joinRace", 163);
        ROUT_DIC_ID_NAME.add("rs_joinRace"); // 164
        ROUT_DIC_NAME_ID.put("rs_joinRace", 164);
        ROUT_DIC_ID_NAME.add("pu_raceState"); // 165
        ROUT_DIC_NAME_ID.put("pu_raceState", 165);
        ROUT_DIC_ID_NAME.add("rq_leaveRace"); // 166
        ROUT_DIC_NAME_ID.put("rq_leaveRace", 166);
        ROUT_DIC_ID_NAME.add("rs_leaveRace"); // 167
        ROUT_DIC_NAME_ID.put("rs_leaveRace", 167);
        ROUT_DIC_ID_NAME.add("rq_getWatchFrame"); // 168
        ROUT_DIC_NAME_ID.put("rq_getWatchFrame", 168);
        ROUT_DIC_ID_NAME.add("rs_getWatchFrame"); // 169
        ROUT_DIC_NAME_ID.put("rs_getWatchFrame", 169);
        ROUT_DIC_ID_NAME.add("rq_getRaceState"); // 170
        ROUT_DIC_NAME_ID.put("rq_getRaceState", 170);
        ROUT_DIC_ID_NAME.add("rs_getRaceState"); // 171
        ROUT_DIC_NAME_ID.put("rs_getRaceState", 171);
        ROUT_DIC_ID_NAME.add("rq_getSystemMessage"); // 172
        ROUT_DIC_NAME_ID.put("rq_getSystemMessage", 172);
        ROUT_DIC_ID_NAME.add("rs_getSystemMessage"); // 173
        ROUT_DIC_NAME_ID.put("rs_getSystemMessage", 173);
        ROUT_DIC_ID_NAME.add("pu_newSystemMessage"); // 174
        ROUT_DIC_NAME_ID.put("pu_newSystemMessage", 174);
        ROUT_DIC_ID_NAME.add("rq_httpProxy"); // 175
        ROUT_DIC_NAME_ID.put("rq_httpProxy", 175);
        ROUT_DIC_ID_NAME.add("rs_httpProxy"); // 176
        ROUT_DIC_NAME_ID.put("rs_httpProxy", 176);
        ROUT_DIC_ID_NAME.add("rq_setSelfState"); // 177
        ROUT_DIC_NAME_ID.put("rq_setSelfState", 177);
        ROUT_DIC_ID_NAME.add("rs_setSelfState"); // 178
        ROUT_DIC_NAME_ID.put("rs_setSelfState", 178);
        ROUT_DIC_ID_NAME.add("pu_matchGrandBattle"); // 179
        ROUT_DIC_NAME_ID.put("pu_matchGrandBattle", 179);
        ROUT_DIC_ID_NAME.add("rq_reportSingleScores"); // 180
        ROUT_DIC_NAME_ID.put("rq_reportSingleScores", 180);
        ROUT_DIC_ID_NAME.add("rs_reportSingleScores"); // 181
        ROUT_DIC_NAME_ID.put("rs_reportSingleScores", 181);
        // pu_destroy at 182 stands alone, with no rq_ or rs_ name sharing its suffix. The table
        // places no constraint on group size beyond each name appearing in its own add and put
        // pair.
        ROUT_DIC_ID_NAME.add("pu_destroy"); // 182
        ROUT_DIC_NAME_ID.put("pu_destroy", 182);
        ROUT_DIC_ID_NAME.add("rq_gameConfigAndHotfix"); // 183
        ROUT_DIC_NAME_ID.put("rq_gameConfigAndHotfix", 183);
        ROUT_DIC_ID_NAME.add("rs_gameConfigAndHotfix"); // 184
        ROUT_DIC_NAME_ID.put("rs_gameConfigAndHotfix", 184);
        ROUT_DIC_ID_NAME.add("rq_genericCommand"); // 185
        ROUT_DIC_NAME_ID.put("rq_genericCommand", 185);
        ROUT_DIC_ID_NAME.add("rs_genericCommand"); // 186
        ROUT_DIC_NAME_ID.put("rs_genericCommand", 186);
        ROUT_DIC_ID_NAME.add("rq_getGiftBarrageMessage"); // 187
        ROUT_DIC_NAME_ID.put("rq_getGiftBarrageMessage", 187);
        ROUT_DIC_ID_NAME.add("rs_getGiftBarrageMessage"); // 188
        ROUT_DIC_NAME_ID.put("rs_getGiftBarrageMessage", 188);
        ROUT_DIC_ID_NAME.add("rq_enterGroup"); // 189
        ROUT_DIC_NAME_ID.put("rq_enterGroup", 189);
        ROUT_DIC_ID_NAME.add("rs_enterGroup"); // 190
        ROUT_DIC_NAME_ID.put("rs_enterGroup", 190);
        ROUT_DIC_ID_NAME.add("rq_roomReady"); // 191
        ROUT_DIC_NAME_ID.put("rq_roomReady", 191);
        ROUT_DIC_ID_NAME.add("rs_roomReady"); // 192
        ROUT_DIC_NAME_ID.put("rs_roomReady", 192);
        ROUT_DIC_ID_NAME.add("pu_roomUser"); // 193
        ROUT_DIC_NAME_ID.put("pu_roomUser", 193);
        ROUT_DIC_ID_NAME.add("rq_groupReady"); // 194
        ROUT_DIC_NAME_ID.put("rq_groupReady", 194);
        ROUT_DIC_ID_NAME.add("rs_groupReady"); // 195
        ROUT_DIC_NAME_ID.put("rs_groupReady", 195);
        ROUT_DIC_ID_NAME.add("rq_getWatchCount"); // 196
        ROUT_DIC_NAME_ID.put("rq_getWatchCount", 196);
        ROUT_DIC_ID_NAME.add("rs_getWatchCount"); // 197
        ROUT_DIC_NAME_ID.put("rs_getWatchCount", 197);
        ROUT_DIC_ID_NAME.add("rq_changeRole"); // 198
        ROUT_DIC_NAME_ID.put("rq_changeRole", 198);
        ROUT_DIC_ID_NAME.add("rs_changeRole"); // 199
        ROUT_DIC_NAME_ID.put("rs_changeRole", 199);
        ROUT_DIC_ID_NAME.add("rq_racePrepare"); // 200
        ROUT_DIC_NAME_ID.put("rq_racePrepare", 200);
        ROUT_DIC_ID_NAME.add("rs_racePrepare"); // 201
        ROUT_DIC_NAME_ID.put("rs_racePrepare", 201);
        ROUT_DIC_ID_NAME.add("rq_raceCreateRoom"); // 202
        ROUT_DIC_NAME_ID.put("rq_raceCreateRoom", 202);
        ROUT_DIC_ID_NAME.add("rs_raceCreateRoom"); // 203
        ROUT_DIC_NAME_ID.put("rs_raceCreateRoom", 203);
        ROUT_DIC_ID_NAME.add("rq_raceRoomList"); // 204
        ROUT_DIC_NAME_ID.put("rq_raceRoomList", 204);
        ROUT_DIC_ID_NAME.add("rs_raceRoomList"); // 205
        ROUT_DIC_NAME_ID.put("rs_raceRoomList", 205);
        ROUT_DIC_ID_NAME.add("pu_raceRoomList"); // 206
        ROUT_DIC_NAME_ID.put("pu_raceRoomList", 206);
        ROUT_DIC_ID_NAME.add("rq_raceDissolveRoom"); // 207
        ROUT_DIC_NAME_ID.put("rq_raceDissolveRoom", 207);
        ROUT_DIC_ID_NAME.add("rs_raceDissolveRoom"); // 208
        ROUT_DIC_NAME_ID.put("rs_raceDissolveRoom", 208);
        ROUT_DIC_ID_NAME.add("rq_raceInviteSquad"); // 209
        ROUT_DIC_NAME_ID.put("rq_raceInviteSquad", 209);
        ROUT_DIC_ID_NAME.add("rs_raceInviteSquad"); // 210
        ROUT_DIC_NAME_ID.put("rs_raceInviteSquad", 210);
        ROUT_DIC_ID_NAME.add("pu_raceRoomState"); // 211
        ROUT_DIC_NAME_ID.put("pu_raceRoomState", 211);
        ROUT_DIC_ID_NAME.add("rq_raceJoinRoom"); // 212
        ROUT_DIC_NAME_ID.put("rq_raceJoinRoom", 212);
        ROUT_DIC_ID_NAME.add("rs_raceJoinRoom"); // 213
        ROUT_DIC_NAME_ID.put("rs_raceJoinRoom", 213);
        ROUT_DIC_ID_NAME.add("rq_raceStartGame"); // 214
        ROUT_DIC_NAME_ID.put("rq_raceStartGame", 214);
        ROUT_DIC_ID_NAME.add("rs_raceStartGame"); // 215
        ROUT_DIC_NAME_ID.put("rs_raceStartGame", 215);
        ROUT_DIC_ID_NAME.add("rq_raceJudgeWin"); // 216
        ROUT_DIC_NAME_ID.put("rq_raceJudgeWin", 216);
        ROUT_DIC_ID_NAME.add("rs_raceJudgeWin"); // 217
        ROUT_DIC_NAME_ID.put("rs_raceJudgeWin", 217);
        ROUT_DIC_ID_NAME.add("rq_raceGroupReady"); // 218
        ROUT_DIC_NAME_ID.put("rq_raceGroupReady", 218);
        ROUT_DIC_ID_NAME.add("rs_raceGroupReady"); // 219
        ROUT_DIC_NAME_ID.put("rs_raceGroupReady", 219);
        ROUT_DIC_ID_NAME.add("rq_raceNoticeReady"); // 220
        ROUT_DIC_NAME_ID.put("rq_raceNoticeReady", 220);
        ROUT_DIC_ID_NAME.add("rs_raceNoticeReady"); // 221
        ROUT_DIC_NAME_ID.put("rs_raceNoticeReady", 221);
        ROUT_DIC_ID_NAME.add("pu_raceNoticeReady"); // 222
        ROUT_DIC_NAME_ID.put("pu_raceNoticeReady", 222);
        ROUT_DIC_ID_NAME.add("rq_commonMsg"); // 223
        ROUT_DIC_NAME_ID.put("rq_commonMsg", 223);
        ROUT_DIC_ID_NAME.add("rs_commonMsg"); // 224
        ROUT_DIC_NAME_ID.put("rs_commonMsg", 224);
        ROUT_DIC_ID_NAME.add("pu_commonMsg"); // 225
        ROUT_DIC_NAME_ID.put("pu_commonMsg", 225);
        ROUT_DIC_ID_NAME.add("rq_udpPing"); // 226
        ROUT_DIC_NAME_ID.put("rq_udpPing", 226);
        ROUT_DIC_ID_NAME.add("rs_udpPing"); // 227
        ROUT_DIC_NAME_ID.put("rs_udpPing", 227);
        ROUT_DIC_ID_NAME.add("rq_gameStashState"); // 228
        ROUT_DIC_NAME_ID.put("rq_gameStashState", 228);
        ROUT_DIC_ID_NAME.add("rs_gameStashState"); // 229
        ROUT_DIC_NAME_ID.put("rs_gameStashState", 229);
        ROUT_DIC_ID_NAME.add("rq_chooseWeddingSpeechType"); // 230
        ROUT_DIC_NAME_ID.put("rq_chooseWeddingSpeechType", 230);
        ROUT_DIC_ID_NAME.add("rs_chooseWeddingSpeechType"); // 231
        ROUT_DIC_NAME_ID.put("rs_chooseWeddingSpeechType", 231);
        ROUT_DIC_ID_NAME.add("pu_weddingSpeechText"); // 232
        ROUT_DIC_NAME_ID.put("pu_weddingSpeechText", 232);
        // rq_dissolveGroup takes 233 and rs_dissolveGroup 234, while pu_dissolveGroup was given 24
        // near the start. One group can span almost the whole id range, so ids say nothing about
        // which names belong together.
        ROUT_DIC_ID_NAME.add("rq_dissolveGroup"); // 233
        ROUT_DIC_NAME_ID.put("rq_dissolveGroup", 233);
        ROUT_DIC_ID_NAME.add("rs_dissolveGroup"); // 234
        ROUT_DIC_NAME_ID.put("rs_dissolveGroup", 234);
        ROUT_DIC_ID_NAME.add("pu_groupName"); // 235
        ROUT_DIC_NAME_ID.put("pu_groupName", 235);
        ROUT_DIC_ID_NAME.add("rq_syncGroup"); // 236
        ROUT_DIC_NAME_ID.put("rq_syncGroup", 236);
        // rs_syncGroup is the last entry, so after it the list has size 238 and the map has 237
        // keys, one fewer because the placeholder has no map entry. A new name appended after this
        // pair would get list index 238 and should be put with 238, which keeps both collections
        // in step.
        ROUT_DIC_ID_NAME.add("rs_syncGroup"); // 237
        ROUT_DIC_NAME_ID.put("rs_syncGroup", 237);
    }
}
