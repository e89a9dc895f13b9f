/*
 * Builds a GL program from vertex and fragment source text. loadShader compiles each shader, then
 * the pair is attached and linked, and both shader objects are deleted once linking has finished
 * or failed. Any failure returns 0 with the compile or link log sent to LogHandler. A 0 from
 * glCreateProgram is returned without a log. GLES20 calls need a current GL context on the calling
 * thread.
 */
package com.talvavia.libgl.shader;

import android.opengl.GLES20;

import com.talvavia.libgl.factory.LogHandler;

/**
 * Compiles a vertex and a fragment shader and links them into a program. Returns 0 on failure;
 * the reason goes to LogHandler.
 */
public class ProgramLoader {

    public static int loadProgramFromString(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vertexShader == 0) {
            return 0;
        }
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (fragmentShader == 0) {
            // The vertex shader compiled already, so it is deleted here; otherwise it would stay
            // allocated in the context.
            GLES20.glDeleteShader(vertexShader);
            return 0;
        }
        int program = GLES20.glCreateProgram();
        if (program != 0) {
            GLES20.glAttachShader(program, vertexShader);
            GLES20.glAttachShader(program, fragmentShader);
            GLES20.glLinkProgram(program);
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
            // A failed link deletes the program and sets the result to 0. The shader deletions
            // below still run on this path.
            if (linkStatus[0] != GLES20.GL_TRUE) {
                LogHandler.onLog("link program error: " + GLES20.glGetProgramInfoLog(program));
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }
        // The program keeps the shaders it needs; the shader objects themselves can go.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        return program;
    }

    public static int loadShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        if (shader == 0) {
            return 0;
        }
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // A compile status of 0 means failure. The shader is deleted before returning 0, so
        // callers never receive a half-made shader name.
        if (compiled[0] == 0) {
            LogHandler.onLog("compile shader " + shaderType + " error: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            shader = 0;
        }
        return shader;
    }
}
