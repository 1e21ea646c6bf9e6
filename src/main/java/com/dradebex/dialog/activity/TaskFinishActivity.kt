/*
 * Shows a reward dialog with the coin count from the num extra, plays the bundled task_money.svga
 * animation, and closes itself after 1.5 seconds through a shared handler.
 */
package com.dradebex.dialog.activity

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.widget.TextView
import androidx.annotation.RequiresApi
import com.fish.tudou.R
import com.dradebex.utils.HandlerUtils
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

class TaskFinishActivity:Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dialog_task)
        initView()
    }

    private fun initView(){
        // A missing num extra yields 0, so both texts then show a zero reward.
        val num = intent.getIntExtra("num",0)
        findViewById<TextView>(R.id.tv_num).text = "Y币x$num"
        findViewById<TextView>(R.id.tv_content).text = "恭喜你完成任务获得${num}Y币奖励！"
        SVGAParser(this).parse("task_money.svga",object : SVGAParser.ParseCompletion{
            @RequiresApi(Build.VERSION_CODES.P)
            override fun onComplete(videoItem: SVGAVideoEntity) {
                // The view is looked up again when parsing completes, and the animation runs only
                // if it is found.
                if (findViewById<SVGAImageView>(R.id.svgaImg)!=null){
                    findViewById<SVGAImageView>(R.id.svgaImg).setVideoItem(videoItem)
                    findViewById<SVGAImageView>(R.id.svgaImg).startAnimation()
                }

            }

            override fun onError() {
            }

        })

        // The timer starts right away and does not wait for parsing, so the dialog closes 1500 ms
        // after creation even if the animation is still loading.
        HandlerUtils.getHandler().postDelayed(finishing,1500)
    }

    private var finishing = object : Runnable {
        override fun run() {
            finish()
        }
    }
}
