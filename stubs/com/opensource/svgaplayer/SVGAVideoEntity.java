// Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer), which no registry serves. A parsed
// animation: its decoded movie data and how long one loop of it lasts.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {

    final byte[] movie;
    final int frames;
    final int fps;

    SVGAVideoEntity(byte[] movie, int frames, int fps) {
        this.movie = movie;
        this.frames = frames;
        this.fps = fps;
    }
}
