/*
 * A 2D transform holding a centre point, a size, an anchor and a scale, optionally nested in a
 * parent. Edges and positions are computed on demand: local values are mapped through the parent's
 * frame when a parent exists, or scaled around the transform's own anchor otherwise. setVertex
 * uses these edges to write one quad's four corners into a vertex array.
 */
package com.talvavia.snake.game.glbase;

public class GLTransform {

    /**
     * x and y are the centre. The halves are cached by setSize, which is the only place the size
     * should change.
     */
    private float x, y, width, height, halfWidth, halfHeight;

    private GLTransform parent;

    /**
     * Each anchor is a fraction of the size measured from the left or bottom edge: 0 is that edge,
     * 0.5 the centre, 1 the opposite edge.
     */
    private float anchorX = .5f;
    private float anchorY = .5f;

    private float scaleX = 1;
    private float scaleY = 1;

    public GLTransform() {
    }

    /**
     * Applies only the parent's scale, not this transform's own scale.
     */
    public float getHeight() {
        if (parent == null)   return height;
        return height * parent.getScaleY();
    }

    public float getWidth() {
        if (parent == null)   return width;
        return width * parent.getScaleX();
    }

    public GLTransform(GLTransform parent) {
        this.parent = parent;
    }

    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;

        this.halfWidth = width / 2F;
        this.halfHeight = height / 2F;
    }

    public float getAnchorPointX() {
        // With x=100, width 50 and anchor 0.5, this gives 100 − 25 + 25 = 100, the centre.
        return x - halfWidth + this.width * anchorX;
    }

    public float getAnchorPointY() {
        return y - halfHeight + this.height * anchorY;
    }

    public float getAnchorX() {
        return anchorX;
    }

    public float getAnchorY() {
        return anchorY;
    }

    public float getBottom() {
        return getParentPointY(this.y - this.halfHeight);
    }

    public float getLeft() {
        return getParentPointX(this.x - this.halfWidth);
    }

    public float getLocalHalfHeight() {
        return halfHeight;
    }

    public float getLocalHalfWidth() {
        return halfWidth;
    }

    public float getLocalHeight() {
        return height;
    }

    public float getLocalWidth() {
        return width;
    }

    public float getLocalX() {
        return x;
    }

    public float getLocalY() {
        return y;
    }

    public float getRight() {
        return getParentPointX(this.x + this.halfWidth);
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getTop() {
        return getParentPointY(this.y + this.halfHeight);
    }

    /**
     * With a parent, x counts from the parent's left edge, is placed relative to the parent's
     * position, and is then scaled around the parent's anchor; this transform's own scale is not
     * used. For example, with parent x=100, width 50, scale 2 and child x=10: 100 + (10 − 25) =
     * 85, then 100 + (85 − 100) × 2 = 70.
     */
    public float getParentPointX(float x) {
        if (parent == null)
            return getLocalPointX(x);
        else {
            return parent.getLocalPointX(parent.getX() + (x - parent.getLocalHalfWidth()));
        }

    }

    public float getParentPointY(float y) {
        if (parent == null)
            return getLocalPointY(y);
        else {
            return parent.getLocalPointY(parent.getY() + (y - parent.getLocalHalfHeight()));
        }
    }

    /**
     * Scales the distance from the anchor, so a point at the anchor never moves.
     */
    public float getLocalPointX(float x) {
        float ax = getAnchorPointX();
        return ax + (x - ax) * scaleX;
    }

    public float getLocalPointY(float y) {
        float ay = getAnchorPointY();
        return ay + (y - ay) * scaleY;
    }

    public float getX() {
        if (parent == null)
            return x;
        else {
            return getParentPointX(x);
        }
    }

    public float getY() {
        if (parent == null)
            return y;
        else {
            return getParentPointY(y);
        }
    }

    public void setAnchor(float anchorX) {
        this.anchorX = anchorX;
        this.anchorY = anchorX;
    }

    public void setPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void setScale(float scaleX) {
        this.scaleX = scaleX;
        this.scaleY = scaleX;
    }

    public void setAnchor(float anchorX, float anchorY) {
        this.anchorX = anchorX;
        this.anchorY = anchorY;
    }

    public void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    /**
     * Writes 12 floats starting at offset (x, y, z for each corner), so the array needs offset +
     * 12 slots. The top edge is y + halfHeight, so y grows upward, and the corner order is
     * top-left, bottom-left, bottom-right, top-right.
     */
    public static void setVertex(float[] vertices, int offset, GLTransform transform, int z) {
        // 逆时针
        vertices[offset] = transform.getLeft();
        vertices[offset + 1] = transform.getTop();
        vertices[offset + 2] = z;

        vertices[offset + 3] = transform.getLeft();
        vertices[offset + 4] = transform.getBottom();
        vertices[offset + 5] = z;

        vertices[offset + 6] = transform.getRight();
        vertices[offset + 7] = transform.getBottom();
        vertices[offset + 8] = z;

        vertices[offset + 9] = transform.getRight();
        vertices[offset + 10] = transform.getTop();
        vertices[offset + 11] = z;
    }

}
