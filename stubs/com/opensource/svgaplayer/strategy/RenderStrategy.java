// Stand-in for the SVGAPlayer animation library (com.opensource.svgaplayer). It parses and draws
// nothing: files are kept as raw bytes, views show no frames, and a finite animation ends at once.
package com.opensource.svgaplayer.strategy;

public final class RenderStrategy {

    public interface IOptSwitch {
        boolean enable();
    }

    private static IOptSwitch sSwitch;

    private RenderStrategy() {
    }

    public static void initStrategy(IOptSwitch optSwitch) {
        sSwitch = optSwitch;
    }
}
