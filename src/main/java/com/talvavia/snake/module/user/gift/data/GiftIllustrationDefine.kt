/*
 * Lookup tables for gift-illustration styling, keyed by worth level 1 to 6. Each level maps to a
 * light-up card background, a title text color, a title line color, a localized title, a
 * worth-level icon and two collect-item backgrounds. The getters read the private maps and return
 * 0 or an empty string for any level outside those keys. All maps are plain vals in the companion,
 * so their values are computed once when the companion is first initialized and are fixed after
 * that.
 */
package com.talvavia.snake.module.user.gift.data

import android.graphics.Color
import com.talvavia.snake.model.repo.WorthLevelIconRepo
import com.talvavia.snake.profile.R
import com.talvavia.snake.resource.ResHelper

class GiftIllustrationDefine {
    companion object {
        /**
         * Returns the drawable id, or 0 when the level has no entry (for example 0 or 7), so
         * callers must treat 0 as no background.
         */
        fun getLightUpCardBgRes(worthLevel: Int): Int {
            return mLightUpCardBgRes[worthLevel] ?: 0
        }

        /**
         * Icon strings are read from WorthLevelIconRepo once, when the companion is initialized,
         * so a later change in the repo is not seen here; an unknown level gives an empty string.
         */
        fun getWorthLevelIcon(worthLevel: Int): String {
            return mGiftWorthLevelIcons[worthLevel] ?: ""
        }

        /**
         * Titles are resolved through ResHelper.getString during companion initialization, so a
         * later language change is not reflected; an unknown level gives an empty string.
         */
        fun getWorthLevelGiftTitle(worthLevel: Int): String {
            return mWorthLevelGiftTitles[worthLevel] ?: ""
        }

        /**
         * The fallback 0 is a fully transparent ARGB color, so an unknown level makes the title
         * text invisible rather than failing.
         */
        fun getLightUpCardTitleTextColor(worthLevel: Int): Int {
            return mLightUpCardTitleTextColors[worthLevel] ?: 0
        }

        /**
         * Same fallback as the text color: 0 is transparent, so no line is visible for an unknown
         * level.
         */
        fun getLightUpCardTitleLineColor(worthLevel: Int): Int {
            return mLightUpCardTitleLineColors[worthLevel] ?: 0
        }

        /**
         * As a const val it is inlined at the call site, so reading it does not run the map
         * initializers below.
         */
        const val KEY_GIFT_ILLUSTRATION_GUIDE_SHOWN = "key_gift_illustration_guide"

        /**
         * Only keys 1 to 6 exist; any other level falls through to the getter's default.
         */
        private val mLightUpCardBgRes = mapOf(
            6 to R.drawable.bg_user_gift_light_up_sss,
            5 to R.drawable.bg_user_gift_light_up_ss,
            4 to R.drawable.bg_user_gift_light_up_s,
            3 to R.drawable.bg_user_gift_light_up_a,
            2 to R.drawable.bg_user_gift_light_up_b,
            1 to R.drawable.bg_user_gift_light_up_c
        )

        /**
         * Levels 6 and 5 share one color, and so do levels 2 and 1.
         */
        private val mLightUpCardTitleTextColors = mapOf(
            6 to Color.parseColor("#CCFFC8FD"),
            5 to Color.parseColor("#CCFFC8FD"),
            4 to Color.parseColor("#CCFFC37D"),
            3 to Color.parseColor("#CCC89DFF"),
            2 to Color.parseColor("#CC8ADCFF"),
            1 to Color.parseColor("#CC8ADCFF")
        )

        /**
         * Each level uses the same RGB as its text color, only with a different alpha byte.
         */
        private val mLightUpCardTitleLineColors = mapOf(
            6 to Color.parseColor("#33FFC8FD"),
            5 to Color.parseColor("#33FFC8FD"),
            4 to Color.parseColor("#33FFC37D"),
            3 to Color.parseColor("#33C89DFF"),
            2 to Color.parseColor("#338ADCFF"),
            1 to Color.parseColor("#338ADCFF")
        )

        // 稀有等级礼物标题
        private val mWorthLevelGiftTitles = mapOf(
            6 to ResHelper.getString(R.string.sk_worth_level_sss_gift),
            5 to ResHelper.getString(R.string.sk_worth_level_ss_gift),
            4 to ResHelper.getString(R.string.sk_worth_level_s_gift),
            3 to ResHelper.getString(R.string.sk_worth_level_a_gift),
            2 to ResHelper.getString(R.string.sk_worth_level_b_gift),
            1 to ResHelper.getString(R.string.sk_worth_level_c_gift)
        )

        // 礼物稀有度图标
        private val mGiftWorthLevelIcons: Map<Int, String> = mapOf(
            6 to WorthLevelIconRepo.getInstance().getIconByWorthLevel(6),
            5 to WorthLevelIconRepo.getInstance().getIconByWorthLevel(5),

            4 to WorthLevelIconRepo.getInstance().getIconByWorthLevel(4),
            3 to WorthLevelIconRepo.getInstance().getIconByWorthLevel(3),
            2 to WorthLevelIconRepo.getInstance().getIconByWorthLevel(2),
            1 to WorthLevelIconRepo.getInstance().getIconByWorthLevel(1)
        )

        // 礼物收藏item的背景
        val mGiftCollectItemBg: Map<Int, Int> = mapOf(
            6 to R.drawable.bg_gift_collect_item_sss,
            5 to R.drawable.bg_gift_collect_item_ss,
            4 to R.drawable.bg_gift_collect_item_s,
            3 to R.drawable.bg_gift_collect_item_a,
            2 to R.drawable.bg_gift_collect_item_b,
            1 to R.drawable.bg_gift_collect_item_c
        )

        // 礼物收藏item数字的背景
        val mGiftCollectItemNumBg: Map<Int, Int> = mapOf(
            6 to R.drawable.bg_gift_collect_num_level_sss,
            5 to R.drawable.bg_gift_collect_num_level_ss,
            4 to R.drawable.bg_gift_collect_num_level_s,
            3 to R.drawable.bg_gift_collect_num_level_a,
            2 to R.drawable.bg_gift_collect_num_level_b,
            1 to R.drawable.bg_gift_collect_num_level_c
        )
    }
}
