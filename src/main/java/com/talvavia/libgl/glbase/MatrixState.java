/*
 * Holds the projection, view and model matrices as 16-float column-major arrays and combines them
 * into one MVP matrix. Callers set the projection with setProjectOrtho, set the camera with
 * setCamera and reset the model matrix with setInitStack. getFinalMatrix then computes projection
 * × view × model into a reused array and returns it. swap exchanges every array and buffer
 * reference between two instances, so each takes over the other's full state without copying
 * values.
 */
package com.talvavia.libgl.glbase;

import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class MatrixState {

    private float[] mProjMatrix = new float[16];
    private float[] mVMatrix = new float[16];
    private float[] currMatrix = new float[16];
    /**
     * Direct buffer of 12 bytes, three 4-byte floats for the camera position.
     */
    private ByteBuffer cameraBuffer = ByteBuffer.allocateDirect(3 * 4);
    /**
     * Float view of the camera position (x, y, z) at position 0; it is null until the first
     * setCamera and rebuilt by each later call.
     */
    public FloatBuffer cameraFB;
    private float[] cameraLocation = new float[3];
    private float[] mMVPMatrix = new float[16];

    public static MatrixState create() {
        MatrixState src = new MatrixState();
        src.setInitStack();
        return src;
    }

    public static void swap(MatrixState src, MatrixState des) {
        if (src == null || des == null)
            return;

        //mProjMatrix
        float[] lastProj = src.mProjMatrix;
        float[] currProj = des.mProjMatrix;
        src.mProjMatrix = currProj;
        des.mProjMatrix = lastProj;

        //mVMatrix
        float[] lastV = src.mVMatrix;
        float[] currV = des.mVMatrix;
        src.mVMatrix = currV;
        des.mVMatrix = lastV;

        //currMatrix
        float[] lastM = src.currMatrix;
        float[] currM = des.currMatrix;
        src.currMatrix = currM;
        des.currMatrix = lastM;

        //cameraLocation
        float[] lastLocation = src.cameraLocation;
        float[] currLocation = des.cameraLocation;
        src.cameraLocation = currLocation;
        des.cameraLocation = lastLocation;

        //mMVPMatrix
        float[] lastMVP = src.mMVPMatrix;
        float[] currMVP = des.mMVPMatrix;
        src.mMVPMatrix = currMVP;
        des.mMVPMatrix = lastMVP;

        //cameraFB
        FloatBuffer lastFB = src.cameraFB;
        FloatBuffer currFB = des.cameraFB;
        src.cameraFB = currFB;
        des.cameraFB = lastFB;

        //cameraBuffer
        ByteBuffer lastBB = src.cameraBuffer;
        ByteBuffer currBB = des.cameraBuffer;
        src.cameraBuffer = currBB;
        des.cameraBuffer = lastBB;
    }

    // multiply projection, view and model matrices into mMVPMatrix
    public void calculateFinalMatrix() {
        // The temporary keeps view × model apart from mMVPMatrix, since multiplyMM results are
        // undefined when the output overlaps an input.
        float[] vmMatrix = new float[16];
        Matrix.multiplyMM(vmMatrix, 0, mVMatrix, 0, currMatrix, 0);
        Matrix.multiplyMM(mMVPMatrix, 0, mProjMatrix, 0, vmMatrix, 0);
    }

    // get result matrix
    public float[] get() {
        // Returns the shared array itself, so its contents change on the next
        // calculateFinalMatrix; copy it to keep a snapshot.
        return mMVPMatrix;
    }

    public float[] getFinalMatrix() {
        calculateFinalMatrix();
        return get();
    }

    public void setCamera(float cx, float cy, float cz, float tx, float ty,
                          float tz, float upx, float upy, float upz) {
        Matrix.setLookAtM(mVMatrix, 0, cx, cy, cz, tx, ty, tz, upx, upy, upz);
        cameraLocation[0] = cx;
        cameraLocation[1] = cy;
        cameraLocation[2] = cz;

        cameraBuffer.clear();
        // The order must be set before asFloatBuffer, because the float view takes the byte order
        // at creation.
        cameraBuffer.order(ByteOrder.nativeOrder());
        cameraFB = cameraBuffer.asFloatBuffer();
        cameraFB.put(cameraLocation);
        // Rewinds after the put so reads start at x instead of after the third float.
        cameraFB.position(0);
    }

    // reset model matrix to identity
    public void setInitStack() {
        Matrix.setIdentityM(currMatrix, 0);
    }

    /**
     * 设置正交投影
     */
    public void setProjectOrtho(float left, float right, float bottom,
                                float top, float near, float far) {
        Matrix.orthoM(mProjMatrix, 0, left, right, bottom, top, near, far);
    }
}
