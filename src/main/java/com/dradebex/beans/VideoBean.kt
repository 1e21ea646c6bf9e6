/*
 * Wraps a mutable list of VideoData items in a single content property.
 */
package com.dradebex.beans

    data class VideoBean(
       val content: MutableList<VideoData>
    )
