/*
 * Shows a small floating badge with the app's upload plus download speed and a network delay, and
 * switches its background between normal and warning artwork. init must be called after
 * construction and before the view is attached, because it builds the text rows that the timers
 * later write to. While the view is attached, a java.util.Timer posts refreshTraffic to the main
 * thread every 2 seconds. refreshTraffic samples TrafficStats, shows the speed and asks
 * applyBackground to pick the artwork from the last delay, the poor-network counter and the
 * countdown flag. Detaching stops both timers, saves the position and recycles the bitmaps, which
 * are reloaded on the next attach.
 */
package com.lornelia.gamestream.core.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.TrafficStats;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornelia.base.db.SPController;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.utils.CommonUtils;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class NetworkSpeedView extends LinearLayout {

    /**
     * Static, so applyBackground calls from every NetworkSpeedView instance share one monitor
     * while they post their UI work.
     */
    private static final Object lock = new Object();
    /**
     * Set in init to the app's uid, or -1 if reading it throws, in which case device-wide totals
     * are used instead.
     */
    private int uid;
    /**
     * Running total of received plus sent bytes from the previous sample; refreshTraffic takes the
     * difference from it and then replaces it.
     */
    private long lastTrafficBytes;
    private Timer timer;
    private DecimalFormat speedFormat = new DecimalFormat("0.00");
    private TextView speedValueView;
    private TextView delayValueView;

    private TextView speedUnitView;
    private TextView delayUnitView;

    private BitmapDrawable normalBg;
    private BitmapDrawable normalPressBg;
    private BitmapDrawable normalBgNew;
    private BitmapDrawable normalPressBgNew;

    private BitmapDrawable warningBg;
    private BitmapDrawable warningPressBg;

    private SpeedCountDownTimer countDownTimer;
    /**
     * Number of upcoming refreshTraffic calls that force the warning background.
     */
    private int poorNetworkCount;
    /**
     * Last non-zero delay passed to setNetworkDealy, in the units shown by showDelay (ms); 0 until
     * then. Values over 100 count as a warning.
     */
    private int networkDelay;
    /**
     * True while the 10 second SpeedCountDownTimer runs; it makes applyBackground pick the
     * press-style artwork.
     */
    private boolean countingDown;
    /**
     * Chooses between the two normal artwork sets; it has no effect on the warning artwork.
     */
    private boolean supportHevc;
    private boolean zswkSkin;

    private NetworkInfoListener networkInfoListener;

    public interface NetworkInfoListener {
        void refreshNetworkSpeed(String value, int speed);
        void refreshNetworkDelay(String value, int delay);
    }

    /**
     * The constructors build nothing; init has to be called before the view is attached or
     * updated.
     */
    public NetworkSpeedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NetworkSpeedView(Context context) {
        this(context, null);
    }

    public NetworkSpeedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the skin and delay-display preferences, decodes the artwork and adds two horizontal
     * rows, speed and delay, each with a value text on the left and a unit text on the right.
     */
    public void init(Context context) {
        try {
            uid = context.getApplicationInfo().uid;
        } catch (Exception e) {
            uid = -1;
        }
        this.setFocusable(false);
        zswkSkin = SPController.getInstance().getBooleanValue("key_is_zswk", false);

        loadBackgrounds();
        boolean isCalculateNetworkDealy= SPController.getInstance().getBooleanValue("key_enable_test_network_delay",true);
        // One LayoutParams object is shared by both value texts and another by both unit texts.
        // The default skin splits the row width 4:5 between value and unit, while the other skin
        // splits it 1:1.
        LayoutParams unitParameters;
        LayoutParams valueParameters;
        setOrientation(VERTICAL);
        setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        if (!zswkSkin) {
            valueParameters = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 4.0f);
            valueParameters.setMargins(0, 0, CommonUtils.dp2px(getContext(), 2), 0);
            unitParameters = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 5f);
        }else {
            valueParameters = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            valueParameters.setMargins(0, 0, CommonUtils.dp2px(getContext(), 2), 0);
            unitParameters = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        }

        LinearLayout speedLayout = new LinearLayout(context);
        speedLayout.setOrientation(LinearLayout.HORIZONTAL);
        speedLayout.setGravity(Gravity.CENTER_VERTICAL);
        speedUnitView = new TextView(context);
        speedValueView = new TextView(context);
        speedValueView.setMaxLines(1);
        speedValueView.setLayoutParams(valueParameters);
        speedUnitView.setLayoutParams(unitParameters);
        speedLayout.addView(speedValueView);
        speedLayout.addView(speedUnitView);

        LinearLayout delayLayout = new LinearLayout(context);
        delayLayout.setOrientation(LinearLayout.HORIZONTAL);
        delayLayout.setGravity(Gravity.CENTER_VERTICAL);
        delayUnitView = new TextView(context);
        delayValueView = new TextView(context);
        delayValueView.setMaxLines(1);
        delayValueView.setLayoutParams(valueParameters);
        delayUnitView.setLayoutParams(unitParameters);
        delayLayout.addView(delayValueView);
        delayLayout.addView(delayUnitView);

        // Colours, text sizes, padding and the starting byte count are skipped in the layout
        // editor, where TrafficStats and device values are not needed.
        if (!isInEditMode()) {
            speedValueView.setTextColor(0xFFFFFFFF);
            speedUnitView.setTextColor(Color.parseColor("#989898"));
            if (-1 != uid) {
                // Starting value for the first speed sample, so the first refreshTraffic reports
                // only the traffic since init.
                lastTrafficBytes = TrafficStats.getUidRxBytes(uid) + TrafficStats.getUidTxBytes(uid);
            } else {
                lastTrafficBytes = TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes();
            }
            speedValueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtils.dp2px(getContext(),7));
            delayValueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtils.dp2px(getContext(),7));
            speedUnitView.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtils.dp2px(getContext(),7));
            delayUnitView.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtils.dp2px(getContext(),7));
            setPadding(CommonUtils.dp2px(getContext(), 30), 0,0,0);
        }

        speedValueView.setGravity(Gravity.END);
        delayValueView.setGravity(Gravity.END);
        delayUnitView.setGravity(Gravity.START);
        speedUnitView.setGravity(Gravity.START);

        addView(speedLayout);
        addView(delayLayout);
        // The delay-display preference defaults to true, so the delay row is shown unless it was
        // turned off.
        if (isCalculateNetworkDealy) {
            delayValueView.setVisibility(View.VISIBLE);
            delayUnitView.setVisibility(View.VISIBLE);
        }else {
            delayValueView.setVisibility(View.GONE);
            delayUnitView.setVisibility(View.GONE);
        }
        // Posted so the size is applied after the current pass. FrameLayout.LayoutParams are used,
        // so the parent is taken to be a FrameLayout: 76 by 35 dp for the other skin, 70 by 35 dp
        // by default.
        post(new Runnable() {
            @Override
            public void run() {
                if (zswkSkin) {
                    setLayoutParams(new FrameLayout.LayoutParams(CommonUtils.dp2px(getContext(), 76), CommonUtils.dp2px(getContext(), 35)));
                }else {
                    setLayoutParams(new FrameLayout.LayoutParams(CommonUtils.dp2px(getContext(), 70), CommonUtils.dp2px(getContext(), 35)));
                }
            }
        });


    }

    /**
     * The warning background is forced for the next three refreshTraffic calls, about 6 seconds at
     * the 2 second period; setSupportHevc also calls refreshTraffic and uses up one of them.
     */
    public void setPoorNetworkConnect() {
        this.poorNetworkCount = 3;
    }

    /**
     * A delay of 0 is ignored, so the badge keeps showing the last non-zero value. The new value
     * appears on the next applyBackground run, not at once.
     */
    public synchronized void setNetworkDealy(int networkdelay) {
        if (networkdelay != 0) {
            this.networkDelay = networkdelay;
        }
    }

    /**
     * Also calls refreshTraffic at once, so init must already have run.
     */
    public void setSupportHevc(boolean isSupport) {
        this.supportHevc = isSupport;
        refreshTraffic();
    }

    /**
     * countDownTimer is created only in onAttachedToWindow and set to null on detach, so this may
     * be called only while the view is attached.
     */
    public void startCountDownTimer() {
        this.countingDown = true;// 进入倒计时
        countDownTimer.cancel();
        countDownTimer.start();
    }

    /**
     * Reloads the artwork if a previous detach recycled it; normalBg is only null before init has
     * run. A new Timer and countdown are created on every attach, because detach cancels both and
     * sets them to null.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (normalBg != null && normalBg.getBitmap().isRecycled()) {
            loadBackgrounds();
        }
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                //在主线程执行
                post(new Runnable() {
                    @Override
                    public void run() {
                        refreshTraffic();
                    }
                });
            }
        };
        // The 2000 ms period must match the 2000.0 divisor in refreshTraffic, or the speed shown
        // will be scaled wrongly.
        timer.schedule(timerTask, 0, 2000); // 立即开始，每隔2秒执行一次

        // CountDownTimer calls onTick as soon as it starts, so countingDown becomes true right
        // away and stays true for about 10 seconds after each attach.
        countDownTimer = new SpeedCountDownTimer(10000, 1000);
        countDownTimer.start();

    }

    /**
     * Decodes the background artwork; onAttachedToWindow calls it again after a detach has
     * recycled it.
     */
    private void loadBackgrounds() {
        Bitmap normalTransparentBitmap;
        Bitmap normalPressBitmap;
        Bitmap normalTransparentBitmapNew;
        Bitmap normalPressBitmapNew;
        Bitmap warningBgBitmap;
        Bitmap warningPressBitmap;
        // The other skin has only two images, so all six drawables share those two bitmaps, and
        // normal and warning look the same there.
        if (zswkSkin) {
            normalTransparentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dl_zswk_float_menu_normal_transparent);
            normalPressBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dl_zswk_float_menu_normal_press);
            normalTransparentBitmapNew = normalTransparentBitmap;
            normalPressBitmapNew = normalPressBitmap;
            warningBgBitmap = normalTransparentBitmap;
            warningPressBitmap = normalPressBitmap;
        } else {
            normalTransparentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dl_float_menu_normal_transparent);
            normalPressBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dl_float_menu_normal_press);
            normalTransparentBitmapNew = BitmapFactory.decodeResource(getResources(), R.drawable.dl_float_menu_normal_transparent_new);
            normalPressBitmapNew = BitmapFactory.decodeResource(getResources(), R.drawable.dl_float_menu_normal_press_new);
            warningBgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dl_float_menu_warring_transparent);
            warningPressBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dl_float_menu_warring_press);
        }

        normalBg = new BitmapDrawable(getResources(), normalTransparentBitmap);
        normalPressBg = new BitmapDrawable(getResources(), normalPressBitmap);

        normalBgNew = new BitmapDrawable(getResources(), normalTransparentBitmapNew);
        normalPressBgNew = new BitmapDrawable(getResources(), normalPressBitmapNew);

        warningBg = new BitmapDrawable(getResources(), warningBgBitmap);
        warningPressBg = new BitmapDrawable(getResources(), warningPressBitmap);
    }

    /**
     * Does nothing before init has loaded the artwork.
     */
    public void setPressedBg() {
        if (normalPressBg != null) {
            setBackground(supportHevc ? normalPressBg : normalPressBgNew);
        }
    }

    /**
     * Saves the current x and y as strings under two preference keys, then stops both timers and
     * recycles every bitmap. init must have run, because the drawable fields are used here without
     * null checks.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SPController.getInstance().setStringValue("key_network_speedview_position_x", getX() + "");
        SPController.getInstance().setStringValue("key_network_speedview_position_y", getY() + "");
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // The background is cleared first so the view no longer draws a bitmap that is about to be
        // recycled.
        setBackgroundResource(0);

        normalBg.setCallback(null);
        normalBg.getBitmap().recycle();

        normalPressBg.setCallback(null);
        normalPressBg.getBitmap().recycle();

        normalBgNew.setCallback(null);
        normalBgNew.getBitmap().recycle();

        normalPressBgNew.setCallback(null);
        normalPressBgNew.getBitmap().recycle();

        warningBg.setCallback(null);
        warningBg.getBitmap().recycle();

        warningPressBg.setCallback(null);
        warningPressBg.getBitmap().recycle();
    }

    /**
     * Speed is in bytes per second over the 2 second period. Example: a gain of 4,194,304 bytes
     * gives 1000 * 4194304 / 2000.0 = 2,097,152 B/s, shown as 2.00 M/s, while a gain of 102,400
     * bytes gives 51,200 B/s, shown as 50 K/s.
     */
    private void refreshTraffic() {
        long totalTrafficBytes;
        if (-1 != uid) {
            totalTrafficBytes = TrafficStats.getUidRxBytes(uid) + TrafficStats.getUidTxBytes(uid);
        } else {
            totalTrafficBytes = TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes();
        }

        double speed = 1000 * (totalTrafficBytes - lastTrafficBytes) / 2000.0;
        lastTrafficBytes = totalTrafficBytes;
        // A negative difference, such as after the counters reset, is not shown, but the new total
        // is still stored, so the next sample is correct again.
        if (speed >= 0) {
            showSpeed(speed);
        }
        // The background is recomputed on every tick, and the delay is redrawn with it, even when
        // the speed was skipped.
        if (poorNetworkCount > 0) {
            poorNetworkCount--;
            applyBackground(true);
        } else {
            applyBackground(false);
        }
    }

    /**
     * Posts the update to the main thread. Normal artwork needs a delay of 100 or less and poorNet
     * false; anything else gives the warning artwork, in press style while the countdown runs.
     * Example: a delay of 150 during the countdown gives warningPressBg.
     */
    private void applyBackground(final boolean poorNet) {
        synchronized (lock) {
            // 在主线程执行
            post(new Runnable() {
                @Override
                public void run() {
                    if (countingDown) {
                        // 还在初始的判定期内
                        if (networkDelay <= 100 && !poorNet) {
                            //正常状态
                            setBackground(supportHevc ? normalPressBg : normalPressBgNew);
                        } else {
                            //警告状态
                            setBackground(warningPressBg);
                        }
                    } else {
                        if (networkDelay <= 100 && !poorNet) {
                            //正常状态
                            setBackground(supportHevc ? normalBg : normalBgNew);
                        } else {
                            //警告状态
                            setBackground(warningBg);
                        }
                    }
                    // With the default skin the delay turns red above 100, while the other skin
                    // always uses white and grey.
                    if (!zswkSkin) {
                        delayValueView.setTextColor(networkDelay > 100 ? 0xFFFF0000 : 0xFFFFFFFF);
                        delayUnitView.setTextColor(networkDelay > 100 ? 0xFFFF0000 : Color.parseColor("#989898"));
                    }else {
                        delayValueView.setTextColor(0xFFFFFFFF);
                        delayUnitView.setTextColor(Color.parseColor("#989898"));
                    }

                    showDelay(networkDelay);
                }
            });
        }

    }

    /**
     * Uses binary units, 1024 and 1024 * 1024. Values below 1 MiB/s are cut down to whole K/s, so
     * 1023 B/s becomes "0 K/s".
     */
    private String formatSpeed(double speedInBps) {
        String str = "";
        if (speedInBps >= 1024 * 1024) {
            str = speedFormat.format(speedInBps / (1024.0 * 1024.0)) + " M/s";
        } else {
            str = (int) (speedInBps / (1024.0)) + " K/s";
        }
        return str;
    }

    /**
     * Splits the number and unit across the two text views, then passes the listener the combined
     * string and the speed cut to a whole number of bytes per second.
     */
    private void showSpeed(double speedInBps) {
        if (speedInBps >= 1024 * 1024) {
            speedValueView.setText(speedFormat.format(speedInBps / (1024.0 * 1024.0)));
            speedUnitView.setText("M/s");
        } else {
            speedValueView.setText((int) (speedInBps / (1024.0)) + ""); // 舍弃小数部分，只作显示用。实际的计算已经在前面得到，不影响正确性
            speedUnitView.setText("K/s");
        }
        if (networkInfoListener != null) {
            networkInfoListener.refreshNetworkSpeed(formatSpeed(speedInBps), (int)speedInBps);
        }

    }

    /**
     * Public formatter for delays in ms: 1500 gives "1.50s" and 250 gives "250ms".
     */
    public String showNetDelay(int delay) {
        String str = "";
        if (delay >= 1000) {
            str = speedFormat.format(delay / 1000.0) + "s";
        } else {
            str = delay + "ms";
        }
        return str;
    }

    /**
     * Uses the same thresholds as showNetDelay, split into value and unit, and reports the
     * combined string to the listener.
     */
    private void showDelay(int networkdelay) {
        if (networkdelay >= 1000) {
            delayValueView.setText(speedFormat.format(networkdelay / 1000.0));
            delayUnitView.setText("s");
        } else {
            delayValueView.setText(networkdelay + "");
            delayUnitView.setText("ms");
        }

        if (networkInfoListener != null) {
            networkInfoListener.refreshNetworkDelay(showNetDelay(networkdelay), networkdelay);
        }
    }

    public void setOnNetworkInfoListener(NetworkInfoListener networkInfoListener) {
        this.networkInfoListener = networkInfoListener;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /* 计时期间标记为倒计时状态，结束后清除 */
    private class SpeedCountDownTimer extends CountDownTimer {
        private SpeedCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Keeps the flag set on every 1 second tick, so it stays true while a restarted countdown
         * runs.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            countingDown = true;
        }

        @Override
        public void onFinish() {
            countingDown = false;
        }

    }

}
