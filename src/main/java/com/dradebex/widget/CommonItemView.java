/*
 * A settings-style row that inflates view_item_text into itself and exposes its left label, right
 * text, edit field and trailing image. Only the two-argument constructor reads the CommonItemView
 * XML attributes and applies them in initAttr, after initView has looked up the child views. After
 * that, setters adjust the children directly, and setChecked swaps the trailing icon between two
 * drawables.
 */
package com.dradebex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradebex.common.R;
import com.dradebex.utils.SizeUtil;

public class CommonItemView extends LinearLayout {
    private TextView leftTextView;
    private TextView rightTextView;
    private EditText editText;
    private ImageView imageView;

    /**
     * Public aliases of the View visibility values, for callers that pass them to nextVisible.
     */
    public static final int nVISIBLE = View.VISIBLE;
    public static final int nINVISIBLE = View.INVISIBLE;
    public static final int nGONE = View.GONE;
    /**
     * Maps the nextVisible XML integer to a visibility: 0 is VISIBLE, 1 is INVISIBLE, 2 is GONE;
     * any other value throws ArrayIndexOutOfBoundsException in initAttr.
     */
    private static final int nVISIBILITY_FLAGS[] = {nVISIBLE, nINVISIBLE, nGONE};

    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    public CommonItemView(Context context) {
        super(context);
        initView();
    }

    /**
     * Only this constructor applies XML attributes, so inflated rows get styling and rows built in
     * code keep the layout defaults.
     */
    public CommonItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.CommonItemView);
        if (a != null) {
            initAttr(a);
            a.recycle();
        }
    }

    /**
     * Unlike the two-argument constructor, this one ignores attrs and defStyle for the custom
     * attributes.
     */
    public CommonItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Must run before initAttr, which writes to the four child fields looked up here.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_item_text, this,
                true);
        leftTextView = (TextView) findViewById(R.id.tvLeft);
        rightTextView = (TextView) findViewById(R.id.tvRight);
        editText = (EditText) findViewById(R.id.editText);
        imageView = (ImageView) findViewById(R.id.imgTo);
    }

    /**
     * Applies every custom attribute, using defaults when one is missing. Because inputIsShow,
     * inputNumber, nextVisible and setSelected are always called, any value set in the inflated
     * layout for those is overridden.
     */
    private void initAttr(TypedArray a) {
        /** Left_Text **/
        String text = a
                .getString(R.styleable.CommonItemView_left_text);
        int color = a.getColor(R.styleable.CommonItemView_left_text_color,
                getResources().getColor(R.color.color_text_black));
        leftTextView.setTextColor(color);
        // getDimension returns pixels, so the size is set in pixels. The 14dp default is converted
        // to pixels.
        float size = a.getDimension(
                R.styleable.CommonItemView_left_text_size,
                SizeUtil.INSTANCE.dp2px(getContext(), 14.f));
        leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        // Only non-empty text replaces what the layout gives the label; colour and size are
        // applied regardless.
        if (!TextUtils.isEmpty(text)) {
            leftTextView.setText(text);
        }

        /** Right Text **/
        String rText = a
                .getString(R.styleable.CommonItemView_right_text);
        int rColor = a.getColor(R.styleable.CommonItemView_right_text_color,
                getResources().getColor(R.color.color_text_black));
        rightTextView.setTextColor(rColor);
        // The right text defaults to 12dp, while the left and edit texts default to 14dp.
        float rSize = a.getDimension(R.styleable.CommonItemView_right_text_size, SizeUtil.INSTANCE.dp2px(getContext(), 12.f));
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rSize);
        if (!TextUtils.isEmpty(rText)) {
            rightTextView.setText(rText);
        }

        /** EditText **/
        String hint = a.getString(R.styleable.CommonItemView_edit_hint);
        editText.setHint(hint);
        String content = a.getString(R.styleable.CommonItemView_edit_text);
        editText.setText(content);
        // A colour of 0 means "not set", so a fully transparent hint colour cannot be applied from
        // XML.
        int hintColor = a.getColor(R.styleable.CommonItemView_edit_hint_color, 0);
        if (hintColor != 0) {
            editText.setHintTextColor(hintColor);
        }
        int inputColor = a.getColor(R.styleable.CommonItemView_edit_color, 0);
        if (inputColor != 0) {
            editText.setTextColor(inputColor);
        }
        float editSize = a.getDimension(R.styleable.CommonItemView_edit_text_size, SizeUtil.INSTANCE.dp2px(getContext(), 14.f));
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, editSize);
        boolean inputIsShow = a.getBoolean(R.styleable.CommonItemView_inputIsShow, false);
        // Showing the edit field also hides the right text, so the two never appear together from
        // XML.
        inputIsShow(inputIsShow);
        boolean inputNum = a.getBoolean(R.styleable.CommonItemView_inputNumber, false);
        // Always sets an input type, either number or plain text, replacing whatever the layout
        // declared.
        inputNumber(inputNum);
        /** Image **/
        int rightImgRes = a.getResourceId(R.styleable.CommonItemView_right_img,
                R.drawable.icon_to);
        imageView.setImageResource(rightImgRes);
        Drawable imgDraw = a.getDrawable(R.styleable.CommonItemView_left_img);
        if (imgDraw != null) {
            leftTextView.setCompoundDrawablesWithIntrinsicBounds(imgDraw, null, null, null);
            // The drawable goes on the left side of the left label with a 10dp gap, using its
            // intrinsic bounds.
            leftTextView.setCompoundDrawablePadding(SizeUtil.INSTANCE.dp2px(getContext(), 10.f));
        }

        /** Visiablity **/
        int visibilityFlag = a.getInteger(R.styleable.CommonItemView_nextVisible, 0);
        // The default of 0 makes the trailing image visible.
        int visibility = nVISIBILITY_FLAGS[visibilityFlag];
        nextVisible(visibility);
        boolean isSelected = a.getBoolean(R.styleable.CommonItemView_nextIsSelected, false);
        setSelected(isSelected);
    }

    /**
     * 控制是否显示输入框
     *
     * @param nflag
     */
    public void inputIsShow(boolean nflag) {
        if (nflag) {
            editText.setVisibility(View.VISIBLE);
            rightTextView.setVisibility(View.GONE);
        } else {
            editText.setVisibility(View.GONE);
        }
    }

    /**
     * Expects one of View.VISIBLE, INVISIBLE or GONE, for example the n-prefixed constants above.
     */
    public void nextVisible(int mVisible) {
        imageView.setVisibility(mVisible);
    }

    /**
     * 控制输入框为数字
     *
     * @param nflag
     */
    public void inputNumber(boolean nflag) {
        if (nflag) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    public void setInputType(int type) {
        editText.setInputType(type);
    }

    public void setImgResource(int resId) {
        imageView.setImageResource(resId);
    }

    public TextView getLeftTextView() {
        return leftTextView;
    }

    public TextView getRightTextView() {
        return rightTextView;
    }

    public EditText getEditText() {
        return editText;
    }

    public ImageView getImageView() {
        return imageView;
    }

    /**
     * Records the flag and updates View's own selected state.
     */
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        mIsSelected = selected;
    }

    boolean mIsSelected = false;

    public void setEditText(String content) {
        editText.setText(content);
    }

    public void setEditTextHint(String hint) {
        editText.setHint(hint);
    }

    public void setEditTextHintColor(int color) {
        editText.setHintTextColor(color);
    }

    public void setEditTextColor(int color) {
        editText.setTextColor(color);
    }

    /**
     * setTextSize(float) uses sp units, whereas initAttr sets sizes in pixels.
     */
    public void setEditTextSize(int size) {
        editText.setTextSize(size);
    }

    public void setLeftText(String text) {
        leftTextView.setText(text);
    }

    public CharSequence getLeftText() {
        return leftTextView.getText();
    }

    public void setLeftTextColor(int color) {
        leftTextView.setTextColor(color);
    }

    public void setLeftTextSize(int size) {
        leftTextView.setTextSize(size);
    }

    public void setRightText(String text) {
        rightTextView.setText(text);
    }

    public CharSequence getRightText() {
        return rightTextView.getText();
    }

    public void setRightTextColor(int color) {
        rightTextView.setTextColor(color);
    }

    public void setImgClickListener(OnClickListener listener) {
        imageView.setOnClickListener(listener);
    }

    public void setRightTextSize(int size) {
        rightTextView.setTextSize(size);
    }

    /**
     * Starts false, so the first setChecked(false) returns early and keeps the XML icon.
     */
    boolean mChecked = false;

    /**
     * 获取选择状态
     *
     * @return true表示勾选，false表示未勾选
     */
    public boolean isChecked() {
        return mChecked;
    }

    /**
     * 设置选择的状态
     *
     * @param checked
     */
    public void setChecked(boolean checked) {
        if (mChecked == checked) {
            return;
        }

        mChecked = checked;
        refreshDrawableState();
        if (mChecked) {
            setImgResource(R.drawable.icon_down);
        } else {
            setImgResource(R.drawable.icon_to);
        }
    }
}
