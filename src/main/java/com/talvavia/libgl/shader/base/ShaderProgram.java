/*
 * Base for GL shader programs: it keeps the vertex and fragment source, lets subclasses build the
 * program in initShader and store its handle in mProgram, and rebuilds lazily from isAvailable
 * whenever that handle is still 0.
 */
package com.talvavia.libgl.shader.base;

import com.talvavia.libgl.factory.LogHandler;

public abstract class ShaderProgram implements IAvailable {
    protected int mProgram;

    private int errorCount = 0;
    private String sourceVertexShader;
    private String sourceFragmentShader;

    public ShaderProgram(String sourceVertexShader, String sourceFragmentShader) {
        this.sourceVertexShader = sourceVertexShader;
        this.sourceFragmentShader = sourceFragmentShader;
    }

    public String getSourceFragmentShader() {
        return sourceFragmentShader;
    }

    public String getSourceVertexShader() {
        return sourceVertexShader;
    }

    //创建，初始化shader
    public abstract void initShader();

    @Override
    public boolean isAvailable() {
        if (mProgram == 0) {
            //如果program为0，那么需要重新初始化
            initShader();
            //如果还是无法获取，每4次记录一次，防止过多报错
            if (mProgram == 0 && errorCount++ % 4 == 0) {
                // Reached only on failed retries; since errorCount increments just then, logs
                // appear on failures 1, 5, 9 and so on, each showing the already-incremented
                // count.
                LogHandler.onLog("program == 0 errorCount = " + errorCount);
            }
        }
        //等于0说明shader不可用
        //不等于0我们就可以使用shader
        return mProgram != 0;
    }
}
