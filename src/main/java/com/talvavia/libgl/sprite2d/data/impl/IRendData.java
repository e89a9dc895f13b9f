/*
 * Splits render data work in two: calculateRenderData is marked for the calculation thread, and
 * updateDataToDraw, marked for the render thread, passes the results into a render buffer.
 */
package com.talvavia.libgl.sprite2d.data.impl;

import com.talvavia.libgl.sprite2d.RenderDataProcesser;
import com.talvavia.libgl.tools.CalculateThread;
import com.talvavia.libgl.tools.RenderThread;

public interface IRendData<RenderBuffer> {

    @CalculateThread
    void calculateRenderData(int count, RenderDataProcesser processer, boolean resetTexture);

    @RenderThread
    void updateDataToDraw(RenderBuffer renderBuffer);
}
