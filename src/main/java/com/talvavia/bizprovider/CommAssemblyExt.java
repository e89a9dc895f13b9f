/*
 * Static entry points that forward common reward and navigation actions to the ICommAssembly
 * implementation that AssemblyServer supplies, so callers do not depend on it directly. Stopping
 * the Cocos process service is the one call that bypasses the assembly.
 */
package com.talvavia.bizprovider;

import android.content.Context;
import android.os.Bundle;

import com.talvavia.skcocos.CocosProcessService;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.comm.ICommAssembly;
import com.talvavia.snake.assembly.module.comm.IJumpListener;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.service.IProcessService;

import java.util.List;

/**
 * 公用模块 assembly 框架对外接口定义
 */

public final class CommAssemblyExt {

    /**
     * 显示一般通用的奖励
     *
     * @param context   上下文
     * @param reward_list 显示的物品列表
     * @param listener  回调
     */
    public static void showGeneralReward(Context context, List<? extends RewardInfo> reward_list, Runnable listener) {
        Bundle bundle = new Bundle();
        // The list travels as JSON under the "reward_list" key, so the receiving assembly must
        // read that key and parse it back.
        bundle.putString("reward_list", GsonExt.get().toJson(reward_list));
        AssemblyServer.get(ICommAssembly.class).showGeneralReward(context, bundle, listener);
    }

    /**
     * 提供页面跳转
     *
     * @param context 用于处理跳转
     * @param key     跳转目标标识
     * @param value   跳转参数
     */
    public static void jump(Context context, String key, int value, IJumpListener listener) {
        AssemblyServer.get(ICommAssembly.class).doJump(context, key, value, listener);
    }

    /**
     * 主进程退出时调用，停止 Cocos 进程的后台服务
     */
    public static void onMainProcessDestroy() {
        // Uses the application from UtilConfig rather than a caller's context, so this works even
        // when no activity is alive.
        IProcessService.stopService(UtilConfig.getApplication(), CocosProcessService.class);
    }

}
