/*
 * Application class that stores itself in the static sApplication field during onCreate and then
 * passes itself to ServiceMsgUtil.initMessage; sApplication throws if read before onCreate has
 * run.
 */
package com.dradebex.app

import android.app.Application
import android.content.res.Configuration

import androidx.multidex.MultiDexApplication

import com.dradebex.utils.ServiceMsgUtil

open class BaseApp : MultiDexApplication() {

    companion object {
        lateinit var sApplication: Application
    }

    override fun onCreate() {
        super.onCreate()
        sApplication = this
        ServiceMsgUtil.initMessage(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }
}
