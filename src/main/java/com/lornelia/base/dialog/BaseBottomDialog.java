/*
 * Shows a full-width dialog docked at the bottom of the screen, with its layout taken from a
 * resource id stored in the fragment arguments. onCreateView reads that id, inflates the layout
 * and plays the enter animation, then onViewCreated hands the view to the callback for setup. The
 * back key, touches on the window and direct calls all end in dismiss. dismiss plays the exit
 * animation first, and only removes the dialog and notifies the callback once that animation
 * finishes.
 */
package com.lornelia.base.dialog;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.lornelia.base.util.AnimationUtil;

/**
 * 从屏幕底部弹入的dialogFragment
 */
public class BaseBottomDialog extends DialogFragment implements DialogInterface.OnKeyListener {

    /**
     * Hooks set through setListener: doInitView receives the inflated layout once the view exists,
     * and onDismiss runs after the exit animation has ended and the fragment has been dismissed.
     */
    public interface DialogCallback {
        void doInitView(View v);

        void onDismiss();
    }

    private DialogCallback listener;
    private View contentView;
    /**
     * True while an exit animation is running, so repeated dismiss calls from the back key or from
     * touches start only one animation.
     */
    private boolean dismissing;
    /**
     * Stays zero until readArguments copies it from the arguments bundle.
     */
    private int layoutId;

    /**
     * @param layoutId dialog布局资源文件
     */
    public static BaseBottomDialog newInstance(@LayoutRes int layoutId) {
        Bundle args = new Bundle();
        // readArguments reads the id back under this same key, so the two must stay in step.
        args.putInt("", layoutId);
        BaseBottomDialog fragment = new BaseBottomDialog();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM; //显示在底部
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);

            //点击外部关闭
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
            // Any ACTION_DOWN delivered to the decor view starts the animated dismiss, and
            // returning true consumes every event this listener receives.
            window.getDecorView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        dismiss();
                    }
                    return true;
                }
            });

        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        //无标题栏
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Routing keys through onKey lets the back button use the animated dismiss instead of the
        // dialog's own cancel.
        getDialog().setOnKeyListener(this);
        // Must run before inflate, otherwise layoutId is still zero.
        readArguments();
        // The view is kept in a field because dismiss animates it out later.
        contentView = inflater.inflate(this.layoutId, container, false);
        AnimationUtil.startEnterAnimation(contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (this.listener != null) {
            this.listener.doInitView(view);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Skips a second show while the fragment is already added, which the fragment manager
        // would otherwise reject.
        if (!isAdded()) {
            super.show(manager, tag);
        }
    }

    protected void readArguments() {
        if (getArguments() != null) {
            this.layoutId = getArguments().getInt("");
        }
    }

    @Override
    public void dismiss() {
        if (!dismissing) {
            dismissing = true;
            AnimationUtil.startExitAnimation(contentView, new AnimationUtil.OnAnimationEndListener() {
                @Override
                public void onAnimationEnd() {
                    dismissing = false;
                    // Calls DialogFragment.dismiss directly, because calling this class's dismiss
                    // here would start another exit animation.
                    BaseBottomDialog.super.dismiss();
                    if (listener != null) {
                        listener.onDismiss();
                    }

                }
            });
        }
    }

    public void setListener(DialogCallback listener) {
        this.listener = listener;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Key events arrive for both press and release, and the dismissing flag turns the
            // second call into a no-op while the animation runs; returning true stops the default
            // back handling.
            dismiss();
            ret = true;
        }
        return ret;
    }
}
