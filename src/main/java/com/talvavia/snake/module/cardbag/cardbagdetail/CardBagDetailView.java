/*
 * Shows the card bag reward details as a transparent full-screen overlay: a dimmed backdrop
 * holding a DialogBaseView whose content is a rounded, scrolling grid of rewards. The static show
 * method builds the view from a DataContract and hands it to FragmentUtil. The constructor then
 * runs initView, which adds the dialog, wires clicks in bindView, and sets the title and grid in
 * refreshView. The grid is built only after the first global layout that gives the list a non-zero
 * width, because the column count comes from that width. Both the close button and a tap on the
 * backdrop go through finish, which notifies the optional Callback.
 */
package com.talvavia.snake.module.cardbag.cardbagdetail;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.comm.ICommAssembly;
import com.talvavia.snake.assembly.module.comm.IJumpListener;
import com.talvavia.snake.drawcard.R;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.widget.adapter.section.SectionedSpanSizeLookup;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.model.entity.DrawCardData;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.module.cardbag.DrawCardManager;
import com.talvavia.snake.ui.dialog.base.DialogBaseView;
import com.talvavia.snake.uiframework.fragment.FragmentLayoutWrapper;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import java.util.List;

public class CardBagDetailView extends FragmentLayoutWrapper {

    private DialogBaseView dialogBaseView;
    private RecyclerView recyclerView;
    private CardBagAdapter adapter;
    private GridLayoutManager manager;

    private DataContract dataContract;

    private Callback callback;

    /**
     * Reports the layout as transparent, so whatever lies beneath stays visible behind the dim
     * backdrop.
     */
    @Override
    public boolean isTransparent() {
        return true;
    }

    public static void show(Context context, DataContract dataContract, final Callback callback){
        // A null contract shows nothing and never calls the callback; the callback itself may be
        // null.
        if (dataContract==null){
            return;
        }
       CardBagDetailView view = new CardBagDetailView(context,dataContract,callback);
        FragmentUtil.show(context,view);
    }


    /**
     * onClose runs after the base class has finished, whether the close came from the close button
     * or from a backdrop tap.
     */
    @Override
    public void finish() {
        super.finish();
        if (callback!=null){
            callback.onClose();
        }
    }

    /**
     * Supplies the dialog title plus two titled reward groups: the first is shown as the rare
     * section and the second as the normal one, and an empty list leaves its section out.
     */
    public interface DataContract {
        String getTitle();

        String getFirstTitle();

        List<RewardInfo> getFirstReward();

        String getSecondTitle();

        List<RewardInfo> getSecondReward();
    }


    public interface Callback{
        void onClose();
    }
    public CardBagDetailView(@NonNull Context context, DataContract contract, final Callback callback) {
        super(context);
        this.callback = callback;
        this.dataContract = contract;
        // initView reads dataContract and clickListener, so both fields must be set before it
        // runs.
        initView();
    }


    private void bindView() {
        // Both clip flags are off, so items may draw outside the list's padding and bounds.
        recyclerView = new CardBagRecyclerView(getContext());
        recyclerView.setClipToPadding(false);
        recyclerView.setClipChildren(false);
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Margins of 4dp on the left, right and bottom, and none on top, inset the grid inside the
        // dialog.
        params2.setMargins(ScreenUtil.dip2px(4), ScreenUtil.dip2px(0), ScreenUtil.dip2px(4), ScreenUtil.dip2px(4));

        dialogBaseView.setCloseListener(clickListener);
        // A tap on the dim overlay that no child consumes closes the dialog.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialogBaseView.setContentView(recyclerView,params2);
        // Click sounds are turned off for the title container and the bottom container.
        AssemblyServer.get(ICommAssembly.class).setClickAudioEnabled(false, findViewById(R.id.ks_detail_title_container));

        AssemblyServer.get(ICommAssembly.class).setClickAudioEnabled(false, findViewById(R.id.bottom_container));

        // These areas get clickListener, but neither id matches a branch there, so a tap is
        // consumed and does not fall through to the overlay's close handler.
        findViewById(R.id.bottom_container).setOnClickListener(clickListener);
        findViewById(R.id.ks_detail_title_container).setOnClickListener(clickListener);

        // The title icon starts hidden in the layout and is shown here; a tap on it opens the web
        // page from DrawCardData.probLink.
        ImageView titleIc = findViewById(R.id.title_ic);
        titleIc.setVisibility(VISIBLE);
        titleIc.setOnClickListener(clickListener);
    }


    private void refreshView() {
        dialogBaseView.setTitle(dataContract.getTitle());
        refreshAward();

    }

    /**
     * Shared by the dialog close control, the title icon and the title and bottom containers; only
     * the close id and the title icon id trigger an action.
     */
    private SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            if (v.getId()==R.id.ks_detail_close){
                CardBagDetailView.this.finish();
            }else if (v.getId()==R.id.title_ic){
                DrawCardData data = DrawCardManager.getInstance().getDrawCardData();
                String jumpUrl = "";
                // With no draw card data, the jump is made with an empty url.
                if (data!=null){
                    jumpUrl = data.probLink;
                }
                // Both jump callbacks are empty, so nothing happens on return or on failure.
                AssemblyServer.get(ICommAssembly.class).doJump2WebByUrl(CardBagDetailView.this.getContext(), jumpUrl, -1, new IJumpListener() {
                    @Override
                    public void onJumpBack() {

                    }

                    @Override
                    public void onJumpFailed() {

                    }
                });

            }
        }
    };

    public void initView() {
        // The dimmed backdrop fills the overlay, and padding on the dialog view insets the dialog
        // by 35dp horizontally and 24dp vertically.
        setBackgroundResource(R.color.color_transparent70);

        dialogBaseView = new DialogBaseView(getContext());
        dialogBaseView.setCloseListener(clickListener);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        dialogBaseView.setPadding(ScreenUtil.dip2px(35),ScreenUtil.dip2px(24),ScreenUtil.dip2px(35),
                ScreenUtil.dip2px(24));

        addView(dialogBaseView,params);
        // bindView must run before refreshView, because refreshAward uses the recyclerView created
        // there.
        bindView();

        refreshView();

    }

    private void refreshAward(){

        // The column count depends on the list's real width, which is unknown until layout, so
        // building the grid waits for a global layout callback.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int adapterGapWidth = recyclerView.getWidth();
                // A layout pass that still gives zero width is skipped, and the listener stays
                // registered for the next pass.
                if (adapterGapWidth==0){
                    return;
                }
                Context context = getContext();
                // Removing the listener once a width is known sets up the adapter, layout manager
                // and decoration only once.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int itemWidth = ScreenUtil.dip2px(100);

                // Integer division drops any remainder; for example, a 1000px list with 100dp
                // items at 3x density (300px) gives 3 columns.
                int spanCount = (adapterGapWidth/itemWidth);


                adapter = new CardBagAdapter(getContext(),dataContract);
                manager = new GridLayoutManager(context, spanCount);

                SectionedSpanSizeLookup lookup = new SectionedSpanSizeLookup(adapter, manager);
                manager.setSpanSizeLookup(lookup);
                // Every row, headers included, gets a 5dp right gap and a 10dp bottom gap.
                recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        outRect.right = ScreenUtil.dip2px(5);
                        outRect.bottom = ScreenUtil.dip2px(10);
                    }
                });
                recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                recyclerView.setLayoutManager(manager);
                // The adapter is attached after the manager; change animations are then disabled,
                // and the cast requires the item animator to be a SimpleItemAnimator.
                recyclerView.setAdapter(adapter);
                ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            }
        });
    }

}
