/*
 * Extension functions for Android views and activities: they adjust margins, show the soft
 * keyboard, set a single compound drawable on a TextView, and launch media pickers and previews.
 * Each picker first asks AndPermission for storage permissions, plus the camera for the two camera
 * paths. Once granted, it opens an RxImagePicker gallery or camera, turns each emitted URI into a
 * file path through GetPhotoFromPhotoAlbum, and reports through the caller's listener. A denial
 * only shows the picture_jurisdiction toast. The functions share no state; every call builds its
 * own result list, so concurrent calls cannot mix selections.
 */
package com.telrovia.demo.ex

import android.Manifest
import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.fish.tudou.R
import com.dradebex.dialog.AvatarSelectPictureDialog
import com.dradebex.ex.toast
import com.dradebex.ui.activity.ablum.WeChatImagePicker
import com.dradebex.utils.GetPhotoFromPhotoAlbum
import com.dradebex.utils.ImChatGlideEngine
import com.dradebex.utils.QRImageUtils
import com.dradebex.utils.ToastUtils
import com.qingmei2.rximagepicker.core.RxImagePicker
import com.qingmei2.rximagepicker_extension.MimeType
import com.qingmei2.rximagepicker_extension_wechat.WechatConfigrationBuilder
import com.yanzhenjie.album.Album
import com.yanzhenjie.album.AlbumFile
import com.yanzhenjie.album.api.widget.Widget
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.PermissionListener
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

/**
 * #布局-修改margin
 */
fun View.setMargins(l: Int, t: Int, r: Int, b: Int) {
    // Only views whose layoutParams are MarginLayoutParams are changed; any other params type is
    // left as it is without notice. The params object is changed in place, so requestLayout is
    // what makes the new margins take effect on the next layout pass.
    if (layoutParams is ViewGroup.MarginLayoutParams) {
        val p = layoutParams as ViewGroup.MarginLayoutParams
        p.setMargins(l, t, r, b)
        requestLayout()
    }
}

/**
 * #显示软件盘
 */
fun EditText.showSoftInputFromWindow(activity: Activity) {
    // Both focus flags are set before requestFocus so that focus can be taken even if the field
    // was made non-focusable earlier. showSoftInput targets the focused view, and flag 0 passes no
    // extra show option.
    isFocusable = true
    isFocusableInTouchMode = true
    requestFocus()
    val imm: InputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(this, 0)
}

/**
 * #权限-拍照
 */
fun Activity.camera(listener: SingleImageListener) {
    // Asks for storage and camera together; request code 0 comes back in both callbacks but
    // neither reads it.
    AndPermission.with(this)
            .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
            .requestCode(0)
            .callback(object : PermissionListener {
                override fun onSucceed(requestCode: Int, grantPermissions: List<String>) {
                    val rxImagePicker = RxImagePicker.create(WeChatImagePicker::class.java)
                    // Only the success emission is handled: the captured photo's URI is converted
                    // to a path and passed straight to onSuccess.
                    rxImagePicker.openCamera(this@camera)
                            .subscribe(Consumer {
                                listener.onSuccess(GetPhotoFromPhotoAlbum.getRealPathFromUri(this@camera, it.uri))
                            })
                }

                override fun onFailed(requestCode: Int, deniedPermissions: List<String>) {
                    ToastUtils.showToast(getString(R.string.picture_jurisdiction))
                }
            })
            .start()
}

/**
 * #权限-单选
 */
fun Activity.singleImage(listener: SingleImageListener, hasCamera: Boolean = true) {
    AndPermission.with(this)
            .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
            .requestCode(0)
            .callback(object : PermissionListener {
                override fun onSucceed(requestCode: Int, grantPermissions: List<String>) {
                    val rxImagePicker = RxImagePicker.create(WeChatImagePicker::class.java)
                    // The dialog offers two routes. onSelectPictureItemClick opens the gallery and
                    // collects the selection until it completes. onSavaImageItemClick opens the
                    // camera and reports each result at once.
                    val mDialog = AvatarSelectPictureDialog(this@singleImage)
                    mDialog.setOnSelectSexItemClickListener(object :
                            AvatarSelectPictureDialog.OnSelectPictureItemClickListener {
                        override fun onSelectPictureItemClick() {
                            // A new list is made on each dialog click, so a second pick never
                            // carries files over from the first.
                            val mAlbumFiles: ArrayList<AlbumFile> = ArrayList()
                            rxImagePicker.openGallery(this@singleImage, WechatConfigrationBuilder(MimeType.ofImage(), false)
                                    .capture(false)
                                    .showSingleMediaType(true)
                                    .maxSelectable(1)
                                    .imageEngine(ImChatGlideEngine())
                                    .spanCount(4)
                                    .countable(false)
                                    .build())
                                    .subscribe(
                                            Consumer {
                                                val name = GetPhotoFromPhotoAlbum.getRealPathFromUri(this@singleImage, it.uri)
                                                val fi = AlbumFile()
                                                fi.path = name
                                                mAlbumFiles.add(fi)
                                            },
                                            Consumer {
                                                // In RxJava an error ends the stream without running
                                                // the completion Action, so after this toast the
                                                // listener receives neither onSuccess nor onCancel.
                                                toast(this@singleImage, "请选择图片")
                                            },
                                            Action {
                                                // Completion with nothing collected counts as a
                                                // cancel and passes an empty string. Otherwise
                                                // onSuccess runs once per file; with
                                                // maxSelectable(1) that is at most one call.
                                                if (mAlbumFiles.size == 0) {
                                                    listener.onCancel("")
                                                } else {
                                                    for (file in mAlbumFiles) {
                                                        listener.onSuccess(file.path)
                                                    }
                                                }
                                            }
                                    )
                        }

                        override fun onSavaImageItemClick() {
                            rxImagePicker.openCamera(this@singleImage)
                                    .subscribe(Consumer {
                                        listener.onSuccess(GetPhotoFromPhotoAlbum.getRealPathFromUri(this@singleImage, it.uri))
                                    })
                        }
                    })
                    mDialog.show()
                }

                override fun onFailed(requestCode: Int, deniedPermissions: List<String>) {
                    ToastUtils.showToast(getString(R.string.picture_jurisdiction))
                }
            })
            .start()
}

/**
 * #权限-选择图片
 */
fun Activity.image(listener: ImageFileListener, mAlbumFiles: ArrayList<AlbumFile>, count: Int = 1, hasCamera: Boolean = true) {
    // Unlike camera and singleImage, this asks for storage permissions only, because the gallery
    // is opened with capture(false).
    AndPermission.with(this)
            .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .requestCode(0)
            .callback(object : PermissionListener {
                override fun onSucceed(requestCode: Int, grantPermissions: List<String>) {
                    val list: ArrayList<AlbumFile> = ArrayList()
                    // The mAlbumFiles argument only limits the count and is never added to. For
                    // example, count 9 with 3 files already held allows 6 more, and only those new
                    // picks are returned.
                    val rxImagePicker = RxImagePicker.create(WeChatImagePicker::class.java)
                    // 可选数量扣除已选中的图片
                    rxImagePicker.openGallery(this@image, WechatConfigrationBuilder(MimeType.ofImage(), false)
                            .capture(false)
                            .showSingleMediaType(true)
                            .maxSelectable(count - mAlbumFiles.size)
                            .imageEngine(ImChatGlideEngine())
                            .spanCount(4)
                            .countable(false)
                            .build())
                            .subscribe(
                                    Consumer {
                                        val name = GetPhotoFromPhotoAlbum.getRealPathFromUri(this@image, it.uri)
                                        val fi = AlbumFile()
                                        fi.path = name
                                        list.add(fi)
                                    },
                                    Consumer {
                                        toast(this@image, "请选择图片")
                                    },
                                    Action {
                                        // The whole selection is delivered in a single onSuccess
                                        // call, not one call per file as in singleImage.
                                        if (list.size == 0) {
                                            listener.onCancel("")
                                        } else {
                                            listener.onSuccess(list)
                                        }
                                    }
                            )
                }

                override fun onFailed(requestCode: Int, deniedPermissions: List<String>) {
                    ToastUtils.showToast(getString(R.string.picture_jurisdiction))
                }
            })
            .start()
}

/**
 * #权限-选择视频
 */
fun Activity.video(listener: ImageFileListener, hasCamera: Boolean = true) {
    AndPermission.with(this)
            .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .requestCode(0)
            .callback(object : PermissionListener {
                override fun onSucceed(requestCode: Int, grantPermissions: List<String>) {
                    val mAlbumFiles: ArrayList<AlbumFile> = ArrayList()
                    val rxImagePicker = RxImagePicker.create(WeChatImagePicker::class.java)
                    // The same gallery flow as image, but limited to video MIME types and to one
                    // item.
                    rxImagePicker.openGallery(this@video, WechatConfigrationBuilder(MimeType.ofVideo(), false)
                            .capture(false)
                            .showSingleMediaType(true)
                            .maxSelectable(1)
                            .imageEngine(ImChatGlideEngine())
                            .spanCount(4)
                            .countable(false)
                            .build())
                            .subscribe(
                                    Consumer {
                                        val name = GetPhotoFromPhotoAlbum.getRealPathFromUri(this@video, it.uri)
                                        // A video is kept only if its path ends in "mp4" and a
                                        // thumbnail can be made. Anything else is dropped
                                        // silently, and if nothing is left the completion reports
                                        // onCancel.
                                        if (name.endsWith("mp4")) {
                                            // 生成视频缩略图并保存
                                            val thumb = QRImageUtils.getVideoThumbnail(name)
                                            if (thumb != null) {
                                                val width = thumb.width
                                                val height = thumb.height
                                                // The thumbnail is saved at its own width and
                                                // height. Its path is stored next to the video path
                                                // so callers get both from one AlbumFile.
                                                val thumbPath = QRImageUtils.saveBitmapToDataDir(thumb, width, height)
                                                val fi = AlbumFile()
                                                fi.path = name
                                                fi.thumbPath = thumbPath
                                                mAlbumFiles.add(fi)
                                            }
                                        }
                                    },
                                    Consumer {
                                        toast(this@video, "请选择视频")
                                    },
                                    Action {
                                        // Reached only after normal completion; an empty list here
                                        // means nothing was picked or every pick was filtered out
                                        // above.
                                        if (mAlbumFiles.size == 0) {
                                            listener.onCancel("")
                                        } else {
                                            listener.onSuccess(mAlbumFiles)
                                        }
                                    }
                            )
                }
                override fun onFailed(requestCode: Int, deniedPermissions: List<String>) {
                    ToastUtils.showToast(getString(R.string.picture_jurisdiction))
                }
            })
            .start()
}

/**
 * #预览图片/视频
 */
@Suppress("UNCHECKED_CAST")
fun Activity.galleryAlbum(listener: ImageFileListener, position: Int, mAlbumFiles: ArrayList<AlbumFile>, checkable: Boolean = true) {
    // Opens a preview of the given AlbumFile list starting at position. checkedList marks the
    // passed files as checked, and checkable decides whether the user can change that.
    Album.galleryAlbum(this)
            .checkable(checkable)
            .checkedList(mAlbumFiles)
            .currentPosition(position) // 第一张图片的位置，从0开始。
            .onResult {
                // The result list from the preview is forwarded unchanged, so callers can replace
                // their own list with it to drop unchecked items.
                listener.onSuccess(it)
            }
            .onCancel {
                listener.onCancel(it)
            }
            .start()
}

/**
 * #预览图片/视频
 */
@Suppress("UNCHECKED_CAST")
fun Activity.gallery(listener: ImageUrlListener, position: Int, mAlbumUrls: ArrayList<String>, checkable: Boolean = true) {
    // Works like galleryAlbum, but for plain URL or path strings, and shows a dark-themed screen
    // titled from the picture_preview string.
    Album.gallery(this)
            .checkable(checkable)
            .checkedList(mAlbumUrls)
            .currentPosition(position) // 第一张图片的位置，从0开始。
            .widget(
                    Widget.newDarkBuilder(this)
                            .title(getString(R.string.picture_preview)) // 标题。
                            .build()
            )
            .onResult {
                // Receives the string list the preview returns, in the form that checkedList was
                // given.
                listener.onSuccess(it)
            }
            .onCancel {
                listener.onCancel(it)
            }
            .start()
}

/**
 * #设置TextView 带icon
 */
fun TextView.setDrawableLeft(drawable: Int) {
    // The argument is a drawable resource id placed at the start; 0 on the other three sides
    // clears any drawable there, so only one icon remains.
    this.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0)
}

/**
 * #设置TextView 带icon
 */
fun TextView.setDrawableTop(drawable: Int) {
    // Puts the icon above the text with its intrinsic bounds and removes any left, right or bottom
    // drawables.
    this.setCompoundDrawablesWithIntrinsicBounds(0, drawable, 0, 0)
}

/**
 * #设置TextView 带icon
 */
fun TextView.setDrawableRight(drawable: Int) {
    // Puts the icon at the end and clears the other three sides; passing 0 as drawable removes
    // every compound drawable.
    this.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0)
}

/**
 * #设置TextView 带icon
 */
fun TextView.setDrawableBottom(drawable: Int) {
    // Puts the icon below the text and clears the other sides, like the three functions above.
    this.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, drawable)
}
