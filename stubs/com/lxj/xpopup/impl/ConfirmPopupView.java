// Stand-in for XPopup (com.lxj.xpopup.impl.ConfirmPopupView), which no registry serves. The app only
// holds and dismisses one (BaseActivity), so this is a plain popup.
package com.lxj.xpopup.impl;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;

public class ConfirmPopupView extends BasePopupView {

    public ConfirmPopupView(Context context) {
        super(context);
    }
}
