/*
 * Loads the user's current hang-up time setting from SiteApi and shows it as a list. The preset
 * rows come from a string array, and the last row is the custom time. Choosing a row saves it
 * through SiteApi and then rebuilds the list. onCreate wires the adapter, builds both listeners
 * and starts the first load. A preset click saves its row index as the type with value 0. A click
 * on the last row opens a dialog, and a confirmed value is saved with the last index as its type.
 * After a successful save, showCustomTime rebuilds the list from pendingTimeValue. timeItems is
 * one shared list that buildTimeItems clears and refills each time.
 */
package com.lornelia.gamestream.core.ui.selecthunguptime;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.lornelia.base.BasePresenter;
import com.lornelia.base.io.DLFailLog;
import com.lornelia.base.io.exception.DLException;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.adapter.SelectHungUpTimeAdapter;
import com.lornelia.gamestream.core.api.SiteApi;
import com.lornelia.gamestream.core.api.listener.OnGetTimeOffListener;
import com.lornelia.gamestream.core.api.listener.OnSetTimeOffListener;
import com.lornelia.gamestream.core.io.selecthunguptime.SelectHungUpTimeBean;
import com.lornelia.gamestream.core.io.sessionapp.GetTimeOffRes;
import com.lornelia.gamestream.core.io.sessionapp.SetTimeOffRes;
import com.lornelia.gamestream.core.ui.dialog.SelectCustomHungUpTimeDialog;
import com.lornelia.gamestream.core.utils.CommonUtils;
import com.lornelia.gamestream.core.widget.CustomRecyclerViewDivider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectHungUpTimePresenter implements BasePresenter {
    /**
     * activity and view are the same object, since the activity passes itself twice. Both fields
     * exist so the presenter can reach BaseActivity methods as well as the view interface.
     */
    private final SelectHungUpTimeActivity activity;
    private final SelectHungUpTimeView view;
    private String userName;
    /**
     * 每次点击的item所在的index
     */
    private int selectedIndex = 0;
    /**
     * The custom time last chosen or loaded. It is the dialog's starting value, set to 0 when a
     * preset is picked, and taken from the server when the type is 4.
     */
    private int selectedTimeValue = 0;
    /**
     * Holds the value sent in the last save request, so the success callback can rebuild the list
     * with it.
     */
    private int pendingTimeValue;
    private List<SelectHungUpTimeBean> timeItems;
    private OnGetTimeOffListener getTimeOffListener;
    private OnSetTimeOffListener setTimeOffListener;
    private SelectHungUpTimeAdapter adapter;
    private SelectCustomHungUpTimeDialog customDialog;


    SelectHungUpTimePresenter (SelectHungUpTimeActivity activity, SelectHungUpTimeView view) {
        this.activity = activity;
        this.view = view;
        timeItems = new ArrayList<SelectHungUpTimeBean>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.view.initToobar();
        adapter = new SelectHungUpTimeAdapter(activity, view.getRV(), new SelectHungUpTimeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The last position is the custom row. Before the first load, timeItems is empty
                // and size()-1 is -1, so neither branch matches and clicks are ignored.
                if (position == timeItems.size() - 1) {
                    if (customDialog == null ) {
                        customDialog = new SelectCustomHungUpTimeDialog();
                    }
                    customDialog.showSelectCHUTDialog(activity.getSupportFragmentManager(), selectedTimeValue,
                            new SelectCustomHungUpTimeDialog.OnSelectTimeListener() {
                                @Override
                                public void onValue(boolean isCancel, int selectTime) {
                                    // onTimeSelected runs before selectedTimeValue changes.
                                    // selectedTimeValue takes the dialog value even when the
                                    // dialog was cancelled.
                                    onTimeSelected(isCancel, selectTime);
                                    selectedTimeValue = selectTime;
                                }
                            });
                } else if (position < timeItems.size() - 1) {
                    // A preset click clears the custom value, so onTimeSelected(false, 0) saves
                    // selectedIndex as the type.
                    selectedTimeValue = 0;
                    selectedIndex = position;
                    onTimeSelected(false, 0);
                }
            }
        });
        view.getRV().addItemDecoration(new CustomRecyclerViewDivider(activity, LinearLayoutManager.VERTICAL, R.drawable.dl_shape_select_hung_up_divider));
        view.getRV().setLayoutManager(new LinearLayoutManager(activity));
        view.getRV().setAdapter(adapter);

        userName = activity.getIntent().getStringExtra("com.lornelia.gamestream.core.ui.selecthunguptim.KEY_USER_NAME");

        getTimeOffListener = new OnGetTimeOffListener() {
            @Override
            public void onGetTimeOffSuccess(GetTimeOffRes res) {
                if (res != null && res.isSuccess()) {
                    // The server type is used directly as the index of the selected row.
                    refreshList(res.getType(), res.getValue());
                    if (res.getType() == 4) { //4 为自定义
                        selectedTimeValue = res.getValue();
                    }
                    // The loading view is hidden only on success. An unsuccessful response
                    // replaces it with an error view whose click retries loadTimeOff.
                    view.hideloading();
                } else {
                    activity.showError("", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadTimeOff();
                        }
                    });
                }
            }


            @Override
            public void onGetTimeOffFailed(DLFailLog failLog) {
                DLException exception = DLException.getException(activity, failLog.getThrowable());
                // Network errors and timeouts get the network error view. Server and unknown
                // errors get the generic error view. Both retry on click, while any other
                // exception type gets no retry view.
                if (exception.getExceptionType() == DLException.EXCEPTION_TYPE_NET_ERROR
                        || exception.getExceptionType() == DLException.EXCEPTION_TYPE_NET_TIME_OUT) {
                    activity.showNetError("", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadTimeOff();
                        }
                    });
                } else if (exception.getExceptionType() == DLException.EXCEPTION_TYPE_SERVER
                        || exception.getExceptionType() == DLException.EXCEPTION_TYPE_UNKNOW) {
                    activity.showError("", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadTimeOff();
                        }
                    });
                }
            }
        };

        setTimeOffListener = new OnSetTimeOffListener() {
            @Override
            public void onSetTimeOffSuccess(SetTimeOffRes res) {
                if (null != res && res.isSuccess()) {
                    // The success text and the list rebuild from pendingTimeValue run only inside
                    // this branch, that is, only when a loading dialog exists.
                    if (activity.getLoadingDialog() != null) {
                        activity.getLoadingDialog().setContentText(activity.getString(R.string.dl_set_up_successfully));
                        activity.getLoadingDialog().changePromptType(0);
                        showCustomTime(pendingTimeValue);
                    }
                } else {
                    if (activity.getLoadingDialog() != null) {
                        activity.getLoadingDialog().setContentText(activity.getString(R.string.dl_setup_failed));
                        activity.getLoadingDialog().changePromptType(0);
                    }
                }
            }


            @Override
            public void onSetTimeOffFaild(DLFailLog failLog) {
                if (activity.getLoadingDialog() != null) {
                    activity.getLoadingDialog().setContentText(activity.getString(R.string.dl_setup_failed));
                    activity.getLoadingDialog().changePromptType(0);
                }
            }
        };

        // Runs last because loadTimeOff passes getTimeOffListener, which must already be assigned.
        loadTimeOff();
    }

    private void loadTimeOff() {
        view.showloading(null);
        SiteApi.getInstance().getTimeOff(userName, getTimeOffListener);
    }

    /**
     * Type and value go to the server as decimal strings.
     */
    private void saveTimeOff(String type, String value) {
        view.showLoadingDialog(activity.getResources().getString(R.string.dl_loading));
        SiteApi.getInstance().setTimeOff(userName, type, value, setTimeOffListener);
    }


    /**
     * 刷新列表，更新自定义SelectHungUpTimeBean
     */
    private void refreshList(int type, int value) {
        List<SelectHungUpTimeBean> list = buildTimeItems(type, value);
        adapter.setData(list);
    }

    /**
     * 时间选中：保存，刷新，自定义时间
     */
    private void onTimeSelected(boolean isCancel, int selectedValue) {
        // A value of 0 means a preset, so its row index becomes the type. Any other value means
        // the custom row. Example: preset row 2 saves type "2" with value "0". A custom 90 in a
        // five-row list saves type "4" with value "90". A custom value of 0 from the dialog is
        // therefore saved as the current preset index.
        int shouldSaveType = selectedValue == 0 ? selectedIndex : timeItems.size() - 1;
        //记录下本次的hung up time， 如果保存请求成功的话就显示在列表中
        pendingTimeValue = selectedValue;
        // isCancel true only refreshes the custom row without a save request.
        if (!isCancel) {
            saveTimeOff(String.valueOf(shouldSaveType), String.valueOf(selectedValue));
        } else {
            showCustomTime(selectedValue);
        }
    }

    /**
     * Example: 0 rebuilds the list with row selectedIndex selected. A value of 45 in a five-row
     * list selects row 4 and shows 45 formatted as its tip.
     */
    private void showCustomTime(int pendingCustomTimeValue) {
        // 0 rebuilds the whole list around the preset index; otherwise the list is rebuilt with
        // the custom row selected.
        if (pendingCustomTimeValue == 0) {
            adapter.setData(buildTimeItems(selectedIndex, 0));
        } else {
            int selectedType = timeItems.size() - 1;
            adapter.setData(buildTimeItems(selectedType, pendingCustomTimeValue));
        }
    }

    /**
     * 重新生成整个列表数据
     */
    private List<SelectHungUpTimeBean> buildTimeItems(int selectedType, int selectedValue) {
        // timeItems is refilled in place, so its size always equals the number of array entries.
        // The click listener's last-row check depends on that.
        timeItems.clear();
        List<String> list = Arrays.asList(activity.getResources().getStringArray(R.array.dl_hung_up_time));
        int count = list.size();
        for (int i = 0; i < count; i++) {
            SelectHungUpTimeBean bean = new SelectHungUpTimeBean();
            bean.setContent(list.get(i));
            if (i == 0) {
                // Only the first row carries the default tip.
                bean.setTip(activity.getResources().getString(R.string.dl_tip_default));
            } else {
                bean.setTip("");
            }
            if (i == selectedType) {
                bean.setSelected(true);
            } else {
                bean.setSelected(false);
            }
            // The formatted custom time replaces the empty tip only on the last row, and only when
            // that row is the selected one. A selected preset row keeps its plain tip.
            if (i == count - 1 && i == selectedType) {
                bean.setTip(CommonUtils.getCustomTime(activity, selectedValue));
            }
            timeItems.add(bean);
        }
        return timeItems;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestory() {
        // Cancels any pending request tagged with the listener's toString() and drops the
        // listener, so no callback acts on the destroyed screen.
        if (null != getTimeOffListener) {
            SiteApi.getInstance().cancelRequestByTag(getTimeOffListener.toString());
            getTimeOffListener = null;
        }
        if (null != setTimeOffListener) {
            SiteApi.getInstance().cancelRequestByTag(setTimeOffListener.toString());
            setTimeOffListener = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outBundle) {

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }
}
