/*
 * Shows a list of AI snakes for debugging, but only when the "team_open_ai_debug_info" debug
 * preference is on; otherwise the constructor inflates nothing and the adapter stays null.
 * setDebugAiInfo gives the adapter its starting rows and a live stream of updates, then attaches
 * it. Each row's uid is stored as the item view's tag. Each created holder subscribes to the
 * stream and rewrites its behaviour text when an update's uid matches that tag. Names are fetched
 * one by one, and a result is dropped if the row has since been rebound.
 */
package com.talvavia.snake.online.main.ui.team;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.adapter.recycleview.CommonAdapter;
import com.talvavia.snake.lib.widget.adapter.recycleview.ViewHolder;
import com.talvavia.snake.lib.widget.recyclerview.ListItemDecoration;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.manager.user.UserManager;
import com.talvavia.snake.rxjava.RxLiveData;
import com.talvavia.snake.rxjava.SimpleObserver;
import com.talvavia.snake.storage.sp.DebugPreUtil;

import java.util.ArrayList;
import java.util.List;

public class OTeamAiDebugView extends FrameLayout {

    private RecyclerView recyclerView;

    private Adapter adapter;


    public OTeamAiDebugView(@NonNull Context context) {
        this(context, null);
    }

    public OTeamAiDebugView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // The flag is read once, at construction, so changing it later has no effect on an
        // existing view.
        boolean openAiDebugInfo = DebugPreUtil.getBoolean("team_open_ai_debug_info", false);
        if (!openAiDebugInfo) {
            return;
        }

        setVisibility(VISIBLE);

        FrameLayout.inflate(context, R.layout.team_ai_debug_view, this);

        adapter = new Adapter(context);

        recyclerView = findViewById(R.id.rv_ai_debug_info);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(
                new ListItemDecoration(0, 0, 20, 1));
    }

    /**
     * Does nothing when the debug flag was off at construction. The stream is stored before the
     * adapter is attached because onViewHolderCreated skips the subscription while the field is
     * null.
     */
    public void setDebugAiInfo(List<AiDebugInfo> infoList, RxLiveData<AiDebugInfo> aiDebugInfoRxLiveData) {
        if (adapter != null) {
            adapter.aiDebugInfoRxLiveData = aiDebugInfoRxLiveData;
            adapter.setDatas(infoList);
            recyclerView.setAdapter(adapter);
        }
    }


    /**
     * Binds AiDebugInfo rows. A row shows "index nickname aiLevel" and a behaviour line that only
     * stream updates fill in.
     */
    public static class Adapter extends CommonAdapter<AiDebugInfo>  {

        public RxLiveData<AiDebugInfo> aiDebugInfoRxLiveData;

        public Adapter(Context context) {
            super(context, R.layout.team_ai_debug_info, new ArrayList<>());
        }

        @Override
        public void onViewHolderCreated(ViewHolder holder, View itemView) {
            super.onViewHolderCreated(holder, itemView);
            // Holders created while no stream is set never get behaviour text.
            if (aiDebugInfoRxLiveData == null) {
                return;
            }
            aiDebugInfoRxLiveData
                    .observer(aiDebugInfo -> {
                        // The tag is read when each update arrives, not when the holder is
                        // created, so a recycled holder follows whichever uid convert last gave
                        // it.
                        Object tag = itemView.getTag();
                        if (aiDebugInfo.uid != null && aiDebugInfo.uid.equals(tag)) {
                            TextView tvState = itemView.findViewById(R.id.tv_snake_behavior);
                            tvState.setText(getStateDesc(aiDebugInfo.isAlive, aiDebugInfo.state, aiDebugInfo.speedUp));
                        }
                    });
        }

        /**
         * A dead snake always reads "死亡", whatever its state. Otherwise the speed-up label is put
         * before the state label, and an unknown state gives an empty label. For example, alive
         * with state 3 and speedUp 1 gives "加速中 吃残骸", and alive with state 9 and speedUp 0 gives
         * "".
         */
        private String getStateDesc(boolean isAlive, int state, int speedUp) {
            if(!isAlive) {
                return "死亡";
            }

            String s = "";
            String speedUpDesc = speedUp == 1 ? "加速中 " : "";
            switch (state) {
                // 躲蛇
                case 1:
                    s = "躲蛇";
                    break;
                // 躲墙
                case 2:
                    s = "躲墙";
                    break;
                // 吃残骸
                case 3:
                    s = "吃残骸";
                    break;
                // 攻击boss
                case 4:
                    s = "攻击boss";
                    break;
                // 吃漂浮物
                case 5:
                    s = "吃漂浮物";
                    break;
                // 吃道具
                case 6:
                    s = "吃道具";
                    break;
            }

            return speedUpDesc + s;
        }

        @SuppressLint("DefaultLocale")
        @Override
        protected void convert(ViewHolder holder, AiDebugInfo aiDebugInfo, int position) {
            // The plain tag holds the uid, which the stream observer matches against. The keyed
            // tag below holds the row object itself.
            holder.itemView.setTag(aiDebugInfo.uid);
            // Marks the row this holder currently shows, so a late name lookup can tell it is stale.
            holder.itemView.setTag(R.id.tv_snake_name_level, aiDebugInfo);
            TextView tvName = (TextView) holder.getView(R.id.tv_snake_name_level);
            // The name arrives asynchronously, possibly after this holder has been rebound to
            // another row.
            UserManager.getUserInfo(aiDebugInfo.uid)
                    .subscribe(new SimpleObserver<Person>() {
                        @Override
                        public void onNext(Person person) {
                            super.onNext(person);
                            // This is an identity check, so even a different object with the same
                            // uid counts as stale.
                            if (holder.itemView.getTag(R.id.tv_snake_name_level) != aiDebugInfo) {
                                return;
                            }
                            tvName.setText(String.format("%d %s %d", aiDebugInfo.index,person.nickname,  aiDebugInfo.aiLevel));
                        }
                    });
        }
    }

    /**
     * The same type serves two uses. The first constructor builds a list row, read only for uid,
     * index and aiLevel. The second builds a stream update, read only for uid, isAlive, speedUp
     * and state. Fields a constructor doesn't set keep Java defaults, such as isAlive false on a
     * row.
     */
    public static class AiDebugInfo {

        public String uid;

        public int index;

        public int aiLevel;

        public boolean isAlive;

        /**
         * Only the value 1 marks the snake as speeding up.
         */
        public int speedUp;

        // 1=躲蛇 2=躲墙 3=吃残骸 4=攻击boss 5=吃漂浮物 6=吃道具
        public int state;

        public AiDebugInfo(String uid, int index, int aiLevel) {
            this.uid = uid;
            this.index = index;
            this.aiLevel = aiLevel;
        }

        public AiDebugInfo(String uid, boolean isAlive, int speedUp, int state) {
            this.uid = uid;
            this.isAlive = isAlive;
            this.speedUp = speedUp;
            this.state = state;
        }
    }
}
