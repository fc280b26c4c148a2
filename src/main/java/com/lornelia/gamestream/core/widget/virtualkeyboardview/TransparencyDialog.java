/*
 * Lets the user set a key transparency value with a seek bar and previews it on two sample oval
 * backgrounds. Seek bar progress maps inversely onto trans. When the dialog stops, trans is
 * written to AppConfig, posted as a KeyTransEvent on the default EventBus and saved under
 * key_trans_num.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lornelia.base.db.SPController;
import org.greenrobot.eventbus.EventBus;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.config.AppConfig;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.event.KeyTransEvent;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.helpers.KeyBackgroundDrawables;

public class TransparencyDialog extends VirtualFuncDialog {
    private TextView preview1, preview2;
    private SeekBar seekBar;
    /**
     * As progress goes from 0 to 100, this runs from 128 down to 0.
     */
    private int trans = 0;//透明度
    private Context context;
    public TransparencyDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content is inflated into the base dialog's frame. That frame exists only after
        // super.onCreate has set the base layout.
        inflateContent(context, R.layout.dl_dialog_setting_trans);
        bindViews();
    }

    private void bindViews() {
        setTitle(context.getString(R.string.dl_keyboard_trans_setting_trans));
        preview1 = (TextView) findViewById(R.id.dl_keyboard_transdlg_show_effect1);
        preview2 = (TextView) findViewById(R.id.dl_keyboard_transdlg_show_effect2);
        seekBar = (SeekBar) findViewById(R.id.dl_keyboard_transdlg_seekbar);
        // The thumb image is decoded and scaled to a px180-by-px180 square before it is set.
        BitmapDrawable d =
                this.getNewDrawable(
                        getContext(),
                        R.mipmap.dl_keyboard_trans_bar_btn,
                        getContext().getResources().getDimensionPixelOffset(R.dimen.px180),
                        getContext().getResources().getDimensionPixelOffset(R.dimen.px180));
        seekBar.setThumb(d);
        seekBar.setThumbOffset(0);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progress == 100) {
                    trans = 0;
                } else {
                    // For example, progress 50 gives |64 - 128| = 64, and progress 25 gives |32 -
                    // 128| = 96.
                    trans = Math.abs((int) (progress * 1.28) - 128);
                }
                // Passing false refreshes only the previews and leaves the seek bar where the user
                // put it.
                setCurTrans(trans, false);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * 刷新预览的透明度
     *
     * @param isEnterFromTopBar 为 true 时先保存传入的透明度并同步进度条
     */
    public void setCurTrans(int trans, boolean isEnterFromTopBar) {
        if (isEnterFromTopBar) {
            // Inverse mapping: 128 gives 0, 64 gives 50, 0 gives 100. setProgress fires the
            // listener above, which recomputes trans from the truncated progress, so the passed
            // value is stored again afterwards.
            int progress = (int) ((128 - trans) / 1.28);
            seekBar.setProgress(progress);
            this.trans = trans;
        }
        // The previews use the field rather than the parameter, so a call with false shows the
        // value the seek bar listener just stored. The two previews differ only in their last
        // colour and final number.
        Drawable d = KeyBackgroundDrawables.getOvalDrawableBg(this.trans,
                "#000000",
                "#22877b",
                "#8000ffd8",
                2);
        preview1.setBackground(d);
        d = KeyBackgroundDrawables.getOvalDrawableBg(this.trans,
                "#000000",
                "#22877b",
                "#66898989",
                5);
        preview2.setBackground(d);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStop runs whenever the dialog is hidden, including through the cancel button, so all
        // three outputs get the last trans.
        AppConfig.transNum = this.trans;
        EventBus.getDefault().post(new KeyTransEvent(this.trans));
        SPController.getInstance().setIntValue("key_trans_num", this.trans);
    }

    /**
     * 获取图片并缩放成自己想要的大小
     *
     * @param drawableId
     * @param des_w      目的宽度
     * @param des_h      目的长度
     */
    public BitmapDrawable getNewDrawable(Context context, int drawableId,
                                         int des_w, int des_h) {
        // decodeResource applies density scaling, and createScaledBitmap then forces the exact
        // des_w by des_h size.
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(),
                drawableId);
        Bitmap mBitmap = Bitmap.createScaledBitmap(bm, des_w, des_h, true);
        BitmapDrawable d = new BitmapDrawable(mBitmap);
        // The display density is assigned only when the bitmap carries no density of its own.
        if (d.getBitmap().getDensity() == Bitmap.DENSITY_NONE) {
            d.setTargetDensity(context.getResources().getDisplayMetrics());
        }
        return d;
    }
}
