/*
 * Fills flat float arrays for quads, one quad per call at a caller-given offset. Each position
 * quad is 12 floats, four x,y,z vertices ordered top-left, bottom-left, bottom-right, top-right;
 * colors use the same 12-float layout with r,g,b, and texture coordinates use 8 floats, u,v per
 * vertex in that corner order. The body and ornament variants read neighbouring quads already in
 * the array, so quads must be written in a fixed order.
 */
package com.talvavia.snake.game.caculate;

import com.talvavia.snake.game.glbase.GLTextureRegion;

public class VertexUtils {

    public static void updateVertexBySize(float[] vertexArray,int offset,double centerX,double centerY,double w,double h,float z){
        // w and h are half-extents and y grows upward: centre (0,0), w 1, h 2 gives left -1, right
        // 1, top 2, bottom -2.
        float left=(float)(centerX-w);
        float right=(float)(centerX+w);
        float top=(float)(centerY+h);
        float bottom=(float)(centerY-h);
        //左上
        vertexArray[offset +0]=left;
        vertexArray[offset +1]=top;
        vertexArray[offset +2]=z;
        //左下
        vertexArray[offset +3]=left;
        vertexArray[offset +4]=bottom;
        vertexArray[offset +5]=z;
        //右下
        vertexArray[offset +6]=right;
        vertexArray[offset +7]=bottom;
        vertexArray[offset +8]=z;
        //右上
        vertexArray[offset +9]=right;
        vertexArray[offset +10]=top;
        vertexArray[offset +11]=z;
    }
    public static void updateVertexByDirection(float[] vertexArray,int offset,double centerX,double centerY,double vertex1X,double vertex1Y,double radiansOffset,float z){
        // The added constant equals MathUtils.PI_6_4; with radiansOffset -PI_6_4 the quad is
        // axis-aligned, and corner (2, 1) yields (-2,1), (-2,-1), (2,-1), (2,1).
        double radians=radiansOffset+4.71238898038469;
        // Angle of the given corner from the x axis; the other corner of the same edge mirrors it
        // at π minus this angle.
        double vertexOffsetRadians=Math.atan(vertex1Y/vertex1X);
        double vertexDistance=Math.sqrt(vertex1X*vertex1X+vertex1Y*vertex1Y);
        double xRadians=vertexOffsetRadians+radians;
        double x2Radians=MathUtils.PI-vertexOffsetRadians+radians;

        double offsetx1=Math.cos(xRadians)*vertexDistance;
        double offsety1=Math.sin(xRadians)*vertexDistance;
        double offsetx2=Math.cos(x2Radians)*vertexDistance;
        double offsety2=Math.sin(x2Radians)*vertexDistance;

        // Opposite corners are negations of each other around the centre, so the quad stays a
        // rectangle of half-size (vertex1X, vertex1Y) turned by the summed angle.
        vertexArray[offset +0]=(float)(centerX+offsetx2);
        vertexArray[offset +1]=(float)(centerY+offsety2);
        vertexArray[offset +2]=z;
        vertexArray[offset +3]=(float)(centerX-offsetx1);
        vertexArray[offset +4]=(float)(centerY-offsety1);
        vertexArray[offset +5]=z;
        vertexArray[offset +6]=(float)(centerX-offsetx2);
        vertexArray[offset +7]=(float)(centerY-offsety2);
        vertexArray[offset +8]=z;
        vertexArray[offset +9]=(float)(centerX+offsetx1);
        vertexArray[offset +10]=(float)(centerY+offsety1);
        vertexArray[offset +11]=z;
    }
    public static void updateVertexBySizeAlpha(float[] vertexArray,int offset,double centerX,double centerY,double w,double h,double alpha,double bottomZ){
        // Alpha, clamped to 0..0.99, is added to bottomZ, so z stays below bottomZ + 1: bottomZ 3
        // with alpha 1.5 gives 3.99; geometry is as in updateVertexBySize.
        float z=(float) (bottomZ+MathUtils.forceInRange(alpha, 0, 0.99));
        float left=(float)(centerX-w);
        float right=(float)(centerX+w);
        float top=(float)(centerY+h);
        float bottom=(float)(centerY-h);
        //左上
        vertexArray[offset +0]=left;
        vertexArray[offset +1]=top;
        vertexArray[offset +2]=z;
        //左下
        vertexArray[offset +3]=left;
        vertexArray[offset +4]=bottom;
        vertexArray[offset +5]=z;
        //右下
        vertexArray[offset +6]=right;
        vertexArray[offset +7]=bottom;
        vertexArray[offset +8]=z;
        //右上
        vertexArray[offset +9]=right;
        vertexArray[offset +10]=top;
        vertexArray[offset +11]=z;
    }
    public static void updateVertexBySmooth(float[] vertexArray,int offset,double centerX,double centerY,double vertex1X,double vertex1Y,double radiansOffset,float z){
        float r = (float) Math.sqrt(vertex1X*vertex1X+vertex1Y*vertex1Y);
        // The ratio is x over y, so vertex1Y is the half-length along radiansOffset and vertex1X
        // the half-width across it.
        double vertexOffsetRadians=(float) Math.atan(vertex1X/vertex1Y);
        //左上
        double rv1=radiansOffset+vertexOffsetRadians;
        // Top corners sit at plus and minus the corner angle around radiansOffset, bottom corners
        // half a turn from the opposite top corner: angle 0 with (1, 2) gives top-left (2,1),
        // bottom-left (-2,1), bottom-right (-2,-1), top-right (2,-1).
        double rv2=radiansOffset-vertexOffsetRadians;
        vertexArray[offset +0]=(float)(centerX+r*Math.cos(rv1));
        vertexArray[offset +1]=(float)(centerY+r*Math.sin(rv1));
        vertexArray[offset +2]=z;
        //左下
        vertexArray[offset +3]=(float)(centerX+r*Math.cos(rv2+MathUtils.PI));
        vertexArray[offset +4]=(float)(centerY+r*Math.sin(rv2+MathUtils.PI));
        vertexArray[offset +5]=z;
        //右下
        vertexArray[offset +6]=(float)(centerX+r*Math.cos(rv1-MathUtils.PI));
        vertexArray[offset +7]=(float)(centerY+r*Math.sin(rv1-MathUtils.PI));
        vertexArray[offset +8]=z;
        //右上
        vertexArray[offset +9]=(float)(centerX+r*Math.cos(rv2));
        vertexArray[offset +10]=(float)(centerY+r*Math.sin(rv2));
        vertexArray[offset +11]=z;
    }

    public static void updateBodyVertexBySmooth(float []vertexArray, int offset, double centerX, double centerY, double radiansOffset, double radius, float z){
        // Top corners lie radius away on each side, perpendicular to radiansOffset: centre (5,5),
        // angle 0, radius 1 gives top-left (5,6) and top-right (5,4).
        double rv1=radiansOffset+1.5707963267948966;
        double rv2=radiansOffset-1.5707963267948966;

        vertexArray[offset +0]=(float) (Math.cos(rv1)*radius+centerX);
        vertexArray[offset +1]=(float) (Math.sin(rv1)*radius+centerY);
        vertexArray[offset +2]=z;
        //左下  前一个的左下
        vertexArray[offset +3]=vertexArray[offset -12];
        vertexArray[offset +4]=vertexArray[offset -11];
        vertexArray[offset +5]=z;
        //右下  前一个的右下
        vertexArray[offset +6]=vertexArray[offset -3];
        vertexArray[offset +7]=vertexArray[offset -2];
        vertexArray[offset +8]=z;
        //右上
        vertexArray[offset +9]=(float) (Math.cos(rv2)*radius+centerX);
        vertexArray[offset +10]=(float) (Math.sin(rv2)*radius+centerY);
        vertexArray[offset +11]=z;
    }
    public static void updateBodyVertexBySmooth(float[] vertexArray, int offset, double centerX, double centerY, double radiansOffset, double lastCenterX, double lastCenterY, double lastRadiansOffset, double radius, float z){
        double halfPI=1.5707964f;
        // Unlike the other overload, both edges are computed, the bottom from the previous centre
        // and angle, so no neighbouring quad needs to be in the array yet.
        double rv1=radiansOffset+halfPI;
        //左上
        vertexArray[offset +0]=(float) (Math.cos(rv1)*radius+centerX);
        vertexArray[offset +1]=(float) (Math.sin(rv1)*radius+centerY);
        vertexArray[offset +2]=z;
        //左下  前一个中心点
        double lastRv1=lastRadiansOffset+halfPI;
        vertexArray[offset +3]=(float) (Math.cos(lastRv1)*radius+lastCenterX);
        vertexArray[offset +4]=(float) (lastCenterY+Math.sin(lastRv1)*radius);
        vertexArray[offset +5]=z;
        //右下  前一个中心点
        double lastRv2=lastRadiansOffset-halfPI;
        vertexArray[offset +6]=(float) (Math.cos(lastRv2)*radius+lastCenterX);
        vertexArray[offset +7]=(float) (lastCenterY+Math.sin(lastRv2)*radius);
        vertexArray[offset +8]=z;
        //右上
        double rv2=radiansOffset-halfPI;
        vertexArray[offset +9]=(float) (Math.cos(rv2)*radius+centerX);
        vertexArray[offset +10]=(float) (Math.sin(rv2)*radius+centerY);
        vertexArray[offset +11]=z;
    }
    public static void updateOrnamentVertexBySmooth(float []vertexArray, int offset, double centerX, double centerY, double radiansOffset, double radius, float z){
        //左上
        vertexArray[offset +0]=vertexArray[offset +12 +3 +0];
        vertexArray[offset +1]=vertexArray[offset +12 +3 +1];
        vertexArray[offset +2]=z;
        //左下
        double rv1=radiansOffset+1.5707963267948966;
        // Bottom corners lie radius away on each side, perpendicular to radiansOffset.
        vertexArray[offset +3]=(float) (Math.cos(rv1)*radius+centerX);
        vertexArray[offset +4]=(float) (Math.sin(rv1)*radius+centerY);
        vertexArray[offset +5]=z;
        //右下
        double rv2=radiansOffset-1.5707963267948966;
        vertexArray[offset +6]=(float) (Math.cos(rv2)*radius+centerX);
        vertexArray[offset +7]=(float) (Math.sin(rv2)*radius+centerY);
        vertexArray[offset +8]=z;
        //右上
        vertexArray[offset +9]=vertexArray[offset +12 +6 +0];
        vertexArray[offset +10]=vertexArray[offset +12 +6 +1];
        vertexArray[offset +11]=z;
    }
    /**
     * Writes the same color to all four vertices, 12 floats from offset.
     */
    public static void updateColor(float[] colorArray,int offset,float r,float g,float b){
        //左上
        colorArray[offset +0]=r;
        colorArray[offset +1]=g;
        colorArray[offset +2]=b;
        //左下
        colorArray[offset +3]=r;
        colorArray[offset +4]=g;
        colorArray[offset +5]=b;
        //右下
        colorArray[offset +6]=r;
        colorArray[offset +7]=g;
        colorArray[offset +8]=b;
        //右上
        colorArray[offset +9]=r;
        colorArray[offset +10]=g;
        colorArray[offset +11]=b;
    }
    public static void updateTextureCoord(float[] offsetArray,int offset,float u,float v,float u2,float v2,boolean isRotate){
        // Rotated regions shift the unrotated corner coordinates by one position: top-left takes
        // what top-right would get, bottom-left what top-left would get, and so on, turning the
        // image a quarter turn on the quad.
        if(isRotate){
            offsetArray[offset]=u2;
            offsetArray[offset+1]=v;
            offsetArray[offset+2]=u;
            offsetArray[offset+3]=v;
            offsetArray[offset+4]=u;
            offsetArray[offset+5]=v2;
            offsetArray[offset+6]=u2;
            offsetArray[offset+7]=v2;
        }else{
            // Unrotated: top-left gets (u, v) and bottom-right (u2, v2), so the v row shows at the
            // top.
            offsetArray[offset]=u;
            offsetArray[offset+1]=v;
            offsetArray[offset+2]=u;
            offsetArray[offset+3]=v2;
            offsetArray[offset+4]=u2;
            offsetArray[offset+5]=v2;
            offsetArray[offset+6]=u2;
            offsetArray[offset+7]=v;
        }
    }
    public static void updateTextureCoord(float[] offsetArray,int offset,GLTextureRegion region){
        updateTextureCoord(offsetArray,offset,region.getU(),region.getV(),region.getU2(),region.getV2(),region.isRotate());
    }
    public static void updateTextureCoord(float[] offsetArray,int offset,float[] textureCoord){
        // Copies all of textureCoord; System.arraycopy throws if offsetArray lacks that much room
        // after offset.
        System.arraycopy(textureCoord,0,offsetArray,offset,textureCoord.length);
    }
    /**
     * Same mapping as the unrotated branch above, without a rotation flag.
     */
    public static void updateTextureCoord(float[] offsetArray,int offset,float u,float v,float u2,float v2){
        //左上
        offsetArray[offset]=u;
        offsetArray[offset+1]=v;
        //左下
        offsetArray[offset+2]=u;
        offsetArray[offset+3]=v2;
        //右下
        offsetArray[offset+4]=u2;
        offsetArray[offset+5]=v2;
        //右上
        offsetArray[offset+6]=u2;
        offsetArray[offset+7]=v;
    }

}
