package com.lornelia.gamestream.core.config;

/**
 * Values shared by the game stream, its virtual keyboards and the connection while a session
 * runs. The stream screen fills them in; the settings that outlive a session (such as the key
 * transparency under "key_trans_num") are stored by their own screens through SPController and
 * copied here when read.
 */
public class AppConfig {

    /** Account name of the running session; the keyboard requests are made for it. */
    public static String userName;

    /** Display name of the account, given to keyboards converted from the old local store. */
    public static String realName;

    /** Real screen size in pixels, measured when the stream window is set up. */
    public static int screenWidth;
    /**
     * Real screen height in pixels, measured together with screenWidth. Both stay 0 until the
     * stream window is set up.
     */
    public static int screenHeight;

    /** Width the display cutout takes away from the screen, in pixels (0 without a notch). */
    public static int notchOffset;

    /** Alpha (0-255) of the virtual keys' background. */
    public static int keyBackgroundAlpha = 128;

    /** Alpha (0-255) of the custom keyboard keys' background. */
    public static int bgStyle = 128;

    /** Key transparency chosen in the transparency dialog (0-255, 128 by default). */
    public static int transNum = 128;

    /** True while a custom keyboard is being edited. */
    public static boolean isEditingCustomKeyboard;

    /** True while a virtual keyboard is on screen. */
    public static boolean isVirtualKeyboardShowing;

    /** True when custom keys act as plain views and send no input (normal touch mode). */
    public static boolean isNormalTouch;

    /** True when arrow keys are sent at once instead of after the connection's 50 ms delay. */
    public static boolean arrowKeyDelayDisabled;

    /** True when the session does not offer the game assistant. */
    public static boolean gameAssistantDisabled;
}
