/*
 * Shows one week of a user's gift wall on a transparent page: a five-column grid of gift records,
 * a nameplate summary, and a week navigator with arrows and a drop-down three-column calendar.
 * GiftWallVM holds the data. initVM binds each of its streams to a view and then calls initData,
 * while bindView finds the views and turns clicks into view-model calls such as arrowLeft,
 * arrowRight and onCalendarDateClicked. A RefreshNPEvent received over EventBus while the page is
 * attached reloads the nameplate icon. When the page finishes, an OnFinishListener learns whether
 * a gift was sent.
 */
package com.talvavia.snake.module.gift.send.wall;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.user.IUserAssembly;
import com.talvavia.snake.cmpgift.R;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.IFragmentLayoutManager;
import com.talvavia.snake.lib.widget.recyclerview.GridItemDecoration;
import com.talvavia.snake.model.entity.giftwall.GWCalendarModel;
import com.talvavia.snake.module.gift.send.data.model.UserGiftMenuInfo;
import com.talvavia.snake.module.gift.send.nameplate.NamePlateFragment;
import com.talvavia.snake.module.gift.send.nameplate.event.RefreshNPEvent;
import com.talvavia.snake.module.gift.send.wall.adapter.CalendarAdapter;
import com.talvavia.snake.module.gift.send.wall.adapter.GiftWallAdapter;
import com.talvavia.snake.module.gift.send.wall.model.GiftWallWrapper;
import com.talvavia.snake.report.EventBuilder;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.uiframework.fragment.AutoBindFragmentLayoutWrapper;
import com.talvavia.snake.uiframework.fragment.FragmentLayoutWrapper;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModelProvider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GiftWallFragment extends AutoBindFragmentLayoutWrapper {

    private TextView tvTitle;
    private RecyclerView rvGWContent;
    private TextView tvEmptyTip;

    private ImageView ivNameTemplate;
    private TextView tvNameTemplateDesc;
    private TextView tvNameTemplateState;

    private ImageView ivArrowLeft;
    private ImageView ivArrowRight;
    private TextView tvGWCalendar;

    private View spaceCalendarClick;
    private View groupCalendar;
    private RecyclerView rvCalendar;

    private GiftWallVM giftWallVM;

    private CalendarAdapter calendarAdapter;
    private GiftWallAdapter giftWallAdapter;

    //--- 生命周期

    public GiftWallFragment(@NonNull Context context, UserGiftMenuInfo info) {
        super(context);
        this.initVM(info);
    }

    /**
     * Subscribes each view-model stream to the view it drives, then starts loading with initData.
     * The callbacks dereference view and adapter fields that bindView assigns, so bindView must
     * have run before any stream emits; otherwise they hit null fields.
     */
    private void initVM(UserGiftMenuInfo info) {
        giftWallVM = SKViewModelProvider.of(this).get(GiftWallVM.class);

        giftWallVM.observeGWTitle(s -> {
            if (s == null) {
                return;
            }
            tvTitle.setText(s);
        });

        giftWallVM.observeGiftContent(list -> {
            // A null or empty list swaps the grid for the empty tip. The tip's text is chosen by
            // the observeIsCurrWeek callback below.
            if (list == null || list.isEmpty()) {
                tvEmptyTip.setVisibility(View.VISIBLE);
                rvGWContent.setVisibility(View.GONE);
                return;
            }
            tvEmptyTip.setVisibility(View.GONE);
            rvGWContent.setVisibility(View.VISIBLE);
            giftWallAdapter.setData(list);
        });

        giftWallVM.observeChosenNPIcon(s -> {
            if (TextUtils.isEmpty(s)) {
                return;
            }
            ImageLoaderUtil.loadNormalImage(s, ivNameTemplate);
        });

        //是否有已点亮的明牌
        giftWallVM.observeHasLightedPlate(hasLightedPlate -> {
            // Dims the nameplate image and text to half opacity while no plate is lit, the same
            // 1.0 / 0.5 convention the nameplate cells use.
            ivNameTemplate.setAlpha(hasLightedPlate ? 1 : 0.5f);
            tvNameTemplateDesc.setAlpha(hasLightedPlate ? 1 : 0.5f);
        });

        //明牌点亮情况
        giftWallVM.observeChosenNPWeek(s -> tvNameTemplateDesc.setText(s));

        giftWallVM.observeNPState(s -> tvNameTemplateState.setText(s));

        giftWallVM.observeCalendar(list -> {
            if (list == null) {
                return;
            }
            calendarAdapter.setData(list);
        });

        giftWallVM.observeDateInterval(s -> tvGWCalendar.setText(s));

        giftWallVM.observeArrowLeftEnabled(enabled -> ivArrowLeft.setImageResource(enabled ? R.drawable.ic_arrow_left : R.drawable.ic_arrow_left_dark));

        giftWallVM.observeArrowRightEnabled(enabled -> ivArrowRight.setImageResource(enabled ? R.drawable.ic_arrow_right : R.drawable.ic_arrow_right_dark));

        // Picks the empty-tip wording for the current or a past week. Only the current week gets a
        // nameplate-state click that opens NamePlateFragment; for other weeks the listener is
        // removed, so the state text stops reacting.
        giftWallVM.observeIsCurrWeek(isCurrWeek -> {
            tvEmptyTip.setText(isCurrWeek ? ResHelper.getString(R.string.sk_gift_wall_empty_tip) : ResHelper.getString(R.string.sk_gift_wall_history_empty_tip));
            if (isCurrWeek) {
                // Uses the info passed to the constructor, whereas the nameplate image click reads
                // the info held by the view model.
                tvNameTemplateState.setOnClickListener(v -> NamePlateFragment.show(getContext(), info, giftWallVM.getDetailInfo()));
            } else {
                tvNameTemplateState.setOnClickListener(null);
            }
        });

        //初始化数据
        giftWallVM.initData(info);
    }

    /**
     * Finds the views and wires the clicks. Click lambdas read fields such as groupCalendar and
     * spaceCalendarClick only when clicked, so it is fine that those fields are assigned further
     * down.
     */
    @Override
    protected void bindView() {
        super.bindView();

        click(R.id.iv_gift_wall_cancel, v -> finish());

        tvTitle = find(R.id.tv_gift_wall_title);
        click(R.id.iv_gift_wall_desc, v -> AssemblyServer.get(IUserAssembly.class).showGiftIluTipsDialog(getContext(), ResHelper.getString(R.string.sk_gift_wall_desc), giftWallVM.getGiftWallDesc()));

        ivNameTemplate = find(R.id.iv_nameplate);
        click(R.id.iv_nameplate, new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                NamePlateFragment.show(getContext(), giftWallVM.getUserGiftMenuInfo(), giftWallVM.getDetailInfo());
            }
        });
        tvNameTemplateDesc = find(R.id.tv_nameplate_desc);
        ivArrowLeft = find(R.id.iv_arrow_left);
        click(R.id.iv_arrow_left, new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                giftWallVM.arrowLeft();
            }
        });
        ivArrowRight = find(R.id.iv_arrow_right);
        click(R.id.iv_arrow_right, new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                giftWallVM.arrowRight();
            }
        });
        tvGWCalendar = find(R.id.tv_gift_wall_calendar);
        // Toggles the drop-down calendar and the tap-catching space behind it together, so that
        // while the calendar is open a tap outside it can close it.
        click(R.id.tv_gift_wall_calendar, v -> {
            if (groupCalendar.getVisibility() == View.VISIBLE) {
                groupCalendar.setVisibility(View.GONE);
                spaceCalendarClick.setVisibility(View.GONE);
            } else {
                groupCalendar.setVisibility(View.VISIBLE);
                spaceCalendarClick.setVisibility(View.VISIBLE);
            }
        });

        spaceCalendarClick = find(R.id.space_calendar_click);
        // A tap outside the calendar only closes it; no week is chosen.
        click(R.id.space_calendar_click, v -> {
            groupCalendar.setVisibility(View.GONE);
            spaceCalendarClick.setVisibility(View.GONE);
        });

        tvNameTemplateState = find(R.id.tv_nameplate_state);

        rvGWContent = find(R.id.rv_gift_wall_content);
        // Five columns. The decoration below is given the same span count of 5, so the two must
        // change together, as must the pair of 3s used for the calendar grid.
        rvGWContent.setLayoutManager(new GridLayoutManager(getContext(), 5));

        //初始化列表布局
        giftWallAdapter = new GiftWallAdapter();
        rvGWContent.setAdapter(giftWallAdapter);
        rvGWContent.addItemDecoration(new GridItemDecoration(5, 0, ResHelper.getDimensionPixelSize(R.dimen.qb_px_6)));

        giftWallAdapter.setOnItemClickListener(new GiftWallItemClickListener(this));

        tvEmptyTip = find(R.id.tv_empty_tip);

        groupCalendar = find(R.id.group_calendar);

        rvCalendar = find(R.id.rv_calendar);
        rvCalendar.setLayoutManager(new GridLayoutManager(getContext(), 3));
        rvCalendar.addItemDecoration(new GridItemDecoration(3, ResHelper.getDimensionPixelSize(R.dimen.qb_px_6), ResHelper.getDimensionPixelSize(R.dimen.qb_px_6)));

        //初始化日历布局
        calendarAdapter = new CalendarAdapter();
        rvCalendar.setAdapter(calendarAdapter);

        calendarAdapter.setOnItemClickListener(new CalendarItemClickListener(this));
    }

    @Override
    protected void callFinishListener() {
        // Replaces the base dispatch without calling it. Only an OnFinishListener is notified,
        // with giftWallVM.hasSendGift(); any other OnFinishCallListener gets no call from here.
        if (onFinishCallListener instanceof OnFinishListener) {
            OnFinishListener onFinishListener = (OnFinishListener) onFinishCallListener;
            onFinishListener.onFinished(this.giftWallVM.hasSendGift());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        //监听明牌刷新事件
        if (!EventBus.getDefault().isRegistered(this)) {
            // EventBus throws when the same subscriber registers twice, hence the isRegistered
            // check on re-attach. With the unregister in onDetachedFromWindow, refresh events
            // arrive only while the page is attached.
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void show(IFragmentLayoutManager layoutManager) {
        super.show(layoutManager);
        // Records a screen-view report for the gift wall each time the page is shown.
        new EventBuilder("AppViewScreen").addParam("url", "snake://giftWall").execute(4);
    }

    public static void show(Context context, UserGiftMenuInfo info, OnFinishListener listener) {
        // With null info nothing is created or shown, and the listener is never called.
        if (info == null) {
            return;
        }
        FragmentLayoutWrapper wrapper = new GiftWallFragment(context, info);
        wrapper.setOnFinishCallListener(listener);
        FragmentUtil.show(context, wrapper);
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

    @Override
    public int inflateId() {
        return R.layout.view_gift_wall;
    }

    //--- 交互

    public static void onGiftItemClick(GiftWallFragment fragment, View view, GiftWallWrapper data) {
        if (data == null) {
            return;
        }
        // Only items of type 3 open the rank dialog; null data and every other type are ignored.
        if (data.itemType != 3) {
            return;
        }
        IUserAssembly userAssembly = AssemblyServer.get(IUserAssembly.class);
        // The dialog gets the user id, the gift id, the shown week's start timestamp and whether
        // that week is current. When the dialog closes, its own sent-gift flag is handed to
        // onCloseGWRankDialog.
        userAssembly.showGiftWallRankDialog(fragment.getContext(), fragment.giftWallVM.getUid(), data.giftRecord.giftId,
                fragment.giftWallVM.currWeekStartTs(), fragment.giftWallVM.isCurrWeek(), new OnFinishListener() {
                    @Override
                    public void onFinished(boolean hasSendGiftOnRankDialog) {
                        fragment.giftWallVM.onCloseGWRankDialog(hasSendGiftOnRankDialog);
                    }
                });
    }

    /**
     * Asks the view model for the week of the tapped date, then closes the calendar and its
     * backdrop the same way a backdrop tap does.
     */
    public static void onCalendarItemClick(GiftWallFragment fragment, View view, GWCalendarModel data) {
        if (data == null) {
            return;
        }
        //点击日期后查询对应周的
        fragment.giftWallVM.onCalendarDateClicked(data.date);

        //隐藏日历选择框
        fragment.groupCalendar.setVisibility(View.GONE);
        fragment.spaceCalendarClick.setVisibility(View.GONE);
    }

    /**
     * Runs on the posting thread, since no thread mode is given. It reloads the nameplate icon
     * from the view model's current detail info.
     */
    @SuppressWarnings("unused")
    @Subscribe
    public void onRefreshNameplate(RefreshNPEvent event) {
        //刷新礼物墙清单中明牌信息
        this.giftWallVM.refreshNPIcon(this.giftWallVM.getDetailInfo());
    }

    /**
     * A finish callback carrying a boolean. onCall does nothing, because callFinishListener
     * delivers the result through onFinished instead. The same type also serves as the rank
     * dialog's close callback in onGiftItemClick.
     */
    public static abstract class OnFinishListener implements FragmentLayoutWrapper.OnFinishCallListener {

        @Override
        public void onCall() {
        }

        public abstract void onFinished(boolean hasSendGift);
    }
}
