/*
 * Input row inflated from view_edit_input: an EditText with a clickable action text beside it. The
 * EdittextView styleable gives the field a left drawable (index 0) and a hint (index 1), and
 * EdittextViewStyle is the default style for the two-argument constructor. Clicks on the action
 * text go through onClick to the OnTextClickListener, and the setters expose the field's input
 * type and length limit and the action text's look.
 */
package com.lornelia.cloud.wiget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornelia.cloud.R;

public class EdittextView extends LinearLayout implements View.OnClickListener {

    private EditText editText;
    private TextView actionText;
    private OnTextClickListener listener;

    public EdittextView(final Context context, @Nullable final AttributeSet attrs) {
        this(context, attrs, R.attr.EdittextViewStyle);
    }

    public EdittextView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_edit_input, this);

        editText = (EditText) this.findViewById(R.id.view_edit_input_id_input);
        actionText = (TextView) this.findViewById(R.id.view_edit_input_id_text);

        actionText.setOnClickListener(this);
        // Without attributes, the hint and drawable from the layout are left alone; with
        // attributes, a missing hint attribute sets a null hint.
        if (null != attrs) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.EdittextView);
            String mEditHint = array.getString(1);
            Drawable mEditLeftDrawable = array.getDrawable(0);
            // Both values are already read, so the array can be recycled before they are applied.
            array.recycle();
            setEditLeftDrawable(mEditLeftDrawable);
            setEditHint(mEditHint);
        }
    }

    public void setTextHintColor(int color)
    {
        editText.setHintTextColor(color);
    }

    private void setEditHint(String text) {
        editText.setHint(text);
    }

    private void setEditLeftDrawable(Drawable drawable) {
        if (null != drawable) {
            editText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
    }

    public void setEditMaxLength(int length) {
        // Replaces every existing input filter with this single length limit.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    public String getEditText() {
        // Returns the text with leading and trailing whitespace removed.
        return editText.getText().toString().trim();
    }

    public void setEditInputType(int type) {
        editText.setInputType(type);
    }


    public void setTextVisible(int visible) {
        actionText.setVisibility(visible);
    }

    public void setTextText(String text) {
        actionText.setText(text);
    }

    public String getTextText() {
        return actionText.getText().toString().trim();
    }

    public void setTextTextColor(int color) {
        // Takes a color resource id and resolves it here; setTextHintColor instead takes a color
        // value.
        actionText.setTextColor(getResources().getColor(color));
    }

    public void setTextClickable(boolean close)
    {
        // Turning this off stops clicks from reaching onClick and the listener.
        actionText.setClickable(close);
    }


    public interface OnTextClickListener {
        void onTextClick();
    }

    @Override
    public void onClick(View v) {
        // Does nothing until a listener is set.
        if (listener != null)
            listener.onTextClick();

    }

    public void setOnTextClickListener(OnTextClickListener listener) {
        this.listener = listener;
    }
}
