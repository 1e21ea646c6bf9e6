/*
 * Single-method listener that receives the position of a clicked item.
 */
package com.dradebex.callback;

public interface OnItemClickListener {
    public void click(int position);
}
