/*
 * Holds GLSL ES shader source code as Java string constants, in vertex and fragment pairs whose
 * varying names must match exactly for a program to link. Each vertex shader multiplies the vertex
 * position by the uniform uMVPMatrix. It forwards the texture coordinate, and in most cases the
 * raw position or a colour, to the fragment stage. The fragment shaders sample a texture and
 * optionally scale the result by a colour, by the fractional part of z, or by a fixed shadow
 * factor. In the multi-texture variants the vertex z value does two jobs: it is part of the
 * transformed position, and it picks one of eight samplers. The Java side must look up every
 * attribute and uniform by the exact names written in these strings.
 */
package com.talvavia.libgl.shader;

/**
 * Declares only constant fields, which are implicitly public static final, so callers read them as
 * ShaderContacts.NAME or inherit them by implementing the interface. Each value is built from
 * compile-time literals, so each concatenation is folded into one string constant.
 */
public interface ShaderContacts {

    /**
     * 单纹理精灵
     */
    String NORMAL_SPRITE_VERTEX_STR =
            "uniform mat4 uMVPMatrix; //总变换矩阵\n" +
                    "attribute vec3 aPosition;  //顶点位置\n" +
                    "attribute vec2 aTextureCoord;//顶点纹理坐标\n" +
                    "varying vec2 vTextureCoord; //传递给片元着色器的纹理坐标\n" +
                    "varying vec3 vPosition;\n" +
                    "\n" +
                    "void main(){\n" +
                    "   gl_Position = uMVPMatrix * vec4(aPosition, 1.0);//根据总变换矩阵计算此次绘制此顶点位置\n" +
                    "   vTextureCoord = aTextureCoord;//将接收的纹理坐标传递给片元着色器\n" +
                    "   vPosition = aPosition;\n" +
                    "}\n";

    /**
     * Samples usTexture at the interpolated coordinate and writes the texel unchanged. The
     * precision line is required because GLSL ES gives fragment shaders no default float
     * precision. The vPosition varying written by the vertex shader above is simply not read here,
     * which still links. The alpha variant below multiplies the whole texel, RGB included, by
     * fract(vPosition.z). A z of 1.25 therefore scales the texel by 0.25. Any whole-number z, such
     * as 0.0 or 2.0, gives a factor of 0 and draws nothing visible.
     */
    String NORMAL_SPRITE_FRAG_STR =
            "precision mediump float;\n" +
                    "varying vec2 vTextureCoord;//接收从顶点着色器过来的参数\n" +
                    "uniform sampler2D usTexture;//纹理内容数据\n" +
                    "\n" +
                    "void main(){\n" +
                    "    gl_FragColor = texture2D(usTexture, vTextureCoord);\n" +
                    "}";

    /**
     * 单纹理精灵, 根据z值的小数部分来决定 alpha
     */
    String NORMAL_SPRITE_ALPHA_FRAG_STR =
            "precision mediump float;\n" +
                    "varying vec2 vTextureCoord;//接收从顶点着色器过来的参数\n" +
                    "varying vec3 vPosition;\n" +
                    "uniform sampler2D usTexture;//纹理内容数据\n" +
                    "\n" +
                    "void main(){\n" +
                    "    gl_FragColor = texture2D(usTexture, vTextureCoord) * fract(vPosition.z);\n" +
                    "}";


    /**
     * 多纹理精灵, 根据z值选择纹理: 1 对应 usTexture0, 2 对应 usTexture1 ... 8 对应 usTexture7
     */
    String MULTI_SPRITE_VERTEX_STR =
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

    /**
     * Chooses the sampler from the interpolated z. A window of ±0.1 around each integer from 1 to
     * 8 selects usTexture0 to usTexture7, so z = 3.0 or 3.05 picks usTexture2. Anything outside
     * every window, such as 0.0, 3.5 or 9.0, falls through to usTexture0. The windows allow for
     * float error in z. However, a primitive whose vertices have different z values can switch
     * textures partway across its surface. The alpha variant below first applies floor(z), so z =
     * 2.75 picks usTexture1 and is scaled by 0.75. The shadow variant multiplies by (0,0,0,0.3),
     * which zeroes RGB and keeps 30% of the texel's alpha.
     */
    String MULTI_SPRITE_FRAG_STR =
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
                    "}";

    /**
     * 多纹理使用不同 alpha 精灵, 根据z值的整数部分选择纹理, 小数部分来决定 alpha
     */
    String MULTI_SPRITE_ALPHA_FRAG_STR =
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

    /**
     * 多纹理阴影精灵, 根据z值选择纹理: 1 对应 usTexture0, 2 对应 usTexture1 ...
     */
    String MULTI_SPRITE_SHADOW_FRAG_STR =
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
                    "    gl_FragColor = finalColor * vec4(0, 0, 0, 0.3);\n" +
                    "\n" +
                    "}";

    /**
     * 用顶点属性控制颜色的单纹理精灵
     */
    String NORMAL_COLOR_SPRITE_VERTEX_STR =
            "uniform mat4 uMVPMatrix; //总变换矩阵\n" +
                    "attribute vec3 aPosition;  //顶点位置\n" +
                    "attribute vec2 aTextureCoord;//顶点纹理坐标\n" +
                    "attribute vec4 aColor;\n" +
                    "\n" +
                    "varying vec2 vTextureCoord; //传递给片元着色器的纹理坐标\n" +
                    "varying vec4 vColor;\n" +
                    "\n" +
                    "void main(){\n" +
                    "   gl_Position = uMVPMatrix * vec4(aPosition, 1.0);//根据总变换矩阵计算此次绘制此顶点位置\n" +
                    "   vTextureCoord = aTextureCoord;//将接收的纹理坐标传递给片元着色器\n" +
                    "   vColor = aColor;\n" +
                    "}";

    /**
     * Multiplies the texel component by component by the colour interpolated from the per-vertex
     * aColor attribute. Each vertex must therefore supply a vec4 colour alongside its position and
     * texture coordinate. For example, a colour of (1,1,1,0.5) keeps RGB and halves alpha, and
     * (1,0,0,1) keeps only the red channel. Vertices with different colours blend smoothly across
     * the primitive. This pair carries no vPosition, so z only affects the transformed position
     * and selects no texture.
     */
    String NORMAL_COLOR_SPRITE_FRAG_STR =
            "precision mediump float;\n" +
                    "varying vec2 vTextureCoord;//接收从顶点着色器过来的参数\n" +
                    "uniform sampler2D usTexture;//纹理内容数据\n" +
                    "varying vec4 vColor;\n" +
                    "\n" +
                    "\n" +
                    "void main(){\n" +
                    "    gl_FragColor = texture2D(usTexture, vTextureCoord) * vColor;\n" +
                    "}";

    /**
     * 多纹理着色精灵, 根据z值选择纹理: 1 对应 usTexture0, 2 对应 usTexture1 ...  同时通过 uniform 接收颜色
     */
    String MULTI_COLOR_SPRITE_VERTEX_STR =
            "uniform mat4 uMVPMatrix; //总变换矩阵\n" +
                    "attribute vec3 aPosition;  //顶点位置\n" +
                    "attribute vec2 aTextureCoord;//顶点纹理坐标\n" +
                    "uniform vec4 aColor;\n" +
                    "\n" +
                    "varying vec2 vTextureCoord; //传递给片元着色器的纹理坐标\n" +
                    "varying vec3 vPosition; //传递给片元着色器的顶点坐标\n" +
                    "varying vec4 vColor;\n" +
                    "\n" +
                    "void main(){\n" +
                    "   gl_Position = uMVPMatrix * vec4(aPosition, 1.0);//根据总变换矩阵计算此次绘制此顶点位置\n" +
                    "   vTextureCoord = aTextureCoord;//将接收的纹理坐标传递给片元着色器\n" +
                    "   vPosition = aPosition;\n" +
                    "   vColor = aColor;\n" +
                    "}";

    /**
     * Runs the same eight-window z selection as the plain multi-texture shader, with usTexture0 as
     * the fallback. It then multiplies the chosen texel by vColor. In the matching vertex shader,
     * aColor is declared as a uniform rather than an attribute. Its location therefore comes from
     * glGetUniformLocation, and one colour applies to every vertex of a draw call. For example,
     * setting it to (0.5,0.5,0.5,1) halves the brightness of whichever texture z selects.
     */
    String MULTI_COLOR_SPRITE_FRAG_STR =
            "precision mediump float;\n" +
                    "varying vec2 vTextureCoord;//接收从顶点着色器过来的参数\n" +
                    "varying vec3 vPosition;\n" +
                    "varying vec4 vColor;\n" +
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
                    "    gl_FragColor = finalColor * vColor;\n" +
                    "\n" +
                    "}";

    /**
     * 粒子精灵 + 顶点颜色
     */
    String PARTICLE_SPRITE_VERTEX_STR =
            "uniform mat4 uMVPMatrix;//总变换矩阵\n" +
                    "attribute vec4 aPosition; //从渲染管线接收的顶点位置属性\n" +
                    "attribute vec2 aTexture;//从渲染管线接收到的纹理坐标\n" +
                    "attribute vec4 aColor;\n" +
                    "\n" +
                    "varying vec2 vTextureCood;\n" +
                    "varying vec4 vColor;\n" +
                    "\n" +
                    "void main() {\n" +
                    "    gl_Position = uMVPMatrix * aPosition;\n" +
                    "    vTextureCood = aTexture;\n" +
                    "    vColor = aColor;\n" +
                    "}";

    /**
     * Uses names that differ from the other shaders: the sampler is sTexture, the varying is
     * vTextureCood and the texture attribute is aTexture. Lookups for this program must use
     * exactly these spellings. The vertex shader takes aPosition as a vec4 and multiplies it
     * directly. If the bound buffer supplies only three components per vertex, OpenGL fills w with
     * 1. The fragment result is the texel times the per-vertex colour, so fading a particle's
     * colour alpha towards 0 fades it out.
     */
    String PARTICLE_SPRITE_FRAG_STR =
            "precision mediump float;\n" +
                    "\n" +
                    "uniform sampler2D sTexture;\n" +
                    "varying vec2 vTextureCood;\n" +
                    "varying vec4 vColor;\n" +
                    "\n" +
                    "void main() {\n" +
                    "    gl_FragColor = texture2D(sTexture, vTextureCood) * vColor;\n" +
                    "}";


    /**
     * 单纹理点精灵, 点的大小（可通过uniform动态设置）
     */
    String POINT_SPRITE_VERTEX_STR =
            "uniform mat4 uMVPMatrix;//总变换矩阵\n" +
                    "attribute vec3 aPosition; //从渲染管线接收的顶点位置属性\n" +
                    "uniform float aPointSize;//点的半径\n" +
                    "\n" +
                    "void main() {\n" +
                    "    gl_Position = uMVPMatrix * vec4(aPosition, 1.0);//根据总变换矩阵计算此次绘制此顶点位置\n" +
                    "    gl_PointSize = aPointSize;\n" +
                    "}";

    /**
     * Has no texture coordinate varying. It samples at gl_PointCoord, which OpenGL ES provides for
     * each fragment of a point primitive and which runs from 0 to 1 across the point's square. It
     * therefore gives meaningful output only when drawing with GL_POINTS. The vertex shader writes
     * the uniform aPointSize into gl_PointSize, which is the point's width in pixels. A value of
     * 32 covers a 32 by 32 pixel square, clamped to the implementation's supported point size
     * range.
     */
    String POINT_SPRITE_FRAG_STR =
            "precision mediump float;\n" +
                    "uniform sampler2D usTexture;//纹理内容数据\n" +
                    "\n" +
                    "void main() {\n" +
                    "    gl_FragColor = texture2D(usTexture, gl_PointCoord);\n" +
                    "}";

    /**
      * 多纹理点精灵, 根据z值选择纹理: 1 对应 usTexture0, 2 对应 usTexture1 ...
      */
    String   MULTI_POINT_SPRITE_VERTEX_STR =
            "uniform mat4 uMVPMatrix;//总变换矩阵\n" +
            "attribute vec3 aPosition; //从渲染管线接收的顶点位置属性\n" +
            "uniform float aPointSize;//点的半径\n" +
            "\n" +
            "varying vec3 vPosition; //传递给片元着色器的顶点坐标\n" +
            "\n" +
            "void main() {\n" +
            "    gl_Position = uMVPMatrix * vec4(aPosition, 1.0);//根据总变换矩阵计算此次绘制此顶点位置\n" +
            "    gl_PointSize = aPointSize;\n" +
            "    vPosition = aPosition;\n" +
            "}";

    /**
     * Combines the z-window texture choice with point sprite sampling. A ±0.1 window around 1 to 8
     * picks usTexture0 to usTexture7, and any other z falls back to usTexture0. A point has a
     * single vertex, so every fragment of that point receives the same vPosition.z. Unlike a quad,
     * a point cannot switch textures partway across. For example, a point at z = 5.0 is drawn
     * entirely from usTexture4 using gl_PointCoord, and a point at z = 0.0 uses usTexture0.
     */
    String  MULTI_POINT_SPRITE_FRAG_STR =
            "precision mediump float;\n" +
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
            "        finalColor = texture2D(usTexture0, gl_PointCoord);\n" +
            "    }else if(zp > 1.9 && zp < 2.1) {\n" +
            "        finalColor = texture2D(usTexture1, gl_PointCoord);\n" +
            "    }else if(zp > 2.9 && zp < 3.1) {\n" +
            "        finalColor = texture2D(usTexture2, gl_PointCoord);\n" +
            "    }else if(zp > 3.9 && zp < 4.1) {\n" +
            "        finalColor = texture2D(usTexture3, gl_PointCoord);\n" +
            "    }else if(zp > 4.9 && zp < 5.1) {\n" +
            "        finalColor = texture2D(usTexture4, gl_PointCoord);\n" +
            "    }else if(zp > 5.9 && zp < 6.1) {\n" +
            "        finalColor = texture2D(usTexture5, gl_PointCoord);\n" +
            "    }else if(zp > 6.9 && zp < 7.1) {\n" +
            "        finalColor = texture2D(usTexture6, gl_PointCoord);\n" +
            "    }else if(zp > 7.9 && zp < 8.1) {\n" +
            "        finalColor = texture2D(usTexture7, gl_PointCoord);\n" +
            "    }else {\n" +
            "        finalColor = texture2D(usTexture0, gl_PointCoord);\n" +
            "    }\n" +
            "\n" +
            "    gl_FragColor = finalColor;\n" +
            "\n" +
            "}";

}
