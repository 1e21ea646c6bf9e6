/*
 * Records a voice signature, lets the user play it back, and hands it to the presenter for upload.
 * Tapping the record button calls start. That runs a new AudioRecordHandler on its own thread and
 * drives a 100 ms Handler loop, which fills the circular progress bar and stops recording at 15
 * seconds. A second tap stops it early. Once a take is accepted, its length and file path are kept
 * in fields, and getSendContent reads them to build the upload payload. Playback goes through the
 * shared AudioPlayerHandler singleton, whose listener is cleared in onDestroy.
 */
package com.dradebex.ui.activity.mine.audio

import android.app.Activity
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.fish.tudou.R
import com.dradebex.beans.UserInfo
import com.dradebex.ex.getUserInfo
import com.dradebex.ex.toast
import com.dradebex.helper.AudioPlayerHandler
import com.dradebex.helper.AudioRecordHandler
import com.dradebex.mvp.MVPBaseActivity
import com.dradebex.utils.CommonUtil
import com.dradebex.utils.FileUtil
import com.dradebex.utils.SPUtil
import com.dradebex.widget.CircleProgressBar

class AudioRecordActivity : MVPBaseActivity<AudioRecordContract.View, AudioRecordPresenter>(), AudioRecordContract.View {



    /**
     * Replaced on every start call; the record button checks isInitialized before reading it
     * because it is unset until the first recording.
     */
    lateinit var audioRecorderInstance : AudioRecordHandler
    /**
     * Becomes the 4-byte length prefix of the upload; it stays 0 until a take of at least 0.5 s is
     * accepted or the 15 s limit is reached.
     */
    private var audiolength = 0F
    var hasRecord = false
    /**
     * Set by start to the file the recorder writes; while it is still empty, getSendContent
     * returns only the length bytes.
     */
    private var audioPath = ""

    var tips = arrayListOf<String>(" 我必须承认生命中大部分时光是属于孤独的，努力成长是在孤独中可以进行的最好的游戏。",
        "有一些夜晚，和喜欢的人互道晚安，这是一天里最后的甜",
        "我想要变成一颗小星球，所有拂过你的风，甜过你的水，温柔待过的花，都是我送给你的礼物",
        "希望你从阴雨走到艳阳，路过泥泞路过风，一路走来有人能懂得你的认真，欣赏你的热枕，保护你的单纯，看穿你的悲伤，包容你的一切",
        "我怕我坏的不够明显，让你误认为是个值得托付终身的人",
        "不因好奇心对陌生人过多地探寻来历，不随便从他人眼中挖掘故事解读意义，亦是礼貌的一种",
        "你迟早知道，冲动，喜欢，新鲜感，都不是爱情",
        "用灵魂感受你的春夏秋冬，用生命感受你的东南西北，用舌尖感受你的酸甜苦辣，用一生感受你的是非对错",
        "人的欲望永无止尽，就像我一开始，也只是想要知道你的名字",
        "愿有人为你皱眉，为你马不停蹄，为你彻夜不睡，为你一生无悔",
        "你闭嘴，我们俩之间除了恋爱无话可谈",
        "屏幕前的姑娘，别一页一页的找了，累不累，不就是想找一句给他看吗？就这句吧：我喜欢你")
    override fun getLayoutRes(): Int = R.layout.activity_audio_record

    override fun initView() {
        toolbarTitle.text = "语音签名"
        findViewById<ImageView>(R.id.img_record).setOnClickListener {
            // A tap during recording stops it; takes under 0.5 s are dropped, which leaves the
            // progress layout showing and nothing accepted.
            if (this::audioRecorderInstance.isInitialized && audioRecorderInstance.isRecording == true) {
                audioRecorderInstance.isRecording = false
                if (audioRecorderInstance.recordTime >= 0.5) {
                    findViewById<ConstraintLayout>(R.id.layout_audio).visibility = View.VISIBLE
                    findViewById<FrameLayout>(R.id.layout_progress).visibility = View.INVISIBLE
                    findViewById<TextView>(R.id.tv_record).text =  audioRecorderInstance.recordTime.toString() + "s"
                    hasRecord = true
                    audiolength = audioRecorderInstance.recordTime

                }

            } else {
                start()
            }
        }

        findViewById<ImageView>(R.id.img_save).setOnClickListener {
            val content = getSendContent()
            content?.let {
                mPresenter.uploadVoice(it)
            }
        }
        findViewById<ImageView>(R.id.img_restart).setOnClickListener {
            findViewById<ConstraintLayout>(R.id.layout_audio).visibility = View.INVISIBLE
            findViewById<FrameLayout>(R.id.layout_progress).visibility = View.VISIBLE
            start()

        }

        AudioPlayerHandler.getInstance().setAudioListener(object : AudioPlayerHandler.AudioListener {
            override fun onStop() {
                findViewById<ImageView>(R.id.img_record_start).setImageResource(R.mipmap.icon_audio_start)

            }

        })
        findViewById<ImageView>(R.id.img_record_start).setOnClickListener {
            if (AudioPlayerHandler.getInstance().isPlaying == true){
                findViewById<ImageView>(R.id.img_record_start).setImageResource(R.mipmap.icon_audio_start)
                AudioPlayerHandler.getInstance().stopPlayer()
            }else{
                findViewById<ImageView>(R.id.img_record_start).setImageResource(R.mipmap.icon_audio_stop)
                AudioPlayerHandler.getInstance().startPlay(audioPath)
            }
        }

        findViewById<TextView>(R.id.tv_change).setOnClickListener {
            // The list holds 12 lines, so Math.random() * 12 truncates to an index from 0 to 11.
            findViewById<TextView>(R.id.tv_tip).text = tips[(Math.random() * 12).toInt()]
        }

    }

    override fun initData() {

    }

    fun start(){
        audioPath = CommonUtil.getAudioSavePath(getUserInfo().id)
        audioRecorderInstance = AudioRecordHandler(audioPath)
        val audioRecorderThread = Thread(audioRecorderInstance)
        audioRecorderInstance.isRecording = true;
        audioRecorderThread.start()

        findViewById<ImageView>(R.id.img_record).setImageResource(R.mipmap.icon_audio_doing)
        val mHandler: Handler = Handler()
        var i = 0
        // Max 15000 with setProgress(i * 100) on each 100 ms tick means the bar tracks elapsed
        // milliseconds and is full at 15 s.
        findViewById<CircleProgressBar>(R.id.circle_progress).setMaxProgress(15000)
        mHandler.postDelayed(object : Runnable{
            override fun run() {
                i ++
                findViewById<CircleProgressBar>(R.id.circle_progress).setProgress(i * 100)
                // i counts tenths of a second, divided by 10 into whole seconds and zero-padded
                // below 10 s: i = 35 shows 00:03 and i = 120 shows 00:12.
                findViewById<TextView>(R.id.tv_record).text = "00:" +  if (i >= 100) (i / 10).toString() else "0" + i / 10
                // The loop reposts only while recording, so a stop from the record button ends the
                // ticks.
                if (audioRecorderInstance.isRecording == true){
                    mHandler.postDelayed(this, 100)
                }
                // 150 ticks of 100 ms is the 15 s cap; here recording is stopped and the take is
                // accepted as if the user had tapped stop.
                if (i >= 150){
                    audioRecorderInstance.isRecording = false;
                    findViewById<ConstraintLayout>(R.id.layout_audio).visibility = View.VISIBLE
                    findViewById<FrameLayout>(R.id.layout_progress).visibility = View.INVISIBLE
                    findViewById<TextView>(R.id.tv_record).text = "15s"
                    hasRecord = true
                    audiolength = audioRecorderInstance.recordTime
                }


            }

        }, 100)
    }

    // 获取要发送的内容
    fun getSendContent(): ByteArray? {
        // The payload is the length in whole seconds as 4 bytes followed by the raw file bytes;
        // 3.7 s and a 2000-byte file give a prefix of 3 and a 2004-byte array.
        val audioLenBytes = CommonUtil.intToBytes(audiolength.toInt())

        // If no recording was ever started, only the length bytes are returned; an unreadable file
        // returns null, and the save button then uploads nothing.
        if (TextUtils.isEmpty(audioPath)) {
            return audioLenBytes
        }

        val buffer: ByteArray = FileUtil.getFileContent(audioPath)
            ?: return null
        val originSize = buffer.size
        val byteAduioContent = ByteArray(4 + originSize)
        System.arraycopy(audioLenBytes, 0, byteAduioContent, 0,  4)
        System.arraycopy(buffer, 0, byteAduioContent, 4, originSize)

        return byteAduioContent
    }
    override fun fail(msg: String) {
        toast(this@AudioRecordActivity, msg)
    }

    override fun onDestroy() {
        // The player is a process-wide singleton, so its listener is cleared here to stop it
        // calling into this activity's views after destruction.
        AudioPlayerHandler.getInstance().setAudioListener(null)
        super.onDestroy()
    }

    override fun updateSuccess(data: UserInfo) {
        // The returned user info is stored, and RESULT_OK tells the calling screen the update
        // succeeded before this one closes.
        SPUtil.putData(data)
        setResult(Activity.RESULT_OK)
        finish()
    }
}
