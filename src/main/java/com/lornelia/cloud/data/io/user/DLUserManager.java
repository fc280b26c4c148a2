/*
 * Saves and loads one user name and password pair in the private "user" SharedPreferences file,
 * reached through AppInfo.getContext(). Saving overwrites the previous pair. Loading builds a new
 * DLUserInfo every time and never returns null.
 */
package com.lornelia.cloud.data.io.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.lornelia.base.components.AppInfo;

public class DLUserManager {

    private static final String PRE_FILE = "user";
    private static final String KEY_USER_NAME = "dalong_user_name";
    private static final String KEY_USER_PASSWORD = "password";

    public static void saveUserInfo(DLUserInfo info){

        SharedPreferences.Editor editor = AppInfo.getContext().getSharedPreferences(PRE_FILE, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_USER_NAME, info.getUserName());
        editor.putString(KEY_USER_PASSWORD, info.getPassword());
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a getUserInfo call right after this sees the new values.
        editor.apply();
    }

    public static DLUserInfo getUserInfo(){

        DLUserInfo info = new DLUserInfo();
        SharedPreferences preferences =  AppInfo.getContext().getSharedPreferences(PRE_FILE, Context.MODE_PRIVATE);
        // When nothing has been saved, both values come back as empty strings rather than null.
        info.setUserName(preferences.getString(KEY_USER_NAME, ""));
        info.setPassword(preferences.getString(KEY_USER_PASSWORD, ""));
        return info;
    }


}
