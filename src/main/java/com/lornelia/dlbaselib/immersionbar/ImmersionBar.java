package com.lornelia.dlbaselib.immersionbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.lornelia.dlbaselib.util.DisplayUtils;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Immersive status bar of a screen: the content is laid out under the status bar, which takes the
 * chosen colour and dark or light icons.
 * <p>
 * {@code ImmersionBar.with(screen)} returns the settings kept for an activity or fragment; the
 * setters change them and {@link #init()} applies them to the activity's window. A screen whose
 * top view should sit below the status bar passes that view to {@link #setTitleBar}.
 * {@link #destroy()} forgets the screen's settings.
 */
public class ImmersionBar {

    /**
     * Keyed by activity or fragment. Weak keys let an entry go once its screen is collected.
     */
    private static final Map<Object, ImmersionBar> BARS = new WeakHashMap<>();

    /** Weak, so that the kept settings do not hold on to their screen. */
    private final WeakReference<Activity> activity;
    private int statusBarColor = Color.TRANSPARENT;
    private boolean statusBarDarkFont;
    private float statusBarAlpha;
    private boolean navigationBarDarkIcon;
    private boolean fitsSystemWindows;

    private ImmersionBar(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public static ImmersionBar with(Activity activity) {
        return get(activity, activity);
    }

    /** The settings of a fragment, applied to the window of the activity it is attached to. */
    public static ImmersionBar with(Fragment fragment) {
        // A fragment that is not attached yields a null activity, and then init does nothing.
        return get(fragment, fragment.getActivity());
    }

    /**
     * Each screen gets one bar. Later calls return it with its settings, keeping the activity seen
     * on the first call.
     */
    private static synchronized ImmersionBar get(Object screen, Activity activity) {
        ImmersionBar bar = BARS.get(screen);
        if (bar == null) {
            bar = new ImmersionBar(activity);
            BARS.put(screen, bar);
        }
        return bar;
    }

    /**
     * Moves a title bar below the status bar: its top padding, and its height when that is fixed,
     * grow by the status bar height.
     */
    public static void setTitleBar(Activity activity, View view) {
        // Before KitKat, content is never drawn under the status bar, so nothing is moved.
        if (activity == null || view == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        int statusBarHeight = DisplayUtils.getStatusBarHeight(activity);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Only a fixed pixel height is positive; MATCH_PARENT and WRAP_CONTENT are negative and
        // left alone. A height of 144 px with a 72 px bar becomes 216 px, and the top padding
        // grows by 72.
        if (params != null && params.height > 0) {
            params.height += statusBarHeight;
            view.setLayoutParams(params);
        }
        // Not idempotent: each call adds the status bar height again.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight,
                view.getPaddingRight(), view.getPaddingBottom());
    }

    /** The status bar colour, from a colour resource. */
    public ImmersionBar statusBarColor(@ColorRes int colorRes) {
        statusBarColor = ContextCompat.getColor(activity.get(), colorRes);
        return this;
    }

    /** Dark (true) or light status bar icons and text. */
    public ImmersionBar statusBarDarkFont(boolean darkFont) {
        return statusBarDarkFont(darkFont, 0f);
    }

    /**
     * Dark or light status bar icons; where the system cannot draw dark icons (before Android 6)
     * the bar colour is darkened by {@code alpha} (0..1) instead, so light icons stay readable.
     */
    public ImmersionBar statusBarDarkFont(boolean darkFont, float alpha) {
        statusBarDarkFont = darkFont;
        statusBarAlpha = alpha;
        return this;
    }

    /** Dark (true) or light navigation bar icons, from Android 8. */
    public ImmersionBar navigationBarDarkIcon(boolean darkIcon) {
        navigationBarDarkIcon = darkIcon;
        return this;
    }

    /** Whether the content view keeps clear of the status bar (true) or runs under it. */
    public ImmersionBar fitsSystemWindows(boolean fits) {
        fitsSystemWindows = fits;
        return this;
    }

    /** Applies the settings to the activity's window. */
    public void init() {
        Activity activity = this.activity.get();
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        Window window = activity.getWindow();
        // On KitKat only the translucent flag is applied; colour and icon settings have no effect.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            // The window ignores setStatusBarColor while FLAG_TRANSLUCENT_STATUS is set or system
            // bar backgrounds are not drawn.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // LAYOUT_FULLSCREEN lays the content out under the status bar. LAYOUT_STABLE keeps the
            // insets fixed.
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            int color = statusBarColor;
            if (statusBarDarkFont && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else if (statusBarDarkFont) {
                color = darken(color, statusBarAlpha);
            }
            if (navigationBarDarkIcon && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
            window.setStatusBarColor(color);
            // Replaces the whole visibility value, so flags set earlier elsewhere are cleared.
            window.getDecorView().setSystemUiVisibility(flags);
        }
        // The first child is the setContentView layout, so init must run after setContentView for
        // this step to apply.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(fitsSystemWindows);
        }
    }

    /** Forgets the settings kept for this screen. */
    public void destroy() {
        synchronized (ImmersionBar.class) {
            // Removes the single entry whose value is this bar, whatever screen it was kept for.
            BARS.values().remove(this);
        }
    }

    /**
     * The colour is scaled by 1 − alpha. Opaque white with alpha 0.2 becomes 204,204,204 at alpha
     * 255. Transparent becomes black at alpha 51.
     */
    private static int darken(int color, float alpha) {
        float keep = 1f - Math.max(0f, Math.min(1f, alpha));
        return Color.argb(Math.max(Color.alpha(color), Math.round(alpha * 255)),
                Math.round(Color.red(color) * keep), Math.round(Color.green(color) * keep),
                Math.round(Color.blue(color) * keep));
    }
}
