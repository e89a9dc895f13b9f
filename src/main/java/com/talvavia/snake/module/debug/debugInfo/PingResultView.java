/*
 * Shows which ping result has the lowest rtt and, after a tap, the average and minimum for each
 * location. init inflates the layout and draws the text once; each tap on the text flips
 * showAllRtt and redraws. updatePingResult reads PingUtil's results and copies into each one the
 * ip of the ConfigManager entry with the same location. It then picks the lowest rtt and writes
 * the text. It is public, so callers can redraw at any time.
 */
package com.talvavia.snake.module.debug.debugInfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.PingConfig;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.net.tcp.PingUtil;

import java.util.ArrayList;

/**
 * 延迟结果显示控件
 */
public class PingResultView extends LinearLayout {

    private Context mContext;
    private TextView pingTx;

    /**
     * False shows only the summary line; true adds one line per location. The value is kept across
     * redraws.
     */
    private boolean showAllRtt = false;

    public PingResultView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public PingResultView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.debug_ping_result_view, this);
        pingTx = (TextView) findViewById(R.id.other_ping_info_tx);
        updatePingResult();
        pingTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAllRtt = !showAllRtt;
                updatePingResult();
            }
        });
    }

    /**
     * 更新延迟信息
     */
    public void updatePingResult() {
        ArrayList<PingConfig.IpInfo> iplist = PingUtil.getPingResultIpInfos();
        ArrayList<PingConfig.IpInfo> configlist = ConfigManager.getInstance().getIpInfos();

        // Stays as this fresh object when the list is empty or no rtt is below 10000, and its
        // fields are then printed as they are.
        PingConfig.IpInfo minInfo = new PingConfig.IpInfo();

        // Start bound: results at 10000 or above are never picked. The strict less-than keeps the
        // first of equal values, so for rtts 80, 45, 45 the second entry wins.
        int minrtt = 10000;
        for (PingConfig.IpInfo item : iplist) {
            String arae = item.location;
            // The first config entry with a matching location supplies the ip; results without a
            // match keep their own ip. This writes into the objects returned by PingUtil.
            for (PingConfig.IpInfo iitem : configlist)
                if (iitem.location.equals(arae)) {
                    item.ip = iitem.ip;
                    break;
                }

            if (item.rtt < minrtt) {
                minrtt = item.rtt;
                minInfo = item;
            }
        }

        StringBuilder minContent = new StringBuilder();
        // The wording depends on the pingConfig flag that says whether the average or the minimum
        // is in use.
        minContent.append("当前使用").append(ConfigManager.getInstance().getmConfig()
                .pingConfig.isUseAveragePing() ? "平均值" : "最小值").append(", ms");
        minContent.append("连接到").append(minInfo.location).append(", ").append("rtt=").append(minInfo.rtt);


        if (showAllRtt) {
            // "\r\n" separates the lines of the expanded list.
            minContent.append("\r\n");
            for (PingConfig.IpInfo item : iplist) {
                minContent.append(item.location)
                        .append(": ")
                        .append(item.ip)
                        .append("     ")
                        .append("average/min     ")
                        .append(item.average)
                        .append("/")
                        .append(item.minValue)
                        .append("\r\n");
            }
        }

        pingTx.setText(minContent.toString());
    }
}
