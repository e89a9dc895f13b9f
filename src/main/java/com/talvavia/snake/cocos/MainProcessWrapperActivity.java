/*
 * A transparent landscape activity that carries out one Cocos request in the main process. start()
 * packs the request into the "data" and "action" extras. onCreate builds a fragment container and
 * dispatches the action once through dealWithActions to jump, buy or award handlers. The activity
 * then stays open while fragments, dialogs or a buyProduct flow are active. Fragment-removal and
 * dialog-count listeners call check2Finish, and some handlers finish directly after sending their
 * results back through UnityBindPublisher.
 */
package com.talvavia.snake.cocos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.daltetec.share.WeShareUtil;
import com.talvavia.ad.utils.ScreenUtil;
import com.talvavia.snake.R;
import com.talvavia.snake.app.platform.DefaultChannelPlugin;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentManagerBase;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.IFragmentManagerProvider;
import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.model.eventbus.RefreshCoinEvent;
import com.talvavia.snake.model.manager.article.CurrencyHelper;
import com.talvavia.snake.module.jump.LinkHelper;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.pay.api.PayApi;
import com.talvavia.snake.module.pay.api.PaySence;
import com.talvavia.snake.module.pay.callback.PayCallback;
import com.talvavia.snake.module.pay.ui.BuyAppleView;
import com.talvavia.snake.system.policy.PolicyToastHolder;
import com.talvavia.snake.ui.activity.BaseActivity;
import com.talvavia.snake.ui.dialog.DialogManager;
import com.talvavia.snake.ui.fragment.FragmentManagerWrapper;
import com.talvavia.snake.ui.widget.progressdialog.ProgressDialogUtil;
import com.talvavia.snake.unity.UnityBindPublisher;
import com.talvavia.snake.unity.model.DataModel;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主进程中的容器Activity，处理Cocos发来的动作
 */
public class MainProcessWrapperActivity extends BaseActivity implements IFragmentManagerProvider, DialogManager.DialogCountChangedListener {
    /**
     * Created lazily on the UI thread by showLoading and reused for later calls.
     */
    private ProgressDialogUtil progressLoading;
    private FragmentManagerWrapper fragmentManagerWrapper;
    /**
     * Set by jump() from JumpManager.isJumpActivity. onResume finishes the activity whenever it is
     * true.
     */
    private boolean isJumpActivity = false;
    /**
     * True from the moment a buyProduct request starts until its completion callback runs. While
     * true, neither check2Finish nor a tap on the container closes the activity.
     */
    private boolean isDealBuyProductV2 = false;


    /**
     * Closes only when no fragment records remain, no dialogs are registered for this activity, no
     * buyProduct flow is pending, and the activity is not already finishing. Any throwable is
     * printed instead of propagated.
     */
    private void check2Finish() {
        try {
            if (fragmentManagerWrapper.getFragmentRecords().size() == 0 && DialogManager.isNoDialog(MainProcessWrapperActivity.this) && !isDealBuyProductV2 && !isFinishing()) {
                finish();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Left empty so the back key never closes the activity; it ends only through the finish paths.
     */
    @Override
    public void onBackPressed() {
        // disable back pressed
    }


    //每次切换到前台 检查目标Activity
    @Override
    protected void onResume() {
        super.onResume();
        // jump() sets the flag synchronously inside onCreate, so this check also applies to the
        // first resume after creation.
        if (isJumpActivity) {
            finish();
        }
    }


    @Override
    public void finish() {
        super.finish();
        // Every close path, including direct finish() calls in the handlers, passes through here,
        // so the toast cleanup runs each time.
        PolicyToastHolder.clearToast(100L);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results both to the share utility and to the channel plugin, so either can
        // handle results of activities launched from here.
        WeShareUtil.onActivityResult(requestCode, resultCode, data);

        DefaultChannelPlugin.sChannelPlugin.onPluginPlatformActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The sensor-landscape request is skipped only when the device runs API level 26
        // (Build.VERSION_CODES.O).
        if (android.os.Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        setContentView(R.layout.activity_wrapper);
        ScreenUtil.hideBottomUIMenu(this);

        FrameLayout f = findViewById(R.id.fragment_container);
        fragmentManagerWrapper = new FragmentManagerWrapper(f);
        // 点击空白处关闭
        f.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isDealBuyProductV2) {
                    finish();
                }
            }
        });
        ScreenUtil.autoHideBottomUIMenu(this);

        // Dispatch runs before DialogManager.register and before the fragment-remove listener is
        // set, so changes that happen synchronously during dispatch do not trigger check2Finish
        // through those listeners.
        dealWithActions();

        DialogManager.register(this);
        fragmentManagerWrapper.setFragmentRemoveListener(new FragmentManagerWrapper.IFragmentRemoveListener() {
            @Override
            public void onAllFragRemoved() {
                check2Finish();
            }
        });

    }

    private void dealWithActions() {
        // If data is null, action is null, or data does not parse as a JSON object, no branch runs
        // and the activity stays open until it is tapped.
        String data = getIntent().getStringExtra("data");
        String action = getIntent().getStringExtra("action");
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (data != null && action != null && jsonObject != null) {
            Log.e("999", "---------> MainProcessWrapperActivity dealWithActions" + data);
            // Any unrecognized action is logged and closes the activity immediately.
            switch (action) {
                //打开界面界面
                case "jump":
                    jump(jsonObject);
                    break;
                case "buy_apple":
                    CocosReqProcessor.checkCurrency2Pay(this, action, jsonObject);
                    break;
                case "buy":
                    CocosReqProcessor.buyApple(this, action, data);
                    break;
                case "buyProduct":
                    // The loading dialog is shown only when the channel does not use official pay,
                    // and the same check decides whether it is hidden later.
                    if (!DefaultChannelPlugin.sChannelPlugin.useOfficialPay()) {
                        showLoading();
                    }
                    // The flag is set before the request starts, so check2Finish and tap-to-close
                    // are blocked for the whole purchase.
                    isDealBuyProductV2 = true;
                    CocosReqProcessor.buyProduct(this, action, data, () -> {
                        isDealBuyProductV2 = false;
                        // After a 50 ms delay the loading dialog is hidden if it was shown, and
                        // check2Finish runs, which can now succeed because the flag was cleared.
                        MainHandlerUtil.postDelay(() -> {
                            if (!DefaultChannelPlugin.sChannelPlugin.useOfficialPay()) {
                                hideLoading();
                            }
                            check2Finish();
                        }, 50);
                    });
                    break;
                // The numeric actions "11" and "9" go to this activity's own methods instead of
                // CocosReqProcessor.
                case "11":
                    showBuyAppleDialog(jsonObject);
                    break;
                case "9":
                    checkCurrency2Pay(jsonObject);
                    break;
                case "alert_award":
                    // When the award flow reports completion, the activity closes only if
                    // check2Finish's conditions hold.
                    CocosReqProcessor.alertAward(this, data, () -> {
                        check2Finish();
                    });
                    break;
                default:
                    Log.e("999", "---------> MainProcessWrapperActivity no accept action" + data);
                    finish();
                    break;
            }
        }
    }


    /**
     * jump
     */
    private void jump(JSONObject jsonObject) {
        try {
            // Without a "url" key nothing happens, and the activity waits for fragments, dialogs
            // or a tap to close it.
            if (jsonObject.has("url")) {
                String url = jsonObject.getString("url");
                // If there is no fragment manager or the URL has no scheme, the activity finishes
                // and returns. If it is already finishing, the branch is skipped and the jump
                // still proceeds.
                if (FragmentUtil.getFragmentManager(this) != null && !TextUtils.isEmpty(LinkHelper.getUrlScheme(url))) {
                    // 确定跳转成功
                } else if (!isFinishing()) {
                    // 确定跳转失败
                    finish();
                    return;
                }
                // The flag is recorded before the jump is posted to the main handler, and the jump
                // itself runs on a later loop pass with request code 11.
                isJumpActivity = JumpManager.isJumpActivity(url);
                MainHandlerUtil.post(() -> {
                    JumpManager.doJumpByUrl(this, url, 11);
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 购买苹果 11
    private void showBuyAppleDialog(JSONObject jsonObject) {
        // The callback model is built from the request before the view is shown, and the finish
        // listener fills and sends it.
        DataModel model = UnityBindPublisher.createNativeCallBackModel(jsonObject);
        try {
            BuyAppleView view = new BuyAppleView(this);
            view.setPayCallback(new PayCallback() {
                @Override
                public void onSuccess(AppleInfo appleInfo) {
                    // Only a successful purchase posts RefreshCoinEvent; a failure is ignored, and
                    // closing is left to the finish listener.
                    EventBus.getDefault().post(new RefreshCoinEvent());
                }

                @Override
                public void onFail(String msg) {

                }
            });
            view.setOnFinishListener(() -> {
                // On close, the current diamond count from LoginHelper is reported as apple_count,
                // and then the activity finishes.
                int apple = LoginHelper.getDiamond();
                model.addParam("apple_count", apple);
                UnityBindPublisher.sendMessage(model);
                finish();
            });
            FragmentUtil.show(this, view);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    /**
     * 启动入口
     */
    public static void start(Activity activity, String data, String action) {
        // A null activity is ignored. The extra names "data" and "action" must match the keys that
        // dealWithActions reads.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, MainProcessWrapperActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("action", action);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The activity is unregistered first and the DialogManager cleanup runs afterwards; any
        // throwable from that cleanup is only printed.
        DialogManager.unregister(this);
        try {
            DialogManager.onDestroy(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDialogCountChange(Context context, int count) {
        // Reacts only when the context resolves to this activity and its dialog count has dropped
        // to zero.
        if (ContextUtil.scanActivity(context) == this && count == 0) {
            check2Finish();
        }
    }

    // ---------------------------Loading---------------------------

    private void showLoading() {
        // Runs on the UI thread, so it may be called from any thread.
        MainHandlerUtil.runOnUiThread(() -> {
            if (progressLoading == null) {
                progressLoading = new ProgressDialogUtil();
            }
            progressLoading.showLoading(this, null, false);
        });
    }

    private void hideLoading() {
        MainHandlerUtil.runOnUiThread(() -> {
            if (progressLoading != null && progressLoading.isShowing()) {
                progressLoading.hideLoading();
            }
        });
    }

    /**
     * Handles action "9". It checks the balance or pays through PayApi and reports the remaining
     * balance of currencyType back through UnityBindPublisher.
     */
    public void checkCurrency2Pay(JSONObject jsonObject) {
        DataModel model = UnityBindPublisher.createNativeCallBackModel(jsonObject);
        try {
            // seq is only type-checked: a non-integer seq throws JSONException and aborts the
            // whole payment.
            if (jsonObject.has("seq")) {
                // 校验 seq 字段格式
                jsonObject.getInt("seq");
            }
            // goalPrice, currencyType, buySource and source are all required. If one is missing,
            // the JSONException is printed, no reply is sent, and the activity stays open.
            int goalPrice = jsonObject.getInt("goalPrice");
            int currencyType = jsonObject.getInt("currencyType");
            int buySource = jsonObject.getInt("buySource");
            String source = jsonObject.getString("source");
            PayApi.checkCurrency2Pay(this, currencyType, goalPrice, "LP00", PaySence.create(buySource).setSceneV2(source), new PayCallback() {
                @Override
                public void onSuccess(AppleInfo appleInfo) {
                    long num = CurrencyHelper.getCurrencyNum(currencyType);
                    model.addParam("remain", num);
                    UnityBindPublisher.sendMessage(model);
                    finish();
                }

                @Override
                public void onFail(String msg) {
                    // Waits 50 ms and then checks for fragments. If one is open, the activity
                    // stays and no reply is sent yet; otherwise the remaining balance is sent and
                    // the activity finishes.
                    MainHandlerUtil.postDelay(() -> {
                        // 有余额不足弹窗拉起，不退出
                        if (checkNewFragment()) {
                            return;
                        }
                        long num = CurrencyHelper.getCurrencyNum(currencyType);
                        model.addParam("remain", num);
                        UnityBindPublisher.sendMessage(model);
                        finish();
                    }, 50);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean checkNewFragment() {
        // Returns true when the fragment manager resolved for this activity holds any record.
        int fragmentSize = FragmentUtil.getFragmentManager(this).getFragmentRecords().size();
        if (fragmentSize > 0) {
            return true;
        }
        return false;
    }

    @Override
    public FragmentManagerBase getFragmentManagerBase() {
        return fragmentManagerWrapper;
    }
}
