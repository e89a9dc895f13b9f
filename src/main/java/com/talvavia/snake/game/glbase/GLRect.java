/*
 * Holds a rectangle as four float edges with y pointing up, so height is top minus bottom, and
 * answers containment and overlap queries.
 */
package com.talvavia.snake.game.glbase;

/*
 * An axis-aligned rectangle in GL coordinates (y grows upwards: top >= bottom).
 */
public class GLRect {
    public float left;
    public float right;
    public float top;
    public float bottom;

    public GLRect() {
    }

    public GLRect(float left, float right, float top, float bottom) {
        setRect(left, right, top, bottom);
    }

    /**
     * Accepts doubles and narrows each one to float, which can lose precision.
     */
    public void setRect(double left, double right, double top, double bottom) {
        this.left = (float) left;
        this.right = (float) right;
        this.top = (float) top;
        this.bottom = (float) bottom;
    }

    public float getGLWidth() {
        return right - left;
    }

    public float getGLHeight() {
        // Positive only when top > bottom; for example, top 3 and bottom 1 give 2.
        return top - bottom;
    }

    public float getCenterX() {
        return (left + right) / 2;
    }

    public float getCenterY() {
        return (top + bottom) / 2;
    }

    public boolean isInclude(double x, double y) {
        // Edges count as inside, so a point on the border returns true.
        return x >= left && x <= right && y >= bottom && y <= top;
    }

    public boolean isIntersect(GLRect rect) {
        // Touching edges count as overlap; for example, one rect's right of 1 and the other's left
        // of 1 intersect.
        return left <= rect.right && rect.left <= right && bottom <= rect.top && rect.bottom <= top;
    }

    public boolean isAvailable() {
        // False for a zero-width or zero-height rect, or for one with swapped edges.
        return right > left && top > bottom;
    }
}
