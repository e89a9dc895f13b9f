/*
 * Event names for operational analytics: banner and recommended-icon views and clicks, skin-detail
 * and activity views, check-in, cosmetic use, gift-bag popups and newcomer task clicks.
 */
package com.talvavia.snake.helper.statictics.contants.operation;

public interface OperationStaticsConstants {


    /**
     * Interface fields are implicitly public static final, so these bare strings are constants
     * just like the ones declared with explicit modifiers.
     */
    String BannerView="BannerView" ;

    String BannerClick="BannerClick";

    String RecommendIconView="RecommendIconView";

    String RecommendIconClick="RecommendIconClick";

    /**
     * 皮肤详情界面曝光
     */
    String ItemDetailView = "ItemDetailView";

    /**
     * 活动界面曝光
     */
    String ActivityView = "ActivityView";

    /**
     * 签到活动
     */
    String CheckIn="CheckIn";

    /**
     * 签到活动曝光
     */
    String CheckInView="CheckInView";


    /**
     * 使用专属背景
     */
    String UseEndlessBg="UseEndlessBg";

    /**
     * 使用弹幕皮肤
     */
    String UseChatStyle="UseChatStyle";

    /**
     * 使用头像框
     */
    String UseAvatarStyle="UseAvatarStyle";

    /**
     * 礼包弹窗曝光
     */
    public final static String GameGiftBagView = "GameGiftBagView";


    /**
     * 道具全部领取
     */
    public final  static String GameGiftBagClick = "GameGiftBagClick";


    /**
     * 面板任务界面点击(新手任务)
     */
      String ActivityTaskClick  ="ActivityTaskClick";


}
