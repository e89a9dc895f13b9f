/*
 * Measures how far the player has collected the materials an article needs. It pairs owned chip
 * counts, read from the skin or kill-style manager, with the required counts in the article's
 * material list. createWithDescPre builds the number pair and a text label, while create and
 * createWithoutDesc only fix the label prefix. Callers then read the result through
 * getProgressNumber and getProgressText.
 */
package com.talvavia.snake.model.entity.article.good.articleModel.base;

import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.model.entity.article.good.articleInfo.LookBaseModel;
import com.talvavia.snake.model.entity.article.good.server.MaterialComposedModel;
import com.talvavia.snake.model.manager.article.backpack.MyKillStyleManager;
import com.talvavia.snake.model.manager.article.backpack.MySkinManager;

import java.util.List;

public class CollectProgress {

    /**
     * Kept so that a log line can report the article's type and id.
     */
    private ArticleBaseModel articleBaseModel;
    private int progressType;                       // 收集进度类型
    private int[] progressNumber = new int[2];      // 收集进度：[当前进度, 最大进度]
    private String progressText;                    // 收集进度文本
    private float progressPercent;                  // 收集进度完成度

    /**
     * 判断材料是否收集完成
     */
    public boolean isMaterialsComplete() {
        // Logs the article's item type and id when the progress array has been set to null.
        if (progressNumber == null) {
            LogUtils.e("ssssss4.1.7", "type = " + articleBaseModel.getItemType() + "itemId = " + articleBaseModel.getId());
        }
        return progressNumber[0] >= progressNumber[1];
    }

    public static CollectProgress createWithDescPre(ArticleBaseModel<? extends LookBaseModel, ?> model, String descPre) {
        CollectProgress collectProgress = new CollectProgress();
        collectProgress.articleBaseModel = model;
        List<MaterialComposedModel> mat_list = model.getInfo().getMaterial_list();
        // A single material reports raw counts: owning 3 of 5 chips gives [3, 5] and the text
        // "3/5" after the prefix.
        if (mat_list.size() == 1) {
            MaterialComposedModel material = mat_list.get(0);
            int[] arr = getNum(material);
            collectProgress.setProgressNumber(arr);
            collectProgress.setProgressText(String.format("%s%s/%s", descPre, arr[0], arr[1]));
        } else {
            int[] arr = new int[2];
            for (MaterialComposedModel material : mat_list) {
                int[] materialNum = getNum(material);
                // Each material's owned count is capped at its requirement, so extra chips of one
                // material cannot make up for another.
                arr[0] += materialNum[0] >= materialNum[1] ? materialNum[1] : materialNum[0];
                arr[1] += materialNum[1];
            }
            // With nothing required, the object keeps its initial [0, 0] pair and has no text.
            if (arr[1] == 0) {
                return collectProgress;
            }
            if (arr[0] != 0) {
                // Above 99% the value is rounded down, so it reaches 100 only when complete: 199
                // of 200 gives 99, not 100. Lower ratios round up, so 1 of 3 gives 34.
                if ((arr[0] * 100) > (arr[1] * 99)) {
                    arr[0] = arr[0] * 100 / arr[1];
                } else {
                    arr[0] = (int) Math.ceil(arr[0] * 100 / (float) arr[1]);
                }

                if (arr[0] >= 100) {
                    arr[0] = 100;
                }
            }
            // From here the pair is [percent, 100] and the text ends with a percent sign.
            arr[1] = 100;
            collectProgress.setProgressNumber(arr);
            collectProgress.setProgressText(String.format("%s%s", descPre, arr[0]) + "%");
        }
        return collectProgress;
    }

    private static int[] getNum(MaterialComposedModel model) {
        int[] arr = new int[2];
        // Material type 4 counts chips through the skin manager; every other type goes to the
        // kill-style manager.
        if (model.getType() == 4) {
            arr[0] = MySkinManager.getInstance().getChipCount(model.getItemId());
        } else {
            arr[0] = MyKillStyleManager.getInstance().getChipCount(model.getItemId());
        }
        arr[1] = model.getNum();
        return arr;
    }


    public static CollectProgress create(ArticleBaseModel<? extends LookBaseModel, ?> model) {
        return createWithDescPre(model, "收集进度 ");
    }

    public static CollectProgress createWithoutDesc(ArticleBaseModel<? extends LookBaseModel, ?> model) {
        return createWithDescPre(model, "");
    }

    public int[] getProgressNumber() {
        return progressNumber;
    }

    public float getProgressPercent() {
        return progressPercent;
    }

    public String getProgressText() {
        return progressText;
    }

    public int getProgressType() {
        return progressType;
    }

    public void setProgressNumber(int[] progressNumber) {
        this.progressNumber = progressNumber;
    }

    public void setProgressPercent(float progressPercent) {
        this.progressPercent = progressPercent;
    }

    public void setProgressText(String progressText) {
        this.progressText = progressText;
    }

    public void setProgressType(int progressType) {
        this.progressType = progressType;
    }
}
