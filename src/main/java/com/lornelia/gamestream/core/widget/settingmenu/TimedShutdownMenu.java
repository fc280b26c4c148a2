/*
 * Shows the timed-shutdown choices for one session, restores the saved choice from the server and
 * saves a new one. showTimedShutdown stores cid and cType, fetches the current setting and
 * positions the panel beside the tapped row. The preset radio buttons record selectedType and
 * selectedMinutes; the custom option asks the owner to open a minute picker, whose result arrives
 * in setCustom. Both request listeners drive the owner's loading overlay, and any requests still
 * pending when the view detaches are cancelled by listener tag.
 */
package com.lornelia.gamestream.core.widget.settingmenu;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.lornelia.base.components.AppInfo;
import com.lornelia.base.io.DLFailLog;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.api.SiteApi;
import com.lornelia.gamestream.core.api.listener.OnGetTimeOffListener;
import com.lornelia.gamestream.core.api.listener.OnSetTimeOffListener;
import com.lornelia.gamestream.core.io.sessionapp.GetTimeOffRes;
import com.lornelia.gamestream.core.io.sessionapp.SetTimeOffRes;
import com.lornelia.gamestream.core.utils.CommonUtils;
import com.lornelia.gamestream.core.utils.ToastUtil;

public class TimedShutdownMenu extends LinearLayout implements View.OnClickListener
        , RadioButton.OnCheckedChangeListener {

    private RadioButton rbSecond15;
    private RadioButton rbSecond30;
    private RadioButton rbSecond45;
    private RadioButton rbSecond60;
    private RadioButton rbSecondCustom;
    private ImageView okIcon;
    private ImageView cancelIcon;
    // 0 - 15，1 - 30，2 - 45，3 - 60，4 - custom
    private int selectedType;
    /**
     * Holds 15, 30, 45 or 60 for the presets, or the custom minutes after setCustom. It is 0 until
     * something is chosen, and 0 again after the custom picker is cancelled.
     */
    private int selectedMinutes;

    /**
     * Session identifiers sent with every fetch and save. They stay null until showTimedShutdown
     * sets them.
     */
    private String cid;
    private String cType;

    private TimedShutdownMenuListener listener;

    /**
     * Created once in initView and kept for the view's lifetime, so their toString values stay
     * stable as the request tags that cancelRequests uses.
     */
    private OnGetTimeOffListener getTimeOffListener;
    private OnSetTimeOffListener setTimeOffListener;

    public TimedShutdownMenu(Context context) {
        super(context);
        initView(context);
    }

    public TimedShutdownMenu(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TimedShutdownMenu(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.dl_item_setting_menu_timed_shutdown, this);
        rbSecond15 = (RadioButton) findViewById(R.id.rbtn_second_15);
        rbSecond30 = (RadioButton) findViewById(R.id.rbtn_second_30);
        rbSecond45 = (RadioButton) findViewById(R.id.rbtn_second_45);
        rbSecond60 = (RadioButton) findViewById(R.id.rbtn_second_60);
        rbSecondCustom = (RadioButton) findViewById(R.id.rbtn_second_custom);
        // The custom button also gets a click listener, so tapping it while it is already checked
        // still reopens the picker; a check change alone would not fire in that case.
        rbSecondCustom.setOnClickListener(this);
        okIcon = (ImageView) findViewById(R.id.iv_timed_shutdown_ok);
        cancelIcon = (ImageView) findViewById(R.id.iv_timed_shutdown_cancel);

        okIcon.setOnClickListener(this);
        cancelIcon.setOnClickListener(this);

        getTimeOffListener = new OnGetTimeOffListener() {
            @Override
            public void onGetTimeOffSuccess(GetTimeOffRes entity) {
                // Loading is hidden on every response, whether it succeeded or not.
                if (listener != null) {
                    listener.onHideLoading();
                }
                if (entity != null && entity.isSuccess()) {
                    // The server type uses the same 0 to 4 codes as selectedType. Any other value
                    // checks no button but is still stored below.
                    switch (entity.getType()) {
                        case 0:
                            rbSecond15.setChecked(true);
                            break;
                        case 1:
                            rbSecond30.setChecked(true);
                            break;
                        case 2:
                            rbSecond45.setChecked(true);
                            break;
                        case 3:
                            rbSecond60.setChecked(true);
                            break;
                        case 4:
                            // Only the custom case uses the server's value, showing it in the
                            // custom label. The check listeners are unbound at this point, so
                            // these setChecked calls neither change selectedMinutes nor open the
                            // picker.
                            rbSecondCustom.setChecked(true);
                            rbSecondCustom.setText(getResources().getString(R.string.dl_hung_up_custom) + CommonUtils.getCustomTime(rbSecondCustom.getContext(), entity.getValue()));
                            break;
                    }
                    // Only the type is restored; selectedMinutes is not taken from the response.
                    selectedType = entity.getType();
                    if (listener != null) {
                        listener.onHideLoading();
                    }
                }
                // Rebinding after the restore keeps the restore silent while letting later user
                // taps update the selection. It also runs when the response is unsuccessful.
                bindCheckListeners();
            }

            @Override
            public void onGetTimeOffFailed(DLFailLog throwable) {
                if (listener != null) {
                    listener.onHideLoading();
                }
                // The listeners are rebound on failure as well, so the panel stays usable with
                // whichever button was already checked.
                bindCheckListeners();
                String busyTip = getResources().getString(R.string.dl_the_server_is_busy);
                // In develop mode the exception's own message replaces the generic busy text.
                if (AppInfo.isDevelopMode()) {
                    busyTip = throwable.getThrowable().getMessage();
                }
                ToastUtil.getInstance().show(busyTip);
            }
        };

        setTimeOffListener = new OnSetTimeOffListener() {
            @Override
            public void onSetTimeOffSuccess(SetTimeOffRes entity) {
                if (listener != null) {
                    listener.onHideLoading();
                }
                // The label update, toast and hiding happen only when an owner listener is set;
                // without one, the panel stays open even after a successful save.
                if (listener != null && entity != null && entity.isSuccess()) {
                    // For a custom save, the minutes are formatted with CommonUtils and the picker
                    // is closed through onHideCustom. A preset save instead resets the custom
                    // label to its plain text.
                    if (TimedShutdownMenu.this.selectedType == 4) {
                        rbSecondCustom.setText(getResources().getString(R.string.dl_hung_up_custom)
                                + CommonUtils.getCustomTime(rbSecondCustom.getContext(), selectedMinutes));
                        listener.onHideCustom();
                        ToastUtil.getInstance().show(getResources().getString(R.string.dl_has_setting)
                                + CommonUtils.getCustomTime(rbSecondCustom.getContext(), selectedMinutes));
                        TimedShutdownMenu.this.setVisibility(GONE);
                    } else {
                        rbSecondCustom.setText(getResources().getString(R.string.dl_hung_up_custom));
                        ToastUtil.getInstance().show(String.format(getResources().getString(R.string.dl_has_setting_format)
                                , selectedMinutes));
                        TimedShutdownMenu.this.setVisibility(GONE);
                    }
                }
                // This runs independently of the block above. A server message is toasted on
                // success, and a busy toast appears on any non-success response, so one save can
                // show two toasts.
                if (entity != null && entity.isSuccess()) {
                    if (!TextUtils.isEmpty(entity.getMsg())) {
                        ToastUtil.getInstance().show(entity.getMsg());
                    }
                } else {
                    ToastUtil.getInstance().show(getResources().getString(R.string.dl_the_server_is_busy));
                }
            }

            @Override
            public void onSetTimeOffFaild(DLFailLog throwable) {
                if (listener != null) {
                    listener.onHideLoading();
                }
                String busyTip = getResources().getString(R.string.dl_the_server_is_busy);
                if (AppInfo.isDevelopMode()) {
                    busyTip = throwable.getThrowable().getMessage();
                }
                ToastUtil.getInstance().show(busyTip);
            }
        };
    }

    /**
     * Both helpers cover all five buttons. They bracket programmatic setChecked calls so that only
     * user changes reach onCheckedChanged.
     */
    private void bindCheckListeners() {
        rbSecond15.setOnCheckedChangeListener(this);
        rbSecond30.setOnCheckedChangeListener(this);
        rbSecond45.setOnCheckedChangeListener(this);
        rbSecond60.setOnCheckedChangeListener(this);
        rbSecondCustom.setOnCheckedChangeListener(this);
    }

    private void unbindCheckListeners() {
        rbSecond15.setOnCheckedChangeListener(null);
        rbSecond30.setOnCheckedChangeListener(null);
        rbSecond45.setOnCheckedChangeListener(null);
        rbSecond60.setOnCheckedChangeListener(null);
        rbSecondCustom.setOnCheckedChangeListener(null);
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only a newly checked button changes the selection.
        if (isChecked) {
            if (buttonView.getId() == R.id.rbtn_second_15) {
                selectedType = 0;
                selectedMinutes = 15;
            } else if (buttonView.getId() == R.id.rbtn_second_30) {
                selectedType = 1;
                selectedMinutes = 30;
            } else if (buttonView.getId() == R.id.rbtn_second_45) {
                selectedType = 2;
                selectedMinutes = 45;
            } else if (buttonView.getId() == R.id.rbtn_second_60) {
                selectedType = 3;
                selectedMinutes = 60;
            } else if (buttonView.getId() == R.id.rbtn_second_custom) {
                // Custom keeps the previous selectedMinutes until the picker reports a value
                // through setCustom. For example, choosing 30 and then custom leaves selectedType
                // at 4 and selectedMinutes at 30.
                selectedType = 4;
            }
            if (selectedType == 4) {
                if (listener != null) {
                    listener.onClickedCustom();
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelRequests();
    }

    /**
     * Requests are cancelled by using each listener's toString as the tag. The listeners are
     * kept, so a view that is reattached can issue requests again.
     */
    private void cancelRequests() {
        if (getTimeOffListener != null) {
            SiteApi.getInstance().cancelRequestByTag(getTimeOffListener.toString());
        }
        if (setTimeOffListener != null) {
            SiteApi.getInstance().cancelRequestByTag(setTimeOffListener.toString());
        }
    }

    /**
     * Check listeners are removed first, so that restoring the server state cannot trigger
     * selection side effects. They are bound again once the fetch returns a response.
     */
    public void showTimedShutdown(int screenHeight, float y, String cid, String cType) {
        unbindCheckListeners();
        this.cid = cid;
        this.cType = cType;
        if (listener != null) {
            listener.onShowLoading();
        }
        // INVISIBLE keeps the panel in layout so it gets measured, while hiding it until the
        // posted runnable has moved it.
        setVisibility(INVISIBLE);
        // Posting defers the placement so getMeasuredHeight can use the height from the layout
        // pass.
        post(new Runnable() {
            @Override
            public void run() {
                int height = getMeasuredHeight();
                // The panel is centred on y, or pinned to the bottom when it would overflow. With
                // screenHeight 1080 and height 300, y 900 gives 780, so the bottom edge sits at
                // 1080. y 500 gives 350, centring the panel on 500.
                if ((y + height) > screenHeight) {
                    setY(screenHeight - height);
                } else if (y < 0) {
                    setY(height);
                } else {
                    setY(y - height / 2f);
                }
                setX(getContext().getResources().getDimensionPixelOffset(R.dimen.px260));
                setVisibility(VISIBLE);
            }
        });
        // The fetch starts alongside the positioning, and its response rebinds the check
        // listeners.
        SiteApi.getInstance().getTimeOff(cid, cType, getTimeOffListener);
    }

    /**
     * Receives the picker's minutes. Zero comes from cancel and only records zero without sending
     * a request. The save uses the current selectedType, which is 4 when the picker was opened
     * from the custom option.
     */
    public void setCustom(int min) {
        this.selectedMinutes = min;
        if (selectedMinutes != 0) {
            SiteApi.getInstance().setTimeOff(cid, cType, String.valueOf(selectedType), String.valueOf(selectedMinutes), setTimeOffListener);
            if (listener != null) {
                listener.onShowLoading();
            }
        }
    }

    public void setOnTimedShutdownMenuListener(TimedShutdownMenuListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.equals(rbSecondCustom)) {
            if (listener != null) {
                listener.onClickedCustom();
            }
        } else if (v.equals(cancelIcon)) {
            // Cancel only hides the panel and leaves the selection fields as they are.
            setVisibility(GONE);
        } else if (v.equals(okIcon)) {
            // Preset types are 0 to 3. Zero minutes means nothing has been picked, so OK simply
            // closes the panel.
            if (selectedType < 4) {
                if (selectedMinutes != 0) {
                    if (listener != null) {
                        listener.onShowLoading();
                    }
                    SiteApi.getInstance().setTimeOff(cid, cType, String.valueOf(selectedType), String.valueOf(selectedType), setTimeOffListener);
                } else {
                    setVisibility(GONE);
                }
            } else {
                // With custom selected, a non-positive minute count shows a tip and keeps the
                // panel open. This happens, for example, after the picker was cancelled.
                if (selectedMinutes > 0) {
                    SiteApi.getInstance().setTimeOff(cid, cType, String.valueOf(selectedType), String.valueOf(selectedMinutes), setTimeOffListener);
                    if (listener != null) {
                        listener.onShowLoading();
                    }
                } else {
                    ToastUtil.getInstance().show(getResources().getString(R.string.dl_tip_time_zore));
                }
            }
        }
    }

    /**
     * Owner callbacks: the loading pair wraps each request, and the custom pair opens the minute
     * picker and closes it after a successful custom save.
     */
    public interface TimedShutdownMenuListener {
        void onShowLoading();

        void onHideLoading();

        void onClickedCustom();

        void onHideCustom();
    }
}
