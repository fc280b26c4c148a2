/*
 * Shows custom-layout toasts through one shared Toast whose view holds a message text and an
 * optional icon. getInstance returns a lazily created singleton. init must run first: it inflates
 * the layout, places the toast near the bottom, and uses reflection to widen its window and set
 * its animation. The show methods check the init state and empty messages on the calling thread.
 * They then post the text update and show() to a Handler on the main looper.
 */
package com.lornelia.gamestream.core.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelia.gamestream.core.R;

import java.lang.reflect.Field;

public class ToastUtil {
    private static final String TAG = "ToastUtil";
    private static ToastUtil INSTANCE = null;
    private boolean isInit = false;
    /**
     * These are static, so the toast and views from the most recent init are shared by all
     * callers.
     */
    private static Toast mToast;
    private static TextView mMsgTv;
    private static ImageView mTipImg;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private ToastUtil() { // 构造器
    }

    public static synchronized ToastUtil getInstance() {
        // 首先得到类的唯一实例对象
        if (INSTANCE == null) {
            INSTANCE = new ToastUtil();
        }
        return INSTANCE;
    }

    public void init(Context context) {
        isInit = true;
        mToast = new Toast(context);
        // Raised above the bottom edge by 90 dp, converted to pixels.
        mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, CommonUtils.dp2px(context, 90));
        LinearLayout mToastView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dl_layout_toast_view, null);
        mMsgTv = (TextView)mToastView.findViewById(R.id.tv_toast_msg);
        mTipImg = (ImageView)mToastView.findViewById(R.id.iv_toast_msg);
        if(mToast.getView() == null || mToast.getView() != mToastView){
            mToast.setView(mToastView);
        }
        mToast.setDuration(Toast.LENGTH_SHORT);
        try{
            // Reads Toast's non-public mTN object and then its mParams window layout. If either
            // field is absent, the NoSuchFieldException is caught below and the toast keeps its
            // default width and animation.
            Object obj = getField(mToast,"mTN");
            if(obj != null){
                obj = getField(obj,"mParams");
                if(obj != null && obj instanceof WindowManager.LayoutParams){
                    WindowManager.LayoutParams params = (WindowManager.LayoutParams)obj;
                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                    params.windowAnimations = R.style.dl_style_anim_toast;
                }
            }
        }catch (Exception e){
            GSLog.warning(TAG + " init e: " + e.getMessage());
        }
    }

    public void show(final String msg){
        show(msg,Toast.LENGTH_SHORT);
    }

    public void show(final String msg,final int duration){
        // Without init, this variant only logs a warning; the icon variant throws instead.
        if(!isInit){
            GSLog.warning("You must init ToastUtil!");
            return;
        }
        if(TextUtils.isEmpty(msg)){
            return;
        }
        // Cancels a toast that is still showing so that the new message replaces it.
        mToast.cancel();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mMsgTv.setText(msg);
                    mToast.setDuration(duration);
                    mToast.show();
                }catch(Exception e){
                    // ignore e
                }
            }
        });
    }

    public void show(@DrawableRes final int resId, final String msg) {
        // A zero resource id or an empty message is ignored silently, even before the init check.
        if(resId == 0){
            return;
        }
        if(TextUtils.isEmpty(msg)){
            return;
        }
        if(!isInit){
            throw new IllegalArgumentException("You must init ToastUtil!");
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The icon stays on the shared view, so a later text-only show still displays
                    // it.
                    mTipImg.setImageResource(resId);
                    mMsgTv.setText(msg);
                    mToast.setDuration(Toast.LENGTH_SHORT);
                    mToast.show();
                }catch(Exception e){
                    // ignore e
                }
            }
        });
    }

    /**
     * getDeclaredField searches only the object's own class, not its superclasses, and it throws
     * NoSuchFieldException rather than returning null when the field is missing.
     */
    private Object getField(Object t, String name) throws NoSuchFieldException, IllegalAccessException {
        if(t == null){
            return null;
        }
        Class<?> aClass = t.getClass();
        Field f = aClass.getDeclaredField(name);
        if (f != null) {
            f.setAccessible(true);
            return f.get(t);
        }else{
            return null;
        }
    }
}
