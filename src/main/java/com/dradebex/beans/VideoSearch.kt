/*
 * Wraps a single mutable content string, and equality compares only that string.
 */
package com.dradebex.beans

data class VideoSearch(var content: String)
