/*
 * Collects a satisfaction rating and optional text, then hands them to a FeedbackListener.
 * Instances come only from create(), which also replaces the static instance. The chained setters
 * are applied before showFeedback, which shows the window, sizes it from design pixels and lets
 * the text field use the soft keyboard. Submit checks the network, the rating and, when input is
 * required, the text, and only a complete submission dismisses. The radio buttons recolor
 * themselves when their checked state changes, and the submit background follows whether the text
 * field has content.
 */
package com.lornelia.cloud.wiget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lornelia.cloud.R;
import com.lornelia.gamestream.core.utils.ToastUtil;
import com.fennevia.util.Logger2;
import com.fennevia.util.NetworkUtils;
import com.fennevia.util.PxDimenIds;
import com.umeng.analytics.MobclickAgent;

public class FeedbackDialog extends AlertDialog implements TextWatcher,View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private View contentView;

    private RadioButton satisfied;
    private RadioButton average;
    private RadioButton dissatisfied;
    private EditText inputFeedback;
    private Button submit;
    private ImageView close;
    private TextView feedbackTitle;

    /**
     * 对本次体验感到满意
     */
    public static final int TYPE_SATISFIED = 1;
    /**
     * 对本次体验感到一般
     */
    public static final int TYPE_AVERAGE = 2;
    /**
     * 对本次体验感到不满意
     */
    public static final int TYPE_DISSATISFIED = 3;

    /**
     * Overwritten by every create() call, so it holds the most recently created dialog.
     */
    private static FeedbackDialog instance = null;

    protected final int designWidth = 620;
    protected final int designHeight = 660;
    private int width = designWidth;
    private int height = designHeight;

    /**
     * When true, empty text counts as an incomplete submission and submit() reports onIgnored.
     */
    private boolean mIsNeedInput =true;

    /**
     * 弹窗监听类
     * 根据用户不同选择进行不同的跳转或反馈提交
     */
    public interface FeedbackListener {
        /**
         * type is one of the TYPE_ constants; feedback is the text as typed, which may be empty
         * when input is not required.
         */
        void onSubmit(int type, String feedback);
        /**
         * Called when submit is tapped without a complete answer; the dialog stays open.
         */
        void onIgnored();
    }

    private FeedbackListener listener;

    private FeedbackDialog(Context context) {
        super(context, R.style.feedback_dialog);
        // Neither the back key nor outside touches close it; only the close button or a complete
        // submit does.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        contentView = getLayoutInflater().inflate(R.layout.dialog_feedback, null);
        bindViews();
    }

    /**
     * 创建反馈弹窗
     * @param context 上下文
     * @return 弹窗
     */
    public static FeedbackDialog create(Context context) {
        instance = new FeedbackDialog(context);
        return instance;
    }
    /**
     * 初始化反馈弹窗
     */
    private void bindViews() {
        satisfied = (RadioButton) findView(R.id.feedback_dlg_satisfed);
        average = (RadioButton) findView(R.id.feedback_dlg_average);
        dissatisfied = (RadioButton) findView(R.id.feedback_dlg_dissatisfed);
        inputFeedback = (EditText) findView(R.id.feedback_dlg_input_feedback);
        submit = (Button) findView(R.id.feedback_dlg_submit);
        close = (ImageView) findView(R.id.feedback_close);
        feedbackTitle = (TextView)findView(R.id.feedback_title);

        submit.setOnClickListener(this);
        close.setOnClickListener(this);
        satisfied.setOnCheckedChangeListener(this);
        average.setOnCheckedChangeListener(this);
        dissatisfied.setOnCheckedChangeListener(this);
        inputFeedback.addTextChangedListener(this);
    }

    private View findView(int viewId) {
        return contentView.findViewById(viewId);
    }

    /**
     *  设置弹窗监听，反馈时进行的事件
     * @param listener 监听类
     * @return 弹窗
     */
    public FeedbackDialog setListener(FeedbackListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 设置弹窗大小
     * @param width 宽度
     * @param height 高度
     * @return 弹窗
     */
    public FeedbackDialog setSize(int width, int height) {
        // No validation; the values are design pixels, used as PxDimenIds indexes when the dialog
        // is shown.
        this.width = width;
        this.height = height;
        return this;
    }

    /**
     * 设置提交按钮背景
     * @param background 背景
     * @return 弹窗
     */
    public FeedbackDialog setSubmitBackground(Drawable background) {
        // afterTextChanged replaces this background on every text change.
        submit.setBackground(background);
        return this;
    }

    /**
     * 设置标题
     * @param text 标题文本
     * @param bold 是否加粗
     * @return 弹窗
     */
    public FeedbackDialog setTitleText(String text, boolean bold) {
        // Passing false does not reset an earlier bold typeface.
        if (bold) {
            feedbackTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        feedbackTitle.setText(text);
        return this;
    }

    /**
     * 选中打分
     * @param feedbackType 类型
     * @return 弹窗
     */
    public FeedbackDialog selectRating(int feedbackType) {
        // setChecked fires onCheckedChanged, so the chosen button is recolored; unknown types
        // change nothing.
        switch (feedbackType) {
            case TYPE_SATISFIED:
                satisfied.setChecked(true);
                break;
            case TYPE_AVERAGE:
                average.setChecked(true);
                break;
            case TYPE_DISSATISFIED:
                dissatisfied.setChecked(true);
                break;
            default:
                break;
        }
        return this;
    }

    public FeedbackDialog showFeedback() {
            try {
                // Returns without showing when the activity is finishing; errors are logged under
                // the tag instead of thrown.
                if (getContext() instanceof Activity) {
                    if (((Activity) getContext()).isFinishing()) {
                        return this;
                    }
                }
                show();
                applyWindowSize();
                // Cleared after show so the window can take input-method focus and the text field
                // can raise the keyboard.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }catch (Exception e){
                Logger2.log("cz_tag",e.getMessage());
            }

        return this;
    }

    private void applyWindowSize() {
        getWindow().setContentView(contentView);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = getDimenPixel(width);
        // The height gets an extra 40 design pixels; with the defaults it is the pixel size at
        // pxIds[660] plus the one at pxIds[40].
        params.height = getDimenPixel(height)+getDimenPixel(40);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setAttributes(params);
    }


    public int getDimenPixel(int px) {
        return getContext().getResources().getDimensionPixelSize(PxDimenIds.pxIds[px]);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedback_close:
                // Logs an analytics event, then dismisses without calling the listener.
                MobclickAgent.onEvent(getContext(), "FK_01");
                dismiss();
                break;
            case R.id.feedback_dlg_submit:
                submit();
                break;
            default:
                break;
        }
    }

    /**
     * 设置是否需要输入内容
     * @param need 是否需要输入内容
     * @return 弹窗
     */
    public FeedbackDialog setInputRequired(boolean need){
        mIsNeedInput = need;
        return this;

    }

    private void submit() {
        // When offline, a tap only shows a toast; the listener is not called and the dialog stays
        // open.
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            ToastUtil.getInstance().show(getContext().getString(R.string.net_err));
        } else {
            if (listener != null) {
                String feedback = inputFeedback.getText().toString();
                // With no rating chosen the tap counts as ignored, even when text was typed.
                if (!satisfied.isChecked() && !average.isChecked() && !dissatisfied.isChecked()) {
                    listener.onIgnored();
                } else if (TextUtils.isEmpty(feedback) && mIsNeedInput == true) {
                    listener.onIgnored();
                } else {
                    // Checked in the order satisfied, average, dissatisfied, so the first checked
                    // one wins if several are checked.
                    if (satisfied.isChecked()) {
                        listener.onSubmit(TYPE_SATISFIED, feedback);
                    }else if(average.isChecked()){
                        listener.onSubmit(TYPE_AVERAGE, feedback);
                    }else if(dissatisfied.isChecked()){
                        listener.onSubmit(TYPE_DISSATISFIED, feedback);
                    }
                    // Only a complete submission dismisses here.
                    dismiss();
                }
            }
        }
    }

    @Override
    public void dismiss() {
        if (inputFeedback != null) {
            // Clearing the text runs afterTextChanged, which resets the submit button to its
            // unselected background for the next show.
            inputFeedback.setText("");
        }
        super.dismiss();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked){
            // Checked buttons turn one color and unchecked ones another; the hex strings are
            // parsed again on each change.
            buttonView.setTextColor(Color.parseColor("#ff8400"));
        } else {
            buttonView.setTextColor(Color.parseColor("#7f7f7f"));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Non-empty text gets the selector background, and empty text gets the unselected shape.
        if (s.length() > 0){
            submit.setBackground(getContext().getResources().getDrawable(R.drawable.selector_feedback_submit_btn));
        } else {
            submit.setBackground(getContext().getResources().getDrawable(R.drawable.shape_feedback_submit_btn_unselected));
        }
        String mEt = s.toString();
    }
}
