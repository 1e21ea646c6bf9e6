package com.dradebex.widget.popup;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.impl.AttachListPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

/**
 * The chat's own builder of attached list popups (long-press menus), on the popup library's
 * AttachListPopupView; adds a list shifted by an offset from the watched view.
 */
public class XPopup {

    public static class Builder {
        private final com.lxj.xpopup.XPopup.Builder builder;

        public Builder(Context context) {
            builder = new com.lxj.xpopup.XPopup.Builder(context);
        }

        /** The view the next list shows beside. */
        public Builder watchView(View watchView) {
            builder.watchView(watchView);
            return this;
        }

        public AttachListPopupView asAttachList(String[] data, int[] iconIds, OnSelectListener selectListener) {
            return builder.asAttachList(data, iconIds, selectListener);
        }

        /** The list moved right by offsetX and down by offsetY pixels from its usual place. */
        public AttachListPopupView asAttachList(String[] data, int[] iconIds, int offsetX, int offsetY,
                                                OnSelectListener selectListener) {
            AttachListPopupView popup = builder.asAttachList(data, iconIds, selectListener);
            if (popup.getChildCount() > 0) {
                popup.getChildAt(0).setTranslationX(offsetX);
                popup.getChildAt(0).setTranslationY(offsetY);
            }
            return popup;
        }

        /** A list of texts without icons. */
        public AttachListPopupView asAttachList2(String[] data, OnSelectListener selectListener) {
            return builder.asAttachList2(data, selectListener);
        }
    }
}
