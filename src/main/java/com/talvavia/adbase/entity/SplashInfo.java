/*
 * Plain data holder for the content shown with a splash ad: text, image and logo URLs, app details
 * and button flags. String fields default to an empty string, so they are never null unless
 * assigned. permissionList, ext and adLogoBitmap start as null.
 */
package com.talvavia.adbase.entity;

import android.graphics.Bitmap;

import java.util.List;

/**
 * 广告底部数据
 */
public class SplashInfo {
    public static final int FIRST_SHOW_TYPE = 1;
    public static final int SECOND_SHOW_TYPE = 2;
    public static final int MID_SHOW_TYPE = 3;
    public static final int CUSTOM_VIEW_SHOW_TYPE = 4;//自定义视窗 广告

    public static final String OPPO = "oppo";
    public static final String VIVO = "vivo";


    /**
     * Meant to hold one of the *_SHOW_TYPE constants; it defaults to 0, which matches none of
     * them.
     */
    public int showType;

    public String iconUrl = "";

    public String imageUrl = "";

    /**
     * 广告系统类型，可以用来区分是否需要展示logo
     */
    public String systemType = "";


    public String logoUrl = "";

    public int logoRsId = 0;

    //logo文本描述
    public String logoText = "";

    public String titleStr = "";

    public String descStr = "";

    public String extDesc = "";

    public String clickBtnText = "";

    /**
     * 大尺寸logo url
     */
    public String largeLogoUrl = "";

    public AppInfo appInfo = new AppInfo();


    public static class AppInfo {

        public String appName = "";
        public String developer = "";
        public String version = "";
        public String policyUrl = "";
        public String permissionUrl = "";
        /**
         * Unlike the string fields, this starts as null, so check it before use.
         */
        public List<String> permissionList;
    }

    public int detailBtnId = 0;

    // 自定义视窗广告带入的一些自定义数据
    public Object ext;

    /**
     * 是否使用完整按钮
     */
    public boolean canUseBtn = true;
    /**
     * 是否添加广告关闭按钮
     */
    public boolean canUseClose = true;

    /**
     * 广告Logo图标
     */
    public Bitmap adLogoBitmap;

}
