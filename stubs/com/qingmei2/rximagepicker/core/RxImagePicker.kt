// Stand-in for RxImagePicker 2.x (com.qingmei2.rximagepicker.core.RxImagePicker), which no registry
// serves: makes an implementation of a picker interface whose methods are marked @Camera (take a
// photo) or @Gallery (open the gallery activity componentClazz). Each call returns an Observable
// that emits one Result per picked item when the screen returns, then completes.
package com.qingmei2.rximagepicker.core

import android.content.ContentValues
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.provider.MediaStore
import androidx.fragment.app.FragmentActivity
import com.qingmei2.rximagepicker.entity.Result
import com.qingmei2.rximagepicker.entity.sources.Camera
import com.qingmei2.rximagepicker.entity.sources.Gallery
import com.qingmei2.rximagepicker.ui.ICustomPickerConfiguration
import io.reactivex.Observable
import java.lang.reflect.Method
import java.lang.reflect.Proxy

object RxImagePicker {

    private const val TAG = "RxImagePicker"

    @Suppress("UNCHECKED_CAST")
    fun <T> create(imagePickerClass: Class<T>): T =
            Proxy.newProxyInstance(imagePickerClass.classLoader, arrayOf(imagePickerClass)) { proxy, method, args ->
                when (method.declaringClass) {
                    Any::class.java -> objectMethod(proxy, method, args)
                    else -> pick(method, args ?: emptyArray())
                }
            } as T

    private fun objectMethod(proxy: Any, method: Method, args: Array<out Any?>?): Any = when (method.name) {
        "equals" -> proxy === args?.get(0)
        "hashCode" -> System.identityHashCode(proxy)
        else -> "RxImagePicker proxy"
    }

    private fun pick(method: Method, args: Array<out Any?>): Observable<Result> {
        val context = args.firstOrNull { it is Context } as Context?
                ?: throw IllegalArgumentException("${method.name} needs a Context argument")
        val activity = findActivity(context)
                ?: throw IllegalArgumentException("${method.name} needs a FragmentActivity context")
        val gallery = method.getAnnotation(Gallery::class.java)
        val camera = method.getAnnotation(Camera::class.java)
        return Observable.create { emitter ->
            val fragment = PickerFragment()
            activity.supportFragmentManager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss()
            when {
                gallery != null -> {
                    (args.firstOrNull { it is ICustomPickerConfiguration } as ICustomPickerConfiguration?)?.onDisplay()
                    fragment.start(Intent(activity, gallery.componentClazz.java), null, emitter)
                }
                camera != null -> {
                    val output = activity.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues())
                    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output)
                    fragment.start(intent, output, emitter)
                }
                else -> emitter.onError(IllegalArgumentException("${method.name} is neither @Gallery nor @Camera"))
            }
        }
    }

    private fun findActivity(context: Context): FragmentActivity? {
        var c: Context? = context
        while (c is ContextWrapper) {
            if (c is FragmentActivity) return c
            c = c.baseContext
        }
        return null
    }
}
