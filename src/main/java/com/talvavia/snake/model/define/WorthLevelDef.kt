/*
 * Defines the six worth levels as ints, from C at 1 up to SSS at 6, with an ordered list of them
 * and one equality check per level.
 */
package com.talvavia.snake.model.define

class WorthLevelDef {

    companion object {
        const val WORTH_LEVEL_C = 1 //等级为C
        const val WORTH_LEVEL_B = 2 //等级为B
        const val WORTH_LEVEL_A = 3 //等级为A
        const val WORTH_LEVEL_S = 4 //等级为S
        const val WORTH_LEVEL_SS = 5 //等级为SS
        const val WORTH_LEVEL_SSS = 6 //等级为SSS

        /**
         * Builds a new mutable list on each call, ordered from highest (SSS) to lowest (C), so
         * callers may change it without affecting other callers.
         */
        fun getWorthLevelList(): MutableList<Int> {
            val levelList: MutableList<Int> = mutableListOf()
            levelList.add(WORTH_LEVEL_SSS)
            levelList.add(WORTH_LEVEL_SS)
            levelList.add(WORTH_LEVEL_S)
            levelList.add(WORTH_LEVEL_A)
            levelList.add(WORTH_LEVEL_B)
            levelList.add(WORTH_LEVEL_C)
            return levelList
        }

        /**
         * Each check is a plain equality test, so a value outside 1..6 matches none of them.
         */
        fun isWorthLevelC(worth: Int): Boolean {
            return worth == WORTH_LEVEL_C
        }

        fun isWorthLevelA(worth: Int): Boolean {
            return worth == WORTH_LEVEL_A
        }

        fun isWorthLevelB(worth: Int): Boolean {
            return worth == WORTH_LEVEL_B
        }

        fun isWorthLevelS(worth: Int): Boolean {
            return worth == WORTH_LEVEL_S
        }

        fun isWorthLevelSS(worth: Int): Boolean {
            return worth == WORTH_LEVEL_SS
        }

        fun isWorthLevelSSS(worth: Int): Boolean {
            return worth == WORTH_LEVEL_SSS
        }

    }
}
