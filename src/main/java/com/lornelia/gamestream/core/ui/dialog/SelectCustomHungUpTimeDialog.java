/*
 * Wraps a bottom sheet with a minute picker and reports the result once, when the sheet is
 * dismissed. showSelectCHUTDialog stores the listener and the starting value. The finish button
 * copies the picker's minute and clears the cancel flag before dismissing, so onDismiss delivers
 * either the new value or the unchanged starting value with isCancel true.
 */
package com.lornelia.gamestream.core.ui.dialog;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.lornelia.base.dialog.BaseBottomDialog;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.widget.NumberScrollPickerView;

public class SelectCustomHungUpTimeDialog implements View.OnClickListener {


    private TextView mTvCancel;
    private TextView mTvFinish;

    private boolean mIsCancel = true;
    private NumberScrollPickerView mNumberScrollPickerView;
    private int mSelectMinutes;

    public interface OnSelectTimeListener {
        void onValue(boolean isCancel, int minutes);
    }

    private OnSelectTimeListener mListener;

    private BaseBottomDialog mDialog;

    public SelectCustomHungUpTimeDialog() {
        // One BaseBottomDialog is created per wrapper and reused across shows; doInitView binds
        // the views each time it runs.
        mDialog = BaseBottomDialog.newInstance(R.layout.dl_dialog_select_hung_up_time_dialog);
        mDialog.setListener(new BaseBottomDialog.DialogCallback() {
            @Override
            public void doInitView(View view) {
                findViews(view);
                initViews();
            }

            @Override
            public void onDismiss() {
                if (mListener != null) {
                    mListener.onValue(mIsCancel, mSelectMinutes);
                }
            }
        });
    }

    public void showSelectCHUTDialog(FragmentManager fm, int selectMinutes,
                                     OnSelectTimeListener l) {
        mListener = l;
        mDialog.show(fm, "dialog");
        mSelectMinutes = selectMinutes;

        // Resetting here stops an earlier finish from making a later back-out look like a
        // confirmed choice.
        mIsCancel = true;
    }

    private void findViews(View view) {
        mTvCancel = (TextView) view.findViewById(R.id.tv_select_hung_up_time_cancel);
        mTvFinish = (TextView) view.findViewById(R.id.tv_select_hung_up_time_finish);
        mNumberScrollPickerView = (NumberScrollPickerView) view.findViewById(R.id.nspv_select_hung_up_time_dialog);
    }

    private void initViews() {
        mTvCancel.setOnClickListener(this);
        mTvFinish.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_select_hung_up_time_cancel) {
            mDialog.dismiss();
        } else if (view.getId() == R.id.tv_select_hung_up_time_finish) {
            // The picker is read only on finish. Cancel leaves mSelectMinutes at the value passed
            // to show.
            mSelectMinutes = mNumberScrollPickerView.getMinute();
            mIsCancel = false;
            mDialog.dismiss();
        }
    }
}
