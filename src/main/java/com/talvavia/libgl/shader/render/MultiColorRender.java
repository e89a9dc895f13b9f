/*
 * Draws indexed triangles that pick, per fragment, one of eight textures by model-space z and tint
 * the result with one color shared by the whole draw. initShader compiles the shaders and caches
 * the matrix, attribute, color and eight sampler locations. Each draw overload initializes lazily
 * through isAvailable, sets the matrix and optional color, feeds the position and
 * texture-coordinate buffers, binds textures unit by unit through actTexture and issues
 * glDrawElements. The two overloads differ only in taking raw texture ids or GLTexture objects.
 */
package com.talvavia.libgl.shader.render;

import android.opengl.GLES20;

import com.talvavia.libgl.factory.LogHandler;
import com.talvavia.libgl.shader.ProgramLoader;
import com.talvavia.libgl.shader.base.ShaderProgram;
import com.talvavia.libgl.texture.GLTexture;
import com.talvavia.libgl.utils.ExceptionHelper;
import com.talvavia.snake.lib.crashlog.CrashLog;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * 颜色通过uniform传入, draw的时候调用GLES20.glUniform4fv传入颜色;
 * 片元着色器根据顶点z坐标选择使用的纹理
 */

public class MultiColorRender extends ShaderProgram {
    // 纹理采样器usTexture0~usTexture7的引用id
    private int[] mTexHandlerArray;

    private int muMVPMatrixHandler;  //总变换矩阵引用id
    private int maPositionHandler; //顶点位置属性引用id
    private int maTextureCoordHandler; //顶点纹理坐标属性引用id
    /**
     * Location of the aColor uniform, a vec4 shared by every vertex in a draw, unlike the
     * per-vertex attribute of the same name in DefaultColorRender.
     */
    private int maColorHandler;

    /**
     * The fragment shader maps a z within 0.1 of an integer n from 1 to 8 to usTexture(n-1): z =
     * 3.0 samples usTexture2, while z = 2.5 or 9.0 matches no band and falls back to usTexture0.
     * The bounds are strict, so z = 1.1 also falls back.
     */
    public MultiColorRender() {
        super(
                "uniform mat4 uMVPMatrix; //总变换矩阵\n"
                        + "attribute vec3 aPosition;  //顶点位置\n"
                        + "attribute vec2 aTextureCoord;//顶点纹理坐标\n"
                        + "uniform vec4 aColor;\n\n"

                        + "varying vec2 vTextureCoord; //传递给片元着色器的纹理坐标\n"
                        + "varying vec3 vPosition; //传递给片元着色器的顶点坐标\n"
                        + "varying vec4 vColor;\n\n"

                        + "void main(){\n"
                        + "   gl_Position = uMVPMatrix * vec4(aPosition, 1.0);//根据总变换矩阵计算此次绘制此顶点位置\n"
                        + "   vTextureCoord = aTextureCoord;//将接收的纹理坐标传递给片元着色器\n"
                        + "   vPosition = aPosition;\n"
                        + "   vColor = aColor;\n}",

                "precision mediump float;\n"
                + "varying vec2 vTextureCoord;//接收从顶点着色器过来的参数\n"
                + "varying vec3 vPosition;\n"
                + "varying vec4 vColor;\n"
                + "uniform sampler2D usTexture0;//纹理内容数据\n"
                + "uniform sampler2D usTexture1;\n"
                + "uniform sampler2D usTexture2;\n"
                + "uniform sampler2D usTexture3;\n"
                + "uniform sampler2D usTexture4;\n"
                + "uniform sampler2D usTexture5;\n"
                + "uniform sampler2D usTexture6;\n"
                + "uniform sampler2D usTexture7;\n\n\n"
                + "void main(){\n"
                + "    float zp = vPosition.z;\n"
                + "    vec4 finalColor;\n"
                + "    if(zp > 0.9 && zp < 1.1) {\n"
                + "        finalColor = texture2D(usTexture0, vTextureCoord);\n"
                + "    }else if(zp > 1.9 && zp < 2.1) {\n"
                + "        finalColor = texture2D(usTexture1, vTextureCoord);\n"
                + "    }else if(zp > 2.9 && zp < 3.1) {\n"
                + "        finalColor = texture2D(usTexture2, vTextureCoord);\n"
                + "    }else if(zp > 3.9 && zp < 4.1) {\n"
                + "        finalColor = texture2D(usTexture3, vTextureCoord);\n"
                + "    }else if(zp > 4.9 && zp < 5.1) {\n"
                + "        finalColor = texture2D(usTexture4, vTextureCoord);\n"
                + "    }else if(zp > 5.9 && zp < 6.1) {\n"
                + "        finalColor = texture2D(usTexture5, vTextureCoord);\n"
                + "    }else if(zp > 6.9 && zp < 7.1) {\n"
                + "        finalColor = texture2D(usTexture6, vTextureCoord);\n"
                + "    }else if(zp > 7.9 && zp < 8.1) {\n"
                + "        finalColor = texture2D(usTexture7, vTextureCoord);\n"
                + "    }else {\n"
                + "        finalColor = texture2D(usTexture0, vTextureCoord);\n"
                + "    }\n\n"

                + "    gl_FragColor = finalColor * vColor;\n\n}"
                        );
    }

    // 按下标使用的纹理单元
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

    /**激活纹理*/
    private void actTexture(int[] textureIds) {
        // Texture i is bound to unit GL_TEXTUREi and sampler usTexturei is pointed at unit i, so
        // array order decides which z band shows which texture. Entries past the eighth are
        // ignored because the loop stops at mTexHandlerArray's length, and samplers beyond a
        // shorter array keep whatever unit they last had.
        for (int i = 0; i < textureIds.length; i++) {
            if (i >= mTexHandlerArray.length) {
                return;
            }
            GLES20.glActiveTexture(mGLTexUnitArray[i]);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[i]);
            // glUniform1i affects the program in use, which is why actTexture runs only after
            // glUseProgram in draw; a location of -1, for a sampler the compiler dropped, makes
            // the call a no-op.
            GLES20.glUniform1i(mTexHandlerArray[i], i);
        }
    }

    private void actTexture(GLTexture[] textures) {
        for (int i = 0; i < textures.length; i++) {
            if (i >= mTexHandlerArray.length) {
                return;
            }
            GLES20.glActiveTexture(mGLTexUnitArray[i]);
            // A null entry binds texture 0 in its slot, so later textures still keep their own
            // indices and units.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i] != null ? textures[i].getTextureId() : 0);
            GLES20.glUniform1i(mTexHandlerArray[i], i);
        }
    }

    /**
     * indexLength counts indices in vbIndex, not vertices; vbPos holds xyz and vbTex holds uv
     * floats, tightly packed and read from each buffer's current position.
     */
    public void draw(int indexLength, int[] textureIds,
                     float[] matrix, FloatBuffer vbColor,
                     FloatBuffer vbPos, FloatBuffer vbTex,
                     ShortBuffer vbIndex) {
        if (!isAvailable()) return;
        GLES20.glUseProgram(mProgram); //制定使用某套着色器程序
        GLES20.glUniformMatrix4fv(muMVPMatrixHandler, 1, false, matrix, 0); //将最终变换矩阵传入着色器

        // A null vbColor leaves the color uniform at its last value in this program, which is all
        // zeros until first set, giving a transparent black tint.
        if (vbColor != null) {
            // Reads four floats, r, g, b and a, from vbColor's current position.
            GLES20.glUniform4fv(maColorHandler, 1, vbColor);
        }

        GLES20.glVertexAttribPointer(maPositionHandler, 3, GLES20.GL_FLOAT, false, 3 * 4, vbPos);  //设置其位置数据的格式和来源
        GLES20.glVertexAttribPointer(maTextureCoordHandler, 2, GLES20.GL_FLOAT, false, 2 * 4, vbTex); //设置其纹理坐标数据的格式和来源
        GLES20.glEnableVertexAttribArray(maPositionHandler);  //启用位置数据
        GLES20.glEnableVertexAttribArray(maTextureCoordHandler);  //启用纹理坐标数据
        actTexture(textureIds);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexLength, GLES20.GL_UNSIGNED_SHORT, vbIndex); //绘制
    }

    public void draw(int indexLength, GLTexture[] textures,
                     float[] matrix, FloatBuffer vbColor,
                     FloatBuffer vbPos, FloatBuffer vbTex,
                     ShortBuffer vbIndex) {
        if (!isAvailable()) return;
        GLES20.glUseProgram(mProgram); //制定使用某套着色器程序
        GLES20.glUniformMatrix4fv(muMVPMatrixHandler, 1, false, matrix, 0); //将最终变换矩阵传入着色器

        if (vbColor != null) {
            GLES20.glUniform4fv(maColorHandler, 1, vbColor);
        }

        GLES20.glVertexAttribPointer(maPositionHandler, 3, GLES20.GL_FLOAT, false, 3 * 4, vbPos);  //设置其位置数据的格式和来源
        GLES20.glVertexAttribPointer(maTextureCoordHandler, 2, GLES20.GL_FLOAT, false, 2 * 4, vbTex); //设置其纹理坐标数据的格式和来源

        GLES20.glEnableVertexAttribArray(maPositionHandler);  //启用位置数据
        GLES20.glEnableVertexAttribArray(maTextureCoordHandler);  //启用纹理坐标数据

        actTexture(textures);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexLength, GLES20.GL_UNSIGNED_SHORT, vbIndex); //绘制

    }

    @Override
    public  void initShader() {
        try {
            mProgram = ProgramLoader.loadProgramFromString(getSourceVertexShader(), getSourceFragmentShader()); //加载vertexShader, fragmentShader
            //获取程序中总变换矩阵引用
            muMVPMatrixHandler = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix");
            maPositionHandler = GLES20.glGetAttribLocation(mProgram, "aPosition"); //获取程序中顶点位置属性引用id
            maTextureCoordHandler = GLES20.glGetAttribLocation(mProgram, "aTextureCoord");
            maColorHandler = GLES20.glGetUniformLocation(mProgram, "aColor");
            // mTexHandlerArray stays null until this point and then holds eight locations, one per
            // sampler declared in the fragment shader. Its length caps how many textures
            // actTexture binds, and a sampler name that is absent or unused yields -1.
            mTexHandlerArray = new int[8];
            for (int i = 0; i <= 7; i++) {
                mTexHandlerArray[i] = GLES20.glGetUniformLocation(mProgram, "usTexture" + i);
            }
        } catch (Throwable t) {
            // Errors are logged and swallowed; draws keep retrying initialization while mProgram
            // is 0.
            t.printStackTrace();
            CrashLog.logException(t);

            LogHandler.onLog("init shader error thrown :\n" + ExceptionHelper.getStackTrace(t));
        }

    }

}
