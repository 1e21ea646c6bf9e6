// Stand-in for the Agora RTC 3.x SDK (io.agora.rtc), whose engine needs native code. The channel
// profiles the app names.
package io.agora.rtc;

public class Constants {

    public static final int CHANNEL_PROFILE_COMMUNICATION = 0;
}
