/*
 * Keeps the state of a weekly gift wall for one target user and turns server responses into values
 * the screen observes. initData stores the user and requests the week containing now, and
 * arrowLeft, arrowRight, onCalendarDateClicked and onCloseGWRankDialog send further requests
 * through requestGWDetailInternal. Each request gets a sequence number. An accepted response is
 * processed in a fixed order: the shown week, the latest week seen, the calendar months and
 * arrows, the lit name plates, the plate icon and hint, then the gift grid. Results go into
 * RxLiveData fields that callers attach to through the observe methods, and the getters expose the
 * shared week and user state.
 */
package com.talvavia.snake.module.gift.send.wall;

import android.text.Html;

import com.talvavia.bizprovider.NetAssemblyExt;
import com.talvavia.net.internal.HttpRqBody;
import com.talvavia.snake.app.config.gift.GiftWallConfig;
import com.talvavia.snake.cmpgift.R;
import com.talvavia.snake.model.entity.giftwall.GWCalendarModel;
import com.talvavia.snake.model.entity.giftwall.GWDetailInfo;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.gift.send.data.model.UserGiftMenuInfo;
import com.talvavia.snake.module.gift.send.wall.helper.DateHelper;
import com.talvavia.snake.module.gift.send.wall.model.DateInterval;
import com.talvavia.snake.module.gift.send.wall.model.GiftWallWrapper;
import com.talvavia.snake.net.tcp.api.gift.GiftWallApi;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.rxjava.IRxObserver;
import com.talvavia.snake.rxjava.RxLiveData;
import com.talvavia.snake.rxjava.SimpleSingleObserver;
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

public class GiftWallVM extends SKViewModel {
    /**
     * Target user's menu info; it stays null until initData gets a non-null value, and requests
     * are skipped until then. refreshLightedNPDatas may write its namePlateId.
     */
    private UserGiftMenuInfo userGiftMenuInfo;

    private final RxLiveData<GWDetailInfo> currGWInfo = new RxLiveData<>();

    /**
     * Week currently shown. refreshDate overwrites its bounds from each accepted response;
     * arrowLeft and arrowRight ask it to shift a week before their request is sent.
     */
    private volatile DateInterval chosenDateInterval;

    private final RxLiveData<List<GiftWallWrapper>> giftContents = new RxLiveData<>();

    private final RxLiveData<CharSequence> giftWallTitle = new RxLiveData<>();

    private final RxLiveData<Boolean> hasLightedPlate = new RxLiveData<>(false);

    private final RxLiveData<String> chosenPlateIcon = new RxLiveData<>();

    private final RxLiveData<String> chosenPlateWeekTime = new RxLiveData<>();

    private final RxLiveData<CharSequence> namePlateState = new RxLiveData<>();

    private final RxLiveData<List<GWCalendarModel>> calendarModelRxLiveData
            = new RxLiveData<>();

    private final RxLiveData<String> calendarChosenDate = new RxLiveData<>();

    private final RxLiveData<Boolean> isCurrWeekData = new RxLiveData<>(true);

    private final RxLiveData<Boolean> leftArrowEnabled = new RxLiveData<>(false);

    private final RxLiveData<Boolean> rightArrowEnabled = new RxLiveData<>(false);

    /**
     * Furthest-forward week any response has returned; refreshDateRecords only ever moves it
     * later, so browsing back keeps it, and it bounds the right arrow and the calendar's last
     * month.
     */
    private volatile Date latestWeekStartDate;

    private volatile Date latestWeekEndDate;

    /**
     * Lit plates of the latest response, in lightedNPList order after sortLightedPlate; rebuilt by
     * refreshLightedNPDatas and read by refreshNPIcon and refreshNamePlateState, so it must be
     * filled before they run.
     */
    private final List<GWDetailInfo.NamePlate> lightedPlates = new ArrayList<>();

    /**
     * Read once in the constructor and may be null; each use below checks it first.
     */
    private final GiftWallConfig giftWallConfig;

    /**
     * Activity start taken from onlineTimeStamp; lower bound for the left arrow and for the
     * calendar's first month.
     */
    private volatile Date actStartDate;

    /**
     * Whether the shown week contains now; starts true and is recomputed by refreshDate. When
     * false, unlighted gifts and the next-plate hint are not shown.
     */
    private volatile boolean isCurrWeek = true;

    private boolean hasSendGift = false;

    /**
     * Incremented for each request; a response whose captured number is no longer the latest is
     * dropped, so only the newest request updates the screen.
     */
    private final AtomicInteger requestSeq = new AtomicInteger();

    /**
     * Hands each of the twelve live values' disposables to addDispose so the view model tracks
     * their subscriptions.
     */
    public GiftWallVM() {
        addDispose(currGWInfo.getDisposables());
        addDispose(giftContents.getDisposables());
        addDispose(giftWallTitle.getDisposables());
        addDispose(chosenPlateIcon.getDisposables());
        addDispose(hasLightedPlate.getDisposables());
        addDispose(chosenPlateWeekTime.getDisposables());
        addDispose(namePlateState.getDisposables());
        addDispose(calendarModelRxLiveData.getDisposables());
        addDispose(calendarChosenDate.getDisposables());
        addDispose(leftArrowEnabled.getDisposables());
        addDispose(rightArrowEnabled.getDisposables());
        addDispose(isCurrWeekData.getDisposables());

        giftWallConfig = ConfigManager.getInstance().getmConfig().giftWallConfig;
    }

    // ---------- util ----------
    // 条目类型: 0 占位, 1 点亮标题, 2 未点亮标题, 3 礼物
    private void classifyGiftRecords(GWDetailInfo gwDetailInfo) {
        // Missing or empty records still post an empty list, so the grid clears instead of keeping
        // the previous week's gifts.
        if (gwDetailInfo == null || gwDetailInfo.giftRecords == null
                || gwDetailInfo.giftRecords.isEmpty()) {
            giftContents.postValue(new ArrayList<>());
            return;
        }

        List<GWDetailInfo.GiftRecord> lightedList = new ArrayList<>();
        List<GWDetailInfo.GiftRecord> unLightedList = new ArrayList<>();
        // Null records are skipped; unlighted ones are kept only when the shown week is the
        // current one.
        for (GWDetailInfo.GiftRecord record : gwDetailInfo.giftRecords) {
            if (record == null) {
                continue;
            }
            if (record.isUnLighted()) {
                if (isCurrWeek) {
                    // 灰色礼物不展示历史的
                    unLightedList.add(record);
                }
            } else {
                lightedList.add(record);
            }
        }

        List<GiftWallWrapper> contents = new ArrayList<>();
        if (!lightedList.isEmpty()) {
            // The title gets the lit count and the total record count, e.g. 7 lit of 12; the total
            // counts null and hidden unlighted records too.
            contents.add(GiftWallWrapper.newIns(1,
                    ResHelper.getString(R.string.sk_gift_title_lighted, lightedList.size(),
                            gwDetailInfo.giftRecords.size()), null));

            // Title plus four placeholders take five cells, the row width that the padding step
            // below assumes, so gifts start on a fresh row.
            for (int i = 0; i < 4; i++) {
                contents.add(GiftWallWrapper.newIns(0, "", null));
            }

            for (GWDetailInfo.GiftRecord gift : lightedList) {
                // Lighted gifts use the four-argument newIns that also carries isCurrWeek;
                // unlighted gifts below use the three-argument form.
                contents.add(GiftWallWrapper.newIns(3, "", isCurrWeek, gift));
            }

            // This pads the lighted section out to a full row. For example, 5 + 7 gifts = 12, and
            // 12 % 5 = 2, so 3 placeholders are added, giving 15. When the count is already a
            // multiple of 5, no placeholders are added.
            int addCount = (5 - contents.size() % 5) % 5;
            for (int i = 0; i < addCount; i++) {
                contents.add(GiftWallWrapper.newIns(0, "", null));
            }
        }

        // The unlighted section comes last and gets no trailing padding.
        if (!unLightedList.isEmpty()) {
            contents.add(GiftWallWrapper.newIns(2,
                    ResHelper.getString(R.string.sk_gift_title_unlighted, unLightedList.size()),
                    null));

            for (int i = 0; i < 4; i++) {
                contents.add(GiftWallWrapper.newIns(0, "", null));
            }

            for (GWDetailInfo.GiftRecord gift : unLightedList) {
                contents.add(GiftWallWrapper.newIns(3,
                        "", gift));
            }
        }

        // postValue is used because this runs inside the request's map step, before observeOn
        // moves to the main thread.
        giftContents.postValue(contents);
    }

    /**
     * Server timestamps are seconds and are turned into milliseconds here; the 1000L factor keeps
     * the product long. isCurrWeek then says whether the response's week contains the current
     * time, so a request for now yields true and an older week false.
     */
    private void refreshDate(@NonNull GWDetailInfo gwDetailInfo) {
        actStartDate = new Date(gwDetailInfo.onlineTimeStamp * 1000L);

        // Created on the first response; later responses overwrite the same object.
        if (chosenDateInterval == null) {
            chosenDateInterval = new DateInterval();
        }

        chosenDateInterval.startDate = new Date(gwDetailInfo.beginTimeStamp * 1000L);
        chosenDateInterval.endDate = new Date(gwDetailInfo.endTimeStamp * 1000L);
        chosenDateInterval.formatDisplayDate();

        Date currDate = new Date(System.currentTimeMillis());
        isCurrWeek = chosenDateInterval.isInWeek(currDate);

        isCurrWeekData.postValue(isCurrWeek);
    }

    private void refreshDateInterval() {
        if (chosenDateInterval == null) {
            return;
        }

        // Posts the label built from the shown week's display dates, then the arrow states: left
        // is enabled while the week starts after the activity start, right while it ends before
        // the latest week seen.
        String chosenDate = ResHelper.getString(R.string.sk_gift_wall_calendar_date_interval,
                chosenDateInterval.displayStartDate, chosenDateInterval.displayEndDate);
        calendarChosenDate.postValue(chosenDate);

        leftArrowEnabled.postValue(DateHelper.compareDate(chosenDateInterval.startDate, actStartDate)
                > 0);
        rightArrowEnabled.postValue(DateHelper.compareDate(chosenDateInterval.endDate,
                latestWeekEndDate) < 0);
    }

    private void refreshDateRecords() {
        if (chosenDateInterval == null) {
            return;
        }

        // Adopt the response's week as latest only when it ends later than the stored one; e.g.
        // the first request for now sets it, and a later request for an earlier week leaves it
        // unchanged.
        if (latestWeekEndDate == null ||
                DateHelper.compareDate(latestWeekEndDate, chosenDateInterval.endDate) < 0) {
            latestWeekEndDate = chosenDateInterval.endDate;
            latestWeekStartDate = chosenDateInterval.startDate;
        }

        // refreshCalendar must follow the update above, since it starts from latestWeekStartDate.
        refreshCalendar();
        refreshDateInterval();
    }

    private void refreshCalendar() {
        if (latestWeekStartDate == null) {
            return;
        }

        Calendar calendar = Calendar.getInstance();
        // Year and month fields are read in GMT+8 rather than the device zone.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));

        int actStartYear = 0;
        int actStartMonth = 0;
        if (actStartDate != null) {
            calendar.setTime(actStartDate);
            actStartYear = calendar.get(Calendar.YEAR);
            actStartMonth = calendar.get(Calendar.MONTH) + 1;
        }

        calendar.setTime(latestWeekStartDate);
        List<GWCalendarModel> calendarList = new ArrayList<>();
        int currYear = calendar.get(Calendar.YEAR);
        int currMonth = calendar.get(Calendar.MONTH) + 1;
        // Walks back one month at a time from the latest week's month down to the activity start
        // month, inserting at index 0 so the list ends oldest first; e.g. start month 11 of year Y
        // and latest month 2 of Y+1 give Y.11, Y.12, Y+1.1, Y+1.2, with months not zero padded.
        while (currYear > actStartYear
                || (currYear == actStartYear && currMonth >= actStartMonth)) {
            GWCalendarModel model = new GWCalendarModel();
            model.date = currYear + "." + currMonth;
            // An entry is selected when DateHelper.isInMonth matches it against the shown week's
            // display start date.
            model.selected = DateHelper.isInMonth(chosenDateInterval.displayStartDate, model.date);
            calendarList.add(0, model);

            calendar.add(Calendar.MONTH, -1);
            currYear = calendar.get(Calendar.YEAR);
            currMonth = calendar.get(Calendar.MONTH) + 1;
        }
        calendarModelRxLiveData.postValue(calendarList);
    }

    private void refreshLightedNPDatas(GWDetailInfo gwDetailInfo) {
        // Cleared first, so a response without lit plates leaves the list empty.
        lightedPlates.clear();

        if (gwDetailInfo == null
                || gwDetailInfo.lightedNPList == null
                || gwDetailInfo.lightedNPList.isEmpty()) {
            return;
        }

        for (GWDetailInfo.NamePlate namePlate : gwDetailInfo.lightedNPList) {
            if (namePlate == null || !namePlate.isLighted()) {
                continue;
            }

            lightedPlates.add(namePlate);
        }

        // 只有一个名牌时
        if (lightedPlates.size() == 1) {
            // With a single lit plate and no plate chosen (namePlateId 0), its id is written into
            // the shared menu info, which refreshNPIcon and later requests then read.
            if (userGiftMenuInfo != null && userGiftMenuInfo.giftWallInfo != null
                    && userGiftMenuInfo.giftWallInfo.namePlateId == 0) {
                // 同步自己的
                userGiftMenuInfo.giftWallInfo.namePlateId = lightedPlates.get(0).id;
            }
        }
    }

    /**
     * Picks one plate id and posts its icon and caption. With none lit it takes the first config
     * plate, and the id stays -1 if that list is empty. With one lit it takes that one. With
     * several it takes the user's namePlateId if that plate is lit, and without user info it takes
     * the last lit plate.
     */
    void refreshNPIcon(GWDetailInfo gwDetailInfo) {
        if (gwDetailInfo == null || giftWallConfig == null) {
            return;
        }

        int currPlateId = -1;
        if (lightedPlates.isEmpty()) {
            // 没有点亮则展示默认的名牌
            for (GiftWallConfig.NamePlate namePlate : giftWallConfig.namePlateList) {
                currPlateId = namePlate.id;
                break;
            }
        } else if (lightedPlates.size() == 1) {
            // 显示这个点亮的名牌
            currPlateId = lightedPlates.get(0).id;
        } else if (userGiftMenuInfo != null && userGiftMenuInfo.giftWallInfo != null) {
            int namePlateId = userGiftMenuInfo.giftWallInfo.namePlateId;
            // Each pass overwrites currPlateId, so a missing match ends on the last lit plate;
            // e.g. lit ids 3, 5, 8 with chosen 5 give 5, with chosen 9 give 8.
            for (GWDetailInfo.NamePlate namePlate : lightedPlates) {
                currPlateId = namePlate.id;
                if (namePlateId == namePlate.id) {
                    break;
                }
            }
        } else {
            currPlateId = lightedPlates.get(lightedPlates.size() - 1).id;
        }

        // Posted before the config lookup, so it updates even when the config has no entry for the
        // chosen id.
        hasLightedPlate.postValue(!lightedPlates.isEmpty());

        GiftWallConfig.NamePlate config = giftWallConfig.getNamePlate(currPlateId);
        if (config != null) {
            chosenPlateIcon.postValue(config.imgUrl);
        }

        // A plate whose config says isJixingTotalPlate shows its config name; others show a
        // week-count tip from the response, falling back to the config name when the response has
        // no such lit plate.
        if (config != null && config.isJixingTotalPlate()) {
            chosenPlateWeekTime.postValue(config.name);
        } else {
            GWDetailInfo.NamePlate namePlate = gwDetailInfo.getLightedNamePlate(currPlateId);
            if (namePlate != null) {
                chosenPlateWeekTime.postValue(ResHelper.getString(R.string.sk_gift_nameplate_week_tip,
                        namePlate.weekTimes));
            } else if (config != null) {
                chosenPlateWeekTime.postValue(config.name);
            }
        }
    }

    /**
     * Posts the hint under the plate: a plain lit count when there is no config, the week is past
     * or there are no records; otherwise a star-distance or view-more text based on week plates.
     */
    private void refreshNamePlateState(GWDetailInfo gwDetailInfo) {
        if (gwDetailInfo == null || giftWallConfig == null) {
            namePlateState.postValue(ResHelper.getString(R.string.sk_gift_light_up) + " 0");
            return;
        }

        if (!isCurrWeek
                || gwDetailInfo.giftRecords == null
                || gwDetailInfo.giftRecords.isEmpty()) {
            // 历史不展示
            namePlateState.postValue(ResHelper.getString(R.string.sk_gift_light_up) + " "
                    + gwDetailInfo.lightNum);
            return;
        }

        GiftWallConfig.NamePlate jixingFirstWeekPlate = null;
        GiftWallConfig.NamePlate jixingLastWeekPlate = null;
        // Finds the first and last config entries for which isJixingWeekPlate is true, in config
        // list order; the first is the target when nothing fitting is lit, and lighting the last
        // means all are reached.
        for (GiftWallConfig.NamePlate namePlate : giftWallConfig.namePlateList) {
            if (!namePlate.isJixingWeekPlate()) {
                continue;
            }

            if (jixingFirstWeekPlate == null) {
                // 列表第一个
                jixingFirstWeekPlate = namePlate;
            }

            jixingLastWeekPlate = namePlate; //最后一个
        }

        // 未点亮任何名牌
        if (lightedPlates.isEmpty()) {
            if (jixingFirstWeekPlate != null) {
                // Distance is the plate's needStar minus the week's stars; e.g. 10 needed with 4
                // earned shows 6.
                int disTance = jixingFirstWeekPlate.needStar - gwDetailInfo.weekStar;
                CharSequence text = Html.fromHtml(ResHelper.getString(R.string.sk_gift_unlocked_tip,
                        disTance));
                namePlateState.postValue(text);
            }
            return;
        }

        // 全点亮了
        int currIndex = -1;
        int total = giftWallConfig.namePlateList.size();
        // Hitting the last week plate posts the view-more text at once; otherwise currIndex ends
        // as the config index of the last lit week plate in lightedPlates order.
        for (GWDetailInfo.NamePlate lightedPlate : lightedPlates) {
            if (jixingLastWeekPlate != null && lightedPlate.id == jixingLastWeekPlate.id) {
                namePlateState.postValue(ResHelper.getString(R.string.sk_gift_view_more_nameplate));
                return;
            }

            GiftWallConfig.NamePlate config = giftWallConfig.getNamePlate(lightedPlate.id);
            if (config != null && config.isJixingWeekPlate()) {
                currIndex = giftWallConfig.namePlateList.indexOf(config);
            }
        }

        // 未点亮专属周名牌
        if (currIndex < 0) {
            if (jixingFirstWeekPlate != null) {
                int disTance = jixingFirstWeekPlate.needStar - gwDetailInfo.weekStar;
                CharSequence text = Html.fromHtml(ResHelper.getString(R.string.sk_gift_unlocked_tip,
                        disTance));
                namePlateState.postValue(text);
            }
            return;
        }

        // Looks for the next week plate after the lit one and posts the stars still needed; e.g.
        // config [A week 10, B, C week 30] with A lit and 25 stars gives 30 - 25 = 5. If none
        // follows, nothing is posted and the previous text stays.
        for (int i = currIndex + 1; i < total; i++) {
            GiftWallConfig.NamePlate namePlate = giftWallConfig.namePlateList.get(i);
            if (namePlate.isJixingWeekPlate()) {
                int needStar = namePlate.needStar - gwDetailInfo.weekStar;
                CharSequence text = Html.fromHtml(ResHelper.getString(R.string.sk_gift_locked_tip,
                        needStar));
                namePlateState.postValue(text);
                return;
            }
        }
    }

    private void requestGWDetailInternal(long startTs) {
        // startTs is in milliseconds and is sent as whole seconds, e.g. 90,500 ms becomes "90".
        // Non-positive values, such as currWeekStartTs() with no week chosen, and calls before
        // initData are ignored.
        if (startTs <= 0 || userGiftMenuInfo == null) {
            return;
        }

        final int seq = requestSeq.incrementAndGet();
        NetAssemblyExt.getApi(GiftWallApi.class)
                .getGiftWallDetail(HttpRqBody.create()
                        .put("begin_timestamp", startTs / 1000 + "")
                        .put("target_uid", userGiftMenuInfo.uid).build())
                .map(giftWallDetailInfoHttpResult -> {
                    // The mapper runs before observeOn, on the thread the API emits on. Returning
                    // null for an empty or stale response makes RxJava signal an error, so
                    // onSuccess only receives current data.
                    GWDetailInfo gwDetailInfo =
                            giftWallDetailInfoHttpResult != null
                                    ? giftWallDetailInfoHttpResult.getData() : null;
                    if (gwDetailInfo == null || seq != requestSeq.get()) {
                        return null;
                    }

                    // Order matters: refreshDate sets isCurrWeek and the interval,
                    // refreshDateRecords then moves the latest week and rebuilds calendar and
                    // arrows, and lightedPlates must be rebuilt before the two plate steps read
                    // it.
                    refreshDate(gwDetailInfo);
                    refreshDateRecords();
                    gwDetailInfo.sortLightedPlate();
                    refreshLightedNPDatas(gwDetailInfo);
                    refreshNPIcon(gwDetailInfo);
                    refreshNamePlateState(gwDetailInfo);
                    classifyGiftRecords(gwDetailInfo);
                    return gwDetailInfo;
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleObserver<GWDetailInfo>() {
                    @Override
                    public void onSuccess(@NonNull GWDetailInfo gwDetailInfo) {
                        super.onSuccess(gwDetailInfo);
                        // Checked again on the main thread because a newer request may have
                        // started after the mapper ran.
                        if (seq != requestSeq.get()) {
                            return;
                        }
                        currGWInfo.postValue(gwDetailInfo);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Errors, including the null from a stale or empty response, go only to
                        // the base observer; no state is reset.
                        super.onError(e);
                    }
                });
    }

    /**
     * Names longer than 7 characters are cut to 7 plus "...", e.g. a 10-character name keeps its
     * first 7; a null nickname is passed to the format unchanged.
     */
    private void updateTitle(UserGiftMenuInfo userGiftMenuInfo) {
        String name = userGiftMenuInfo.nickname;
        if (userGiftMenuInfo.nickname != null && userGiftMenuInfo.nickname.length() > 7) {
            name = userGiftMenuInfo.nickname.substring(0, 7) + "...";
        }
        CharSequence title = Html.fromHtml(ResHelper.getString(R.string.sk_gift_wall_title, name));
        giftWallTitle.postValue(title);
    }

    /*
     * action
     * */
    public void arrowLeft() {
        if (chosenDateInterval == null) {
            return;
        }

        // switchPreWeek gets the activity start as its bound; a request is sent only when it
        // reports a move, and the response then resets the interval to the server's week.
        if (chosenDateInterval.switchPreWeek(actStartDate)) {
            requestGWDetailInternal(chosenDateInterval.startDate.getTime());
        }
    }

    public void arrowRight() {
        if (chosenDateInterval == null) {
            return;
        }

        // Bounded by the latest week any response has returned, so paging right stops at that
        // week.
        if (chosenDateInterval.switchNextWeek(latestWeekEndDate)) {
            requestGWDetailInternal(chosenDateInterval.startDate.getTime());
        }
    }

    /**
     * A null argument is ignored and leaves earlier state; otherwise the title is posted and the
     * week containing now is requested.
     */
    void initData(UserGiftMenuInfo userGiftMenuInfo) {
        if (userGiftMenuInfo == null) {
            return;
        }

        this.userGiftMenuInfo = userGiftMenuInfo;
        updateTitle(userGiftMenuInfo);
        requestGiftWallDetail();
    }

    public void onCalendarDateClicked(String date) {
        // date is a calendar entry such as "Y.2"; DateHelper maps it to a week interval using the
        // shown week and the activity start, and null means no request.
        DateInterval dateInterval = DateHelper.getFirstWeekInThatMonth(date,
                chosenDateInterval != null ? chosenDateInterval.startDate : null, actStartDate);
        if (dateInterval == null) {
            return;
        }
        long startTs = dateInterval.startDate.getTime();
        requestGWDetailInternal(startTs);
    }

    void onCloseGWRankDialog(boolean reqGift) {
        // Stored even when false, so hasSendGift() reports the latest dialog's outcome.
        hasSendGift = reqGift;

        // 请求新数据
        if (reqGift && userGiftMenuInfo != null) {
            // Reloads the week containing now, not the week being browsed.
            requestGiftWallDetail();
        }
    }

    private void requestGiftWallDetail() {
        requestGWDetailInternal(System.currentTimeMillis());
    }

    /**
     * Returns 0 when no week is chosen; requestGWDetailInternal ignores that value.
     */
    long currWeekStartTs() {
        if (chosenDateInterval != null && chosenDateInterval.startDate != null) {
            return chosenDateInterval.startDate.getTime();
        }
        return 0;
    }

    // --------- getter & setter ---------
    GWDetailInfo getDetailInfo() {
        // Last response that passed both sequence checks; null before the first one.
        return currGWInfo.getValue();
    }

    boolean isCurrWeek() {
        return isCurrWeek;
    }

    UserGiftMenuInfo getUserGiftMenuInfo() {
        return userGiftMenuInfo;
    }

    String getGiftWallDesc() {
        // Empty description when no config was loaded.
        return giftWallConfig != null ? giftWallConfig.desc : "";
    }

    String getUid() {
        return userGiftMenuInfo != null ? userGiftMenuInfo.uid : "";
    }

    boolean hasSendGift() {
        return hasSendGift;
    }


    // --------- observer ----------
    void observeGWTitle(IRxObserver<CharSequence> observer) {
        // Each observe method attaches the caller to one live value; the values come from the
        // request pipeline above.
        giftWallTitle.observer(observer);
    }

    void observeHasLightedPlate(IRxObserver<Boolean> observer) {
        hasLightedPlate.observer(observer);
    }

    void observeChosenNPIcon(IRxObserver<String> observer) {
        chosenPlateIcon.observer(observer);
    }

    void observeChosenNPWeek(IRxObserver<String> observer) {
        chosenPlateWeekTime.observer(observer);
    }

    void observeNPState(IRxObserver<CharSequence> observer) {
        namePlateState.observer(observer);
    }

    void observeGiftContent(IRxObserver<List<GiftWallWrapper>> observer) {
        giftContents.observer(observer);
    }

    void observeCalendar(IRxObserver<List<GWCalendarModel>> observer) {
        calendarModelRxLiveData.observer(observer);
    }

    void observeDateInterval(IRxObserver<String> observer) {
        calendarChosenDate.observer(observer);
    }

    void observeArrowLeftEnabled(IRxObserver<Boolean> observer) {
        leftArrowEnabled.observer(observer);
    }

    void observeArrowRightEnabled(IRxObserver<Boolean> observer) {
        rightArrowEnabled.observer(observer);
    }

    void observeIsCurrWeek(IRxObserver<Boolean> observer) {
        isCurrWeekData.observer(observer);
    }


}
