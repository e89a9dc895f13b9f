/*
 * Packs every live bonus number into one sprite buffer each frame and retires the entries whose
 * animation has ended.
 */
package com.talvavia.snake.module.gameSingle.gameObject.bonus.score;

import com.talvavia.libgl.sprite2d.RenderDataProcesser;
import com.talvavia.snake.module.gameSingle.animInfo.bonus.BNumInfo;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameCalculateObject;

import java.util.List;

public class BNumCalculateObject extends GameCalculateObject<BNumObj> {

    RenderDataProcesser processer = new RenderDataProcesser() {
        @Override
        public boolean process(float[] sprVb, float[] sprTc) {
            List<BNumInfo> infoList = gameObject.getBNumInfoList();
            int positionIndex = 0;
            int spriteIndex = 0;
            // Finished entries are removed and pooled in BNumObj, and i is stepped back so the
            // entry that slides into slot i is not skipped.
            for (int i = 0; i < infoList.size(); i++) {
                BNumInfo info = infoList.get(i);
                if (info.isOverFrame()) {
                    info = infoList.remove(i);
                    i--;
                    gameObject.addRecyclerBNumInfo(info);
                } else {
                    info.refreshFrame();
                    // Each sprite takes 12 vertex floats and 8 texture floats; if the first entry
                    // writes 3 sprites and the second 2, the second starts at 36 and 24, and 60 /
                    // 12 = 5 sprites are reported.
                    int offset = info.updateData(sprVb, sprTc, positionIndex, spriteIndex * 8);
                    spriteIndex += offset;
                    positionIndex += offset * 12;
                }
            }
            gameObject.getSpriteRendData().setSpriteCount(positionIndex / 12);
            return false;
        }
    };

    public BNumCalculateObject(BNumObj obj) {
        super(obj);
    }

    @Override
    public boolean generateRendData(BNumObj obj) {
        // The requested count sums the digits of every entry, including entries the processer may
        // then retire.
        int spriteCount = 0;
        for (BNumInfo info : obj.getBNumInfoList()) {
            spriteCount += info.getNumLength();
        }
        obj.getSpriteRendData().calculateRenderData(spriteCount, processer, false);
        return super.generateRendData(obj);
    }

}
