/*
 * Starts activities whose class is the reified type argument T. newIntent builds an explicit
 * Intent for T, and the caller's init lambda then adds extras or flags to it. The Activity and
 * Fragment variants launch it with startActivityForResult, while the Context variant uses plain
 * startActivity.
 */
package com.dradebex.ex

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment

inline fun <reified T : Any> Activity.launchActivity(
        requestCode: Int = -1, options: Bundle? = null,
    init: Intent.() -> Unit = {}
    ) {

        val intent = newIntent<T>(this)
        intent.init()
        // The default request code is -1, and a negative code means no result comes back to
        // onActivityResult.
        startActivityForResult(intent, requestCode, options)
    }

    inline fun <reified T : Any> Fragment.launchActivity(
            requestCode: Int = -1, options: Bundle? = null,
            init: Intent.() -> Unit = {}
            ) {

        // A detached fragment has no context, so intent stays null and init is not run.
        val intent = context?.let { newIntent<T>(it) }
        intent?.init()
        startActivityForResult(intent, requestCode, options)
    }

    inline fun <reified T : Any> Context.launchActivity(
        options: Bundle? = null,
        init: Intent.() -> Unit = {}
    ) {

        val intent = newIntent<T>(this)
        intent.init()
        startActivity(intent, options)
    }

    /**
     * T can only be reified in an inline function, and public inline launchers may only call
     * public functions, so this function must stay public and inline.
     */
    inline fun <reified T : Any> newIntent(context: Context): Intent {

        return Intent(context, T::class.java)
    }
