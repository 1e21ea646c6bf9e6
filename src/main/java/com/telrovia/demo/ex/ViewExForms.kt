/*
 * Each function passes its arguments unchanged to the Activity extension of the same name. The
 * defaults here, a count of 1 and hasCamera true, apply when a caller leaves those arguments out.
 */
package com.telrovia.demo.ex

import android.app.Activity
import com.yanzhenjie.album.AlbumFile

// The forms that callers use with the activity as the first argument.

fun camera(activity: Activity, listener: SingleImageListener) = activity.camera(listener)

fun singleImage(activity: Activity, listener: SingleImageListener, hasCamera: Boolean = true) =
    activity.singleImage(listener, hasCamera)

fun image(activity: Activity, listener: ImageFileListener, mAlbumFiles: ArrayList<AlbumFile>, count: Int = 1, hasCamera: Boolean = true) =
    activity.image(listener, mAlbumFiles, count, hasCamera)

fun video(activity: Activity, listener: ImageFileListener, hasCamera: Boolean = true) = activity.video(listener, hasCamera)
