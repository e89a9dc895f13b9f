/*
 * Builds a network debug tab with a chooser that stores an ms location tag and a field for the TCP
 * port. Picking a location saves its tag through DebugPreUtil, calls PingUtil, and redraws both
 * the chooser and the ping results. Confirming a port stores it, clears stored config and exits
 * the app after three seconds. The tag arrays and the label array are matched by index, so all of
 * them must keep the same length and order.
 */
package com.talvavia.snake.module.debug.debugInfo;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.model.manager.configManager.StoreConfigManager;
import com.talvavia.snake.net.tcp.PingUtil;
import com.talvavia.snake.net.tcp.SocketServerManager;
import com.talvavia.snake.storage.sp.DebugPreUtil;
import com.talvavia.snake.ui.dialog.InnerDialogUtil;
import com.talvavia.snake.uiframework.fragment.AutoBindFrameLayout;

/**
 * debug 网络调试视图
 */
public class DebugNetView extends AutoBindFrameLayout {
    DropChooseView msChooseView;
    PingResultView pingResultView;
    EditText tcpPortEt;
    public DebugNetView(@NonNull Context context) {
        this(context, null);
    }

    public DebugNetView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    private static final String DEBUG_TCP_PORT = "debug_tcp_port";
    /**
     * Returns the position of tag in the tag array, or 0 when nothing matches, so null, empty and
     * unknown tags all map to the first label; "SZ" gives 3.
     */
    private int getMsLocationIndex(String tag){
        String[] array = {"", "HZ", "BJ", "SZ", "SH", "QD"};
        int index = 0;
        for(int i = 0; i < array.length; i++){
            if (array[i].equals(tag) == true){
                index = i;
                break;
            }
        }
        return index;
    }

    private void init() {
        //指定ms请求
        initMsChooseView();
        //tcp服务器端口
        int port = SocketServerManager.getInstance().getmPort();
        // Shows the port SocketServerManager currently holds, not the value saved under
        // DEBUG_TCP_PORT.
        tcpPortEt.setText(String.valueOf(port));
    }

    void clickTcpPortBtn(){
        String portText = tcpPortEt.getText().toString().trim();
        // An empty field is saved as port 0.
        if (TextUtils.isEmpty(portText) == true){
            portText = "0";
        }
        int port;
        try {
            // Text such as "80a" fails here and the method returns after the toast, leaving the
            // saved port and config unchanged.
            port = Integer.parseInt(portText);
        } catch (NumberFormatException e) {
            ToastUtil.show("端口号格式不正确");
            return;
        }
        //更新端口号
        DebugPreUtil.setInt(DEBUG_TCP_PORT, port);
        //清空配置
        StoreConfigManager.getInstance().clearAllConfigDataForDebug();
        ToastUtil.show("应用将在3秒后退出并自动重启");
        postDelayed(new Runnable() {
            @Override
            public void run() {
                //自动重启应用
                BaseUrlView.startPendingIntent(getContext());
                // The restart call must come first because nothing after System.exit runs.
                System.exit(0);
            }
        }, 3000);
    }

    @Override
    protected void bindView() {
        super.bindView();
        msChooseView = (DropChooseView) find(R.id.debug_ms_choose_view);
        pingResultView = (PingResultView) find(R.id.debug_ping_result_view);
        tcpPortEt = (EditText) find(R.id.tcp_port_et);
        click(R.id.tcp_sure, view->{clickTcpPortBtn();});
    }

    void initMsChooseView(){
        String keyMs = DebugPreUtil.getString("ms_location", "");
        String descTx = TextUtils.isEmpty(keyMs) ? "选择ms定向地址" : "当前ms定向地址: "+keyMs;
        msChooseView.setDescTx(descTx);
        //更新选择的item
        String[] entriesLocs = {"默认值", "杭州", "北京", "深圳", "上海", "青岛"};
        // A saved tag of "BJ" maps to index 2 and selects the label in that position.
        msChooseView.setSelectionTx(entriesLocs[getMsLocationIndex(keyMs)]);
        msChooseView.setSpinner(entriesLocs, new InnerDialogUtil.DialogItemCallback() {
            @Override
            public void onItemSelect(int index) {
                // Must match the tag array in getMsLocationIndex so that the chosen index maps
                // back to the same tag.
                String[] array = {"", "HZ", "BJ", "SZ", "SH", "QD"};
                // After saving, the chooser is rebuilt from the stored value and registers a fresh
                // callback, and then the ping results are refreshed.
                DebugPreUtil.setString("ms_location", array[index]);
                //立即触发一次地址更新
                PingUtil.uploadAfterBindMatch();
                //重新刷新
                initMsChooseView();
                //重新刷新ping结果集
                pingResultView.updatePingResult();
            }
        });
    }

    @Override
    public int inflateId() {
        return R.layout.view_debug_tab_net;
    }

}
