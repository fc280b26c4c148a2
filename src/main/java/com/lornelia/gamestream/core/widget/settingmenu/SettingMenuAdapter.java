/*
 * Binds the rows of a settings menu. Each item's type string picks one bind method. Every bind
 * method reads its current value from SPController, writes user changes back there and reports
 * them to menuListener. Tapping a row's title goes through handleItemClick, which keeps at most
 * one row's selected flag set, using selectedPosition and each item's itemInfo.selected flag, and
 * then rebinds every row. helpMode shows each row's tip text and collapses the expandable panels.
 * The timed-shutdown row reports its window y position to a separate listener, and clicks on other
 * rows send that listener (0, false).
 */
package com.lornelia.gamestream.core.widget.settingmenu;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lornelia.base.db.SPController;
import com.lornelia.dlbaselib.adapter.BaseMultiItemAdapter;
import com.lornelia.dlbaselib.adapter.BaseViewHolder;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.utils.OnNoDoubleClickListener;

public class SettingMenuAdapter extends BaseMultiItemAdapter {
    private SettingMenuLayout.SettingMenuListener menuListener;
    /**
     * Adapter position of the last clicked row, or -1 when none. handleItemClick uses it to clear
     * the previous row's flag, and some binders use it to highlight a title.
     */
    private int selectedPosition = -1;
    private TimedShutdownListener timedShutdownListener;
    /**
     * When true, every row shows its tip text, and the mouse-speed and operate-mode rows clear
     * their own flag while binding. Any row click or a second clickedHelpMode call turns it off.
     */
    private boolean helpMode = false;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every data element is cast to SettingMenuItem, so an element of any other class throws
        // ClassCastException here.
        bindItem(helper, (SettingMenuItem) item);
    }

    /**
     * yPosition is the tapped row's top in window coordinates, and isShow is the row's flag after
     * the tap toggled it. The adapter also sends (0, false) to close.
     */
    public interface TimedShutdownListener {
        void onClickedTimedShutdown(float yPosition, boolean isShow);
    }

    public SettingMenuAdapter() {
        super(null);
        // Registers six view types, and 65281 and 65286 share the normal layout. Each layout must
        // contain the view ids that the matching bind method looks up.
        addItemType(65281, R.layout.dl_item_setting_normal);
        addItemType(65282, R.layout.dl_item_setting_switch);
        addItemType(65283, R.layout.dl_item_setting_menu_mous_speed);
        addItemType(65284, R.layout.dl_item_setting_menu_picture_quality);
        addItemType(65285, R.layout.dl_item_setting_menu_operate_mode);
        addItemType(65286, R.layout.dl_item_setting_normal);
    }

    /**
     * May stay null; every callback site checks for null before calling it.
     */
    public void setOnSettingMenuListener(SettingMenuLayout.SettingMenuListener listener) {
        this.menuListener = listener;
    }

    protected void bindItem(BaseViewHolder helper, SettingMenuItem item) {
        // Dispatches on the item's type string rather than the view type. An unmatched string
        // binds nothing, so the recycled view keeps what it showed before.
        if ("setting_menu_type_normal".equals(item.type)) {
            bindNormal(helper, item);
        } else if ("setting_menu_type_timed_shutdown".equals(item.type)) {
            bindTimedShutdown(helper, item);
        } else if ("setting_menu_type_mouse_speed".equals(item.type)) {
            bindMouseSpeed(helper, item);
        } else if ("setting_menu_type_switch".equals(item.type)) {
            bindSwitch(helper, item);
        } else if ("setting_menu_type_picture_quality".equals(item.type)) {
            bindPictureQuality(helper, item);
        } else if ("setting_menu_type_operate_type".equals(item.type)) {
            bindOperateMode(helper, item);
        }
    }

    private void bindNormal(final BaseViewHolder helper, final SettingMenuItem item) {
        final TextView textView = ((TextView) helper.itemView.findViewById(R.id.tv_setting_item_normal));
        textView.setText(item.itemInfo.getItemName());
        textView.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Selection and help-mode handling run before the callback. Click types other than
                // 1, 2, 3 and 10 only get that handling.
                handleItemClick(helper.getAdapterPosition());

                // Click types 1, 2, 3 and 10 forward to the matching menuListener callback. Other
                // types only run the shared selection handling.
                switch (item.itemInfo.getClickType()) {
                    case 1:
                        // 进程切换
                        if (menuListener != null) {
                            menuListener.onClickedProcessSwitch();
                        }
                        break;
                    case 2:
                        // 任务管理器
                        if (menuListener != null) {
                            menuListener.onClickedTaskManager();
                        }
                        break;
                    case 3:
                        if (menuListener != null) {
                            // G账号助手
                            menuListener.onClickedGaccountAssistant();
                        }
                        break;
                    case 10:
                        if (menuListener != null) {
                            menuListener.onClickedScreenshot();
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        // Every binder repeats this tip setup, so tips appear or disappear on the next rebind
        // after helpMode changes.
        TextView tvHelp = helper.getView(R.id.tv_setting_item_tip);
        tvHelp.setText(item.itemInfo.getItemTip());
        tvHelp.setVisibility(helpMode ? View.VISIBLE : View.GONE);
    }

    /**
     * 挂机设置
     */
    private void bindTimedShutdown(final BaseViewHolder helper, final SettingMenuItem item) {
        final TextView textView = ((TextView) helper.itemView.findViewById(R.id.tv_setting_item_normal));
        textView.setText(item.itemInfo.getItemName());
        textView.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Unless this row's click type is 4, handleItemClick has already sent (0, false)
                // to timedShutdownListener before the call below.
                handleItemClick(helper.getAdapterPosition());
                if (timedShutdownListener != null) {
                    // getLocationInWindow fills x into point[0] and y into point[1]. Only y is
                    // passed, and the flag passed was just toggled by handleItemClick. So a closed
                    // row sends (y, true) and an open one sends (y, false).
                    int[] point = new int[2];
                    helper.itemView.getLocationInWindow(point);
                    timedShutdownListener.onClickedTimedShutdown(point[1], item.itemInfo.selected);
                }
            }
        });
        textView.setSelected(item.itemInfo.selected);
        TextView tvHelp = helper.getView(R.id.tv_setting_item_tip);
        tvHelp.setText(item.itemInfo.getItemTip());
        tvHelp.setVisibility(helpMode ? View.VISIBLE : View.GONE);
    }

    /**
     * 鼠标速度设置
     */
    private void bindMouseSpeed(final BaseViewHolder helper, SettingMenuItem item) {
        final TextView textView = ((TextView) helper.itemView.findViewById(R.id.tv_setting_item_normal));
        textView.setText(item.itemInfo.getItemName());
        // This highlight is overwritten further down by the item's own flag, which is what the
        // title finally shows.
        textView.setSelected(helper.getAdapterPosition() == selectedPosition);
        SeekBar seekBar = helper.getView(R.id.seek_bar_mouse_speed);
        textView.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                handleItemClick(helper.getAdapterPosition());
            }
        });

        TextView tvHelp = helper.getView(R.id.tv_setting_item_tip);
        tvHelp.setText(item.itemInfo.getItemTip());
        tvHelp.setVisibility(helpMode ? View.VISIBLE : View.GONE);

        LinearLayout llMouseSpeed = helper.getView(R.id.ll_setting_item_mouse_speed);
        if (helpMode) {
            // Clears this row's flag while binding in help mode, so the slider panel stays
            // collapsed.
            item.itemInfo.selected = false;
        }
        // Looks the item up again in mData by the holder's adapter position and uses that item's
        // flag to show or hide the slider panel.
        llMouseSpeed.setVisibility(((SettingMenuItem) mData.get(helper.getAdapterPosition())).itemInfo.selected ? View.VISIBLE : View.GONE);

        textView.setSelected(((SettingMenuItem) mData.get(helper.getAdapterPosition())).itemInfo.selected);

        seekBar.setThumb(helper.itemView.getContext().getResources().getDrawable(R.drawable.dl_setting_menu_progress_thumb));
        seekBar.setThumbOffset(0);

        // Detaching the listener first keeps the restored value from calling setMouseSpeed and
        // onClickedMouseSpeed on every rebind. Without it, each notifyDataSetChanged would report
        // a mouse speed change.
        seekBar.setOnSeekBarChangeListener(null);
        // Falls back to 5 when nothing is stored under this key.
        int progress = SPController.getInstance().getIntValue("key_mouse_speed_index", 5);
        seekBar.setProgress(progress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is not checked, so every progress change writes the value and notifies
                // the listener while this listener is attached.
                SPController.getInstance().setMouseSpeed(progress);
                if (menuListener != null) {
                    menuListener.onClickedMouseSpeed();
                }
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
     * 开关设置
     */
    private void bindSwitch(final BaseViewHolder helper, final SettingMenuItem item) {
        final LinearLayout llSwitch = helper.getView(R.id.ll_setting_item_switch);
        // Highlights the whole switch row only when it is the last clicked position.
        llSwitch.setSelected(selectedPosition == helper.getAdapterPosition());

        final TextView textView = helper.getView(R.id.tv_setting_item_normal);
        textView.setText(item.itemInfo.getItemName());
        textView.setSelected(helper.getAdapterPosition() == selectedPosition);
        final ImageView imageView = helper.getView(R.id.iv_setting_item_switch);
        llSwitch.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                handleItemClick(helper.getAdapterPosition());

                // Click types 8 and 9 each flip one stored boolean. For example, a stored false
                // becomes true, the icon turns selected and the callback gets true. Other click
                // types only do the selection handling.
                if (item.itemInfo.getClickType() == 8) {
                    // 是否开启实时监控
                    boolean enableReelTimeMonitor = SPController.getInstance().getBooleanValue("key_enabel_reel_time_monitoring", false);
                    SPController.getInstance().setBooleanValue("key_enabel_reel_time_monitoring", !enableReelTimeMonitor);
                    imageView.setSelected(!enableReelTimeMonitor);
                    if (menuListener != null) {
                        // The ternary yields the new, inverted value, the same one just stored.
                        menuListener.onClickedRealTimeMonitor(enableReelTimeMonitor ? false : true);
                    }
                } else if (item.itemInfo.getClickType() == 9) {
                    // 视频拉伸开关
                    boolean enableStretch = SPController.getInstance().getBooleanValue("key_enabel_stretch_video", false);
                    SPController.getInstance().setBooleanValue("key_enabel_stretch_video", !enableStretch);
                    imageView.setSelected(!enableStretch);
                    if (menuListener != null) {
                        menuListener.onClickedStretchVideo(enableStretch ? false : true);
                    }
                }
            }
        });

        TextView tvHelp = helper.getView(R.id.tv_setting_item_tip);
        tvHelp.setText(item.itemInfo.getItemTip());
        tvHelp.setVisibility(helpMode ? View.VISIBLE : View.GONE);

        // Sets the icon from the stored value on every bind, so recycled rows show the persisted
        // state rather than the previous row's.
        if (item.itemInfo.getClickType() == 8) {
            // 是否开启实时监控
            boolean enableReelTimeMonitor = SPController.getInstance().getBooleanValue("key_enabel_reel_time_monitoring", false);
            imageView.setSelected(enableReelTimeMonitor);

        } else if (item.itemInfo.getClickType() == 9) {
            // 视频拉伸开关
            boolean enableStretch = SPController.getInstance().getBooleanValue("key_enabel_stretch_video", false);
            imageView.setSelected(enableStretch);
        }
    }

    /**
     * 操作模式设置
     */
    private void bindOperateMode(final BaseViewHolder helper, SettingMenuItem item) {
        final TextView textView = helper.getView(R.id.tv_setting_item_normal);
        textView.setText(item.itemInfo.getItemName());
        textView.setSelected(helper.getAdapterPosition() == selectedPosition);
        textView.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                handleItemClick(helper.getAdapterPosition());
            }
        });

        TextView tvHelp = helper.getView(R.id.tv_setting_item_tip);
        tvHelp.setText(item.itemInfo.getItemTip());
        tvHelp.setVisibility(helpMode ? View.VISIBLE : View.GONE);

        RadioGroup rg = helper.getView(R.id.rg_setting_menu_operate_mode);
        if (helpMode) {
            item.itemInfo.selected = false;
        }
        rg.setVisibility(item.itemInfo.selected ? View.VISIBLE : View.GONE);
        textView.setSelected(item.itemInfo.selected);

        // The px16 dimension is turned into pixels. The params object belongs to rbTouch, so
        // rbTouch also gets the negative left margin, and both buttons share one params instance.
        final int margin = helper.itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.px16);
        final RadioButton rbTouch = helper.getView(R.id.rbtn_touch_mode);
        final RadioButton rbMouse = helper.getView(R.id.rbtn_mouse_mode);
        RadioGroup.LayoutParams layoutParams = (RadioGroup.LayoutParams) rbTouch.getLayoutParams();
        layoutParams.leftMargin = -margin;
        rbMouse.setLayoutParams(layoutParams);

        // Defaults to mouse mode when nothing is stored under this key.
        boolean mouseMode = SPController.getInstance().getBooleanValue("key_mouse_mode", true);
        // Listeners are cleared before setChecked so restoring the stored mode does not write it
        // back or call onClickedMouseMode during binding.
        rbMouse.setOnCheckedChangeListener(null);
        rbTouch.setOnCheckedChangeListener(null);
        rbMouse.setChecked(mouseMode);
        rbTouch.setChecked(mouseMode ? false : true);

        // Acts only on checked == true. The button losing its check reports false and is ignored,
        // so one tap stores and reports once.
        RadioButton.OnCheckedChangeListener listener = new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    if (compoundButton.equals(rbMouse)) {
                        SPController.getInstance().setBooleanValue("key_mouse_mode", true);
                        if (menuListener != null) {
                            menuListener.onClickedMouseMode(true);
                        }
                    } else if (compoundButton.equals(rbTouch)) {
                        SPController.getInstance().setBooleanValue("key_mouse_mode", false);
                        if (menuListener != null) {
                            menuListener.onClickedMouseMode(false);
                        }
                    }
                }
            }
        };
        rbMouse.setOnCheckedChangeListener(listener);
        rbTouch.setOnCheckedChangeListener(listener);

    }

    /**
     * 画质设置
     */
    private void bindPictureQuality(final BaseViewHolder helper, SettingMenuItem item) {
        final TextView textView = ((TextView) helper.itemView.findViewById(R.id.tv_setting_item_normal));
        textView.setText(item.itemInfo.getItemName());
        textView.setSelected(helper.getAdapterPosition() == selectedPosition);
        textView.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                handleItemClick(helper.getAdapterPosition());
            }
        });

        TextView tvHelp = helper.getView(R.id.tv_setting_item_tip);
        tvHelp.setText(item.itemInfo.getItemTip());
        tvHelp.setVisibility(helpMode ? View.VISIBLE : View.GONE);

        // Unlike the mouse-speed and operate-mode binders, this one does not clear the flag in
        // help mode. clickedHelpMode clears all flags anyway.
        RadioGroup rg = helper.getView(R.id.rg_setting_menu_picture_quality);
        rg.setVisibility(item.itemInfo.selected ? View.VISIBLE : View.GONE);
        textView.setSelected(item.itemInfo.selected);

        final int margin = helper.itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.px16);
        final RadioButton rbLow = helper.getView(R.id.rbtn_low_quality);
        final RadioButton rbNormal = helper.getView(R.id.rbtn_normal_quality);
        final RadioButton rbHigh = helper.getView(R.id.rbtn_high_quality);
        final RadioButton rbUltra = helper.getView(R.id.rbtn_ultra_clear_quality);
        // rbLow's params object is mutated and then shared by all four buttons, so each of them,
        // rbLow included, gets the -margin left offset.
        RadioGroup.LayoutParams layoutParams = (RadioGroup.LayoutParams) rbLow.getLayoutParams();
        layoutParams.leftMargin = -margin;
        rbNormal.setLayoutParams(layoutParams);
        rbHigh.setLayoutParams(layoutParams);
        rbUltra.setLayoutParams(layoutParams);

        // Grades 0 to 3 check low, normal, high and ultra in turn. Any other grade checks nothing
        // here, with listeners detached so no write happens.
        int bitrateGrade = SPController.getInstance().getBitrateGrade();
        rbLow.setOnCheckedChangeListener(null);
        rbNormal.setOnCheckedChangeListener(null);
        rbHigh.setOnCheckedChangeListener(null);
        rbUltra.setOnCheckedChangeListener(null);
        if (bitrateGrade == 0) {
            rbLow.setChecked(true);
        } else if (bitrateGrade == 1) {
            rbNormal.setChecked(true);
        } else if (bitrateGrade == 2) {
            rbHigh.setChecked(true);
        } else if (bitrateGrade == 3) {
            rbUltra.setChecked(true);
        }

        RadioButton.OnCheckedChangeListener listener = new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Maps the checked button's id to a grade from 0 to 3, and an unknown id falls
                    // back to 1.
                    int quality;
                    if (buttonView.getId() == R.id.rbtn_low_quality) {
                        quality = 0;
                    } else if (buttonView.getId() == R.id.rbtn_normal_quality) {
                        quality = 1;
                    } else if (buttonView.getId() == R.id.rbtn_high_quality) {
                        quality = 2;
                    } else if (buttonView.getId() == R.id.rbtn_ultra_clear_quality) {
                        quality = 3;
                    } else {
                        quality = 1;
                    }

                    SPController.getInstance().setQuality(quality);
                    if (menuListener != null) {
                        // Reports the bitrate that SPController gives back after storing the
                        // grade, not the grade itself.
                        menuListener.onClickedPictureQuality(SPController.getInstance().getBitrate());
                    }
                }
            }
        };
        rbLow.setOnCheckedChangeListener(listener);
        rbNormal.setOnCheckedChangeListener(listener);
        rbHigh.setOnCheckedChangeListener(listener);
        rbUltra.setOnCheckedChangeListener(listener);
    }

    /**
     * Keeps at most one flag set. For example, with rows at 0 and 2 and nothing selected, tapping
     * 0 sets selectedPosition to 0 and flips its flag to true. Tapping 2 then clears row 0's flag,
     * sets selectedPosition to 2 and flips row 2's flag to true. Tapping 2 again flips it back to
     * false, while selectedPosition stays 2.
     */
    private void handleItemClick(int clickedPosition) {
        if (helpMode) {
            helpMode = false;
            notifyDataSetChanged();
        }
        // -1 is the position a holder reports when it is not bound to an adapter position, and it
        // skips the lookup. Only rows with click type 4 leave the timed-shutdown listener
        // untouched.
        if (clickedPosition != -1) {
            if (((SettingMenuItem) mData.get(clickedPosition)).itemInfo.getClickType() != 4 &&
                    timedShutdownListener != null) {
                timedShutdownListener.onClickedTimedShutdown(0, false);
            }
        }
        // When clickedPosition is -1 and a row was selected, the old row is cleared and
        // selectedPosition becomes -1, so no flag is toggled below.
        if (selectedPosition == -1 || selectedPosition == clickedPosition) {
            selectedPosition = clickedPosition;
        } else {
            ((SettingMenuItem) getData().get(selectedPosition)).itemInfo.selected = false;
            selectedPosition = clickedPosition;
        }

        if (selectedPosition != -1) {
            boolean selected = ((SettingMenuItem) getData().get(selectedPosition)).itemInfo.selected;
            ((SettingMenuItem) getData().get(selectedPosition)).itemInfo.selected = !selected;
        }
        // Rebinds every row so expanded panels, highlights and tips all follow the new flags.
        notifyDataSetChanged();
    }

    /**
     * Clears all flags and help mode but keeps selectedPosition. Tapping that same row next
     * toggles its cleared flag back to true, so it opens again.
     */
    public void resetData() {
        helpMode = false;
        for (int i = 0; i < getData().size(); i++) {
            ((SettingMenuItem) getData().get(i)).itemInfo.selected = false;
        }
        if (timedShutdownListener != null) {
            timedShutdownListener.onClickedTimedShutdown(0, false);
        }
        notifyDataSetChanged();
    }

    /**
     * Unlike resetData, this also sets selectedPosition to -1, then toggles help mode. A second
     * call turns help mode off with all rows collapsed.
     */
    public void clickedHelpMode() {
        for (int i = 0; i < getData().size(); i++) {
            ((SettingMenuItem) getData().get(i)).itemInfo.selected = false;
        }
        selectedPosition = -1;
        if (timedShutdownListener != null) {
            timedShutdownListener.onClickedTimedShutdown(0, false);
        }
        helpMode = !helpMode;
        notifyDataSetChanged();
    }

    public void setOnClickedTimedShutdownListener(TimedShutdownListener listener) {
        this.timedShutdownListener = listener;
    }

}
