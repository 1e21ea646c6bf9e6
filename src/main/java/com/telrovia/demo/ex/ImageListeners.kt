package com.telrovia.demo.ex

import com.yanzhenjie.album.AlbumFile

/** One picked or taken picture: its file path. */
interface SingleImageListener {
    fun onSuccess(path: String)
    fun onCancel(string: String)
}

/** Picked pictures or a video as album files. */
interface ImageFileListener {
    fun onSuccess(fs: ArrayList<AlbumFile>)
    fun onCancel(string: String)
}

/** Pictures kept in a preview, as their addresses. */
interface ImageUrlListener {
    fun onSuccess(urls: ArrayList<String>)
    fun onCancel(string: String)
}
