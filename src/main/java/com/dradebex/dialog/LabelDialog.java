/*
 * Both tag lists share one selected list of label texts. Each TagFlowLayout gets its own adapter,
 * whose views are colored by whether their text is in that list, and a tap toggles the label there
 * and redraws that layout. The adapters are also kept so setSelect can redraw every list when the
 * caller replaces the selection. Because matching is by text, a label present in both lists is
 * selected in both. Finish dismisses and gives the listener a copy of the selection.
 */
package com.dradebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dradebex.utils.BaseDataUtil;
import com.fish.tudou.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet for picking profile labels from the "my labels" and "hobby" lists. Tapping a tag
 * selects or unselects it; "完成" hands the selected labels to the listener.
 */
public class LabelDialog extends Dialog {

    /**
     * Counts both lists together, since they share one selection. Once five are chosen, a tap on
     * an unselected tag changes nothing.
     */
    private static final int MAX_SELECT = 5;

    private OnCallListener onCallListener;
    private final List<String> selected = new ArrayList<>();
    private final List<TagAdapter<String>> adapters = new ArrayList<>();

    public LabelDialog(Context context) {
        super(context, R.style.BottomSheetStyle);
    }

    public interface OnCallListener {
        void onFinish(List<String> labels);
    }

    public void setOnCallListener(OnCallListener listener) {
        this.onCallListener = listener;
    }

    /** The labels shown as selected when the dialog opens. */
    public void setSelect(List<String> labels) {
        // May run before onCreate: adapters is then empty, and the tags read selected when first
        // drawn. MAX_SELECT is not applied here, so a longer list is kept as given and taps can
        // then only remove labels.
        selected.clear();
        if (labels != null) {
            selected.addAll(labels);
        }
        for (TagAdapter<String> adapter : adapters) {
            adapter.notifyDataChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.BOTTOM);
        setContentView(R.layout.dialog_label);
        setCanceledOnTouchOutside(true);
        bind(findViewById(R.id.flow_my_label), BaseDataUtil.getMyLabel());
        bind(findViewById(R.id.flow_hobby_label), BaseDataUtil.getHobbyLabel());
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_finish).setOnClickListener(v -> {
            dismiss();
            if (onCallListener != null) {
                // A copy, so the caller's list does not change with later taps.
                onCallListener.onFinish(new ArrayList<>(selected));
            }
        });
    }

    private void bind(TagFlowLayout flow, final List<String> labels) {
        final TagAdapter<String> adapter = new TagAdapter<String>(labels) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = new TextView(parent.getContext());
                tv.setText(s);
                tv.setTextSize(13);
                // The padding is in pixels, while setTextSize(13) is in sp.
                tv.setPadding(24, 10, 24, 10);
                boolean on = selected.contains(s);
                tv.setTextColor(on ? Color.WHITE : Color.parseColor("#444444"));
                tv.setBackgroundColor(Color.parseColor(on ? "#FF5722" : "#EEEEEE"));
                return tv;
            }
        };
        adapters.add(adapter);
        flow.setAdapter(adapter);
        flow.setOnTagClickListener((view, position, parent) -> {
            // Looked up in the list passed to this bind call, so the position refers to this
            // layout's labels.
            String label = labels.get(position);
            if (selected.contains(label)) {
                selected.remove(label);
            } else if (selected.size() < MAX_SELECT) {
                selected.add(label);
            } else {
                return true;
            }
            adapter.notifyDataChanged();
            return true;
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        if (null == window) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = 0.4f;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setLayout(-1, -2);
    }
}
