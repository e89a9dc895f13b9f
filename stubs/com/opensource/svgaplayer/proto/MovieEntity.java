// Stand-in for the SVGAPlayer animation library (com.opensource.svgaplayer). It parses and draws
// nothing: files are kept as raw bytes, views show no frames, and a finite animation ends at once.
package com.opensource.svgaplayer.proto;

import java.io.IOException;

public final class MovieEntity {

    public static final Adapter ADAPTER = new Adapter();

    private final byte[] data;

    MovieEntity(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public static final class Adapter {
        public MovieEntity decode(byte[] bytes) throws IOException {
            if (bytes == null) {
                throw new IOException("no data");
            }
            return new MovieEntity(bytes);
        }
    }
}
