/*
 * Settings dialog for one on-screen control, taken as the first child of a CustomMoveLayout. It
 * shows the control's label and steps its size between 1 and 10 through the layout's scale calls.
 * For key views it also offers immediate or hold response. Confirm writes the response mode to the
 * key and keeps the size, cancel restores both, and remove asks the layout to delete the control.
 * setCustomMoveLayout must be called before the first show, because onCreate reads the layout's
 * child.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.util.CustomMoveLayout;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.CustomRockerView;

public class VirtualSettingDialog extends Dialog implements View.OnClickListener {
    /**
     * 设置大小时按键index
     */
    private int scaleIndex;
    private int size;
    /**
     * Size restored on cancel; confirm updates it.
     */
    private int savedSize;
    private RadioButton immediatelyButton;
    private RadioButton holdButton;
    /**
     * 响应模式 1 立即 2长按
     */
    private int respondMode = 1;
    /**
     * -1 means there is no response mode to restore, as for the fire key and rocker views, whose
     * radio buttons are never set.
     */
    private int savedRespondMode = -1;
    private View keyView;
    private TextView keyLabelView;
    private CustomMoveLayout moveLayout;
    /**
     * True until the first size step of each showing. That step snapshots the layout with
     * setTempOriginal so cancelScale can undo the later steps.
     */
    private boolean firstScale = true;
    private TextView sizeView;
    private Context context;

    public VirtualSettingDialog(@NonNull Context context, int index, int size) {
        super(context, R.style.dl_style_base_dialog);
        this.context = context;
        this.scaleIndex = index;
        this.size = size;
        this.savedSize = size;
    }

    public void setCustomMoveLayout(CustomMoveLayout moveLayout) {
        this.moveLayout = moveLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dl_custom_virtual_setting_dialog);
        initViews();
    }

    private void initViews() {
        keyLabelView = (TextView) findViewById(R.id.dl_virtual_setting_keylabel);
        immediatelyButton = (RadioButton) findViewById(R.id.dl_virtual_setting_immediately);
        holdButton = (RadioButton) findViewById(R.id.dl_virtual_setting_hold);
        sizeView = (TextView) findViewById(R.id.dl_virtual_setting_size);
        // Only the upper bound is clamped here; a size below 1 is shown as given.
        if (size > 10) {
            size = 10;
        }
        sizeView.setText(size + "");
        holdButton.setOnClickListener(this);
        immediatelyButton.setOnClickListener(this);
        findViewById(R.id.dl_virtual_setting_cancel).setOnClickListener(this);
        findViewById(R.id.dl_virtual_setting_confirm).setOnClickListener(this);
        findViewById(R.id.dl_virtual_setting_remove).setOnClickListener(this);
        findViewById(R.id.dl_virtual_setting_expend).setOnClickListener(this);
        findViewById(R.id.dl_virtual_setting_reduce).setOnClickListener(this);
        keyView = moveLayout.getChildAt(0);
        if (keyView != null) {
            if (keyView instanceof CustomKeyView) {
                // The fire key keeps its fixed mode: hold cannot be clicked and neither radio is
                // checked.
                if (getContext().getString(R.string.dl_keylabel_keyboard_fire).equals(((CustomKeyView) keyView).getText().toString())) {
                    keyLabelView.setText(((CustomKeyView) keyView).getText());
                    holdButton.setClickable(false);
                } else {
                    holdButton.setClickable(true);
                    keyLabelView.setText(((CustomKeyView) keyView).getText());
                    respondMode = ((CustomKeyView) keyView).getRespondMode();
                    savedRespondMode = respondMode;
                    if (respondMode == 2) {
                        holdButton.setChecked(true);
                    } else {
                        immediatelyButton.setChecked(true);
                    }
                }
            } else if (keyView instanceof CustomRockerView) {
                holdButton.setClickable(false);
                int type = ((CustomRockerView) keyView).getRockerType();
                // Rocker types 100, 101 or 102, and 103 or 104 each pick a label; any other type
                // leaves the label text as the layout set it.
                if (type == 100) {
                    keyLabelView.setText(context.getString(R.string.dl_keylabel_keyboard_mouse));
                } else if (type == 102 || type == 101) {
                    keyLabelView.setText(context.getString(R.string.dl_keylabel_keyboard_direction));
                } else if (type == 104 || type == 103) {
                    keyLabelView.setText(context.getString(R.string.dl_keylabel_keyboard_key));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.dl_virtual_setting_reduce) {
            decreaseSize();
        } else if (id == R.id.dl_virtual_setting_expend) {
            increaseSize();
        } else if (id == R.id.dl_virtual_setting_immediately) {
            // Radio clicks change only the local mode; the key receives it on confirm.
            respondMode = 1;
        } else if (id == R.id.dl_virtual_setting_hold) {
            respondMode = 2;
        } else if (id == R.id.dl_virtual_setting_confirm) {
            confirmChanges();
            VirtualSettingDialog.this.dismiss();
        } else if (id == R.id.dl_virtual_setting_cancel) {
            cancelChanges();
            VirtualSettingDialog.this.dismiss();
        } else if (id == R.id.dl_virtual_setting_remove) {
            if (moveLayout != null) {
                moveLayout.removeView();
            }
            VirtualSettingDialog.this.dismiss();
        }
    }

    /**
     * Each step that stays within range updates the text and scales the layout once. From 1 the
     * decrement gives 0, which is clamped back to 1, and nothing is scaled.
     */
    private void decreaseSize() {
        size--;
        if (size < 1) {
            size = 1;
        } else {
            sizeView.setText(size + "");
            if (firstScale) {
                firstScale = false;
                if (moveLayout != null) {
                    moveLayout.setTempOriginal();
                }
            }
            if (moveLayout != null) {
                moveLayout.scaleReduce(scaleIndex);
            }
        }
    }

    /**
     * At 10 an increment gives 11, which is clamped back to 10, and no scale call is made.
     */
    private void increaseSize() {
        size++;
        if (size > 10) {
            size = 10;
        } else {
            sizeView.setText(size + "");
            if (firstScale) {
                firstScale = false;
                if (moveLayout != null) {
                    moveLayout.setTempOriginal();
                }
            }
            if (moveLayout != null) {
                moveLayout.scaleExpend(scaleIndex);
            }
        }
    }


    private void confirmChanges() {
        if (keyView instanceof CustomKeyView) {
            ((CustomKeyView) keyView).setRespondMode(respondMode);
            savedRespondMode = respondMode;
        }
        savedSize = size;
    }

    private void cancelChanges() {
        // cancelScale runs only if a size step scaled the layout during this showing, since only
        // such a step clears firstScale after taking the snapshot.
        if (moveLayout != null && !firstScale) {
            moveLayout.cancelScale();
        }
        if (savedRespondMode != -1) {
            respondMode = savedRespondMode;
            if (savedRespondMode == 2) {
                holdButton.setChecked(true);
            } else {
                immediatelyButton.setChecked(true);
            }
        }
        size = savedSize;
        sizeView.setText(size + "");
    }

    @Override
    public void show() {
        // Reset first, so the first size step of this showing takes a fresh snapshot.
        firstScale = true;
        super.show();
        if (getWindow() != null) {
            WindowManager.LayoutParams lay = getWindow().getAttributes();
            // The width is 60% of the screen width, for example 1152 px on a 1920 px wide screen,
            // and the height is the full screen height; both are set after super.show() has
            // created the window content.
            lay.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.6);
            lay.height = getContext().getResources().getDisplayMetrics().heightPixels;
            getWindow().getDecorView().setPadding(0, 0, 0, 0);
            getWindow().setAttributes(lay);
        }
    }
}
