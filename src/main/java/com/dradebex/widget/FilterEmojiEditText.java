/*
 * An EditText that rejects multi-character insertions when the resulting text holds a character
 * outside an allowed set, such as the surrogate pairs that make up emoji. beforeTextChanged saves
 * the text, onTextChanged checks it and restores the saved text with the cursor at the end, and
 * the restoringText flag stops the callbacks that setText triggers from overwriting the saved
 * copy. Every event is also passed on to the optional public textWatcher.
 */
package com.dradebex.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

@SuppressLint("AppCompatCustomView")
public class FilterEmojiEditText extends EditText {

    public boolean restoringText;
    public int selectionEnd;
    private Context context;
    public TextWatcher textWatcher;
    public String lastText;

    public FilterEmojiEditText(Context context) {
        super(context);
        this.context = context;
        addSueuees();
    }

    public FilterEmojiEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        addSueuees();
    }

    public FilterEmojiEditText(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.context = context;
        addSueuees();
    }

    /**
     * Registers the filtering watcher; all three constructors call this once.
     */
    private void addSueuees() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // During a restore, the saved text is kept, so it still holds the last accepted
                // text.
                if (!restoringText) {
                    selectionEnd = getSelectionEnd();
                    lastText = charSequence.toString();
                }
                if (textWatcher != null) {
                    textWatcher.beforeTextChanged(charSequence, i, i1, i2);
                }
            }

            @Override
            public void onTextChanged(CharSequence text, int i, int i1, int i2) {
                if (restoringText) {
                    restoringText = false;
                } else {
                    // not restoring text, check input
                    if (i2 >= 2) {
                        // multi-char input (paste or surrogate pair), check validity
                        String input = text.toString();
                        // The whole resulting text is scanned, not just the inserted part.
                        if (containsInvalidChar(input)) {
                            // Set before setText, whose nested onTextChanged resets it to false
                            // and skips the check.
                            restoringText = true;
                            setText(lastText);
                            Editable editable = getText();
                            if (editable instanceof Spannable) {
                                Spannable spannable = (Spannable) editable;
                                Selection.setSelection(spannable, editable.length());
                            }
                        }
                    }
                }
                if (textWatcher != null) {
                    // The delegate receives the saved pre-change text, not the current text.
                    textWatcher.onTextChanged(lastText == null ? "" : lastText, i, i1, i2);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (textWatcher != null) {
                    textWatcher.afterTextChanged(editable);
                }
            }
        });
    }

    // Surrogate chars (emoji and other supplementary characters) are invalid
    private static boolean isValidChar(char chr) {
        return (chr == 0x0 ||
                chr == 0x9 ||
                chr == 0xA ||
                chr == 0xD ||
                (chr >= 0x20 && chr <= 0xD7FF) ||
                (chr >= 0xE000 && chr <= 0xFFFD));
    }

    /**
     * Returns true at the first invalid char; returns false for an empty string.
     */
    public static boolean containsInvalidChar(String input) {
        for (int i = 0, count = input.length(); i < count; i++) {
            if (!isValidChar(input.charAt(i))) {
                return true;
            }
        }
        return false;
    }
}
