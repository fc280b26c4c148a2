/*
 * Full-window image dialog with a picture and a close button. Views are bound in onCreate, which
 * the platform runs on the first show(), so pictureView exists only after the dialog has been
 * shown once. For that reason showWithSize shows first and then resizes the picture. Tapping
 * either view notifies the listener and dismisses.
 */
package com.lornelia.cloud.wiget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lornelia.cloud.R;
import com.lornelia.gamestream.core.utils.OnNoDoubleClickListener;

public class ImageAdDialog extends Dialog {

    private ImageView pictureView;
    private ImageView closeView;
    private ImageAdListener listener;

    private WindowManager.LayoutParams windowParams;
    private ViewGroup.LayoutParams pictureParams;

    public ImageAdDialog(@NonNull Context context) {
        super(context, R.style.Medal_dailog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_image_ad);
        // Window animations are set only when a window exists.
        if(getWindow()!=null){
            getWindow().setWindowAnimations(R.style.style_queue_page_dialog);
        }
        bindViews();
    }

    private void bindViews() {
        pictureView = (ImageView) findViewById(R.id.dialog_ad_id_pic);
        closeView = (ImageView) findViewById(R.id.dialog_ad_id_close);
        closeView.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The listener is told before dismiss(), so it runs while the dialog is still
                // showing.
                if (listener != null) {
                    listener.onCloseClick();
                }
                dismiss();
            }
        });
        pictureView.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (listener != null) {
                    listener.onPictureClick();
                }
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();

        if (getWindow() == null) {
            return;
        }
        // The window attributes are fetched once and reused on later shows.
        if (windowParams == null) {
            windowParams = getWindow().getAttributes();
            
        }
        // The window fills the screen, and the decor padding is zeroed so the layout reaches the
        // edges.
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;


        getWindow().getDecorView().setPadding(0,0,0,0);
        getWindow().setAttributes(windowParams);

    }

    public void showWithSize(int pixWidth, int pixHeight) {
        // Showing first triggers onCreate, so pictureView is bound before its layout params are
        // read.
        this.show();
        if (pictureParams == null) {
            pictureParams = pictureView.getLayoutParams();
        }
        pictureParams.width = pixWidth;
        pictureParams.height = pixHeight;
        pictureView.setLayoutParams(pictureParams);
    }

    public ImageView getPictureView() {
        return pictureView;
    }

    public void setPictureSize(int pixWidth, int pixHeight) {
        // Requires a prior show(), because pictureView is null until onCreate runs; the sizes are
        // raw pixels, not design pixels.
        if (pictureParams == null) {
            pictureParams = pictureView.getLayoutParams();
        }
        pictureParams.width = pixWidth;
        pictureParams.height = pixHeight;
        pictureView.setLayoutParams(pictureParams);
    }

    public void setListener(ImageAdListener listener) {
        this.listener = listener;
    }

    public interface ImageAdListener {
        void onPictureClick();
        void onCloseClick();
    }

}
