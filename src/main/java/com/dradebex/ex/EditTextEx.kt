/*
 * Extension helpers for EditText that switch password masking on or off and read the typed text
 * without surrounding whitespace.
 */
package com.dradebex.ex

import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.EditText

fun EditText.setPasswordVisibility(isVisible: Boolean) {

    // HideReturnsTransformationMethod shows the characters as typed, while
    // PasswordTransformationMethod masks them.
    transformationMethod = if (!isVisible) {
        PasswordTransformationMethod.getInstance()

    } else {

        HideReturnsTransformationMethod.getInstance()

    }

    // Puts the cursor after the last character, because swapping the transformation can move it.
    setSelection(text.length)

}


fun EditText.getString(): String {

    // Leading and trailing whitespace is dropped, so "  ab " gives "ab".
    return text.toString().trim()
}
