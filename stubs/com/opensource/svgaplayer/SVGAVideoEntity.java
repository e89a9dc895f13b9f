// Stand-in for the SVGAPlayer animation library (com.opensource.svgaplayer). It parses and draws
// nothing: files are kept as raw bytes, views show no frames, and a finite animation ends at once.
package com.opensource.svgaplayer;

import com.opensource.svgaplayer.proto.MovieEntity;

import java.io.File;

public class SVGAVideoEntity {

    private final MovieEntity movieItem;
    private final File cacheDir;

    public SVGAVideoEntity(MovieEntity movieItem, File cacheDir) {
        this.movieItem = movieItem;
        this.cacheDir = cacheDir;
    }

    public MovieEntity getMovieItem() {
        return movieItem;
    }

    public File getCacheDir() {
        return cacheDir;
    }
}
