// Stand-in for the Agora RTC 3.x SDK (io.agora.rtc.video.VideoCanvas), whose engine needs native
// code. The view a user's video is drawn in, and that user's uid.
package io.agora.rtc.video;

import android.view.View;

public class VideoCanvas {

    public View view;
    public int uid;
}
