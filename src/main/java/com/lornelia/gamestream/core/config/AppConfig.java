package com.lornelia.gamestream.core.config;

/**
 * Process-wide state of the game stream that the stream screen, the virtual keyboards and the
 * gyroscope share: the signed-in user, the screen size, and the keyboard display flags.
 */
public class AppConfig {

    /** Account name of the stream session; the keyboard cloud library requests carry it. */
    public static String userName;
    /** Display name of the user, shown as the author of keyboards he saves. */
    public static String realName;

    /** Screen size in pixels, set when the stream screen is laid out. */
    public static int screenWidth;
    public static int screenHeight;
    /** Width taken by a display cutout, taken off the render width. */
    public static int notchOffset;

    /** Background alpha (0..255) of the keys of the official keyboards. */
    public static int keyBackgroundAlpha = 128;
    /** Background alpha (0..255) of the keys of the custom keyboards. */
    public static int bgStyle = 128;
    /** Key transparency chosen in the transparency dialog (128 opaque .. 0 clear). */
    public static int transNum = 128;

    /** True while a custom keyboard is edited: word keyboard keys are added to it. */
    public static boolean isEditingCustomKeyboard;
    /** True in plain touch mode: keys act as plain views and send nothing. */
    public static boolean isNormalTouch;
    /** True while any virtual keyboard is shown over the stream. */
    public static boolean isVirtualKeyboardShowing;

    public static boolean arrowKeyDelayDisabled;
    public static boolean gameAssistantDisabled;
}
