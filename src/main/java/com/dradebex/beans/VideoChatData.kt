/*
 * Holds one chat profile as a data class, where audio_path, play_time and online stay mutable
 * after construction.
 */
package com.dradebex.beans

data class VideoChatData(val id: Int, val nick: String, val avatar: String, val anchor: Int, val signature: String, val sex: Int, val age: Int, val location: String, val audio: String, var audio_path: String, var play_time: Int, var online: Int)
