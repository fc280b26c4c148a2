/*
 * Password input row inflated from view_psw_input: an EditText, a ToggleButton that shows or hides
 * the password, a clickable text and a bottom line. The widget registers itself as the toggle's
 * check listener, the text's click listener and the field's text watcher, so those callbacks below
 * run for those views. Every edit is filtered against a fixed set of letters, digits and ASCII and
 * full-width punctuation, and the field is capped at 15 characters by default. The color setters
 * differ in input: some take color values, others take color resource ids.
 */
package com.lornelia.cloud.wiget.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lornelia.cloud.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PwdToggle extends LinearLayout implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener {

    private EditText inputPsw;
    private ToggleButton toggle;
    private TextView toggleText;
    private OnInputFocusChangeListener onInputFocusChangeListener;
    private OnToggleTextClickListener listener;
    private View bottom_line;

    public PwdToggle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation must come before initViews, which looks up the child views.
        LayoutInflater.from(context).inflate(R.layout.view_psw_input, this);
        initViews();
    }

    public void setHint(String hint) {
        inputPsw.setHint(hint);
    }
    public void setHintColor(int color)
    {
        inputPsw.setHintTextColor(color);
    }
    private void initViews() {
        inputPsw = (EditText) this.findViewById(R.id.view_id_psw_input);
        toggle = (ToggleButton) this.findViewById(R.id.view_id_psw_toggle);
        toggleText = (TextView) this.findViewById(R.id.view_id_psw_text);
        bottom_line  = findViewById(R.id.bottom_line);
        toggle.setOnCheckedChangeListener(this);
        toggleText.setOnClickListener(this);
        inputPsw.addTextChangedListener(this);
        // Default cap of 15; setEditMaxLength replaces it.
        setEditMaxLength(15);
    }

    public void setToggleBackground(int resId){
        // Takes a drawable resource id.
        toggle.setBackgroundDrawable(getResources().getDrawable(resId));
    }

    public void setInputStyle(int hintcolor,Drawable drawable){
        // The hint color here is a color value, and the drawable becomes the bottom line's
        // background.
        inputPsw.setHintTextColor(hintcolor);
        bottom_line.setBackground(drawable);
    }
    public void setLeftDrawable(Drawable drawable){
        if (null != drawable) {
            inputPsw.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
    }
    public void setTextVisible(int visible)
    {
        toggleText.setVisibility(visible);
    }

    public void setTextView(String text)
    {
        toggleText.setText(text);
    }

    public void setTextViewTextColor(int color)
    {
        // Takes a color resource id, as do setEditTextHintColor and setEdtTextTextColor;
        // setHintColor takes a color value.
        toggleText.setTextColor(getResources().getColor(color));
    }
    public void setEditTextHintColor(int color)
    {
        inputPsw.setHintTextColor(getResources().getColor(color));
    }
    public void setOnTextClickListener(OnToggleTextClickListener listener) {
        this.listener = listener;
    }

    public String getInputPsw() {
        // Returned untrimmed, unlike EdittextView.getEditText.
        return inputPsw.getText().toString();
    }

    public void setEditMaxLength(int length) {
        // Replaces all input filters, so only the length limit remains; the character filter runs
        // separately in onTextChanged.
        inputPsw.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }
    public void setEdtTextTextColor(int color){
        inputPsw.setTextColor(getResources().getColor(color));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked shows the characters and unchecked masks them.
        if (isChecked)
            inputPsw.setInputType(EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        else
            inputPsw.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
        Editable spanStr = inputPsw.getText();
        // Puts the caret back at the end of the text after the input type switch.
        inputPsw.setSelection(spanStr.length());
    }

    public interface OnInputFocusChangeListener {
        void onFocusGained();

        void onFocusLost();
    }

    public void setOnInputFocusChangeListener(OnInputFocusChangeListener onInputFocusChangeListener) {
        this.onInputFocusChangeListener = onInputFocusChangeListener;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus changes are ignored when no listener is set.
        if (onInputFocusChangeListener != null) {
            if (hasFocus) {
                onInputFocusChangeListener.onFocusGained();
            } else {
                onInputFocusChangeListener.onFocusLost();
            }
        }
    }

    @Override
    public void onClick(View v) {
       // Does nothing until setOnTextClickListener supplies a listener.
       if (listener != null)
           listener.onToggleTextClick();
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String input = inputPsw.getText().toString();
        // Negated class that matches any character outside the allowed set; the set has no space,
        // hyphen or underscore and no CJK ideographs.
        String regEx ="[^A-Za-z0-9`~!@#$%^&*()+=|{}':;',\\[\\].\\\\<>/?~！@#￥%……&*（）——+|{}【】‘；：”“'。，、？]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(input);
        // Example: typing a b中 gives ab, since the space and 中 match and are removed; trim then
        // drops any surrounding whitespace.
        input = m.replaceAll("").trim();
        // Writing back only when something was removed stops the loop: setText fires onTextChanged
        // again, and the second pass finds nothing to change.
        if(!input.equals(inputPsw.getText().toString())) {
            inputPsw.setText(input);
            // setText moves the caret, so it is placed back at the end of the cleaned text.
            inputPsw.setSelection(input.length());
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public interface OnToggleTextClickListener {
        void onToggleTextClick();
    }
}
