/*
 * Shows a floating panel with the player's online time, spending and balance for the current
 * streaming session. getUseInfo resets the promotion buttons and asks SiteApi for the session's
 * user info. The listener built in init checks the reply, fills the spending and balance lines
 * according to the stored recharge settings, then hands off to updateUserInfo. That method shows
 * either a promotion time window or a running clock, which a one-second Timer advances by reading
 * back and rewriting the time text. Clicks on the recharge and promotion buttons are forwarded to
 * an OnUserInformationListener, and detaching stops the clock and cancels the request.
 */
package com.lornelia.gamestream.core.widget.settingmenu;

import android.support.annotation.Nullable;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornelia.base.communication.nvstream.http.GStreamApp;
import com.lornelia.base.components.AppInfo;
import com.lornelia.base.db.SPController;
import com.lornelia.base.io.DLFailLog;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.api.SiteApi;
import com.lornelia.gamestream.core.api.listener.OnGetSessionUserInfoListener;
import com.lornelia.gamestream.core.io.sessionapp.SessionUserInfoRes;
import com.lornelia.gamestream.core.utils.ToastUtil;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 使用信息浮层
 */
public class UseInformationLayer extends LinearLayout implements View.OnClickListener{

    private RelativeLayout infoLayout;
    private TextView timeView;
    private TextView consumptionView;
    private TextView remainingView;
    private TextView rechargeView;
    private TextView titleView,promotionView,promotionSdkView;
    /**
     * Read once in init from the stored key_is_sdk flag; it picks which promotion button is shown,
     * and getUseInfo uses it to hide the spending and balance lines.
     */
    private boolean isSdk;

    /**
     * Receives button clicks; while it is null, onClick ignores every click.
     */
    private OnUserInformationListener userInformationListener;

    public void setOnUserInformationListener(OnUserInformationListener userInformationListener) {
        this.userInformationListener = userInformationListener;
    }

    public UseInformationLayer(Context context) {
        super(context);
        init(context);
    }

    public UseInformationLayer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UseInformationLayer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private GStreamApp streamApp;
    /**
     * Called by every constructor. The child views come from the inflated layout, and the request
     * listener is created here once, so the same instance and its toString() tag are reused by
     * each getUseInfo call and by onDetachedFromWindow.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.dl_layout_use_information,this);
        infoLayout = findViewById(R.id.rl_use_infomation);
        titleView = findViewById(R.id.tv_use_information_title);
        isSdk = SPController.getInstance().getBooleanValue("key_is_sdk", false);
        timeView = (TextView) findViewById(R.id.tv_use_information_time);
        consumptionView = (TextView) findViewById(R.id.tv_use_information_consumption);
        remainingView = (TextView) findViewById(R.id.tv_use_information_remaining);
        rechargeView = (TextView) findViewById(R.id.tv_go_to_recharge);
        promotionView = findViewById(R.id.tv_promotion_period);
        promotionSdkView = findViewById(R.id.tv_promotion_period_sdk);
        rechargeView.setOnClickListener(this);
        promotionView.setOnClickListener(this);
        promotionSdkView.setOnClickListener(this);

        userInfoListener = new OnGetSessionUserInfoListener() {
            @Override
            public void onGetSessionUserInfoSuccess(SessionUserInfoRes sessionUserInfoRes) {
                // A null reply, a failed reply, missing data or missing online time all end with a
                // busy-server toast and leave the panel as it was; updateUserInfo relies on this
                // check because it reads getOnlinetime() without checking again.
                if (sessionUserInfoRes == null || !sessionUserInfoRes.isSuccess()
                        || sessionUserInfoRes.getData() == null || sessionUserInfoRes.getData().getOnlinetime() == null) {
                    ToastUtil.getInstance().show(getContext().getString(R.string.dl_the_server_is_busy));
                    return;
                }
                // Both stored settings default to internal recharge and a ratio of 1. With
                // internal recharge the used amount is shown in cloud beans; otherwise it is
                // multiplied by the ratio and shown with the stored currency, e.g. 12 used with
                // ratio 10 shows 120 followed by that currency string.
                boolean whether_internal_recharge = SPController.getInstance().getBooleanValue("key_whether_internal_recharge", true);
                int conversion_ratio = SPController.getInstance().getIntValue("key_sdk_payment_conversion_ratio", 1);
                if (whether_internal_recharge){
                    consumptionView.setText(String.format(context.getString(R.string.dl_use_information_consumption_format), "" + sessionUserInfoRes.getData().getUsedMoney(), context.getResources().getString(R.string.dl_cloud_beans)));
                }else {
                    consumptionView.setText(String.format(context.getString(R.string.dl_use_information_consumption_format), "" + 
                            
                            sessionUserInfoRes.getData().getUsedMoney() *conversion_ratio , SPController.getInstance().getString("key_sdk_payment_currency","")));
                }
                if (whether_internal_recharge) {
                    rechargeView.setVisibility(View.VISIBLE);
                    remainingView.setVisibility(View.VISIBLE);
                    // A missing balance is written back into the reply as "0" so the balance text
                    // never shows null.
                    if (sessionUserInfoRes.getData().getYundouAmount()==null){
                        sessionUserInfoRes.getData().setYundouAmount("0");
                    }
                    remainingView.setText(
                            String.format(context.getString(R.string.dl_use_information_remaining_cloud_beans_format), "" +sessionUserInfoRes.getData().getYundouAmount(),
                                    context.getResources().getString(R.string.dl_cloud_beans)));
                } else {
                    rechargeView.setVisibility(View.GONE);
                    remainingView.setVisibility(View.GONE);
                }

                updateUserInfo(sessionUserInfoRes);
            }

            @Override
            public void onGetSessionUserInfoFailed(DLFailLog failLog) {
                ToastUtil.getInstance().show(getContext().getString(R.string.dl_exception_msg_net_error));
            }
        };
    }
    /**
     * Text from the last reply whose time-slot status was 1, passed unchanged to
     * onClickedPromotionPeriod by both promotion buttons; it stays null until such a reply
     * arrives.
     */
    private String promotionMsg;



    /**
     * 获取用户信息
     */
    public void getUseInfo(GStreamApp streamApp) {
        // streamApp must be non-null, since its getters build the request. Both promotion buttons
        // stay hidden and disabled until a reply with time-slot status 1 turns one of them on.
        this.streamApp = streamApp;

        promotionView.setEnabled(false);
        promotionView.setVisibility(View.GONE);
        promotionSdkView.setEnabled(false);
        promotionSdkView.setVisibility(View.GONE);
        consumptionView.setVisibility(isSdk ? View.GONE : View.VISIBLE);
        remainingView.setVisibility(isSdk ? View.GONE : View.VISIBLE);
        SiteApi.getInstance().getSessionUserInfo(String.valueOf(AppInfo.getVersionCode()),
                streamApp.getCid(), streamApp.getcType(), streamApp.getTourists(), userInfoListener);
    }

    /**
     * 更新用户信息
     */
    private void updateUserInfo(SessionUserInfoRes sessionUserInfoRes) {
        // A time_slot_in of 1 marks the promotion period. The spending text is reset to the normal
        // size and colour first because the promotion branch makes it transparent and tiny, and a
        // later normal reply must undo that.
        String timeTmp = "";
        boolean promotionPeriod = sessionUserInfoRes.getData().getOnlinetime().getTime_slot_in() == 1;
        consumptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.px18));
        consumptionView.setTextColor(Color.parseColor("#cbddfe"));
        // Status 0 or the promotion period means no promotion button. Outside the promotion
        // period, a status other than 0 or 1 changes nothing here except this reset of the
        // spending text style.
        if (sessionUserInfoRes.getData().getTimeSlotStatus() == 0 || promotionPeriod) {//不显示时间段按钮

            timeTmp = sessionUserInfoRes.getData().getOnlinetime().getValue();
            //线程停止
            if (promotionPeriod) {
                // The promotion period shows a fixed window rather than a running clock, so any
                // running timer is stopped.
                stopTheTimer();
                timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.px24));
                if (!TextUtils.isEmpty(timeTmp)) {//不为空才做处理
                    // The value is split on "-" into start and end; e.g. "20:00-22:00" shows
                    // "20:00" with the start label on one line and "22:00" with the end label
                    // below. With fewer than two parts the previous time text stays.
                    String[] timeIn = timeTmp.split("-");
                    if (timeIn.length >= 2) {//有开始时间和结束时间
                        String start = timeIn[0];//开始时间
                        String end = timeIn[1];//结束时间
                        String startMsg = start + " " + getContext().getString(R.string.dl_start) + "\n";
                        String endMsg = end + " " + getContext().getString(R.string.dl_end);
                        String time = startMsg + endMsg;
                        timeView.setText(time);
                    }
                }
            } else {
                timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.px48));
                if (!TextUtils.isEmpty(timeTmp)) {
                    // Outside the promotion period the value is treated as an elapsed time, and
                    // the timer counts upward from this text.
                    timeView.setText(timeTmp);
                    startTheTimer();
                }

            }

            promotionView.setEnabled(false);
            promotionView.setVisibility(View.GONE);
            promotionSdkView.setEnabled(false);
            promotionSdkView.setVisibility(View.GONE);

            // INVISIBLE rather than GONE keeps the line's space in the layout; the transparent
            // colour and small size are applied only in that hidden state.
            consumptionView.setVisibility(promotionPeriod ? View.INVISIBLE : View.VISIBLE);
            if (promotionPeriod) {
                consumptionView.setTextColor(Color.TRANSPARENT);
                consumptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.px9));
            }

            //设置推广时段背景
            titleView.setText(promotionPeriod ? R.string.dl_promption_period : R.string.dl_online_time);
            infoLayout.setBackgroundResource(promotionPeriod ? R.drawable.dl_use_information_promotion_period_bg : R.drawable.dl_use_information_bg);
        } else if (sessionUserInfoRes.getData().getTimeSlotStatus() == 1) {//显示时间段按钮

            timeTmp = sessionUserInfoRes.getData().getOnlinetime().getValue();
            timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.px48));
            infoLayout.setBackgroundResource(R.drawable.dl_use_information_bg);
            titleView.setText(R.string.dl_online_time);
            // An empty value leaves both the time text and any running timer untouched.
            if (!TextUtils.isEmpty(timeTmp)) {
                timeView.setText(timeTmp);
                startTheTimer();
            }

            infoLayout.setBackgroundResource(R.drawable.dl_use_information_bg);
            consumptionView.setVisibility(View.VISIBLE);
            titleView.setText(R.string.dl_online_time);
            timeView.setVisibility(View.VISIBLE);

            promotionMsg = sessionUserInfoRes.getData().getTimeSlotMsg();
            // Only one of the two promotion buttons is turned on, chosen by the SDK flag; both
            // report the same promotionMsg.
            if (isSdk) {
                promotionSdkView.setEnabled(true);
                promotionSdkView.setVisibility(View.VISIBLE);
            } else {
                promotionView.setEnabled(true);
                promotionView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 开始计时的线程
     */
    private Timer timer;
    /**
     * The timer and its task are replaced together by startTheTimer and cleared together by
     * stopTheTimer; both methods synchronize on this view.
     */
    private TimerTask timerTask;

    private OnGetSessionUserInfoListener userInfoListener;

    /**
     * Stopping first keeps at most one timer per view. The daemon Timer ticks every 1000 ms
     * starting at once; each tick posts to the UI thread, reads the shown time back, adds one
     * second and writes it again, so the text itself is the counter, e.g. "01:59:59" becomes
     * "02:00:00". Because the first tick runs right away, the server value is advanced by one
     * second immediately.
     */
    public synchronized void startTheTimer() {
        //先停止已有的
        stopTheTimer();
        timer = new Timer(true);
        timerTask = new TimerTask() {
            @Override
            public void run() {
                timeView.post(new Runnable() {
                    @Override
                    public void run() {
                        timeView.setText( formatTime(parseTimeToSeconds(timeView.getText().toString()) + 1));
                    }
                });
            }
        };
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * Does nothing when no timer runs. Cancelling the Timer drops its scheduled ticks, but a tick
     * already posted to the UI thread can still update the text once.
     */
    public synchronized void stopTheTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped while no listener is set.
        if (userInformationListener == null) {
            return;
        }
        if (v.equals(rechargeView)) {
            userInformationListener.onClickedRecharge();
            return;
        }
        if (v.equals(promotionView)) {
            userInformationListener.onClickedPromotionPeriod(promotionMsg);
            return;
        }
        if (v.equals(promotionSdkView)) {
            userInformationListener.onClickedPromotionPeriod(promotionMsg);
            return;
        }
    }

    /**
     * Implemented by the host to react to the recharge button and to either promotion button; the
     * promotion callback gets the latest promotionMsg, which is null before any status-1 reply.
     */
    public interface OnUserInformationListener{
        void onClickedRecharge();
        void onClickedPromotionPeriod(String msg);
    }

    /**
     * 将指定格式的时间转换为秒数
     *
     * @param time 时间格式"17:21:36",由时间转换为秒
     * @return 当天到当时的时间显示的总秒数
     */
    private long parseTimeToSeconds(String time) {
        // Returns 0 for empty text or text without ":". Hours are taken modulo 24, e.g. "17:21:36"
        // gives 17*3600 + 21*60 + 36 = 62496 and "25:00:10" gives 3610. Fewer than three parts or
        // non-numeric parts throw inside the try and also yield 0, because count is assigned only
        // after all three parse.
        long count = 0;
        if(TextUtils.isEmpty(time) || !time.contains(":")){
            return count;
        }
        try{
            String[] split = time.split(":");

            int h = Integer.parseInt(split[0]);
            int m = Integer.parseInt(split[1]);
            int s = Integer.parseInt(split[2]);
            count = (h % 24) * 3600 + m * 60 + s;
        }catch (Exception e){

        }
        return count;
    }

    /**
     * 将秒数转换成指定格式的时间
     *
     * @param seconds 秒数
     * @return 指定格式的时间
     */
    private String formatTime(Long seconds) {
        // Narrows to int, splits seconds into minutes, then minutes into hours, with no wrap at a
        // day, e.g. 62497 gives "17:21:37" and 90000 gives "25:00:00". The fixed locale keeps the
        // digits independent of the device locale, so parseTimeToSeconds can read the text back on
        // the next tick.
        int seconds_int = seconds.intValue();
        int m = 0;
        if (seconds >= 60) {
            m = seconds_int / 60;
            seconds_int %= 60;
        }
        int h = 0;
        if (m >= 60) {
            h = m / 60;
            m %= 60;
        }
        return String.format(Locale.CHINA, "%02d:%02d:%02d", h, m, seconds_int);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching stops the timer and cancels the pending request, which is tagged with the
        // listener's toString(). The success callback would otherwise touch views that are no
        // longer attached. The listener stays for a later getUseInfo.
        stopTheTimer();
        if(userInfoListener != null){
            SiteApi.getInstance().cancelRequestByTag(userInfoListener.toString());
        }
    }
}
