// Stand-in for RxImagePicker 2.x's extension (com.qingmei2.rximagepicker_extension.MimeType), which
// no registry serves: the sets of MIME types a gallery may offer.
package com.qingmei2.rximagepicker_extension

object MimeType {
    private val IMAGES = setOf("image/jpeg", "image/png", "image/gif", "image/bmp", "image/webp")
    private val VIDEOS = setOf("video/mp4", "video/3gpp", "video/quicktime", "video/x-matroska", "video/webm", "video/avi")

    fun ofImage(): Set<String> = IMAGES

    fun ofVideo(): Set<String> = VIDEOS

    fun ofAll(): Set<String> = IMAGES + VIDEOS
}
