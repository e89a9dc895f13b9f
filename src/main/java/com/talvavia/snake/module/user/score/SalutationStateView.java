/*
 * Builds dialog content that lists every configured salutation in a two-column grid, each cell
 * showing an icon and "name：description" text. The constructor inflates the layout into this view
 * and wires the close icon to close(). It then sets up the grid and attaches an adapter over the
 * list taken from SalutationManager at construction time. The static show method wraps a new
 * instance in a DialogBuilder with a fixed style, and touches outside the dialog do not dismiss
 * it.
 */
package com.talvavia.snake.module.user.score;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.widget.adapter.recycleview.CommonAdapter;
import com.talvavia.snake.lib.widget.adapter.recycleview.DividerGridItemDecoration;
import com.talvavia.snake.lib.widget.adapter.recycleview.ViewHolder;
import com.talvavia.snake.model.entity.game.SalutationInfo;
import com.talvavia.snake.model.manager.game.SalutationManager;
import com.talvavia.snake.profile.R;
import com.talvavia.snake.ui.dialog.base.DialogBuilder;
import com.talvavia.snake.ui.dialog.base.DialogContainerView;

import java.util.ArrayList;

public class SalutationStateView extends DialogContainerView {
    private RecyclerView salutationRecycler;
    private ImageView salutationCloseIv;

    public SalutationStateView(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Inflating with this as the root attaches the layout's children to this view, which lets
        // the findViewById calls below find them.
        FrameLayout.inflate(getContext(), R.layout.salutation_state_view, this);

        salutationRecycler = (RecyclerView) findViewById(R.id.salutation_recycler);
        salutationCloseIv = (ImageView) findViewById(R.id.salutation_close_iv);
        salutationCloseIv.setOnClickListener(v -> close());

        // A span count of 2 gives two cells per row.
        salutationRecycler.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // The spacing passed to the divider decoration is converted from dp to pixels, so it
        // scales with screen density.
        salutationRecycler.addItemDecoration(new DividerGridItemDecoration(0, ScreenUtil.dip2px(43), ScreenUtil.dip2px(10)));
        salutationRecycler.setOverScrollMode(OVER_SCROLL_NEVER);
        setAdapter();
    }

    private void setAdapter() {
        // The list is read once, when the view is built, and the adapter is created over that
        // list.
        ArrayList<SalutationInfo> configSalutationInfos = SalutationManager.getConfigSalutationInfos();
        CommonAdapter<SalutationInfo> saluAdapter = new CommonAdapter<SalutationInfo>(getContext(), R.layout.salutation_state_item_view, configSalutationInfos) {
            @Override
            protected void convert(ViewHolder holder, SalutationInfo bean, int itemPosition) {
                ImageView salutationIconIv = holder.getView(R.id.salutation_icon_iv);
                TextView salutationDescTv = holder.getView(R.id.salutation_desc_tv);

                salutationIconIv.setImageResource(bean.drawableId);
                // The name and description are joined with a full-width colon.
                salutationDescTv.setText(bean.name + "：" + bean.description);
            }
        };
        salutationRecycler.setAdapter(saluAdapter);
    }

    public static void show(Context context) {
        // Outside touches are disabled, so the close icon, which calls close(), is the in-dialog
        // way to dismiss it.
        DialogBuilder.newBuilder()
                .setContentView(new SalutationStateView(context))
                .setCanceledOnTouchOutside(false)
                .setStyle(R.style.dialog_full_80_tran)
                .show();
    }

}
