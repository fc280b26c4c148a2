/*
 * Builds a verification-code entry from a hidden EditText that takes the keystrokes and a
 * VerificationInputView that draws them. The field inputText holds the accepted characters. A
 * TextWatcher on the EditText adds or removes one character per change, then updateInput repaints
 * the affected slots and moves the focus underline. The listener hears about deletions and about
 * the moment inputText reaches codeLength. A global-layout observer estimates whether the soft
 * keyboard is shown and clears focus when it closes. setCode and clearCode change the code from
 * outside without counting it as typing.
 */
package com.lornelia.cloud.core.common.component.verificationcode;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.CycleInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.lornelia.cloud.R;
import com.lornelia.gamestream.core.utils.OnNoDoubleClickListener;

public class VerificationView extends RelativeLayout {

    /**
     * Used when the styled attributes give no length.
     */
    private static final int DEFAULT_CODE_LENGTH = 6;

    //文字与间隔线颜色
    private int textColor;
    private int hintColor;
    private int activeLineColor;
    private int inactiveLineColor;

    /**
     * Used for three things: the number of slots, the maximum length of inputText, and the length
     * at which onCodeCompleted fires.
     */
    private int codeLength = DEFAULT_CODE_LENGTH;

    private AttributeSet attributes;
    private int defStyleAttr;

    private InputMode inputMode = InputMode.MUMBER;
    private ContentType contentType = ContentType.OPT;
    private VerificationInputView inputView;
    private EditText editText;
    private View focusArea;
    private VerificationListener listener;
    private TextWatcher textWatcher;

    /**
     * Kept separate from the EditText text. The watcher changes it one character at a time, and
     * updateInput takes its length as the focused slot position.
     */
    private String inputText;
    private boolean keyboardVisible;
    /**
     * True while the error shake runs. onTextChanged ignores every change during that time, so
     * neither inputText nor the slots move.
     */
    private boolean shaking;

    public VerificationView(Context context) {
        super(context);
        init(context);
    }

    public VerificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.attributes = attrs;
        init(context);
    }

    public VerificationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.attributes = attrs;
        this.defStyleAttr = defStyleAttr;
        init(context);
    }

    private void init(Context context) {
        if (context != null) {

            inflate(context, R.layout.layout_verification_view, this);
            inputView = (VerificationInputView) findViewById(R.id.verification_input_view);
            editText = (EditText) findViewById(R.id.et_input_real);
            focusArea = findViewById(R.id.view_input_view_on_focus);
            TypedArray typedArray = context.obtainStyledAttributes(attributes, R.styleable.VerificationCodeInput, defStyleAttr, 0);

            textColor = typedArray.getColor(1, 0xff000000);
            hintColor = typedArray.getColor(2, 0xffcccccc);

            activeLineColor = typedArray.getColor(3, 0xff000000);
            inactiveLineColor = typedArray.getColor(4, 0xffcccccc);

            // Position 0 holds the length. A value of 1 at position 5 selects MUMBER, anything
            // else FREE. A value of 1 at position 6 selects PASSWORD, and any other value,
            // including the default 2, selects OPT.
            codeLength = typedArray.getInt(0, DEFAULT_CODE_LENGTH);
            inputMode = typedArray.getInteger(5, 1) == 1 ? InputMode.MUMBER:InputMode.FREE;
            contentType = typedArray.getInteger(6, 2) == 1 ? ContentType.PASSWORD:ContentType.OPT;

            typedArray.recycle();
            // setupViews also runs from onFinishInflate. Each run resets inputText to empty and
            // rebuilds the slots.
            setupViews();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setupViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isInEditMode()) {
            return;
        }
        // When the keyboard closes, focus is cleared from the EditText, which fires the focus
        // listener below and repaints the slots as unfocused.
        observeKeyboard(this, new KeyboardListener() {
            @Override
            public void onKeyboardVisibilityChanged(boolean visible) {
                if (keyboardVisible != visible) {
                    keyboardVisible = visible;
                    if (!keyboardVisible && editText.isFocused()){
                        editText.clearFocus();
                    }
                }
            }
        });
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Repaints with the current inputText, so the underline at inputText.length()
                // turns active or inactive with focus.
                updateInput(inputText, hasFocus);
            }
        });
        // The previous watcher is removed before a new one is made, so attaching the view again
        // does not stack watchers.
        editText.removeTextChangedListener(textWatcher);
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence current, int start, int before, int count) {
                if (current == null || shaking){
                    return;

                }
                // Any change with before > 0 counts as a deletion. Exactly one character is
                // removed from inputText, however many were deleted.
                if (before > 0 ){
                    // listener is optional, so it is null checked like the completion call below.
                    if (listener != null) {
                        listener.onCodeChanged();
                    }
                    if(!TextUtils.isEmpty(inputText)){
                        inputText = inputText.substring(0, inputText.length() - 1);
                    }
                }else if(inputText.length() < codeLength && !TextUtils.isEmpty(current) && isValidChar(current.charAt(current.length() - 1))){
                    char c = current.charAt(current.length() - 1);
                    inputText = inputText + c;
                    if (inputText.length() == codeLength && listener != null) {
                        listener.onCodeCompleted(getPassword());
                    }
                }else{//invalid input
                    // This branch is reached when the code is already full, the text is empty, or
                    // in MUMBER mode the character is not a digit.
                    triggerError();
                }
                // The slots are repainted after every handled change, including the error case.
                updateInput(inputText, true);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        };
        editText.addTextChangedListener(textWatcher);
    }

    private String getPassword() {
        // Returns null until the code reaches full length.
        if (inputText.length() == codeLength) {
            return inputText;
        }
        return null;
    }

    private boolean isValidChar(char c) {
        // In FREE mode any character is accepted.
        return inputMode != InputMode.MUMBER || Character.isDigit(c);
    }

    /**
     * Paints only the last entered slot, restores the hint in the next slot, and moves focus
     * there. Example: input "12" with six slots: slot 1 shows 2, slot 2 shows the hint and gets
     * the active line, and slots 1 and 3 get the inactive line.
     */
    private void updateInput(String input, boolean focus){
        if(!TextUtils.isEmpty(input)) {
            char lastEntry = input.charAt(input.length() - 1);
            inputView.setSlotChar(input.length() - 1, lastEntry);
        }
        inputView.clearSlot(input.length());
        inputView.updateFocus(focus, input.length());
    }

    private void setupViews() {
        inputText = "";
        inputView.setPasswordType(contentType == ContentType.PASSWORD);
        inputView.setPasswordLength(codeLength);
        inputView.setColors(textColor, hintColor, activeLineColor, inactiveLineColor);
        inputView.rebuildSlots();

        focusArea.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The cursor goes to the end so that new keystrokes append, which matches the
                // watcher reading the last character.
                editText.setSelection(editText.getText().toString().length());
                editText.requestFocus();
                if(!keyboardVisible){
                    showKeyboard(getContext());
                }
            }
        });
    }

    public void requestInput(){
        // Simulates a tap on the focus area after 200 ms, which focuses the EditText and shows the
        // keyboard.
        focusArea.postDelayed(new Runnable() {
            @Override
            public void run() {
                focusArea.performClick();
            }
        }, 200);
    }

    private void triggerError(){
        shake(inputView);
    }

    private void shake(View view){
        shaking = true;
        // ViewPropertyAnimator keeps the last value set, so the row moves toward 15 px over 150
        // ms. CycleInterpolator(5) turns that into five back-and-forth swings, and the end action
        // clears shaking again.
        view.animate()
                .translationX(-15f)
                .translationX(15f)
                .setDuration(30)
                .setInterpolator(new CycleInterpolator(5f))
                .setDuration(150)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        shaking = false;
                    }
                })
                .start();
    }

    private void showKeyboard(Context context){
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(manager != null) {
            manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    private void observeKeyboard(final View rootView, final KeyboardListener listener){
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final Rect visibleDisplayFrame = new Rect();
                rootView.getWindowVisibleDisplayFrame(visibleDisplayFrame);
                // The keyboard counts as shown when more than 15% of the root height lies below
                // the visible frame. Example: root 2000 px and visible bottom 1200 px gives 800 >
                // 300, so visible.
                final int heightDiff = rootView.getRootView().getHeight() - visibleDisplayFrame.bottom;
                boolean visible = heightDiff > rootView.getRootView().getHeight()  * 0.15;
                listener.onKeyboardVisibilityChanged(visible);
            }
        });
    }

    public void setOnVerificationListener(VerificationListener listener) {
        this.listener = listener;
    }

    public boolean setCode(String code){
        boolean result = false;
        // Only a code of exactly codeLength characters is accepted. Any other input just clears
        // the slots.
        if (codeLength > 0 && !TextUtils.isEmpty(code) && code.length() == codeLength){
            this.inputText = code;
            // The text watcher is detached while the text is set, so the code is not processed as
            // typed input.
            editText.removeTextChangedListener(textWatcher);
            editText.setText(code);
            if (textWatcher != null) {
                editText.addTextChangedListener(textWatcher);
            }
            // The result is false if the slots are not built to codeLength.
            result = inputView.fillText(code);
        }else{
            inputView.clear();
        }
        return result;

    }

    /**
     * Empties the entered code, the hidden input and the slots, e.g. before a new code is sent.
     */
    public void clearCode() {
        // inputText is emptied first. Then the watcher, fired by setText(""), finds nothing to
        // trim but still calls onCodeChanged. inputView.clear afterwards rebuilds the slots over
        // whatever the watcher painted.
        inputText = "";
        if (editText.length() > 0) {
            editText.setText("");
        }
        inputView.clear();
    }

    /**
     * Both callbacks run from the text watcher. onCodeCompleted gets the full code, and
     * onCodeChanged fires on each deletion.
     */
    public interface VerificationListener {
        void onCodeCompleted(String code);
        void onCodeChanged();
    }

    public interface KeyboardListener{
        void onKeyboardVisibilityChanged(boolean visible);
    }

    /**
     * Chosen by attribute position 5. MUMBER limits input to digits through isValidChar.
     */
    enum InputMode {
        MUMBER,
        FREE
    }

    /**
     * PASSWORD makes the slots show a mask instead of each character.
     */
    enum ContentType {
        PASSWORD,
        OPT
    }
}
