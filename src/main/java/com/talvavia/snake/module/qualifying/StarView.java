/*
 * Draws a tier's stars in one horizontal row. Ranges of up to five stars show as separate lit and
 * grey star images; larger ranges and challengers show a single star followed by an "x" count.
 * init inflates the layout and caches the five star images, the single star and the count text,
 * and refresh recomputes and redraws them on each call. The challenger flag is passed through
 * QualifyingManage before it chooses the layout.
 */
package com.talvavia.snake.module.qualifying;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.app.config.RankConfig;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.profile.R;

/**
 * 横向的星星view
 */
public class StarView extends LinearLayout{
    private Context mContext;
    /**
     * Its size of five matches the columnCount <= 5 limit that refresh uses for separate stars.
     */
    private ImageView[] starList = new ImageView[5];
    private ImageView starImg;//超过5颗星用
    public TextView starNumTx;//超过5颗星用

    public StarView(Context context, AttributeSet attributeSet) {
        super(context,attributeSet);
        mContext = context;
        init();
    }

    public StarView(Context context) {
        super(context);
        mContext = context;
        init();
    }


    private void init(){
        LayoutInflater.from(mContext).inflate(R.layout.star_view, this);
        starList[0] = (ImageView) findViewById(R.id.star_img1);
        starList[1] = (ImageView) findViewById(R.id.star_img2);
        starList[2] = (ImageView) findViewById(R.id.star_img3);
        starList[3] = (ImageView) findViewById(R.id.star_img4);
        starList[4] = (ImageView) findViewById(R.id.star_img5);
        starImg = (ImageView) findViewById(R.id.star_img);
        starNumTx = (TextView) findViewById(R.id.star_number_tx);
    }

    /**
     * 刷新星星个数
     * @param levelInfo 段位信息
     * @param curStar 当前星星
     * @param isChallenger 是否为挑战者
     */
    public void refresh(RankConfig.LevelInfo levelInfo, int curStar, boolean isChallenger){
        // Takes the tier's star range and passes it to the numeric overload.
        refresh(levelInfo.star_start_num, levelInfo.star_end_num ,curStar, isChallenger);
    }

    public void refresh(int startStar, int endStar ,int currentStar, boolean isChallenger){
        int columnCount = 0;//分为多少列
        int light = 0;//几颗星星显示
        // Uses the same rule as StarAngleView: a range starting at 0 leaves out 0, and any other
        // range counts both ends.
        if(startStar == 0){//从0开始的话，要是0为第一颗星星
            columnCount = endStar - startStar;
            light = currentStar - startStar;
        }else{
            columnCount = endStar - startStar + 1;
            light = currentStar - startStar + 1;
        }
        // The caller's flag is replaced by what QualifyingManage returns for that flag and star
        // count, and only this result decides the layout below.
        isChallenger = QualifyingManage.getInstance().isChallenger(isChallenger, currentStar);
        LogUtils.i("111", "StarView 星星显示：startStar = " + startStar +"  endStar = "+endStar
                +"  starNum = "+currentStar+"  isChallenger = " + isChallenger + "  lightNum = "+light);

        //初始化
        for(ImageView img : starList){
            img.setVisibility(GONE);
        }
        starImg.setVisibility(GONE);
        starNumTx.setVisibility(GONE);

        if(columnCount <= 5 && !isChallenger){//五颗及以下且不是挑战者时逐个显示星星
            starImg.setVisibility(GONE);
            starNumTx.setVisibility(GONE);
            // The grey pass runs first, then the lit pass repaints the first light images.
            // Example: a range of 0 to 3 with 2 stars gives three images, two lit and one grey,
            // while the last two stay hidden.
            for(int i = 0; i< columnCount; i++){//先全部设为灰色
                starList[i].setVisibility(VISIBLE);
                starList[i].setImageResource(R.drawable.qualilying_star_grey);
            }
            for(int i = 0 ; i < light; i++){//点亮星星
                starList[i].setImageResource(R.drawable.qualilying_star_light);
            }
        }else{//大于5颗星星的情况，需要放在一行显示,或者是挑战者显示
            for(ImageView img : starList){
                img.setVisibility(GONE);
            }
            starImg.setVisibility(VISIBLE);
            starImg.setImageResource(R.drawable.qualilying_star_light);
            starNumTx.setVisibility(VISIBLE);
            // Example: a range of 1 to 10 with current star 7 gives ten columns, so the text reads
            // "x7".
            starNumTx.setText("x"+light);
        }
    }

    /**
     * 修改星星数量文字颜色
     * @param color
     */
    public void setTextColor(int color){
        starNumTx.setTextColor(color);
    }
}
