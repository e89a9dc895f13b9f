/*
 * Decides which popup and start banners may appear, keeps per-banner and home-popup show counters
 * in user preferences, sends exposure and click analytics, adds tracking parameters to banner URLs
 * and pre-downloads web banner pages to a disk cache. One shared instance holds the banner model
 * loaded by reloadBannerModel. That load also builds HomeBannerLogic from the model's popup list,
 * so until a load succeeds checkToShowOneBanner only runs showNext. The nested logic gates a home
 * popup on launch state, return-home count, elapsed time and a daily limit, then rotates through
 * the popup list, asking canShowBanner and canBuy about each candidate. setBannerShowed writes the
 * per-banner record that canShowBanner reads, under the same getKey key.
 */
package com.talvavia.snake.model.manager.activity;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.talvavia.apm.APMConfigure;
import com.talvavia.snake.FileContracts;
import com.talvavia.snake.app.config.Config;
import com.talvavia.snake.app.config.UserConfig;
import com.talvavia.snake.download.RxDownloader;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.helper.jump.internal.view.IDCertifyJump;
import com.talvavia.snake.helper.jump.internal.view.PackTabJump;
import com.talvavia.snake.helper.jump.internal.view.WebBannerJump;
import com.talvavia.snake.helper.statictics.AppStaticsUtil;
import com.talvavia.snake.lib.util.collections.CollectionUtil;
import com.talvavia.snake.lib.util.file.FileUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.string.SecurityUtil;
import com.talvavia.snake.model.entity.activity.startBanner.HomePopListModel;
import com.talvavia.snake.model.entity.activity.startBanner.StartBanner;
import com.talvavia.snake.model.entity.activity.startBanner.StartBannerModel;
import com.talvavia.snake.model.entity.article.good.articleModel.PackModel;
import com.talvavia.snake.model.eventbus.home.GetBannerEvent;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.model.manager.game.FarmGuideManager;
import com.talvavia.snake.model.manager.login.LoginRewardManager;
import com.talvavia.snake.model.repo.PackModelRepo;
import com.talvavia.snake.module.guide.TeamBattleGuideHelper;
import com.talvavia.snake.module.home.main.banner.StartBannerContainer;
import com.talvavia.snake.module.newbie.NewbieCheckinManager;
import com.talvavia.snake.module.setting.verifyID.VerifyManager;
import com.talvavia.snake.net.ServerTimeHelper;
import com.talvavia.snake.net.http.api.EventApi;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.storage.UserPrefUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import com.talvavia.snake.helper.statictics.contants.operation.BannerOccasion;

/**
 * banner管理类
 */
public class BannerManager {

    /**
     * Event names passed to AppStaticsUtil.onNormalEvent by exposeEvent and by the StartBanner
     * overload of clickEvent.
     */
    public static final String EXPOSURE = "banner_exposure";
    public static final String CLICK = "banner_click";
    /**
     * Created on the first getInstance call. clear() drops it, so the next getInstance builds a
     * manager with no loaded model, no HomeBannerLogic and firstLaunch reset to true.
     */
    private static BannerManager sInstance;
    private HomeBannerLogic homeBannerLogic;
    private StartBannerModel startBannerModel;
    /**
     * Set from outside through the setter. checkToShowOneBanner reads it and resets it, so each
     * true value affects only one popup check.
     */
    private boolean backHomeFromEndlessOrTeam = false;
    /**
     * While true, HomeBannerLogic.checkBannerAndAddTimes returns false, so no home popup is shown
     * until a caller sets it to false.
     */
    private boolean firstLaunch = true;

    private BannerManager() {
    }

    public static BannerManager getInstance() {
        if (sInstance == null) {
            synchronized (BannerManager.class) {
                if (sInstance == null) {
                    sInstance = new BannerManager();
                }
            }
        }
        return sInstance;
    }

    public static void clear() {
        sInstance = null;
    }

    /**
     * 根据bannerId拼接的sp的key
     *
     * @param banner banner
     * @return key
     */
    public String getKey(StartBanner banner) {
        // Example: banner_id 12 with show_limitation 2 gives "12limit_type2". The limitation type
        // is part of the key, so a banner whose limitation type changes starts with no record.
        return banner.banner_id + "limit_type" + banner.show_limitation;
    }

    /**
     * 判断 banner 是否能展示
     *
     * @param banner banner
     * @return 能展示
     */
    public boolean canShowBanner(StartBanner banner) {
        //引导期间不显示活动弹窗
        if (TeamBattleGuideHelper.getInstance().getIsInHomeGuide()
                || NewbieCheckinManager.getInstance().getIsInNewbieGuide()
                || FarmGuideManager.getInstance().inGuide) {
            // No popup counter is read or changed while any guide is active.
            return false;
        }

        //如果是跳转到实名认证的广告，做一些限制
        if (isRealNameBanner(banner)) {
            //已认证
            if (VerifyManager.isVerified()) {
                return false;
            }

            //审核服
            if (Config.isReviewState()) {
                return false;
            }
        }


        // times stays 0 when a record has more than four fields, so such a record never blocks a
        // banner.
        int year, month, day, bannerYear, bannerMonth, bannerDay, times = 0;

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ServerTimeHelper.getCorrectTime());
        year = calendar.get(Calendar.YEAR);
        // Despite its name, month holds the week of the year. It is compared with the second
        // stored field, which getVal writes the same way.
        month = calendar.get(Calendar.WEEK_OF_YEAR);
        day = calendar.get(Calendar.DAY_OF_YEAR);

        // The record is "year_week_dayOfYear_count", as written by getVal through setBannerShowed.
        String valueStr = UserPrefUtil.getInstance().getString(getKey(banner));

        // No record means the banner was never marked as shown, so it may show.
        if (TextUtils.isEmpty(valueStr)) {
            return true;
        }

        String[] arr = valueStr.split("_");
        if (arr.length < 3) {
            // Records with fewer than three fields count as no record.
            return true;
        }

        // A three-field record has no count field and is treated as one show.
        if (arr.length == 3) {
            times = 1;
        } else {
            if (arr.length == 4) {
                times = Integer.parseInt(arr[3]);
            }
        }
        bannerYear = Integer.parseInt(arr[0]);
        bannerMonth = Integer.parseInt(arr[1]);
        bannerDay = Integer.parseInt(arr[2]);

        // 1: 总次数限制, 2: 每天次数限制, 3: 每周次数限制
        switch (banner.show_limitation) {
            case 1:
                return times < banner.show_limit;
            case 2:
                return year != bannerYear || day != bannerDay
                        || times < banner.show_limit;
            case 3:
                return year != bannerYear || month != bannerMonth
                        || times < banner.show_limit;
            default:
                return true;
        }
    }

    /**
     * 起始页 banner 展示的核心逻辑
     */
    public void checkToShowOneBanner(final Context context, StartBannerContainer.OnShowBannerEndListener onShowBannerEndListener, final Runnable showNext) {
        // The flag is copied and cleared before the branch, so it is consumed even when no popup
        // logic is loaded yet.
        boolean isBackHome = backHomeFromEndlessOrTeam;
        backHomeFromEndlessOrTeam = false;
        if (homeBannerLogic != null) {
            homeBannerLogic.checkToShowBanner(context, isBackHome,
                    onShowBannerEndListener
            );
        } else {
            // No HomeBannerLogic exists before the first successful reloadBannerModel, so control
            // goes straight to the next step.
            if (showNext != null) {
                showNext.run();
            }
        }
    }

    /**
     * banner曝光打点
     *
     * @param context ctx
     * @param banner  banner
     */
    public void exposeEvent(Context context, StartBanner banner) {
        // A banner_id of -1 gets no analytics at all.
        if (banner.banner_id == -1) {
            return;
        }
        AppStaticsUtil.onNormalEvent(context, EXPOSURE, createEventData(banner));
        doSensorStatics(context, banner, false);
    }

    public void clickEvent(Context context, StartBanner banner) {
        if (banner.banner_id == -1) {
            return;
        }
        AppStaticsUtil.onNormalEvent(context, CLICK, createEventData(banner));
        doSensorStatics(context, banner, true);
    }

    /**
     * Sends only the sensor event, with occasion "1" and no type-based fields. An empty id sends
     * nothing.
     */
    public void clickEvent(Context context, String bannerId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("banner_id", bannerId);
        map.put("banner_occasion", "1");
        if (!TextUtils.isEmpty(bannerId)) {
            AppStaticsUtil.sendToSensor(context, "BannerClick", map);
        }
    }

    /**
     * The id, link host and type are put after the link is parsed. If parsing throws, an empty map
     * is returned and the event is still sent.
     */
    private HashMap<String, Object> createEventData(StartBanner banner) {
        HashMap<String, Object> dataMap = new HashMap<>();
        try {
            Uri uri = Uri.parse(banner.btnLink);
            String host = "";
            if (uri != null) {
                host = uri.getHost();
            }
            dataMap.put("banner_id", String.valueOf(banner.banner_id));
            dataMap.put("banner_link", String.valueOf(host));
            dataMap.put("banner_type", String.valueOf(banner.type));
        } catch (Exception ignored) {

        }
        return dataMap;
    }

    /**
     * 生成banner展示记录的值：年_周_天_次数
     *
     * @param banner banner
     * @return 展示记录
     */
    private String getVal(StartBanner banner) {
        // Builds the next record for setBannerShowed by reading the stored record and adding one
        // to its count for the current period.
        int year, month, day, bannerYear, bannerMonth, bannerDay, times = 0;

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ServerTimeHelper.getCorrectTime());
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.WEEK_OF_YEAR);
        day = calendar.get(Calendar.DAY_OF_YEAR);

        String valueStr = UserPrefUtil.getInstance().getString(getKey(banner));

        // With no stored record, times stays 0 and the result ends in _1.
        if (!TextUtils.isEmpty(valueStr)) {
            String[] arr = valueStr.split("_");
            if (arr.length >= 3) {
                // A legacy three-field record counts as one show, so the rewritten record ends in
                // _2.
                if (arr.length == 3) {
                    times = 1;
                } else {
                    if (arr.length == 4) {
                        times = Integer.parseInt(arr[3]);
                    }
                }
            }
            bannerYear = Integer.parseInt(arr[0]);
            bannerMonth = Integer.parseInt(arr[1]);
            bannerDay = Integer.parseInt(arr[2]);

            // The count restarts when the stored period differs from the current one: never for
            // a total limit, per week for a weekly limit, otherwise per day.
            if (banner.show_limitation == 3
                    ? (month != bannerMonth || year != bannerYear)
                    : banner.show_limitation != 1
                    && (day != bannerDay || month != bannerMonth || year != bannerYear)) {
                times = 0;
            }
        }

        // Writes year_week_day_count. A stored record ending in _2 on the same day becomes one
        // ending in _3. A record from an earlier period becomes one ending in _1.
        return String.format("%s_%s_%s_%s", year, month, day, times + 1);
    }

    /**
     * While this returns true, HomeBannerLogic shows no home popup.
     */
    public boolean isFirstLaunch() {
        return firstLaunch;
    }

    public void setFirstLaunch(boolean firstLaunch) {
        this.firstLaunch = firstLaunch;
    }

    /**
     * Applies only to the next checkToShowOneBanner call, which resets it.
     */
    public void setBackHomeFromEndlessOrTeam(boolean backHomeFromEndlessOrTeam) {
        this.backHomeFromEndlessOrTeam = backHomeFromEndlessOrTeam;
    }

    // 获取第一个图标的信息
    public StartBanner getIconInfo() {
        // Returns the first entry of the icon list, or null when the model or the list is absent
        // or empty.
        if (getIconInfoList().size() > 0) {
            return getIconInfoList().get(0);
        }
        return null;
    }

    // 获取图标 list
    public ArrayList<StartBanner> getIconInfoList() {
        // Returns the model's own list, cast to ArrayList, so changes to it reach the model. The
        // empty fallback is a new list each time.
        if (startBannerModel != null && startBannerModel.iconList != null && startBannerModel.iconList.size() > 0) {
            return (ArrayList<StartBanner>) startBannerModel.iconList;
        }
        return new ArrayList<>();
    }

    /**
     * Unlike the icon and start lists, this returns the model's list even when it is empty.
     */
    public ArrayList<StartBanner> getHomePageList() {
        if (startBannerModel != null && startBannerModel.homePageList != null) {
            return (ArrayList<StartBanner>) startBannerModel.homePageList;
        }
        return new ArrayList<>();
    }


    public ArrayList<StartBanner> getStartBannerList() {
        if (startBannerModel != null && startBannerModel.bannerList != null && startBannerModel.bannerList.size() > 0) {
            return (ArrayList<StartBanner>) startBannerModel.bannerList;
        }
        return new ArrayList<>();
    }

    /**
     * First game-end icon, or null when none is loaded.
     */
    public StartBanner getGameEndIcon() {
        if (startBannerModel != null && startBannerModel.gameEndIconList != null && startBannerModel.gameEndIconList.size() > 0) {
            return startBannerModel.gameEndIconList.get(0);
        }
        return null;
    }

    public List<StartBanner> getGameEndIconList() {
        if (startBannerModel != null && startBannerModel.gameEndIconList != null) {
            return startBannerModel.gameEndIconList;
        }

        return new ArrayList<>();
    }

    public List<StartBanner> getNewIconList() {
        if (startBannerModel != null && startBannerModel.newIconList != null) {
            return startBannerModel.newIconList;
        }
        return new ArrayList<>();
    }

    public List<StartBanner> getLittleBannerList() {
        if (startBannerModel != null && startBannerModel.littleBannerList != null) {
            return startBannerModel.littleBannerList;
        }

        return new ArrayList<>();
    }

    /**
     * Builds a new list with the home page banners first and then the icons. Start, little,
     * game-end and new-icon banners are left out.
     */
    public ArrayList<StartBanner> getAllBanners() {
        ArrayList<StartBanner> list = new ArrayList<>();
        list.addAll(getHomePageList());
        list.addAll(getIconInfoList());
        return list;
    }


    /**
     * Falls back to 4 until a popup config has been loaded.
     */
    public int getBannerTotalLimit() {
        if (homeBannerLogic != null
                && homeBannerLogic.homePopup != null
                && homeBannerLogic.homePopup.config != null) {
            return homeBannerLogic.homePopup.config.banner_total_limit;
        }
        return 4;
    }

    /**
     * 判断是否是实名认证相关的 banner
     *
     * @param banner banner
     * @return Bannder是否用于跳转到实名认证
     */
    private boolean isRealNameBanner(StartBanner banner) {
        // A banner without a link is never a real-name banner.
        if (TextUtils.isEmpty(banner.btnLink)) {
            return false;
        }

        //转换
        String url = JumpManager.replaceUrlParam(banner.btnLink);
        // The configured certification address. When it is empty, only the IDCertifyJump check can
        // match.
        String certifyUrl = ConfigManager.getInstance().getmConfig().userConfig.getCertifyUrl();

        // The link is decoded twice so that an address encoded twice can still be found by
        // substring. URLDecoder throws IllegalArgumentException on malformed escapes, and that
        // case counts as not a real-name banner.
        try {
            return IDCertifyJump.checkIsUseCertify(url)
                    || (!TextUtils.isEmpty(certifyUrl) && URLDecoder.decode(URLDecoder.decode(url)).contains(certifyUrl));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }


    /**
     * 预加载网页 banner 的缓存
     *
     * @param bannerList bannerList
     */
    public void prepareBannerCache(List<StartBanner> bannerList) {
        if (bannerList == null) {
            return;
        }
        // The loop is handed to RxSchedulers.runIO. It reads bannerList when it runs, not when
        // this method is called.
        RxSchedulers.runIO(() -> {
            for (StartBanner banner : bannerList) {
                if (WebBannerJump.checkIsWebBanner(banner.btnLink)) {
                    // The page address comes from the link's "url" query parameter. Links without
                    // one are skipped.
                    String url = getWebBannerUrlFromBanner(banner);
                    if (TextUtils.isEmpty(url)) {
                        continue;
                    }
                    String cachePath = getBannerCachePath(url);

                    // An empty path means the hash could not be made, so no file is written.
                    if (TextUtils.isEmpty(cachePath)) {
                        continue;
                    }

                    //如果已经存在
                    if (FileUtil.isLegalFile(cachePath)) {
                        continue;
                    }

                    //删除之前的缓存
                    FileUtil.safeDeleteFile(cachePath);

                    // The download is started and its result is not observed here. A later call
                    // sees the file only once the download has finished.
                    RxDownloader.downloadAsync(url, cachePath).subscribe();
                }
            }
        });
    }

    /**
     * 获取banner的缓存路径
     *
     * @param url banner的url
     * @return banner的缓存路径
     */
    public String getBannerCachePath(String url) {
        // The same URL always hashes to the same name, so the cache check and later lookups by
        // getBannerCachePath(StartBanner) use one file in BANNER_BASE_FOLDER.
        String name = SecurityUtil.md5String(url);
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        return FileContracts.BANNER_BASE_FOLDER + name + ".html";
    }

    public String getBannerCachePath(StartBanner banner) {
        String url = getWebBannerUrlFromBanner(banner);
        return getBannerCachePath(url);
    }

    /**
     * Returns the "url" query parameter of the banner link, or null when the link has none.
     */
    public String getWebBannerUrlFromBanner(StartBanner banner) {
        Uri uri = Uri.parse(banner.btnLink);
        return uri.getQueryParameter("url");
    }

    private void doSensorStatics(Context context, StartBanner banner, boolean isClick) {
        HashMap<String, Object> map = new HashMap<>();
        String eventName = "";
        // Types 2, 3 and 5 send icon events keyed by icon_id. Types 1, 4 and 6 to 9 send banner
        // events with occasion, position and title. Any other type leaves eventName empty and
        // sends nothing.
        switch (banner.type) {
            case 2:
            case 3:
            case 5:
                eventName = isClick ? "RecommendIconClick" : "RecommendIconView";
                map.put("icon_id", String.valueOf(banner.banner_id));
                break;
            case 1:
            case 4:
            case 6:
            case 7:
            case 8:
            case 9:
                eventName = isClick ? "BannerClick" : "BannerView";
                map.put("banner_id", String.valueOf(banner.banner_id));
                map.put("banner_occasion", BannerOccasion.getName(banner.type));
                map.put("position", getBannerPosition(banner.type));
                map.put("banner_title", banner.banner_title != null ? banner.banner_title : "");
                break;
        }

        if (!TextUtils.isEmpty(eventName)) {
            AppStaticsUtil.sendToSensor(context, eventName, map);
        }
    }

    /**
     * 获取banner在哪个位置的字符串
     *
     * @param occasion occasion
     * @return position
     */
    private static String getBannerPosition(int occasion) {
        // Types 6, 4, 7 and 1 get a position string. Every other type, including 8 and 9, gets "".
        String position = "";
        switch (occasion) {
            case 6:
                position = "home_slide_banner";
                break;
            case 4:
                position = "back_home";
                break;
            case 7:
                position = "home_icon";
                break;
            case 1:
                position = "home_banner";
                break;
            default:
                break;
        }
        return position;
    }

    /**
     * 拼接 banner 的 tracker 链接，用于将 tracker 上报给前端页面使用的
     * url = 源url
     * track_banner_id = banner id
     * track_banner_title = banner title
     * track_banner_occasion = banner occasion
     * track_position = banner position
     *
     * @param url    源 url
     * @param banner banner
     * @return 加上tracker 的 url
     */
    public static String convert2TrackUrl(String url, StartBanner banner) {
        // The URL comes back unchanged when it is empty, when there is no banner, or when the
        // tracker switch is off.
        if (TextUtils.isEmpty(url) || banner == null) {
            return url;
        }

        if (!UserConfig.enableBannerWebTracker()) {
            return url;
        }

        // A missing title becomes "". Occasion and position use the same mappings as the sensor
        // events.
        Map<String, String> specifyParamMap = new HashMap<>();
        specifyParamMap.put("track_banner_id", String.valueOf(banner.banner_id));
        specifyParamMap.put("track_banner_title", (banner.banner_title == null ? "" : banner.banner_title));
        specifyParamMap.put("track_banner_occasion", BannerOccasion.getName(banner.type));
        specifyParamMap.put("track_position", getBannerPosition(banner.type));
        try {
            // url is reassigned only as the last step, so any exception before it returns the
            // original URL.
            Uri uri = Uri.parse(url);
            String query = uri.getQuery();
            StringBuilder sb = new StringBuilder();
            // Joins with & when the url already has a query, otherwise with ?. Example: "a?x=1"
            // gains "&track_banner_id=5&..." and the parameter order follows HashMap iteration.
            // Values are URL-encoded.
            if (!TextUtils.isEmpty(query)) {
                for (Map.Entry<String, String> entry : specifyParamMap.entrySet()) {
                    sb.append("&").append(entry.getKey()).append("=").append(Uri.encode(entry.getValue()));
                }

            } else {
                int i = 0;
                for (Map.Entry<String, String> entry : specifyParamMap.entrySet()) {
                    if (i == 0) {
                        sb.append("?");
                    } else {
                        sb.append("&");
                    }
                    sb.append(entry.getKey()).append("=").append(Uri.encode(entry.getValue()));
                    i++;
                }
            }

            url += sb.toString();
        } catch (Throwable ignored) {

        }

        return url;
    }

    public void reloadBannerModel(Context ctx, BaseHandler.Callback<StartBannerModel> callback) {
        // On success, red dots are refreshed and caches are started before the model is stored.
        // Then HomeBannerLogic is rebuilt, GetBannerEvent is posted and the callback runs, so
        // subscribers and the callback see the new lists.
        EventApi.getBannerList(new BaseHandler.Callback<StartBannerModel>() {
            @Override
            public void onSuccess(StartBannerModel startBannerModel, String msg) {
                // 这里处理红点数据
                reloadBannerRedDot(startBannerModel);
                //预加载缓存
                prepareBannerCache(startBannerModel.bannerList);
                prepareBannerCache(startBannerModel.iconList);
                prepareBannerCache(startBannerModel.homePageList);
                prepareBannerCache(startBannerModel.gameEndIconList);
                prepareBannerCache(startBannerModel.littleBannerList);
                prepareBannerCache(startBannerModel.newIconList);

                BannerManager.this.startBannerModel = startBannerModel;
                // A new HomeBannerLogic keeps the old counters, because they all live in user
                // preferences.
                homeBannerLogic = new HomeBannerLogic(startBannerModel.homePopup);

                // getIconInfo reads the model assigned just above, so it must stay after that
                // assignment.
                StartBanner iconInfo = getIconInfo();
                String host = iconInfo == null ? "" : JumpManager.getSnakeUrlHost(iconInfo.btnLink);
                // The host is compared without case. Only "RMBCharge" and "firstCharge" count as
                // first-charge icons, and they trigger the pack_icon event.
                boolean isFirstCharge = !TextUtils.isEmpty(host) && (
                        host.equalsIgnoreCase("RMBCharge")
                                || host.equalsIgnoreCase("firstCharge")
                );

                if (iconInfo != null && isFirstCharge) {
                    AppStaticsUtil.onNormalEvent(ctx, "pack_icon");
                }

                EventBus.getDefault().post(new GetBannerEvent());

                if (callback != null) {
                    callback.onSuccess(startBannerModel, msg);
                }
            }

            @Override
            public void onFail(String msg) {
                // On failure the previously stored model and popup logic stay as they were.
                if (callback != null) {
                    callback.onFail(msg);
                }
            }
        });
    }

    /**
     * A cached model is returned at once with a null message. Otherwise it is loaded, and the APM
     * transaction is reported on success or cancelled on failure. On failure a toast is shown and
     * the caller's callback is not called.
     */
    public void getBannerModel(Context ctx, final BaseHandler.Callback<StartBannerModel> callback) {
        if (startBannerModel == null) {
            String reportKey = APMConfigure.perf().reportDu().startTransaction("Banner_Data_Load");
            reloadBannerModel(ctx, new BaseHandler.Callback<StartBannerModel>() {
                @Override
                public void onSuccess(StartBannerModel banners, String msg) {
                    if (callback != null) {
                        callback.onSuccess(banners, msg);
                    }
                    APMConfigure.perf().reportDu().report(reportKey);
                }

                @Override
                public void onFail(String msg) {
                    ToastUtil.show(msg);
                    APMConfigure.perf().reportDu().cancel(reportKey);
                }
            });
        } else {
            if (callback != null) {
                callback.onSuccess(startBannerModel, null);
            }
        }
    }


    /**
     * 加载广告红点数据
     *
     * @param startBannerModel 广告数据
     */
    private void reloadBannerRedDot(StartBannerModel startBannerModel) {
        // Only the little-banner and new-icon lists get their red dots reloaded.
        reloadBannerRedDot(startBannerModel.littleBannerList);
        reloadBannerRedDot(startBannerModel.newIconList);
    }

    private void reloadBannerRedDot(List<StartBanner> bannerList) {
        if (bannerList == null) {
            return;
        }
        for (StartBanner banner : bannerList) {
            if (banner != null) {
                banner.reloadRedDot();
            }
        }
    }

    /**
     * Called after a banner is shown. It moves the count forward so that canShowBanner can enforce
     * show_limit.
     */
    public void setBannerShowed(StartBanner banner) {
        UserPrefUtil.getInstance().setString(getKey(banner), getVal(banner));
    }

    /**
     * Every counter it uses lives in user preferences under the keys below, so state outlives both
     * this object and the manager.
     */
    static class HomeBannerLogic {
        // 本天广告展示次数
        public static final String BANNER_TIMES = "home_banner_times";
        // 广告轮播位置
        public static final String BANNER_INDEX = "home_banner_index";
        // 返回主页的次数
        public static final String BANNER_HOME_TIMES = "home_banner_return_home_times";
        // 上次展示时间
        public static final String BANNER_TIME = "home_banner_time";

        private HomePopListModel homePopup;

        public HomeBannerLogic(HomePopListModel homePopup) {
            this.homePopup = homePopup;
        }

        /**
         * Steps 1 and 2 return before any counter changes. Past them, each call adds one to the
         * return-home count, even when no popup config exists.
         */
        private boolean checkBannerAndAddTimes() {
            // 1、是否为第一次启动
            if (BannerManager.getInstance().firstLaunch) {
                return false;
            }

            // 2、是否展示了指引弹窗
            if (LoginRewardManager.getInstance().isGuideShown) {
                return false;
            }

            // 3. 从其他界面返回主页的次数
            setReturnHomeTimes(getReturnHomeTimes() + 1);
            if (homePopup == null || CollectionUtil.isEmpty(homePopup.home_pop_up) || homePopup.config == null) {
                return false;
            }

            // Example: count_interval 3 with a stored count of 1 becomes 2 here and blocks. The
            // next call makes it 3 and passes this step.
            if (getReturnHomeTimes() < homePopup.config.count_interval) {
                return false;
            }

            // 4、距离上次观看是否已达标
            long time = ServerTimeHelper.getCorrectTime() - getHomeBannerReadTime();
            // time_interval is treated as seconds and compared with the millisecond gap since the
            // last popup. With no stored time the gap is the whole server time, so this step
            // passes.
            if (time < homePopup.config.time_interval * 1000) {
                return false;
            }

            // 5、今天已累计展示次数
            return homePopup.config.show_limit > getBannerShowTimes();
        }

        private void checkToShowBanner(Context context, boolean isBackHome, StartBannerContainer.OnShowBannerEndListener onShowBannerEndListener) {
            // The whole popup list may be walked here, and the rotation index moves even when
            // nothing qualifies.
            if (checkBannerAndAddTimes() && homePopup.home_pop_up.size() > 0) {
                StartBanner banner = popNextBanner();
                // No candidate passed canShowBanner and canBuy, so the chain ends without a popup.
                if (banner == null) {
                    if (onShowBannerEndListener != null) {
                        onShowBannerEndListener.showBannerEnd();
                    }
                } else {
                    List<StartBanner> bannerList = new ArrayList<>();
                    bannerList.add(banner);
                    // The time and counters are updated before the popup or jump starts. Example
                    // for the return-home count: a count of 3 with 2 popups is stored as 0.
                    setHomeBannerReadTime();
                    setReturnHomeTimes((getReturnHomeTimes() + 1) % homePopup.home_pop_up.size());
                    setBannerShowTimes(getBannerShowTimes() + 1);

                    // When coming back home, a non-web banner marked direct_jump 1 opens its link
                    // directly instead of showing the container. On that path the end listener is
                    // not called here.
                    if (isBackHome
                            && !WebBannerJump.checkIsWebBanner(banner.btnLink)
                            && banner.direct_jump == 1) {
                        JumpManager.doJumpByUrl(context, banner.btnLink, 1);
                        return;
                    } else {
                        StartBannerContainer.start(context, bannerList, onShowBannerEndListener);
                    }
                }
            } else {
                if (onShowBannerEndListener != null) {
                    onShowBannerEndListener.showBannerEnd();
                }
            }
        }

        /**
         * 获取本天今已经展示Banner的次数
         */
        private int getBannerShowTimes() {
            // The stored value is "dayOfYear_count".
            String bannerTimesStr = UserPrefUtil.getInstance().getString(BANNER_TIMES);
            if (TextUtils.isEmpty(bannerTimesStr)) {
                return 0;
            }
            String[] spt = bannerTimesStr.split("_");
            int day = Integer.parseInt(spt[0]);
            int times = Integer.parseInt(spt[1]);

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(ServerTimeHelper.getCorrectTime());
            // A stored day other than today resets the count to 0 and writes that back.
            if (calendar.get(Calendar.DAY_OF_YEAR) != day) {
                setBannerShowTimes(0);
                times = 0;
            }
            return times;
        }

        private void setBannerShowTimes(int times) {
            // 更新今日展示次数
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(ServerTimeHelper.getCorrectTime());
            int day = calendar.get(Calendar.DAY_OF_YEAR);
            // The count is always stored with today's day of the year, so it can only be compared
            // within one day.
            UserPrefUtil.getInstance().setString(BANNER_TIMES, String.format("%s_%s", day, times));
        }

        private int getBannerIndex() {
            // Index of the first popup candidate to try. It starts at 0.
            return UserPrefUtil.getInstance().getInt(BANNER_INDEX, 0);
        }

        private void setBannerIndex(int index) {
            UserPrefUtil.getInstance().setInt(BANNER_INDEX, index);
        }

        private long getHomeBannerReadTime() {
            return UserPrefUtil.getInstance().getLong(BANNER_TIME, 0);
        }

        private void setHomeBannerReadTime() {
            UserPrefUtil.getInstance().setLong(BANNER_TIME, ServerTimeHelper.getCorrectTime());
        }

        private int getReturnHomeTimes() {
            return UserPrefUtil.getInstance().getInt(BANNER_HOME_TIMES, 0);
        }

        private void setReturnHomeTimes(int times) {
            UserPrefUtil.getInstance().setInt(BANNER_HOME_TIMES, times);
        }

        /**
         * 依次拿广告，可以购买的广告
         *
         * @return banner
         */
        private StartBanner popNextBanner() {
            // Rotation example with 3 popups and a stored index of 2: the indexes tried are 2, 0
            // and 1. If index 0 passes (offset 1), the next start is (1+2+1)%3 = 1. If none pass,
            // offset ends at 3 and the next start is 0.
            int startIndex = getBannerIndex();
            // An index above the list size restarts at 0. An index equal to the size wraps through
            // the modulo below.
            if (homePopup.home_pop_up.size() < startIndex) {
                startIndex = 0;
            }

            StartBanner banner = null;
            int offset = 0;
            for (; offset < homePopup.home_pop_up.size(); offset++) {
                int index = (offset + startIndex) % homePopup.home_pop_up.size();
                StartBanner cur = homePopup.home_pop_up.get(index);
                if (BannerManager.getInstance().canShowBanner(cur)
                        && BannerManager.getInstance().canBuy(cur)) {
                    banner = cur;
                    break;
                }
            }

            setBannerIndex((offset + startIndex + 1) % homePopup.home_pop_up.size());
            return banner;
        }

    }

    /**
     * Only pack-promotion links are checked, and every other link may be bought. The pack id comes
     * from the link's item_id parameter. A pack missing from the repo blocks the banner. An empty
     * limit type or a limit of 0 or less means unlimited. Otherwise the owned count must stay
     * below the limit.
     */
    private boolean canBuy(StartBanner banner) {
        if (PackTabJump.checkIsPackPromotion(banner.btnLink)) {
            String url = banner.btnLink;
            int packId = Integer.parseInt(Uri.parse(url).getQueryParameter("item_id"));
            PackModel packModel = PackModelRepo.getInstance().getDataById(packId);
            if (packModel == null) {
                return false;
            }

            if (TextUtils.isEmpty(packModel.getGoodInfoModel().getBuyLimitType())
                    || packModel.getGoodInfoModel().getBuy_limit() <= 0) {
                return true;
            }

            return packModel.getBelongInfo().getCount() < packModel.getGoodInfoModel().getBuy_limit();
        }
        return true;
    }
}
