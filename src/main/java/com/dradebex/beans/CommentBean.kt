/*
 * Wraps a list of CommentData entries in a single content field.
 */
package com.dradebex.beans

data class CommentBean(
    val content: List<CommentData>
)
