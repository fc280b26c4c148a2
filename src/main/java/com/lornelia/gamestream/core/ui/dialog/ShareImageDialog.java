/*
 * A full-screen dialog fragment that previews a screenshot and offers two actions: sharing the
 * image through the system chooser, or launching another installed app by package name. The bitmap
 * comes from setScreenShutsBimmap and the content Uri from showShareImageDialog, both before the
 * view is built. isShowing is set on show and kept in step by onResume and onPause, and it blocks
 * a second show.
 */
package com.lornelia.gamestream.core.ui.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lornelia.base.dialog.FixedDialogFragment;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.utils.ToastUtil;

public class ShareImageDialog extends FixedDialogFragment implements View.OnClickListener {

    private ImageView previewImage;
    private Bitmap screenBitmap;
    private LinearLayout shareLayout;
    private LinearLayout qrLayout;
    private Uri imageUri;
    private boolean isShowing;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {

        // requestWindowFeature must run before any content is set, so it comes first.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setWindowAnimations(R.style.dl_style_anim_control_panel_dialog);
            // A transparent background lets the dim layer show around the layout.
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        }
        View view = inflater.inflate(R.layout.dl_dialog_share_image, container);
        // Forces the window to the full display size in pixels, overriding the default dialog
        // size.
        WindowManager.LayoutParams attributes = getDialog().getWindow().getAttributes();
        attributes.width = getResources().getDisplayMetrics().widthPixels;
        attributes.height = getResources().getDisplayMetrics().heightPixels;
        getDialog().getWindow().setAttributes(attributes);
        this.initViews(view);
        // setupPreview uses the views found by initViews, so it must come after.
        setupPreview();
        return view;
    }

    public void setScreenShutsBimmap(Bitmap bitmap) {
        this.screenBitmap = bitmap;
    }

    public void showShareImageDialog(Activity activity, Uri imageUri) {
        if (!isShowing && !activity.isFinishing()) {
            this.imageUri = imageUri;
            show(activity.getFragmentManager(), "shareImage");
            // Set at once rather than waiting for onResume, so a second call that arrives before
            // the fragment resumes is still ignored.
            isShowing = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isShowing = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isShowing = false;
    }

    private void initViews(View view) {
        this.previewImage = (ImageView) view.findViewById(R.id.iv_screen_cut_preview);
        this.shareLayout = (LinearLayout) view.findViewById(R.id.ll_share_screenshuts);
        this.qrLayout = (LinearLayout) view.findViewById(R.id.ll_two_dimension_screenshuts);
    }

    private void setupPreview() {
        ViewGroup.LayoutParams params = previewImage.getLayoutParams();
        // The preview is 70% of each display dimension, using integer division: a 1920 x 1080
        // screen gives 1344 x 756.
        params.width = getResources().getDisplayMetrics().widthPixels * 7 / 10;
        params.height = getResources().getDisplayMetrics().heightPixels * 7 / 10;
        previewImage.setLayoutParams(params);
        // With no bitmap set before the view is created, the preview keeps whatever the layout
        // provides.
        if (screenBitmap != null)
            previewImage.setImageBitmap(screenBitmap);
        shareLayout.setOnClickListener(this);
        qrLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_share_screenshuts) {
            // Shares the stored Uri as EXTRA_STREAM with a generic image type. If no activity
            // handles it, a toast is shown instead.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
            try {
                getActivity().startActivity(Intent.createChooser(intent,
                        getActivity().getString(R.string.dl_ShareChooserTitle)));
            } catch (ActivityNotFoundException e) {
                ToastUtil.getInstance().show(getString(R.string
                        .dl_share_screenshuts_failed));
            }

        } else if (v.getId() == R.id.ll_two_dimension_screenshuts) {

            if (getActivity() == null || getActivity().getPackageManager() == null) {
                ToastUtil.getInstance().show(getString(R.string
                        .dl_open_qq_failed));
            } else {
                // The package name is joined from two literals. The launch intent must exist and
                // resolve to an activity; otherwise the failure toast is shown.
                Intent qq = getActivity().getPackageManager().getLaunchIntentForPackage
                        ("com.tencent" + ".mobileqq");
                if (qq != null && qq.resolveActivity(getActivity().getPackageManager()) != null) {
                    getActivity().startActivity(qq);
                } else {
                    ToastUtil.getInstance().show(getString(R.string
                            .dl_open_qq_failed));
                }
            }

        }
        // Both actions close the dialog afterwards, whether they succeeded or not.
        dismiss();
    }
}
