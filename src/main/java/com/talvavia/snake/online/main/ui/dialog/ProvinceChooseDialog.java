/*
 * Lists the provinces from the top-list config, reports the one the user taps through
 * ProvinceSelectedListener, then closes. The inner adapter copies the list once, when init creates
 * it, and marks the row that equals currentProvince.
 */
package com.talvavia.snake.online.main.ui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.TopListConfig;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.ui.dialog.base.DialogContainerView;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import java.util.ArrayList;
import java.util.List;

public class ProvinceChooseDialog extends DialogContainerView {
    /**
     * Read on each getView, so it can be set after construction as long as the rows are bound
     * afterwards.
     */
    public String currentProvince;
    public ProvinceSelectedListener mListener;
    ListView listView;
    TopListConfig topListConfig;

    public ProvinceChooseDialog(Context context) {
        super(context);
        init();
    }

    private void init() {
        FrameLayout.inflate(getContext(), R.layout.dialog_province_choose, this);
        setCloseButtonEnable(R.id.outside_layout);
        listView = findViewById(R.id.list_view);
        // Must come before the adapter is created, because the ProvinceAdapter constructor reads
        // topListConfig.
        topListConfig = ConfigManager.getInstance().getTopListConfig();
        listView.setAdapter(new ProvinceAdapter());
    }

    public void setProvinceSelectedListener(ProvinceSelectedListener listener) {
        mListener = listener;
    }


    public interface ProvinceSelectedListener {
        void onSelectProvince(String province);
    }

    class ProvinceAdapter extends BaseAdapter {
        List<String> data = new ArrayList<>();

        ProvinceAdapter() {
            // A missing config or province list leaves data empty, so getCount is 0 and no rows
            // show.
            if (topListConfig != null) {
                if (topListConfig.provinceList != null) {
                    data.addAll(topListConfig.provinceList);
                }
            }
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_province_choose_item, null);
            }
            TextView textView = convertView.findViewById(R.id.text_view);
            textView.setText(data.get(position));
            // Both branches set the background, and setText above replaces any old text, so a
            // recycled row keeps no marker or highlight from an earlier province.
            if (StringUtil.equal(data.get(position), currentProvince)) {
                textView.append("（已选择）");
                textView.setBackgroundResource(R.drawable.shape_ebecf4);
            } else {
                textView.setBackgroundResource(R.drawable.sel_ebecf4_ffffff);
            }
            // A new listener is set on every bind so its captured position matches this row; with
            // no listener registered, a tap still closes the dialog.
            textView.setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    if (mListener != null) {
                        mListener.onSelectProvince(data.get(position));
                    }
                    close();
                }
            });
            return convertView;
        }
    }
}
