package com.dradebex.ex

import android.content.Context
import androidx.fragment.app.Fragment

// Plain forms of the toast extensions (ToastEx.kt); a file of their own because their JVM
// signatures are the same.

fun toast(context: Context?, msg: String?) {
    context?.toast(msg)
}

fun toast(fragment: Fragment, msg: String?) {
    fragment.toast(msg)
}
