/*
 * Holds drawable resource IDs for the boss feature and switches them to the eat-themed set when
 * loadResource is called with valid true. setBossResource then picks a boss-specific enter icon
 * and boss image and posts the images through the BossViewModel. It relies on the valid and
 * chestValid flags that loadResource sets, so that call has to come first.
 */
package com.talvavia.snake.module.gameSingle.gameController.other.boss

import androidx.core.util.Pair

import com.talvavia.snake.R
import com.talvavia.snake.module.game.ui.boss.BossViewModel

class BossResModel {

    var valid = false

    var chestValid = false
    var bossId: Int = 0
    var foodId: Int = 0
    var bossPropIcon = R.drawable.ic_boss_prop
    private var bossPropArrow = R.drawable.ic_boss_prop_arrow
    var bossPrepareEnterIcon = R.drawable.ic_boss_prepare_enter
    var bossEnterTipsIcon = R.drawable.ic_boss_enter_tips
    var bossHitPropTips = R.drawable.ic_boss_prop_hit
    var bossDieTips = R.drawable.ic_boss_die
    var bossPropGuide = R.drawable.ic_game_boss_prop_guide

    /**
     * 加载boss资源
     *
     * @param valid 是否有效
     * @param model viewmodel
     */
    fun loadResource(valid: Boolean, chestValid: Boolean, model: BossViewModel) {
        // 区分有效、无效
        this.valid = valid
        this.chestValid = chestValid
        // When invalid, the default icons stay and nothing is posted; both flags are stored either
        // way.
        if (!valid) {
            return
        }
        bossPropIcon = R.drawable.ic_boss_prop_eat
        bossPropArrow = R.drawable.ic_boss_prop_eat_arrow
        bossPrepareEnterIcon = R.drawable.ic_boss_prepare_enter_eat
        bossEnterTipsIcon = R.drawable.ic_boss_enter_tips_eat
        bossHitPropTips = R.drawable.ic_boss_prop_hit_eat
        bossDieTips = R.drawable.ic_boss_die_eat
        bossPropGuide = R.drawable.ic_game_boss_prop_guide_eat
        // 方向
        model.propDirRes.postValue(Pair(bossPropIcon, bossPropArrow))
    }

    fun setBossResource(bossId: Int, model: BossViewModel) {
        // chestValid takes priority over valid and over the given bossId: it posts the black
        // marshal image and leaves bossId and foodId unchanged.
        if(chestValid){
            bossPrepareEnterIcon = R.drawable.ic_boss_prepare_enter_eat
            // 方向
            model.bossDirRes.postValue(R.drawable.ic_boss_black_marshal)
            return
        }

        if(!valid){
            return
        }
        this.bossId = bossId
        // foodId keeps the incoming ID even when the else branch below resets bossId; for example,
        // bossId 7 ends with bossId 0 and foodId 7.
        foodId = bossId

        when (bossId) {
            BOSS_EAT_STINKY_TOFU -> {
                bossPrepareEnterIcon = R.drawable.ic_boss_prepare_enter_eat_stinky_tofu
                // 方向
                model.bossDirRes.postValue(R.drawable.ic_boss_eat_stinky_tofu)
            }
            BOSS_EAT_SNAIL_NOODLE -> {
                bossPrepareEnterIcon = R.drawable.ic_boss_prepare_enter_eat_snail_noodle
                // 方向
                model.bossDirRes.postValue(R.drawable.ic_boss_eat_snail_noodle)
            }
            BOSS_EAT_BAMBOO_SHOOT -> {
                bossPrepareEnterIcon = R.drawable.ic_boss_prepare_enter_eat_bamboo_shoot
                // 方向
                model.bossDirRes.postValue(R.drawable.ic_boss_eat_bamboo_shoot)
            }
            else -> {
                bossPrepareEnterIcon = R.drawable.ic_boss_prepare_enter_eat
                // 方向
                model.bossDirRes.postValue(R.drawable.ic_boss)
                // 其他boss重置bossId
                this.bossId = 0
            }
        }
    }

    companion object {
        const val BOSS_EAT_STINKY_TOFU = 25 //臭豆腐
        const val BOSS_EAT_SNAIL_NOODLE = 22 //螺蛳粉
        const val BOSS_EAT_BAMBOO_SHOOT = 15 //竹笋
    }
}
