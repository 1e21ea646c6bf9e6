// Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview.view.OptionsPickerView), which no
// registry serves: a picker laid over the bottom of the activity window, one wheel per level of
// options (the second level follows the first), reporting the rows picked on returnData().
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.R;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * This stub draws its wheels with android.widget.NumberPicker instead of the library's own wheel
 * views. It offers only one or two levels of options, never a third.
 */
public class OptionsPickerView<T> {

    private final OnOptionsSelectListener listener;
    private final FrameLayout rootView;
    private final NumberPicker wheel1;
    private final NumberPicker wheel2;
    private final Context context;

    private List<T> options1Items;
    private List<List<T>> options2Items;
    private int option1;
    private int option2;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, int layoutRes,
                             CustomListener customListener, final boolean outSideCancelable) {
        this.context = context;
        this.listener = listener;
        rootView = new FrameLayout(context);
        rootView.setBackgroundColor(Color.parseColor("#60000000"));
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (outSideCancelable) dismiss();
            }
        });
        View content = LayoutInflater.from(context).inflate(layoutRes, rootView, false);
        content.setClickable(true);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        rootView.addView(content, params);
        wheel1 = content.findViewById(R.id.options1);
        wheel2 = content.findViewById(R.id.options2);
        if (wheel1 != null) {
            wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    option1 = newVal;
                    option2 = 0;
                    fillWheel2();
                }
            });
        }
        if (wheel2 != null) {
            wheel2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    option2 = newVal;
                }
            });
        }
        if (customListener != null) customListener.customLayout(content);
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        option1 = 0;
        option2 = 0;
        fill(wheel1, options1Items, option1);
        fillWheel2();
    }

    public void setSelectOptions(int option1) {
        if (options1Items != null && (option1 < 0 || option1 >= options1Items.size())) return;
        this.option1 = option1;
        this.option2 = 0;
        if (wheel1 != null && options1Items != null) wheel1.setValue(option1);
        fillWheel2();
    }

    private void fillWheel2() {
        if (wheel2 == null) return;
        if (options2Items == null || option1 >= options2Items.size()) {
            wheel2.setVisibility(View.GONE);
            return;
        }
        wheel2.setVisibility(View.VISIBLE);
        fill(wheel2, options2Items.get(option1), option2);
    }

    private void fill(NumberPicker wheel, List<T> items, int value) {
        if (wheel == null || items == null || items.isEmpty()) return;
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            T item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        wheel.setWrapSelectorWheel(false);
        wheel.setValue(value);
    }

    public void show() {
        if (rootView.getParent() != null) return;
        Activity activity = findActivity(context);
        if (activity == null) return;
        ((ViewGroup) activity.getWindow().getDecorView()).addView(rootView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void dismiss() {
        if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    /** Reports the rows now picked to the OnOptionsSelectListener. */
    public void returnData() {
        // This stub passes 0 for the third option and null for the view. The library passes its
        // third wheel's row and the view that was clicked.
        if (listener != null) listener.onOptionsSelect(option1, option2, 0, null);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
