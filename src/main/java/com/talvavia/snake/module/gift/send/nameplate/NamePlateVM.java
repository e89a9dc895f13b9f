/*
 * Builds the two nameplate lists shown by NamePlateFragment and sends wear requests. init turns
 * each plate in the gift wall config into an NPAdapterModel, takes its lit, worn and tip values
 * from GWDetailInfo and the menu info, and splits the models by isLightPlate into the light and
 * jixing live data. switchWearing calls the wear API. On success it writes the new id into the
 * shared menu info, recomputes the worn flags on the existing models and posts RefreshNPEvent.
 */
package com.talvavia.snake.module.gift.send.nameplate;

import com.talvavia.bizprovider.NetAssemblyExt;
import com.talvavia.net.internal.HttpResult;
import com.talvavia.net.internal.HttpRqBody;
import com.talvavia.snake.app.config.gift.GiftWallConfig;
import com.talvavia.snake.cmpgift.R;
import com.talvavia.snake.model.entity.giftwall.GWDetailInfo;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.gift.send.data.model.UserGiftMenuInfo;
import com.talvavia.snake.module.gift.send.nameplate.event.RefreshNPEvent;
import com.talvavia.snake.module.gift.send.nameplate.model.NPAdapterModel;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.tcp.api.gift.GiftWallApi;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.rxjava.IRxObserver;
import com.talvavia.snake.rxjava.RxLiveData;
import com.talvavia.snake.rxjava.SimpleSingleObserver;
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NamePlateVM extends SKViewModel {
    private final RxLiveData<List<NPAdapterModel>> jixingModels = new RxLiveData();
    private final RxLiveData<List<NPAdapterModel>> lightModels = new RxLiveData();
    /**
     * Read once when the view model is created and may be null. In that case init posts nothing
     * and the description is empty.
     */
    private final GiftWallConfig giftWallConfig = ConfigManager.getInstance().getmConfig().giftWallConfig;
    /**
     * Set by init and read again inside the network callback, hence volatile. It is the caller's
     * object, and a successful wear changes its gift wall nameplate id.
     */
    private volatile UserGiftMenuInfo userGiftMenuInfo;

    public NamePlateVM() {
        // Hands each live data's disposables to addDispose so they are disposed along with the
        // view model.
        addDispose(this.jixingModels.getDisposables());
        addDispose(this.lightModels.getDisposables());
    }

    /**
     * Builds the tip shown under a plate. A plate the config marks as a jixing total plate shows
     * the total star count until its light flag is set, then an empty string. Any other plate
     * shows weekTimes when that is above zero: 3 gives the week tip with 3, while 0 or a plate
     * missing from the detail gives an empty string. Null detail info always gives an empty
     * string.
     */
    private String getWeekDesc(GWDetailInfo gWDetailInfo, int plateId) {
        if (gWDetailInfo == null) {
            return "";
        }
        GiftWallConfig.NamePlate namePlate = this.giftWallConfig != null ? this.giftWallConfig.getNamePlate(plateId) : null;
        String string;
        if (namePlate == null || !namePlate.isJixingTotalPlate()) {
            GWDetailInfo.NamePlate lightedNamePlate = gWDetailInfo.getLightedNamePlate(plateId);
            string = "";
            if (!(lightedNamePlate == null || lightedNamePlate.weekTimes <= 0)) {
                string = ResHelper.getString(R.string.sk_gift_wall_nameplate_week_tip, Integer.valueOf(lightedNamePlate.weekTimes));
            }
            return string;
        } else {
            GWDetailInfo.NamePlate lightedNamePlate = gWDetailInfo.getLightedNamePlate(plateId);
            if (lightedNamePlate != null && lightedNamePlate.light) {
                return "";
            }
            return ResHelper.getString(R.string.sk_gift_wall_nameplate_total_tip, Integer.valueOf(gWDetailInfo.totalStar));
        }
    }

    /**
     * A plate counts as lit only if the detail info has an entry for it and isLighted returns
     * true; null detail info means nothing is lit.
     */
    private boolean lighted(GWDetailInfo gWDetailInfo, int plateId) {
        boolean isLit = false;
        if (gWDetailInfo == null) {
            return false;
        }
        GWDetailInfo.NamePlate lightedNamePlate = gWDetailInfo.getLightedNamePlate(plateId);
        if (lightedNamePlate != null && lightedNamePlate.isLighted()) {
            isLit = true;
        }
        return isLit;
    }

    /**
     * Updates the worn flag in place on the models already held, then publishes so observers get
     * the same lists again. A list that is empty or was never posted is left alone and not
     * republished.
     */
    private void refreshWearingState() {
        if (!(this.jixingModels.getValue() == null || this.jixingModels.getValue().isEmpty())) {
            for (NPAdapterModel npAdapterModel : this.jixingModels.getValue()) {
                npAdapterModel.wearing = wearing(this.userGiftMenuInfo, npAdapterModel.getPlateId());
            }
            this.jixingModels.publish();
        }
        if (!(this.lightModels.getValue() == null || this.lightModels.getValue().isEmpty())) {
            for (NPAdapterModel npAdapterModel : this.lightModels.getValue()) {
                npAdapterModel.wearing = wearing(this.userGiftMenuInfo, npAdapterModel.getPlateId());
            }
            this.lightModels.publish();
        }
    }

    String getGiftWallDesc() {
        return this.giftWallConfig != null ? this.giftWallConfig.desc : "";
    }

    void init(UserGiftMenuInfo userGiftMenuInfo, GWDetailInfo gWDetailInfo) {
        this.userGiftMenuInfo = userGiftMenuInfo;
        // With no config or an empty plate list nothing is posted, so neither show method in the
        // fragment is called.
        List list = this.giftWallConfig != null ? this.giftWallConfig.namePlateList : null;
        if (list != null && !list.isEmpty()) {
            List jixingList = new ArrayList();
            List lightList = new ArrayList();
            Iterator it = list.iterator();
            while (it.hasNext()) {
                GiftWallConfig.NamePlate namePlate = (GiftWallConfig.NamePlate) it.next();
                NPAdapterModel nPAdapterModel = new NPAdapterModel();
                nPAdapterModel.setNamePlate(namePlate);
                // The lit, worn and tip values are computed here once; only the worn flag is
                // recomputed later, by refreshWearingState.
                nPAdapterModel.lighted = lighted(gWDetailInfo, namePlate.id);
                nPAdapterModel.wearing = wearing(userGiftMenuInfo, namePlate.id);
                nPAdapterModel.weekDesc = getWeekDesc(gWDetailInfo, namePlate.id);
                // Every plate that is not a light plate goes to the jixing list, and config order
                // is kept within each list.
                if (namePlate.isLightPlate()) {
                    lightList.add(nPAdapterModel);
                } else {
                    jixingList.add(nPAdapterModel);
                }
            }
            // Both lists are posted even when one is empty, which lets the fragment hide that
            // section.
            this.jixingModels.postValue(jixingList);
            this.lightModels.postValue(lightList);
        }
    }

    void observeJixingNameplate(IRxObserver<List<NPAdapterModel>> iRxObserver) {
        this.jixingModels.observer(iRxObserver);
    }

    void observeLightNameplate(IRxObserver<List<NPAdapterModel>> iRxObserver) {
        this.lightModels.observer(iRxObserver);
    }

    /**
     * Does nothing for a null model, a plate already worn, or a plate not yet lit, so clicking the
     * worn plate does not take it off.
     */
    void switchWearing(NPAdapterModel nPAdapterModel) {
        if (nPAdapterModel != null && !nPAdapterModel.wearing && nPAdapterModel.lighted) {
            wearNamePlate(nPAdapterModel.getPlateId());
        }
    }

    private void wearNamePlate(int plateId) {
        // A request is sent only when the menu info belongs to the logged-in uid, so clicks on
        // another user's wall have no effect.
        if (this.userGiftMenuInfo != null && LoginHelper.getUid().equals(this.userGiftMenuInfo.uid)) {
            // The plate id goes into the body as a string under the key id. The result is observed
            // on the main thread, so the callback updates the live data from that thread.
            NetAssemblyExt.getApi(GiftWallApi.class).wearNameplate(HttpRqBody.create().put("id", String.valueOf(plateId)).build()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSingleObserver<HttpResult<Object>>() {
                @Override
                public void onError(@NonNull Throwable th) {
                    super.onError(th);
                }

                @Override
                public void onSuccess(@NonNull HttpResult httpResult) {
                    super.onSuccess(httpResult);
                    // A response that arrives but is not a success leaves every flag unchanged.
                    if (httpResult.isSuccess()) {
                        if (!(NamePlateVM.this.userGiftMenuInfo == null || NamePlateVM.this.userGiftMenuInfo.giftWallInfo == null)) {
                            // Storing the new id in the shared menu info makes wearing() report
                            // this plate as worn and the previous one as not worn.
                            NamePlateVM.this.userGiftMenuInfo.giftWallInfo.namePlateId = plateId;
                        }
                        NamePlateVM.this.refreshWearingState();
                        // Posted on the default EventBus for subscribers outside this class.
                        EventBus.getDefault().post(new RefreshNPEvent());
                    }
                }
            });
        }
    }

    /**
     * True only when the menu info holds a gift wall id above zero that equals plateId. For
     * example, id 0 means no plate is worn, and id 5 marks plate 5 and no other.
     */
    private boolean wearing(UserGiftMenuInfo userGiftMenuInfo, int plateId) {
        return (userGiftMenuInfo == null || userGiftMenuInfo.giftWallInfo == null || userGiftMenuInfo.giftWallInfo.namePlateId <= 0 || userGiftMenuInfo.giftWallInfo.namePlateId != plateId) ? false : true;
    }
}
