/*
 * Creates one instance of each shader renderer on construction and exposes them as public fields.
 * The Default and Multi families each have a blending variant, which getDefaultShader or
 * getMultiShader picks from a flag.
 */
package com.talvavia.libgl.shader;

import com.talvavia.libgl.shader.render.DefaultColorRender;
import com.talvavia.libgl.shader.render.DefaultPointRender;
import com.talvavia.libgl.shader.render.DefaultRender;
import com.talvavia.libgl.shader.render.MultiColorRender;
import com.talvavia.libgl.shader.render.MultiPointRender;
import com.talvavia.libgl.shader.render.MultiRender;
import com.talvavia.libgl.shader.render.MultiShadowRender;

public class RenderDefine {

    public DefaultRender DefaultRender = new DefaultRender(false);
    public DefaultRender DefaultAlphaShader = new DefaultRender(true);
    public DefaultPointRender DefaultPointRender = new DefaultPointRender();
    public DefaultColorRender DefaultColorRender = new DefaultColorRender();

    public MultiRender MultiRender = new MultiRender(false);
    public MultiRender MultiAlphaShader = new MultiRender(true);
    public MultiPointRender MultiPointRender = new MultiPointRender();
    public MultiColorRender MultiColorRender = new MultiColorRender();

    public MultiShadowRender MultiShadowRender = new MultiShadowRender();

    /**
     * true returns the instance built with true (DefaultAlphaShader), and false returns the plain
     * DefaultRender.
     */
    public DefaultRender getDefaultShader(boolean useBlend) {
        return useBlend ? DefaultAlphaShader : DefaultRender;
    }

    /**
     * Same choice for the Multi family: true gives MultiAlphaShader.
     */
    public MultiRender getMultiShader(boolean useBlend) {
        return useBlend ? MultiAlphaShader : MultiRender;
    }


}
