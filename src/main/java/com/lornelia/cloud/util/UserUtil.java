package com.lornelia.cloud.util;

import android.content.Context;
import android.text.TextUtils;

import com.lornelia.base.components.AppInfo;

/**
 * The signed-in user's state as the screens read it. The user type ("member" after a login,
 * "visitor" otherwise), the VIP flag and grade, the push tag and the smart-route switch are kept
 * in {@link AppCache} (so {@link AppCache#initCache(Context)} must have run); the account names
 * and the first-run choice are the ones the login and starter screens keep in {@link SpUtils}.
 * Both survive a restart.
 */
public class UserUtil {

    private static final String TYPE_MEMBER = "member";
    private static final String TYPE_VISITOR = "visitor";

    private static final String KEY_VIP_GRADE = "UserVipGrade_Key";
    /** The first-run guide's choice in {@link SpUtils}: novice or veteran. */
    private static final String KEY_FIRST_ENTER_START = "KEY_FIRST_ENTER_START";
    /**
     * Compared as is with the stored choice; a different text would read every saved veteran as a
     * novice.
     */
    private static final String FIRST_ENTER_STATE_VETERAN = "FIRST_ENTER_STATE_VETERN";

    /**
     * Written by setLoggingOut; volatile so a write from one thread is seen by others.
     */
    private static volatile boolean loggingOut;

    private UserUtil() {
    }

    /**
     * "member" after a successful login, "visitor" otherwise (also when nothing is stored, e.g.
     * after a logout cleared the cache).
     */
    public static String getUserType() {
        String type = AppCache.getString(AppCache.userTypeKey);
        return TextUtils.isEmpty(type) ? TYPE_VISITOR : type;
    }

    public static void setUserType(String userType) {
        AppCache.saveString(AppCache.userTypeKey, userType);
    }

    public static boolean isMember() {
        return TYPE_MEMBER.equals(getUserType());
    }

    /**
     * The account the app is signed in with: the member's user name, or the tourist account made
     * for a visitor; "" when there is none.
     */
    public static String getUserId() {
        Context context = AppInfo.getContext();
        // Member and visitor names sit under different keys; a member with no saved UserPhoneNum
        // gives "" and so counts as not logged in.
        String key = isMember() ? "UserPhoneNum" : "tourists_uname";
        return (String) SpUtils.get(context, key, "");
    }

    /**
     * True while the app holds an account to work with: a member's or a visitor's tourist account.
     */
    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(getUserId());
    }

    /**
     * Marks a logout in progress.
     */
    public static void setLoggingOut(boolean isLoggingOut) {
        loggingOut = isLoggingOut;
    }

    /**
     * Whether the user is a VIP member: the preSell value of the last user info was 1.
     */
    public static boolean isVip() {
        // Any stored value other than "1", or none, reads as not VIP.
        return "1".equals(AppCache.getString(AppCache.userVipKey));
    }

    public static void setPreSell(int preSell) {
        // Kept as text: 1 reads as VIP, e.g. 0 or 2 as not.
        AppCache.saveString(AppCache.userVipKey, String.valueOf(preSell));
    }

    /**
     * The VIP grade of the last user info ("" when none), shown as "VIP" + grade.
     */
    public static String getVipLevel() {
        String grade = AppCache.getString(KEY_VIP_GRADE);
        // Nothing stored gives "", so callers may append it without a null check.
        return grade == null ? "" : grade;
    }

    public static void setVipGrade(String vipGrade) {
        AppCache.saveString(KEY_VIP_GRADE, vipGrade);
    }

    public static void setPushTag(String pushTag) {
        AppCache.saveString(AppCache.pushTagKey, pushTag);
    }

    /**
     * Whether the server room is picked automatically (smart route); on unless the server said the
     * user picks it by hand.
     */
    public static boolean isAutoSelect() {
        // Only a stored "0" turns it off; nothing stored, as after a cleared cache, reads as
        // automatic.
        return !"0".equals(AppCache.getString(AppCache.isAutoSelectIdcKey));
    }

    public static void setAutoSelectIdc(boolean autoSelect) {
        // Stored as "1" or "0" text to match the "0" test in isAutoSelect.
        AppCache.saveString(AppCache.isAutoSelectIdcKey, autoSelect ? "1" : "0");
    }

    /**
     * The background delay test keeps the measurements the automatic room choice uses, so it runs
     * only while the room is picked automatically.
     */
    public static boolean isDelayTestEnabled() {
        return isAutoSelect();
    }

    /**
     * Whether the user said on the first-run guide to be a veteran rather than a novice. Old users
     * are visual group 1 of the banners, new users group 2.
     */
    public static boolean isOldUser() {
        // Any other stored value, none, or a non-String one reads as a novice (see SpUtils#get).
        return FIRST_ENTER_STATE_VETERAN.equals(SpUtils.get(AppInfo.getContext(), KEY_FIRST_ENTER_START, ""));
    }
}
