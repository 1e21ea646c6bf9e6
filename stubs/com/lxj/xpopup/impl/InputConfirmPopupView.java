// Stand-in for XPopup (com.lxj.xpopup.impl.InputConfirmPopupView), which no registry serves. The
// app only holds and dismisses one (BaseActivity).
package com.lxj.xpopup.impl;

import android.content.Context;

public class InputConfirmPopupView extends ConfirmPopupView {

    public InputConfirmPopupView(Context context) {
        super(context);
    }
}
