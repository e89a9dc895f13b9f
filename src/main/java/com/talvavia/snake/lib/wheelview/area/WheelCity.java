/*
 * Dialog for picking a province and then a city on two linked wheels. init loads the province
 * names and the city lists, where entry i is a comma-separated list for province i, and starts
 * both wheels at their middle entries. show builds the dialog, applies any preselected names
 * through setProvinceAndCity, and then wires the wheels in bindUI, which reads the indexes that
 * step leaves behind. Once a scroll of the province wheel settles, the city wheel is rebuilt for
 * the new province. Confirm passes the dialog to the callback, which reads the choice through
 * getProvince and getCity, and then closes it.
 */
package com.talvavia.snake.lib.wheelview.area;

import android.content.Context;
import android.view.View;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.lib.widget.wheelview.OnWheelChangedListener;
import com.talvavia.snake.lib.widget.wheelview.OnWheelScrollListener;
import com.talvavia.snake.lib.widget.wheelview.WheelView;
import com.talvavia.snake.ui.dialog.v1.DialogSmallSizeFragment;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WheelCity extends DialogSmallSizeFragment {

    /**
     * countries holds the province names; cities[i] holds the city names of province i.
     */
    private String countries[] = null;
    private String cities[][] = null;

    private WheelView wv_province, wv_city;
    private AreaAdapter provinceAdapter = null,cityAdapter = null;

    public WheelCity(Context context) {
        super(context);
        init();
    }

    private void init() {
        getTitle().setText("选择城市");
        countries = getResources().getStringArray(R.array.province);
        List<String> list = new ArrayList<String>();
        Collections.addAll(list, countries);
        // For a non-empty array this returns a copy of the same length.
        countries = list.toArray(new String[1]);
        cities = new String[countries.length][];
        // Starts on the middle province; with 5 provinces that is index 2.
        currentProvince = countries.length / 2;
        textSize = ScreenUtil.dip2px(10);
        String temp[] = getResources().getStringArray(R.array.city);
        // The city array must have no more entries than the province array, in the same order, or
        // the write into cities[i] throws.
        for (int i = 0; i < temp.length; i++) {
            String city[] = temp[i].split(",");
            cities[i] = city;
        }
        currentCity = cities[currentProvince].length / 2;
        findViewById(R.id.dialog_confirm_btn).setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                // The callback gets the dialog itself, so it reads the selection before close
                // runs.
                if (mCallback != null) {
                    mCallback.onSuccess(WheelCity.this);
                }
                close();
            }
        });
        findViewById(R.id.dialog_cancel_btn).setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                close();
            }
        });
    }

    public static void show(Context context,String province,String city,WheelCityCallback iCallback){
        WheelCity wheelCity = new WheelCity(context);
        // This must run before bindUI, which positions both wheels from currentProvince and
        // currentCity.
        wheelCity.setProvinceAndCity(province,city);
        wheelCity.bindUI(iCallback);
        FragmentUtil.show(context,wheelCity);
    }

    /**
     * Builds a new adapter for every province change. The previous city index is kept if it fits,
     * otherwise the middle is used: currentCity 5 with a 4-city province selects index 2.
     */
    private void updateCities(WheelView cities_wv,String cities[][], int index) {
        cityAdapter = new AreaAdapter(getContext(),cities[index]);
        // The bold row and the selected row use the same rule, so they always match.
        cityAdapter.setCurrent(currentCity < cities[index].length ? currentCity : cities[index].length / 2);
        cities_wv.setViewAdapter(cityAdapter);
        if(currentCity < cities[index].length){
            cities_wv.setCurrentItem(currentCity);
        }else {
            cities_wv.setCurrentItem(cities[index].length / 2);
        }
    }

    public void bindUI(WheelCityCallback iCallback){
        mCallback = iCallback;
        wv_province = (WheelView) findViewById(R.id.province);
        wv_city = (WheelView) findViewById(R.id.city);
        // Created only once, so repeated bindUI calls reuse the province adapter.
        if(provinceAdapter == null){
            provinceAdapter = new AreaAdapter(getContext(),countries);
        }
        provinceAdapter.setCurrent(currentProvince);
        wv_province.setViewAdapter(provinceAdapter);
        wv_province.setVisibleItems(3);
        wv_province.setCurrentItem(currentProvince);
        wv_city.setVisibleItems(3);
        wv_province.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // While a scroll is running, the city wheel is not rebuilt on every step.
                // onScrollingFinished rebuilds it once when the scroll settles.
                if (!scrolling) {
                    updateCities(wv_city,cities, newValue);
                }
            }
        });
        wv_province.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                scrolling = true;
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                scrolling = false;
                if(provinceAdapter != null){
                    // Moves the bold mark to the settled row and redraws the province wheel before
                    // the city list is swapped.
                    provinceAdapter.setCurrent(wv_province.getCurrentItem());
                }
                wv_province.notifyDatasetChanged();
                updateCities(wv_city,cities, wv_province.getCurrentItem());
            }
        });
        wv_city.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                if(cityAdapter != null){
                    cityAdapter.setCurrent(wv_city.getCurrentItem());
                }
                wv_city.notifyDatasetChanged();
            }
        });
        wv_province.setCurrentItem(currentProvince);
        // Fills the city wheel for the starting province directly rather than waiting for a wheel
        // event.
        updateCities(wv_city,cities, currentProvince);
    }

	private WheelCityCallback mCallback;

    public interface WheelCityCallback {
        public void onSuccess(WheelCity wheel);
        public void onFailure();
    }

    /**
     * Reads both wheel positions, stores them back into currentProvince and currentCity, and
     * returns "" if the wheels are unbound or the index is out of range.
     */
    public String getCity() {
        String city = "";
        try {
            currentProvince = wv_province.getCurrentItem();
            currentCity = wv_city.getCurrentItem();
            city = this.cities[currentProvince][currentCity];
        } catch (Throwable e) {
        }
        return city;
    }

    public String getProvince() {
        String pro = "";
        try {
            currentProvince = wv_province.getCurrentItem();
            pro =  this.countries[currentProvince];
        } catch (Throwable e) {
        }
        return pro;
    }

    /**
     * Each 省 or 市 character is removed. The province becomes the first one whose name contains the
     * rest, and the city is then matched the same way within it. An empty province changes
     * nothing, and no match keeps the earlier index. A null argument throws in replace.
     */
    public void setProvinceAndCity(String province , String city) {
        province = province.replace("省","");
        city = city.replace("市","");
        if(!"".equals(province)){
            int i = 0;
            for ( i = 0; i < countries.length; i++){
                if (countries[i].contains(province)) {
                    currentProvince = i;
                    break;
                }
            }
            if(!"".equals(city)){
                for (i = 0; i < cities[currentProvince].length; i++) {
                    if(cities[currentProvince][i].contains(city)){
                        currentCity = i;
                        break;
                    }
                }
            }else {
                // An empty city selects the first city of the matched province.
                currentCity = 0;
            }
        }
    }

    /**
     * Shared by the province listeners, so rebuilds happen only once a scroll has finished.
     */
    private boolean scrolling = false;
    private int currentProvince = 0;
    private int currentCity = 0;
    private int textSize = 0;

    @Override
    protected int onCreateLayoutId() {
        return R.layout.wheel_city_layout;
    }
}
