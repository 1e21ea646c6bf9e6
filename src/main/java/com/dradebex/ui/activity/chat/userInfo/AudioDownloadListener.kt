/*
 * Splits a downloaded voice file into a four-byte play-time header and the audio body, stores both
 * on the owning UserInfoActivity, then hands control back to the UI thread through
 * DownloadSuccessRunnable.
 */
package com.dradebex.ui.activity.chat.userInfo

import com.dradebex.utils.CommonUtil
import com.dradebex.utils.DownloadUtil
import com.dradebex.utils.FileUtil

class AudioDownloadListener(private val userInfoActivity: UserInfoActivity) : DownloadUtil.OnDownloadListener {
    override fun onDownloadSuccess(savePath: String?) {
        val audioStream = FileUtil.getFileContent(savePath)
        // Files shorter than the four-byte header carry no audio, so both fields are reset.
        if (audioStream.size < 4) {
            userInfoActivity.audio_path = ""
            userInfoActivity.play_time = 0
        } else {
            // the first 4 bytes hold the play time, the rest is the audio itself
            val msgLen = audioStream.size
            val playTimeByte = ByteArray(4)
            // A 10-byte file yields a 4-byte header and a 6-byte body.
            val audioContent = ByteArray(msgLen - 4)
            System.arraycopy(audioStream, 0, playTimeByte, 0, 4)
            System.arraycopy(audioStream, 4, audioContent, 0, msgLen - 4)
            userInfoActivity.play_time = CommonUtil.byteArray2int(playTimeByte)
            userInfoActivity.audio_path = FileUtil.saveAudioResourceToFile(audioContent, userInfoActivity.userInfo!!.id)
        }
        userInfoActivity.runOnUiThread(DownloadSuccessRunnable(userInfoActivity))
    }

    override fun onDownloading(progress: Int) {}
    override fun onDownloadFailed() {}
}
