/*
 * Builds the native-ad container for the game-over screen and wires up its layout ids. create
 * first picks a CustomContainerView subclass by channel, then by package name. It instantiates
 * that class reflectively with the parent's Context, falls back to the base class when that yields
 * null, and adds the container to the bottom-left of the parent. It then fills a CustomLayoutId
 * with view ids, lets the channel plugin adjust them and passes them to the container. For the
 * "huawei" channel and the GDTContainer packages, the ad view is also wrapped in a native ad
 * container view, which becomes the click target.
 */
package com.talvavia.snake.module.game.ui.gameover.customAD;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.talvavia.ad.widget.CustomContainerView;
import com.talvavia.snake.R;
import com.talvavia.snake.app.platform.DefaultChannelPlugin;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.framework.PacketUtil;
import com.talvavia.snake.lib.util.other.ReflectionHelper;
import com.talvavia.snake.lib.util.string.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class CustomADUtil {

    /**
     * 使用广点通原生广告容器的包名
     */
    private static final List<String> GDTContainer = new ArrayList<>();

    /**
     * Package names that get ToutiaoCustomContainerView; this list is checked after the newxiaomi
     * and huawei channel checks and before GDTContainer.
     */
    private static final List<String> ToutiaoContainer = new ArrayList<>();

    static {
        GDTContainer.add("com.talvavia.snake.aorayyh");
        GDTContainer.add("com.talvavia.snake.leshi");
        GDTContainer.add("com.talvavia.snake.mi");
        // 头条
        ToutiaoContainer.add("com.talvavia.snake.mz");
    }

    /**
     * The container is created and attached to adParentView before its layout ids are filled, and
     * that same instance is returned.
     */
    public static CustomContainerView create(FrameLayout adParentView) {
        CustomContainerView customContainerView = createCustomContainer(adParentView);
        fillCustomAD(customContainerView);
        return customContainerView;
    }

    /**
     * Branch order decides the class when several conditions hold. The newxiaomi and huawei
     * channels win over every package-name check, and the honor channel is checked last, so an
     * honor build whose package name is in a list or in the ToBid set gets that class instead.
     * With no match, classType stays the base CustomContainerView.
     */
    private static CustomContainerView createCustomContainer(FrameLayout adParentView) {
        Class classType = CustomContainerView.class;
        if (StringUtil.equal(PacketUtil.getChannel(), "newxiaomi")) {
            classType = ReflectionHelper.getClass("com.talvavia.libmimo.custom.MimoCustomContainerView");
            LogUtils.e("CustomADUtil", "newxiaomi classType : " + classType);
        } else if (StringUtil.equal(PacketUtil.getChannel(), "huawei")) {
            classType = ReflectionHelper.getClass("com.talvavia.libhuawei.prime.customed.HuaweiCustomedContainerView");
            LogUtils.e("CustomADUtil", "huawei classType : " + classType);
        } else if (ToutiaoContainer.contains(PacketUtil.getPacketName())) {
            classType = ReflectionHelper.getClass("com.talvavia.toutiao.custom.ToutiaoCustomContainerView");
            LogUtils.e("CustomADUtil", "toutiao ad classType : " + classType);
        } else if (GDTContainer.contains(PacketUtil.getPacketName())) {
            classType = ReflectionHelper.getClass("com.talvavia.libgdt.GdtCustomedContainerView");
            LogUtils.e("CustomADUtil", "gdt classType : " + classType);
        } else if (StringUtil.equal(PacketUtil.getPacketName(), "com.talvavia.snake") ||
                StringUtil.equal(PacketUtil.getPacketName(), "com.talvavia.snake.tencent") ||
                StringUtil.equal(PacketUtil.getPacketName(), "com.talvavia.snake.baidu") ||
                StringUtil.equal(PacketUtil.getPacketName(), "com.talvavia.snake.bilibili") ||
                StringUtil.equal(PacketUtil.getPacketName(), "com.talvavia.snake.qihoo")) {
            classType = ReflectionHelper.getClass("com.talvavia.libtobid.custom.ToBidCustomContainerView");
            LogUtils.e("CustomADUtil", "official tobid classType : " + classType);
        } else if (StringUtil.equal(PacketUtil.getChannel(), "honor")) {
            classType = ReflectionHelper.getClass("com.talvavia.libhonor.custom.HonorCustomContainerView");
            LogUtils.e("CustomADUtil", "honor classType : " + classType);
        }
        // Built through a constructor taking a Context; the cast requires the selected class to
        // extend CustomContainerView.
        CustomContainerView customContainerView = (CustomContainerView) ReflectionHelper.newInstance(classType, adParentView.getContext());
        // 容错，如果不能得到具体广告商聚合类，就使用默认的
        if (customContainerView == null) {
            LogUtils.e("CustomADUtil", "create failed default : " + classType);
            customContainerView = new CustomContainerView(adParentView.getContext());
        }

        // 添加到外层界面
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.LEFT;
        adParentView.addView(customContainerView, params);
        // This id is also the default clickId set in fillCustomAD, so with the plain layout the
        // container itself is the click target.
        customContainerView.setId(R.id.off_single_custom_view);
        return customContainerView;
    }

    /**
     * Returns null for any build that is neither the huawei channel nor a GDTContainer package;
     * fillCustomAD only reaches this through fillSpecialView for those two cases. The wrapper
     * class is loaded by name, built with the container's Context, receives the inflated ad view
     * as a child and takes the id that fillCustomAD assigns as clickId.
     */
    private static ViewGroup createSpecialADContainer(CustomContainerView customContainerView, View singleCustomView) {
        String adContainerClassName;
        if (StringUtil.equal(PacketUtil.getChannel(), "huawei")) {
            adContainerClassName = "com.huawei.hms.ads.nativead.NativeView";
        } else if (GDTContainer.contains(PacketUtil.getPacketName())) {
            adContainerClassName = "com.qq.e.ads.nativ.widget.NativeAdContainer";
        } else {
            return null;
        }

        Class classType = ReflectionHelper.getClass(adContainerClassName);
        ViewGroup adContainer = (ViewGroup) ReflectionHelper.newInstance(classType, customContainerView.getContext());

        adContainer.addView(singleCustomView);
        adContainer.setId(R.id.off_single_custom_view_click_view);

        // findViewById searches the wrapper and its descendants, including singleCustomView; both
        // labels are made visible only for the huawei channel.
        if (StringUtil.equal(PacketUtil.getChannel(), "huawei")) {
            adContainer.findViewById(R.id.label_large_hw).setVisibility(View.VISIBLE);
            adContainer.findViewById(R.id.label_small_hw).setVisibility(View.VISIBLE);
        }

        return adContainer;
    }

    /**
     * Collects ids for three alternative ad layouts, plus the label views, into one
     * CustomLayoutId. The channel plugin is called after the shared ids are set. layoutId, and in
     * the wrapped case clickId and rootId, are assigned after it, so those assignments override
     * anything the plugin set for them.
     */
    private static void fillCustomAD(CustomContainerView customContainerView) {
        CustomContainerView.CustomLayoutId customLayoutId = new CustomContainerView.CustomLayoutId();

        // 第一种布局
        customLayoutId.firstTypeLayId = R.id.custom_first_type_lay;
        customLayoutId.iconId = R.id.custom_icon_iv;
        customLayoutId.titleId = R.id.custom_title_tv;
        customLayoutId.descId = R.id.custom_desc_tv;
        customLayoutId.logoId = R.id.custom_logo_iv;
        customLayoutId.logoTextId = R.id.custom_logo_text_iv;

        // 第二种布局
        customLayoutId.secondTypeLayId = R.id.custom_second_type_lay;
        customLayoutId.largeLogoId = R.id.custom_large_img_iv;
        customLayoutId.largeDescId = R.id.custom_large_desc_tv;
        customLayoutId.clickId = R.id.off_single_custom_view;

        customLayoutId.largeAdLogoId = R.id.custom_large_logo_iv;
        customLayoutId.largeTextLogoId = R.id.custom_large_logo_text_iv;
        customLayoutId.largeClickBtnId = R.id.tv_call_to_action;
        customLayoutId.largeAdContainerId = R.id.fl_second_type_ad_container;

        // 第三种布局
        customLayoutId.midTypeLayId = R.id.custom_320_210_type_lay_oppo;
        customLayoutId.midLogoId = R.id.custom_320_210_img_iv;
        customLayoutId.midDescId = R.id.custom_320_210_desc_tv;
        customLayoutId.midAdLogoId = R.id.custom_320_210_logo_iv;

        // logo label
        customLayoutId.label_large = R.id.label_large_hw;
        customLayoutId.label_small = R.id.label_small_hw;

        // 渠道插件设置自定义布局 id
        DefaultChannelPlugin.sChannelPlugin.channelSetCustomLayoutId(customLayoutId);

        // 华为和广点通使用带原生广告容器的布局，点击 id 指向容器
        if (StringUtil.equal(PacketUtil.getChannel(), "huawei") || GDTContainer.contains(PacketUtil.getPacketName())) {
            // The container layout is used here, and clickId points at the id that
            // createSpecialADContainer gives the native wrapper.
            customLayoutId.layoutId = R.layout.off_single_custom_layout_container;
            customLayoutId.clickId = R.id.off_single_custom_view_click_view;

            // 华为广告按钮点击热区拓展
            if (StringUtil.equal(PacketUtil.getChannel(), "huawei")) {
                customLayoutId.rootId = R.id.off_single_custom_view_click_view;
            }

            // setLayoutIds runs before fillSpecialView, which then looks up custom_container_lay
            // inside the container view.
            customContainerView.setLayoutIds(customLayoutId);

            fillSpecialView(customContainerView);
        } else {
            // 普通的布局
            customLayoutId.layoutId = R.layout.off_single_custom_layout;
            customContainerView.setLayoutIds(customLayoutId);
        }
    }

    /**
     * Inflates the plain ad layout with no parent, wraps it in the native container and adds the
     * wrapper to custom_container_lay. Any Throwable raised while building or adding the wrapper
     * is caught and printed, and custom_container_lay is then left without it.
     */
    private static void fillSpecialView(CustomContainerView customContainerView) {
        // 填充原生广告容器
        View singleCustomView = LinearLayout.inflate(customContainerView.getContext(),
                R.layout.off_single_custom_layout, null);
        FrameLayout customContainerLay = (FrameLayout) customContainerView.findViewById(R.id.custom_container_lay);

        try {
            ViewGroup adContainer = createSpecialADContainer(customContainerView, singleCustomView);
            customContainerLay.addView(adContainer);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
