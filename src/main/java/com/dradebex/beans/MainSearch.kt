/*
 * Holds one search text; content is a var, so it can change after creation.
 */
package com.dradebex.beans

data class MainSearch(
    var content: String
)
