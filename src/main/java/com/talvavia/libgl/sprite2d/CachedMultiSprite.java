/*
 * Draws a batch of textured quads from a SpriteRenderBuffer with up to eight textures in one draw
 * call, using a shader program it compiles itself. initShader must run first on the render thread,
 * because it builds the program and fills the uniform and attribute locations that every draw
 * reads. Each public drawSelf overload wraps the binding of its texture array in a Runnable and
 * hands it to the private drawSelf. That method binds the program, matrix and vertex data, runs
 * the Runnable and issues the indexed draw. The fragment shader picks the sampler for each vertex
 * from its model-space z coordinate, and with needAlpha the fraction of z also scales the colour.
 */
package com.talvavia.libgl.sprite2d;

import android.opengl.GLES20;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.libgl.shader.ProgramLoader;
import com.talvavia.libgl.sprite2d.data.impl.ISprite;
import com.talvavia.libgl.sprite2d.data.sprite.SpriteRenderBuffer;
import com.talvavia.libgl.texture.GLTexture;
import com.talvavia.libgl.texture.TextureRegion;
import com.talvavia.libgl.tools.RenderThread;

public class CachedMultiSprite extends ISprite {

    //自定义渲染管线着色器的programId
    private int mProgram;
    //自定义渲染管线着色器中总变换矩阵引用ID
    private int muMVPMatrixHandler;
    //自定义渲染管线着色器中顶点位置属性引用ID
    private int maPositionHandler;
    //自定义渲染管线着色器中顶点纹理坐标属性引用ID
    private int maTextureCoordHandler;
    //自定义渲染管线着色器中多纹理引用ID
    private int[] mTexHandlerArray;
    //初始化过了
    private boolean inited = false;
    //纹理unit数组
    private int[] mGLTexUnitArray = {
            GLES20.GL_TEXTURE0,
            GLES20.GL_TEXTURE1,
            GLES20.GL_TEXTURE2,
            GLES20.GL_TEXTURE3,
            GLES20.GL_TEXTURE4,
            GLES20.GL_TEXTURE5,
            GLES20.GL_TEXTURE6,
            GLES20.GL_TEXTURE7,
            GLES20.GL_TEXTURE8,
            GLES20.GL_TEXTURE9,
    };

    /**
     * Chooses which fragment shader initShader compiles. In this class it is read only there, and
     * initShader builds the program once, so changing it afterwards has no effect on drawing.
     */
    protected boolean needAlpha;

    /**
     * Uses the shader variant without the z-fraction scaling.
     */
    public CachedMultiSprite(GLEngine glEngine) {
        this(glEngine, false);
    }
    public CachedMultiSprite(GLEngine glEngine, boolean needAlpha) {
        super(glEngine);
        this.needAlpha = needAlpha;
    }

    /**
     * Binds texIds[i] to texture unit i and points sampler usTexture i at that unit. Entries past
     * the length of mTexHandlerArray (8 after initShader) are dropped, so a 10-element array binds
     * only its first eight. mTexHandlerArray is created in initShader, so calling this earlier
     * throws NullPointerException. glUniform1i applies to the program in use, which is why
     * drawSelf calls this only after glUseProgram.
     */
    private void actTexture(int[] texIds) {
        for (int i = 0; i < texIds.length; i++) {

            if (i >= mTexHandlerArray.length) {
                return;
            }

            //激活纹理单元
            GLES20.glActiveTexture(mGLTexUnitArray[i]);
            //绑定纹理ID到纹理单元
            GLES20.glBindTexture(
                    GLES20.GL_TEXTURE_2D, texIds[i]
            );

            //将此纹理单元号传入着色器中
            // 第一个参数是着色器内采样器的引用, 第二个参数就是这个单元的索引
            GLES20.glUniform1i(mTexHandlerArray[i], i);
        }
    }

    /**
     * Same binding as the int[] overload, but a null entry binds texture 0 to its unit instead of
     * throwing.
     */
    private void actTexture(GLTexture[] texIds) {
        for (int i = 0; i < texIds.length; i++) {

            if (i >= mTexHandlerArray.length) {
                return;
            }

            //激活纹理单元
            GLES20.glActiveTexture(mGLTexUnitArray[i]);
            //绑定纹理ID到纹理单元
            GLES20.glBindTexture(
                    GLES20.GL_TEXTURE_2D, texIds[i] != null ? texIds[i].getTextureId() : 0 );

            //将此纹理单元号传入着色器中
            // 第一个参数是着色器内采样器的引用, 第二个参数就是这个单元的索引
            GLES20.glUniform1i(mTexHandlerArray[i], i);
        }
    }

    /**
     * As above, binding each region's GL texture; a null region, or a region without a GL texture,
     * binds 0 on its unit.
     */
    private void actTexture(TextureRegion[] texIds) {
        for (int i = 0; i < texIds.length; i++) {

            if (i >= mTexHandlerArray.length) {
                return;
            }

            //激活纹理单元
            GLES20.glActiveTexture(mGLTexUnitArray[i]);
            //绑定纹理ID到纹理单元
            GLES20.glBindTexture(
                    GLES20.GL_TEXTURE_2D, texIds[i] != null && texIds[i].getGlTexture() != null ? texIds[i].getGlTexture().getTextureId() : 0 );

            //将此纹理单元号传入着色器中
            // 第一个参数是着色器内采样器的引用, 第二个参数就是这个单元的索引
            GLES20.glUniform1i(mTexHandlerArray[i], i);
        }
    }

    /**
     * Shared draw path. Positions are read as 3 floats per vertex with a 12-byte stride, and
     * texture coordinates as 2 floats with an 8-byte stride, so both buffers must be tightly
     * packed. The draw uses iCount * 6 unsigned-short indices, six per quad as two triangles; for
     * example, iCount 5 draws 30 indices. The matrix is taken from the engine's matrix state at
     * call time.
     */
    @RenderThread
    private void drawSelf(Runnable texActRunn, SpriteRenderBuffer renderBuffer) {
        // An invalid buffer, as judged by SpriteRenderBuffer.isValid, draws nothing and makes no
        // GL call here.
        if (!SpriteRenderBuffer.isValid(renderBuffer))
            return;

        //指定使用着色器程序
        GLES20.glUseProgram(mProgram);
        //将最终变换矩阵传入渲染管线
        GLES20.glUniformMatrix4fv(muMVPMatrixHandler, 1, false, glEngine.getMatrixState().get(), 0);
        //将顶点位置数据传入渲染管线
        GLES20.glVertexAttribPointer
                (
                        maPositionHandler,   //顶点位置属性引用
                        3,                  //顶点位置数据的数据量
                        GLES20.GL_FLOAT,     //顶点坐标值的类型
                        false,                //是否需要标准化
                        3 * 4,               //顶点位置数据的步长
                        renderBuffer.vertexBuffer        //顶点数据Buffer
                );
        //将顶点纹理数据传入渲染管线
        GLES20.glVertexAttribPointer
                (
                        maTextureCoordHandler, //顶点纹理坐标属性引用
                        2,
                        GLES20.GL_FLOAT,
                        false,
                        2 * 4,
                        renderBuffer.textureBuffer
                );
        //允许顶点位置与纹理坐标数据数组
        GLES20.glEnableVertexAttribArray(maPositionHandler);
        GLES20.glEnableVertexAttribArray(maTextureCoordHandler);

        // Texture binding runs here, after glUseProgram, because the sampler uniforms it sets go
        // to the current program; it must also finish before glDrawElements samples them.
        texActRunn.run();

        //绘制加载到渲染管线的数据
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, renderBuffer.iCount * 6, GLES20.GL_UNSIGNED_SHORT, renderBuffer.indexBuffer);
    }

    /**
     * Takes raw GL texture ids; a null array draws nothing. The Runnable defers binding until the
     * private drawSelf has bound the program, and binding is skipped with the draw when the buffer
     * is invalid.
     */
    @RenderThread
    public void drawSelf(final int[] textureRegions, SpriteRenderBuffer renderBuffer) {
        if (textureRegions == null)
            return;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                actTexture(textureRegions);
            }
        };
        drawSelf(runnable, renderBuffer);
    }

    /**
     * Same as the int[] overload, for GLTexture objects.
     */
    @RenderThread
    public void drawSelf(final GLTexture[] glTextures, SpriteRenderBuffer renderBuffer) {
        if (glTextures == null)
            return;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                actTexture(glTextures);
            }
        };
        drawSelf(runnable, renderBuffer);
    }

    /**
     * Same as the int[] overload, for TextureRegion objects. Only each region's GL texture is used
     * here; the texture coordinates come from renderBuffer.
     */
    @RenderThread
    public void drawSelf(final TextureRegion[] textureRegions, SpriteRenderBuffer renderBuffer) {
        if (textureRegions == null)
            return;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                actTexture(textureRegions);
            }
        };
        drawSelf(runnable, renderBuffer);
    }


    /**
     * Builds the program once, and later calls return at once. It issues GL calls, so it needs the
     * render thread's current GL context and must run before any drawSelf.
     */
    @RenderThread
    @Override
    public void initShader() {
        if (inited)
            return;
        // The flag is set before the program is built, so even a call that does not complete is
        // never repeated. In the fragment shader, a z within 0.1 of 1 through 8 selects usTexture0
        // through usTexture7, and any other z falls back to usTexture0. The z comes from aPosition
        // before the matrix is applied. With needAlpha, z is floored first and the whole colour is
        // multiplied by fract(z): z = 3.25 samples usTexture2 at a quarter of its colour.
        inited = true;

        //加载顶点着色器的脚本内容
        String mVertexShader =
                "uniform mat4 uMVPMatrix; //总变换矩阵\n" +
                        "attribute vec3 aPosition;  //顶点位置\n" +
                        "attribute vec2 aTextureCoord;//顶点纹理坐标\n" +
                        "varying vec2 vTextureCoord; //传递给片元着色器的纹理坐标\n" +
                        "varying vec3 vPosition; //传递给片元着色器的顶点坐标\n" +
                        "\n" +
                        "void main(){\n" +
                        "   gl_Position = uMVPMatrix * vec4(aPosition, 1.0);//根据总变换矩阵计算此次绘制此顶点位置\n" +
                        "   vTextureCoord = aTextureCoord;//将接收的纹理坐标传递给片元着色器\n" +
                        "   vPosition = aPosition;\n" +
                        "}";

        //加载片元着色器的脚本内容
        String mFragmentShader =
                !needAlpha ?
                    "precision mediump float;\n" +
                            "varying vec2 vTextureCoord;//接收从顶点着色器过来的参数\n" +
                            "varying vec3 vPosition;\n" +
                            "uniform sampler2D usTexture0;//纹理内容数据\n" +
                            "uniform sampler2D usTexture1;\n" +
                            "uniform sampler2D usTexture2;\n" +
                            "uniform sampler2D usTexture3;\n" +
                            "uniform sampler2D usTexture4;\n" +
                            "uniform sampler2D usTexture5;\n" +
                            "uniform sampler2D usTexture6;\n" +
                            "uniform sampler2D usTexture7;\n" +
                            "\n" +
                            "\n" +
                            "void main(){\n" +
                            "    float zp = vPosition.z;\n" +
                            "    vec4 finalColor;\n" +
                            "    if(zp > 0.9 && zp < 1.1) {\n" +
                            "        finalColor = texture2D(usTexture0, vTextureCoord);\n" +
                            "    }else if(zp > 1.9 && zp < 2.1) {\n" +
                            "        finalColor = texture2D(usTexture1, vTextureCoord);\n" +
                            "    }else if(zp > 2.9 && zp < 3.1) {\n" +
                            "        finalColor = texture2D(usTexture2, vTextureCoord);\n" +
                            "    }else if(zp > 3.9 && zp < 4.1) {\n" +
                            "        finalColor = texture2D(usTexture3, vTextureCoord);\n" +
                            "    }else if(zp > 4.9 && zp < 5.1) {\n" +
                            "        finalColor = texture2D(usTexture4, vTextureCoord);\n" +
                            "    }else if(zp > 5.9 && zp < 6.1) {\n" +
                            "        finalColor = texture2D(usTexture5, vTextureCoord);\n" +
                            "    }else if(zp > 6.9 && zp < 7.1) {\n" +
                            "        finalColor = texture2D(usTexture6, vTextureCoord);\n" +
                            "    }else if(zp > 7.9 && zp < 8.1) {\n" +
                            "        finalColor = texture2D(usTexture7, vTextureCoord);\n" +
                            "    }else {\n" +
                            "        finalColor = texture2D(usTexture0, vTextureCoord);\n" +
                            "    }\n" +
                            "\n" +
                            "    gl_FragColor = finalColor;\n" +
                            "\n" +
                            "}" : "precision mediump float;\n" +
                "varying vec2 vTextureCoord;//接收从顶点着色器过来的参数\n" +
                "varying vec3 vPosition;\n" +
                "uniform sampler2D usTexture0;//纹理内容数据\n" +
                "uniform sampler2D usTexture1;\n" +
                "uniform sampler2D usTexture2;\n" +
                "uniform sampler2D usTexture3;\n" +
                "uniform sampler2D usTexture4;\n" +
                "uniform sampler2D usTexture5;\n" +
                "uniform sampler2D usTexture6;\n" +
                "uniform sampler2D usTexture7;\n" +
                "\n" +
                "\n" +
                "void main(){\n" +
                "    float zp = floor(vPosition.z);\n" +
                "\n" +
                "    vec4 finalColor;\n" +
                "    if(zp > 0.9 && zp < 1.1) {\n" +
                "        finalColor = texture2D(usTexture0, vTextureCoord);\n" +
                "    }else if(zp > 1.9 && zp < 2.1) {\n" +
                "        finalColor = texture2D(usTexture1, vTextureCoord);\n" +
                "    }else if(zp > 2.9 && zp < 3.1) {\n" +
                "        finalColor = texture2D(usTexture2, vTextureCoord);\n" +
                "    }else if(zp > 3.9 && zp < 4.1) {\n" +
                "        finalColor = texture2D(usTexture3, vTextureCoord);\n" +
                "    }else if(zp > 4.9 && zp < 5.1) {\n" +
                "        finalColor = texture2D(usTexture4, vTextureCoord);\n" +
                "    }else if(zp > 5.9 && zp < 6.1) {\n" +
                "        finalColor = texture2D(usTexture5, vTextureCoord);\n" +
                "    }else if(zp > 6.9 && zp < 7.1) {\n" +
                "        finalColor = texture2D(usTexture6, vTextureCoord);\n" +
                "    }else if(zp > 7.9 && zp < 8.1) {\n" +
                "        finalColor = texture2D(usTexture7, vTextureCoord);\n" +
                "    }else {\n" +
                "        finalColor = texture2D(usTexture0, vTextureCoord);\n" +
                "    }\n" +
                "\n" +
                "    gl_FragColor = finalColor * fract(vPosition.z);\n" +
                "\n" +
                "}";


        //基于顶点着色器与片元着色器创建程序
        mProgram = ProgramLoader.loadProgramFromString(mVertexShader, mFragmentShader);
        //获取程序中总变换矩阵引用id
        muMVPMatrixHandler = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix");
        //获取程序中顶点位置属性引用id
        maPositionHandler = GLES20.glGetAttribLocation(mProgram, "aPosition");
        //获取程序中顶点纹理坐标属性引用id
        maTextureCoordHandler = GLES20.glGetAttribLocation(mProgram, "aTextureCoord");
        //获取程序中纹理引用id
        mTexHandlerArray = new int[8];
        // Gets one location for each sampler usTexture0 to usTexture7; this array's length of
        // eight caps how many textures actTexture binds.
        for (int i = 0; i <= 7; i++) {
            mTexHandlerArray[i] = GLES20.glGetUniformLocation(mProgram, "usTexture" + i);
        }
    }
}
