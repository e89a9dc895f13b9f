// Stand-in for the SVGAPlayer animation library (com.opensource.svgaplayer). It parses and draws
// nothing: files are kept as raw bytes, views show no frames, and a finite animation ends at once.
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onPause();

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
