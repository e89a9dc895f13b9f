/*
 * Keeps a mesh grid for a bonus area that sits just outside one side of the main map, and moves
 * that grid to the chosen side. setAroundTag picks the side and shifts every cell rectangle by
 * that side's offset. get removes the same offset before the inherited lookup. inBonusMap answers
 * true only once a side is set and setInBonus(true) has been called. The AI move distance and half
 * door width are only stored here for callers.
 */
package com.talvavia.snake.module.gameSingle.gameObject.util.mesh;

import android.graphics.PointF;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.snake.game.glbase.GLRect;
import com.talvavia.snake.module.game.snake.MapBorderContacts;
import com.talvavia.snake.module.gameSingle.gameObject.util.mesh.internal.MeshAssemble;

public class BonusMeshUtil extends MeshAssemble {

    /**
     * 在场景的左、上、右、下各自对应0，1，2，3 其他所有情况下为-1
     */
    private int aroundTag = -1;

    /**
     * 相对原点平移后的bonus矩形区域
     */
    private GLRect bonusRect = new GLRect();

    /**
     * Full size of the bonus area, used to compute the side offsets in setAroundTag.
     */
    private float width, height;

    /**
     * bonus区域中心相对原图中心的偏移
     */
    private float centerX, centerY;

    /**
     * Half sizes of the main map, read once in the constructor; a later change in
     * MapBorderContacts is not picked up.
     */
    private float realMapHalfWidth;

    private float realMapHalfHeight;

    //是否处于bonusmap中
    private boolean inBonus = false;

    /**
     * Stored only for callers; nothing in this class reads these two values.
     */
    private float ai_move_distance;
    private float halfDoorWidth;

    public BonusMeshUtil(float width, float height, int columnCount, int rowCount) {
        super(width, height, columnCount, rowCount);
        this.width = width;
        this.height = height;
        realMapHalfWidth = MapBorderContacts.widthHalfBorder();
        realMapHalfHeight = MapBorderContacts.heightHalfBorder();
    }

    /**
     * 将所有meshInfo的rect 相对自身原点平移到平移前的位置
     */
    private void translateMeshInfoRectToOriginalPosition() {
        // Undoes the current offset so the cells return to the layout they were built with;
        // centerX and centerY must still hold that offset when this runs.
        MeshInfo meshInfo;
        for (int j = 0; j < n; j++) {
            for (int i = 0; i < m; i++) {
                meshInfo = meshInfos[j][i];
                meshInfo.rect.top -= centerY;
                meshInfo.rect.bottom -= centerY;
                meshInfo.rect.left -= centerX;
                meshInfo.rect.right -= centerX;
            }
        }
    }

    /**
     * 将所有meshInfo的rect 相对于自身原点平移到bonus所在的位置
     */
    private void translateMeshInfoToAroundPosition() {
        MeshInfo meshInfo;
        for (int j = 0; j < n; j++) {
            for (int i = 0; i < m; i++) {
                meshInfo = meshInfos[j][i];
                meshInfo.rect.top += centerY;
                meshInfo.rect.bottom += centerY;
                meshInfo.rect.left += centerX;
                meshInfo.rect.right += centerX;
            }
        }
    }


    /**
     * Removes the offset so the inherited lookup sees a point in the grid's own frame, e.g. with
     * centerX -1200 a world x of -1300 becomes -100.
     */
    @Override
    public MeshInfo get(float x, float y) {
        return super.get(x - centerX, y - centerY);
    }

    @Override
    public void refreshVisibleMeshInfo(GLEngine engine, PointF center, float radius) {
        // Skips the inherited visibility refresh while the bonus area is not in play.
        if (!isAvailable()) return;

        super.refreshVisibleMeshInfo(engine, center, radius);
    }

    /**
     * Turns the bonus off, moves the cells back to zero offset, then runs the inherited reset.
     */
    public void resetBonus() {
        inBonus = false;
        setAroundTag(-1);
        reset();
    }

    public void setAroundTag(int tag) {
        this.aroundTag = tag;
        // The old offset must be removed before centerX and centerY are cleared; otherwise the
        // cells stay shifted by the old offset and the next shift adds to it.
        translateMeshInfoRectToOriginalPosition();
        this.centerX = this.centerY = 0;
        // With -1 the offset stays zero and bonusRect keeps its previous value; any other value
        // outside 0 to 3 also leaves the offset zero but sets bonusRect around the origin.
        if (tag != -1) {
            float bw = width * 0.5f;
            float bh = height * 0.5f;
            if (tag == 0) {
                // The area lies beyond the map edge and touches it: with a half map width of 1000
                // and a width of 400, centerX is -1200 and the area spans -1400 to -1000.
                this.centerX = -(realMapHalfWidth + bw);
            } else if (tag == 2) {
                this.centerX = realMapHalfWidth + bw;
            } else if (tag == 1) {
                // Tag 1 moves the area to positive y and tag 3 to negative y, by the half map
                // height plus half the area height.
                this.centerY = realMapHalfHeight + bh;
            } else if (tag == 3) {
                this.centerY = -(realMapHalfHeight + bh);
            }
            bonusRect.setRect(centerX - bw, centerX + bw, centerY + bh, centerY - bh);
        }

        translateMeshInfoToAroundPosition();
    }

    public float getAiMoveDistance() {
        return ai_move_distance;
    }

    public int getAroundTag() {
        return aroundTag;
    }

    public GLRect getBonusRect() {
        return bonusRect;
    }

    public float getHalfDoorWidth() {
        return halfDoorWidth;
    }

    public boolean inBonusMap(final float x, final float y) {
        // The rect test alone is not enough, since bonusRect keeps its last value after the tag
        // goes back to -1.
        return isAvailable() && bonusRect.isAvailable() && bonusRect.isInclude(x, y);
    }

    /**
     * 根据 aroundTag 是否为 -1 以及 inBonus 来确定当前的 bonus 是否可用
     *
     * @return boolean true ：当前的bonus可用
     */
    public boolean isAvailable() {
        return aroundTag != -1 && inBonus;
    }


    /**
     * bonusRect和相机的Rect有交集则在相机内
     *
     * @return boolean  在相机内 true;
     */
    public boolean isInCameraRect() {
        // Does not check isAvailable, so this can be true for a bonus that is not in play;
        // cameraRect is inherited.
        return bonusRect.isIntersect(cameraRect);
    }

    public void setAiMoveDistance(float ai_move_distance) {
        this.ai_move_distance = ai_move_distance;
    }

    public void setHalfDoorWidth(float halfDoorWidth) {
        this.halfDoorWidth = halfDoorWidth;
    }

    public void setInBonus(boolean inBonus) {
        this.inBonus = inBonus;
    }
}
