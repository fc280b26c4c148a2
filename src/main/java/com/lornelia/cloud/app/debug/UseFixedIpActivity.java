/*
 * Debug screen that stores a fixed IP address and a switch saying whether to use it, both kept in
 * SPController under the two keys declared here. initData loads the saved switch state and address
 * into the UI. Toggling the switch saves the new state at once and shows or hides the address row.
 * The save button checks the address with DeviceUtils.isValidIp, and only a valid address is
 * stored before the screen finishes. The other button opens the stream settings screen.
 */
package com.lornelia.cloud.app.debug;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.lornelia.base.db.SPController;
import com.lornelia.base.widget.switchbutton.SwitchButton;
import com.lornelia.cloud.R;
import com.lornelia.cloud.core.base.BaseAcitivity;
import com.lornelia.cloud.core.common.DeviceUtils;
import com.lornelia.games.preferences.StreamSettingsActivity;

public class UseFixedIpActivity extends BaseAcitivity implements View.OnClickListener {
    /**
     * Public so other classes can read the same stored values; renaming either string leaves
     * earlier saved values under the old key.
     */
    public static final String KEY_USE_FIXED_IP = "key_use_fixed_ip";
    public static final String KEY_FIXED_IP = "key_fixed_ip";

    @BindView(R.id.sb_use_fixed_ip)
    SwitchButton mSbUseFixedIp;
    @BindView(R.id.tv_use_fixed_ip)
    TextView mTvSbUseFixedIp;
    @BindView(R.id.ll_use_fixed_ip)
    LinearLayout mLLUseFixedIp;

    @BindView(R.id.et_use_fixed_ip)
    EditText mEtUseFixedIp;
    @BindView(R.id.btn_use_fixed_ip)
    Button mBtnUseFixedIp;
    @BindView(R.id.btn_debug_connect)
    Button mBtnDebugConnect;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_use_fixed_ip;
    }

    @Override
    protected View getLoadingView() {
        return null;
    }

    @Override
    public void onNetworkChanged(int from) {

    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        // Defaults to off when nothing has been saved yet.
        boolean uesdFixedIp = SPController.getInstance().getBooleanValue(KEY_USE_FIXED_IP,false);

        mSbUseFixedIp.setChecked(uesdFixedIp);

        mTvSbUseFixedIp.setText(uesdFixedIp?getString(R.string.use_fixed_ip_open):getString(R.string.use_fixed_ip_off));
        mLLUseFixedIp.setVisibility(uesdFixedIp?View.VISIBLE :View.GONE);
        mEtUseFixedIp.setText(SPController.getInstance().getString(KEY_FIXED_IP, ""));
        // Moves the cursor to the end of the loaded address.
        mEtUseFixedIp.setSelection(mEtUseFixedIp.getText().toString().length());
        mSbUseFixedIp.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                mTvSbUseFixedIp.setText(isChecked ? getString(R.string.use_fixed_ip_open) : getString(R.string.use_fixed_ip_off));

                mLLUseFixedIp.setVisibility(isChecked ? View.VISIBLE :View.GONE);
                // Reloads the saved address on every toggle, which discards any unsaved edits in
                // the field.
                mEtUseFixedIp.setText(SPController.getInstance().getString(KEY_FIXED_IP, ""));
                // The switch state persists immediately, while the address persists only through
                // the save button.
                SPController.getInstance().setBooleanValue(KEY_USE_FIXED_IP, isChecked);
                if (isChecked && !TextUtils.isEmpty(mEtUseFixedIp.getText())) {
                    mEtUseFixedIp.setSelection(mEtUseFixedIp.getText().toString().trim().length());
                }
            }
        });
        mBtnUseFixedIp.setOnClickListener(this);
        mBtnDebugConnect.setOnClickListener(this);


    }
    public static void setupContent(Context context) {
        Intent intent = new Intent(context, UseFixedIpActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if(v.equals(mBtnUseFixedIp)){
            // Empty input is rejected before isValidIp runs, and either failure shows the
            // unknown-host message and saves nothing.
            if (TextUtils.isEmpty(mEtUseFixedIp.getText()) ||
                    !DeviceUtils.isValidIp(mEtUseFixedIp.getText().toString())) {
                showCenteredToast(getString(R.string.dl_addpc_unknown_host));
            } else {
                showCenteredToast(getString(R.string.set_ip_success));
                // The text is stored exactly as typed, without trimming.
                SPController.getInstance().setStringValue(UseFixedIpActivity.KEY_FIXED_IP, mEtUseFixedIp.getText().toString());
                finish();
            }
        }else if(v.equals(mBtnDebugConnect)){
            StreamSettingsActivity.setupContent(this);
        }
    }

    private void showCenteredToast(String message) {
        // A short toast moved to the screen centre instead of its default position near the
        // bottom.
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
