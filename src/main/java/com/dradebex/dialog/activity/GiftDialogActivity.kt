/*
 * Downloads an SVGA gift animation from the address in the animateUrl extra, plays it and then
 * closes the activity. The parser hands the loaded item to the image view, whose callback ends the
 * activity at the first repeat; a load error ends it too.
 */
package com.dradebex.dialog.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.Window
import com.fish.tudou.R
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.net.MalformedURLException
import java.net.URL

class GiftDialogActivity:Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dialog_gift)
        initView()
    }

    fun initView() {
        val option: Int = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        val itSvga = intent
        val window: Window = window
        val decorView: View = window.decorView
        //状态栏使用浅色模式
        decorView.systemUiVisibility = option
        val animateUrl = itSvga.getStringExtra("animateUrl")
        // onRepeat fires once a full pass has played, so finishing here closes the dialog after a
        // single play; the other callbacks do nothing.
        findViewById<SVGAImageView>(R.id.svgaImg).callback  = object : SVGACallback {
            override fun onStep(frame: Int, percentage: Double) {
            }

            override fun onFinished() {

            }

            override fun onRepeat() {
                this@GiftDialogActivity.finish()
            }

            override fun onPause() {

            }
        }

        // The URL constructor can throw MalformedURLException; it is only printed, and the
        // activity then stays open with nothing playing.
        try {
            SVGAParser(this).parse(URL(animateUrl),object : SVGAParser.ParseCompletion{
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    findViewById<SVGAImageView>(R.id.svgaImg).setVideoItem(videoItem)
                    findViewById<SVGAImageView>(R.id.svgaImg).startAnimation()
                }

                override fun onError() {
                   finish()
                }

            })
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        }
    }

}
