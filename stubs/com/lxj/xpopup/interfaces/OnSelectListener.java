// Stand-in for XPopup (com.lxj.xpopup.interfaces.OnSelectListener), which no registry serves:
// told which entry of an attached list was picked.
package com.lxj.xpopup.interfaces;

public interface OnSelectListener {
    void onSelect(int position, String text);
}
