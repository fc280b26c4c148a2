package com.lornelia.base.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.lornelia.base.components.AppInfo;

/**
 * The app's stored settings, kept in one SharedPreferences file of the application context from
 * {@link AppInfo}, so they survive a restart. Besides plain key/value access it holds the stream
 * settings ({@link #config}), the picture quality grade and the mouse speed.
 */
public class SPController {

    /**
     * The file name is the storage location; renaming it would leave every stored value behind.
     */
    private static final String PREFERENCES_NAME = "SPController";

    private static final String KEY_BITRATE_GRADE = "key_bitrate_grade";
    private static final String KEY_MOUSE_SPEED_INDEX = "key_mouse_speed_index";

    /** Grade 1 (normal) is used when none is stored, and for a grade outside 0..3. */
    private static final int DEFAULT_BITRATE_GRADE = 1;
    /** Bitrate in Mbps of each grade: low, normal, high, ultra clear. */
    private static final int[] BITRATES = {5, 10, 15, 20};
    /** Mouse speed index used when none is stored; it gives speed 1.0. */
    private static final int DEFAULT_MOUSE_SPEED_INDEX = 5;

    /**
     * The stream settings as stored now. Reloaded after every write through this class.
     */
    public final Config config = new Config();

    private static final class SPControllerHolder {
        /**
         * Created on the first getInstance, and class initialization makes this thread-safe
         * without locking.
         */
        private static final SPController INSTANCE = new SPController();
    }

    public static SPController getInstance() {
        return SPControllerHolder.INSTANCE;
    }

    private SPController() {
        // Reads preferences through AppInfo, so obtainAppInfo must run before the first
        // getInstance.
        config.load(getPreferences());
    }

    private SharedPreferences getPreferences() {
        return AppInfo.getContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private void save(SharedPreferences.Editor editor) {
        // apply writes to disk later but updates the in-memory values at once, so the reload below
        // already sees the new value.
        editor.apply();
        config.load(getPreferences());
    }

    public boolean getBooleanValue(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public void setBooleanValue(String key, boolean value) {
        save(getPreferences().edit().putBoolean(key, value));
    }

    public int getIntValue(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    public void setIntValue(String key, int value) {
        save(getPreferences().edit().putInt(key, value));
    }

    public long getLongValue(String key, long defValue) {
        return getPreferences().getLong(key, defValue);
    }

    public void setLongValue(String key, long value) {
        save(getPreferences().edit().putLong(key, value));
    }

    public String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public void setStringValue(String key, String value) {
        save(getPreferences().edit().putString(key, value));
    }

    /**
     * Picture quality grade: 0 low, 1 normal, 2 high, 3 ultra clear.
     */
    public int getBitrateGrade() {
        int grade = getIntValue(KEY_BITRATE_GRADE, DEFAULT_BITRATE_GRADE);
        // Any stored value outside 0..3 reads as grade 1, so BITRATES is never indexed out of
        // range.
        return grade >= 0 && grade < BITRATES.length ? grade : DEFAULT_BITRATE_GRADE;
    }

    /**
     * Stores the picture quality grade (0..3, see {@link #getBitrateGrade()}).
     */
    public void setQuality(int grade) {
        // Not range-checked here. An out-of-range grade is stored as given and reads back as 1.
        setIntValue(KEY_BITRATE_GRADE, grade);
    }

    /**
     * Stream bitrate in Mbps for the stored grade: 5, 10, 15 or 20.
     */
    public int getBitrate() {
        // For example, grade 2 gives 15 Mbps.
        return BITRATES[getBitrateGrade()];
    }

    /**
     * Stores the mouse speed slider position (0 and up; 5 is the middle).
     */
    public void setMouseSpeed(int index) {
        setIntValue(KEY_MOUSE_SPEED_INDEX, index);
    }

    /**
     * Factor for relative mouse moves from the stored slider position: 0.5 at position 0, 1.0 at
     * 5, 1.5 at 10.
     */
    public float getMouseSpeed() {
        // (index + 5) / 10: 0 gives 0.5, 5 gives 1.0, 10 gives 1.5. There is no upper bound, so 15
        // gives 2.0.
        return (getIntValue(KEY_MOUSE_SPEED_INDEX, DEFAULT_MOUSE_SPEED_INDEX) + 5) / 10f;
    }

    /**
     * Stream settings read from the stored keys.
     */
    public static class Config {
        /** Stream width and height in pixels. */
        public int width;
        public int height;
        /** -1 forces H.265; any other value lets the stream use H.264. */
        public int videoFormat;
        public boolean enable51Surround;
        public boolean onscreenController;
        public boolean enableUsbDriver;
        public boolean stretchVideo;
        public boolean enableBatterySaverMode;

        void load(SharedPreferences preferences) {
            // Without stored keys the defaults are 1280x720, H.264 allowed, and every feature off.
            width = preferences.getInt("key_stream_width", 1280);
            height = preferences.getInt("key_stream_height", 720);
            videoFormat = preferences.getInt("key_video_format", 0);
            enable51Surround = preferences.getBoolean("key_enable_51_surround", false);
            onscreenController = preferences.getBoolean("key_onscreen_controller", false);
            enableUsbDriver = preferences.getBoolean("key_enable_usb_driver", false);
            stretchVideo = preferences.getBoolean("key_enabel_stretch_video", false);
            enableBatterySaverMode = preferences.getBoolean("key_enable_battery_saver", false);
        }
    }
}
