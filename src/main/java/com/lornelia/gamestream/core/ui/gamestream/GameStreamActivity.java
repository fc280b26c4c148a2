/*
 * Hosts a remote game-streaming session: the activity finds and sets up its views, then passes
 * lifecycle, key, touch and generic-motion events to a GameStreamPresenter, which calls back
 * through the GameStreamView methods. Touches on the stream surface become scaled mouse positions,
 * button presses and scroll steps sent over the presenter's connection, while pinch gestures zoom
 * the view and scroll it. Mouse mode and touch-screen mode are switched by touchScreenMode, which
 * decides whether cursor updates are drawn and where raw touches go. Preference keys hold the
 * chosen mouse mode, monitor visibility and the speed badge position across launches. Many view
 * updates are posted with runOnUiThread so the presenter can call them from other threads.
 */
package com.lornelia.gamestream.core.ui.gamestream;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornelia.base.activity.BaseActivity;
import com.lornelia.base.communication.nvstream.http.GStreamApp;
import com.lornelia.base.components.AppInfo;
import com.lornelia.base.db.SPController;
import com.lornelia.base.widget.WordKeyboard;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.config.AppConfig;
import com.lornelia.gamestream.core.utils.GSCache;
import com.lornelia.gamestream.core.utils.GSLog;
import com.lornelia.gamestream.core.utils.ToastUtil;
import com.lornelia.gamestream.core.widget.CustomMarqueTextView;
import com.lornelia.gamestream.core.widget.MonitorView;
import com.lornelia.gamestream.core.widget.NetworkSpeedView;
import com.lornelia.gamestream.core.widget.NotificationMessageView;
import com.lornelia.gamestream.core.widget.gesture.TouchGestureListener;
import com.lornelia.gamestream.core.widget.guide.MouseModeLayer;
import com.lornelia.gamestream.core.widget.settingmenu.SettingMenuLayout;
import com.lornelia.gamestream.core.widget.streamview.StreamView;
import com.lornelia.gamestream.core.widget.streamview.StreamViewScrollView;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.CustomGameKeyboard;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.gyroscope.GyroscopeManager;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.helper.KeyboardPageFactory;
import com.lornelia.games.preferences.GlRendererPreferences;

import java.lang.reflect.Method;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameStreamActivity extends BaseActivity implements GameStreamView {
    // 鼠标光标是否被隐藏
    public static boolean cursorHidden = false;

    /**
     * Filled with the display size in initViews; it is then used to place the cursor and to clamp
     * the speed badge.
     */
    private Point mPoint = new Point();
    /**
     * True means touch-screen mode and false means mouse mode; setMouseMode stores the inverse of
     * its argument here.
     */
    private boolean touchScreenMode = false;
    private StreamViewScrollView streamViewScrollView;
    private StreamView streamView;
    private GameStreamPresenter gameStreamPresenter;
    private NetworkSpeedView networkSpeedView;
    private FrameLayout frameLoading;
    private TextView tvLoadingTips, startConnectInfo;
    private NotificationMessageView notificationView;
    private CustomMarqueTextView customMarquee;
    private WordKeyboard wordKeyboard;
    private RelativeLayout remoteControlLayout;
    private FrameLayout remoteControlMainLayout;
    private KeyboardPageFactory officalKeyboardViewHelper;
    private RelativeLayout customGameKeyboardRoot;
    private CustomGameKeyboard customGameKeyboard;
    private FragmentManager fragmentManager;
    private ImageView mouseCursorView;
    private FrameLayout rootView;
    private SettingMenuLayout settingMenu;
    private MonitorView monitorView;
    private View fastLoginTipView;
    private MouseModeLayer mouseModeLayer;
    private ViewStub viewStub;
    /**
     * Drag threshold in pixels given to the speed badge's TouchGestureListener; onCreate sets it.
     */
    private int edgeThreshold;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The presenter and edgeThreshold are set before super.onCreate, and initViews plus the
        // listeners it installs read both fields. The presenter's own onCreate runs only after
        // super.onCreate has returned.
        gameStreamPresenter = new GameStreamPresenter(this, this);
        // The 18dp value is cast to int before the division by 4, so integer division drops the
        // remainder. At density 2.0 this gives 36 / 4 = 9 px; at density 1.5 it gives 27 / 4 = 6
        // px.
        edgeThreshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, this
                .getResources().getDisplayMetrics()) / 4;
        super.onCreate(savedInstanceState);
        gameStreamPresenter.onCreate(savedInstanceState);
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Collapse the status bar panels on every focus change before Android O.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

            try {
                // Uses reflection because StatusBarManager is not public API. Any failure, such as
                // a missing service or method, is only logged, and focus handling goes on.
                Object statusBarService = this.getSystemService("statusbar");
                Class<?> statusBarManager = Class.forName("android.app.StatusBarManager");
                // SDK levels below 17 use the method name "collapse" and later ones use
                // "collapsePanels".
                Method method = statusBarManager.getMethod(Build.VERSION.SDK_INT < 17 ? "collapse" : "collapsePanels");
                method.setAccessible(true);
                method.invoke(statusBarService);
            } catch (Exception e1) {
                GSLog.info("statusbar setting Exception: " + e1.getMessage());
            }
        }

        if (this.gameStreamPresenter != null) {
            // Pointer capture is requested when the window gains focus and released when it loses
            // it, on every Android version.
            gameStreamPresenter.requestPointerCapture(hasFocus);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dl_activity_gamestream;
    }

    @Override
    protected void findViews() {
        rootView = (FrameLayout) findViewById(R.id.frame_root_view);
        streamViewScrollView = (StreamViewScrollView) findViewById(R.id.sessionScrollView);
        streamView = (StreamView) findViewById(R.id.sufaceView);
        viewStub = (ViewStub) findViewById(R.id.view_stub_mouse_mode_layer);
        settingMenu = (SettingMenuLayout) findViewById(R.id.setting_menu);

        // Pinch gestures go to PinchZoomListener, which zooms the stream view and moves the scroll
        // view to follow.
        streamView.setScaleGestureDetector(new ScaleGestureDetector(this, new PinchZoomListener()));
        streamView.setTouchScreenMode(touchScreenMode);
        streamView.setStreamViewListener(new StreamView.StreamViewListener() {
            // Last scaled position sent by a left touch or a move. onStreamViewMove builds its
            // relative delta from these values; right touches do not change them.
            int lastX = 0;
            int lastY = 0;

            @Override
            public void onStreamViewBeginTouch() {
                // Scrolling of the surrounding scroll view is turned off while a finger is on the
                // stream, so drags become mouse input rather than panning. onStreamViewEndTouch
                // turns it back on.
                streamViewScrollView.setScrollEnabled(false);
            }

            @Override
            public void onStreamViewEndTouch() {
                streamViewScrollView.setScrollEnabled(true);
            }

            @Override
            public void onStreamViewLeftTouch(int x, int y, boolean isDown, MotionEvent
                    pressEvent) {
                GSLog.info("--onStreamViewLeftTouch-> x = " + x + " y = " + y + " down = " +
                        isDown);
                // Touches outside the view's right and bottom bounds, or at negative coordinates,
                // are dropped before anything is sent.
                if (x < 0 || x > streamView.getRight() || y < 0 || y > streamView.getBottom()) {
                    return;
                }

                GSLog.info("-----onStreamViewLeftTouch----> e.getX() = " + pressEvent.getX() +
                        " e.getRawX() = " + pressEvent.getRawX() + " e.getY() = " +
                        pressEvent.getY() + " e.getRawY() = " + pressEvent.getRawY());
                // In full-screen mode every in-bounds touch is accepted. Otherwise the event must
                // fall inside the presenter's render rectangle, as checked by this mix of raw and
                // view-relative coordinates.
                if (streamView.isFullScreen() || !streamView.isFullScreen() && pressEvent
                        .getRawX() >= gameStreamPresenter.getRenderLeft() && pressEvent.getX() <=
                        gameStreamPresenter.getRenderRight() && pressEvent.getRawY() >=
                        gameStreamPresenter.getRenderTop() && pressEvent.getY() <=
                        gameStreamPresenter.getRenderBottom()) {
                    // The compound assignment narrows the product back to int, so any fractional
                    // part is dropped. For example, x = 100 with a render scale of 1.5 becomes
                    // 150.
                    x *= gameStreamPresenter.getRenderScaleX();
                    y *= gameStreamPresenter.getRenderScaleY();

                    GSLog.info("--onStreamViewLeftTouch-1-> x = " + x + " y = " + y + " down = " +
                            isDown);
                    lastX = x;
                    lastY = y;

                    // The local cursor image is hidden once a touch is taken as a click at that
                    // position.
                    mouseCursorView.setVisibility(View.INVISIBLE);

                    if (isDown) {
                        // On press, the absolute position is sent first with zero deltas. After a
                        // 35 ms pause on the calling thread, the button-down for code 1 is sent at
                        // the same point, so the press lands where the cursor was just placed.
                        gameStreamPresenter.getConnection().sendMousePosition(x, y, 8, false, 0.0f,
                                0.0f);
                        try {
                            Thread.sleep(35);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        gameStreamPresenter.getConnection().sendMouseButtonDown((byte) 1,
                                x, y);
                    } else {
                        // On release, the thread waits 40 ms before sending button-up for code 1
                        // at the scaled point.
                        try {
                            Thread.sleep(40);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        gameStreamPresenter.getConnection().sendMouseButtonUp((byte) 1,
                                x, y);
                    }
                }
            }

            @Override
            public void onStreamViewRightTouch(int x, int y, boolean isDown, MotionEvent
                    pressEvent) {
                GSLog.info("--onStreamViewRightTouch-> x = " + x + " y = " + y + " down = " +
                        isDown);
                // Besides the bounds check, the touch is dropped when the view is not full screen
                // and the event's view-relative x and y both equal its raw x and y.
                if (x < 0 || x > streamView.getRight() || y < 0 || y > streamView.getBottom() ||
                        !streamView.isFullScreen() && pressEvent.getX() == pressEvent.getRawX()
                        && pressEvent.getY() == pressEvent.getRawY()) {
                    return;
                }
                x *= gameStreamPresenter.getRenderScaleX();
                y *= gameStreamPresenter.getRenderScaleY();

                GSLog.info("--onStreamViewRightTouch-1-> x = " + x + " y = " + y + " down = " +
                        isDown);

                // Same sequence as the left touch, but with button code 1 replaced by 3 and
                // without updating lastX/lastY or hiding the cursor.
                if (isDown) {
                    gameStreamPresenter.getConnection().sendMousePosition(x, y, 8, false, 0.0f, 0.0f);
                    try {
                        Thread.sleep(35);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    gameStreamPresenter.getConnection().sendMouseButtonDown((byte) 3, x,
                            y);
                } else {
                    try {
                        Thread.sleep(40);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    gameStreamPresenter.getConnection().sendMouseButtonUp((byte) 3, x,
                            y);
                }
            }

            @Override
            public void onStreamViewMove(int x, int y) {
                x *= gameStreamPresenter.getRenderScaleX();
                y *= gameStreamPresenter.getRenderScaleY();
                // The delta is measured from the last sent position. If the last position was
                // (100, 50) and the scaled move is (110, 45), the call sends absolute (110, 45)
                // with deltas (10, -5).
                int distanceX = x - lastX;
                int distanceY = y - lastY;
                lastX = x;
                lastY = y;
                gameStreamPresenter.getConnection().sendMousePosition(x, y, 8, false, distanceX, distanceY);
            }

            @Override
            public void onStreamViewScroll(boolean down) {
                GSLog.info("--onStreamViewScroll-> down = " + down);
                // Scrolling down is sent as -1 and scrolling up as +1, one step for each callback.
                gameStreamPresenter.getConnection().sendMouseScroll(down ?
                        (byte) -1 : (byte) 1);
            }

            @Override
            public void onShowKeyboard() {
                gameStreamPresenter.showWordKeyboard(true);
            }
        });
        // The stream view takes focus so key events reach the activity and presenter while
        // streaming.
        streamView.requestFocus();

        networkSpeedView = (NetworkSpeedView) findViewById(R.id.networkSpeedView);
        frameLoading = (FrameLayout) findViewById(R.id.frame_start_connect_loading);
        tvLoadingTips = (TextView) findViewById(R.id.frame_start_connect_loading_tips);
        startConnectInfo = (TextView) findViewById(R.id.tv_start_connect_info);
        notificationView = (NotificationMessageView) findViewById(R.id
                .notification_message_view);
        customMarquee = (CustomMarqueTextView) findViewById(R.id.tv_custom_marquee);
        wordKeyboard = (WordKeyboard) findViewById(R.id.dl_word_keyboard);
        remoteControlMainLayout = (FrameLayout) findViewById(R.id
                .dl_gamestream_virtual_keyboard_main);
        remoteControlLayout = (RelativeLayout) findViewById(R.id.dl_gamestream_virtual_keyboard);
        // Both keyboard helpers get the cached fragment manager from getGsFragmentManager.
        officalKeyboardViewHelper = new KeyboardPageFactory(this, remoteControlLayout, getGsFragmentManager());

        customGameKeyboardRoot = (RelativeLayout) findViewById(R.id
                .dl_gamestream_custom_game_keyboard);
        customGameKeyboard = new CustomGameKeyboard(this, customGameKeyboardRoot,
                getGsFragmentManager());
        fastLoginTipView = findViewById(R.id.dl_game_fast_login_tip);
        mouseCursorView = (ImageView) findViewById(R.id.iv_mouse_cursor);
        GlRendererPreferences glPrefs = GlRendererPreferences.load(GameStreamActivity.this);
        // The GL probe runs only when no renderer string is stored yet or the stored build
        // fingerprint differs from the current one, so it runs once per system build.
        if (!glPrefs.fingerprint.equalsIgnoreCase(Build.FINGERPRINT) || glPrefs.renderer
                .isEmpty()) {
            // Create a GL view to allow us to query the renderer string
            FrameLayout parent = (FrameLayout) this.findViewById(android.R.id.content);
            // A GLSurfaceView creates a GL context on its own render thread, which is needed for
            // glGetString to return the renderer name.
            GLSurfaceView surfaceView = new GLSurfaceView(this);
            surfaceView.setRenderer(new GLSurfaceView.Renderer() {

                @Override
                public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                    // Runs on the GL thread with a GL context.
                    glPrefs.renderer = gl.glGetString(GL10.GL_RENDERER);
                    // The fingerprint is stored together with the renderer so the check above
                    // skips the probe on later launches on the same build.
                    glPrefs.fingerprint = Build.FINGERPRINT;
                    glPrefs.save();
                    GSLog.info("Fetched GL Renderer: " + glPrefs.renderer);

                    // Remove the probe view once the renderer is known.
                    GameStreamActivity.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                parent.removeView(surfaceView);
                            }
                        }
                    });
                }

                @Override
                public void onSurfaceChanged(GL10 gl, int width, int height) {
                }

                @Override
                public void onDrawFrame(GL10 gl) {
                }
            });
            // Adding at index 0 places the probe behind all existing content. Its draw callbacks
            // are empty.
            parent.addView(surfaceView, 0);
        }

    }

    @Override
    protected void initViews() {
        // 获取屏幕尺寸
        getWindowManager().getDefaultDisplay().getSize(mPoint);

        GSLog.info("-------> mPoint.x = " + mPoint.x + " ,mPoint.y = " + mPoint.y);
        // The mouse-mode chooser layer is inflated from its ViewStub only when this flag is false;
        // otherwise the stub is never inflated and mouseModeLayer stays null.
        boolean showGuide = SPController.getInstance().getBooleanValue
                ("key_guide_suspension_ball_view", false);
        if (!showGuide) {
            mouseModeLayer = (MouseModeLayer) viewStub.inflate();
            mouseModeLayer.setOnMouseModeLayerListener(new MouseModeLayer
                    .OnMouseModeSelectListener() {
                @Override
                public void onSelectMouseMode(boolean isMouseMode) {
                    // 设置模式
                    SPController.getInstance().setBooleanValue("key_mouse_mode",
                            isMouseMode);
                    // The choice is saved first, then applied to the view, then the guide dialog
                    // is shown, and last the chooser is hidden.
                    setMouseMode(isMouseMode);
                    // 弹出新手引导框
                    gameStreamPresenter.showGuideDialog();
                    mouseModeLayer.setVisibility(View.GONE);
                }
            });
        }
        // Posted so the cursor is placed after layout. On a 1920x1080 display it starts at (1152,
        // 648), which is 60% of each dimension.
        mouseCursorView.post(new Runnable() {

            @Override
            public void run() {
                mouseCursorView.setX(mPoint.x * .6f);
                mouseCursorView.setY(mPoint.y * .6f);
            }
        });

        networkSpeedView.init(this);
        // Posted so the badge's measured size is known. The default x is half the screen width
        // minus the badge width, for example 960 - 200 = 760 on a 1920-wide display; the default y
        // is 0.
        networkSpeedView.post(new Runnable() {
            @Override
            public void run() {
                // 获取上次显示的坐标
                float x = Float.valueOf(SPController.getInstance().getString(
                        "key_network_speedview_position_x", String.valueOf(mPoint.x
                        * .5f - networkSpeedView.getMeasuredWidth())));
                float y = Float.valueOf(SPController.getInstance().getString(
                        "key_network_speedview_position_y", String.valueOf(0)));
                // Saved coordinates are clamped to keep the badge on screen. x is clamped to 0
                // first and then to the right edge, so a badge wider than the screen can end up at
                // a negative x. y is clamped to the bottom first and then to 0, so it never ends
                // up negative.
                if (x <= 0) {
                    x = 0;
                }
                if (networkSpeedView.getMeasuredWidth() + x > mPoint.x) {
                    x = mPoint.x - networkSpeedView.getMeasuredWidth();
                }
                if (networkSpeedView.getMeasuredHeight() + y >= mPoint.y) {
                    y = mPoint.y - networkSpeedView.getMeasuredHeight();
                }
                if (y <= 0) {
                    y = 0;
                }
                networkSpeedView.setX(x);
                networkSpeedView.setY(y);
            }
        });
        // The listener gets edgeThreshold and sends taps to the presenter's setting menu; drag
        // handling is left to TouchGestureListener.
        networkSpeedView.setOnTouchListener(new TouchGestureListener(networkSpeedView,
                edgeThreshold, new TouchGestureListener.OnClickedListener() {

            @Override
            public void onClicked() {
                // 网络信息点击
                gameStreamPresenter.openSettingMenu();
            }
        }));
        networkSpeedView.setOnNetworkInfoListener(new NetworkSpeedView.NetworkInfoListener() {
            @Override
            public void refreshNetworkDelay(final String delayMsg, final int delay) {
                // These callbacks are posted to the UI thread, and monitorView is null-checked
                // because it is only created when monitoring is first turned on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (monitorView != null) {
                            monitorView.refreshRtt(delayMsg, delay);
                        }
                    }
                });
            }

            @Override
            public void refreshNetworkSpeed(final String netSpeedStr, final int netSpeed) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (monitorView != null) {
                            monitorView.refreshNetworkSpeed(netSpeedStr, netSpeed);
                        }
                    }
                });
            }
        });

        // Generic motion events, such as mouse or joystick input, on the stream view go straight
        // to the presenter.
        streamView.setOnGenericMotionListener(new View.OnGenericMotionListener() {
            @Override
            public boolean onGenericMotion(View v, MotionEvent event) {
                return gameStreamPresenter.handleGenericMotionEvent(event);
            }
        });
        customMarquee.setTextColor(Color.WHITE);

        // 实时监控界面显示设置
        boolean isEnabelRealTimeMonitoring = SPController.getInstance().getBooleanValue
                ("key_enabel_reel_time_monitoring", false);
        // Restores the saved monitor setting. enableMonitorView writes the same value back to
        // preferences.
        enableMonitorView(isEnabelRealTimeMonitoring);
    }

    @Override
    protected boolean toggleOverridePendingTransition() {
        return false;
    }

    @Override
    public StreamView getStreamView() {
        return streamView;
    }

    @Override
    public NetworkSpeedView getNetSpeedView() {
        return networkSpeedView;
    }

    @Override
    public CustomMarqueTextView getCMTView() {
        return customMarquee;
    }

    @Override
    public WordKeyboard getWordKeyboard() {
        return wordKeyboard;
    }

    @Override
    public KeyboardPageFactory getOfficalKeyboardViewHelper() {
        return officalKeyboardViewHelper;
    }

    @Override
    public CustomGameKeyboard getCustomGameboard() {
        return customGameKeyboard;
    }

    @Override
    public void setVirtualKeyboardVisibility(int visibility) {
        remoteControlLayout.setVisibility(visibility);
    }

    @Override
    public void setVirtualKeyboardMainVisibility(int visibility) {
        remoteControlMainLayout.setVisibility(visibility);
    }

    @Override
    public void setNetDelay(int netDelay) {
        if (networkSpeedView != null) {
            networkSpeedView.setNetworkDealy(netDelay);
        }
    }

    @Override
    public void hideLoadingView() {
        // Visibility changes are posted with runOnUiThread so the presenter can call these methods
        // from any thread.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                frameLoading.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void showLoadingView() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                frameLoading.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void setLoadingTips(final String tips) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (tvLoadingTips != null) {
                    tvLoadingTips.setText(tips);
                }
            }
        });
    }

    @Override
    public void setStartConnectedInfo(final String info) {
        // The connection info text is shown only in develop mode, and empty strings are ignored.
        if (AppInfo.isDevelopMode() && !TextUtils.isEmpty(info)) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startConnectInfo.setText(info);
                }
            });
        }
    }

    @Override
    public void showNotifyMsg(String msg) {
        notificationView.show(msg);
    }

    @Override
    public void notifyMouseCursor(final Bitmap cursor, final int type, final int moveToX, final
    int moveToY) {
        // In touch-screen mode every cursor update is ignored, so the cursor view keeps the GONE
        // state that setMouseMode gave it.
        if (touchScreenMode) {
            return;
        }
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Types 3 and 4 both hide the cursor view; type 3 sets cursorHidden to false and
                // type 4 sets it to true. Types 1 and 2 show the view and update its offset and
                // image. Any other type changes nothing.
                if (type == 3) {
                    if (null != mouseCursorView) {
                        if (mouseCursorView.getVisibility() != View.GONE) {
                            mouseCursorView.setVisibility(View.GONE);
                        }
                    }
                    GameStreamActivity.cursorHidden = false;

                } else if (type == 4) {
                    if (null != mouseCursorView) {
                        if (mouseCursorView.getVisibility() != View.GONE) {
                            mouseCursorView.setVisibility(View.GONE);
                        }
                    }
                    GameStreamActivity.cursorHidden = true;

                } else if (type == 1 || type == 2) {
                    GameStreamActivity.cursorHidden = false;
                    if (null != mouseCursorView && mouseCursorView.getVisibility() != View
                            .VISIBLE) {
                        mouseCursorView.setVisibility(View.VISIBLE);
                    }

                    // A position of (0, 0) clears all margins. Any other position sets the left
                    // and top margins to its negation, so moveToX 12 and moveToY 4 give margins of
                    // -12 and -4.
                    if (moveToX == 0 && moveToY == 0) {
                        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) mouseCursorView
                                .getLayoutParams();
                        param.leftMargin = 0;
                        param.rightMargin = 0;
                        param.topMargin = 0;
                        param.bottomMargin = 0;
                        param.gravity = Gravity.NO_GRAVITY;
                        mouseCursorView.setLayoutParams(param);

                    } else {
                        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) mouseCursorView
                                .getLayoutParams();
                        param.leftMargin = -moveToX;
                        param.rightMargin = 0;
                        param.topMargin = -moveToY;
                        param.bottomMargin = 0;
                        param.gravity = Gravity.NO_GRAVITY;
                        mouseCursorView.setLayoutParams(param);
                    }

                    // A null bitmap keeps the current image. Otherwise the old bitmap is recycled
                    // before the new one is set, and the view stops referring to it once
                    // setImageBitmap runs.
                    if (cursor != null) {
                        if (mouseCursorView.getDrawable() != null && mouseCursorView.getDrawable()
                                instanceof BitmapDrawable) {
                            Bitmap oldbmp = ((BitmapDrawable) mouseCursorView
                                    .getDrawable()).getBitmap();
                            // Recycle the previous cursor bitmap before replacing it.
                            if (oldbmp != null && !oldbmp.isRecycled()) {
                                oldbmp.recycle();
                            }
                        }
                        mouseCursorView.setImageBitmap(cursor);
                    }
                }
            }
        });
    }

    @Override
    public View getMouseCursor() {
        return mouseCursorView;
    }

    @Override
    public void refreshResolution(String resoluton) {
        if (monitorView != null) {
            monitorView.refreshResolution(resoluton);
        }
    }

    @Override
    public void refreshFps(String fpsStr, int fps) {
        if (monitorView != null) {
            monitorView.refreshFps(fpsStr, fps);
        }
    }

    @Override
    public void refreshHwLatency(String latencyStr, int latency) {
        if (monitorView != null) {
            monitorView.refreshHwLatency(latencyStr, latency);
        }
    }

    @Override
    public void refreshPacketLossRate(String lossRateStr, int lossRate) {
        if (monitorView != null) {
            monitorView.refreshPacketLossRate(lossRateStr, lossRate);
        }
    }

    @Override
    public void enableMonitorView(boolean enabled) {
        // The requested state is saved on every call, whether the view is being enabled or
        // disabled.
        SPController.getInstance().setBooleanValue("key_enabel_reel_time_monitoring",
                enabled);
        if (enabled) {
            // The monitor view is built lazily and kept after that; disabling it, or closing it
            // from its own close button, only hides it.
            if (monitorView == null) {
                monitorView = new MonitorView(this);
                monitorView.setOnMonitorViewCloseListener(new MonitorView.CloseListener() {
                    @Override
                    public void onCloseMonitorView() {
                        // Closing from the view hides it and saves false, without calling
                        // enableMonitorView(false) on it.
                        monitorView.setVisibility(View.GONE);
                        SPController.getInstance().setBooleanValue
                                ("key_enabel_reel_time_monitoring", false);
                    }
                });
                monitorView.enableMonitorView(true);
                // Left padding equal to the notch size stops the monitor text from sitting under a
                // display cutout.
                monitorView.setPadding(gameStreamPresenter.getNotchSize(), 0, 0, 0);
                // Inserted below the last two children of the root, so those two stay drawn on
                // top. For example, with 5 children it goes in at index 3.
                rootView.addView(monitorView, rootView.getChildCount() - 2);
            }
            monitorView.enableMonitorView(true);
            monitorView.setVisibility(View.VISIBLE);

        } else {
            if (monitorView != null) {
                monitorView.enableMonitorView(enabled);
                monitorView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showToast(String msg, int duration) {
        // Toasts are skipped once the activity is finishing.
        if (!isFinishing()) {
            ToastUtil.getInstance().show(msg, duration);
        }
    }

    @Override
    public void showFastLoginTipsView() {
        fastLoginTipView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideFastLoginTipsView() {
        fastLoginTipView.setVisibility(View.GONE);
    }

    @Override
    public SettingMenuLayout getSettingMenu() {
        return settingMenu;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The presenter stops after the framework's own onStop has run.
        gameStreamPresenter.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        gameStreamPresenter.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Input resumes and the gyroscope listener is registered in onResume, and onPause undoes
        // both, so sensor callbacks arrive only while the activity is in the foreground.
        gameStreamPresenter.startInput();
        GyroscopeManager.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        cursorHidden = false;
        gameStreamPresenter.onPause();
        GyroscopeManager.getInstance().unregister(this);
    }

    @Override
    protected void onDestroy() {
        // The static flag and presenter teardown run before super.onDestroy, while the activity is
        // still fully alive.
        cursorHidden = false;
        gameStreamPresenter.onDestory();
        super.onDestroy();
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // Unhandled generic motion falls back to the framework handler.
        boolean handled = gameStreamPresenter.handleGenericMotionEvent(event);
        if (handled) {
            return true;
        }
        return super.onGenericMotionEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In touch-screen mode raw touches go straight to the stream view, and the presenter's
        // handlers are skipped.
        if (touchScreenMode) {
            return streamView.onTouchEvent(event);
        }

        // The short-circuit means handleTouchEvent runs only when the generic-motion handler
        // returns false. Unhandled events return false without calling super.
        boolean handled = gameStreamPresenter.handleGenericMotionEvent(event) ||
                gameStreamPresenter.handleTouchEvent(event);
        if (handled) {
            return true;
        }
        return false;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Each key callback asks the presenter first and falls back to the framework only when the
        // presenter declines the event.
        boolean handled = gameStreamPresenter.handleKeyDown(event);
        if (handled) {
            return handled;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = gameStreamPresenter.handleKeyUp(event);
        if (handled) {
            return handled;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        boolean handled = gameStreamPresenter.handleKeyMultiple(keyCode, repeatCount, event);
        if (handled) {
            return handled;
        }
        return super.onKeyMultiple(keyCode, repeatCount, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed to the presenter's projection handler after the
        // framework's handling, whatever the request code.
        gameStreamPresenter.onProjectionResult(requestCode, resultCode, data);
    }

    //Launch GameStreamActivity
    public static void launchForGameStreamActivity(@NonNull Context targetContext, @NonNull GStreamApp
            gStreamApp) {
        // All four ports must be nonzero and all six strings must be non-empty. Otherwise a
        // missing-parameters toast is shown and the activity is not started.
        if (gStreamApp.getAudioPort() == 0 || gStreamApp.getVideoPort() == 0 || gStreamApp
                .getControlPort() == 0 || gStreamApp.getTestNetDelayPort() == 0 || TextUtils
                .isEmpty(gStreamApp.getCid()) || TextUtils.isEmpty(gStreamApp.getcType()) ||
                TextUtils.isEmpty(gStreamApp.getSessionKey()) || TextUtils.isEmpty(gStreamApp
                .getHost()) || TextUtils.isEmpty(gStreamApp.getUserName()) || TextUtils.isEmpty
                (gStreamApp.getTourists())) {
            ToastUtil.getInstance().show(targetContext.getResources().getString(R.string
                    .dl_exception_missing_parameters));
            return;
        }
        GSCache.init(targetContext);
        // These static settings are written before the activity starts, so the new session reads
        // them. A getGameAssistantEnable value of 0 disables the assistant, and any other value
        // leaves it enabled.
        AppConfig.userName = gStreamApp.getUserName();
        AppConfig.gameAssistantDisabled = gStreamApp.getGameAssistantEnable() == 0 ? true : false;
        Intent intent = new Intent(targetContext, GameStreamActivity.class);
        // The extra key must match the one getGStreamApp reads back from the intent.
        intent.putExtra("com.lornelia.gamestream.KEY_GSTREAM_KEY", gStreamApp);
        targetContext.startActivity(intent);
    }

    @Override
    public GStreamApp getGStreamApp() {
        Intent intent = getIntent();
        GStreamApp gStreamApp = intent.getParcelableExtra("com.lornelia.gamestream.KEY_GSTREAM_KEY");
        return gStreamApp;
    }

    @Override
    public FragmentManager getGsFragmentManager() {
        // The support fragment manager is looked up once and cached. findViews calls this while
        // building both keyboard helpers.
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        return fragmentManager;
    }

    @Override
    public void setCustomKeyboardVisibility(int visibility) {
        customGameKeyboardRoot.setVisibility(visibility);
    }

    /**
     * 设置鼠标模式
     */
    public void setMouseMode(boolean isMouseMode) {
        // Mouse mode means not touch-screen mode. Turning touch-screen mode on hides the cursor,
        // and notifyMouseCursor then ignores updates until mouse mode returns.
        touchScreenMode = !isMouseMode;
        streamView.setTouchScreenMode(touchScreenMode);
        if (touchScreenMode) {
            mouseCursorView.setVisibility(View.GONE);
        }
    }

    private class PinchZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        /**
         * Running zoom factor kept across gestures, so a new pinch continues from the last zoom
         * level.
         */
        private float currentScale = 1.0F;

        private PinchZoomListener() {
        }

        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Scrolling is paused during a pinch so the scroll view does not also pan. onScaleEnd
            // turns it back on.
            GameStreamActivity.this.streamViewScrollView.setScrollEnabled(false);
            return true;
        }

        public boolean onScale(ScaleGestureDetector detector) {
            // The factor compounds and is then clamped to the range from 1 to
            // StreamView.scaleLimit. For example, 1.2 times 1.1 gives 1.32.
            this.currentScale *= detector.getScaleFactor();
            this.currentScale = Math.max(1.0F, Math.min(this.currentScale, StreamView.scaleLimit));
            GameStreamActivity.this.streamView.setZoom(this.currentScale);
            // The scroll is adjusted only when the zoom is strictly between its limits, so a
            // clamped gesture does not shift the view.
            if (!GameStreamActivity.this.streamView.isAtMinZoom() && !GameStreamActivity
                    .this.streamView.isAtMaxZoom()) {
                float oldSx = (float) GameStreamActivity.this.streamViewScrollView.getScrollX() *
                        detector.getScaleFactor();
                float oldSy = (float) GameStreamActivity.this.streamViewScrollView.getScrollY() *
                        detector.getScaleFactor();
                float newSx = (GameStreamActivity.this.streamViewScrollView.getScrollX()
                        + detector.getFocusX()) * detector.getScaleFactor();
                float newSy = (GameStreamActivity.this.streamViewScrollView.getScrollY()
                        + detector.getFocusY()) * detector.getScaleFactor();
                // The terms simplify to focus times (factor - 1), which keeps the point under the
                // fingers in place. A focus x of 500 with factor 1.1 scrolls by 50 px.
                int scrollOffsetX = (int) (newSx - oldSx - detector.getFocusX());
                int scrollOffsetY = (int) (newSy - oldSy - detector.getFocusY());
                GameStreamActivity.this.streamViewScrollView.scrollBy(scrollOffsetX,
                        scrollOffsetY);
            }
            return true;
        }

        public void onScaleEnd(ScaleGestureDetector detector) {
            GameStreamActivity.this.streamViewScrollView.setScrollEnabled(true);
        }
    }
    
}
