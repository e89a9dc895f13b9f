/*
 * Renders a drop-down picker that chooses which snake the spectator view follows. refresh fills
 * two parallel lists, uids and names, from OSnakeInfo entries. Tapping the header toggles the
 * option list. Tapping a row closes the list, updates the header label and writes the chosen uid
 * into the static watch fields of ORobcoinRender. Opening and closing the list also set
 * ORobcoinRender.needUpdateWatchChoose, so the render side can tell whether the list is showing.
 */
package com.talvavia.snake.online.main.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.clickaudio.ClickAudioHelper;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.widget.RecyclerViewClickListener;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.online.main.game.OSnakeInfo;
import com.talvavia.snake.online.robcoin.ORobcoinRender;
import com.talvavia.snake.online.robcoin.ORobcoinSnakeManager;

import java.util.ArrayList;

public class OWatchChooseView extends FrameLayout {
    private ViewGroup selectedLay;
    private TextView selectedTx;
    private ViewGroup optionLay;
    private RecyclerView optionRecycler;
    private RecyclerAdapter optionAdapter;

    /**
     * These two lists run in parallel: index i of each describes the same snake, and row position
     * i maps to both.
     */
    private ArrayList<String> snakeUids = new ArrayList<>();
    private ArrayList<String> snakeNames = new ArrayList<>();
    /**
     * Tracks whether optionLay is visible. toggle reads it, and only openOption and closeOption
     * change it.
     */
    private boolean isShowOption = false;

    public OWatchChooseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.online_watch_choose, this, true);

        selectedLay = findViewById(R.id.online_watch_choose_selected_lay);
        selectedTx = findViewById(R.id.online_watch_choose_selected_text);

        optionLay = findViewById(R.id.online_watch_choose_option_lay);

        optionRecycler = findViewById(R.id.online_watch_choose_option_recycler);
        optionAdapter = new RecyclerAdapter();
        optionRecycler.setAdapter(optionAdapter);
        optionRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // 设置item间的线条
        optionRecycler.addItemDecoration(new RecyclerItemDecoration());
        // 该监听器，相当于传统adapter.setOnItemClickListener的功能
        optionRecycler.addOnItemTouchListener(new RecyclerViewClickListener(context) {
            @Override
            public void onItemClick(View view, int position) {
                closeOption();
                setText(snakeNames.get(position));
                final String uid = snakeUids.get(position);
                // Resets the stored index to -1 and stores the uid of the tapped row. isWatchSelf
                // below becomes true only when that uid equals LoginHelper.getUid().
                ORobcoinRender.watchSnakeIndex = -1;
                ORobcoinRender.watchSnakeUid = snakeUids.get(position);
                // 修改isWatchSelf
                ORobcoinRender.isWatchSelf = LoginHelper.getUid().equals(uid);
            }
        });

        selectedLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggle();
            }
        });
        // Click audio is turned off for the header.
        ClickAudioHelper.getInstance().disabledClickAudio(selectedLay);
    }

    /**
     * Names longer than six characters are cut to their first six plus an ellipsis, so
     * "SnakeKing9" (10 chars) becomes "SnakeK...". An empty name, or one of six characters or
     * fewer, is shown whole after the prefix.
     */
    private void setText(String snakeName) {
        String content;
        if (TextUtils.isEmpty(snakeName) || snakeName.length() <= 6) {
            content = snakeName;
        } else {
            content = snakeName.substring(0, 6) + "...";
        }
        selectedTx.setText("视角：" + content);
    }

    /**
     * Empties both lists and redraws the rows. It leaves the header label, the open state and the
     * ORobcoinRender fields as they were.
     */
    public void clear() {
        snakeUids.clear();
        snakeNames.clear();
        optionAdapter.notifyDataSetChanged();
    }

    public void closeOption() {
        isShowOption = false;
        ORobcoinRender.needUpdateWatchChoose = false;
        optionLay.setVisibility(View.GONE);
    }

    public void openOption() {
        isShowOption = true;
        ORobcoinRender.needUpdateWatchChoose = true;
        optionLay.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds both lists in the order of snakes, adding one uid and one name per entry, then
     * redraws every row. Duplicate entries appear twice.
     */
    public void refresh(ArrayList<OSnakeInfo> snakes) {
        snakeUids.clear();
        snakeNames.clear();
        for (OSnakeInfo info : snakes) {
            snakeUids.add(info.uid);
            snakeNames.add(info.name);
        }
        optionAdapter.notifyDataSetChanged();
    }

    /**
     * Closes the list and shows ORobcoinSnakeManager.selfName in the header. It does not touch the
     * ORobcoinRender watch fields that a row tap sets.
     */
    public void resetToSelf() {
        closeOption();
        setText(ORobcoinSnakeManager.selfName);
    }

    public void toggle() {
        if (isShowOption) {
            closeOption();
        } else {
            openOption();
        }
    }

    /**
     * Draws a separator divider pixels thick between rows, inset by padding on the left and right,
     * in colour #28305D.
     */
    private class RecyclerItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Both sizes are converted from dp once, when the decoration is built.
         */
        private int divider = ScreenUtil.dip2px(1);
        private int color = Color.parseColor("#28305D");
        private int padding = ScreenUtil.dip2px(5);

        private Paint paint;

        public RecyclerItemDecoration() {
            super();
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(color);
            paint.setStrokeCap(Paint.Cap.SQUARE);
            paint.setStrokeWidth(divider);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int pos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
            // Every row except the last gets 1dp of extra bottom space.
            // With 3 items, positions 0 and 1 get it.
            if (pos < optionAdapter.getItemCount() - 1) {
                outRect.set(0, 0, 0, divider);
            }
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                // 最后一个item下方不画线
                int pos = params.getViewLayoutPosition();
                if (pos < optionAdapter.getItemCount() - 1) {
                    int top = view.getBottom() + params.bottomMargin;
                    int bottom = top + divider;
                    float left = view.getLeft() + padding;
                    float right = view.getRight() - padding;

                    // The line is drawn at the middle of the gap reserved in getItemOffsets. With
                    // a row bottom of 120, no margin and a divider of 3, top is 120, bottom is 123
                    // and the line sits at y 121.5. Its stroke width matches the gap.
                    float px = (top + bottom) * 1f / 2;
                    c.drawLine(left, px, right, px, paint);
                }
            }
        }
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            // Row taps are detected by the RecyclerViewClickListener added in init. Click audio is
            // turned off for every row view, as it is for the header.
            ClickAudioHelper.getInstance().disabledClickAudio(itemView);
            textView = itemView.findViewById(R.id.item_online_watch_choose_text);
        }
    }

    private class RecyclerAdapter extends RecyclerView.Adapter<ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflates against optionRecycler without attaching, so each row gets RecyclerView
            // layout params, which the decoration casts to.
            View v = LayoutInflater.from(getContext()).inflate(R.layout.item_online_watch_choose, optionRecycler, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
            viewHolder.textView.setText(snakeNames.get(position));
        }

        @Override
        public int getItemCount() {
            // The count comes from snakeUids while onBindViewHolder reads snakeNames, so the two
            // lists must stay the same length.
            return snakeUids.size();
        }
    }
}
