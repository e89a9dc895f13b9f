/*
 * Shows one material as a tile with image, name and an "owned/required" count. It can be filled in
 * two ways. setData stores the material, fills the views and installs a click handler that calls
 * clickChip, which subclasses override along with getLayoutId. refreshView(skinBaseId, index)
 * looks up a skin and its index-th required material through the repositories and fills the same
 * views, but sets no model and no click handler. Lookups that find nothing leave the tile as it
 * was.
 */
package com.talvavia.snake.module.consume.chip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.model.entity.article.good.articleInfo.SkinInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinMaterialModel;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.MaterialBaseModel;
import com.talvavia.snake.model.entity.article.good.server.MaterialComposedModel;
import com.talvavia.snake.model.repo.SkinMaterialModelRepo;
import com.talvavia.snake.model.repo.SkinModelRepo;
import com.talvavia.snake.module.consume.article.SmallItemDetailView;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import java.util.ArrayList;
import java.util.List;

public class ChipItemView extends RelativeLayout {
    /**
     * Set only by setData; clickChip reads it.
     */
    protected MaterialBaseModel model;

    private ImageView img;
    private TextView desc;
    private TextView num;

    public ChipItemView(Context context) {
        this(context, null);
    }


    public ChipItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Called from the constructor through initView, so a subclass override takes effect before
     * that subclass's fields exist.
     */
    protected int getLayoutId() {
        return R.layout.chip_item;
    }

    private void initView() {
        // The layout is attached to this view, so every layout returned by getLayoutId must
        // contain the three ids looked up below.
        inflate(getContext(), getLayoutId(), this);
        img = findViewById(R.id.chip_item_img);
        desc = findViewById(R.id.chip_item_name);
        num = findViewById(R.id.chip_item_number);
    }


    /**
     * 跳转详情
     */
    protected void clickChip() {
        // The base version passes the whole goods info object, while the subclasses pass its
        // fields individually.
        SmallItemDetailView.show(getContext(), model.getGoodInfoModel(), model.getItemType(), model.getId());
    }

    /**
     * 皮肤所需材料
     */
    public List<MaterialComposedModel> getCostMaterialList(SkinModel skinModel) {
        // Assumes the skin's info is a SkinInfoModel.
        return ((SkinInfoModel) (skinModel.getInfo())).getMaterial_list();
    }

    /**
     * 我拥有的材料
     */
    public List<MaterialBaseModel> getMyMaterialList(SkinModel skinModel) {
        // Result holds only cost entries whose item id is found in SkinMaterialModelRepo; missing
        // ones are skipped, so its positions may not line up with the cost list.
        List<MaterialBaseModel> myMaterialBaseModels = new ArrayList<>();

        List<MaterialComposedModel> costMaterialList = getCostMaterialList(skinModel);
        for (int i = 0; i < costMaterialList.size(); i++) {
            MaterialComposedModel costMaterialModel = costMaterialList.get(i);

            SkinMaterialModel skinMaterialModel = SkinMaterialModelRepo.getInstance().getDataById(costMaterialModel.getItemId());
            if (skinMaterialModel != null) {
                myMaterialBaseModels.add(skinMaterialModel);
            }
        }
        return myMaterialBaseModels;
    }

    public void refreshView(String desc, String numStr, String imgUrl) {
        this.desc.setText(desc);
        this.num.setText(numStr);
        ImageLoaderUtil.loadNormalImage(imgUrl, this.img);
    }

    public void setData(MaterialBaseModel baseModel, MaterialComposedModel materialComposedModel) {
        this.model = baseModel;

        // Owned count comes from the material's belong info and the required count from the cost
        // entry.
        String formatNumStr = formatNumberString(baseModel.getBelongInfo().getCount(), materialComposedModel.getNum());
        refreshView(baseModel.getDisplayName(), formatNumStr, baseModel.getGoodInfoModel().getThumnailOrImgUrl());

        // Each call replaces the previous listener, so the click follows the latest model.
        setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                clickChip();
            }
        });
    }

    /**
     * Needs layout params already set by a RelativeLayout parent, because of the cast. The outer
     * size is changed in place.
     */
    public void setSizeForEatClub() {
        RelativeLayout.LayoutParams params = (LayoutParams) getLayoutParams();
        params.height = getResources().getDimensionPixelSize(R.dimen.qb_px_85);
        params.width = getResources().getDimensionPixelSize(R.dimen.qb_px_85);

        // The image must sit directly in a RelativeLayout inside the inflated layout for this cast
        // to hold.
        RelativeLayout.LayoutParams imgParams = (LayoutParams) img.getLayoutParams();
        imgParams.height = getResources().getDimensionPixelSize(R.dimen.qb_px_45);
        imgParams.width = getResources().getDimensionPixelSize(R.dimen.qb_px_45);
        imgParams.topMargin = getResources().getDimensionPixelSize(R.dimen.qb_px_10);
        img.setLayoutParams(imgParams);

        // setTextSize(float) takes scaled pixels (sp).
        desc.setTextSize(8);
        num.setTextSize(8);
    }

    /**
     * 皮肤材料的展示信息
     */
    public void refreshView(int skinBaseId, int index) {
        // If the skin is not found, the tile keeps its previous contents.
        SkinModel skinModel = SkinModelRepo.getInstance().getDataById(skinBaseId);
        if (skinModel == null) {
            return;
        }

        List<MaterialComposedModel> costMaterialList = getCostMaterialList(skinModel);
        // index must be valid in the cost list; otherwise nothing is updated.
        if (index > costMaterialList.size() - 1) {
            return;
        }
        MaterialComposedModel materialComposedModel = costMaterialList.get(index);
        // Materials are resolved by the cost entry's item id.
        MaterialBaseModel baseModel = SkinMaterialModelRepo.getInstance().getDataById(materialComposedModel.getItemId());
        if (baseModel == null) {
            return;
        }

        // Callers can read the material back from the tag, since this path does not set model.
        setTag(baseModel);
        desc.setText(baseModel.getDisplayName());
        num.setText(formatNumberString(baseModel.getBelongInfo().getCount(), materialComposedModel.getNum()));

        ImageLoaderUtil.loadNormalImage(baseModel.getGoodInfoModel().getThumnailOrImgUrl(), img);
    }

    private String formatNumberString(int a, int b) {
        // Formats as owned/required; for example, 3 owned of 10 needed gives "3/10".
        return String.format("%s/%s", a, b);
    }
}
