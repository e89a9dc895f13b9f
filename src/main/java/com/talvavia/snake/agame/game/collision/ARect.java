/*
 * Axis-aligned rectangle whose y axis points up, so a non-empty rectangle has top above bottom and
 * left below right. The contains checks reject an empty or inverted receiver. The quadrant getters
 * fill cached rectangles that they recompute on each call, while the create methods always
 * allocate new ones. set, inset, outset and copyTo drop the cache.
 */
package com.talvavia.snake.agame.game.collision;

import com.talvavia.snake.agame.game.util.ARandomUtil;

/**
 * 额外添加了几个方法的util Rect
 */
public class ARect {
    /**
     * These fields are public and writing them directly skips the cache reset. That is harmless
     * because the getters recompute their quadrant on every call.
     */
    public double left;
    public double top;
    public double right;
    public double bottom;

    // 四个子区域矩形的缓存，矩形变化时置空
    private ARect leftTopRect;
    private ARect leftBottomRect;
    private ARect rightTopRect;
    private ARect rightBottomRect;

    // 是否包含给定坐标
    public boolean contains(double x, double y) {
        // For (0,1,1,0) the corner (1,1) is inside because all bounds are inclusive. A zero-width
        // rectangle contains nothing.
        return left < right && bottom < top
                && x >= left && x <= right && y <= top && y >= bottom;
    }

    // 是否包含给定矩形
    public boolean contains(double left, double top, double right, double bottom) {
        // The arguments follow the same left, top, right, bottom order as set, and they are not
        // checked for validity.
        return this.left < this.right && this.bottom < this.top
                && this.left <= left && this.bottom <= bottom
                && this.right >= right && this.top >= top;
    }

    // 是否包含给定矩形
    public boolean contains(ARect r) {
        return this.left < this.right && this.bottom < this.top
                && this.left <= r.left && this.top >= r.top
                && this.right >= r.right && this.bottom <= r.bottom;
    }

    // 把坐标复制到dst，并清空dst的子区域缓存
    public void copyTo(ARect dst) {
        dst.top = top;
        dst.bottom = bottom;
        dst.left = left;
        dst.right = right;

        // Only dst's cache is reset; this rectangle keeps its own.
        dst.leftTopRect = null;
        dst.leftBottomRect = null;
        dst.rightTopRect = null;
        dst.rightBottomRect = null;
    }

    public ARect getLeftBottomRect() {
        if (leftBottomRect == null) {
            leftBottomRect = new ARect();
        }
        // The lower-left quadrant runs from the centre line down to bottom, matching the y-up
        // orientation.
        leftBottomRect.set(left, centerY(), centerX(), bottom);
        return leftBottomRect;
    }

    public ARect getLeftTopRect() {
        if (leftTopRect == null) {
            leftTopRect = new ARect();
        }
        leftTopRect.set(left, top, centerX(), centerY());
        return leftTopRect;
    }

    public ARect getRightBottomRect() {
        if (rightBottomRect == null) {
            rightBottomRect = new ARect();
        }
        rightBottomRect.set(centerX(), centerY(), right, bottom);
        return rightBottomRect;
    }

    public ARect getRightTopRect() {
        if (rightTopRect == null) {
            rightTopRect = new ARect();
        }
        rightTopRect.set(centerX(), top, right, centerY());
        return rightTopRect;

    }

    // 内缩sx, sy
    public void inset(double sx, double sy) {
        // Positive amounts shrink the rectangle. (0,10,10,0) with inset(2,3) becomes (2,7,8,3);
        // insetting past half the size inverts it, and contains then returns false.
        this.left += sx;
        this.top -= sy;
        this.right -= sx;
        this.bottom += sy;

        setFourRectNull();
    }

    // 外扩sx, sy
    public void outset(double sx, double sy) {
        // Positive amounts grow each side, and negative amounts act like inset.
        this.left -= sx;
        this.top += sy;
        this.right += sx;
        this.bottom -= sy;

        setFourRectNull();
    }

    // 设置rect
    public void set(double left, double top, double right, double bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;

        setFourRectNull();
    }

    // 平移dx, dy
    public void translate(double dx, double dy) {
        // Translation does not clear the cache. The getters still give correct quadrants because
        // they recompute from the current bounds.
        this.left += dx;
        this.right += dx;
        this.top += dy;
        this.bottom += dy;
    }

    /**
     * All bounds start at 0, so a new rectangle contains nothing until set is called.
     */
    public ARect() {
        setFourRectNull();
    }

    public ARect(double left, double top, double right, double bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;

        setFourRectNull();
    }

    // 用另一个矩形设置rect
    public void set(ARect rect) {
        this.left = rect.left;
        this.top = rect.top;
        this.right = rect.right;
        this.bottom = rect.bottom;

        setFourRectNull();
    }

    public double centerX() {
        // For left 2 and right 8 this gives 5.
        return (left + right) / 2;
    }

    public double centerY() {
        return (top + bottom) / 2;
    }

    public ARect createLeftBottomRect() {
        return new ARect(left, centerY(), centerX(), bottom);
    }

    public ARect createLeftTopRect() {
        return new ARect(left, top, centerX(), centerY());
    }

    public ARect createRightBottomRect() {
        return new ARect(centerX(), centerY(), right, bottom);
    }

    public ARect createRightTopRect() {
        return new ARect(centerX(), top, right, centerY());
    }

    public double height() {
        // The result is negative when the rectangle is inverted.
        return top - bottom;
    }

    public double randomX() {
        // The random double is scaled across the width, so the result starts at left and, for an
        // inverted rectangle, moves leftward.
        return left + ARandomUtil.random.nextDouble() * (right - left);
    }

    public double randomY() {
        return bottom + ARandomUtil.random.nextDouble() * (top - bottom);
    }

    private void setFourRectNull() {
        leftTopRect = null;
        leftBottomRect = null;
        rightTopRect = null;
        rightBottomRect = null;
    }

    public double width() {
        return right - left;
    }

}
