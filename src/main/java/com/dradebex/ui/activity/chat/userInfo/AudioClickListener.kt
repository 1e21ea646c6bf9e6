/*
 * Toggles playback of the profile's audio clip and swaps the tv_audio icon between playing and
 * idle. The listener is registered before any stop, so a stop resets the icon. Tapping while this
 * same clip plays only stops it. Otherwise playback starts on a new thread.
 */
package com.dradebex.ui.activity.chat.userInfo

import android.view.View
import android.widget.TextView
import com.fish.tudou.R
import com.dradebex.helper.AudioPlayerHandler
import com.telrovia.demo.ex.setDrawableLeft

class AudioClickListener(private val activity: UserInfoActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val tvAudio: TextView = activity.findViewById(R.id.tv_audio)
        tvAudio.setDrawableLeft(R.mipmap.icon_info_audio_doing)

        // The path is read before stopping, because it decides below whether the tap should switch
        // clips or only stop.
        val currentPlayPath: String? = AudioPlayerHandler.getInstance().currentPlayPath
        AudioPlayerHandler.getInstance().setAudioListener(object :AudioPlayerHandler.AudioListener{
            override fun onStop() {
                val tvAudio: TextView = activity.findViewById(R.id.tv_audio)
                tvAudio.setDrawableLeft(R.mipmap.icon_info_audio_start)
            }
        })

        if (currentPlayPath != null && AudioPlayerHandler.getInstance().isPlaying) {
            AudioPlayerHandler.getInstance().stopPlayer()
            // Same clip: this tap acts as stop, so nothing is restarted.
            if (currentPlayPath == activity.audio_path) {
                return
            }
        }
        // Playback starts 200 ms later on a worker thread. Errors from startPlay are only printed.
        val myThread1: Thread = object : Thread() {
            override fun run() {
                try {
                    sleep(200)
                    AudioPlayerHandler.getInstance().startPlay(activity.audio_path)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        myThread1.start()
    }
}
