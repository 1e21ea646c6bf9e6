package com.dradebex.ex

import android.content.Context
import android.widget.Toast
import androidx.fragment.app.Fragment

/**
 * Short toast of msg; nothing when msg is null.
 */
fun Context.toast(msg: String?) {
    if (msg != null) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }
}

fun Fragment.toast(msg: String?) {
    context?.toast(msg)
}
