/*
 * Debug panel for switching the API base URL in three ways: one button per predefined
 * UrlDef.UrlList row, a typed URL, or a test-server list fetched over the network into a spinner.
 * Every switch ends in refreshBaseUrl. That method stores the URL and the environment flags,
 * clears store config, logs out, and three seconds later schedules a relaunch through AlarmManager
 * and exits the process. A separate control runs the shell command pm clear on a fixed package.
 * init inflates and binds all views first, because showUrlList, update and the request callbacks
 * all use them.
 */
package com.talvavia.snake.module.debug.debugInfo;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.talvavia.net.internal.HttpResult;
import com.talvavia.net.internal.HttpRqBody;
import com.talvavia.snake.R;
import com.talvavia.snake.app.UrlConfig;
import com.talvavia.snake.app.activity.StartActivity;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.net.INetAssembly;
import com.talvavia.snake.helper.other.PackageHelper;
import com.talvavia.snake.lib.util.framework.ClipboardUtil;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.model.define.UrlDef;
import com.talvavia.snake.model.entity.tool.PTEServerResult;
import com.talvavia.snake.model.manager.configManager.StoreConfigManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.http.api.DebugApi;
import com.talvavia.snake.rxjava.RxLifeDisposeExt;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.rxjava.SimpleSingleObserver;
import com.talvavia.snake.storage.sp.DebugPreUtil;
import com.talvavia.snake.system.policy.UserPolicyApi2;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class BaseUrlView extends LinearLayout {
    Context mContext;

    /**
     * Each row is read as index 0 = display name and index 1 = base URL, so every row needs at
     * least two entries.
     */
    public static final String[][] UrlList = UrlDef.UrlList;

    private TextView curUrlTx;

    TextView urlEditTx;
    TextView urlEditBt;
    private TextView clearAppDataTv;

    LinearLayout urlContainerLayout;


    public BaseUrlView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public BaseUrlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    /**
     * 清除app持久化数据
     *
     * @param packageName 应用的包名
     * @return 执行清除命令的进程，执行失败时为 null
     */
    public static Process clearAppUserData(String packageName) {
        // Runtime.exec returns as soon as the command is started, so "SUCCESS" only means the
        // process was launched, not that the data was cleared.
        Process process = execRuntimeProcess("pm clear " + packageName);

        if (process == null) {
            LogUtils.e("ssssss", "Clear app data packageName:" + packageName + ", FAILED !");
        } else {
            LogUtils.e("ssssss", "Clear app data packageName:" + packageName + ", SUCCESS !");
        }

        return process;
    }

    /**
     * Returns null when exec throws IOException; clearAppUserData treats null as failure.
     */
    public static Process execRuntimeProcess(String cmd) {
        Process process = null;

        try {
            process = Runtime.getRuntime().exec(cmd);
        } catch (IOException e) {
            LogUtils.e("ssssss", "exec Runtime commond:" + cmd + ", IOException" + e);
            e.printStackTrace();
        }

        LogUtils.e("ssssss", "exec Runtime commond:" + cmd + ", Process:" + process);
        return process;
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.debug_base_url_view, this);
        curUrlTx = findViewById(R.id.other_cur_url_tx);
        urlEditBt = findViewById(R.id.other_url_bt);
        urlEditTx = findViewById(R.id.other_url_edit);
        urlContainerLayout = findViewById(R.id.debug_url_container_layout);
        clearAppDataTv = findViewById(R.id.clear_app_data_tv);
        // These two fields are declared further down but must be bound here, before reqPteUrlList,
        // whose callbacks use them.
        layoutServer = findViewById(R.id.layout_server);
        serverSpinner = findViewById(R.id.server_spinner);

        showUrlList();
        update();
        reqPteUrlList();
    }

    /**
     * Does nothing for a null context; newBaseUrl must not be null, because equals is called on
     * it.
     */
    public static void refreshBaseUrl(Context context, String newBaseUrl) {
        if (context == null) {
            return;
        }

        //存储baseUrl
        DebugPreUtil.setString("base_url_v2", newBaseUrl);

        //水印
        boolean isDebugBaseUrl = !newBaseUrl.equals("https://api.game.example/");
        // Any URL other than that single hard-coded one turns on both the watermark flag and the
        // debug-environment flag; that exact URL turns both off.
        DebugPreUtil.setBoolean("KEY_WATER_MASK_OPEN", isDebugBaseUrl);
        //测试环境
        DebugPreUtil.setBoolean("is_debug_env_v2", isDebugBaseUrl);

        //清除store相关数据
        StoreConfigManager.getInstance().clearAllConfigDataForDebug();

        // The store data is cleared and the user logged out before the restart, so the new process
        // starts without state from the old server.
        LoginHelper.logout();
        //重启应用
        ToastUtil.show("应用将在3秒后退出并自动重启");
        // After 3000 ms on the UI thread, the relaunch alarm is set first and the process is
        // killed second; the reverse order would leave nothing to restart the app.
        RxSchedulers.runUI(() -> {
            startPendingIntent(context);
            // 结束应用
            System.exit(0);
        }, 3 * 1000, TimeUnit.MILLISECONDS);
    }

    /**
     * 请求测试环境列表
     */
    private void reqPteUrlList() {
        // The request runs on MiddleIOScheduler and is observed on the main thread. Success fills
        // the spinner, and any error hides the server panel. Disposal is bound to this view
        // through RxLifeDisposeExt.
        AssemblyServer.get(INetAssembly.class).getApi(DebugApi.class).getPteServerList(HttpRqBody.create().build())
                .map(HttpResult::getData)
                .subscribeOn(RxSchedulers.MiddleIOScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(response -> showPteServerList(response.list))
                .doOnError(throwable -> {
                    // Hides the spinner panel, so on failure only the static URL buttons and the
                    // manual entry remain.
                    layoutServer.setVisibility(View.GONE);
                })
                .subscribe(new SimpleSingleObserver<>(RxLifeDisposeExt.bind(this)));
    }

    /**
     * Stays null until the spinner reports a selection; until then the submit click does nothing.
     */
    private PTEServerResult.PTEServerInfo selectServerInfo;
    private LinearLayout layoutServer;
    private Spinner serverSpinner;

    /**
     * A null list hides the panel. An empty list shows it with nothing to pick, so submit stays a
     * no-op.
     */
    private void showPteServerList(List<PTEServerResult.PTEServerInfo> list) {
        if (list == null) {
            layoutServer.setVisibility(View.GONE);
            return;
        }

        layoutServer.setVisibility(View.VISIBLE);
        findViewById(R.id.tv_server_submit).setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                if (selectServerInfo != null) {
                    setLocalUrl(selectServerInfo.address);
                }
            }
        });

        // 创建适配器、设置选择监听之后，再设置数据。因为这样设置数据会自动选择index=0的数据，进而触发选择监听
        ServerUrlSpinnerAdapter adapter = new ServerUrlSpinnerAdapter();
        serverSpinner.setAdapter(adapter);
        serverSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Drops out-of-range positions instead of letting list.get throw.
                if (position >= 0 && position <= list.size() - 1) {
                    selectServerInfo = list.get(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        adapter.setData(list);
    }

    /**
     * 根据url列表显示切换的button
     */
    private void showUrlList() {
        // Each button shows "name : url". A click switches to that URL and restarts; a long click
        // only copies the URL and consumes the event.
        for (int i = 0; i < UrlList.length; i++) {
            final String[] urlData = UrlList[i];
            Button button = new Button(getContext());
            button.setTextColor(0xffffffff);
            button.setBackgroundResource(R.drawable.shape_7793ed_corners4);
            button.setMinHeight(ScreenUtil.dip2px(30));
            button.setMinWidth(ScreenUtil.dip2px(200));
            button.setText(String.format("%s : %s", urlData[0], urlData[1]));
            button.setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View view) {
                    refreshBaseUrl(mContext, urlData[1]);
                }
            });

            button.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ClipboardUtil.put(v.getContext(), urlData[1]);
                    ToastUtil.show("复制成功：" + urlData[1]);
                    return true;
                }
            });
            button.setPadding(ScreenUtil.dip2px(15), 0, ScreenUtil.dip2px(15), 0);
            LinearLayout.LayoutParams btParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            btParam.topMargin = ScreenUtil.dip2px(5);
            urlContainerLayout.addView(button, btParam);
        }
    }

    private void setLocalUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            ToastUtil.show("url为空");
            return;
        }

        if (!(url.startsWith("http://") || url.startsWith("https://"))) {
            url = "http://" + url;
        }

        if (!url.endsWith("/")) {
            url = url + "/";
        }

        refreshBaseUrl(mContext, url);
    }

    /**
     * Shows UrlConfig.K_API_URL, the URL currently in use, not one just picked, since picking
     * restarts the app. Calling this again only re-sets the same listener.
     */
    public void update() {
        curUrlTx.setText("当前地址: " + UrlConfig.K_API_URL + "  是否测试环境：" + PackageHelper.isDebugEnv());
        urlEditBt.setOnClickListener(clickListener);
        clearAppDataTv.setOnClickListener(clickListener);
    }

    /**
     * Relaunches the launch activity with CLEAR_TOP inside the running process, without the
     * alarm-and-exit used by refreshBaseUrl.
     */
    public static void restartApp(Context context) {
        // 获取PackageManager
        PackageManager packageManager = context.getPackageManager();
        // 获取启动应用的意图
        Intent intent = UserPolicyApi2.getLaunchIntentForPackage(context.getPackageName());
        // 设置Intent标志，清除顶部任务
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // 启动应用
        context.startActivity(intent);

    }


    /**
     * One listener shared by two views, which it tells apart by identity: the submit button reads
     * the typed URL, and the clear-data text runs pm clear.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == urlEditBt) {
                String url = urlEditTx.getText().toString();
                setLocalUrl(url);
            } else if (v == clearAppDataTv) {
                clearAppUserData("com.talvavia.snake.aligames");
            }
        }
    };

    /**
     * Request code 0 and an explicit StartActivity intent. The FLAG_IMMUTABLE flag is added only
     * on API 23 and above. The RTC alarm fires 500 ms after the current wall-clock time and does
     * not wake a sleeping device.
     */
    public static void startPendingIntent(Context context) {
        Intent restartIntent = new Intent(context, StartActivity.class);
        // 设置Intent标志，新任务启动并清除顶部任务
        restartIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, restartIntent, Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);

        // 使用PendingIntent的时候，需要设置AlarmManager
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // 在指定时间启动恢复的Activity
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 500, pendingIntent);
    }
}
