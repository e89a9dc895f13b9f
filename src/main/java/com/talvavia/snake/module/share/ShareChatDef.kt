/*
 * Holds the integer codes for the four share channels and maps each code to a lowercase channel
 * name, returning an empty string for any other code.
 */
package com.talvavia.snake.module.share

import kotlin.jvm.JvmStatic

/**
 *
 * 分享类型定义
 * 1-好友；2-广播；3-公会；4-世界
 */
class ShareChatDef {
    companion object {
        /**
         * 好友分享
         */
        const val SHARE_TYPE_FRIEND = 1

        /**
         * 广播分享
         */
        const val SHARE_TYPE_BROADCAST = 2

        /**
         * 公会分享
         */
        const val SHARE_TYPE_CLAN = 3

        /**
         * 世界分享
         */
        const val SHARE_TYPE_WORLD = 4


        @JvmStatic
        fun parseStrType(type: Int): String {
            return when (type) {
                SHARE_TYPE_FRIEND -> {
                    "friend"
                }

                SHARE_TYPE_BROADCAST -> {
                    "broadcast"
                }

                // The clan code maps to "team", not "clan", so code that compares against this
                // string must use that spelling.
                SHARE_TYPE_CLAN -> {
                    "team"
                }

                SHARE_TYPE_WORLD -> {
                    "world"
                }

                else -> {
                    ""
                }
            }
        }
    }
}
