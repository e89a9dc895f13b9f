/*
 * Static helpers for OpenGL ES 2.0 setup: compile a shader from source, link two shaders into a
 * program with attribute names bound, and drain the GL error queue into the log. The compile and
 * link helpers log the driver's info log, delete the failed object and throw a RuntimeException,
 * so callers get either a nonzero handle or an exception.
 */
package com.talvavia.snake.ui.widget.wap.render;

import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.talvavia.snake.lib.util.framework.LogUtils;

public class ShaderHelper {
    private static final String TAG = "ShaderHelper";

    /**
     * Loops because glGetError returns one queued error per call; each one is logged with the
     * given message until it returns zero.
     */
    public static void checkGlError(String msg) {
        while (true) {
            int error = GLES20.glGetError();
            if (error != 0) {
                LogUtils.e( "SurfaceTest", msg + ": glError " + GLUtils.getEGLErrorString(error));
            } else {
                return;
            }
        }
    }

    /**
     * A zero from glCreateShader and a failed compile both end in the exception, the latter after
     * logging and deleting the shader.
     */
    public static int compileShader(int type, String shaderCode) {
        int shader = GLES20.glCreateShader(type);
        if (shader != 0) {
            GLES20.glShaderSource(shader, shaderCode);
            GLES20.glCompileShader(shader);
            int[] compileStatus = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
            if (compileStatus[0] == 0) {
                LogUtils.e(ShaderHelper.TAG, "Error compiling shader: " + GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }
        if (shader != 0) {
            return shader;
        }
        throw new RuntimeException("Error creating shader.");
    }

    public static int createAndLinkProgram(int vertexId, int fragmentId, String[] attributes) {
        int program = GLES20.glCreateProgram();
        if (program != 0) {
            GLES20.glAttachShader(program, vertexId);
            GLES20.glAttachShader(program, fragmentId);
            if (attributes != null) {
                int size = attributes.length;
                for (int i = 0; i < size; i++) {
                    // Each name is bound to its array index, so attributes[0] gets location 0;
                    // this only takes effect because it runs before glLinkProgram.
                    GLES20.glBindAttribLocation(program, i, attributes[i]);
                }
            }
            GLES20.glLinkProgram(program);
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
            if (linkStatus[0] == 0) {
                LogUtils.e(TAG, "Error compiling program: " + GLES20.glGetProgramInfoLog(program));
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }
        if (program != 0) {
            return program;
        }
        throw new RuntimeException("Error creating program.");
    }
}
