/*
 * Resolves the app's distribution channel string in three tiers: a static in-memory copy, then a
 * copy in the default SharedPreferences that is used only if it was saved under the current
 * versionCode, then the UMENG_CHANNEL manifest meta-data. A value found in the manifest is saved
 * with the current versionCode for later runs. When every tier is empty, the caller's default is
 * returned and nothing is cached, so the lookup runs again on the next call.
 */
package com.lornelia.cloud.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public class ChannelUtil {
    private static String cachedChannel;

    private static final String umengChannelKey = "UMENG_CHANNEL";
    private static final String channelVersionKey = "cztchannel_version";

    /**
     * Uses an empty string as the default, so callers get "" when no channel is found.
     */
    public static String getChannel(Context context){
        return getChannel(context,"");
    }

    public static String getChannel(Context context, String defaultChannel){
        if(!TextUtils.isEmpty(cachedChannel)){
            return cachedChannel;
        }

        String readedCachedChannel = readCachedChannel(context);

        if(!TextUtils.isEmpty(readedCachedChannel)){
            cachedChannel = readedCachedChannel;
            return cachedChannel;
        }

        String channelInBuild = readMetaData(context,umengChannelKey);

        if(!TextUtils.isEmpty(channelInBuild)){
            saveChannel(context,channelInBuild);
            cachedChannel = channelInBuild;
            return cachedChannel;
        }

        return defaultChannel;
    }

    /**
     * Returns "" when the package lookup fails. Bundle.getString returns null when the key is
     * absent, which is why callers check with TextUtils.isEmpty.
     */
    private static String readMetaData(Context context,String key){
        String metaData = "";

        try {
            PackageManager packageManager = context.getPackageManager();

            if(packageManager != null){
                ApplicationInfo ai = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if(ai != null && ai.metaData != null){
                    metaData = ai.metaData.getString(key);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return metaData;
    }

    /**
     * commit writes synchronously, and the version code is stored next to the channel so that
     * readCachedChannel can reject the value after an app update.
     */
    private static void saveChannel(Context context,String channel){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(umengChannelKey,channel);
        int versionCode = getVersionCode(context);
        editor.putInt(channelVersionKey,versionCode);
        editor.commit();
    }

    /**
     * Returns "" unless a version was saved and it equals the current versionCode. An upgrade
     * therefore makes getChannel read the manifest again.
     */
    private static String readCachedChannel(Context context){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        int currentVersionCode = getVersionCode(context);
        if(currentVersionCode == -1){
            return "";
        }

        int cachedVersonCode = sp.getInt(channelVersionKey,-1);
        if(cachedVersonCode == -1){
            return "";
        }

        if(currentVersionCode != cachedVersonCode){
            return "";
        }

        String channel = sp.getString(umengChannelKey,"");
        return channel;
    }

    /**
     * Returns -1 when the package info cannot be read, and readCachedChannel then ignores the
     * saved channel.
     */
    private static int getVersionCode(Context context){
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(),0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
    }
}
