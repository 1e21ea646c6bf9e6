// Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer), which no registry serves. What an
// SVGAImageView reports while it plays.
package com.opensource.svgaplayer;

public interface SVGACallback {

    void onPause();

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
