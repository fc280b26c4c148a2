/*
 * Runs one remote game streaming session for GameStreamActivity. onCreate sets up the window, the
 * video decoder, the NvConnection and every input source, and surfaceCreated starts the connection
 * once the stream view's surface exists. Touch, mouse, keyboard, Bluetooth gamepad, gyroscope and
 * on-screen keyboard input mostly end in calls on the shared connection. Cursor positions go
 * through one mapping from the centered render rectangle (renderLeft to renderBottom) to stream
 * coordinates via scaleX and scaleY. Connection callbacks drive the loading view, the connection
 * log, reconnects, server auto repair and billing dialogs; onStop ends the session and finishes
 * the activity, and onDestory releases listeners, receivers, dialogs and the gamepad.
 */
package com.lornelia.gamestream.core.ui.gamestream;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.hardware.input.InputManager;
import android.media.AudioManager;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.obdelia.bluetooth.ConnectionListener;
import com.obdelia.bluetooth.BluetoothGamepad;
import com.obdelia.bluetooth.KeyBoardMouseEvent;
import com.obdelia.bluetooth.KeyBoardMouseListener;
import com.obdelia.bluetooth.MotionListener;
import com.lornelia.base.BasePresenter;
import com.lornelia.base.communication.nvstream.NvConnection;
import com.lornelia.base.communication.nvstream.NvConnectionConfig;
import com.lornelia.base.communication.nvstream.StreamStageListener;
import com.lornelia.base.communication.nvstream.av.video.VideoDecoder;
import com.lornelia.base.communication.nvstream.exception.NvDisconnectException;
import com.lornelia.base.communication.nvstream.exception.NvStreamException;
import com.lornelia.base.communication.nvstream.http.GStreamApp;
import com.lornelia.base.communication.nvstream.http.NvApp;
import com.lornelia.base.components.AppInfo;
import com.lornelia.base.db.SPController;
import com.lornelia.base.util.GsonHelper;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.lornelia.base.widget.CustomKeyboard;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.DLLogUtil;
import com.lornelia.dlbaselib.util.JsonUtil;
import com.lornelia.games.analysis.DLAnalysisAgent;
import com.lornelia.games.preferences.StreamPreferences;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.config.AppConfig;
import com.lornelia.gamestream.core.api.SiteApi;
import com.lornelia.gamestream.core.api.listener.OnRepairServerListener;
import com.lornelia.gamestream.core.bean.GameAccountInfo;
import com.lornelia.gamestream.core.bean.LifeCycleBean;
import com.lornelia.gamestream.core.bean.StatisticsUser;
import com.lornelia.gamestream.core.bean.TypeGameAccountList;
import com.lornelia.gamestream.core.binding.PlatformBinding;
import com.lornelia.gamestream.core.binding.input.GameInputHandler;
import com.lornelia.gamestream.core.binding.input.InputEventListener;
import com.lornelia.gamestream.core.binding.input.KeyTranslator;
import com.lornelia.gamestream.core.binding.input.KeyboardMouseTranslator;
import com.lornelia.gamestream.core.binding.input.TouchHandler;
import com.lornelia.gamestream.core.binding.input.capture.InputCaptureManager;
import com.lornelia.gamestream.core.binding.input.capture.InputCaptureProvider;
import com.lornelia.gamestream.core.binding.input.listener.InputStateListener;
import com.lornelia.gamestream.core.binding.input.driver.USBDriverService;
import com.lornelia.gamestream.core.binding.input.virtual_controller.VirtualController;
import com.lornelia.gamestream.core.binding.video.MediaCodecDecoderRenderer;
import com.lornelia.gamestream.core.binding.video.VideoDecoderInitializer;
import com.lornelia.gamestream.core.binding.video.VideoDecoderRenderer;
import com.lornelia.gamestream.core.computers.IdentityManager;
import com.lornelia.gamestream.core.io.im.BaseIMRes;
import com.lornelia.gamestream.core.io.sessionapp.GetMerryGoRoundRes;
import com.lornelia.gamestream.core.io.sessionapp.RepairServerRes;
import com.lornelia.gamestream.core.task.SaveScreenCutTask;
import com.lornelia.gamestream.core.task.SendGameAccountTask;
import com.lornelia.gamestream.core.task.StatisticsSendTask;
import com.lornelia.gamestream.core.tools.ImageUtils;
import com.lornelia.gamestream.core.ui.dialog.ConsumptionDialog;
import com.lornelia.gamestream.core.ui.dialog.DiscountPeriodDialog;
import com.lornelia.gamestream.core.ui.dialog.ExitRemindDialog;
import com.lornelia.gamestream.core.ui.dialog.GuideNextDialog;
import com.lornelia.gamestream.core.ui.dialog.GuideSuspendDialog;
import com.lornelia.gamestream.core.ui.dialog.QuitSessionDialog;
import com.lornelia.gamestream.core.ui.dialog.RechargeDialog;
import com.lornelia.gamestream.core.ui.dialog.RestartDialog;
import com.lornelia.gamestream.core.ui.dialog.ShareImageDialog;
import com.lornelia.gamestream.core.ui.dialog.StopUsingDialog;
import com.lornelia.gamestream.core.utils.CommonUtils;
import com.lornelia.gamestream.core.utils.GSDialog;
import com.lornelia.gamestream.core.utils.GSLog;
import com.lornelia.gamestream.core.utils.NotchScreenUtil;
import com.lornelia.gamestream.core.widget.settingmenu.SettingMenuLayout;
import com.lornelia.gamestream.core.widget.streamview.StreamView;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.VirtualKeyboardCall;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.VirtualKeyboardMainFragment;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.OfficalKeyboard;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.event.KeyboardTypeEvent;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.CustomGameKeyboard;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.gyroscope.GyroscopeManager;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.helper.KeyboardPageFactory;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.helper.KeyboardView;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.helpers.DisplayHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GameStreamPresenter implements SurfaceHolder.Callback, View.OnSystemUiVisibilityChangeListener, BasePresenter,
        StreamStageListener, InputEventListener, InputStateListener {

    private final GameStreamActivity activity;
    private final GameStreamView gameView;
    /**
     * Static, so it outlives this presenter. The constructor clears it, and notifyMessage sets it
     * for a type 1 notice with a value from 31 to 60. Once it is set, connectionTerminated shows
     * the stop-using dialog instead of its error handling.
     */
    public static boolean timeWarningShown = false;

    /**
     * Shared screen size filled by initWindow. initConnection sends it as the remote size, and
     * onSizeChanged and stretchVideo derive the render rectangle and scale factors from it, so
     * initWindow has to run before them.
     */
    public static DisplayMetrics screenMetrics2 = new DisplayMetrics();
    /**
     * Combines the screen-to-render scale with the stream view's current zoom; for scaleX 1.2 and
     * zoom 2 the result is 2.4.
     */
    float getRenderScaleX() {
        float render_scale_x = this.scaleX * gameView.getStreamView().getZoom();
        return render_scale_x;
    }
    float getRenderScaleY() {
        float render_scale_y = this.scaleY * gameView.getStreamView().getZoom();
        return render_scale_y;
    }
    /**
     * The four render edges are screen pixels set in onSizeChanged. Cursor positions are clamped
     * to them, and the left and top values are subtracted before scaling.
     */
    int getRenderLeft(){
        return this.renderLeft;
    }
    int getRenderRight(){
        return this.renderRight;
    }
    int getRenderTop(){
        return this.renderTop;
    }
    int getRenderBottom(){
        return this.renderBottom;
    }
    int getNotchSize(){
        return this.notchSize;
    }

    /**
     * Screenshot state. The manager is fetched in the constructor on Lollipop and later, and the
     * result code and Intent come from onProjectionResult. The projection, virtual display and
     * image reader are created on the first capture and reused after that.
     */
    private MediaProjectionManager projectionManager;
    private MediaProjection mediaProjection;
    private VirtualDisplay virtualDisplay;
    private int screenDensity;
    private int projectionResultCode;
    private Intent projectionIntent;
    private ImageReader imageReader;
    private GStreamApp streamApp;
    private ShareImageDialog shareImageDialog;
    private RestartDialog restartDialog;
    private ExitRemindDialog remindDialog;
    private StopUsingDialog stopUsingDialog;
    private ConsumptionDialog consumptionDialog;
    private RechargeDialog rechargeDialog;
    private QuitSessionDialog quitSessionDialog;
    private DiscountPeriodDialog discountPeriodDialog;
    private VirtualKeyboardMainFragment mainKeyboardFragment;
    private GuideSuspendDialog guideSuspendDialog;
    private GuideNextDialog guideNextDialog;
    private CustomGameKeyboard customGameboard;
    private KeyboardView officalKeyboardView;
    private VirtualKeyboardCall virtualKeyboardCall;
    /**
     * Bit set of held modifiers kept by handleMagicKeyCombo: 0x01 shift, 0x02 control, 0x04 alt.
     * It is passed as the modifier byte with every sendKeyboardInput call from the soft keyboard,
     * gamepad and listener paths.
     */
    private int modifierState = 0;

    /**
     * Cutout size from the vendor checks in initWindow. stretchVideo subtracts it from the render
     * width, and initWindow uses it to choose which display metrics to read.
     */
    private int notchSize;
    private InputCaptureProvider inputCapture;
    private CountDownTimer repairTimer;
    private OnRepairServerListener repairListener;
    /**
     * Gates every input grab in enableCapture and connectionStarted.
     */
    private boolean captureAllowed = true;
    private int videoFlags = 0;
    private boolean hintShown = false;

    private Timer mouseTimer;
    /**
     * Set when a termination carries error code 201. From then on connectionTerminated returns at
     * once, so later failures raise no further dialogs.
     */
    private boolean fatalError = false;
    private StreamPreferences preferences;
    /**
     * Text of the connection stages shown on the loading view. It is cleared before each restart,
     * in disconnect and in the repair listener, so a new attempt starts with an empty log.
     */
    private StringBuilder connectionLog = new StringBuilder();
    private NvConnection connection;

    private BluetoothGamepad gamepadManager = null;
    /**
     * Updated from the gamepad connection callback. startInput connects only while it is false,
     * and onDestory calls disconnect only while it is true.
     */
    public boolean gamepadConnected = false;
    private WifiManager.WifiLock wifiLock;

    /**
     * Toggled by toggleCaptureRunnable after Ctrl+Shift+Z. While it is false, handleKeyDown and
     * handleKeyUp drop translated keys instead of sending them.
     */
    private boolean captureEnabled = true;

    private GameInputHandler inputHandler;

    private BroadcastReceiver imReceiver;

    private VideoDecoderRenderer decoderRenderer;
    /**
     * Index 0 serves one-finger gestures and index 1 two-finger gestures, chosen in
     * handleTouchEvent by pointer count minus one. initConnection fills the array.
     */
    private final TouchHandler[] touchHandlers = new TouchHandler[2];

    /**
     * Time of the last reconnect attempt made by disconnect(true). Another request within 5 s of
     * it stops reconnecting and asks the user to check other devices.
     */
    private long lastConnectFailTime;
    /**
     * Set when notifyMessage gets type 2. Like timeWarningShown, it turns any later termination
     * into the stop-using dialog.
     */
    private boolean sessionKicked;
    private VirtualController virtualController;
    /**
     * Cursor position used only by the gamepad right stick path; the other pointer paths start
     * from the mouse cursor view's own position.
     */
    private float cursorX = 0.0F;
    private float cursorY = 0.0F;
    private Point touchArea = new Point();
    /**
     * Set by cleanup; once it is true, notifyDiscountPeriod stops posting discount dialogs.
     */
    private boolean streamEnded = false;
    /**
     * Posted on the EventBus by cleanup so subscribers learn that the session stopped.
     */
    private LifeCycleBean lifeCycle = new LifeCycleBean(LifeCycleBean.STOP_CYCLE);
    private long startTime = System.currentTimeMillis();

    /**
     * Keeps the activity and view, fetches the projection manager where the API exists, records
     * the density used for the screenshot virtual display, and loads the format string for error
     * codes in termination dialogs.
     */
    GameStreamPresenter(GameStreamActivity activity1, GameStreamView gameView1) {
        // Cleared here because the static value persists from any earlier presenter in the same
        // process.
        this.timeWarningShown = false;
        this.sessionKicked = false;
        this.activity = activity1;

        this.gameView = gameView1;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.projectionManager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        }
        DisplayMetrics metrics = new DisplayMetrics();
        activity1.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        this.screenDensity = metrics.densityDpi;
        // Used with String.format and the integer error code in every termination dialog.
        errorCodeFormat = activity.getResources().getString(R.string.dl_error_code_format);
    }

    private String errorCodeFormat;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters. initWindow fills screenMetrics2 and the render size. initDecoder
        // creates decoderRenderer and preferences, which initConnection reads. initConnection
        // creates connection and streamApp, which checkFastLogin, initVirtualController,
        // initGamepad, the gyroscope listener and sendStatistics rely on.
        initWindow();
        acquireWifiLock();
        initDecoder();
        initConnection();

        checkFastLogin();

        initVirtualController();

        initWordKeyboard();

        initGamepad();

        initGyroscope();
        sendStatistics();

        // Registration lets showKeyboard receive KeyboardTypeEvent on the main thread; onDestory
        // unregisters it.
        EventBus.getDefault().register(this);

        // Receives marquee updates as JSON through the local broadcast. Malformed payloads are
        // swallowed, and empty or missing marquee lists leave the current marquee unchanged.
        // Billing pushes (time running out, recycling, balance) show their text as a notice.
        imReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The IM action carries a JSON marquee list under its value extra; the other
                // action carries a plain message string that is shown as a notice.
                if ("com.lornelia.gamestream.KEY_GAMESTREAM_IM_BROADCAST_ACTION".equals(intent.getAction())) {
                    String json1 = intent.getStringExtra("com.lornelia.gamestream.KEY_GAMESTREAM_IM_BROADCAST_VALUE");
                    try {
                        Type type1 = new TypeToken<BaseIMRes<GetMerryGoRoundRes.GetMerryGoRoundResponse>>() {
                        }.getType();
                        BaseIMRes<GetMerryGoRoundRes.GetMerryGoRoundResponse> marqueeListRes = GsonHelper.getGson().fromJson(json1, type1);
                        if (marqueeListRes.getData() != null && marqueeListRes.getData().getMarquee_info() != null && !marqueeListRes.getData().getMarquee_info().isEmpty()) {
                            gameView.getCMTView().setNewMarqueeData(marqueeListRes.getData().getMarquee_info());
                        }
                    } catch (Exception e2) {
                    }
                } else if ("com.lornelia.gamestream.KEY_GAMESTREAM_BROADCAST_ACTION".equals(intent.getAction())) {
                    gameView.showNotifyMsg(intent.getStringExtra("com.lornelia.gamestream.KEY_GAMESTREAM_ACT_MSG"));
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lornelia.gamestream.KEY_GAMESTREAM_IM_BROADCAST_ACTION");
        intentFilter.addAction("com.lornelia.gamestream.KEY_GAMESTREAM_BROADCAST_ACTION");
        // Registered through LocalBroadcastManager, so only broadcasts sent within this process
        // reach the receiver; onDestory unregisters it.
        LocalBroadcastManager.getInstance(activity).registerReceiver(imReceiver, intentFilter);

        // A click type of 1 from any GSDialog opens the restart dialog with an empty description
        // and feedback allowed; other click types are ignored.
        GSDialog.setOnDialogClickListener(new GSDialog.OnDialogClickListener() {
            @Override
            public void onClicked(int clickType) {
                if (clickType == 1) {
                    showRestartDialog("", true);
                }
            }
        });
        // The restart counter is cleared when the last stored restart is more than one hour
        // (3,600,000 ms) old. For a stored time two hours back the difference is 7,200,000, so the
        // count goes to 0. An empty value leaves the counter alone.
        String lastTime = SPController.getInstance().getString("key_last_restart_time", "");
        if (!TextUtils.isEmpty(lastTime)) {
            long timeStamp = Long.parseLong(lastTime);
            long currTime = System.currentTimeMillis();
            if (currTime - timeStamp > 60 * 60 * 1000) {
                SPController.getInstance().setIntValue("key_restart_count", 0);
            }
        }
    }

    /**
     * When the session carries game accounts, sends them encrypted to the host through
     * SendGameAccountTask with type 0. With a selected account it also shows the fast-login tips
     * and passes the host and the account's gcode, so FastLoginHandler treats this as the first
     * fast entry. With only a list, the handler is told it is not.
     */
    private void checkFastLogin() {
        List<GameAccountInfo> typeGameAccountList = gameView.getGStreamApp().getGameAccountInfos();
        GameAccountInfo gameAccountInfo = gameView.getGStreamApp().getGameAccountInfo();
        if(typeGameAccountList!=null&&typeGameAccountList.size()>0&&gameAccountInfo!=null) {
            gameView.showFastLoginTipsView();
            TypeGameAccountList typeGameAccountList1 = new TypeGameAccountList(0, typeGameAccountList);
            // With HTML escaping off, characters such as <, >, & and = stay literal in the JSON
            // instead of becoming unicode escapes.
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            String json = gson.toJson(typeGameAccountList1);
            DLLogUtil.info("BY000", "INFO 0");
            new SendGameAccountTask(streamApp.getHost(), CryptoUtil.encrypt(json, "<drive_secret>"),
                    new FastLoginHandler(activity, gameView, 0).setIsFirstFastEntry(true).setFistFastEntryParams(streamApp.getHost(), gameAccountInfo.getGcode())).start();
        }else   if(typeGameAccountList!=null&&typeGameAccountList.size()>0) {
            // Same payload without a selected account; nothing is sent when the list is null or
            // empty.
            TypeGameAccountList typeGameAccountList2 = new TypeGameAccountList(0, typeGameAccountList);
            Gson gson2 = new GsonBuilder().disableHtmlEscaping().create();
            String json2 = gson2.toJson(typeGameAccountList2);
            DLLogUtil.info("BY000", "INFO 00");
            new SendGameAccountTask(streamApp.getHost(), CryptoUtil.encrypt(json2, "<drive_secret>"),
                    new FastLoginHandler(activity, gameView, 0).setIsFirstFastEntry(false)).start();
        }
    }

    /**
     * Mode, sensitivity and default angle come from preferences, with defaults 1, 6 and 0, and any
     * mode other than 1 records analytics events. The listener turns sensor deltas into cursor
     * moves.
     */
    private void initGyroscope() {
        int mouseMode = SPController.getInstance().getIntValue("key_gyroscope_mode",1);
        if (mouseMode != 1) {
            DLAnalysisAgent.getInstance().UMMobclickAgentOnEvent(activity, "TLY_rk");
            DLAnalysisAgent.getInstance().AnalysysTrack(activity, "gyroscope");
        }
        GyroscopeManager.getInstance().setSensorMode(mouseMode);
        GyroscopeManager.getInstance().setSensorSensitivity(SPController.getInstance().getIntValue("key_gyroscope_sensitivity",6));
        GyroscopeManager.getInstance().setDefautAngle(SPController.getInstance().getIntValue("key_gyroscope_default_angle",0));
        GyroscopeManager.getInstance().setOnGyroscopeMoveListener(new GyroscopeManager.MouseMoveListener() {
            @Override
            public void mouseMoved(float deltaX, float deltaY) {
                // Starts from the cursor view position, truncates to whole pixels and clamps to
                // the render rectangle. It then sends the position relative to the rectangle's
                // top-left corner, times the scale. With renderLeft 210 and scaleX 1.21875, x 410
                // becomes 243.75.
                int touchX = (int) (gameView.getMouseCursor().getX() + deltaX);
                int touchY = (int) (gameView.getMouseCursor().getY() + deltaY);

                if (touchX <= renderLeft) {
                    touchX = renderLeft;
                } else if (touchX >= renderRight) {
                    touchX = renderRight;
                }
                if (touchY <= renderTop) {
                    touchY = renderTop;
                } else if (touchY >= renderBottom) {
                    touchY = renderBottom;
                }
                gameView.getMouseCursor().setX(touchX);
                gameView.getMouseCursor().setY(touchY);
                connection.sendMousePosition((touchX - renderLeft) * scaleX, (touchY - renderTop) * scaleY,
                        8, false, deltaX, deltaY);
            }
        });
    }

    /**
     * Reports session and device details from streamApp to the host as JSON; skipped when
     * streamApp is null.
     */
    private void sendStatistics(){
        if(streamApp != null){
            StatisticsUser statisticsUser = new StatisticsUser(streamApp.getOrderId(), streamApp.getUserName(),
                    streamApp.getProductCode(),streamApp.getIsVIP(), streamApp.getVIPLevel(),
                    streamApp.getPlatformVersion(), streamApp.getAppVersion(),streamApp.getDeviceName(),
                    streamApp.getNetType(), streamApp.getHost());
            String statisticsjson = GsonHelper.getGson().toJson(statisticsUser);
            GSLog.info("BY000 sendStatistics json string : "+statisticsjson);
            new StatisticsSendTask(streamApp.getHost(),statisticsjson, (byte) 0).startStatistics();
        }
    }

    /**
     * Runs only on KitKat and later. It creates the Bluetooth gamepad manager with three
     * listeners: connection state, keyboard and mouse key events, and right stick motion.
     * startInput connects the manager later, and onDestory releases it.
     */
    private void initGamepad() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){

            // Needs connection, so initConnection must have run before this.
            keyboardMouseTranslator = new KeyboardMouseTranslator(connection);
                    gamepadManager = new BluetoothGamepad(activity);
                    gamepadManager.connectionListener = new ConnectionListener() {
                        @Override
                        public void valueChangedHandler(boolean isConnected) {
                            gamepadConnected = isConnected;
                        }

                        @Override
                        public void value_Gamepad_Version(String version) {

                        }
                    };

                    // Each event's key code goes through keyboardMouseTranslator; a result of 0
                    // means no translation and the event is skipped.
                    gamepadManager.keyBoardMouseListener = new KeyBoardMouseListener() {
                        @Override
                        public void keyBoardMouseEventHandler(ArrayList<KeyBoardMouseEvent> keyBoardMouseEvents) {

                            // Any return inside this loop ends the whole batch, so events that
                            // follow a scroll, a mouse button or a consumed key combo in the same
                            // list are not processed.
                            for (int i = 0; i < keyBoardMouseEvents.size(); i++) {
                                if(keyBoardMouseEvents != null && keyBoardMouseEvents.get(i) != null){
                                    short finalKeyCode = keyboardMouseTranslator.translate(keyBoardMouseEvents.get(i).getKeyCode());
                                    boolean isdown = keyBoardMouseEvents.get(i).isPressed();

                                    if (finalKeyCode != 0) {
                                        // Translated codes -1 and -2 are wheel steps, sent as
                                        // scroll +1 and -1.
                                        if (finalKeyCode == -1) {
                                            connection.sendMouseScroll((byte) 1);
                                            return;
                                        } else if (finalKeyCode == -2) {
                                            connection.sendMouseScroll((byte) -1);
                                            return;
                                        } else if (0x0001 <= finalKeyCode && finalKeyCode <= 0x0003) {
                                            if (isdown) {
                                                connection.sendMouseButtonDown((byte) finalKeyCode, -1.0F, -1.0F);
                                                return;
                                            } else {
                                                connection.sendMouseButtonUp((byte) finalKeyCode, -1.0F, -1.0F);
                                                return;
                                            }
                                        } else if (handleMagicKeyCombo(finalKeyCode, isdown)) {
                                            return;
                                        } else if (isdown) {
                                            // Ordinary keys go out with action 3 when pressed and
                                            // 4 when released, together with the modifier bits
                                            // tracked in modifierState.
                                            connection.sendKeyboardInput(finalKeyCode, (byte) 3, getModifierState());
                                        } else {
                                            connection.sendKeyboardInput(finalKeyCode, (byte) 4, getModifierState());
                                        }
                                    }
                                }
                            }
                        }
                    };

                    // x, y and z are three bytes that pack two signed 12-bit values. Stick X is x
                    // plus the low nibble of y, and stick Y is the high nibble of y plus z.
                    gamepadManager.motionListener = new MotionListener() {
                        @Override
                        public void motionEventHandler(int x, int y, int z) {
                            // Unpack two signed 12-bit stick values
                            int rightStickX = x & 0xff | y << 8 & 0x0f00;
                            // Bit 11 is the sign bit, and setting all higher bits sign-extends the
                            // value. For example, x 0x34 and y 0x12 give 0x234 = 564, while y 0x12
                            // and z 0xFF give 0xFF1, which becomes -15.
                            if ((rightStickX & 0x0800) != 0) {
                                rightStickX |= 0xFFFFF000;
                            }
                            int rightStickY = y >> 4 & 0x0f | z << 4 & 0x0ff0;
                            if ((rightStickY & 0x0800) != 0) {
                                rightStickY |= 0xFFFFF000;
                            }
                            // A centered stick, with both values zero, sends nothing.
                            if (rightStickX != 0 || rightStickY != 0) {
                                float deltaX = rightStickX * connection.mouseSpeed;
                                float deltaY = rightStickY * connection.mouseSpeed;

                                // Moves from the stored cursorX and cursorY rather than the view,
                                // clamps to the render edges, stores the result and sends it
                                // scaled like the other pointer paths.
                                float mouseX = cursorX + deltaX;
                                float mouseY = cursorY + deltaY;
                                if (mouseX < renderLeft) {
                                    mouseX = renderLeft;
                                } else if (mouseX > renderRight) {
                                    mouseX = renderRight;
                                }
                                if (mouseY < renderTop) {
                                    mouseY = renderTop;
                                } else if (mouseY > renderBottom) {
                                    mouseY = renderBottom;
                                }
                                cursorX = mouseX;
                                cursorY = mouseY;
                                gameView.getMouseCursor().setX(mouseX);
                                gameView.getMouseCursor().setY(mouseY);
                                connection.sendMousePosition((mouseX - renderLeft) * scaleX, (mouseY - renderTop) * scaleY,
                                        8, false, deltaX, deltaY);

                            }
                        }
                    };
        }
    }

    /**
     * Closes the loading dialog, all GSDialogs and every presenter-owned dialog that is showing.
     */
    private void dismissAllDialogs() {
        gameView.hideLoadingDialog();
        GSDialog.closeDialogs();
        if(this.quitSessionDialog != null && quitSessionDialog.isShowing())
            quitSessionDialog.dismiss();
        if(this.consumptionDialog != null && consumptionDialog.isShowing())
            consumptionDialog.dismiss();
        if(this.rechargeDialog != null && rechargeDialog.isShowing())
            rechargeDialog.dismiss();
        if(this.stopUsingDialog != null && stopUsingDialog.isShowing())
            stopUsingDialog.dismiss();
        if(this.remindDialog != null && remindDialog.isShowing())
            remindDialog.dismiss();
        if(this.restartDialog != null && restartDialog.isShowing())
            restartDialog.dismiss();
        if(this.discountPeriodDialog != null && discountPeriodDialog.isShowing())
            discountPeriodDialog.dismiss();
        if(this.guideSuspendDialog != null && guideSuspendDialog.isShowing())
            guideSuspendDialog.dismiss();
        if(this.guideNextDialog != null && guideNextDialog.isShowing())
            guideNextDialog.dismiss();

        // The fields are cleared so each show method builds a fresh dialog next time.
        this.quitSessionDialog = null;
        this.consumptionDialog = null;
        this.rechargeDialog = null;
        this.remindDialog = null;
        this.stopUsingDialog = null;
        this.restartDialog = null;
        this.discountPeriodDialog = null;
        this.guideSuspendDialog = null;
        this.guideNextDialog = null;
    }

    /**
     * The on-screen controller exists only when the config enables it. It is attached to the
     * stream view's parent, which has to be a FrameLayout.
     */
    private void initVirtualController() {
        if (SPController.getInstance().config.onscreenController) {
            virtualController = new VirtualController(connection, (FrameLayout) gameView.getStreamView().getParent(), activity);
            virtualController.refreshLayout();
        }
    }

    /**
     * Routes keys typed on the word keyboard. In custom-keyboard editing mode the key label is
     * added to the custom board; otherwise the Android key code is translated and sent to the
     * stream.
     */
    private void initWordKeyboard(){
        gameView.getWordKeyboard().setSingleKeyCallback(
                new CustomKeyboard.SingleKeyCallback() {
                    @Override
                    public void onKey(boolean isDown, String key, int keyCode, int metaState) {
                        if (AppConfig.isEditingCustomKeyboard){
                            gameView.getCustomGameboard().addKey(key);
                        }else{
                            short keyCodeNv;
                            // Key codes without a translation, where translate returns 0, are
                            // dropped.
                            keyCodeNv = keyTranslator.translate(keyCode);
                            if (keyCodeNv == 0) {
                                return;
                            }
                            // Keys consumed by the Ctrl+Shift+Z logic are not sent, and
                            // onKeyStateChanged is then skipped.
                            if (!handleMagicKeyCombo(keyCodeNv, isDown)) {
                                if (isDown) {
                                    if (keyCode == KeyEvent.KEYCODE_ALT_LEFT || keyCode == KeyEvent.KEYCODE_ALT_RIGHT) {
                                        GameStreamPresenter.this.altHeld = true;
                                    }
                                    if (keyCode == KeyEvent.KEYCODE_Q) {
                                        GameStreamPresenter.this.ctrlHeld = true;
                                    }
                                    connection.sendKeyboardInput(keyCodeNv, (byte) 3, getModifierState());
                                } else {
                                    if (keyCode == KeyEvent.KEYCODE_ALT_LEFT || keyCode == KeyEvent.KEYCODE_ALT_RIGHT) {
                                        GameStreamPresenter.this.altHeld = false;
                                    }
                                    if (keyCode == KeyEvent.KEYCODE_Q) {
                                        GameStreamPresenter.this.ctrlHeld = false;
                                    }
                                    connection.sendKeyboardInput(keyCodeNv, (byte) 4, getModifierState());
                                }
                                onKeyStateChanged();
                            }
                        }
                    }

                    // The official keyboard is checked first, and the custom board stays hidden
                    // while it is being edited.
                    @Override
                    public void onHide() {
                        wordKeyboardShown = false;
                        gameView.getWordKeyboard().setVisibility(View.GONE);
                        // Show the keyboard that was hidden by the word keyboard again
                        if(officalKeyboardShown){
                            gameView.setVirtualKeyboardVisibility(View.VISIBLE);
                        }else if(customKeyboardShown && !AppConfig.isEditingCustomKeyboard){
                            gameView.setCustomKeyboardVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void switchToGameKeyboard() {
                        showMainKeyboardView();
                    }
                }
        );
    }

    /**
     * Closes the word keyboard if it is open, then shows the keyboard selection fragment. The
     * fragment and its click listener are created on first use only.
     */
    public void showMainKeyboardView() {
        if (wordKeyboardShown) {
            hideWordKeyboard();
        }
        if (mainKeyboardFragment == null) {
            gameView.setVirtualKeyboardMainVisibility(View.VISIBLE);
            mainKeyboardFragment = new VirtualKeyboardMainFragment();
            // commitAllowingStateLoss lets the transaction run even after the activity state has
            // been saved, where commit would throw.
            gameView.getGsFragmentManager()
                    .beginTransaction()
                    .replace(R.id.dl_gamestream_virtual_keyboard_main, mainKeyboardFragment)
                    .commitAllowingStateLoss();
            mainKeyboardFragment.setOnPositionClickedListener(new VirtualKeyboardMainFragment.PositionClickListener() {
                @Override
                public void onClicked(Object object, int middlePosition, int level1Position, int level2Position) {
                    // Selections map as follows. Section 0, item 3 of middle 0 opens the word
                    // keyboard; section 3, item 3 with an OfficalKeyboard opens that official
                    // layout; sections 1, 2 and 4 open the custom board in state 6 for item 2 and
                    // state 7 for item 3. Other combinations do nothing.
                    if (level1Position == 0) {
                        if (level2Position == 3 && middlePosition == 0) {
                            showWordKeyboard(true);
                            gameView.setVirtualKeyboardMainVisibility(View.GONE);
                        }
                    } else if (level1Position == 3) {
                        if (level2Position == 3 && object instanceof OfficalKeyboard) {
                            showOfficalKeyboard(((OfficalKeyboard) object).getOfficalHint());
                        }
                    } else if (level1Position == 1|| level1Position == 2 || level1Position == 4) {
                        if (level2Position == 2) {
                            showCustomKeyboard(6, object);
                        } else if (level2Position == 3) {
                            showCustomKeyboard(7, object);
                        }
                    }
                }

                @Override
                public void onCreateCustom() {
                    // Creating a new custom layout uses state 5 with no item.
                    showCustomKeyboard(5, null);
                    DLAnalysisAgent.getInstance().AnalysysTrack(activity, "virturl_keyboard_create");
                }

                @Override
                public void exit() {
                    // Exit resets the fragment to its first page before hiding it, so the next
                    // showing starts there.
                    if (mainKeyboardFragment != null) {
                        mainKeyboardFragment.setCurrentPage(0);
                    }
                    gameView.setVirtualKeyboardMainVisibility(View.GONE);
                }
            });

        } else {
            // Later calls only make the existing fragment visible again.
            gameView.setVirtualKeyboardMainVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the custom game keyboard in the given state for the given item, replacing any official
     * keyboard view. The board is fetched and initialised on first use, reset with exit, and then
     * configured. While it is up, stream zoom is off and AppConfig.isVirtualKeyboardShowing is
     * true, until its exit callback reverses both.
     */
    private void showCustomKeyboard(int state, Object object) {
        if(officalKeyboardView != null){
           officalKeyboardView.removeView();
        }
        if(customGameboard == null){
            customGameboard = gameView.getCustomGameboard();
            customGameboard.init();
        }
        customGameboard.exit();
        customKeyboardShown = true;

        AppConfig.isVirtualKeyboardShowing = true;
        //disable zoom
        activity.getStreamView().setSupportZoom(false);

        customGameboard.setTypeAndItem(state, object);
        customGameboard.setCustomGameVisible(View.VISIBLE);
        customGameboard.setGstreamApp(gameView.getGStreamApp());
        customGameboard.setVirtualKeyboardCall(getVirtualKeyboardCall());
        customGameboard.setVirtualKeyboardState();
        // The listener connects the board's buttons back to the word keyboard and to the selection
        // fragment.
        customGameboard.setOnShowFunctionListener(new CustomGameKeyboard.CustomKeyboardFunctionListener() {
            @Override
            public void showSoftKeyboard() {
                GameStreamPresenter.this.showWordKeyboard(false);
            }

            @Override
            public void switchKeyboard() {
                GameStreamPresenter.this.showMainKeyboardView();
            }

            @Override
            public void dismissSoftKeyboard() {
                if(wordKeyboardShown){
                    GameStreamPresenter.this.hideWordKeyboard();
                }
            }

            @Override
            public void customKeyboardExit() {
                customKeyboardShown = false;

                AppConfig.isVirtualKeyboardShowing = false;
                //enable zoom
                activity.getStreamView().setSupportZoom(true);
            }
        });
    }

    /**
     * Shows an official keyboard layout of the given type. It closes the custom board and the word
     * keyboard, removes the previous official view, gets a new view from the page factory and
     * wires it to the shared VirtualKeyboardCall. Zoom stays off until the layout's exit callback.
     */
    private void showOfficalKeyboard(String type){
        if(customGameboard != null){
            customGameboard.exit();
        }
        if (wordKeyboardShown) {
            hideWordKeyboard();
        }
        officalKeyboardShown = true;

        AppConfig.isVirtualKeyboardShowing = true;
        activity.getStreamView().setSupportZoom(false);

        KeyboardPageFactory keyboardPageFactory = gameView.getOfficalKeyboardViewHelper();

        if(officalKeyboardView != null){
            officalKeyboardView.removeView();
        }
        officalKeyboardView = keyboardPageFactory.getVirtualKeyboardViewInstance(type);
        keyboardPageFactory.setVirtualKeyboardCall(getVirtualKeyboardCall());
        keyboardPageFactory.setOfficalKeyboardView(officalKeyboardView).initView();
        keyboardPageFactory.setSwitchKeyboardListener(new KeyboardPageFactory.SwitchListener() {
            @Override
            public void switchKeyboard() {
                showMainKeyboardView();
            }

            @Override
            public void exitKeyboard() {
                officalKeyboardShown = false;
                AppConfig.isVirtualKeyboardShowing = false;
                //enable zoom
                activity.getStreamView().setSupportZoom(true);
            }
        });
    }

    /**
     * Creates on first use the single VirtualKeyboardCall shared by the custom board and the
     * official keyboards. Each callback translates its input and forwards it over connection.
     */
    private VirtualKeyboardCall getVirtualKeyboardCall() {
        if (virtualKeyboardCall == null) {
            virtualKeyboardCall = new VirtualKeyboardCall() {

                @Override
                public void onKey(boolean fromOfficial,Integer code, boolean hasFocus) {

                    // A null code is only logged.
                    if(code == null){
                        GSLog.info("BY onKey code is null");
                    }else{

                        short keyCodeNv;
                        keyCodeNv = keyTranslator.translate(code);
                        if (keyCodeNv== 0) {
                            return;
                        }
                        // fromOfficial is passed as the press flag to the combo tracker. The send
                        // below treats the key as pressed when either fromOfficial or hasFocus is
                        // true, and as released (action 4) only when both are false.
                        if (!handleMagicKeyCombo(keyCodeNv, fromOfficial)) {
                            if(fromOfficial || hasFocus) {
                                connection.sendKeyboardInput(keyCodeNv, (byte) 3, getModifierState());
                            }else{
                                connection.sendKeyboardInput(keyCodeNv, (byte) 4, getModifierState());
                            }
                        }


                    }
                }
                @Override
                public void onMouse(boolean fromOfficial,Byte code, boolean hasFocus) {

                    if(code == null){
                        GSLog.info("BY onMouse code is null");
                    }else{
                        // The button is released only when both flags are false; any other
                        // combination sends a button down.
                        if(!fromOfficial && !hasFocus){
                            connection.sendMouseButtonUp(code, -1.0F, -1.0F);
                        }else{
                            connection.sendMouseButtonDown(code, -1.0F, -1.0F);
                        }
                    }
                }

                @Override
                public void onDiection(boolean fromOfficial,Integer code) {
                    if(code == null){
                        GSLog.info("BY onDiection code is null");
                    }else{
                        short keyCodeNv;
                        keyCodeNv = keyTranslator.translate(code);
                        if (keyCodeNv == 0) {
                            return;
                        }
                        // Direction keys use fromOfficial alone to choose pressed (3) or released
                        // (4).
                        if (!handleMagicKeyCombo(keyCodeNv, fromOfficial)) {
                            if (fromOfficial) {
                                connection.sendKeyboardInput(keyCodeNv, (byte) 3, getModifierState());
                            } else {
                                connection.sendKeyboardInput(keyCodeNv, (byte) 4, getModifierState());
                            }
                        }
                    }
                }

                @Override
                public void onMouseMove(boolean fromOfficial,float deltaX, float deltaY){
                    // Relative moves are forwarded only when fromOfficial is true; other moves are
                    // dropped.
                    if(fromOfficial){
                        GSLog.info("BY onMouseMove isDown = " + fromOfficial+" , "+fromOfficial +" , "+deltaX +" , "+deltaY);
                        connection.sendMouseMove(deltaX,deltaY);
                    }
                }

                @Override
                public void onMouseScroll(byte scrollClicks){
                    GSLog.info("BY onMouseButtonScroll scrollClicks = " + scrollClicks);
                    // Scroll clicks pass through unchanged.
                    connection.sendMouseScroll(scrollClicks);
                }

            };
        }
        return virtualKeyboardCall;
    }


    /**
     * Reads the GStreamApp from the activity Intent and builds the NvConnectionConfig. When the
     * app is present, it creates the connection plus the key translator, touch handlers and game
     * input handler that send through it. It depends on decoderRenderer from initDecoder and on
     * screenMetrics2 from initWindow.
     */
    private void initConnection() {
        this.streamApp = (GStreamApp) activity.getIntent().getParcelableExtra("com.lornelia.gamestream.KEY_GSTREAM_KEY");
        gameView.getNetSpeedView().setSupportHevc(decoderRenderer.isHevcSupported());
        // The fixed IP preference counts only when a non-empty fixed address is also stored.
        boolean useFixedIp = SPController.getInstance().getBooleanValue("key_use_fixed_ip", false);
        if (useFixedIp) {
            String fixedIp = SPController.getInstance().getString("key_fixed_ip", "");
            useFixedIp = !TextUtils.isEmpty(fixedIp);
        }
        NvConnectionConfig config;
        if (useFixedIp) {
            // The fixed IP branch takes size, frame rate and bitrate from StreamPreferences, and
            // the bitrate is multiplied by 1000, so 8000 becomes 8,000,000. Adaptive resolution
            // follows the lowest bit of the decoder capabilities, and audio channels are 2 when
            // 5.1 surround is enabled, else 1.
            config = new NvConnectionConfig
                    .NvConnectionConfigBuilder()
                    .size(preferences.width, preferences.height)
                    .remoteSize(screenMetrics2.widthPixels, screenMetrics2.heightPixels)
                    .frameRate(preferences.fps)
                    .app(new NvApp(activity.getResources().getString(R.string.dl_app_name), 123465))
                    .bitrate(preferences.bitrate * 1000)
                    .setReportRealFps(true)
                    .setAdaptiveResolution((decoderRenderer.getCapabilities() & 1) != 0)
                    .setLowLatency(true)
                    .setVideoFormatFlags(SPController.getInstance().config.videoFormat == -1 ? 1040 : 1308)
                    .setStatisticsEnabled(true).
                            setHevcSupported(decoderRenderer.isHevcSupported()).audioChannels(SPController.getInstance().config.enable51Surround ? 2 : 1)
                    .build();
        } else {
            // The default branch takes size and bitrate from SPController with a fixed 50 frames
            // per second; its other settings match the fixed IP branch.
            config = new NvConnectionConfig
                    .NvConnectionConfigBuilder()
                    .size(SPController.getInstance().config.width, SPController.getInstance().config.height)
                    .remoteSize(screenMetrics2.widthPixels, screenMetrics2.heightPixels)
                    .frameRate(50)
                    .app(new NvApp(activity.getResources().getString(R.string.dl_app_name), 123465))
                    .bitrate(SPController.getInstance().getBitrate() * 1000)
                    .setReportRealFps(true)
                    .setAdaptiveResolution((decoderRenderer.getCapabilities() & 1) != 0)
                    .setLowLatency(true)
                    .setVideoFormatFlags(SPController.getInstance().config.videoFormat != -1 ? 1308 : 1040)
                    .setStatisticsEnabled(true).
                            setHevcSupported(decoderRenderer.isHevcSupported()).audioChannels(!SPController.getInstance().config.enable51Surround ? 1 : 2)
                    .build();
        }
        // Without the parcel the activity is finished, and connection stays null.
        if (streamApp == null) {
            gameView.showToast(activity.getString(R.string.dl_exception_missing_parameters));
            activity.finish();
        } else {
            if (streamApp.getUserType() == 1) {
                DLAnalysisAgent.getInstance().UMMobclickAgentOnEvent(activity, "LJ_01");
            } else {
                DLAnalysisAgent.getInstance().UMMobclickAgentOnEvent(activity, "LJ_04");
            }
            // The presenter itself is the stage listener, so the stage, termination and notify
            // methods below are called by the connection.
            connection = new NvConnection(activity, this.streamApp,
                    IdentityManager.getUniqueId(), this, config);

            keyTranslator = new KeyTranslator(connection);
            // One TouchHandler per supported finger count, each bound to its own index.
            for (int i = 0; i < touchHandlers.length; i++) {
                touchHandlers[i] = new TouchHandler(connection, i, touchArea.x, touchArea.y, activity.getStreamView());
            }
            // The game input handler uses this presenter to emulate mouse movement through
            // emulateMouseMove.
            inputHandler = new GameInputHandler(connection, streamApp, true);
            inputHandler.setEmulateMouseEvent(this);
            gameView.getNetSpeedView().setSupportHevc(connection.getActiveVideoFormat() == VideoDecoder.VideoFormat.H265);
            // Registering as an input device listener lets the handler follow controllers being
            // added or removed; cleanup unregisters it.
            InputManager inputManager= (InputManager) activity.getSystemService(Context.INPUT_SERVICE);
            if (inputManager != null) {
                inputManager.registerInputDeviceListener(inputHandler, null);
            }

            // When the USB driver is enabled, the service is bound, and usbServiceConnection hands
            // it inputHandler once connected.
            if(SPController.getInstance().config.enableUsbDriver)
            {
                activity.bindService(new Intent(activity, USBDriverService.class), usbServiceConnection, Context.BIND_AUTO_CREATE);
                GSLog.info("bindService");
            }
        }
    }
    /**
     * True only while the USB driver service is connected; onDestory unbinds only when it is set.
     */
    private boolean usbServiceBound = false;
    private ServiceConnection usbServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ((USBDriverService.DriverBinder) service).setListener(inputHandler);
            usbServiceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            usbServiceBound = false;
        }
    };

    /**
     * Loads stream preferences, runs VideoDecoderInitializer with the activity, and creates the
     * MediaCodec renderer with the configured video format and battery saver option. It then picks
     * the display mode and registers this presenter for surface callbacks. It must run before
     * initConnection, which reads decoderRenderer and preferences.
     */
    private void initDecoder() {
        if (SPController.getInstance().config.stretchVideo) {
            videoFlags |= 8;
        }
        preferences = StreamPreferences.getPreferences(activity);
        VideoDecoderInitializer.initializeWithContext(activity);
        decoderRenderer = new MediaCodecDecoderRenderer(
                activity,
                SPController.getInstance().config.videoFormat,
                SPController.getInstance().config.enableBatterySaverMode);


        // A configured video format of -1 on a device without HEVC decoding only raises a toast;
        // the session continues.
        if (SPController.getInstance().config.videoFormat == -1) {
            if (!decoderRenderer.isHevcSupported()) {
                gameView.showToast(activity.getString(R.string.dl_force_use_h265_error));
            }
        }
        if (!decoderRenderer.isAvcSupported()) {
        }
        setDisplayMode();

        // Sustained performance mode is requested on Nougat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            activity.getWindow().setSustainedPerformanceMode(true);
        }
        // This surface callback is what later starts the connection in surfaceCreated.
        gameView.getStreamView().getHolder().addCallback(this);
    }


    /**
     * Picks the window's preferred display mode before streaming. On Marshmallow and later it
     * keeps the current mode unless a candidate has a refresh rate at least as high but below 63
     * Hz, and a physical size at least as large but under 4096 wide. When the configured stream
     * width is below 3840, only candidates with the current physical size are compared.
     */
    private void setDisplayMode() {
        Display display = activity.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams windowLayoutParams = activity.getWindow().getAttributes();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Display.Mode bestMode = display.getMode();

            for (Display.Mode candidate : display.getSupportedModes()) {
                boolean refreshRateIsBetter = candidate.getRefreshRate() >= bestMode.getRefreshRate()
                        && candidate.getRefreshRate() < 63;
                boolean resolutionIsBetter =
                        candidate.getPhysicalWidth() >= bestMode.getPhysicalWidth()
                                && candidate.getPhysicalHeight() >= bestMode.getPhysicalHeight()
                                && candidate.getPhysicalWidth() < 4096;
                GSLog.info("Examining display mode: " + candidate.getPhysicalWidth() + "x" + candidate.getPhysicalHeight() + "x" + candidate.getRefreshRate());
                if (SPController.getInstance().config.width < 3840) {
                    if (display.getMode().getPhysicalWidth()!=candidate.getPhysicalWidth())continue;
                    if (display.getMode().getPhysicalHeight()!=candidate.getPhysicalHeight())continue;
                }
                // Both conditions compare against the best mode so far. From a 2340x1080 mode at
                // 60 Hz, a 2340x1080 candidate at 90 Hz fails the below-63 test, while one at 61
                // Hz would replace it.
                if (refreshRateIsBetter && resolutionIsBetter) {
                    bestMode = candidate;
                }
            }
            GSLog.info("Selected display mode: " + bestMode.getPhysicalWidth() + "x" + bestMode.getPhysicalHeight() + "x" + bestMode.getRefreshRate());

            // The chosen mode only takes effect through setAttributes below.
            windowLayoutParams.preferredDisplayModeId = bestMode.getModeId();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            float bestRefreshRate = display.getRefreshRate();
            float[] availableRefreshRates = display.getSupportedRefreshRates();
            for (final float availableRefreshRate : availableRefreshRates) {
                GSLog.info("Examining refresh rate: " + availableRefreshRate);
                if (availableRefreshRate > bestRefreshRate && availableRefreshRate > 63) {
                    GSLog.info("Examining refresh rate: " + availableRefreshRate);
                }
                bestRefreshRate = availableRefreshRate;
            }
            GSLog.info("Selected refresh rate: " + bestRefreshRate);
            windowLayoutParams.preferredRefreshRate = bestRefreshRate;
        }
        activity.getWindow().setAttributes(windowLayoutParams);

        // On KitKat through Lollipop MR1, the display aspect ratio is compared with the configured
        // stream size within 0.001; the result is only logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Point point=new Point(0,0);
            display.getSize(point);


            if (Math.abs(((double)point.y/point.x) - ((double) SPController.getInstance().config.height/ SPController.getInstance().config.width)) < 0.001) {
                GSLog.info("Stream has compatible aspect ratio with output display");
            }
        }
    }

    /**
     * Acquire the WIFI lock
     */
    private void acquireWifiLock() {
        // Metering is checked first so the user sees the metered-network warning.
        checkMeteredNetwork();
        WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            // A high-performance Wi-Fi lock is held for the whole session. Because it is not
            // reference counted, the single release in cleanup frees it however many times acquire
            // ran.
            wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "GameStream");
            wifiLock.setReferenceCounted(false);
            wifiLock.acquire();
        }
    }

    /**
     * Shows a transient toast when the active network is metered; it has no other effect.
     */
    private void checkMeteredNetwork() {
        ConnectivityManager mgr = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mgr != null) {
            if (mgr.isActiveNetworkMetered()) {
                displayTransientMessage(activity.getString(R.string.dl_conn_metered));
            }
        }
    }

    /**
     * Prepares the window. It reads the notch size, applies full-screen and keep-screen-on flags,
     * and fills screenMetrics2 plus AppConfig's screen size and notch offset. It then sizes the
     * stream view, applies stretch and creates the input capture provider. Finally it wires the
     * size-change, captured-pointer and setting-menu listeners.
     */
    private void initWindow() {
        // Reset before measuring, so it stays 0 unless the Pie branch below finds a width
        // difference.
        AppConfig.notchOffset = 0;

        // The first matching vendor check sets notchSize; if none matches, it keeps 0.
        if(NotchScreenUtil.hasNotchInScreenAtVivo(activity)){
            notchSize = NotchScreenUtil.getNotchSizeAtVivo(activity);
        }else if(NotchScreenUtil.hasNotchInScreenAtOppo(activity)){
            notchSize = NotchScreenUtil.getNotchSizeAtOppo(activity);
        }else if(NotchScreenUtil.hasNotchInScreenAtHuawei(activity)){
            notchSize = NotchScreenUtil.getNotchSizeAtHuawei(activity);
        }
        GSLog.info("------mNotchInScreenSize----->  "+notchSize);

        int widthPixeCutout = 0;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(screenMetrics2);
            // Cutout mode is set to NEVER between two real-metric reads, and the first width is
            // kept in widthPixeCutout to compare with the final metrics later.
            activity.getWindow().getAttributes().layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;

            widthPixeCutout = screenMetrics2.widthPixels;
            GSLog.info("----widthPixels--0--> "+screenMetrics2.widthPixels);
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(screenMetrics2);
            GSLog.info("----widthPixels--1--> "+screenMetrics2.widthPixels);
        }



        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        // The listener is this presenter's onSystemUiVisibilityChange, which hides the bars again
        // while streaming.
        activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(this);
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            // Without a notch, and on a device not reported as all-screen, real metrics including
            // system decoration are used; otherwise the app-area metrics.
            if(notchSize == 0 && DisplayHelper.isAllScreenDevice(activity) == false){

                activity.getWindowManager().getDefaultDisplay().getRealMetrics(screenMetrics2);
            }else{

                activity.getWindowManager().getDefaultDisplay().getMetrics(screenMetrics2);
            }
        } else {
            activity.getWindowManager().getDefaultDisplay().getMetrics(screenMetrics2);
        }
        AppConfig.screenWidth = screenMetrics2.widthPixels;
        AppConfig.screenHeight = screenMetrics2.heightPixels;

        GSLog.info("heheda ====> "+widthPixeCutout);
        // For example, a first width of 2340 and final metrics of 2200 give a notchOffset of 140.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && widthPixeCutout!=0) {
            AppConfig.notchOffset = widthPixeCutout - screenMetrics2.widthPixels;
        }

        gameView.getStreamView().setWidthAndHeight(screenMetrics2.widthPixels, screenMetrics2.heightPixels);
        // Applies the stored stretch setting, off by default, at start.
        stretchVideo(SPController.getInstance().getBooleanValue("key_enabel_stretch_video", false));
        GSLog.info("heheda  widthPixels = " + screenMetrics2.widthPixels + " ,heightPixels = " + screenMetrics2.heightPixels);

        // Must exist before anything calls enableCapture, disableCapture or the relative-axis
        // helpers.
        inputCapture = InputCaptureManager.getInputCaptureProvider(activity, this);

        gameView.getStreamView().setOnSizeChangedListener(new StreamView.SizeChangedListener() {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                // Records the rendered size and derives the mapping used by every pointer path. A
                // 2340x1080 screen with a 1920x1080 view gives scaleX 1.21875, scaleY 1,
                // renderLeft 210, renderRight 2130, renderTop 0 and renderBottom 1080. A cursor at
                // x 2130 then maps to 1920 x 1.21875 = 2340.
                renderWidth = w;
                renderHeight = h;
                scaleX = screenMetrics2.widthPixels * 1.0f / renderWidth;
                scaleY = screenMetrics2.heightPixels * 1.0f / renderHeight;
                GSLog.info("heheda mRenderingWidth = " + renderWidth + " ,mRenderingHeight = " + renderHeight);
                renderLeft = (int) ((screenMetrics2.widthPixels - w) / 2.f);
                renderRight = screenMetrics2.widthPixels - renderLeft;
                renderTop = (int) ((screenMetrics2.heightPixels - h) / 2.f);
                renderBottom = screenMetrics2.heightPixels - renderTop;
                GSLog.info("heheda getLeft = " + gameView.getStreamView().getLeft() + " ,getRight = " + gameView.getStreamView().getRight() + " ,getTop = " + gameView.getStreamView().getTop() + " ,getBottom = " + gameView.getStreamView().getBottom());
                GSLog.info("heheda onSizeChanged w = " + w + " ,h = " + h + " ,mRenderScaleX = " + scaleX + " ,mRenderScaleY = " + scaleY);
                GSLog.info("heheda mRenderViewLeft = " + renderLeft + " ,mRenderViewRight = " + renderRight + " ,mRenderViewTop = " + renderTop + " ,mRenderViewBottom = " + renderBottom);
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            gameView.getStreamView().setFocusable(true);
            gameView.getStreamView().setDefaultFocusHighlightEnabled(false);

            // On Oreo and later, captured pointer events go through the same handler as generic
            // motion events.
            gameView.getStreamView().setOnCapturedPointerListener(new View.OnCapturedPointerListener() {
                @Override
                public boolean onCapturedPointer(View view, MotionEvent event) {
                    return handleGenericMotionEvent(event);
                }
            });
        }
        //default:mouse mode
        boolean mouseMode = SPController.getInstance().getBooleanValue("key_mouse_mode", true);
        activity.setMouseMode(mouseMode);

        // Each menu entry closes the menu before acting, except mouse mode, picture quality and
        // mouse speed; leave desktop does nothing.
        gameView.getSettingMenu().setOnSettingMenuListener(new SettingMenuLayout.SettingMenuListener() {
            @Override
            public void onClickedGaccountAssistant() {
                gameView.getSettingMenu().closeMenu();
                // An assistant flag of 1 only shows a toast. Any other value asks the host for the
                // account list, with type 2 and no accounts, handled by FastLoginHandler in mode
                // 2.
                if (streamApp.getIsGAssistantOpen()==1){
                    gameView.showToast(getResString(R.string.dl_assistant_info),1);
                        DLAnalysisAgent.getInstance().AnalysysTrack(activity,"game_login_not_open_assistant");
                }else {
                    DLAnalysisAgent.getInstance().AnalysysTrack(activity,"game_login_assistant");
                    TypeGameAccountList typeGameAccountList = new TypeGameAccountList(2, null);
                    new SendGameAccountTask(streamApp.getHost(), CryptoUtil.encrypt(JsonUtil.toJson(typeGameAccountList), "<drive_secret>"), new FastLoginHandler(activity, gameView, 2)).start();
                }
            }

            @Override
            public void onClickedReCharge() {
                gameView.getSettingMenu().closeMenu();
                Intent messageIntent = new Intent("AppReceiver_Action_ReCharge");
                // The recharge broadcast targets the receiver class of either the app or the SDK
                // build, chosen by the is-SDK preference.
                if (!SPController.getInstance().getBooleanValue("key_is_sdk", false)) {
                    messageIntent.setComponent(new ComponentName(activity, "com.lornelia.cloud.receiver.AppBroadCastReceiver"));
                } else {
                    messageIntent.setComponent(new ComponentName(activity, "com.lornelia.cloudpcsdk.cloudpc.reveiver.AppBroadCastReceiver"));
                }
                activity.sendBroadcast(messageIntent);
            }

            @Override
            public void onCLickedExitUse() {
                gameView.getSettingMenu().closeMenu();
                showQuitSessionDialog();
            }

            @Override
            public void onClickedScreenshot() {
                gameView.getSettingMenu().closeMenu();
                // Its result comes back through onProjectionResult.
                if (projectionManager != null) {
                    activity.startActivityForResult(projectionManager.createScreenCaptureIntent(), 1);
                }
            }

            @Override
            public void onClickedStretchVideo(boolean check) {
                gameView.getSettingMenu().closeMenu();
                stretchVideo(check);
            }

            @Override
            public void onClickedRealTimeMonitor(boolean check) {
                gameView.getSettingMenu().closeMenu();
                gameView.enableMonitorView(check);

            }

            @Override
            public void onClickedMouseMode(boolean check) {
                // Switching mouse mode first resets the stream view, then applies the new mode to
                // the activity.
                gameView.getStreamView().reset();
                activity.setMouseMode(check);
            }

            @Override
            public void onClickedTaskManager() {
                gameView.getSettingMenu().closeMenu();
                // Task manager and process switch are sent as passthrough codes 2 and 1 with zero
                // arguments.
                connection.sendPassthrough((short) 2, 0, 0, 0, 0);

            }

            @Override
            public void onClickedProcessSwitch() {
                gameView.getSettingMenu().closeMenu();
                connection.sendPassthrough((short) 1, 0, 0, 0, 0);

            }

            @Override
            public void onClickedLeaveDesktop() {

            }

            @Override
            public void onClickedDiscountPeriodTip(String tips) {
                gameView.getSettingMenu().closeMenu();
                showDiscountTip(tips, 1);
            }

            @Override
            public void onClickedGameKeyboard() {
                gameView.getSettingMenu().closeMenu();
                showMainKeyboardView();
            }
            @Override
            public void onClickedPictureQuality(int quality){
                // The quality value is multiplied by 1000 and sent with passthrough code 3, so
                // quality 5 goes out as 5000.
                connection.sendPassthrough((short) 3, quality*1000, 0, 0, 0);

            }
            @Override
            public void onClickedMouseSpeed(){
                // Reloads the stored speed into connection.mouseSpeed, which every relative cursor
                // path multiplies its deltas by.
                if (connection != null) {
                    connection.mouseSpeed = SPController.getInstance().getMouseSpeed();
                }
            }
        });

    }


    /**
     * Screen-pixel bounds of the centered render area, set by onSizeChanged; all are zero until
     * the first size change.
     */
    private int renderLeft;
    private int renderRight;
    private int renderTop;
    private int renderBottom;
    private int notchPlaceholderUnused;

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {
        // Stopping the activity ends the session entirely, because cleanup disconnects and
        // finishes the activity.
        cleanup();
    }

    /**
     * Tears down in order. It announces the stop on the EventBus, releases the Wi-Fi lock, drops
     * the input device listener and disconnects without reconnecting. It then shows the latency
     * summary in develop mode, cancels any repair timer and repair request, and finishes the
     * activity if it is not already finishing.
     */
    private void cleanup(){
        EventBus.getDefault().post(lifeCycle);
        AppConfig.isEditingCustomKeyboard = false;
        streamEnded = true;
        wifiLock.release();

        if (inputHandler != null) {
            InputManager inputManager = (InputManager) activity.getSystemService(Context.INPUT_SERVICE);
            if (inputManager != null)
                inputManager.unregisterInputDeviceListener(inputHandler);
            inputHandler.destory();
        }
        if (connection != null) {
            // The active format is read before disconnect so the summary can still name it.
            VideoDecoder.VideoFormat videoFormat = connection.getActiveVideoFormat();
            disconnect( false);
            int dLatency = this.decoderRenderer.getAverageEndToEndLatency();
            int hLatency = this.decoderRenderer.getAverageDecoderLatency();
            StringBuilder latencyString = new StringBuilder();
            // An end-to-end latency of 40 ms with a decoder latency of 12 ms gives two lines,
            // client latency and its hardware part. With end-to-end 0 and decoder 12, only the
            // hardware latency line appears.
            if (dLatency > 0) {
                latencyString.append(activity.getString(R.string.dl_conn_client_latency)).append(" ").append(dLatency).append(" ms\n");
                if (hLatency > 0) {
                    latencyString.append(activity.getString(R.string.dl_conn_client_latency_hw)).append(" ").append(hLatency).append(" ms\n");
                }
            } else if (hLatency > 0) {
                latencyString.append(activity.getString(R.string.dl_conn_hardware_latency)).append(" ").append(hLatency).append(" ms\n");
            }
            if (connection.getNetworkLatency() != 0) {
                latencyString.append(activity.getString(R.string.dl_conn_network_latency)).append(" ").append(connection.getNetworkLatency()).append(" ms\n");
            }
            // Any known format other than H.264 is labelled H.265.
            if(videoFormat != VideoDecoder.VideoFormat.Unknown){
                if(videoFormat==VideoDecoder.VideoFormat.H264){
                    latencyString.append(" [H.264]");
                }else{
                    latencyString.append(" [H.265]");
                }
            }
            if (!TextUtils.isEmpty(latencyString.toString()) && AppInfo.isDevelopMode()) {
                activity.showToast(latencyString.toString());
                GSLog.info("------> " + latencyString.toString());
            }

        }
        if (repairTimer != null) {
            repairTimer.cancel();
            repairTimer = null;
        }
        if (repairListener != null) {
            // Cancels requests tagged with the listener's string form, then drops the listener so
            // autoRepair creates a new one.
            SiteApi.getInstance().cancelRequestByTag(repairListener.toString());
            repairListener = null;
        }
        if (!activity.isFinishing())
            activity.finish();
    }


    /**
     * On Oreo and later, with capture enabled and focus gained, asks the stream view for pointer
     * capture 500 ms later, through a Handler on the calling thread's looper.
     */
    void requestPointerCapture(boolean hasFocus) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && this.inputCapture.isCapturingEnabled() && hasFocus) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    gameView.getStreamView().requestPointerCapture();
                }
            }, 500);
        }

    }

    /**
     * Before Oreo, the input grab is repeated every 1.5 s from a timer thread, and each run hops
     * to the UI thread in enableCapture, until onPause cancels it. The gamepad is connected here
     * if it is not connected yet.
     */
    void startInput() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1){
            mouseTimer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    enableCapture();
                }
            };
            mouseTimer.schedule(timerTask,0,1500);
        }
        if(gamepadManager != null && !gamepadConnected){
            gamepadManager.connect();
        }
    }

    /**
     * Shows the decoder's average latency as text, for example 12 becomes "12ms".
     */
    private void refreshDecoderLatency() {
        int latency = this.decoderRenderer.getAverageDecoderLatency();
        gameView.refreshHwLatency(latency + "ms", latency);
    }


    @Override
    public void onPause() {
        // Stops the repeating capture timer started by startInput; the next startInput creates a
        // new one.
        if(mouseTimer != null){
            mouseTimer.cancel();
            mouseTimer = null;
        }
    }

    /**
     * Unregisters from the EventBus and nulls the connection context's listener before the rest of
     * the teardown. It then closes dialogs, the screenshot virtual display, the local receiver,
     * the USB service binding and the gamepad.
     */
    @Override
    public void onDestory() {

        EventBus.getDefault().unregister(this);
        if (connection != null) {
            if (this.connection.getConnectionContext() != null)
            this.connection.getConnectionContext().listener = null;
        }

        dismissAllDialogs();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && this.virtualDisplay != null) {
            this.virtualDisplay.release();
        }
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(this.imReceiver);

        if (usbServiceBound) {
            activity.unbindService(this.usbServiceConnection);
        }
        if(gamepadManager != null){
            if(gamepadConnected ){
                gamepadConnected = false;
                gamepadManager.disconnect();
            }
            gamepadManager.disconnectAndStop();
            gamepadManager = null;
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }


    private boolean surfaceStared = false;
    private SurfaceHolder surfaceHolder;
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Starts the connection only once per attempt. surfaceStared blocks a second start until
        // connectionStarted or disconnect clears it, and streamStarted blocks it while streaming.
        if (!streamStarted && !surfaceStared) {
            surfaceStared = true;
            connection.start(holder, 0, PlatformBinding.getAudioRenderer(), decoderRenderer);
            // The holder is kept so disconnect and the repair listener can restart the connection
            // on the same surface.
            surfaceHolder = holder;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Losing the surface while streaming stops the decoder and disconnects without
        // reconnecting.
        if (streamStarted) {
            decoderRenderer.stop();
            disconnect( false);
        }
    }

    /**
     * While streaming, if the status bar comes back, or the navigation bar on KitKat and later, or
     * low-profile mode ends on earlier versions, the bars are hidden again after 2 s.
     */
    @Override
    public void onSystemUiVisibilityChange(int visibility) {

        if (streamStarted) {
            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                scheduleHideSystemUi(2000);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                scheduleHideSystemUi(2000);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && (visibility & View.SYSTEM_UI_FLAG_LOW_PROFILE) == 0) {
                scheduleHideSystemUi(2000);
            }
        }
    }

    /**
     * Button bits of the previous mouse event, compared in handleGenericMotionEvent to find which
     * buttons changed.
     */
    private int lastButtonState = 0;
    private float lastTouchX = 0;
    private float lastTouchY = 0;
    private long lastTouchTime;


    /**
     * Handles hover, scroll and captured pointer input. Joystick sources go to inputHandler and
     * return its result. Mouse events send scroll, button changes and a cursor position, and
     * return true. Anything else returns false.
     */
    boolean handleGenericMotionEvent(MotionEvent event) {
        boolean handled = false;

        if ((event.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0) {
            handled = inputHandler.handleMotionEvent(event);
        } else if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0 || event.getSource() == InputDevice.SOURCE_MOUSE_RELATIVE) {
            if (event.getSource() == InputDevice.SOURCE_MOUSE ||
                    (event.getPointerCount() >= 1 &&
                            event.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE)) {
                // XOR gives the buttons that changed. With a last state of 0 and primary now down,
                // a press is sent; the next event with state 0 sends the release.
                int changedButtons = event.getButtonState() ^ lastButtonState;
                if (event.getActionMasked() == MotionEvent.ACTION_SCROLL) {
                    // The vertical scroll axis is cast to a byte, so 1.0 becomes one click and
                    // fractions are truncated toward zero.
                    byte scrollAmount = (byte) event.getAxisValue(MotionEvent.AXIS_VSCROLL);
                    connection.sendMouseScroll(scrollAmount);
                }

                if ((changedButtons & MotionEvent.BUTTON_PRIMARY) != 0) {
                    if ((event.getButtonState() & MotionEvent.BUTTON_PRIMARY) != 0) {
                        connection.sendMouseButtonDown((byte) 1, event.getX(), event.getY());
                    } else {
                        connection.sendMouseButtonUp((byte) 1, event.getX(), event.getY());
                    }
                }

                // Secondary and back both act as button 3; tertiary is button 2.
                if ((changedButtons & MotionEvent.BUTTON_SECONDARY) != 0 || (changedButtons & MotionEvent.BUTTON_BACK) != 0) {
                    if ((event.getButtonState() & MotionEvent.BUTTON_SECONDARY) != 0 || (event.getButtonState() & MotionEvent.BUTTON_BACK) != 0) {
                        connection.sendMouseButtonDown((byte) 3, event.getX(), event.getY());
                    } else {
                        connection.sendMouseButtonUp((byte) 3, event.getX(), event.getY());
                    }
                }

                // When the tertiary button changed, no cursor movement is sent for that event.
                if ((changedButtons & MotionEvent.BUTTON_TERTIARY) != 0) {
                    if ((event.getButtonState() & MotionEvent.BUTTON_TERTIARY) != 0) {
                        connection.sendMouseButtonDown((byte) 2, event.getX(), event.getY());
                    } else {
                        connection.sendMouseButtonUp((byte) 2, event.getX(), event.getY());
                    }
                } else if (inputCapture.eventHasRelativeMouseAxes(event)) {
                    // Relative axes, as with pointer capture, move the cursor view by the scaled
                    // delta, clamped to the render edges.
                    float deltaX = inputCapture.getRelativeAxisX(event) * connection.mouseSpeed;
                    float deltaY = inputCapture.getRelativeAxisY(event) * connection.mouseSpeed;

                    int touchX = (int) (gameView.getMouseCursor().getX() + deltaX);
                    int touchY = (int) (gameView.getMouseCursor().getY() + deltaY);

                    if (touchX <= renderLeft) {
                        touchX = renderLeft;
                    } else if (touchX >= renderRight) {
                        touchX = renderRight;
                    }
                    if (touchY <= renderTop) {
                        touchY = renderTop;
                    } else if (touchY >= renderBottom) {
                        touchY = renderBottom;
                    }
                    gameView.getMouseCursor().setX(touchX);
                    gameView.getMouseCursor().setY(touchY);
                    lastTouchX = touchX;
                    lastTouchY = touchY;
                    connection.sendMousePosition((touchX - renderLeft) * scaleX, (touchY - renderTop) * scaleY,
                            8, false, deltaX, deltaY);
                } else {
                    // At the screen edges the pointer stops moving, so derive a scroll speed from the event interval
                    long delay = SystemClock.uptimeMillis() - lastMouseTime;
                    // An absolute pointer pinned at the left or right edge gets a synthetic
                    // horizontal delta of 650 divided by the time since the last mouse event. So
                    // 10 ms gives 65, events 0 ms apart use 20, and 50 ms or more keeps the
                    // previous value. Left is negative, right positive.
                    if (event.getX() == 0) {
                        if (delay < 50 && delay > 0) {
                            scrollX = -(650 / delay);
                        } else if (delay == 0) {
                            scrollX = -20;
                        }
                    } else if (event.getX() >= renderWidth - 2) {
                        if (delay < 50 && delay > 0) {
                            scrollX = 650 / delay;
                        } else if (delay == 0) {
                            scrollX = 20;
                        }
                    } else {

                        scrollX = 0;
                    }

                    // The vertical edge uses 360 instead of 650; for example, 12 ms gives 360 / 12
                    // = 30.
                    if (event.getY() == 0) {
                        if (delay < 50 && delay > 0) {
                            scrollY = -(360 / delay);
                        } else if (delay == 0) {
                            scrollY = -20;
                        }
                    } else if (event.getY() >= renderHeight - 2) {
                        if (delay < 50 && delay > 0) {
                            scrollY = 360 / delay;
                        } else if ((SystemClock.uptimeMillis() - lastMouseTime) == 0) {
                            scrollY = 20;
                        }
                    } else {
                        scrollY = 0;
                    }

                    // The synthetic edge speed is used only when the pointer did not move on that
                    // axis.
                    float deltaX = event.getX() - lastTouchX;
                    float deltaY = 0.0f;
                    if (deltaX == 0) {
                        deltaX = scrollX;
                    }
                    deltaY = event.getY() - lastTouchY;
                    if (deltaY == 0) {
                        deltaY = scrollY;
                    }
                    // The cursor follows the raw screen position clamped to the render area, and
                    // the clamped value becomes the reference for the next delta.
                    float mouseX = event.getRawX();
                    float mouseY = event.getRawY();
                    lastTouchX = mouseX;
                    lastTouchY = mouseY;
                    if (lastTouchX < renderLeft) {
                        lastTouchX = renderLeft;
                    } else if (lastTouchX > renderRight) {
                        lastTouchX = renderRight;
                    }
                    if (lastTouchY < renderTop) {
                        lastTouchY = renderTop;
                    } else if (lastTouchY > renderBottom) {
                        lastTouchY = renderBottom;
                    }
                    gameView.getMouseCursor().setX(lastTouchX);
                    gameView.getMouseCursor().setY(lastTouchY);
                    connection.sendMousePosition((lastTouchX - renderLeft) * scaleX, (lastTouchY - renderTop) * scaleY,
                            8, false, deltaX, deltaY);
                    // Timestamp used by the edge speed calculation of the next event.
                    lastMouseTime = SystemClock.uptimeMillis();
                }

                lastButtonState = event.getButtonState();

                handled = true;
            }
        }

        return handled;
    }

    /**
     * Last synthetic edge-scroll deltas, kept from one event to the next.
     */
    private float scrollX = 0;
    private float scrollY = 0;
    private long lastMouseTime;
    private int renderWidth = 0;
    private int renderHeight = 0;
    /**
     * Screen pixels per rendered pixel, set by onSizeChanged; both are 1 until then.
     */
    private float scaleX = 1;
    private float scaleY = 1;

    /**
     * Handles touch screen input as a relative touchpad. Joystick motion goes to inputHandler
     * first, and mouse-tool touches send absolute moves. Otherwise fingers drive the
     * TouchHandlers, and a three-finger tap opens the word keyboard.
     */
    boolean handleTouchEvent(MotionEvent event) {
        if ((event.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0) {
            if (inputHandler.handleMotionEvent(event)) {
                return true;
            }
        }

        if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0 &&
                (event.getSource() == InputDevice.SOURCE_MOUSE ||
                        (event.getPointerCount() >= 1 &&
                                event.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE))) {

            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // For a mouse tool only moves are forwarded, as absolute positions; presses and
                // releases are consumed here without being sent.
                connection.sendMouseAbsolute(event.getX(), event.getY(), 7, false);
            }

            return true;
        }

        int actionIndex = event.getActionIndex();
        int eventX = (int)event.getX(actionIndex);
        int eventY = (int)event.getY(actionIndex);

        // When the third finger touches, both handlers are cancelled and the time is stored. If a
        // single-pointer release follows within 300 ms, the word keyboard opens.
        if ((event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) &&
                (event.getPointerCount() == 3)) {
            // Three fingers down: a quick release opens the word keyboard
            lastTouchTime = SystemClock.uptimeMillis();
            for (TouchHandler touchHandler : touchHandlers) {
                touchHandler.cancelTouch();
            }

            return true;
        }

        // One finger uses handler 0 and two fingers use handler 1; more pointers get null and the
        // event is reported unhandled.
        TouchHandler handler = getTouchHandler(event.getPointerCount() - 1);
        if (handler == null) {
            return false;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // The reference point for relative moves is the first pointer's position.
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                handler.touchDownEvent(eventX, eventY);
                break;
            case MotionEvent.ACTION_MOVE:
                // The cursor moves by the first pointer's change times mouseSpeed, so 10 px at
                // speed 1.5 moves 15, and is then clamped to the render edges.
                float deltaX = event.getX() - lastTouchX;
                float deltaY = event.getY() - lastTouchY;
                float scrollSpeedFactor = connection.mouseSpeed;

                deltaX = deltaX * scrollSpeedFactor;
                deltaY = deltaY * scrollSpeedFactor;

                int touchX = (int) (gameView.getMouseCursor().getX() + deltaX);
                int touchY = (int) (gameView.getMouseCursor().getY() + deltaY);

                if (touchX <= renderLeft) {
                    touchX = renderLeft;
                } else if (touchX >= renderRight) {
                    touchX = renderRight;
                }
                if (touchY <= renderTop) {
                    touchY = renderTop;
                } else if (touchY >= renderBottom) {
                    touchY = renderBottom;
                }
                gameView.getMouseCursor().setX(touchX);
                gameView.getMouseCursor().setY(touchY);
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                // Each handler whose pointer index still exists gets its finger position, the
                // cursor position in stream coordinates and the scaled deltas.
                for (TouchHandler h : touchHandlers) {
                    if (h.getActionIndex() < event.getPointerCount()) {
                        h.touchMoveEvent((int)event.getX(h.getActionIndex()), (int)event.getY(h.getActionIndex()), (int) ((touchX - renderLeft) * scaleX), (int) ((touchY - renderTop) * scaleY), deltaX, deltaY);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                if (event.getPointerCount() == 1 &&
                        (SystemClock.uptimeMillis() - lastTouchTime) < 300) {
                    // Detected a 3 finger tap
                    showWordKeyboard(true);
                    return true;
                }

                handler.touchUpEvent(eventX, eventY);

                // When the first finger lifts while another remains and the handler was not
                // cancelled, a new touch down starts at the second pointer's position.
                if (actionIndex == 0 && event.getPointerCount() > 1 && !handler.isCancelled()) {
                    handler.touchDownEvent((int)event.getX(1), (int)event.getY(1));
                }
                break;
            default:
                return false;
        }

        return false;
    }

    /**
     * Visibility state of the three keyboard kinds. The word keyboard hides the official or custom
     * keyboard while it is shown, and onHide restores it.
     */
    private boolean officalKeyboardShown = false;
    private boolean customKeyboardShown = false;
    private boolean wordKeyboardShown = false;

    /**
     * The argument is passed to the keyboard's show call only when it is not already showing.
     */
    public void showWordKeyboard(boolean showUp){
        wordKeyboardShown = true;
        if(!gameView.getWordKeyboard().isShowing()){
            gameView.getWordKeyboard().show(showUp);
        }
        // Hide the keyboard that the word keyboard covers
        if(officalKeyboardShown){
            gameView.setVirtualKeyboardVisibility(View.GONE);
        }else if(customKeyboardShown && !AppConfig.isEditingCustomKeyboard){
            gameView.setCustomKeyboardVisibility(View.GONE);
        }
    }
    /**
     * Only calls hide; wordKeyboardShown is cleared solely in the onHide callback.
     */
    private void hideWordKeyboard(){
        if(wordKeyboardShown){
            gameView.getWordKeyboard().hide();
        }
    }
    /**
     * Returns null for indexes beyond the two handlers.
     */
    private TouchHandler getTouchHandler(int num) {
        if(num < touchHandlers.length){
            return touchHandlers[num];
        }else {
            return null;
        }
    }

    /**
     * Can be called from the timer thread in startInput, so the grab is posted to the UI thread.
     * Nothing happens while captureAllowed is false.
     */
    public void enableCapture() {
        if (captureAllowed)
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    inputCapture.enableCapture(); // Grab
                }
            });
    }

    /**
     * Returns true when the key was sent or handled as a controller button. Back acts as the menu
     * key or as mouse button 3. Other keys update the lock state, pass the combo check and go out
     * through keyTranslator, with modifiers read from the event.
     */
    boolean handleKeyDown(KeyEvent event) {
        boolean handled = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getSource() != InputDevice.SOURCE_MOUSE && event.getSource() != InputDevice.SOURCE_MOUSE_RELATIVE) {
                // Only a back key with a hardware scan code opens the settings menu; a back event
                // with scan code 0 is ignored and reported unhandled.
                if (event.getScanCode() != 0) {
                    openSettingMenu();
                }
            } else {
                // A mouse back button press is sent as button 3, and handleKeyUp sends the
                // matching release.
                connection.sendMouseButtonDown((byte) 3, -1.0F, -1.0F);
            }
        } else {
            // Caps and num lock are sent on the first key after a connect or reconnect, and again
            // whenever they change. They go out as passthrough 13 with num lock, then caps lock,
            // each as 0 or 1. disconnect clears the initialized flags.
            boolean keysChanged = false;
            boolean capsLock = event.isCapsLockOn();
            boolean numLock = event.isNumLockOn();
            if (lastCapsLock != capsLock || !capsLockInitialized) {
                capsLockInitialized = true;
                lastCapsLock = capsLock;
                keysChanged = true;
            }
            if (lastNumLock != numLock || !numLockInitialized) {
                numLockInitialized = true;
                lastNumLock = numLock;
                keysChanged = true;
            }
            if (keysChanged) {
                connection.sendPassthrough((short) 13, numLock ? 1 : 0, capsLock ? 1 : 0, 0, 0);
            }

            // Virtual hard keys and fallback events are left to the system.
            if ((event.getFlags() & KeyEvent.FLAG_VIRTUAL_HARD_KEY) == 0 && (event.getFlags() & KeyEvent.FLAG_FALLBACK) == 0) {
                // Controller buttons go to inputHandler first; only those it does not handle fall
                // through to keyboard handling.
                if (GameInputHandler.isGameControllerDevice(event.getDevice()) ? !inputHandler.handleButtonDown(event) : true) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_ALT_LEFT||event.getKeyCode() == KeyEvent.KEYCODE_ALT_RIGHT) {
                        altHeld = true;
                    }
                    if (event.getKeyCode() == KeyEvent.KEYCODE_Q) {
                        ctrlHeld = true;
                    }
                    onKeyStateChanged();

                    short translatedKey = keyTranslator.translate(event.getKeyCode());
                    // Keys without a translation are sent as their Unicode character when they
                    // have one, and are still reported unhandled.
                    if (translatedKey == 0) {
                        if (event.getUnicodeChar() != 0) {
                            connection.sendChar(0, event.getUnicodeChar());
                        }
                        return handled;
                    }
                    if (handleMagicKeyCombo(translatedKey, true)) {
                        return true;
                    }
                    // While capture is toggled off, the key is not sent and is left to the system.
                    if (!captureEnabled) {
                        return handled;
                    }
                    // Unlike the soft keyboard paths, the modifiers here come from the event's own
                    // meta state.
                    keyTranslator.sendKeyDown(translatedKey, getModifierFlags(event));
                }
                handled = true;
            }
        }
        return handled;
    }
    /**
     * True from the Z press of Ctrl+Shift+Z until the matching release or the next key.
     */
    private boolean pendingModifierRelease = false;
    /**
     * Flips the input grab and captureEnabled; it is posted 250 ms after the combo completes.
     */
    private final Runnable toggleCaptureRunnable = new Runnable() {
        @Override
        public void run() {
            if (captureEnabled) {
                inputCapture.disableCapture();
            } else {
                inputCapture.enableCapture();
            }
            captureEnabled = !captureEnabled;
        }
    };

    // Tracks modifier state and consumes the Ctrl+Shift+Z combo that toggles input capture
    private boolean handleMagicKeyCombo(short keyCode, boolean down) {
        // Takes a translated key code whose low byte is compared with Windows virtual key values.
        // It updates modifierState for shift, control and alt, and returns true when the key must
        // not be sent. For example, Ctrl down gives state 2 and Shift down gives 3. Z down then
        // sets the pending state and is swallowed, and Z up schedules the toggle and is swallowed
        // too.
        boolean keyStripped = false;
        // The decor view handler may be null before attachment; the toggle is then not scheduled.
        final Handler handler = activity.getWindow().getDecorView().getHandler();

        // Map these keys to modifier index
        int modifierIndex = 0;
        short nonModifierKeyCode = (short) (keyCode & 0xff);
        switch (nonModifierKeyCode) {
            case 0xa0: // VK_LSHIFT
            case 0xa1: // VK_RSHIFT
                modifierIndex = 0x01;
                break;
            case 0xa2: // VK_LCONTROL
            case 0xa3: // VK_RCONTROL
                modifierIndex = 0x02;
                break;
            case 0xa4: // VK_LMENU
            case 0xa5: // VK_RMENU
                modifierIndex = 0x04;
                break;
        }

        // Left and right keys share one bit, so releasing either one clears it.
        if (modifierIndex != 0) {
            if (down) {
                modifierState |= modifierIndex;
            } else {
                modifierState &= ~modifierIndex;
            }
        }

        // Check for the magic key combo
        if (nonModifierKeyCode == 0x5a /* VK_Z */ &&
                (modifierState & (0x02 /* MODIFIER_CTRL */ | 0x01 /* MODIFIER_SHIFT */)) == (0x02 /* MODIFIER_CTRL */ | 0x01 /* MODIFIER_SHIFT */)) {
            // On key down, we enter the pending state. On key up, we toggle the capture state.
            if (down) {
                pendingModifierRelease = true;
            } else {
                if (handler != null) {
                    handler.postDelayed(toggleCaptureRunnable, 250);
                }
                pendingModifierRelease = false;
            }

            // Eat keypresses while we're in the pending state
            keyStripped = true;
        } else if (pendingModifierRelease) {
            // Any other key while pending also schedules the toggle and ends the pending state,
            // but that key itself is not swallowed.
            if (handler != null) {
                handler.postDelayed(toggleCaptureRunnable, 250);
            }
            pendingModifierRelease = false;
        } else {
            keyStripped = false;
        }
        if (!(nonModifierKeyCode == 0x5a && (modifierState & 0x03) == 0x03) && !keyStripped && handler == handler) {
            // nothing else to do
        }

        return keyStripped || consumedByPendingRelease;
    }

    private boolean consumedByPendingRelease = false;

    /**
     * Narrows the tracked modifier bits to the byte that sendKeyboardInput takes.
     */
    private byte getModifierState() {
        return (byte)modifierState;
    }

    /**
     * Builds the same bit layout from the event's meta state.
     */
    private static byte getModifierFlags(KeyEvent event) {
        byte modifier = 0;
        if (event.isShiftPressed()) {
            modifier |= 0x01; // MODIFIER_SHIFT
        }
        if (event.isCtrlPressed()) {
            modifier |= 0x02; // MODIFIER_CTRL
        }
        if (event.isAltPressed()) {
            modifier |= 0x04; // MODIFIER_ALT
        }
        return modifier;
    }

    /**
     * Sends each character of a multi-character key event through sendChar; returns true only when
     * there were characters.
     */
    boolean handleKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        String keys = event.getCharacters();
        boolean handled = false;
        if (!TextUtils.isEmpty(keys)) {
            for (int i = 0; i < keys.length(); i++) {
                char key = keys.charAt(i);
                // Send the keyboard text
                if (connection != null) connection.sendChar(0, key);
            }
            handled = true;
        }
        return handled;
    }

    /**
     * Mirror of handleKeyDown for releases. It starts as handled, so controller buttons taken by
     * inputHandler and non-mouse back keys count as handled. The flag is cleared for untranslated
     * keys, disabled capture, and virtual or fallback keys.
     */
    boolean handleKeyUp(KeyEvent event) {
        boolean handled = true;

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getSource() == InputDevice.SOURCE_MOUSE || event.getSource() == InputDevice.SOURCE_MOUSE_RELATIVE) {
                connection.sendMouseButtonUp((byte) 3, -1.0F, -1.0F);
            }
        } else if ((event.getFlags() & KeyEvent.FLAG_VIRTUAL_HARD_KEY) == 0 && (event.getFlags() & KeyEvent.FLAG_FALLBACK) == 0) {
            if (GameInputHandler.isGameControllerDevice(event.getDevice()) ? !inputHandler.handleButtonUp(event) : true) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_ALT_LEFT||event.getKeyCode() == KeyEvent.KEYCODE_ALT_RIGHT) {
                    altHeld = false;
                }
                if (event.getKeyCode() == KeyEvent.KEYCODE_Q) {
                    ctrlHeld = false;
                }

                short translatedKey = keyTranslator.translate(event.getKeyCode());
                if (translatedKey == 0) {
                    handled = false;
                } else if (!handleMagicKeyCombo(translatedKey, false)) {
                    if (!captureEnabled) {
                        handled = false;
                    } else {
                        keyTranslator.sendKeyUp(translatedKey, getModifierFlags(event));
                    }
                }
            }
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * Package-private access to the connection for the activity.
     */
    NvConnection getConnection() {
        return this.connection;
    }

    /**
     * Sizes the root frame to the full screen, then posts the aspect change for the stream view.
     * When stretching, it uses the screen ratio minus the notch; otherwise a fixed 1920:1080,
     * about 1.778. The same ratio goes to the official keyboard helper and to the custom board,
     * which is created on first use.
     */
    private void stretchVideo(boolean stretch) {
        FrameLayout layout = (FrameLayout) activity.findViewById(R.id.frame_root_view);
        renderWidth = screenMetrics2.widthPixels;
        renderHeight = screenMetrics2.heightPixels;
        GSLog.info("---doStretchVideo--> width = " + renderWidth + " height = " + renderHeight);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(renderWidth, renderHeight);
        layoutParams.gravity = Gravity.CENTER;
        layout.setLayoutParams(layoutParams);
        layout.requestLayout();
        // The notch is removed only from the width used for the stretch ratio; 2340x1080 with an
        // 80 px notch gives 2260 / 1080, about 2.093.
        renderWidth = renderWidth - notchSize;
        final int finalRenderWidth = renderWidth;
        final int finalRenderHeight = renderHeight;
        layout.post(new Runnable() {
            @Override
            public void run() {
                if (stretch) {
                    float ratio = finalRenderWidth * 1.0F / finalRenderHeight;
                    gameView.getStreamView().doStretch(finalRenderWidth, finalRenderHeight, ratio);
                        gameView.getStreamView().setBackgroundColor(activity.getResources().getColor(R.color.dl_alpha_01_black));
                        gameView.getOfficalKeyboardViewHelper().setRatio(ratio);
                        if(customGameboard != null){
                            customGameboard.doStretch(ratio);
                        }else{
                            customGameboard = gameView.getCustomGameboard();
                            customGameboard.init();
                            customGameboard.doStretch(ratio);
                        }

                } else {
                    gameView.getStreamView().setBackgroundColor(0);
                    gameView.getStreamView().doStretch(finalRenderWidth, finalRenderHeight, 1920f / 1080 );
                        gameView.getStreamView().setBackgroundColor(activity.getResources().getColor(R.color.dl_alpha_01_black));
                        gameView.getOfficalKeyboardViewHelper().setRatio(1920f / 1080);
                    gameView.getStreamView().requestLayout();

                    if(customGameboard != null){
                        customGameboard.doStretch(1920f / 1080);
                    }else{
                        customGameboard = gameView.getCustomGameboard();
                        customGameboard.init();
                        customGameboard.doStretch(1920f / 1080);
                    }
                }
            }
        });
    }

    /**
     * Opens the setting menu with the current app details; used by the back key and by both guide
     * dialogs.
     */
    void openSettingMenu() {
        gameView.getSettingMenu().openMenu(streamApp);
    }

    /**
     * Reuses one dialog and passes it the current network latency, which requires connection.
     */
    private void showQuitSessionDialog() {
        if (quitSessionDialog == null) {
            quitSessionDialog = new QuitSessionDialog(activity);
        }
        if (!quitSessionDialog.isShowing()) quitSessionDialog.showQuitSessionDialog(streamApp, connection.getNetworkLatency());
    }

    /**
     * Shows the dialog even when it is already visible; the description and feedback permission
     * come from the caller.
     */
    private void showRestartDialog(String desc, boolean canFeedback) {
        if (restartDialog == null) {
            restartDialog = new RestartDialog(activity);
        }
        restartDialog.showRestartDialog(streamApp.getCid(), streamApp.getcType(),streamApp.getTourists(), desc, canFeedback);
    }

    /**
     * Each stage start shows the loading view and appends a line to the connection log, which the
     * view shows in full.
     */
    @Override
    public void stageStarting(ConnectionStage stage) {
        gameView.setLoadingTips(getResString(R.string.dl_connecting_tip));
        gameView.showLoadingView();
        connectionLog.append(activity.getString(R.string.dl_conn_starting)).append(" [").append(stage.getName()).append("] ").append("...");
        connectionLog.append("\n");
        gameView.setStartConnectedInfo(connectionLog.toString());
    }


    @Override
    public void stageComplete(ConnectionStage stage) {
        connectionLog.append(activity.getString(R.string.dl_conn_starting)).append(" [").append(stage.getName()).append("] ").append(activity.getString(R.string.dl_conn_complete)).append("\n");
        // The please-wait line follows the mouse stage when the app has a mouse port, otherwise
        // the input stage.
        if (streamApp.getMousePort() != 0) {
            if (stage == ConnectionStage.MOUSE_START) {
                connectionLog.append(activity.getString(R.string.dl_conn_please_wait));
            }
        } else {
            if (stage == ConnectionStage.INPUT_START) {
                connectionLog.append(activity.getString(R.string.dl_conn_please_wait));
            }
        }
        gameView.setStartConnectedInfo(connectionLog.toString());
    }

    /**
     * Connection outcome state. failureReported sends only the first failure down the full path,
     * reconnectCount limits reconnects and autoRepairing blocks nested repairs. stopUsingIsShowing
     * lets the stop-using dialog open once, and repairFinished tells the repair timeout whether
     * the server answered.
     */
    private boolean failureReported = false;
    private int reconnectCount = 0;
    private boolean autoRepairing = false;
    private boolean stopUsingIsShowing = false;
    private boolean repairFinished = false;

    /**
     * Only the first failure is reported. It disconnects without reconnecting and shows an error
     * dialog: the stage and reason in develop mode, generic text otherwise. connectionStarted and
     * the repair listener reset the flag.
     */
    @Override
    public void stageFailed(ConnectionStage stage, String reason) {

        gameView.hideLoadingView();
        if (!failureReported) {
            failureReported = true;
            disconnect(false);
            StringBuilder sb = new StringBuilder();
            sb.append(activity.getResources().getString(R.string.dl_conn_error_msg))
                    .append(" ").append(stage.getName()).append(" ").append(reason);
            if (AppInfo.isDevelopMode()) {
                GSDialog.displayDialog(activity,
                        activity.getResources().getString(R.string.dl_conn_error_title),
                        sb.toString(),
                        0,
                        true
                );
            } else {
                GSDialog.displayDialog(activity,
                        activity.getResources().getString(R.string.dl_conn_error_title),
                        activity.getResources().getString(R.string.dl_conn_cannot_connect_to_server),
                        0, true);
            }
        }
    }


    /**
     * Relative mouse deltas accumulated by mouseMove, and the count of samples since the last
     * send.
     */
    private float mouseDeltaX;
    private float mouseDeltaY;
    private float mouseSampleCount;
    /**
     * True from connectionStarted until disconnect.
     */
    private boolean streamStarted = false;

    /**
     * Marks the stream live, resets the failure and repair flags, records analytics and shows the
     * connect time in develop mode. On the UI thread it grabs input and shows the usage tip, once
     * per presenter. System bars hide after 1 s.
     */
    @Override
    public void connectionStarted() {
        gameView.hideLoadingView();
        // surfaceStared is cleared while streamStarted takes over blocking a second start in
        // surfaceCreated.
        surfaceStared = false;
        streamStarted = true;
        autoRepairing = false;
        failureReported = false;
        if (streamApp.getUserType() == 1) {
            DLAnalysisAgent.getInstance().UMMobclickAgentOnEvent(activity, "LJ_02");
        } else {
            DLAnalysisAgent.getInstance().UMMobclickAgentOnEvent(activity, "LJ_05");
        }
        displayMessage(AppInfo.getContext().getString(R.string.dl_connect_network_time) + connection.getConnectTime() + "ms");
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (captureAllowed) {
                    inputCapture.enableCapture(); // Grab
                }
                if (!hintShown) {
                    gameView.getNetSpeedView().setSupportHevc(connection.getActiveVideoFormat() == VideoDecoder.VideoFormat.H265);
                    gameView.showNotifyMsg(streamApp.getUseTip());
                    hintShown = true;
                }
            }
        });
        scheduleHideSystemUi(1000);
        if (inputHandler != null) inputHandler.sendConnectionSuccessded();
    }

    /**
     * Shows one guide dialog unless the device is flagged as a TV or the guide was already seen.
     * The key_is_zswk flag picks the next-step dialog; otherwise the suspend ball dialog is shown.
     */
    public void showGuideDialog(){
        if (!SPController.getInstance().getBooleanValue("key_device_type_tv", false)
                && !SPController.getInstance().getBooleanValue("key_guide_suspension_ball_view", false)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!activity.isFinishing()) {
                        if (SPController.getInstance().getBooleanValue("key_is_zswk", false)) {
                            showGuideNextDialog();
                        } else {
                            showGuideSuspendDialog();
                        }
                    }
                }
            });
        }
    }
    /**
     * Both guide dialogs are created once and open the setting menu when their button is pressed.
     */
    private void showGuideSuspendDialog() {
        if (guideSuspendDialog == null) {
            guideSuspendDialog = new GuideSuspendDialog(activity, new GuideSuspendDialog.GuideSuspendListener() {
                @Override
                public void onClickedGuideSuspendBall() {
                    GameStreamPresenter.this.openSettingMenu();
                }
            });
        }
        if (!guideSuspendDialog.isShowing())
            guideSuspendDialog.show();
    }
    private void showGuideNextDialog() {
        if (guideNextDialog == null) {
            guideNextDialog = new GuideNextDialog(activity, new GuideNextDialog.GuideNextListener() {
                @Override
                public void onNextClicked(View v) {

                    GameStreamPresenter.this.openSettingMenu();
                }
            });
        }
        if (!guideNextDialog.isShowing())
            guideNextDialog.show();
    }

    /**
     * Decides what a lost connection means. An earlier fatal 201 silences it, and a time warning
     * or kicked session shows the stop-using dialog. The first failure is handled on the UI thread
     * after 1 s, choosing reconnect, auto repair or an error dialog. Later failures only react to
     * particular codes.
     */
    @Override
    public void connectionTerminated(final Exception e) {
        GSLog.info("GameStreamActPresenter --connectionTerminated--> " + (e == null ? "" : e.getMessage()));
        if(fatalError){
            return;
        }
        if (timeWarningShown || sessionKicked) {
            showStopUsingDialog(AppInfo.getContext().getString(R.string.dl_tip_insufficient_balance));
            return;
        }
        if (!failureReported) {
            failureReported = true;
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    // The 1 s delay uses a Handler on the UI thread's looper, because it is
                    // created inside runOnUiThread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Code 100 is the default when the exception is not an
                            // NvStreamException.
                            int errorCode = 100;
                            if (e instanceof NvStreamException) {
                                errorCode = ((NvStreamException) e).getErrorCode();
                            } else if (e instanceof NvDisconnectException) {
                                NvDisconnectException disconnectException = (NvDisconnectException) e;
                            }
                            if (e instanceof NvStreamException) {
                                NvStreamException topException = (NvStreamException) e;
                                int errorCode2 = topException.getErrorCode();
                                // These codes disconnect with reconnect; disconnect(true) applies
                                // the 5 s and three-attempt limits.
                                if (errorCode2 == 106
                                        || errorCode2 == 105
                                        || errorCode2 == 501
                                        || errorCode2 == 502
                                        || errorCode2 == 503
                                        || errorCode2 == 601
                                        || errorCode2 == 802
                                        ) {
                                        disconnect( true);

                                } else if (isRepairableError(errorCode2)
                                        && streamApp != null
                                        && !autoRepairing
                                        && CommonUtils.isMoreThanSpecialTime(
                                        SPController.getInstance().getLongValue("key_auto_repair_time", 0L),
                                        5 * 60 * 1000)) {
                                    // Repairable codes go to autoRepair only when no repair is
                                    // running and, by CommonUtils.isMoreThanSpecialTime, the
                                    // stored last repair time is more than five minutes back.
                                    autoRepair(topException);

                                } else {
                                    disconnect( false);
                                    // After a 201, the check at the top of the method ignores all
                                    // later terminations.
                                    if (topException.getErrorCode() == 201) {
                                        fatalError = true;
                                    }
                                    String msg = e.getMessage();
                                    // Messages that look like network errors are replaced by the
                                    // localized network error text.
                                    if (msg != null && (msg.contains("ENETUNREACH") || msg.contains("Network"))) {
                                        msg = activity.getResources().getString(R.string.dl_exception_msg_net_error);
                                    }
                                    if (TextUtils.isEmpty(msg))
                                        msg = "";
                                    // Code 102 sends the disconnect broadcast; other codes send
                                    // the network info broadcast with their own code.
                                    if(errorCode2 == 102){
                                        sendDisconnectBroadcast();
                                    }else{
                                        sendNetworkInfoBroadcast(errorCode2);
                                    }
                                    // The dialog text is the message followed by errorCodeFormat
                                    // filled with errorCode.
                                    GSDialog.displayDialog(activity,
                                            activity.getResources().getString(R.string.dl_conn_terminated_title),
                                            msg + String.format(errorCodeFormat, Integer.valueOf(errorCode)),
                                            0,
                                            true);
                                }

                            } else {
                                disconnect( false);
                                // An NvDisconnectException ends the stream quietly; other
                                // exceptions report code 100.
                                if (!(e instanceof NvDisconnectException)) {
                                    String msg = e.getMessage();
                                    if (TextUtils.isEmpty(msg))
                                        msg = "";
                                    if(errorCode == 102){
                                        sendDisconnectBroadcast();
                                    }else{
                                        sendNetworkInfoBroadcast(errorCode);
                                    }
                                    GSDialog.displayDialog(activity,
                                            activity.getResources().getString(R.string.dl_conn_terminated_title),
                                            msg + String.format(errorCodeFormat, Integer.valueOf(errorCode)),
                                            0,
                                            true);
                                }
                            }
                        }
                    }, 1000);
                }

            });

        } else {
            // Once a failure has been reported, these reactions run at once, without the delay,
            // and only the listed codes do anything.
            if (e instanceof NvStreamException) {
                NvStreamException topException = (NvStreamException) e;
                if (isRepairableError(topException.getErrorCode())
                        && streamApp != null
                        && !autoRepairing
                        && CommonUtils.isMoreThanSpecialTime(SPController.getInstance().getLongValue("key_auto_repair_time", 0L),
                        5 * 60 * 1000)) {
                    autoRepair(topException);
                } else if (topException.getErrorCode() == 103 || topException.getErrorCode() == 102) {
                    sendDisconnectBroadcast();
                    GSDialog.displayDialog(activity,
                            activity.getResources().getString(R.string.dl_conn_terminated_title),
                            topException.getMessage() + String.format(errorCodeFormat, Integer.valueOf(topException.getErrorCode())),
                            0,
                            true);
                } else if (topException.getErrorCode() == 105 || topException.getErrorCode() == 501) {
                    // Codes 105 and 501 act only while a repair or reconnect is running: they stop
                    // the stream and then go through disconnect(true).
                    if(autoRepairing) {
                        disconnect( false);
                        disconnect( true);
                    }
                } else if (topException.getErrorCode() == 201) {
                    // Codes 201 and 703 show the error dialog and send the network info broadcast.
                    String msg = e.getMessage();
                    GSDialog.displayDialog(activity,
                            activity.getResources().getString(R.string.dl_conn_terminated_title),
                            msg + String.format(errorCodeFormat, Integer.valueOf(topException.getErrorCode())),
                            0,
                            true);
                    sendNetworkInfoBroadcast(topException.getErrorCode());
                } else if (topException.getErrorCode() == 703) {
                    String msg = e.getMessage();
                    GSDialog.displayDialog(activity,
                            activity.getResources().getString(R.string.dl_conn_terminated_title),
                            msg + String.format(errorCodeFormat, Integer.valueOf(topException.getErrorCode())),
                            0,
                            true);
                    sendNetworkInfoBroadcast(topException.getErrorCode());
                }
            }
        }
    }

    /**
     * Starts a server repair for a repairable error. It stores the current time, which limits
     * repairs to one per five minutes, and disconnects. It starts a 10 s timeout that re-enters
     * connectionTerminated if no answer came, shows the loading view and asks SiteApi to repair
     * streamApp's cid.
     */
    private void autoRepair(final NvStreamException e) {
        if (activity == null || e == null || activity.isFinishing())
            return;
        SPController.getInstance().setLongValue("key_auto_repair_time",
                System.currentTimeMillis());
        // disconnect(false) clears autoRepairing, so the flag is set only after this call.
        disconnect( false);
        repairFinished = false;
        autoRepairing = true;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The timer is created on the UI thread, and its onFinish runs there after 10 s.
                repairTimer = new CountDownTimer(10 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        if (!repairFinished) {
                            connectionTerminated(e);
                        }
                    }
                };
                repairTimer.start();
                gameView.showLoadingView();
                gameView.setLoadingTips(String.format(getResString(R.string.dl_connect_tip),getResString(R.string.dl_auto_repair_tip)));
            }
        });

        // The listener is created once and reused; cleanup cancels its requests and clears it.
        if (repairListener == null) {
            repairListener = new OnRepairServerListener() {
                @Override
                public void onRepairServer(boolean isSuccess, RepairServerRes repairServerRes, String msg, Exception exception) {

                    if (repairTimer != null) {
                        repairTimer.cancel();
                        repairTimer = null;
                    }
                    // Marking the repair finished stops the timeout from re-entering, and clearing
                    // failureReported lets the next termination take the full path.
                    repairFinished = true;
                    failureReported = false;
                    if (activity == null || activity.isFinishing())
                        return;
                    // On success the log is cleared, the stopped flag is reset and the connection
                    // restarts on the saved surface. Otherwise only an NvStreamException from the
                    // repair is treated as a new termination.
                    if (isSuccess && repairServerRes.isSuccess()) {
                        connectionLog = connectionLog.delete(0, connectionLog.length());//clear log
                        connection.getConnectionContext().stopped = false;
                        connection.start(surfaceHolder, 0, PlatformBinding.getAudioRenderer(), decoderRenderer);
                    } else {
                        if (exception != null && exception instanceof NvStreamException) {
                            connectionTerminated(exception);
                        }
                    }
                }
            };
        }
        if (streamApp != null)
            SiteApi.getInstance().repairServer(streamApp.getCid(), e, repairListener);

        // Code 902 is reported before the original code, or before the disconnect broadcast for
        // 102.
        sendNetworkInfoBroadcast(902);
        if(e.getErrorCode() == 102){
            sendDisconnectBroadcast();
        }else{
            sendNetworkInfoBroadcast(e.getErrorCode());
        }
    }

    /**
     * Of these codes, 102 and 703 also have their own handling in connectionTerminated when a
     * repair is not started.
     */
    private boolean isRepairableError(int errorCode) {
        return errorCode == 101
                || errorCode == 102
                || errorCode == 107
                || errorCode == 703;
    }

    /**
     * Broadcasts the code to the app receiver with the streaming state and product code; code 0 is
     * not sent.
     */
    private void sendNetworkInfoBroadcast(int errorCode) {
        if (errorCode != 0) {
            Intent broadcastIntent1 = new Intent("com.lornelia.gamestream.KEY_ACTION_POST_NETWORK_INFO");
            broadcastIntent1.putExtra("com.lornelia.gamestream.KEY_NV_EXCEPTION_CODE", errorCode);
            broadcastIntent1.putExtra("com.lornelia.gamestream.KEY_NV_EXCEPTION_CONNECTED", streamStarted);
            broadcastIntent1.putExtra("com.lornelia.gamestream.KEY_PRODUCT_CODE", streamApp == null ? "" : streamApp.getProductCode());
            broadcastIntent1.setComponent(new ComponentName(activity, "com.lornelia.cloud.receiver.AppBroadCastReceiver"));
            activity.sendBroadcast(broadcastIntent1);
        }
    }
    /**
     * Records a disconnect analytics event chosen by user type, then broadcasts code 102 without
     * the streaming state. streamApp must be set here.
     */
    private void sendDisconnectBroadcast(){
            if(streamApp.getUserType() == 1){
                DLAnalysisAgent.getInstance().UMMobclickAgentOnEvent(activity, "LJ_03");
            }else{
                DLAnalysisAgent.getInstance().UMMobclickAgentOnEvent(activity, "LJ_06");
            }
        Intent broadcastIntent1 = new Intent("com.lornelia.gamestream.KEY_ACTION_POST_NETWORK_INFO");
        broadcastIntent1.putExtra("com.lornelia.gamestream.KEY_NV_EXCEPTION_CODE", 102);
        broadcastIntent1.putExtra("com.lornelia.gamestream.KEY_PRODUCT_CODE", streamApp == null ? "" : streamApp.getProductCode());
        broadcastIntent1.setComponent(new ComponentName(activity, "com.lornelia.cloud.receiver.AppBroadCastReceiver"));
        activity.sendBroadcast(broadcastIntent1);
    }

    /**
     * Shown only in develop mode.
     */
    @Override
    public void displayMessage(final String message) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (AppInfo.isDevelopMode()) {
                    gameView.showToast("" + message);
                }
            }
        });
    }

    /**
     * Always shown, on the UI thread.
     */
    @Override
    public void displayTransientMessage(final String message) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                gameView.showToast(message);
            }
        });
    }

    @Override
    public void notifyPoorNetworkConnection() {
        gameView.getNetSpeedView().setPoorNetworkConnect();
    }

    @Override
    public void notifyNetworkDelay(final int delay) {
        gameView.setNetDelay(delay);
    }

    /**
     * Handles server notices by type: 1 is remaining time, 2 a kicked session with the recharge
     * dialog, 3 the consumption dialog and 4 a balance reminder. Every type except 0 is also shown
     * as a debug message.
     */
    @Override
    synchronized public void notifyMessage(final int type, final int value) {
        if (type != 0)
            displayMessage("notifyMessage: type: " + type + " ,value" + value);

        if (type == 1) {
            // For type 1, values 31 to 60 only set the warning flag, and values above 60 show a
            // notice with value / 60, so 150 shows 2. Values of 30 or less do nothing.
            if (value > 30 && value <= 60) {
                timeWarningShown = true;
            } else if (value > 60) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        gameView.showNotifyMsg(
                                String.format(activity.getString(R.string.dl_tip_time_expires_to_stop_using),
                                        "" + value / 60));
                    }
                });
            }
        } else if (type == 3) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showMindConsumptionDialog(null);
                }
            });
        } else if (type == 2) {
            // Marks the session so a later termination shows the stop-using dialog.
            sessionKicked = true;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showRechargeDialog("");
                }
            });

        } else if (type == 4) {

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gameView.showNotifyMsg(
                            activity.getResources().getString(R.string.dl_tip_remind_the_balance));
                }
            });
        }
    }

    @Override
    public void notifyMouseMode(boolean useRelativeMouse) {

    }

    @Override
    public void notifyDiscountPeriod(final String tip, final boolean isVip) {

        // Skipped after cleanup; posted to the stream view so the dialog opens on the UI thread.
        if (!streamEnded) {
            gameView.getStreamView().post(new Runnable() {
                @Override
                public void run() {
                    showDiscountTip(tip, isVip ? 1:0);
                }
            });
        }

    }

    /**
     * Passes the message through CommonUtils.replaceSDKMsg and shows the discount dialog with
     * isVip as 1 or 0, as long as the activity is not finishing.
     */
    private void showDiscountTip(final String message, int isVip) {

        String msg = CommonUtils.replaceSDKMsg(message);

        if (discountPeriodDialog == null) {
            discountPeriodDialog = new DiscountPeriodDialog(activity);
            discountPeriodDialog.setOnOperateListener(new DiscountPeriodDialog.OnOperateListener() {
                @Override
                public void onTip(String msg) {
                    gameView.showNotifyMsg(CommonUtils.replaceSDKMsg(msg));
                }

                @Override
                public void onDismiss() {
                    // Dismissing clears the field, so the next tip builds a new dialog with a
                    // fresh listener.
                    discountPeriodDialog = null;
                }
            });
        }
        if (!activity.isFinishing())
            discountPeriodDialog.showDiscountPeriodTipDialog(msg, streamApp,isVip);
    }

    @Override
    public void notifyMouseCursor(Bitmap cursor, int hotX, int hotY, int cursorType) {
        gameView.notifyMouseCursor(cursor, hotX, hotY, cursorType);
    }

    /**
     * Also refreshes the decoder latency each time a real frame rate arrives.
     */
    @Override
    public void notifyRealFps(final int fps) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshDecoderLatency();
                gameView.refreshFps(String.valueOf(fps), fps);
            }
        });
    }

    @Override
    public void notifyPacketLossRate(final float rate) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Rates above 100 are displayed as 100.0%.
                float packetLossRate = rate > 100 ? 100 : rate;
                gameView.refreshPacketLossRate(packetLossRate + "%", (int)rate);

            }
        });
    }

    /**
     * Stops the stream and decides on reconnecting. Without autoConnect it releases the input grab
     * for good. With it, a second request within 5 s or a third counted reconnect shows a dialog
     * and releases the grab; otherwise the connection restarts on the saved surface. Synchronized
     * because several callbacks call it.
     */
    private synchronized void disconnect( boolean autoConnect) {
        // connection.stop runs only after a start, so repeated calls stop the stream once.
        if(streamStarted || surfaceStared){
            streamStarted = false;
            surfaceStared = false;
            connection.stop();
        }
        // Lock states are sent again on the first key after any reconnect.
        numLockInitialized = false;
        capsLockInitialized = false;
        if (!autoConnect) {
            inputCapture.disableCapture();
            inputCapture.destory();
            autoRepairing = false;
        } else {
            GSLog.info("-------diff------> " + (System.currentTimeMillis() - lastConnectFailTime));
            // For example, a reconnect at time t followed by another request at t + 3 s shows the
            // other-devices dialog; a request at t + 6 s records the new time and tries again.
            if (System.currentTimeMillis() - lastConnectFailTime < 5 * 1000) {
                inputCapture.disableCapture();
                inputCapture.destory();
                GSDialog.displayDialog(activity,
                        activity.getResources().getString(R.string.dl_conn_terminated_title),
                        activity.getResources().getString(R.string.dl_please_check_if_it_is_connected_on_other_devices),
                        0,
                        true);
            } else {
                lastConnectFailTime = System.currentTimeMillis();
                // While a repair or earlier reconnect is running, only the time is recorded. The
                // counter only grows within this presenter, so the third counted request shows the
                // out-of-service dialog.
                if (!autoRepairing) {
                    reconnectCount++;
                    if (reconnectCount > 2) {
                        GSDialog.displayDialog(activity,
                                activity.getResources().getString(R.string.dl_conn_terminated_title),
                                activity.getResources().getString(R.string.dl_tip_poor_network_out_of_service),
                                0,
                                true);
                        inputCapture.disableCapture();
                        inputCapture.destory();
                    } else {
                        connectionLog = connectionLog.delete(0, connectionLog.length());//clear log
                        connection.getConnectionContext().stopped = false;
                        connection.start(surfaceHolder, 0, PlatformBinding.getAudioRenderer(), decoderRenderer);
                        gameView.showToast(activity.getString(R.string.dl_tip_poor_network_to_reconnected));
                        // Marks the reconnect as running, so further requests are not counted
                        // until connectionStarted clears the flag.
                        autoRepairing = true;
                    }
                }
            }

        }
    }

    /**
     *
     * @param delay ms
     */
    private void scheduleHideSystemUi(int delay) {
        // The decor view handler is null before the view is attached; nothing is scheduled then.
        final Handler handler = activity.getWindow().getDecorView().getHandler();
        if (handler != null) {
            // Removing the pending runnable first means only the latest delay counts.
            handler.removeCallbacks(hideSystemUiRunnable);
            handler.postDelayed(hideSystemUiRunnable, delay);
        }
    }
    /**
     * KitKat and later use sticky immersive mode; earlier versions use full screen with low
     * profile.
     */
    private final Runnable hideSystemUiRunnable = new Runnable() {
        @Override
        public void run() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                activity.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            else
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
    };

    /**
     * Called by inputHandler, registered through setEmulateMouseEvent, with raw deltas. The cursor
     * view update is posted to the view, while the position is sent immediately on the calling
     * thread.
     */
    @Override
    public void emulateMouseMove(float dx, float dy) {
        float deltaX = dx * connection.mouseSpeed;
        float deltaY = dy * connection.mouseSpeed;

        int touchX = (int) (gameView.getMouseCursor().getX() + deltaX);
        int touchY = (int) (gameView.getMouseCursor().getY() + deltaY);

        if (touchX <= renderLeft) {
            touchX = renderLeft;
        } else if (touchX >= renderRight) {
            touchX = renderRight;
        }
        if (touchY <= renderTop) {
            touchY = renderTop;
        } else if (touchY >= renderBottom) {
            touchY = renderBottom;
        }
        final int x = touchX;
        final int y = touchY;
        gameView.getMouseCursor().post(new Runnable() {
            @Override
            public void run() {
                gameView.getMouseCursor().setX(x);
                gameView.getMouseCursor().setY(y);
            }
        });
        lastTouchX = touchX;
        lastTouchY = touchY;
        connection.sendMousePosition((touchX - renderLeft) * scaleX, (touchY - renderTop) * scaleY,
                8, false, deltaX, deltaY);

    }

    @Override
    public void mouseMove(int deltaX, int deltaY) {
        // Accumulates relative moves and acts on every fourth call; four calls with dx 5 send 20
        // times mouseSpeed.
        mouseDeltaX += deltaX;
        mouseDeltaY += deltaY;
        // Only every fourth sample is sent on
        if (mouseSampleCount <= 2) {
            mouseSampleCount++;
        } else {
            mouseSampleCount = 0;
            float moveX = mouseDeltaX * connection.mouseSpeed;
            float moveY = mouseDeltaY * connection.mouseSpeed;
            mouseDeltaX = 0;
            mouseDeltaY = 0;
            int touchX = (int) (gameView.getMouseCursor().getX() + moveX);
            int touchY = (int) (gameView.getMouseCursor().getY() + moveY);

            if (touchX <= renderLeft) {
                touchX = renderLeft;
            } else if (touchX >= renderRight) {
                touchX = renderRight;
            }
            if (touchY <= renderTop) {
                touchY = renderTop;
            } else if (touchY >= renderBottom) {
                touchY = renderBottom;
            }
            final int x = touchX;
            final int y = touchY;
            gameView.getMouseCursor().post(new Runnable() {
                @Override
                public void run() {
                    gameView.getMouseCursor().setX(x);
                    gameView.getMouseCursor().setY(y);
                }
            });
            lastTouchX = touchX;
            lastTouchY = touchY;
            connection.sendMousePosition((touchX - renderLeft) * scaleX, (touchY - renderTop) * scaleY,
                    8, false, moveX, moveY);
        }
    }

    /**
     * Translators that send through connection: keyboardMouseTranslator is created in initGamepad
     * and keyTranslator in initConnection.
     */
    private KeyboardMouseTranslator keyboardMouseTranslator;
    private KeyTranslator keyTranslator;
    /**
     * Only buttons 1 to 3 pass, keeping the same numbers; other buttons are logged and dropped.
     */
    @Override
    public void mouseButtonEvent(int buttonId, boolean down) {
        int nvButtonId;
        switch (buttonId) {
            case 1:
                nvButtonId = 1;
                break;
            case 2:
                nvButtonId = 2;
                break;
            case 3:
                nvButtonId = 3;
                break;
            default:
                GSLog.warning("Unhandled button: " + buttonId);
                return;
        }

        if (down) {
            connection.sendMouseButtonDown((byte) nvButtonId, -1.0F, -1.0F);
        } else {
            connection.sendMouseButtonUp((byte) nvButtonId, -1.0F, -1.0F);
        }
    }

    @Override
    public void mouseScroll(byte amount) {
        connection.sendMouseScroll(amount);
    }

    /**
     * Set and cleared by the key paths; altHeld follows the alt keys and ctrlHeld follows
     * KEYCODE_Q.
     */
    boolean altHeld = false;
    boolean ctrlHeld = false;
    /**
     * Keyboard events from the input state listener: translate the Android key code, run the combo
     * check, then send it as press 3 or release 4 with modifierState.
     */
    @Override
    public void keyboardEvent(boolean buttonDown, short keyCode) {
        short translatedKey = keyTranslator.translate(keyCode);
        if (translatedKey == 0) {
            return;
        }
        if (handleMagicKeyCombo(translatedKey, buttonDown)) {
            return;
        }

        if (buttonDown) {
            if (keyCode == KeyEvent.KEYCODE_ALT_LEFT||keyCode == KeyEvent.KEYCODE_ALT_RIGHT) {
                altHeld = true;
            }
            if (keyCode == KeyEvent.KEYCODE_Q) {
                ctrlHeld = true;
            }
            connection.sendKeyboardInput(translatedKey, (byte) 3, getModifierState());
        } else {
            if (keyCode == KeyEvent.KEYCODE_ALT_LEFT||keyCode == KeyEvent.KEYCODE_ALT_RIGHT) {
                altHeld = false;

            }
            if (keyCode == KeyEvent.KEYCODE_Q) {
                ctrlHeld = false;
            }
            connection.sendKeyboardInput(translatedKey, (byte) 4, getModifierState());
        }
        onKeyStateChanged();
    }

    /**
     * Lock-key state last sent; the initialized flags force a send on the first key after a
     * connect.
     */
    private boolean numLockInitialized;
    private boolean lastNumLock;
    private boolean capsLockInitialized;
    private boolean lastCapsLock;
    private void onKeyStateChanged() {
    }

    /**
     * EventBus subscriber on the main thread. Type softKeyboard opens the word keyboard and
     * gameKeyboard opens the selection fragment; other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showKeyboard(KeyboardTypeEvent keyboardTypeEvent){

       if ("softKeyboard".equals(keyboardTypeEvent.getType())) {
           showWordKeyboard(true);
       } else if ("gameKeyboard".equals(keyboardTypeEvent.getType())) {
           showMainKeyboardView();
       }
    }

    /**
     * One dialog is reused, and it is shown only while the activity is not finishing.
     */
    private void showMindConsumptionDialog(String desc) {
        if (consumptionDialog == null) {
            consumptionDialog = new ConsumptionDialog(activity);
        }
        if (!activity.isFinishing())
            consumptionDialog.showToMindConsumptionDialog(streamApp.getCid(), streamApp.getcType(), desc);
    }

    /**
     * The recharge reminder follows the same reuse rule.
     */
    private void showRechargeDialog(String text) {
        if (rechargeDialog == null) {
            rechargeDialog = new RechargeDialog(activity);
        }
        if (!activity.isFinishing())
            rechargeDialog.showRemindTheRechargeDialog(text);
    }

    private void showStopUsingDialog(final String text) {
        // The guard is only ever set, so this path opens the dialog at most once per presenter;
        // confirming sends the quit-session broadcast.
        if (!stopUsingIsShowing) {
            stopUsingIsShowing = true;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (stopUsingDialog == null) {
                        stopUsingDialog = new StopUsingDialog(activity);
                        stopUsingDialog.setOnConfirmClickListener(new StopUsingDialog.StopUsingConfirmListener() {
                            @Override
                            public void onConfrim() {
                                GameStreamPresenter.this.sendQuitSessionBroadcast();
                            }
                        });
                    }
                    if (!stopUsingDialog.isShowing() && !activity.isFinishing())
                        stopUsingDialog.showStopUsingDialog(activity, text);
                }
            });

        }
    }

    /**
     * Sends the quit request to the app receiver with the ad click and image URLs; skipped while
     * finishing or without streamApp.
     */
    private void sendQuitSessionBroadcast() {
        if (activity != null && !activity.isFinishing() && streamApp != null) {
            Intent broadcastIntent = new Intent("com.lornelia.gamestream.KEY_GAMESTREAM_QUIT_SESSION");
            broadcastIntent.setComponent(new ComponentName(activity, "com.lornelia.cloud.receiver.AppBroadCastReceiver"));
            broadcastIntent.putExtra("com.lornelia.gamestream.KEY_GAMESTREAM_QUIT_SESSION_AD_CLICK_URL", streamApp.getAdUrl());
            broadcastIntent.putExtra("com.lornelia.gamestream.KEY_GAMESTREAM_QUIT_SESSION_AD_IMG_URL", streamApp.getAdPicUrl());
            activity.sendBroadcast(broadcastIntent);
        }
    }
    /**
     * Request code 1 matches the screen capture request from the settings menu. A denial shows a
     * toast, and success creates the projection and takes a screenshot. Any exception during
     * capture becomes the failure toast.
     */
    void onProjectionResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (resultCode != Activity.RESULT_OK) {
                gameView.showToast(activity.getString(R.string.dl_request_canceled_capture));
            } else {
                this.projectionResultCode = resultCode;
                this.projectionIntent = data;
                try {
                    acquireMediaProjection();
                    captureScreenshot();
                } catch (Exception e) {
                    gameView.showToast(activity.getString(R.string.dl_screenshuts_failed));
                }
            }
        }
    }

    /**
     * Turns the stored result code and Intent into a MediaProjection; onProjectionResult must have
     * stored them first.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void acquireMediaProjection() {
        this.mediaProjection = this.projectionManager.getMediaProjection(this.projectionResultCode, this.projectionIntent);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void captureScreenshot() {
        // The reader and virtual display are created once, sized to the stream view's measured
        // size, and reused; the reader holds one image.
        if (imageReader == null) {
            imageReader = ImageReader.newInstance(gameView.getStreamView().getMeasuredWidth(),
                    gameView.getStreamView().getMeasuredHeight(),
                    PixelFormat.RGBA_8888, 1);
        }
        // The virtual display mirrors the screen into the reader's surface at the density recorded
        // in the constructor.
        if (virtualDisplay == null) {
            virtualDisplay = mediaProjection.createVirtualDisplay(
                    activity.getString(R.string.dl_app_name), gameView.getStreamView().getMeasuredWidth(), gameView.getStreamView().getMeasuredHeight(),
                    screenDensity, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, imageReader.getSurface(), null, null);
        }
        // Waits 500 ms for a frame; if no image is available, nothing happens and no message
        // appears.
        gameView.getStreamView().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                final Image image = imageReader.acquireLatestImage();
                if (image != null) {
                    // The loading dialog is made non-cancelable while saving and cancelable again
                    // afterwards.
                    ImageUtils.saveScreenCut(activity, image, new SaveScreenCutTask.ScreenCutListener() {
                        @Override
                        public void onStartSave() {
                            gameView.showLoadingDialog(activity.getResources().getString(R.string.dl_conn_please_wait));
                            activity.getLoadingDialog().setCancelable(false);
                    }

                    @Override
                    public void onSavePic(final boolean success, final String filePath, final Uri imgUri, final Bitmap screenCutBitmap) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (activity.getLoadingDialog() != null) {
                                    activity.getLoadingDialog().setCancelable(true);
                                }
                                gameView.hideLoadingDialog();
                                // A share dialog opens only when saving succeeded with a path, a
                                // URI and a bitmap; otherwise the failure toast is shown.
                                if (success && !TextUtils.isEmpty(filePath) && imgUri != null && screenCutBitmap != null) {
                                    if (shareImageDialog == null) {
                                        shareImageDialog = new ShareImageDialog();
                                    }
                                    shareImageDialog.setScreenShutsBimmap(screenCutBitmap);
                                    shareImageDialog.showShareImageDialog(activity, imgUri);
                                } else {
                                    gameView.showToast(activity.getString(R.string.dl_screenshuts_failed));
                                }
                            }
                        });
                    }
                });
            }
        }
    },500);
    }

    /**
     * Short form for reading localized strings from the activity's resources.
     */
    private String getResString(int resId) {
        return activity.getResources().getString(resId);
    }
}
