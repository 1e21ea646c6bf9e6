// Stand-in for XPopup (com.lxj.xpopup.XPopup), which no registry serves: the builder of the
// popups the app opens (attached lists and the loading popup).
package com.lxj.xpopup;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.impl.AttachListPopupView;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class XPopup {

    public static class Builder {
        private final Context context;
        private View watchView;

        public Builder(Context context) {
            this.context = context;
        }

        /** The view the next attached list shows beside. */
        public Builder watchView(View watchView) {
            this.watchView = watchView;
            return this;
        }

        public AttachListPopupView asAttachList(String[] data, int[] iconIds, OnSelectListener selectListener) {
            AttachListPopupView popup = new AttachListPopupView(context, data, iconIds, selectListener);
            popup.setWatchView(watchView);
            return popup;
        }

        /** An attached list of texts without icons. */
        public AttachListPopupView asAttachList2(String[] data, OnSelectListener selectListener) {
            return asAttachList(data, null, selectListener);
        }

        public LoadingPopupView asLoading(String title) {
            return new LoadingPopupView(context, title);
        }
    }
}
