/*
 * Static registry that turns an integer type id into an AnimType and an AnimType into a configured
 * animation module. The static block maps each of the six AnimType values to its module
 * constructor. register only adds id mappings and optional creator and interceptor hooks for a
 * type. createAnimModule builds a module from that factory and injects whatever hooks are
 * registered for its type, and createRetryStrategy defers to a factory set through
 * setRetryStrategy.
 */
package com.talvavia.snake.ui.widget.anim;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.ui.widget.anim.img.StaticImgModule;
import com.talvavia.snake.ui.widget.anim.lottie.LottieAnimModule;
import com.talvavia.snake.ui.widget.anim.retry.IRetryStrategy;
import com.talvavia.snake.ui.widget.anim.retry.IRetryStrategyFactory;
import com.talvavia.snake.ui.widget.anim.svga.SvgaAnimModule;
import com.talvavia.snake.ui.widget.anim.vap.VapAnimModule;
import com.talvavia.snake.ui.widget.anim.video.VideoAnimModule;
import com.talvavia.snake.ui.widget.anim.wap.WapAnimModule;

import java.util.HashMap;
import java.util.Map;

/**
 * 动画模块配置类，负责管理各类以实现 {@link AbsAnimModule} 实现类为关联的 {@link IAnimInterceptor.IAnimCreator}、
 * {@link IAnimInterceptor.ILoadResInterceptor}、{@link IAnimInterceptor.ILoadUrlInterceptor};业务方可通过
 * {@link #register(int, AnimType, IAnimInterceptor.IAnimCreator, IAnimInterceptor.ILoadResInterceptor, IAnimInterceptor.ILoadUrlInterceptor)}
 * 或 {@link #register(int, AnimType)} 方法注册业务自定义动画类型。
 */
public final class AnimModuleConfigure {
    /**
     * Empty until register is called, so parseAnimType returns null for every id before then.
     */
    private static final Map<Integer, AnimType> sAnimTypeMap = new HashMap<>();
    private static final Map<AnimType, IAnimModuleFactory> sAnimModules = new HashMap<>();
    private static final Map<AnimType, IAnimInterceptor.IAnimCreator> sAnimCreator = new HashMap<>();
    private static final Map<AnimType, IAnimInterceptor.ILoadResInterceptor<?>> sResInterceptors = new HashMap<>();
    private static final Map<AnimType, IAnimInterceptor.ILoadUrlInterceptor<?>> sUrlInterceptors = new HashMap<>();

    // 统一管理重试策略创建类
    private static IRetryStrategyFactory sRetryStrategyFactory;

    static {
        // The module map is not written anywhere else, so only these six types can produce a
        // module.
        sAnimModules.put(AnimType.ANIM_TYPE_STATIC_IMG, StaticImgModule::new);
        sAnimModules.put(AnimType.ANIM_TYPE_LOTTIE, LottieAnimModule::new);
        sAnimModules.put(AnimType.ANIM_TYPE_SVGA, SvgaAnimModule::new);
        sAnimModules.put(AnimType.ANIM_TYPE_VIDEO, VideoAnimModule::new);
        sAnimModules.put(AnimType.ANIM_TYPE_VAP, VapAnimModule::new);
        sAnimModules.put(AnimType.ANIM_TYPE_WAP, WapAnimModule::new);
    }

    @Nullable
    static AbsAnimModule<?> createAnimModule(AnimType type, AbsAnimModule.IAnimDataProvider provider) {
        IAnimModuleFactory factory = sAnimModules.get(type);
        if (factory != null) {
            AbsAnimModule<?> module = factory.createAnimModule(provider);
            module.setAnimCreator(sAnimCreator.get(type));
            module.setLoadResInterceptor(sResInterceptors.get(type));
            module.setLoadUrlInterceptor(sUrlInterceptors.get(type));
            return module;
        }
        return null;
    }

    @Nullable
    static IRetryStrategy createRetryStrategy(IAnimView animView) {
        // Null until setRetryStrategy is given a factory; passing null turns retry creation back
        // off.
        return sRetryStrategyFactory != null ? sRetryStrategyFactory.createRetryStrategy(animView) : null;
    }

    /**
     * 注册自定义动画类型。
     * 后续可以通过 typeId 解析出对应的动画类型
     *
     * @param typeId 动画模块类对应的类型标识
     * @param typeDesc 动画类型描述
     * @see #register(int, AnimType, IAnimInterceptor.IAnimCreator, IAnimInterceptor.ILoadResInterceptor, IAnimInterceptor.ILoadUrlInterceptor)
     */
    public static void register(int typeId, AnimType typeDesc) {
        register(typeId, typeDesc, null, null, null);
    }

    /**
     * 注册自定义动画类型
     * 后续可以通过 typeId 解析出对应的动画类型
     *
     * @param typeId 动画模块类对应的类型标识
     * @param typeDesc 动画类型描述
     * @param creator 动画动态生成管理类
     * @param resInterceptorClass 动画资源加载拦截器
     * @param urlInterceptorClass 动画远端加载拦截器
     * @see #register(int, AnimType) 若无需自定义动画创建、加载拦截器，请使用该方法
     */
    public static void register(int typeId, AnimType typeDesc, IAnimInterceptor.IAnimCreator creator,
                                IAnimInterceptor.ILoadResInterceptor resInterceptorClass,
                                IAnimInterceptor.ILoadUrlInterceptor urlInterceptorClass) {
        // A null type is ignored entirely, so the id is not recorded either.
        if (typeDesc == null) {
            return;
        }
        // A later call with the same typeId replaces its type. Null hooks leave any hook
        // registered earlier for that type in place, so hooks can be added here but not removed.
        sAnimTypeMap.put(typeId, typeDesc);
        if (creator != null) {
            sAnimCreator.put(typeDesc, creator);
        }
        if (resInterceptorClass != null) {
            sResInterceptors.put(typeDesc, resInterceptorClass);
        }
        if (urlInterceptorClass != null) {
            sUrlInterceptors.put(typeDesc, urlInterceptorClass);
        }
    }

    static AnimType parseAnimType(int animViewType) {
        return sAnimTypeMap.get(animViewType);
    }

    public static void setRetryStrategy(IRetryStrategyFactory factory) {
        sRetryStrategyFactory = factory;
    }

    /**
     * Target of the constructor references for the built-in modules; each receives the data
     * provider and must return a non-null module.
     */
    interface IAnimModuleFactory {
        @NonNull
        AbsAnimModule<?> createAnimModule(AbsAnimModule.IAnimDataProvider dataProvider);
    }
}
