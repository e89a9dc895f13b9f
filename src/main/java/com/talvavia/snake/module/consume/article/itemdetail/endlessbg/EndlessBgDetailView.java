/*
 * Detail page for an endless-mode background, opened through show, which logs a view event, builds
 * the page, wires an optional close callback and hands the page to the fragment helper. Binding
 * picks a bundled preview drawable for default backgrounds and a loaded image otherwise. It opens
 * in the in-use state when this background is the selected one and shows an expiry date for
 * time-limited ownership.
 */
package com.talvavia.snake.module.consume.article.itemdetail.endlessbg;

import android.content.Context;
import android.view.View;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.statictics.AppStaticsUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.model.entity.article.good.articleModel.EndlessBgModel;
import com.talvavia.snake.model.manager.article.backpack.MyEndlessBgManager;
import com.talvavia.snake.module.consume.article.base.detail.normal.AbstractNormalItemDetailView;
import com.talvavia.snake.module.consume.article.base.detail.normal.NormalItemDetailPresenter;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.uiframework.fragment.FragmentLayoutWrapper;

import java.text.SimpleDateFormat;

import com.talvavia.snake.module.consume.article.itemdetail.DetailTypeUtil;

public class EndlessBgDetailView extends AbstractNormalItemDetailView<EndlessBgModel> {

    /**
     * Overload without use or close callbacks.
     */
    public static EndlessBgDetailView show(Context context, EndlessBgModel articleModel, int viewType) {
        return show(context, articleModel, viewType, null, null);
    }

    public static EndlessBgDetailView show(Context context, EndlessBgModel articleModel, int viewType, Runnable onUse, final Runnable onClose) {

        // With a null model no page opens, but onUse is still run before null is returned. When a
        // model exists, only onClose is wired to the page.
        if (articleModel == null) {
            if (onUse != null) {
                onUse.run();
            }
            return null;
        }
        // The view event reports the id mapped through the manager's getReportId rather than the
        // raw id.
        new AppStaticsUtil.EventBuilder(context)
                .eventId("ItemDetailView")
                .addParam("item_id", MyEndlessBgManager.getInstance().getReportId(articleModel.getId()))
                .addParam("item_type", articleModel.getItemType())
                .addParam("item_name", articleModel.getDisplayName())
                .addParam("detail_type", DetailTypeUtil.getDetailType(viewType))
                .sendToSensor();
        EndlessBgDetailView view = new EndlessBgDetailView(context, articleModel, viewType);
        // onClose runs when the page's finish callback fires, and a null onClose is ignored.
        view.setOnFinishCallListener(new FragmentLayoutWrapper.OnFinishCallListener() {

            @Override
            public void onCall() {
                if (onClose != null) {
                    onClose.run();
                }
            }
        });

        FragmentUtil.show(context, view);
        return view;

    }

    public EndlessBgDetailView(Context context, EndlessBgModel articleModel, int viewType) {
        super(context, articleModel, viewType);
    }

    /**
     * 立刻使用按钮是否展示
     *
     * @return true: 展示，false:不展示
     */
    @Override
    protected boolean canBeUse() {
        return true;
    }


    @Override
    protected void bindView() {
        super.bindView();

        if (MyEndlessBgManager.getInstance().isDefaultBg(model.getId())) {
            // Id 1 selects preview_classical_detail, and any other default id selects
            // preview_ocean_detail.
            imageView.setImageResource(model.getId() == 1 ? R.drawable.preview_classical_detail :
                    R.drawable.preview_ocean_detail);
        } else {
            ImageLoaderUtil.loadNormalImage(presenter.getImgUrl(), imageView);
        }
        // If this background is the one currently selected, the page opens already showing the
        // in-use label.
        if (MyEndlessBgManager.getInstance().getInUseEndlessBgId() == model.getId()) {
            use();
        }
        if (model.getBelongInfo().isLimit()) {
            //限时展示日期
            normalLtemLimitDesc.setVisibility(View.VISIBLE);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // The expire time is scaled by 1000L into milliseconds as a long, then formatted as
            // year-month-day with the expiry suffix appended.
            String time = dateFormat.format(model.getBelongInfo().getExpire_time() * 1000L) + "到期";
            normalLtemLimitDesc.setText(time);
        } else {
            normalLtemLimitDesc.setVisibility(View.GONE);
        }
    }

    @Override
    public void onUseEvent() {
        super.onUseEvent();
        use();
    }

    /**
     * Hides the second price button and shows the in-use label in its place. It is called both
     * when binding a selected background and after a use event.
     */
    public void use() {
        priceButton2.setVisibility(View.GONE);
        bottomDesc.setVisibility(View.VISIBLE);
        bottomDesc.setText("使用中");
    }

    @Override
    protected NormalItemDetailPresenter createPresenter(EndlessBgModel articleModel, int viewType) {
        return new EndlessBgDetailPresenter(articleModel, this, viewType);
    }
}
