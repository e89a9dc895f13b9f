/*
 * An overlay for replay viewing that lets the viewer choose which snake the camera follows, or pan
 * the camera freely. updateSnakeInfos fills a dropdown list grouped by team, with a free-view
 * entry at the end. Picking an entry stores watchSnakeUid, updates the label and queues
 * WSnakeManager.watchSnake on the GL thread. Drags on the touch area pan the camera through
 * WSnakeManager.watchFree, but only while no snake is followed and the dropdown is hidden.
 * glSurfaceView must be assigned before any selection or drag, because both queue events on it;
 * WGameView.onCreateSurfaceView does this.
 */
package com.talvavia.snake.online.video;

import android.content.Context;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.lib.widget.adapter.recycleview.CommonAdapter;
import com.talvavia.snake.lib.widget.adapter.recycleview.MultiItemTypeAdapter;
import com.talvavia.snake.lib.widget.adapter.recycleview.ViewHolder;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.game.OSnakeInfo;
import com.talvavia.snake.online.main.util.OCoordUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Description:
 * 自由视角view
 * (查看录像中)
 */
public class WFreeWatchView extends FrameLayout {

    /**
     * Starts as null and is set by the owning WGameView once the GL surface exists.
     */
    public GLSurfaceView glSurfaceView;

    private ViewGroup watchLay;
    private TextView watchTx;
    private ViewGroup dropLay;
    private RecyclerView dropRecycler;
    private RecyclerAdapter dropRecyclerAdapter;

    /**
     * Null means free view; otherwise it holds the uid of the followed snake. onScroll reads it to
     * decide whether drags pan the camera.
     */
    private String watchSnakeUid;

    private GestureDetector translateGestureDetector;

    /**
     * Makes the automatic selection of the first list entry happen once for the life of this view;
     * reset() does not clear it.
     */
    boolean defaultFirst = false;

    /**
     * Filled lazily by gameView() from the hosting activity.
     */
    @Nullable
    private WGameView gameView;

    public WFreeWatchView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public WFreeWatchView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WFreeWatchView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public WFreeWatchView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // Attaching to this view (attachToRoot true) is what lets the findViewById calls below
        // find the inflated children.
        LayoutInflater.from(context).inflate(R.layout.wgame_free_watch_view, this, true);
        this.watchLay = findViewById(R.id.wgame_free_watch_lay);
        this.watchTx = findViewById(R.id.wgame_free_watch_text);
        this.dropLay = findViewById(R.id.wgame_free_watch_downdrop_lay);
        this.dropRecycler = findViewById(R.id.wgame_free_watch_downdrop_recycler);

        this.translateGestureDetector = new GestureDetector(context, translateGestureListener);
        // With long press off, a slow drag that is held in place keeps producing onScroll calls
        // instead of being ended by a long press.
        this.translateGestureDetector.setIsLongpressEnabled(false);

        findViewById(R.id.wgame_free_touch).setOnTouchListener((v, event) -> {
            translateGestureDetector.onTouchEvent(event);
            // Returning true consumes every event, so the detector receives the whole sequence
            // starting from ACTION_DOWN.
            return true;
        });

        //recycler
        this.dropRecyclerAdapter = new RecyclerAdapter(context, R.layout.item_wgame_free_watch, new ArrayList<>());
        dropRecycler.setAdapter(this.dropRecyclerAdapter);
        dropRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        this.dropRecyclerAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // -1 is RecyclerView's NO_POSITION, for a holder that no longer maps to an item.
                if (position == -1) return;
                Data selectItem = dropRecyclerAdapter.getDatas().get(position);
                defaultWatch(selectItem);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        //点击自由视角
        watchLay.setOnClickListener(v -> {
            // The label toggles the dropdown.
            dropLay.setVisibility(dropLay.getVisibility() == VISIBLE ? INVISIBLE : VISIBLE);
        });

        // Starts in the same state that reset() restores.
        dropLay.setVisibility(INVISIBLE);
        watchSnakeUid = null;
        watchTx.setText("自由视角");
    }

    /**
     * Returns the label and the dropdown to the free-view state. It does not queue a camera change
     * on the GL thread and does not clear defaultFirst.
     */
    public void reset() {
        watchSnakeUid = null;
        dropLay.setVisibility(INVISIBLE);
        watchTx.setText("自由视角");
    }

    private void defaultWatch(Data data) {
        watchSnakeUid = data.uid;
        watchTx.setText(data.name);
        dropLay.setVisibility(INVISIBLE);
        // 在GL线程切换观察对象
        glSurfaceView.queueEvent(() -> WSnakeManager.watchSnake(watchSnakeUid));
        if (watchSnakeUid == null) {
            gameView().teamScoreView.invisibleSelfLength();
        } else {
            gameView().teamScoreView.visibleSelfLength();
        }
    }

    /**
     * Only works while this view is hosted inside WGameActivity, because the scanned activity is
     * cast to it.
     */
    private WGameView gameView() {
        if (gameView == null) {
            gameView = ((WGameActivity) ContextUtil.scanActivity(getContext())).gameView;
        }
        return gameView;
    }

    /**
     * Each snake gets the index of its team in teamIdArray as its order. Indices 0, 1 and 2 also
     * give green, red and yellow. Teams that are not found keep white and order 0. For example,
     * with teamIdArray [7, 3], a snake on team 3 becomes red with order 1, and the free-view row
     * gets order 2, so it sorts last. Collections.sort is stable, so snakes keep their input order
     * within a team.
     */
    public void updateSnakeInfos(ArrayList<OSnakeInfo> snakeInfos) {
        //按所在队伍设置颜色和顺序，最后加入自由视角
        ArrayList<Integer> teamIdArray = GameStatus.gameInfo.teamIdArray;
        ArrayList<Data> dataList = new ArrayList<>();
        for (int i = 0; i < snakeInfos.size(); i++) {
            OSnakeInfo si = snakeInfos.get(i);
            Data data = new Data();
            data.uid = si.uid;
            data.name = si.name;
            data.order = 0;
            data.color = colorWhite;
            for (int idxTeam = 0; idxTeam < teamIdArray.size(); idxTeam++) {
                if (teamIdArray.get(idxTeam) == si.team_id) {
                    if (idxTeam == 0) data.color = colorGreen;
                    if (idxTeam == 1) data.color = colorRed;
                    if (idxTeam == 2) data.color = colorYellow;
                    data.order = idxTeam;
                    break;
                }
            }
            dataList.add(data);
        }
        Data data = new Data();
        data.uid = null;
        data.name = "自由视角";
        data.color = colorWhite;
        data.order = teamIdArray.size();
        dataList.add(data);
        Collections.sort(dataList, (o1, o2) -> o1.order - o2.order);
        //数据设置
        dropRecyclerAdapter.setDatas(dataList);
        dropRecyclerAdapter.notifyDataSetChanged();
        //初始为第一条（非自由视角)
        if (!defaultFirst && dataList.size() > 1) {
            MainHandlerUtil.post(() -> defaultWatch(dataList.get(0)));
            defaultFirst = true;
        }
    }

    @SuppressWarnings("FieldCanBeLocal")
    private final int colorWhite = Color.parseColor("#ffffffff");
    @SuppressWarnings("FieldCanBeLocal")
    private final int colorGreen = Color.parseColor("#ff27c1b6");
    @SuppressWarnings("FieldCanBeLocal")
    private final int colorRed = Color.parseColor("#ffff5758");
    @SuppressWarnings("FieldCanBeLocal")
    private final int colorYellow = Color.parseColor("#ffffb400");


    /**
     * One dropdown row; a null uid marks the free-view row.
     */
    private static class Data {
        String uid;
        String name;
        int order; //队伍顺序，自由视角排在最后
        int color;
    }

    private class RecyclerAdapter extends CommonAdapter<Data> {

        public RecyclerAdapter(Context context, int layoutId, List<Data> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder holder, Data data, int position) {
            TextView tx = holder.getView(R.id.item_name);
            tx.setText(data.name);
            tx.setTextColor(data.color);
        }
    }

    private GestureDetector.SimpleOnGestureListener translateGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }


        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Drags are ignored while the dropdown is open or a snake is being followed.
            if (dropLay.getVisibility() == View.VISIBLE) return false;
            if (watchSnakeUid != null) return false;
            glSurfaceView.queueEvent(() -> {
                // Screen pixel distances are converted to GL units. Y is negated to flip the
                // screen's downward-growing axis.
                WSnakeManager.watchFree(OCoordUtil.screenSize2GLSize(distanceX), -OCoordUtil.screenSize2GLSize(distanceY));
            });
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap on the touch area while the dropdown is open only closes the dropdown.
            if (dropLay.getVisibility() == VISIBLE) {
                dropLay.setVisibility(INVISIBLE);
                return true;
            }
            return super.onSingleTapUp(e);
        }
    };

    private ScaleGestureDetector.SimpleOnScaleGestureListener scaleGestureListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            return true;
        }
    };
}
