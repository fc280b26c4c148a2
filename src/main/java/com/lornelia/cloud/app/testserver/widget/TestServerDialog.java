/*
 * Drives a speed-test dialog through stages on one inflated layout. It starts with a progress bar
 * and percentage, updateProgress advances them, startSelecting swaps the percentage for a spinning
 * loading image, and showSelectedServer hides the progress area and shows the chosen address with
 * two buttons. The view tree is inflated once in the constructor but is attached to the window
 * only in show(), where the window size is also applied. Each button dismisses the dialog and then
 * reports to the optional DialogClickListener.
 */
package com.lornelia.cloud.app.testserver.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.util.ClickThrottle;
import com.fennevia.util.PxDimenIds;

/**
 * 测速对话框
 */

public class TestServerDialog extends AlertDialog implements View.OnClickListener {
    private View contentView;
    private TextView titleView;
    private ViewGroup progressLayout;
    private TextView hintView;
    private ProgressBar progressBar;
    private TextView finishView;
    private TextView progressText;
    private TextView selectedServerView;
    private ImageView loadingView;
    private Button oneButton;
    private ViewGroup twoButtonLayout;
    private Button leftButton;
    private Button rightButton;
    /**
     * Both sizes are indices into PxDimenIds.pxIds, not pixels; zero or less means WRAP_CONTENT in
     * applyWindowSize.
     */
    private int dialogHeight=0;
    private int dialogWidth=520;
    /**
     * Loaded on the first startSelecting call and reused afterwards; null means the spinner was
     * never started.
     */
    private Animation loadingAnimation;
    private DialogClickListener listener;

    public TestServerDialog(Context context) {
        super(context, R.style.loading_dialog);
        setCancelable(true);
        // A back press can close the dialog, but a touch outside it cannot.
        setCanceledOnTouchOutside(false);
        initViews();
    }

    private void initViews(){
        contentView= getLayoutInflater().inflate(R.layout.dialog_test_server,null);
        titleView=contentView.findViewById(R.id.testserver_dlg_title);
        progressLayout=contentView.findViewById(R.id.testserver_dlg_progress_layout);
        hintView=contentView.findViewById(R.id.testserver_dlg_hint);
        progressBar=contentView.findViewById(R.id.testserver_dlg_progress);
        finishView=contentView.findViewById(R.id.testserver_dlg_progress_finish);
        progressText=contentView.findViewById(R.id.testserver_dlg_progress_text);
        loadingView=contentView.findViewById(R.id.testserver_dlg_loading);
        selectedServerView=contentView.findViewById(R.id.testserver_dlg_selected_server);
        oneButton=contentView.findViewById(R.id.testserver_dlg_onebtn);
        twoButtonLayout=contentView.findViewById(R.id.testserver_dlg_twobtn);
        leftButton=contentView.findViewById(R.id.testserver_dlg_leftBtn);
        rightButton=contentView.findViewById(R.id.testserver_dlg_rightBtn);
        // Puts the views into the initial testing stage. resetViews is private and called only
        // here, so a dialog instance does not return to this stage once it has moved on.
        resetViews();
        oneButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    //恢复至测速默认布局
    private void resetViews(){
        progressLayout.setVisibility(View.VISIBLE);
        selectedServerView.setVisibility(View.GONE);
        progressText.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        twoButtonLayout.setVisibility(View.GONE);
        finishView.setVisibility(View.GONE);
        titleView.setText(getContext().getString(R.string.test_server_select));
        hintView.setText("正在测速，请稍后...");
        progressBar.setProgress(0);
    }

    //开始选取加载动画
    public void startSelecting(){
        progressText.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        finishView.setVisibility(View.VISIBLE);
        hintView.setText("正在选取最优节点...");
        // Only the first call loads the animation; later calls restart the same instance.
        if(loadingAnimation==null){
            loadingAnimation=AnimationUtils.loadAnimation(getContext(),R.anim.loading_animation);
        }
        loadingView.startAnimation(loadingAnimation);
    }

    //显示已选取的节点IP
    public void showSelectedServer(String serverAddr){
        titleView.setText(getContext().getString(R.string.test_server_selected));
        progressLayout.setVisibility(View.GONE);
        selectedServerView.setVisibility(View.VISIBLE);
        selectedServerView.setText(serverAddr);
        twoButtonLayout.setVisibility(View.VISIBLE);
        // Stops the spinner started by startSelecting.
        loadingView.clearAnimation();
    }

    public void updateProgress(int progress){
        progressBar.setProgress(progress);
        // The value is shown as given with a percent sign, e.g. 42 becomes 42%.
        progressText.setText(progress+"%");
    }

    @Override
    public void onClick(View v) {
        int resId=v.getId();
        // Taps flagged by ClickThrottle.isRapidTap() are dropped for all three buttons.
        if(!ClickThrottle.isRapidTap()){
            if(resId==R.id.testserver_dlg_onebtn){
                // Dismissing first means the dialog is already closed, and its spinner stopped,
                // when the listener runs.
                dismiss();
                if(listener!=null){
                    listener.onOneClick();
                }
            }else if(resId==R.id.testserver_dlg_leftBtn){
                dismiss();
                if(listener!=null){
                    listener.onLeftClick();
                }
            }else if(resId==R.id.testserver_dlg_rightBtn){
                dismiss();
                if(listener!=null){
                    listener.onRightClick();
                }
            }
        }
    }

    @Override
    public void show() {
        try{
            // If the context is an Activity that is finishing, show() returns without showing
            // anything.
            if(getContext() instanceof Activity){
                if(((Activity)getContext()).isFinishing()){
                    return;
                }
            }
            super.show();
            // Runs after super.show() because the content view and attributes are applied to the
            // live window. Any exception from showing or sizing is caught and ignored, so show()
            // does not throw.
            applyWindowSize();
        }catch (Exception e){}
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The check skips clearing when startSelecting was never called.
        if(loadingAnimation!=null){
            loadingView.clearAnimation();
        }
    }

    private void applyWindowSize(){
        // Attaches the view tree inflated in the constructor; each call to show() sets it again.
        getWindow().setContentView(contentView);
        WindowManager.LayoutParams param=getWindow().getAttributes();
        if(dialogWidth>0){
            // The default width 520 is an array index that getDimenPixel resolves to the pixel
            // size of a dimension resource.
            param.width=getDimenPixel(dialogWidth);
        }else{
            param.width= ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        if(dialogHeight>0){
            param.height=getDimenPixel(dialogHeight);
        }else{
            param.height= ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setAttributes(param);
    }

    public int getDimenPixel(int sizeId){
        // sizeId must be a valid index into PxDimenIds.pxIds, or the array access throws
        // ArrayIndexOutOfBoundsException.
        return getContext().getResources().getDimensionPixelSize(PxDimenIds.pxIds[sizeId]);
    }

    public void setListener(DialogClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives one call per accepted tap, after the dialog is dismissed: onOneClick for the single
     * button, and onLeftClick or onRightClick for the pair shown by showSelectedServer.
     */
    public interface DialogClickListener{
        void onOneClick();
        void onLeftClick();
        void onRightClick();
    }
}
