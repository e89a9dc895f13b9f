/*
 * A transparent panel that shows gift-wall nameplates in two horizontal rows and lets the viewer
 * wear one. The constructor creates a NamePlateVM, subscribes the two show methods to its jixing
 * and light lists, sets the title, then calls init, which posts the lists. Each emission shows or
 * hides the matching label and row. Row clicks come back through the static dispatch methods to
 * switchWearing, and the view model decides whether a wear request is sent.
 */
package com.talvavia.snake.module.gift.send.nameplate;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.user.IUserAssembly;
import com.talvavia.snake.cmpgift.R;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.IFragmentLayoutManager;
import com.talvavia.snake.lib.widget.recyclerview.ListItemDecoration;
import com.talvavia.snake.model.entity.giftwall.GWDetailInfo;
import com.talvavia.snake.module.gift.send.data.model.UserGiftMenuInfo;
import com.talvavia.snake.module.gift.send.nameplate.adapter.NamePlateAdapter;
import com.talvavia.snake.module.gift.send.nameplate.model.NPAdapterModel;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.report.EventBuilder;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.uiframework.fragment.AutoBindFragmentLayoutWrapper;
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModelProvider;

import java.util.List;

public class NamePlateFragment extends AutoBindFragmentLayoutWrapper {
    /**
     * Adapter for the jixing row, created in bindView. Its clicks arrive through
     * NamePlateClickListener.
     */
    private NamePlateAdapter jixingAdapter;
    private NamePlateAdapter lightAdapter;
    private NamePlateVM namePlateVM;
    private RecyclerView rvJixingPlate;
    private RecyclerView rvLightPlate;
    private TextView tvJixingPlate;
    private TextView tvLightPlate;
    private TextView tvTitle;

    public NamePlateFragment(@NonNull Context context, UserGiftMenuInfo userGiftMenuInfo, GWDetailInfo gWDetailInfo) {
        super(context);
        initVM(userGiftMenuInfo, gWDetailInfo);
    }

    /**
     * Observers are registered before init so the lists that init posts reach both show methods.
     * The method also sets tvTitle, so the views must already be bound when the constructor gets
     * here.
     */
    private void initVM(UserGiftMenuInfo userGiftMenuInfo, GWDetailInfo gWDetailInfo) {
        this.namePlateVM = SKViewModelProvider.of(this).get(NamePlateVM.class);
        this.namePlateVM.observeJixingNameplate(list -> showJixingNameplates(list));
        this.namePlateVM.observeLightNameplate(list -> showLightNameplates(list));
        // The title reads as the viewer's own only when the menu info's uid equals the logged-in
        // uid; null menu info counts as another user's.
        boolean isMine = userGiftMenuInfo != null && LoginHelper.getUid().equals(userGiftMenuInfo.uid);
        this.tvTitle.setText(ResHelper.getString(isMine ? R.string.sk_gift_wall_mine_nameplate : R.string.sk_gift_wall_other_nameplate));
        this.namePlateVM.init(userGiftMenuInfo, gWDetailInfo);
    }

    /**
     * A null or empty list hides both the label and the row, so the section disappears instead of
     * showing an empty strip. Otherwise the adapter gets the list as given.
     */
    private void showJixingNameplates(List<NPAdapterModel> list) {
        if (list != null && !list.isEmpty()) {
            this.tvJixingPlate.setVisibility(View.VISIBLE);
            this.rvJixingPlate.setVisibility(View.VISIBLE);
            this.jixingAdapter.setData(list);
            return;
        }
        this.tvJixingPlate.setVisibility(View.GONE);
        this.rvJixingPlate.setVisibility(View.GONE);
    }

    /**
     * Applies the same show-or-hide rule as the jixing row to the light label and row.
     */
    private void showLightNameplates(List<NPAdapterModel> list) {
        if (list != null && !list.isEmpty()) {
            this.tvLightPlate.setVisibility(View.VISIBLE);
            this.rvLightPlate.setVisibility(View.VISIBLE);
            this.lightAdapter.setData(list);
            return;
        }
        this.tvLightPlate.setVisibility(View.GONE);
        this.rvLightPlate.setVisibility(View.GONE);
    }

    @Override
    protected void bindView() {
        super.bindView();
        click(R.id.iv_nameplate_desc, view -> onDescClick(view));
        click(R.id.iv_nameplate_cancel, view -> onCancelClick(view));
        this.tvJixingPlate = (TextView) find(R.id.tv_jixing_nameplate);
        this.tvTitle = (TextView) find(R.id.tv_nameplate_title);
        // One decoration instance, built from the qb_px_4 dimension, is shared by both rows so
        // their item spacing matches.
        ListItemDecoration listItemDecoration = new ListItemDecoration(0, ResHelper.getDimensionPixelSize(R.dimen.qb_px_4), 0, 0);
        this.rvJixingPlate = (RecyclerView) find(R.id.rv_jixing_nameplate);
        this.rvJixingPlate.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        this.rvJixingPlate.addItemDecoration(listItemDecoration);
        this.jixingAdapter = new NamePlateAdapter();
        this.rvJixingPlate.setAdapter(this.jixingAdapter);
        this.jixingAdapter.setOnItemClickListener(new NamePlateClickListener(this));
        this.tvLightPlate = (TextView) find(R.id.tv_light_nameplate);
        this.rvLightPlate = (RecyclerView) find(R.id.rv_light_nameplate);
        this.rvLightPlate.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        this.rvLightPlate.addItemDecoration(listItemDecoration);
        this.lightAdapter = new NamePlateAdapter();
        this.rvLightPlate.setAdapter(this.lightAdapter);
        // Light-row clicks reach onLightPlateClick through dispatchLightPlateClick.
        this.lightAdapter.setOnItemClickListener(new NamePlateItemClickListener(this));
    }

    /**
     * Opens the user assembly's tips dialog with the gift wall title string and the gift wall
     * config description, which is empty when no config is loaded.
     */
    private void onDescClick(View view) {
        AssemblyServer.get(IUserAssembly.class)
                .showGiftIluTipsDialog(getContext(), ResHelper.getString(R.string.sk_gift_wall_desc),
                        this.namePlateVM.getGiftWallDesc());
    }

    private void onCancelClick(View view) {
        finish();
    }

    /**
     * Both row handlers only hand the model to switchWearing. That method ignores it unless the
     * plate is lit, not already worn, and the panel shows the logged-in user's own wall.
     */
    private void onJixingPlateClick(View view, NPAdapterModel model) {
        this.namePlateVM.switchWearing(model);
    }

    private void onLightPlateClick(View view, NPAdapterModel model) {
        this.namePlateVM.switchWearing(model);
    }

    @Override
    public int inflateId() {
        return R.layout.view_nameplate;
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

    @Override
    public void show(IFragmentLayoutManager iFragmentLayoutManager) {
        super.show(iFragmentLayoutManager);
        // Logs a screen-view event after the base class has shown the panel, once per show call.
        new EventBuilder("AppViewScreen").addParam("url", "snake://giftPlate").execute(4);
    }

    /**
     * Builds a new panel from the given data and hands it to FragmentUtil. The menu info object is
     * passed on to the view model, which may change its worn nameplate id.
     */
    public static void show(Context context, UserGiftMenuInfo userGiftMenuInfo, GWDetailInfo gWDetailInfo) {
        FragmentUtil.show(context, new NamePlateFragment(context, userGiftMenuInfo, gWDetailInfo));
    }

    // Entry point for the light nameplate list's item click listener
    public static void dispatchLightPlateClick(NamePlateFragment fragment, View view, NPAdapterModel model) {
        fragment.onLightPlateClick(view, model);
    }

    // Entry point for the jixing nameplate list's item click listener
    public static void dispatchJixingPlateClick(NamePlateFragment fragment, View view, NPAdapterModel model) {
        fragment.onJixingPlateClick(view, model);
    }
}
