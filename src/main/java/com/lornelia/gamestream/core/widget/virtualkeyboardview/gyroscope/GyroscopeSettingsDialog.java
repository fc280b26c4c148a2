/*
 * Settings dialog for the motion control. It reads the stored mode, base angle and sensitivity
 * from SPController, shows them in its radio groups and scale, and writes every user change both
 * to GyroscopeManager and back to SPController under the same keys. onCreate must inflate the
 * layout before initViews looks up the views. initViews attaches the check listener before
 * restoring state, so restored selections can pass through onCheckedChanged just like taps. The
 * angle group and its label are shown only for manager mode 4, the one mode whose code reads the
 * base angle. Some choices also send analytics events.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.gyroscope;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lornelia.base.db.SPController;
import com.lornelia.games.analysis.DLAnalysisAgent;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.SelectScaleView;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.VirtualKeyboardBaseDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 陀螺仪设置界面
 */
public class GyroscopeSettingsDialog extends VirtualKeyboardBaseDialog implements
        RadioGroup.OnCheckedChangeListener {

    /**
     * Used for resources, strings and analytics; the same object is passed to the base dialog.
     */
    private Context context;
    private RadioGroup modeRadioGroup, angleRadioGroup;
    private RadioButton closeRadioButton, mode1RadioButton, mode2RadioButton, mode3RadioButton,
            angle0RadioButton, angle30RadioButton, angle45RadioButton, angle60RadioButton, angle75RadioButton;
    private TextView sensorAngleText;
    private LinearLayout sensorModeLayout, sensorSensitivityLayout;
    /**
     * Cached once from the views in initViews and changed by applyModeLayout, so applyModeLayout
     * must not run before initViews.
     */
    private LinearLayout.LayoutParams sensorModeParams, sensorSensitivityParams, sensorAngleTextParams;
    private SelectScaleView scaleSensitivity;


    public GyroscopeSettingsDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Shows the dialog, then logs the entry event, but only when context is not null.
     */
    @Override
    public void show() {
        super.show();
        if (context != null) {
            DLAnalysisAgent.getInstance().UMMobclickAgentOnEvent(context,"TLY_rk");
        }
    }

    /**
     * initContentView must run before initViews, because otherwise the view lookups return null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView(context, R.layout.dl_dialog_sensor);
        initViews();
    }

    private void initViews() {
        setTitle(context.getString(R.string.dl_sensor_title));
        modeRadioGroup = (RadioGroup) findViewById(R.id.dl_dialog_sensor_mode_group);
        closeRadioButton = (RadioButton) findViewById(R.id.dl_dialog_sensor_mode_close);
        mode1RadioButton = (RadioButton) findViewById(R.id.dl_dialog_sensor_mode1);
        mode2RadioButton = (RadioButton) findViewById(R.id.dl_dialog_sensor_mode2);
        mode3RadioButton = (RadioButton) findViewById(R.id.dl_dialog_sensor_mode3);
        angleRadioGroup = (RadioGroup) findViewById(R.id.dl_dialog_sensor_angle_group);
        angle0RadioButton = (RadioButton) findViewById(R.id.dl_dialog_sensor_menu_angle_0);
        angle30RadioButton = (RadioButton) findViewById(R.id.dl_dialog_sensor_menu_angle_30);
        angle45RadioButton = (RadioButton) findViewById(R.id.dl_dialog_sensor_menu_angle_45);
        angle60RadioButton = (RadioButton) findViewById(R.id.dl_dialog_sensor_menu_angle_60);
        angle75RadioButton = (RadioButton) findViewById(R.id.dl_dialog_sensor_menu_angle_75);
        sensorAngleText = (TextView) findViewById(R.id.dl_dialog_sensor_angle_text);
        sensorModeLayout = (LinearLayout) findViewById(R.id.dl_dialog_sensor_mode_layout);
        sensorSensitivityLayout = (LinearLayout) findViewById(R.id.dl_dialog_sensor_sensitivity_layout);
        scaleSensitivity = (SelectScaleView) findViewById(R.id.dl_dialog_sensor_scale_sensitivity);
        // Both groups share one listener; onCheckedChanged tells them apart by the id of the
        // checked button.
        modeRadioGroup.setOnCheckedChangeListener(this);
        angleRadioGroup.setOnCheckedChangeListener(this);
        // These LayoutParams are taken as the layout set them and are reused on every
        // applyModeLayout call.
        sensorModeParams = (LinearLayout.LayoutParams) sensorModeLayout.getLayoutParams();
        sensorSensitivityParams = (LinearLayout.LayoutParams) sensorSensitivityLayout.getLayoutParams();
        sensorAngleTextParams = (LinearLayout.LayoutParams) sensorAngleText.getLayoutParams();
        // The scale is 0-based and stored values are 1-based, so position 5 becomes sensitivity 6.
        // Each selection is saved, so the next dialog starts from it.
        scaleSensitivity.setOnScaleSelectionListener(new SelectScaleView.OnScaleSelectionListener() {
            @Override
            public void onSelected(int position) {
                GyroscopeManager.getInstance().setSensorSensitivity(position + 1);
                SPController.getInstance().setIntValue("key_gyroscope_sensitivity", position + 1);
            }
        });

        // Runs after the listeners are attached. Checking a button that was not already checked
        // therefore calls onCheckedChanged, which pushes the stored value to GyroscopeManager,
        // saves it again and, for every mode except 4, sends an analytics event.
        restoreMode();
        restoreAngle();

        // Ten positions, with the stored sensitivity minus one preselected; the default of 6
        // selects position 5.
        scaleSensitivity.setLattice(10, SPController.getInstance().getIntValue("key_gyroscope_sensitivity", 6) - 1);

    }

    /**
     * Maps stored mode 1 to the close button and modes 2, 3 and 4 to mode1, mode2 and mode3; only
     * mode 4 shows the angle controls. Any other stored value checks nothing and leaves the layout
     * as inflated.
     */
    private void restoreMode() {
        int sensorMode = SPController.getInstance().getIntValue("key_gyroscope_mode", 1);
        if (sensorMode == 1) {
            applyModeLayout(false);
            closeRadioButton.setChecked(true);
        } else if (sensorMode == 2) {
            applyModeLayout(false);
            mode1RadioButton.setChecked(true);
        } else if (sensorMode == 3) {
            applyModeLayout(false);
            mode2RadioButton.setChecked(true);
        } else if (sensorMode == 4) {
            applyModeLayout(true);
            mode3RadioButton.setChecked(true);
        }
    }

    /**
     * Only 0, 30, 45, 60 and 75 have buttons; any other stored angle leaves the group unchecked.
     */
    private void restoreAngle() {
        int defaultAngle = SPController.getInstance().getIntValue("key_gyroscope_default_angle", 0);
        if (defaultAngle == 0) {
            angle0RadioButton.setChecked(true);
        } else if (defaultAngle == 30) {
            angle30RadioButton.setChecked(true);
        } else if (defaultAngle == 45) {
            angle45RadioButton.setChecked(true);
        } else if (defaultAngle == 60) {
            angle60RadioButton.setChecked(true);
        } else if (defaultAngle == 75) {
            angle75RadioButton.setChecked(true);
        }

    }

    /**
     * Reads the group's current checked id instead of checkedId, and a cleared group (-1) matches
     * no branch. Button ids are distinct across both groups, so one chain handles both.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int radioButtonId = group.getCheckedRadioButtonId();
        // Each mode button sets the manager mode one above its own number: mode1 sets 2, mode2
        // sets 3, mode3 sets 4, and close sets 1.
        if (radioButtonId == R.id.dl_dialog_sensor_mode1) {
            applyModeLayout(false);
            GyroscopeManager.getInstance().setSensorMode(2);
            SPController.getInstance().setIntValue("key_gyroscope_mode", 2);
            // The analytics "configuration" value is the button number: 1 here, 2 for mode2 and 0
            // for close; mode3 sends no event.
            Map<String, Object> map = new HashMap<>(1);
            map.put("configuration", "1");
            DLAnalysisAgent.getInstance().AnalysysTrack(getContext(), "virturl_keyboard_somatosensory", map);
        } else if (radioButtonId == R.id.dl_dialog_sensor_mode2) {
            applyModeLayout(false);
            GyroscopeManager.getInstance().setSensorMode(3);
            SPController.getInstance().setIntValue("key_gyroscope_mode", 3);
            Map<String, Object> map = new HashMap<>(1);
            map.put("configuration", "2");
            DLAnalysisAgent.getInstance().AnalysysTrack(getContext(), "virturl_keyboard_somatosensory", map);
        } else if (radioButtonId == R.id.dl_dialog_sensor_mode3) {
            // Gravity mode, the only choice that shows the angle controls.
            applyModeLayout(true);
            GyroscopeManager.getInstance().setSensorMode(4);
            SPController.getInstance().setIntValue("key_gyroscope_mode", 4);
        } else if (radioButtonId == R.id.dl_dialog_sensor_mode_close) {
            applyModeLayout(false);
            GyroscopeManager.getInstance().setSensorMode(1);
            SPController.getInstance().setIntValue("key_gyroscope_mode", 1);
            Map<String, Object> map = new HashMap<>(1);
            map.put("configuration", "0");
            DLAnalysisAgent.getInstance().AnalysysTrack(getContext(), "virturl_keyboard_somatosensory", map);
        } else if (radioButtonId == R.id.dl_dialog_sensor_menu_angle_0) {
            // Angle buttons set the centre of the ±5 degree dead band that GyroscopeManager uses
            // in mode 4.
            GyroscopeManager.getInstance().setDefautAngle(0);
            SPController.getInstance().setIntValue("key_gyroscope_default_angle", 0);
        } else if (radioButtonId == R.id.dl_dialog_sensor_menu_angle_30) {
            GyroscopeManager.getInstance().setDefautAngle(30);
            SPController.getInstance().setIntValue("key_gyroscope_default_angle", 30);
        } else if (radioButtonId == R.id.dl_dialog_sensor_menu_angle_45) {
            GyroscopeManager.getInstance().setDefautAngle(45);
            SPController.getInstance().setIntValue("key_gyroscope_default_angle", 45);
        } else if (radioButtonId == R.id.dl_dialog_sensor_menu_angle_60) {
            GyroscopeManager.getInstance().setDefautAngle(60);
            SPController.getInstance().setIntValue("key_gyroscope_default_angle", 60);
        } else if (radioButtonId == R.id.dl_dialog_sensor_menu_angle_75) {
            GyroscopeManager.getInstance().setDefautAngle(75);
            SPController.getInstance().setIntValue("key_gyroscope_default_angle", 75);
        }

    }




    /**
     * true shows the angle label and group and uses the smaller top margins. false hides them and
     * gives the mode and sensitivity rows larger margins, leaving the hidden label's margin
     * unchanged. setLayoutParams follows each setMargins so the change reaches the view.
     */
    private void applyModeLayout(boolean isVisibility) {
        if (isVisibility) {
            sensorAngleText.setVisibility(View.VISIBLE);
            angleRadioGroup.setVisibility(View.VISIBLE);
            sensorModeParams.setMargins(0, context.getResources().getDimensionPixelSize(R.dimen.px30), 0, 0);
            sensorModeLayout.setLayoutParams(sensorModeParams);
            sensorSensitivityParams.setMargins(0, context.getResources().getDimensionPixelSize(R.dimen.px38), 0, 0);
            sensorSensitivityLayout.setLayoutParams(sensorSensitivityParams);
            sensorAngleTextParams.setMargins(0, context.getResources().getDimensionPixelSize(R.dimen.px44), 0, 0);
            sensorAngleText.setLayoutParams(sensorAngleTextParams);
        } else {
            sensorAngleText.setVisibility(View.GONE);
            angleRadioGroup.setVisibility(View.GONE);
            sensorModeParams.setMargins(0, context.getResources().getDimensionPixelSize(R.dimen.px70), 0, 0);
            sensorModeLayout.setLayoutParams(sensorModeParams);
            sensorSensitivityParams.setMargins(0, context.getResources().getDimensionPixelSize(R.dimen.px78), 0, 0);
            sensorSensitivityLayout.setLayoutParams(sensorSensitivityParams);
        }
    }
}
