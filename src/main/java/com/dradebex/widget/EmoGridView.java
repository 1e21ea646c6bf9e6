package com.dradebex.widget;

/**
 * The chat emoji pages. The pages themselves are EmojiFragment's grid; what the chat screen uses
 * here is the click contract of a page.
 */
public class EmoGridView {

    public interface OnEmoGridViewItemClick {
        /** facesPos is the emoji's index over all pages; viewIndex the page (20 cells each). */
        void onItemClick(int facesPos, int viewIndex);
    }
}
