/*
 * Shows a non-cancelable two-step overlay that points at keyboard controls. Positions and sizes
 * are measured elsewhere and passed in. onCreate binds the views and posts initData, which moves
 * the step views and resizes the highlight boxes from those numbers. Tapping the acknowledge text
 * stores a seen flag, notifies the listener and dismisses. dismiss then frees the bitmaps of three
 * images.
 */
package com.lornelia.gamestream.core.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornelia.base.db.SPController;
import com.lornelia.base.dialog.BaseDialog;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.utils.OnNoDoubleClickListener;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.helpers.BitmapRecycler;

public class GuideGameKeyboardDialog extends BaseDialog {
    private int keyboardWidth;

    private OnKeyboardClickListener listener;
    private RelativeLayout transBgLayout;
    private View firstStepView;
    private View secondStepView;
    private ImageView keyboardImage;
    private ImageView firstStepIcon;
    private ImageView secondStepIcon;
    private TextView knowText;
    private LinearLayout useLayout;
    /**
     * Anchor x and y in pixels. initData reads indexes 0 and 1 of this array and of the two below,
     * so each needs at least two entries.
     */
    private int[] firstStepPosition;
    private int[] useLayoutPosition;
    /**
     * Width and height of the highlighted area. initData pads each by px13.
     */
    private int[] useLayoutSize;

    public GuideGameKeyboardDialog(@NonNull Context context, int[] firstStepPosition, int keyboardWidth, int[] position,int[] size, OnKeyboardClickListener listener) {
        super(context);
        this.listener = listener;
        this.keyboardWidth = keyboardWidth;
        this.firstStepPosition = firstStepPosition;
        this.useLayoutPosition = position;
        this.useLayoutSize = size;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dl_dialog_guide_game_keyboard);
        // Back and outside taps do not close it; the acknowledge text dismisses it.
        this.setCancelable(false);
        transBgLayout = (RelativeLayout) findViewById(R.id.fl_guide_trans_bg_game);
        firstStepView = findViewById(R.id.dl_guide_dnf_first_step);
        secondStepView = findViewById(R.id.dl_guide_dnf_second_step);
        keyboardImage = (ImageView) findViewById(R.id.iv_guide_dnf_keyboard);
        firstStepIcon = (ImageView) findViewById(R.id.iv_guide_dnf_firs_icon);
        secondStepIcon = (ImageView) findViewById(R.id.iv_guide_dnf_second_icon);
        knowText = (TextView) findViewById(R.id.tv_guide_dnf_keyboard_know);
        useLayout = (LinearLayout) findViewById(R.id.ll_guide_use);
        // Posted so the positioning runs on a later pass of the main thread, not inside onCreate.
        transBgLayout.post(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        });

        knowText.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The seen flag is stored before the listener and dismiss run.
                // OnNoDoubleClickListener filters repeated taps.
                SPController.getInstance().setBooleanValue("keu_guide_game_keyboard_view", true);
                if (null != listener) {
                    listener.onClickedCustomKeyboardClicked();
                }
                dismiss();
            }
        });
    }


    private void initData() {
        int firstX = firstStepPosition[0];
        int firstY = firstStepPosition[1];
        // The first step sits px5 left of the anchor and px65 below it.
        firstStepView.setX(firstX - transBgLayout.getResources().getDimension(R.dimen.px5));
        firstStepView.setY(firstY + transBgLayout.getResources().getDimension(R.dimen.px65));

        ViewGroup.LayoutParams params = keyboardImage.getLayoutParams();
        float keyboardSpace = keyboardImage.getResources().getDimension(R.dimen.px10);

        // Half of the keyboard width less a px10 gap, with px10 added back. For keyboardWidth 500
        // and px10 equal to 10: (500 - 10) / 2 + 10 = 255.
        int keyboardSpaceWidth = (int) ((keyboardWidth - keyboardSpace) / 2.0F + keyboardImage.getResources().getDimension(R.dimen.px10));

        params.width = keyboardSpaceWidth;
        keyboardImage.setLayoutParams(params);
        // Shifted px6 up and left, and made px13 larger each way, so it frames the given area with
        // a margin.
        useLayout.setX(useLayoutPosition[0] - useLayout.getResources().getDimension(R.dimen.px6));
        useLayout.setY(useLayoutPosition[1] - useLayout.getResources().getDimension(R.dimen.px6));


        ViewGroup.LayoutParams layoutParams = useLayout.getLayoutParams();
        layoutParams.width = useLayoutSize[0] + useLayout.getResources().getDimensionPixelOffset(R.dimen.px13);
        layoutParams.height = useLayoutSize[1] + useLayout.getResources().getDimensionPixelOffset(R.dimen.px13);
        useLayout.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) secondStepView.getLayoutParams();
        // Pins the second step to the bottom-right corner, px146 above the bottom.
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams1.setMargins(0, 0, 0, secondStepView.getResources().getDimensionPixelOffset(R.dimen.px146));
        secondStepView.setLayoutParams(layoutParams1);

    }

    @Override
    public void dismiss() {
        // The bitmaps are recycled only after the window is dismissed.
        super.dismiss();
        BitmapRecycler.recycleImageViewBitMap(keyboardImage);
        BitmapRecycler.recycleImageViewBitMap(firstStepIcon);
        BitmapRecycler.recycleImageViewBitMap(secondStepIcon);
    }

    public interface OnKeyboardClickListener {
        void onClickedCustomKeyboardClicked();
    }
}
