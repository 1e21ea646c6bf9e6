/*
 * Connects EmojiFragment's two view fields to views in the inflated layout, and clears them again
 * on unbind.
 */
package com.dradebex.ui.fragment.chat.emoji;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fish.tudou.R;

public class EmojiFragment_ViewBinding implements Unbinder {
    private EmojiFragment target;

    @UiThread
    public EmojiFragment_ViewBinding(EmojiFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view is not of the given type;
        // the quoted text names the field in that error.
        target.emo_recyview = Utils.findRequiredViewAsType(source, R.id.rcv, "field 'emo_recyview'", RecyclerView.class);
        target.iv_emo_delete = Utils.findRequiredViewAsType(source, R.id.iv_emo_delete, "field 'iv_emo_delete'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EmojiFragment target = this.target;
        // A second unbind has no target left and fails instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.emo_recyview = null;
        target.iv_emo_delete = null;
    }
}
